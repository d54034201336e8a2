/*
 * Lets a user fill in one order's header: a dealer picked from suggestions fetched over Retrofit
 * for the stored user id, a date, place of delivery, payment terms, transport mode, freight
 * charges and remark. init wires the views and listeners, then calls getDealerDetails only when a
 * connection is present; the response goes to parseResponseFormData, which fills the dealer box's
 * adapter. Picking a suggestion sets strOutletId, stateId and strPickedDealer, which the submit
 * listener checks before it writes the fields to preferences and adds the product step on top. The
 * date field and its picker share one calendar field.
 */
package com.lorretra.making.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorretra.Class_Global;
import com.lorretra.R;
import com.lorretra.model.DealerName;
import com.lorretra.model.GlobalRetroResponse;
import com.lorretra.utils.Class_ConnectionDetector;
import com.lorretra.utils.RetrofitAPI;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Collects the dealer, delivery, payment and transport details of an order, saves them to the
 * "LORRETRA" preferences and opens the product step with the chosen dealer's state id.
 */
public class Fragment_PlaceOrderDealerDetails extends Fragment {

    View rootview;

    /**
     * User and reporting-person values are read from the "LORRETRA" preferences in init;
     * strOutletId and strOutletName come only from a picked suggestion.
     */
    String strUserId, strOutletId, strOutletName, strUserName, strReportingPersonId, strReportingPersonName;
    /** The text of the suggestion last picked; strOutletId and stateId belong to that text only. */
    String strPickedDealer = "";
    /**
     * Built anew by each successful dealer response; it stays null when no request ran, and the
     * dealer box then offers no suggestions.
     */
    ArrayAdapter<DealerName> dealerNameArrayAdapter;

    AutoCompleteTextView atvDealerName;
    Calendar calendar;
    SimpleDateFormat sdf;
    String currentDateFormate;
    Context context;
    TextInputEditText etdate, etRemark, etPlaceOfDelivery, etFreightCharges;
    Spinner spPaymentTerms, spModeOfTransportation;

    Button btnSubmit;
    Class_ConnectionDetector cd;
    /**
     * State of the picked dealer, handed to the product step on submit; empty until a suggestion
     * is picked.
     */
    public String stateId = "";

    /**
     * Lenient Gson lets the converter accept JSON that strict parsing would reject.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    /**
     * Logs every request and response, bodies included, at warning level under the tag "Retro".
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(@NonNull String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * With five-minute connect and read timeouts, a slow server keeps the non-cancelable loading
     * dialog up for that long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    /**
     * Each fragment instance builds its own client and API proxy from these field initializers at
     * construction, before any view exists.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.Base_Url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_place_order_dealer_details, container, false);
        cd = new Class_ConnectionDetector(getActivity());

        init();

        return rootview;
    }

    private void init() {
        calendar = Calendar.getInstance();
        atvDealerName = rootview.findViewById(R.id.atvDealerName);
        // Missing keys read as empty strings, so strUserId is "" when no user id was saved, and it
        // is sent that way in the dealer request.
        SharedPreferences prefrences1 = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
        strUserId = prefrences1.getString("user_id", "");
        strUserName = prefrences1.getString("user_name", "");
        strReportingPersonId = prefrences1.getString("reportingPersonId", "");
        strReportingPersonName = prefrences1.getString("reportingPersonName", "");

        currentDateFormate = "dd-MM-yyyy";
        sdf = new SimpleDateFormat(currentDateFormate, Locale.US);
        etdate = rootview.findViewById(R.id.etdate);
        atvDealerName = rootview.findViewById(R.id.atvDealerName);
        etPlaceOfDelivery = rootview.findViewById(R.id.etPlaceOfDelivery);
        etRemark = rootview.findViewById(R.id.etRemark);
        spPaymentTerms = rootview.findViewById(R.id.spPaymentTerms);
        spModeOfTransportation = rootview.findViewById(R.id.spModeOfTransportation);
        etFreightCharges = rootview.findViewById(R.id.etFreightCharges);

        // TYPE_NULL keeps the soft keyboard from opening, so the date changes only through the
        // picker opened by the click listener below.
        etdate.setInputType(InputType.TYPE_NULL);
        btnSubmit = rootview.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typing a dealer name is not enough: strOutletId is set only by picking a
                // suggestion, and null, blank or "0" counts as no dealer. A suggestion picked
                // earlier counts only while the box still shows its text.
                if (atvDealerName.length() == 0 || !atvDealerName.getText().toString().equals(strPickedDealer) || strOutletId == null || strOutletId.trim().equals("") || strOutletId.trim().equals("0")) {
                    Toast.makeText(getActivity(), "Please Select Dealer", Toast.LENGTH_LONG).show();
                    atvDealerName.requestFocus();
                } else if (etPlaceOfDelivery.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Place Of Delivery", Toast.LENGTH_LONG).show();
                    etPlaceOfDelivery.requestFocus();
                } else if (spPaymentTerms.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), "Please Select payment type", Toast.LENGTH_LONG).show();
                } else if (spModeOfTransportation.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Mode of Transport", Toast.LENGTH_LONG).show();
                } else {
                    // Each field is saved as text under a fixed key, overwriting whatever the
                    // previous order stored there; freight charges and remark may be saved empty.
                    SharedPreferences prefrences1 = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefrences1.edit();
                    editor.putString("date", etdate.getText().toString());
                    editor.putString("dealerName", atvDealerName.getText().toString());
                    editor.putString("dealerId", strOutletId);
                    editor.putString("placeOfDelivery", etPlaceOfDelivery.getText().toString());
                    editor.putString("paymentTerms", spPaymentTerms.getSelectedItem().toString());
                    editor.putString("modeTransport", spModeOfTransportation.getSelectedItem().toString());
                    editor.putString("freightCharges", etFreightCharges.getText().toString());
                    editor.putString("remark", etRemark.getText().toString());
                    // commit writes synchronously, so the values are stored before the next
                    // fragment is created.
                    editor.commit();
                    Class_Global.hideKeyboard(getActivity());


                    // The product fragment is added over this one rather than replacing it, and
                    // the back stack entry lets Back return here with this form's views still in
                    // place.
                    Fragment_PlaceOrderAddProducts fragmentPlaceOrderAddProducts = new Fragment_PlaceOrderAddProducts();
                    fragmentPlaceOrderAddProducts.setStateId(stateId);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(R.id.content_frame, fragmentPlaceOrderAddProducts);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

        // The field starts at today's date in dd-MM-yyyy form; if the user never opens the picker,
        // this is the date submit stores.
        etdate.setText(sdf.format(calendar.getTime()));
        etdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens at the calendar's current date. After the first pick, that is
                // the last picked date, because the listener writes into this same calendar.
                new DatePickerDialog(getActivity(), DatePickerDialogUpdate(calendar, etdate), calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        atvDealerName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                try {
                    // pos is the tapped row's position in the adapter the dropdown shows; a failed
                    // lookup is only logged and leaves the earlier pick in force.
                    DealerName selected = dealerNameArrayAdapter.getItem(pos);
                    if (selected != null) {
                        strOutletId = selected.getOutlet_id();
                        strOutletName = selected.getFld_outlet_person();
                        stateId = selected.getFld_outlet_state();
                        // The model's toString is the text the box shows after a pick, which is
                        // why it is kept for the submit check.
                        strPickedDealer = selected.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Without a connection no request is sent and the dealer box has no adapter, so
        // strOutletId stays null and submit cannot pass the dealer check.
        if (cd.isConnectingToInternet()) {
            getDealerDetails();
        }
    }

    /**
     * Returns a listener bound to the given calendar and field. Each pick updates that calendar in
     * place and writes the date back as dd-MM-yyyy.
     */
    public DatePickerDialog.OnDateSetListener DatePickerDialogUpdate(final Calendar calendar, final TextView editdDate) {
        return new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, so it is set directly; a
                // monthOfYear of 2 formats as "03".
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "dd-MM-yyyy", Locale.US);
                editdDate.setText(sdf.format(calendar.getTime()));
            }
        };
    }

    public void getDealerDetails() {
        // The dialog cannot be cancelled; the response or failure callback dismisses it.
        ProgressDialog dialog = new ProgressDialog(getActivity());

        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            HashMap<String, String> jsonParams = new HashMap<>();
            // The request body carries only the user id read in init.
            jsonParams.put("user_id", strUserId);

            Call<GlobalRetroResponse<DealerName>> call = apiService.get_dealer_details_new(jsonParams);
            call.enqueue(new Callback<GlobalRetroResponse<DealerName>>() {
                @Override
                public void onResponse(Call<GlobalRetroResponse<DealerName>> call, Response<GlobalRetroResponse<DealerName>> response) {
                    // A callback that comes after the fragment is detached (its activity gone) is
                    // dropped: there is no screen left to toast on or dialog to dismiss.
                    if (getActivity() == null)
                        return;
                    dialog.dismiss();
                    // A body with an empty message counts as failure even on a successful reply. A
                    // reply with no body, as Retrofit gives for non-2xx codes, lands here too.
                    if (response.body() != null && !response.body().getMessage().isEmpty()) {
                        parseResponseFormData(response.body());
                    } else {
                        Toast.makeText(getActivity(), "Something Went Wrong.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<GlobalRetroResponse<DealerName>> call, Throwable t) {
                    if (getActivity() == null)
                        return;
                    dialog.dismiss();
                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            // Exceptions raised while building or enqueuing the call are shown as their text in a
            // toast.
            ex.printStackTrace();
            Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private void parseResponseFormData(GlobalRetroResponse<DealerName> res) {
        // Repeats the caller's check, so any response object can be passed in.
        if (res != null && !res.getMessage().isEmpty()) {
            try {
                // A new adapter replaces any earlier one, so a repeated fetch does not duplicate
                // suggestions; the same layout serves both item and dropdown rows.
                dealerNameArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
                dealerNameArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                dealerNameArrayAdapter.addAll(res.getModelArrayList());

                atvDealerName.setAdapter(dealerNameArrayAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }
}
