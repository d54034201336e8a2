/*
 * Runs a daily travel-expense form that keeps two derived values current while the user types: a
 * rounded rupee-style total of seven amount fields, and total kilometres from the opening and
 * closing readings. The travel-mode spinner shows or hides the kilometre and fuel rows and decides
 * whether total kilometres is typed by hand or computed. On submit, onClick copies every input
 * into the str_ fields and validates them. It then calls add_details_expenses_master, which POSTs
 * those fields with the stored user id and the yyyy-MM-dd date in strExpenseDate. parseJSON reads
 * the reply's "status"; on "success" it opens Act_Home and finishes the host activity.
 */
package com.lorretra.making.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorretra.Class_Global;
import com.lorretra.R;
import com.lorretra.making.activity.Act_Home;
import com.lorretra.utils.Class_ConnectionDetector;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the submit button can route its click to onClick below.
 */
public class Fragment_Expense_Master extends Fragment implements View.OnClickListener {

    private View myview;
    EditText et_starting_kilometer, et_closing_kilometer, et_traveling_amount,
            et_fuel_expenses, et_da_amount, et_toll_naka, et_mobile_expense,
            et_miscellaneous_expense, et_lodge_expense, et_journy_from, et_total_kilometer, et_journy_to, etRemark, etFuelRate;
    Spinner spinner_traveling_mode, spinnerFuleType, spinnerLodgingType;
    ArrayAdapter<String> arrayAdapterTravalingMode;
    ArrayAdapter<String> arrayAdapterFuleType;
    ArrayAdapter<String> arrayAdapterLodgingType;

    /**
     * status is written only by parseJSON; strExpenseDate always holds the yyyy-MM-dd form of the
     * chosen date, separate from the longer text shown in tv_expenses_date.
     */
    private String status, strExpenseDate;
    TextView tv_expenses_date, tv_total_amount;
    Button bt_submit;
    private ProgressDialog dialog;
    private Class_ConnectionDetector cd;
    private String user_id;
    /**
     * These table rows and their divider views are hidden together for public transport and shown
     * together for the other modes.
     */
    TableRow tbFuelType, tbFuelRate, tbOpeningKM, tbClosingKM, tbTotalKM;
    View viewOpeningKM, viewClosingKM, viewTotalKM, viewFuelType, viewFuelRate;

    /**
     * Snapshots of the form, filled on each submit in onClick and read later by getParams when the
     * request is built, so they must be set before add_details_expenses_master runs.
     */
    String
            str_journy_from = "",
            str_journy_to = "",
            str_starting_kilometer = "",
            str_closing_kilometer = "",
            str_traveling_mode = "",
            str_traveling_amount = "",
            str_fuel_expenses = "",
            str_da_amount = "",
            str_toll_naka = "",
            str_mobile_expense = "",
            str_miscellaneous_expense = "",
            str_lodge_expense = "",
            str_total_kilometer = "",
            str_expenses_date = "",
            str_total_amount = "",
            strFuelType = "",
            strFuelRate = "",
            strLodgingType = "";

    /**
     * Created fresh on every tap of the date label, before the dialog exists, so it is never null
     * when the date listener runs.
     */
    private Calendar myCalendar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.xml_expense_master, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        // The user id comes from the "LORRETRA" preferences and defaults to an empty string, which
        // is then sent as-is.
        SharedPreferences pref = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
        user_id = pref.getString("user_id", "");
        init();
        // Replaces the calling (main) thread's StrictMode policy with one that permits everything,
        // so disk or network work on that thread is no longer flagged; it stays in force after
        // this fragment is gone.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        return myview;
    }

    /**
     * Expects the host activity's layout to contain ll_logo, ll_menu and tv_logo, and
     * Class_Global.ll_appbar to be set, since each is used without a null check.
     */
    public void init() {

        Class_Global.ll_appbar.setVisibility(View.VISIBLE);
        LinearLayout ll_logo = getActivity().findViewById(R.id.ll_logo);
        LinearLayout ll_menu = getActivity().findViewById(R.id.ll_menu);
        ll_menu.setVisibility(View.VISIBLE);
        ll_logo.setVisibility(View.VISIBLE);

        // The mode entries are matched by exact text in the spinner listener and in onClick, so
        // renaming "Public Transport" or "Car" here must be mirrored there.
        arrayAdapterTravalingMode = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterTravalingMode.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterTravalingMode.addAll("Bike");
        arrayAdapterTravalingMode.addAll("Car");
        arrayAdapterTravalingMode.addAll("Public Transport");
        arrayAdapterFuleType = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterFuleType.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterFuleType.addAll("Petrol");
        arrayAdapterFuleType.addAll("Diesel");

        arrayAdapterLodgingType = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterLodgingType.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterLodgingType.addAll("Plan 1");
        arrayAdapterLodgingType.addAll("Plan 2");
        arrayAdapterLodgingType.addAll("Plan 3");


        tv_expenses_date = myview.findViewById(R.id.tv_expenses_date);
        et_total_kilometer = myview.findViewById(R.id.et_total_kilometer);
        tv_total_amount = myview.findViewById(R.id.tvTotal);
        TextView tv_logo = getActivity().findViewById(R.id.tv_logo);
        tv_logo.setText("Expense");

        et_journy_from = myview.findViewById(R.id.et_journy_from);
        etFuelRate = myview.findViewById(R.id.etFuelRate);
        et_journy_to = myview.findViewById(R.id.et_journy_to);
        etRemark = myview.findViewById(R.id.etRemark);
        et_starting_kilometer = myview.findViewById(R.id.et_starting_kilometer);
        et_closing_kilometer = myview.findViewById(R.id.et_closing_kilometer);
        et_traveling_amount = myview.findViewById(R.id.et_traveling_amount);
        et_fuel_expenses = myview.findViewById(R.id.et_fuel_expenses);
        et_da_amount = myview.findViewById(R.id.et_da_amount);
        et_toll_naka = myview.findViewById(R.id.et_toll_naka);
        et_mobile_expense = myview.findViewById(R.id.et_mobile_expense);
        et_miscellaneous_expense = myview.findViewById(R.id.et_miscellaneous_expense);
        et_lodge_expense = myview.findViewById(R.id.et_lodge_expense);

        spinner_traveling_mode = myview.findViewById(R.id.spinner_traveling_mode);
        spinnerFuleType = myview.findViewById(R.id.spinnerFuleType);
        spinnerLodgingType = myview.findViewById(R.id.spinnerLodgingType);
        tbFuelType = myview.findViewById(R.id.tbFuelType);
        tbFuelRate = myview.findViewById(R.id.tbFuelRate);
        tbOpeningKM = myview.findViewById(R.id.tbOpeningKM);
        tbClosingKM = myview.findViewById(R.id.tbClosingKM);
        tbTotalKM = myview.findViewById(R.id.tbTotalKM);
        viewOpeningKM = myview.findViewById(R.id.viewOpeningKM);
        viewClosingKM = myview.findViewById(R.id.viewClosingKM);
        viewTotalKM = myview.findViewById(R.id.viewTotalKM);
        viewFuelType = myview.findViewById(R.id.viewFuelType);
        viewFuelRate = myview.findViewById(R.id.viewFuelRate);

        // Each reading gets its own watcher, so editing either one recomputes total kilometres.
        totalKilometerTextChangeListener(et_starting_kilometer);
        totalKilometerTextChangeListener(et_closing_kilometer);

        // All seven fields share one array, so a change in any of them re-adds the whole set.
        addTexhChangeListeners(new EditText[]{
                et_traveling_amount,
                et_fuel_expenses,
                et_da_amount,
                et_toll_naka,
                et_mobile_expense,
                et_miscellaneous_expense,
                et_lodge_expense
        });

        Calendar cal = Calendar.getInstance();

        // The label shows e.g. "05-03-2024 Tuesday", while the value sent to the server is
        // "2024-03-05".
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy EEEE");
        String strdate = sdf.format(cal.getTime());
        tv_expenses_date.setText(strdate);

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        strExpenseDate = f.format(cal.getTime());

        bt_submit = myview.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

        tv_expenses_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCalendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

                // minCal moves two days back from now, so together with the max date the picker
                // allows only today and the two days before it.
                Calendar minCal = Calendar.getInstance();

                minCal.add(Calendar.DAY_OF_YEAR, -2);

                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.getDatePicker().setMinDate(minCal.getTimeInMillis());
                dialog.show();
            }
        });
        // Keeps the label from taking focus, so a tap goes straight to the click listener.
        tv_expenses_date.setFocusable(false);
        spinner_traveling_mode.setAdapter(arrayAdapterTravalingMode);
        spinner_traveling_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                if (spinner_traveling_mode.getSelectedItem().equals("Public Transport")) {
                    // Forcing both readings to "0" triggers their watchers, which sets total
                    // kilometres to 0; onClick then skips the kilometre checks for this mode.
                    et_starting_kilometer.setText("0");
                    et_closing_kilometer.setText("0");
                    tbOpeningKM.setVisibility(View.GONE);
                    tbClosingKM.setVisibility(View.GONE);
                    tbFuelType.setVisibility(View.GONE);
                    tbFuelRate.setVisibility(View.GONE);
                    viewOpeningKM.setVisibility(View.GONE);
                    viewClosingKM.setVisibility(View.GONE);
                    viewFuelType.setVisibility(View.GONE);
                    viewFuelRate.setVisibility(View.GONE);
                    // Total kilometres becomes keyboard-editable only in this mode, since the
                    // hidden readings no longer compute it.
                    et_total_kilometer.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (spinner_traveling_mode.getSelectedItem().equals("Car")) {
                    spinnerFuleType.setEnabled(true);
                    tbOpeningKM.setVisibility(View.VISIBLE);
                    tbClosingKM.setVisibility(View.VISIBLE);
                    viewOpeningKM.setVisibility(View.VISIBLE);
                    viewClosingKM.setVisibility(View.VISIBLE);
                    tbFuelType.setVisibility(View.VISIBLE);
                    tbFuelRate.setVisibility(View.VISIBLE);
                    viewFuelType.setVisibility(View.VISIBLE);
                    viewFuelRate.setVisibility(View.VISIBLE);
                    // TYPE_NULL brings up no soft keyboard, so in car mode total kilometres comes
                    // only from calculate_total_kilometer.
                    et_total_kilometer.setInputType(InputType.TYPE_NULL);
                } else {
                    // For "Bike" (any mode other than the two above) the fuel spinner is reset to
                    // its first entry, "Petrol", and locked.
                    spinnerFuleType.setSelection(0);
                    spinnerFuleType.setEnabled(false);
                    tbOpeningKM.setVisibility(View.VISIBLE);
                    tbClosingKM.setVisibility(View.VISIBLE);
                    viewOpeningKM.setVisibility(View.VISIBLE);
                    viewClosingKM.setVisibility(View.VISIBLE);
                    tbFuelType.setVisibility(View.VISIBLE);
                    tbFuelRate.setVisibility(View.VISIBLE);
                    viewFuelType.setVisibility(View.VISIBLE);
                    viewFuelRate.setVisibility(View.VISIBLE);
                    et_total_kilometer.setInputType(InputType.TYPE_NULL);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerFuleType.setAdapter(arrayAdapterFuleType);
        spinnerLodgingType.setAdapter(arrayAdapterLodgingType);

        tv_expenses_date.setFocusable(false);
    }

    /**
     * Writes the picked day into myCalendar, then refreshes both the display label and
     * strExpenseDate so they stay in step; monthOfYear is zero-based, matching Calendar.MONTH.
     */
    private DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy EEEE");
            tv_expenses_date.setText(format.format(myCalendar.getTime()));

            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            strExpenseDate = f.format(myCalendar.getTime());
        }

    };

    /**
     * Shows a non-cancelable progress dialog, then queues an asynchronous POST to
     * Class_Global.Base_Url + "add_expense_details"; both the success and error callbacks dismiss
     * it.
     */
    public void add_details_expenses_master() {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "add_expense_details", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                // The result is used only while the fragment is still attached, since parseJSON
                // and the toast need a live activity.
                if (getActivity() != null && isAdded()) {
                    parseJSON(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                if (getActivity() != null && isAdded()) {
                    Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                }

            }
        }) {
            // Volley calls this when the request body is built, so it reads the str_ snapshots as
            // they stand then; the remark alone is read straight from its field.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parmas = new HashMap<>();
                parmas.put("user_id", user_id);
                parmas.put("expenses_date", strExpenseDate);
                parmas.put("starting_kilometer", str_starting_kilometer);
                // visited_place and other_expenses are always sent empty; the fuel expense field
                // goes out under the key "petrol_expenses" whichever fuel is chosen.
                parmas.put("visited_place", "");
                parmas.put("closing_kilometer", str_closing_kilometer);
                parmas.put("travaling_amount", str_traveling_amount);
                parmas.put("travaling_mode", str_traveling_mode);
                parmas.put("da_expense", str_da_amount);
                parmas.put("mobile_expense", str_mobile_expense);
                parmas.put("lodge_expense", str_lodge_expense);
                parmas.put("miscellaneous_expenses", str_miscellaneous_expense);
                parmas.put("other_expenses", "");
                parmas.put("petrol_expenses", str_fuel_expenses);
                parmas.put("journy_from", str_journy_from);
                parmas.put("journy_to", str_journy_to);
                parmas.put("toll_naka", str_toll_naka);
                parmas.put("total_kilometer", str_total_kilometer);
                parmas.put("total_amount", str_total_amount);
                parmas.put("remark", etRemark.getText().toString());
                return parmas;
            }
        };

        // Each attempt waits up to 60 seconds; a backoff multiplier of 1 keeps that timeout the
        // same on every retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
        // A new request queue is created on each submit.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Any reply whose "status" is not exactly "success" gets the same toast as a reply that is not
     * JSON or lacks the key, since the catch covers both.
     */
    private void parseJSON(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getString("status");

            if (status.equals("success")) {
                // Act_Home is started before the host activity finishes; the toast still uses that
                // activity as its context.
                startActivity(new Intent(getActivity(), Act_Home.class));
                getActivity().finish();
                Toast.makeText(getActivity(), "Expenses Submitted Successfully.!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Internal Server Error \n Please try again..!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Internal Server Error \n Please try again..!", Toast.LENGTH_SHORT).show();

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_submit:
                // str_expenses_date holds the display text, while the date actually sent is
                // strExpenseDate.
                str_expenses_date = tv_expenses_date.getText().toString().trim();
                str_total_kilometer = et_total_kilometer.getText().toString().trim();
                str_total_amount = tv_total_amount.getText().toString().trim();
                str_journy_from = et_journy_from.getText().toString().trim();
                str_journy_to = et_journy_to.getText().toString().trim();
                str_starting_kilometer = et_starting_kilometer.getText().toString().trim();
                str_closing_kilometer = et_closing_kilometer.getText().toString().trim();
                str_traveling_mode = spinner_traveling_mode.getSelectedItem().toString();
                str_traveling_amount = et_traveling_amount.getText().toString().trim();
                str_fuel_expenses = et_fuel_expenses.getText().toString().trim();
                str_da_amount = et_da_amount.getText().toString().trim();
                str_toll_naka = et_toll_naka.getText().toString().trim();
                str_mobile_expense = et_mobile_expense.getText().toString().trim();
                str_miscellaneous_expense = et_miscellaneous_expense.getText().toString().trim();
                str_lodge_expense = et_lodge_expense.getText().toString().trim();
                strFuelType = spinnerFuleType.getSelectedItem().toString();
                strFuelRate = etFuelRate.getText().toString().trim();
                strLodgingType = spinnerLodgingType.getSelectedItem().toString();

                // A reading that is empty or not a number leaves its value at 0 and the error is
                // only printed; because amt is parsed first, a bad closing reading also leaves
                // startingKM at 0.
                double amt = 0;
                double closingKM = 0, startingKM = 0;
                try {
                    if (str_total_amount.length() != 0) {
                        amt = Double.parseDouble(str_total_amount);
                    }
                    closingKM = Double.parseDouble(str_closing_kilometer);
                    startingKM = Double.parseDouble(str_starting_kilometer);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Checks run in order: origin filled in, opening reading present and not "0",
                // closing reading present and not "0", closing not below opening, total above 0,
                // then a connection check.
                if (et_journy_from.length() == 0) {
                    Toast.makeText(getActivity(), "Please enter visited place", Toast.LENGTH_SHORT).show();
                } else if ((str_starting_kilometer.length() == 0 || str_starting_kilometer.equals("0")) && !str_traveling_mode.equals("Public Transport")) {
                    Toast.makeText(getActivity(), "Please Enter Opening Kilometer Manually..!", Toast.LENGTH_SHORT).show();
                    et_starting_kilometer.requestFocus();
                } else if ((str_closing_kilometer.length() != 0 && !str_closing_kilometer.equals("0")) || str_traveling_mode.equals("Public Transport")) {
                    // For public transport both readings parse to 0, so this check passes; with
                    // opening 1200 and closing 1150 it fails and nothing is sent.
                    if (closingKM < startingKM) {
                        Toast.makeText(getActivity(), "Closing KM cannot be less than Starting KM", Toast.LENGTH_SHORT).show();
                    } else if (amt <= 0) {
                        Toast.makeText(getActivity(), "Total Amount should be greater than 0  ....!", Toast.LENGTH_SHORT).show();
                    } else if (cd.isConnectingToInternet()) {
                        add_details_expenses_master();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Enter Closing Kilometer..!", Toast.LENGTH_SHORT).show();
                    et_closing_kilometer.requestFocus();
                }


                break;
        }
    }

    /**
     * Sums the given fields, counting empty or non-numeric text as 0, and shows Math.round of the
     * sum; for example 150.4 and 49.7 give 200.1, shown as 200, and 0.5 alone shows as 1.
     */
    public void calculateTotalExpenses(EditText[] editText) {
        double total = 0;
        for (int i = 0; i < editText.length; i++) {
            String str = editText[i].getText().toString().trim();
            double amt = 0;
            try {
                if (str.length() != 0) {
                    amt = Double.parseDouble(str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            total += amt;
        }

        try {
            long totalRound = Math.round(total);
            tv_total_amount.setText(String.valueOf(totalRound));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each field's watcher gets the whole array, so a change in any one field recomputes the total
     * of all of them.
     */
    public void addTexhChangeListeners(final EditText[] arr) {
        for (int i = 0; i < arr.length; i++) {
            arr[i].addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // onTextChanged fires after the field's text has already changed, so the sum
                    // sees the new value.
                    calculateTotalExpenses(arr);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * Hooks one reading field so every edit recomputes total kilometres.
     */
    public void totalKilometerTextChangeListener(EditText kmEditText) {
        kmEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculate_total_kilometer();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The difference is computed only when both readings are non-empty; otherwise, or when either
     * fails to parse, total kilometres is set to 0.
     */
    public void calculate_total_kilometer() {
        String str_opening_km = et_starting_kilometer.getText().toString().trim();
        String str_closing_km = et_closing_kilometer.getText().toString().trim();
        double totalKM = 0;
        try {
            if (str_opening_km.length() != 0 && str_closing_km.length() != 0) {
                double startingKM = Double.parseDouble(str_opening_km);
                double closingKM = Double.parseDouble(str_closing_km);
                // No lower bound is applied, so closing 1150 against opening 1200 shows -50;
                // onClick is what rejects that case.
                totalKM = closingKM - startingKM;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            // Rounded half up to a whole number, e.g. 1350 minus 1200.6 is 149.4, shown as 149;
            // this overwrites any total typed by hand in public-transport mode whenever a reading
            // changes.
            int i = (int) Math.round(totalKM);
            et_total_kilometer.setText(String.valueOf(i));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

        // The Class_Global hooks run before the superclass lifecycle call here and in onPause.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }
}
