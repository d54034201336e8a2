/*
 * Lists a user's expense entries for a date range and shows one entry's breakdown in a dialog.
 * init wires the views, fills the range with the last seven days and triggers getExpenses.
 * getExpenses sends the two date strings and the stored user id through Retrofit, and the callback
 * hands a usable body to parseResponse, which swaps in a new ExpensesAdapter. Each row's button
 * calls inflate to build a detail dialog from the same list. selectDate fills either date field
 * from one shared Calendar.
 */
package com.lorretra.making.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.Class_Global;
import com.lorretra.R;
import com.lorretra.model.Expenses;
import com.lorretra.model.GlobalRetroResponse;
import com.lorretra.utils.Class_ConnectionDetector;
import com.lorretra.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class Fragment_ExpenseList extends Fragment {
    View rootview;
    RecyclerView recyclerView;
    ArrayList<Expenses> expensesArrayList;
    ExpensesAdapter expensesAdapter;
    /**
     * These views are looked up twice: init binds some of them from the fragment layout, and
     * inflate rebinds all of them to the detail dialog's views each time it opens, so after the
     * first dialog they point at that dialog's views.
     */
    TextView tvClose,tvTravelingExpense,tvFuelExpense,tvDailyAllowance,tvCourierPhoneFax,tvMiscellaneousExpense,tvLodgingExpense ,tvTotalExpenses,tvRemark;
    private Class_ConnectionDetector cd;
    EditText etFromDate, etToDate;
    Button btnSearch;
    String strFromDate, strToDate;
    double daily_allowance=0,internet_expenses=0,boarding_expenses=0,local_convenience=0,travelling_expenses=0,miscellaneous_expenses=0,postage=0;
    double sum=0;
    /**
     * Holds the status code of the row most recently bound; onBindViewHolder overwrites it for
     * every row, so it only has meaning during one bind.
     */
    String status;
    /**
     * Shared by both date fields, so selectDate opens the picker on whatever date was last picked
     * into either field, and on the current date before any pick; it is not synced with the text
     * already in the fields.
     */
    Calendar calendar= Calendar.getInstance();
    /**
     * Read once in init from the LORRETRA preferences; if nothing was stored, the empty default is
     * sent as userId.
     */
    String user_id="";
    /**
     * Lenient parsing lets the converter accept JSON that strict Gson would reject, such as
     * unquoted names or single-quoted strings.
     */
    Gson gson =new GsonBuilder().setLenient().create();
    /**
     * Logs headers and full bodies of every request and reply at warn level under the tag Retro.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro",message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);
    /**
     * Five-minute connect and read timeouts mean a stalled call can keep the non-cancelable
     * progress dialog up for that long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    /**
     * Built per fragment instance during field initialisation, before onCreateView runs; Retrofit
     * rejects a base URL that does not end with a slash.
     */
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.Base_Url).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build();
    RetrofitAPI apiService =retrofit.create(RetrofitAPI.class);
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The list is created fresh on each view creation so init can hand the first adapter an
        // empty list before any reply arrives.
        rootview = inflater.inflate(R.layout.xml_expense_list, container, false);
        expensesArrayList = new ArrayList<>();
        init();
        return rootview;
    }

    public void init() {
        cd = new Class_ConnectionDetector(getActivity());
        recyclerView = rootview.findViewById(R.id.recyclerView);
        user_id = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE).getString("user_id", "");
        etFromDate=rootview.findViewById(R.id.etFromDate);
        etToDate=rootview.findViewById(R.id.etToDate);
        btnSearch=rootview.findViewById(R.id.btnSearch);
        tvFuelExpense=rootview.findViewById(R.id.tvFuelExpense);
        tvDailyAllowance=rootview.findViewById(R.id.tvDailyAllowance);
        tvCourierPhoneFax=rootview.findViewById(R.id.tvCourierPhoneFax);
        tvMiscellaneousExpense=rootview.findViewById(R.id.tvMiscellaneousExpense);
        tvLodgingExpense=rootview.findViewById(R.id.tvLodgingExpense);
        // The default range runs from seven days before today to today, both as dd-MM-yyyy text;
        // subtracting from DAY_OF_YEAR crosses month and year boundaries, so early in January the
        // from-date lands in the previous December.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String currentDate = sdf.format(Calendar.getInstance().getTime());
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_YEAR,-7);
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String weekDate = sdf1.format(weekAgo.getTime());
        // TYPE_NULL keeps the soft keyboard away, so the dates change only through selectDate and
        // stay in the dd-MM-yyyy shape the request sends.
        etFromDate.setInputType(InputType.TYPE_NULL);
        etToDate.setInputType(InputType.TYPE_NULL);
        etFromDate.setText(weekDate);
        etToDate.setText(currentDate);
        etFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(etFromDate);
            }
        });
        etToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(etToDate);
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the tap does nothing and shows no message.
                if (cd.isConnectingToInternet()) {
                   getExpenses();
                }
            }
        });
        // An empty adapter is attached first so the RecyclerView has one before the automatic
        // first search returns.
        expensesAdapter = new ExpensesAdapter(getActivity(), expensesArrayList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(expensesAdapter);
        if (cd.isConnectingToInternet()){
            getExpenses();
        }
    }
    public void getExpenses() {
       // The request uses whatever text the fields hold, trimmed, with no check that the from-date
       // precedes the to-date.
       strFromDate = etFromDate.getText().toString().trim();
        strToDate = etToDate.getText().toString().trim();
        // The dialog is not cancelable and is dismissed in both callbacks, so it stays up until
        // the call ends one way or the other.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        try {
            // The keys fromDate, toDate and userId are handed as one map to
            // RetrofitAPI.getExpenses.
            HashMap<String, String> queryMap = new HashMap<>();
            queryMap.put("fromDate", strFromDate);
            queryMap.put("toDate", strToDate);
            queryMap.put("userId",user_id);
            Call<GlobalRetroResponse<Expenses>> call = apiService.getExpenses(queryMap);
            // On Android, Retrofit runs the call off the main thread and delivers onResponse or
            // onFailure back on the main thread, so the callbacks may touch views.
            call.enqueue(new Callback<GlobalRetroResponse<Expenses>>() {
                @Override
                public void onResponse(Call<GlobalRetroResponse<Expenses>> call, Response<GlobalRetroResponse<Expenses>> response) {
                    dialog.dismiss();
                    // A reply that comes after the user left the screen is dropped. A reply with no
                    // body (as with an error status) is reported as a failure.
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    if (response.body() == null) {
                        Toast.makeText(getActivity(), "Internal Server Error.! Please Try Later.!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    parseResponse(response.body());
                }

                @Override
                public void onFailure(Call<GlobalRetroResponse<Expenses>> call, Throwable t) {
                    dialog.dismiss();
                    if (getActivity() != null && isAdded()) {
                        Toast.makeText(getActivity(), "Internal Server Error.! Please Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or enqueueing the call land here; network
            // errors go to onFailure instead.
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private void parseResponse(GlobalRetroResponse<Expenses> response) {
        response.isResponse();
        // clear() empties the list the current adapter holds, since that adapter was built with
        // this same reference; the field is then repointed at the reply's list, so the old adapter
        // keeps an emptied list.
        expensesArrayList.clear();
        expensesArrayList = response.getModelArrayList();
        String message = response.getMessage();

        // Rows show only when the reply has at least one item and its message is exactly Record
        // Found; for example, two items with any other message count as no records.
        if (expensesArrayList.size() > 0 && message.equals("Record Found")) {
            // A new adapter and layout manager replace the old ones rather than updating a list in
            // place.
            expensesAdapter = new ExpensesAdapter(getActivity(), expensesArrayList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(expensesAdapter);
        } else {
            Toast.makeText(getActivity(), "No records found.!", Toast.LENGTH_SHORT).show();
            // The old adapter's list was emptied above, so this notify clears rows from an earlier
            // search instead of leaving them on screen.
            expensesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds each Expenses in the list it was built with; parseResponse replaces the whole adapter
     * after each successful search instead of changing that list.
     */
    public class ExpensesAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private Context context;
        ArrayList<Expenses> expensesArrayList;

        public ExpensesAdapter(Context paramContext, ArrayList<Expenses> expensesArrayList) {
            this.context = paramContext;
            this.expensesArrayList = expensesArrayList;
        }

        public RecyclerViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int viewType) {
            View view = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.list_item_expenses, paramViewGroup, false);
            return new RecyclerViewHolder(view);
        }


        /**
         * Every row takes its date, daily total, place and mode from its Expenses, and a status
         * label and colour from the status code.
         */
        public void onBindViewHolder(final RecyclerViewHolder recyclerViewHolder, final int position) {
            recyclerViewHolder.tvDate.setText(expensesArrayList.get(position).getFld_expense_date());
            status = expensesArrayList.get(position).getFld_status();
            // Codes map 0 to Pending with yellow, 1 to Approved with blue and 2 to Cancel with
            // red; any other code leaves both views as they were, which for a recycled holder
            // means the previous row's status.
            if (status.equals("0")) {
                recyclerViewHolder.tvStatus.setText("Pending");
                recyclerViewHolder.imgStatus.setBackgroundResource(R.drawable.circular_shape_yellow);
            } else if (status.equals("1")) {
                recyclerViewHolder.tvStatus.setText("Approved");
                recyclerViewHolder.imgStatus.setBackgroundResource(R.drawable.circular_shape_blue);
            }else if (status.equals("2")) {
                recyclerViewHolder.tvStatus.setText("Cancel");
                recyclerViewHolder.imgStatus.setBackgroundResource(R.drawable.circular_shape_red);
            }
            recyclerViewHolder.tvDailyAmount.setText(expensesArrayList.get(position).getFld_daily_tot()+" /-");
            recyclerViewHolder.tvPlaceVisited.setText(expensesArrayList.get(position).getFld_visited_place());
            recyclerViewHolder.tvMode.setText(expensesArrayList.get(position).getFld_travelling_mode());

            // The listener captures this bind's position and passes the adapter's own list, so the
            // dialog shows the item bound here.
            recyclerViewHolder.btnViewDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    inflate(expensesArrayList,position);

                }
            });

        }

        public int getItemCount() {
            // A null list counts as zero rows.
            return expensesArrayList != null ? expensesArrayList.size() : 0;
        }
    }

    /**
     * Looks up the row views once per inflated row, so binding only sets text and backgrounds.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tvDailyAmount, tvStatus,tvDate, tvPlaceVisited, tvMode,tvBalanceAmount;
        Button btnViewDetails;
        ImageView imgStatus;
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            tvDate = itemView.findViewById(R.id.tvDate);
            tvMode = itemView.findViewById(R.id.tvMode);
            tvDailyAmount = itemView.findViewById(R.id.tvDailyAmount);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvPlaceVisited = itemView.findViewById(R.id.tvPlaceVisited);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            btnViewDetails = itemView.findViewById(R.id.btnViewDetails);

        }
    }
    /**
     * Builds a fresh detail dialog each time a row's button is tapped; because it is not
     * cancelable, only tvClose dismisses it. The total shown is the row's daily total with the
     * same " /-" suffix.
     */
    public void inflate(ArrayList<Expenses> expensesArrayList,int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.expense_details);
        dialog.setCancelable(false);
        tvTravelingExpense = dialog.findViewById(R.id.tvTravelingExpense);
        tvFuelExpense = dialog.findViewById(R.id.tvFuelExpense);
        tvDailyAllowance = dialog.findViewById(R.id.tvDailyAllowance);
        tvCourierPhoneFax = dialog.findViewById(R.id.tvCourierPhoneFax);
        tvMiscellaneousExpense = dialog.findViewById(R.id.tvMiscellaneousExpense);
        tvLodgingExpense = dialog.findViewById(R.id.tvLodgingExpense);
        tvTotalExpenses = dialog.findViewById(R.id.tvTotalExpenses);
        tvClose = dialog.findViewById(R.id.tvClose);
        tvRemark = dialog.findViewById(R.id.tvRemark);
        Expenses expenses=  expensesArrayList.get(position);

        tvTravelingExpense.setText(expenses.getFld_traveling_expenses());
        tvFuelExpense.setText(expenses.getFld_fuel_expense());
        tvDailyAllowance.setText(expenses.getFld_daily_allowance());
        tvCourierPhoneFax.setText(expenses.getFld_courier_phone_fax());
        tvMiscellaneousExpense.setText(expenses.getFld_miscellaneous_expenses());
        tvLodgingExpense.setText(expenses.getFld_lodging_expenses());
        tvTotalExpenses.setText(expensesArrayList.get(position).getFld_daily_tot()+" /-");
        tvRemark.setText(expenses.getFld_remark());
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The attributes are copied from the window, widened to match the parent and applied after
        // show(), so the dialog spans the screen width while its height follows the content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);

    }
    /**
     * Opens a date picker on the shared calendar's date and writes the picked date back into the
     * given field as dd-MM-yyyy; the picker's month is zero-based, as Calendar.MONTH expects, so
     * it is set without adjustment.
     */
    public void selectDate(final EditText tv) {
        final DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker viewdate, int year, int month, int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                tv.setText(sdf.format(calendar.getTime()));
                String myformat = "dd/MM/yyyy";
                SimpleDateFormat stf = new SimpleDateFormat(myformat);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle("Select Date");
        dialog.show();
    }

    @Override
    public void onResume() {
        // Class_Global's hooks run before the superclass callbacks on both resume and pause.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }
}
