/*
 * Exercises the daily expense form, the expense search list and the target-achievement screen.
 * Rows in the server's "expenses", "targets" and "orders" tables are either read after a submit or
 * added before a screen opens. Targets and orders are placed by months counted back from the
 * current one, so the expected figures stay valid whatever the run date. Dates are entered through
 * the DatePickerDialog that a tap opens, and list rows are read only after the list is forced
 * through measure and layout. Target figures are compared as two-decimal strings, together with
 * the pie chart's slices.
 */
package com.lorretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorretra.making.activity.Act_Home;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ExpensesTest extends AppTest {

    private void pickDate(int viewId, int year, int month, int day) {
        // Taking the latest dialog assumes the tap opened the picker as the newest dialog. The
        // month is zero-based, as the Calendar constants are, and idling after the positive button
        // lets the chosen date reach the form.
        tap(viewId);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject lastExpense() {
        // Returns the newest expense, the last element of the table.
        JsonArray expenses = server.table("expenses");
        return expenses.get(expenses.size() - 1).getAsJsonObject();
    }

    private void waitForLoad() {
        // Waits for the list's loading AlertDialog to close before dates are picked.
        waitUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private TextView rowView(int position, int viewId) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // The list is measured at exactly 720 by 4000 and laid out, so the few rows used here are
        // bound and their view holders exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    private int rows() {
        // Counts the adapter's items rather than the child views, so rows that are not laid out
        // are still counted.
        return ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** The month monthsBack before this one, as the target screen's list counts it. */
    private static Calendar month(int monthsBack) {
        Calendar month = Calendar.getInstance();
        // A negative add rolls the year back. For example, two months back from January gives
        // November of the previous year.
        month.add(Calendar.MONTH, -monthsBack);
        return month;
    }

    private void target(int monthsBack, double amount) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", "1");
        // month_no is one-based, so Calendar.MONTH 0 (January) is stored as "1".
        row.addProperty("month_no", String.valueOf(month(monthsBack).get(Calendar.MONTH) + 1));
        row.addProperty("year", String.valueOf(month(monthsBack).get(Calendar.YEAR)));
        row.addProperty("target", amount);
        server.table("targets").add(row);
    }

    private void order(String empId, int monthsBack, String grandTotal, String managerStatus) {
        JsonObject row = new JsonObject();
        // The id is the table size plus one, which stays unique as long as rows are only appended.
        row.addProperty("fld_order_id", String.valueOf(server.table("orders").size() + 1));
        row.addProperty("fld_emp_id", empId);
        // Every order is dated the 5th of its month, in dd-MM-yyyy.
        row.addProperty("fld_order_date", "05-" + new SimpleDateFormat("MM-yyyy").format(month(monthsBack).getTime()));
        row.addProperty("fld_grand_total", grandTotal);
        row.addProperty("fld_manager_status", managerStatus);
        server.table("orders").add(row);
    }

    private void clearTargets() {
        // Removes every target already on the server, so only the targets a test adds exist.
        JsonArray targets = server.table("targets");
        while (targets.size() > 0) {
            targets.remove(0);
        }
    }

    private void openTargets() {
        logIn("ramesh", "ramesh@123");
        tap(R.id.trTargetAchievement);
    }

    private void showMonth(int position, String target) {
        // In these tests position 1 is the current month and each next position is one month
        // further back. The figures load asynchronously, so the test waits for the target text.
        select(R.id.spMonth, position);
        waitUntil(() -> text(R.id.tvTarget).equals(target));
    }

    private String chart() {
        StringBuilder slices = new StringBuilder();
        for (PieEntry entry : ((PieChart) home.findViewById(R.id.pieChart)).getData().getDataSet().getEntries()) {
            // Locale.US keeps the decimal point as a dot under any default locale. Two slices
            // render as, for example, "Target 85.0;Sales 15.0;".
            slices.append(String.format(Locale.US, "%s %.1f;", entry.getLabel(), entry.getValue()));
        }
        return slices.toString();
    }

    @Test
    public void submitsAnExpenseFromTheDrawer() {
        logIn("ramesh", "ramesh@123");
        tap(R.id.tr_expenses_master);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Picks yesterday, which the form shows as "dd-MM-yyyy EEEE" and sends as yyyy-MM-dd.
        pickDate(R.id.tv_expenses_date, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy EEEE").format(yesterday.getTime()), text(R.id.tv_expenses_date));
        type(R.id.et_journy_from, "Pune");
        type(R.id.et_journy_to, "Sinnar");
        select(R.id.spinner_traveling_mode, 1);
        type(R.id.et_starting_kilometer, "1000");
        type(R.id.et_closing_kilometer, "1085");
        // The total distance is computed as soon as the closing reading is typed: 1085 − 1000 =
        // 85.
        assertEquals("85", text(R.id.et_total_kilometer));
        type(R.id.et_fuel_expenses, "450");
        type(R.id.et_da_amount, "300");
        type(R.id.et_toll_naka, "60");
        // The total adds the amounts entered: 450 + 300 + 60 = 810.
        assertEquals("810", text(R.id.tvTotal));
        tap(R.id.bt_submit);
        waitForToast("Expenses Submitted Successfully.!");

        JsonObject expense = lastExpense();
        assertEquals("1", expense.get("user_id").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), expense.get("fld_expense_date").getAsString());
        // Spinner position 1 is sent as "Car".
        assertEquals("Car", expense.get("fld_travelling_mode").getAsString());
        assertEquals("85", expense.get("fld_total_km").getAsString());
        assertEquals("450", expense.get("fld_fuel_expense").getAsString());
        assertEquals("810", expense.get("fld_daily_tot").getAsString());
        // The visited place joins the from and to fields with " - ", and a new expense starts with
        // status "0".
        assertEquals("Pune - Sinnar", expense.get("fld_visited_place").getAsString());
        assertEquals("0", expense.get("fld_status").getAsString());
        followRestart();
    }

    @Test
    public void theFormChecksPlaceKilometresAndAmountAndTotalsLive() {
        logIn("ramesh", "ramesh@123");
        tap(R.id.tr_expenses_master);
        // The checks run in order: place, opening kilometres, closing kilometres, closing not
        // below opening, then a total above zero. Each tap stops at the first failure.
        tap(R.id.bt_submit);
        waitForToast("Please enter visited place");
        type(R.id.et_journy_from, "Pune");
        tap(R.id.bt_submit);
        waitForToast("Please Enter Opening Kilometer Manually..!");
        type(R.id.et_starting_kilometer, "1200");
        tap(R.id.bt_submit);
        waitForToast("Please Enter Closing Kilometer..!");
        type(R.id.et_closing_kilometer, "1150");
        // The difference is shown live even when negative: 1150 − 1200 = −50.
        assertEquals("-50", text(R.id.et_total_kilometer));
        tap(R.id.bt_submit);
        waitForToast("Closing KM cannot be less than Starting KM");
        type(R.id.et_closing_kilometer, "1250.6");
        // The shown distance is rounded: 1250.6 − 1200 = 50.6 appears as "51".
        assertEquals("51", text(R.id.et_total_kilometer));
        tap(R.id.bt_submit);
        waitForToast("Total Amount should be greater than 0  ....!");
        // The table still holds only its initial four rows, because no submit passed the checks.
        assertEquals(4, server.table("expenses").size());

        type(R.id.et_traveling_amount, "10.4");
        type(R.id.et_mobile_expense, "5.3");
        // 10.4 + 5.3 = 15.7 is shown rounded as "16".
        assertEquals("16", text(R.id.tvTotal));
        type(R.id.et_traveling_amount, "");
        type(R.id.et_lodge_expense, "900");
        // An emptied field counts as zero: 5.3 + 900 = 905.3 is shown as "905".
        assertEquals("905", text(R.id.tvTotal));
    }

    @Test
    public void theKilometreRowsFollowTheTravelMode() {
        logIn("ramesh", "ramesh@123");
        tap(R.id.tr_expenses_master);
        type(R.id.et_journy_from, "Pune");
        type(R.id.et_journy_to, "Niphad");
        // Position 2, sent as "Public Transport", hides the kilometre and fuel rows and sets the
        // opening kilometres to "0".
        select(R.id.spinner_traveling_mode, 2);
        assertEquals(View.GONE, home.findViewById(R.id.tbOpeningKM).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tbClosingKM).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tbFuelType).getVisibility());
        assertEquals("0", text(R.id.et_starting_kilometer));

        select(R.id.spinner_traveling_mode, 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tbOpeningKM).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tbClosingKM).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tbFuelType).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tbFuelRate).getVisibility());
        // For Car, the total distance is computed and cannot be typed into (TYPE_NULL).
        assertEquals(InputType.TYPE_NULL, ((TextView) home.findViewById(R.id.et_total_kilometer)).getInputType());
        tap(R.id.bt_submit);
        // Switching to Car restores the opening-kilometre check.
        waitForToast("Please Enter Opening Kilometer Manually..!");

        select(R.id.spinner_traveling_mode, 2);
        // With public transport the total becomes a typed number, while the opening and closing
        // readings are sent as "0".
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((TextView) home.findViewById(R.id.et_total_kilometer)).getInputType());
        type(R.id.et_total_kilometer, "210");
        type(R.id.et_traveling_amount, "420");
        tap(R.id.bt_submit);
        waitForToast("Expenses Submitted Successfully.!");
        assertEquals("Public Transport", lastExpense().get("fld_travelling_mode").getAsString());
        assertEquals("0", lastExpense().get("fld_starting_km").getAsString());
        assertEquals("0", lastExpense().get("fld_closing_km").getAsString());
        assertEquals("210", lastExpense().get("fld_total_km").getAsString());
        // The daily total here is just the travelling amount, 420.
        assertEquals("420", lastExpense().get("fld_daily_tot").getAsString());
    }

    @Test
    public void listsTheExpensesBetweenTwoDatesWithStatusAndDetails() {
        logIn("ramesh", "ramesh@123");
        tap(R.id.tr_expenses_list);
        waitForLoad();
        // Calendar.NOVEMBER is zero-based, as picker.updateDate expects.
        pickDate(R.id.etFromDate, 2026, Calendar.NOVEMBER, 1);
        pickDate(R.id.etToDate, 2026, Calendar.DECEMBER, 9);
        tap(R.id.btnSearch);
        waitUntil(() -> rows() == 3);
        assertEquals("20-11-2026", rowView(0, R.id.tvDate).getText().toString());
        // Status codes are shown as words, and amounts carry a " /-" suffix.
        assertEquals("Approved", rowView(0, R.id.tvStatus).getText().toString());
        assertEquals("Cancel", rowView(1, R.id.tvStatus).getText().toString());
        assertEquals("Pending", rowView(2, R.id.tvStatus).getText().toString());
        assertEquals("Pune - Niphad", rowView(2, R.id.tvPlaceVisited).getText().toString());
        assertEquals("Public Transport", rowView(2, R.id.tvMode).getText().toString());
        assertEquals("1660 /-", rowView(2, R.id.tvDailyAmount).getText().toString());

        // View Details opens a dialog with the expense's breakdown and remark.
        rowView(2, R.id.btnViewDetails).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("420", ((TextView) details.findViewById(R.id.tvTravelingExpense)).getText().toString());
        assertEquals("300", ((TextView) details.findViewById(R.id.tvDailyAllowance)).getText().toString());
        assertEquals("900", ((TextView) details.findViewById(R.id.tvLodgingExpense)).getText().toString());
        assertEquals("1660 /-", ((TextView) details.findViewById(R.id.tvTotalExpenses)).getText().toString());
        assertEquals("Overnight at Niphad", ((TextView) details.findViewById(R.id.tvRemark)).getText().toString());
        // tvClose dismisses the dialog once the looper runs.
        details.findViewById(R.id.tvClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(details.isShowing());
    }

    @Test
    public void theSearchKeepsToTheUserAndDatesAndSaysWhenNothingIsFound() {
        logIn("ramesh", "ramesh@123");
        tap(R.id.tr_expenses_list);
        waitForLoad();
        pickDate(R.id.etFromDate, 2026, Calendar.NOVEMBER, 21);
        pickDate(R.id.etToDate, 2026, Calendar.NOVEMBER, 27);
        tap(R.id.btnSearch);
        // The narrower range keeps only one row.
        waitUntil(() -> rows() == 1);
        assertEquals("27-11-2026", rowView(0, R.id.tvDate).getText().toString());

        pickDate(R.id.etFromDate, 2026, Calendar.NOVEMBER, 28);
        pickDate(R.id.etToDate, 2026, Calendar.DECEMBER, 8);
        tap(R.id.btnSearch);
        // A range with no matches shows a toast and leaves the list empty.
        waitForToast("No records found.!");
        assertEquals(0, rows());
    }

    @Test
    public void theListSaysWhenTheServerAnswersWithAnError() {
        logIn("ramesh", "ramesh@123");
        // With the maintenance setting on, the server answers with an error and the list stays
        // empty.
        server.settings().addProperty("maintenance", true);
        tap(R.id.tr_expenses_list);
        waitForToast("Internal Server Error.! Please Try Later.!");
        assertEquals(0, rows());
    }

    @Test
    public void screensTurnedWhileTheServerIsDownSayItOnlyOnTheNewScreen() {
        logIn("ramesh", "ramesh@123");
        ActivityController<Act_Home> screen = Robolectric.buildActivity(Act_Home.class).setup();
        home = screen.get();
        // With the server stopped every request fails. Each error toast has to come from the
        // screen that was recreated.
        server.stop();
        turnWhileLoading(screen, R.id.tr_expenses_list);
        waitForToast("Internal Server Error.! Please Try Later.!");
        turnWhileLoading(screen, R.id.trTargetAchievement);
        // The target screen reports failure with the error_message resource instead of its own
        // text.
        waitForToast(home.getString(R.string.error_message));

        tap(R.id.tr_expenses_master);
        type(R.id.et_journy_from, "Pune");
        type(R.id.et_starting_kilometer, "1000");
        type(R.id.et_closing_kilometer, "1085");
        type(R.id.et_da_amount, "300");
        turnWhileLoading(screen, R.id.bt_submit);
        // Text typed into the form survives recreating the screen during the submit.
        assertEquals("Pune", text(R.id.et_journy_from));
    }

    @Test
    public void theCurrentMonthLoadsByItselfAndAnotherMonthShowsItsOwn() {
        clearTargets();
        target(0, 200000);
        target(2, 120000);
        // Only orders by user "1", from the selected month and year, with manager status "1" count
        // toward sales. The orders by another user, with status "0" or "2", or placed 14 months
        // back are all left out.
        order("1", 0, "30000", "1");
        order("1", 0, "20000", "0");
        order("1", 0, "10000", "2");
        order("3", 0, "5000", "1");
        order("1", 2, "60000", "1");
        order("1", 2, "30000.50", "1");
        order("1", 14, "40000", "1");
        openTargets();
        waitUntil(() -> text(R.id.tvTarget).equals("200000.00"));
        // The month spinner opens on position 1, the current month.
        assertEquals(1, ((Spinner) home.findViewById(R.id.spMonth)).getSelectedItemPosition());
        assertEquals("30000.00", text(R.id.tvSales));
        assertEquals("170000.00", text(R.id.tvBlance));
        // The target figures follow from the sales: 30000 of 200000 is 15.00 percent, and the
        // balance is 200000 − 30000 = 170000.00.
        assertEquals("15.00", text(R.id.tvSalesPercentage));
        assertEquals("Target 85.0;Sales 15.0;", chart());

        showMonth(3, "120000.00");
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(month(2).getTime()),
                ((Spinner) home.findViewById(R.id.spMonth)).getSelectedItem().toString());
        // Two months back: 60000 + 30000.50 = 90000.50. The balance is 120000 − 90000.50 =
        // 29999.50, and 90000.50 / 120000 ≈ 75.0004 is shown as "75.00".
        assertEquals("90000.50", text(R.id.tvSales));
        assertEquals("29999.50", text(R.id.tvBlance));
        assertEquals("75.00", text(R.id.tvSalesPercentage));
        assertEquals("Target 25.0;Sales 75.0;", chart());
    }

    @Test
    public void percentageAndBalanceForOverAchievedUnsoldAndEmptyMonths() {
        clearTargets();
        target(0, 100000);
        order("1", 0, "125000", "1");
        target(1, 80000);
        openTargets();
        waitUntil(() -> text(R.id.tvTarget).equals("100000.00"));
        // Sales of 125000 against 100000 are shown as 100.00 percent with a balance of 0.00, not a
        // negative one.
        assertEquals("100.00", text(R.id.tvSalesPercentage));
        assertEquals("0.00", text(R.id.tvBlance));
        assertEquals("Target 0.0;Sales 100.0;", chart());

        showMonth(2, "80000.00");
        assertEquals("0.00", text(R.id.tvSales));
        assertEquals("0.00", text(R.id.tvSalesPercentage));
        assertEquals("80000.00", text(R.id.tvBlance));
        // A month with no sales shows the whole target as balance, and the chart has no Sales
        // slice.
        assertEquals("Target 100.0;", chart());

        // Position 3 has no target row, so every figure is 0.00 and only an empty Target slice
        // remains.
        showMonth(3, "0.00");
        assertEquals("0.00", text(R.id.tvSales));
        assertEquals("0.00", text(R.id.tvSalesPercentage));
        assertEquals("0.00", text(R.id.tvBlance));
        assertEquals("Target 0.0;", chart());
    }
}
