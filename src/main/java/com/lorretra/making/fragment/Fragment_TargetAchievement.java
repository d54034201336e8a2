/*
 * Shows one employee's sales target against achieved sales for a chosen month, as a pie chart and
 * four text figures. onCreateView inflates the layout and runs init, which reads the employee id,
 * fills the month spinner, styles the chart and attaches the selection listener. Choosing a real
 * month while connected stores month number and year in fields and calls getEmployeeAchievement.
 * Its response is stored in targetAchievement, which setPieChartData and the text updates then
 * read. empId, monthNo and targetForYear must be set before a request is made, because they are
 * its only parameters.
 */
package com.lorretra.making.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorretra.Class_Global;
import com.lorretra.R;
import com.lorretra.model.BaseRetroResponse;
import com.lorretra.model.Months;
import com.lorretra.model.TargetAchievement;
import com.lorretra.utils.Class_ConnectionDetector;
import com.lorretra.utils.MyRetrofit;
import com.lorretra.utils.RetrofitAPI;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_TargetAchievement extends Fragment {
    View rootView;
    TextView tvTarget, tvSales, tvBlance, tvSalesPercentage;
    private PieChart pieChart;
    Spinner spMonth;
    Gson gson;
    Retrofit retrofit;
    RetrofitAPI retrofitAPI;
    /**
     * All start empty; the listener overwrites the month fields, and monthNo holds the month
     * number as text, "0" for the placeholder entry.
     */
    String empId = "", targetForMonth = "", monthNo = "", targetForYear = "";
    Class_ConnectionDetector cd;
    TargetAchievement targetAchievement;
    /**
     * Index 0 is the "SELECT MONTH" placeholder and indices 1 to 6 run from the current month back
     * five months; spinner positions map straight onto these indices.
     */
    ArrayList<Months> monthsArrayList = new ArrayList<>();
    ArrayAdapter<Months> monthsArrayAdapter;
    Typeface typeface;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_target_achievement, container, false);
        init();
        return rootView;
    }

    private void init() {
        gson = new GsonBuilder()
                .setLenient()
                .create();
        retrofit = new Retrofit.Builder()
                .baseUrl(Class_Global.Base_Url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        retrofitAPI = retrofit.create(RetrofitAPI.class);

        tvTarget = rootView.findViewById(R.id.tvTarget);
        tvSales = rootView.findViewById(R.id.tvSales);
        tvBlance = rootView.findViewById(R.id.tvBlance);
        tvSalesPercentage = rootView.findViewById(R.id.tvSalesPercentage);
        spMonth = rootView.findViewById(R.id.spMonth);
        pieChart = rootView.findViewById(R.id.pieChart);

        cd = new Class_ConnectionDetector(getActivity());

        // The id is stored under "user_id" and becomes "" when that key is missing; it is sent as
        // the empId request parameter.
        SharedPreferences prefsshare = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
        empId = prefsshare.getString("user_id", "");

        // The adapter wraps monthsArrayList itself, so entries added later in
        // generatePreviousMonths appear once notifyDataSetChanged is called.
        monthsArrayAdapter = new ArrayAdapter<Months>(getActivity(), R.layout.spinner_dropdown, monthsArrayList);
        monthsArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        spMonth.setAdapter(monthsArrayAdapter);

        // Loaded before initializePieChart and setPieChartData, which use it for the centre text,
        // slice labels and values.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");

        // Needs the adapter already attached to spMonth, since it notifies the adapter and sets
        // the spinner selection.
        generatePreviousMonths();

        initializePieChart();

        spMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list directly because the adapter shows the list in the
                // same order.
                Months selectedMonth = monthsArrayList.get(position);
                if (selectedMonth != null) {
                    targetForMonth = selectedMonth.getMonthName();
                    monthNo = String.valueOf(selectedMonth.getMonthNo());
                    targetForYear = selectedMonth.getYear();
                    // With no connection a real month is answered with its own toast.
                    if (!monthNo.equals("") && !monthNo.equals("0") && cd.isConnectingToInternet()) {
                        // Only a real month (number 1 to 12) with a connection reaches the
                        // request.
                        getEmployeeAchievement();
                    } else if (!monthNo.equals("") && !monthNo.equals("0")) {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    } else {
                        // Reached for the placeholder, whose monthNo is "0", whether or not a
                        // connection exists.
                        Toast.makeText(getActivity(), "Please Select Month.!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds the month choices by stepping a Calendar back one month at a time. Calendar.add rolls
     * the year back at January: starting in March gives March, February, January, then December,
     * November and October with the previous year, numbered 3, 2, 1, 12, 11, 10.
     */
    private void generatePreviousMonths() {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.US);
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.US);

        // The placeholder has month number 0 and an empty year, which the listener treats as no
        // selection.
        Months placeholder = new Months();
        placeholder.setMonthName("SELECT MONTH");
        placeholder.setYear("");
        placeholder.setMonthNo(0);
        monthsArrayList.add(placeholder);

        // Current month and the five months before it
        for (int i = 0; i < 6; i++) {
            String month = monthFormat.format(calendar.getTime());
            String year = yearFormat.format(calendar.getTime());
            // Calendar.MONTH is zero-based, so adding 1 gives 1 for January through 12 for
            // December.
            int monthNo = calendar.get(Calendar.MONTH) + 1;
            Months months = new Months();
            months.setMonthName(month);
            months.setYear(year);
            months.setMonthNo(monthNo);
            monthsArrayList.add(months);
            calendar.add(Calendar.MONTH, -1); // Move to the previous month
        }
        monthsArrayAdapter.notifyDataSetChanged();
        // Preselects index 1, the current month, rather than the placeholder, so the list must
        // already be filled.
        spMonth.setSelection(1);
    }

    /**
     * Sets appearance only; data comes later from setPieChartData. With percent values on, each
     * slice shows its share of the entry total; the entries always sum to 100 or less, so a slice
     * of 25 next to one of 75 reads 25 % and 75 %.
     */
    private void initializePieChart() {
        // false = don't use percentage
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        // Center text
        pieChart.setCenterTextTypeface(typeface);
        pieChart.setCenterText("Targets &\nAchievements");

        // Hole in the center of the chart
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        // Semi-transparent ring around the hole
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // Both radii are percentages of the chart radius, so the semi-transparent ring shows
        // between 58 and 65 percent.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(65f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // enable a touch to rotate the pieChart
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        // The animation runs here at setup; setPieChartData later redraws with invalidate and
        // starts no new animation.
        pieChart.animateY(3500, Easing.EaseInOutQuad);

        // The legend lists the "Target" and "Sales" slice labels outside the chart at the top
        // right.
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        // Entry Label styling
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTypeface(typeface);
        pieChart.setEntryLabelTextSize(12f);
    }


    /* API Call for Targets and Achievements Details */
    private void getEmployeeAchievement() {
        // The dialog cannot be cancelled by the user and is dismissed in both onResponse and
        // onFailure.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {
            // Parameters come from the fields set by the spinner listener: monthNo as 1 to 12 and
            // targetForYear as a four-digit year.
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("empId", empId);
            param.put("monthNo", monthNo);
            param.put("targetForYear", targetForYear);

            Call<BaseRetroResponse<TargetAchievement>> call = MyRetrofit.getRetrofitAPI().getEmployeeAchievement(param);
            // The call runs asynchronously; the view updates happen in these callbacks.
            call.enqueue(new Callback<BaseRetroResponse<TargetAchievement>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<TargetAchievement>> call, Response<BaseRetroResponse<TargetAchievement>> response) {
                    // The dialog is dismissed before the body is checked, so it closes on every
                    // response, including a null body. A reply that comes after the user left the
                    // screen is dropped.
                    progressDialog.dismiss();
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    try {
                        if (response.body() == null) {
                            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        targetAchievement = new TargetAchievement();
                        // If the result is null, setPieChartData throws and the outer catch shows
                        // the error toast.
                        targetAchievement = response.body().getResult();

                        // The chart is drawn before the text fields, so an exception in the inner
                        // block below is only printed and the chart keeps the new data.
                        setPieChartData();

                        /* Assign Sales and Target Values */
                        try {
                            tvTarget.setText(Class_Global.round(targetAchievement.getTarget(), 2));
                            tvSales.setText(Class_Global.round(targetAchievement.getAchievedSale(), 2));

                            // Sales above target are capped at "100.00" with no balance, matching
                            // the full Sales ring in setPieChartData. Equal values fall to the
                            // last branch: 500 of 500 gives 100 and balance 0.
                            if (targetAchievement.getTarget() < targetAchievement.getAchievedSale()) {
                                tvSalesPercentage.setText("100.00");
                                tvBlance.setText("0.00");
                            } else {

                                // Both zero is handled separately, so the division below never
                                // computes 0 divided by 0.
                                if (targetAchievement.getAchievedSale() == 0.0F && targetAchievement.getTarget() == 0.0) {
                                    tvSalesPercentage.setText("0.00");
                                    tvBlance.setText("0.00");
                                } else if (targetAchievement.getAchievedSale() == 0.0F && targetAchievement.getTarget() != 0.0) {
                                    tvSalesPercentage.setText("0.00");
                                    tvBlance.setText(Class_Global.round(targetAchievement.getTarget() - targetAchievement.getAchievedSale(), 2));
                                } else {
                                    // Sale 300 against target 1200 gives (300 / 1200) * 100 = 25
                                    // and a balance of 900.
                                    Double perValue = (double) ((targetAchievement.getAchievedSale() / targetAchievement.getTarget()) * 100.0F);
                                    tvSalesPercentage.setText(Class_Global.round(perValue, 2));
                                    tvBlance.setText(Class_Global.round(targetAchievement.getTarget() - targetAchievement.getAchievedSale(), 2));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<TargetAchievement>> call, Throwable t) {
                    // The dialog is dismissed in every case, but the toast is shown only while the
                    // fragment is still attached.
                    progressDialog.dismiss();
                    if (getActivity() != null && isAdded()) {
                        Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads targetAchievement, so it must be called only after a response has set that field.
     */
    private void setPieChartData() {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        float target = targetAchievement.getTarget();
        float achievedSale = targetAchievement.getAchievedSale();

        float targetPercentage = 0.0F; // Remaining share of the target
        float achievedPercentage = 0.0F; // Percentage of Achieved Sale

        // A sale above target, or any sale against a zero target, draws a full "Sales" ring with
        // no remainder; a zero target with no sale draws none. Both avoid dividing by zero.
        // Otherwise, sale 300 and target 1200 gives Sales 25 and Target 75.
        if (achievedSale > target || target == 0.0F) {
            achievedPercentage = achievedSale > 0.0F ? 100.0F : 0.0F;
        } else {
            achievedPercentage = (achievedSale / target) * 100.0F;
            targetPercentage = 100.0F - achievedPercentage;
        }

        // Target is added first so the first colour goes to Target and the second to Sales.
        // Without sales only a Target entry is drawn: a full Target ring when the target is
        // positive, or a zero entry when both are zero.
        if (achievedPercentage > 0.0F) {
            entries.add(new PieEntry(targetPercentage, "Target"));
            entries.add(new PieEntry(achievedPercentage, "Sales"));
        } else {
            entries.add(new PieEntry(targetPercentage, "Target"));
        }

        PieDataSet dataSet = new PieDataSet(entries, "Targets and Achievements");

        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        // Colours are matched to entries by position, so their order must follow the entry order
        // above.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.rgb(236, 190, 53));
        colors.add(Color.rgb(141, 194, 80));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // PercentFormatter takes the chart so that it adds the percent sign while the chart uses
        // percent values.
        data.setValueFormatter(new PercentFormatter(pieChart));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(typeface);
        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);

        // Highlights were cleared just before, so a slice tapped for the last month is not left
        // selected on the new data.
        pieChart.invalidate();
    }

    @Override
    public void onResume() {
        // Calls Class_Global before the superclass, and onPause does the same with its own
        // Class_Global call.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }
}
