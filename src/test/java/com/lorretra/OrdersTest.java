/*
 * Robolectric tests of sales orders and order history. The ordering tests log in as ramesh, fill
 * the order form, tick products by category tab and subcategory, type quantities and discounts
 * into order lines, and check line totals, GST bucket totals and the order stored in the server's
 * orders table. The history tests search by date, status and dealer, open an order's summary and
 * lines, and let a manager approve or decline. Rows are read after the whole window is laid out at
 * 720x1280, twice before each read. Waits poll through waitUntil, with wall-clock pauses where the
 * screen handles edits after a delay.
 */
package com.lorretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorretra.making.fragment.Fragment_PlaceOrderAddProducts;
import com.lorretra.stub.CrmServer;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrdersTest extends AppTest {

    /**
     * Measures and lays out the window root at 720x1280, dispatches the pre-draw callbacks a real
     * frame would trigger, then runs queued main-looper work so that posted updates have run.
     */
    private void layout() {
        View screen = home.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        screen.getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row of a list on screen, laid out. */
    private View row(int listId, int position) {
        layout();
        // The second pass lays out whatever the first pass's queued work changed in the list.
        layout();
        return ((RecyclerView) home.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void pause(long millis) {
        // Waits in wall-clock time rather than looper time, polling until the deadline has passed,
        // for edits the screen handles after a delay.
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private void pickSuggestion(int position) {
        AutoCompleteTextView dealer = home.findViewById(R.id.atvDealerName);
        // Picks a dealer as a tap on a suggestion would: sets the item's text without filtering,
        // then calls the field's item-click listener, which records the pick; text set alone is
        // not a pick, as the form tests show.
        dealer.setText(dealer.getAdapter().getItem(position).toString(), false);
        dealer.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    private void pickDate(int fieldId, int year, int month, int day) {
        tap(fieldId);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is 1-based and the picker's is 0-based; the positive button applies
        // the date to the field.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ramesh opens Sales Order and fills in the dealer, delivery, payment and transport. */
    private void fillOrderForm() {
        // listOfProducts is static, so products ticked by an earlier test in the same process are
        // cleared first.
        Fragment_PlaceOrderAddProducts.listOfProducts.clear();
        logIn("ramesh", "ramesh@123");
        tap(R.id.trSalesOrder);
        // The dealer field gets its adapter once the dealer list has loaded.
        waitUntil(() -> ((AutoCompleteTextView) home.findViewById(R.id.atvDealerName)).getAdapter() != null);
        pickSuggestion(0);
        type(R.id.etPlaceOfDelivery, "Hadapsar godown");
        // Payment position 2 and transport position 1 are stored as Credit and By Road.
        select(R.id.spPaymentTerms, 2);
        select(R.id.spModeOfTransportation, 1);
        type(R.id.etFreightCharges, "300");
        // 5 March 2026 becomes the order date 05-03-2026.
        pickDate(R.id.etdate, 2026, 3, 5);
        tap(R.id.btnSubmit);
        // Submit moves on to the product screen, which is ready once its category tabs are bound.
        waitUntil(() -> ((RecyclerView) home.findViewById(R.id.recyclerViewCategories)).getAdapter().getItemCount() > 0);
    }

    /** Ticks a product of the category tab and subcategory shown. */
    private void tick(int category, int subcategory, int product) {
        // The category tab fills the subcategory spinner, so a layout runs before the pick.
        row(R.id.recyclerViewCategories, category).performClick();
        layout();
        select(R.id.spinnerSubCategories, subcategory);
        row(R.id.recyclerViewProducts, product).findViewById(R.id.cBox).performClick();
    }

    /** Types into a field of an order line, a key at a time, and waits for the line total. */
    private void enter(int line, int fieldId, String value, double total) {
        EditText field = row(R.id.recyclerViewOrderDetails, line).findViewById(fieldId);
        // Quantity is cleared and then appended one key at a time, so each keystroke reaches the
        // field's text watcher as typing would; other fields are set whole.
        if (fieldId == R.id.etQty) {
            field.setText("");
            for (char key : value.toCharArray()) {
                field.append(String.valueOf(key));
            }
        } else {
            field.setText(value);
        }
        // Quantity edits get a longer wall-clock pause than discount edits before the total is
        // polled.
        pause(fieldId == R.id.etQty ? 2500 : 1000);
        // Totals are compared as numbers within 0.001, so a total of 10000 matches the text
        // 10000.00.
        waitUntil(() -> Math.abs(Double.parseDouble(text(row(R.id.recyclerViewOrderDetails, line), R.id.tvTotal)) - total) < 0.001);
    }

    /** Presses Place Order, confirms, and waits for the order to be stored. */
    private JsonObject placeOrder() {
        // The row count before placing is both the wait's baseline and the index of the new order.
        int orders = server.table("orders").size();
        tap(R.id.btnPlaceOrder);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishes only once a row has been added and the latest alert's message says placed, so
        // the returned row and the message shown belong to the same order.
        waitUntil(() -> server.table("orders").size() > orders && ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("placed"));
        return server.table("orders").get(orders).getAsJsonObject();
    }

    private JsonObject line(JsonObject order, int index) {
        return order.getAsJsonArray("orderDetails").get(index).getAsJsonObject();
    }

    private String field(JsonObject row, String key) {
        // getAsString on a missing key throws, so every field asserted must be present in the row.
        return row.get(key).getAsString();
    }

    /** Waits for the screen's loading dialogs to close. */
    private void waitForLoads() {
        // The short pause gives a load time to start and show its dialog before the check that
        // none is showing.
        pause(300);
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private void openHistory(String username, String password) {
        // Logs in as the given user and opens order history, waiting for its first loads.
        logIn(username, password);
        tap(R.id.trOrderHistory);
        waitForLoads();
    }

    /** Searches from 1 March 2025 up to today in the status given, and answers the order numbers listed. */
    private List<String> search(int status) {
        pickDate(R.id.etFromDate, 2025, 3, 1);
        select(R.id.spinnerOrderStatus, status);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Rows are read only if the search bound a new adapter; a search whose answer carries no
        // list leaves the old adapter and yields an empty result.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        tap(R.id.btnSearch);
        waitForLoads();
        List<String> numbers = new ArrayList<>();
        for (int i = 0; list.getAdapter() != shown && i < list.getAdapter().getItemCount(); i++) {
            numbers.add(text(row(R.id.recyclerView, i), R.id.tvOrderNo));
        }
        return numbers;
    }

    private void openOrder(int position) {
        // Opens the order in that row, then runs queued work and lays out so that its summary is
        // shown.
        row(R.id.recyclerView, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        layout();
    }

    @Test
    public void placesASalesOrderWithTotalsPerGstBucket() {
        fillOrderForm();
        tick(0, 0, 0);
        tick(2, 0, 0);
        // The rain gun is searched for; typed on past it, the search says so and keeps it to tick.
        row(R.id.recyclerViewCategories, 1).performClick();
        layout();
        select(R.id.spinnerSubCategories, 0);
        // The rain gun is found by search on tab 1, subcategory 0.
        type(R.id.productAutocomplete, "rain");
        waitUntil(() -> ((RecyclerView) home.findViewById(R.id.recyclerViewProducts)).getAdapter().getItemCount() == 1);
        View rainGun = row(R.id.recyclerViewProducts, 0).findViewById(R.id.cBox);
        type(R.id.productAutocomplete, "rainy");
        waitForToast("No Products Found.!");
        rainGun.performClick();
        tap(R.id.btnConfirmOrder);
        assertEquals("Krishi Seva Kendra (Shivaji Road, Pune)", text(R.id.tvDealerNameAddress));
        // Line totals are quantity times price: 100 at 100, 10 at 400 and 2 at 2000.
        enter(0, R.id.etQty, "100", 10000);
        enter(1, R.id.etQty, "10", 4000);
        enter(2, R.id.etQty, "2", 4000);
        // A 10% statewise discount takes 10000 to 9000, and the extra 5% then applies to that,
        // giving 8550.
        enter(0, R.id.tvDiscountDefault, "10", 9000);
        enter(0, R.id.etExtraDiscount, "5", 8550);
        // Drip 8550 + 12%; PVC drip up to 20% of drip (1710) at 12%, the rest (2290) at 18%; sprinkler at 18%.
        waitUntil(() -> text(R.id.tvGrandTotal).equals("18913.40"));
        // 1026.00 is 12% of 8550.
        assertEquals("1026.00(12%)", text(R.id.tvGSTDrip));
        assertEquals("1915.20", text(R.id.tvPVCDripGrandTotal));
        // 412.20 is 18% of the 2290 of PVC beyond the 20% share.
        assertEquals("412.20(18%)", text(R.id.tvGSTPVCOther));
        assertEquals("4720.00", text(R.id.tvOtherGrandTotal18gst));

        JsonObject order = placeOrder();
        // ORD0003 follows the two orders already stored.
        assertEquals("Order ORD0003 placed successfully..!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("1", field(order, "fld_emp_id"));
        assertEquals("05-03-2026", field(order, "fld_order_date"));
        assertEquals("18913.40", field(order, "fld_grand_total"));
        assertEquals("1026.00", field(order, "fld_drip_gst"));
        assertEquals("2290.00", field(order, "fld_pvc_other_total"));
        // A new order starts at manager status 0; approval sets 1 and a decline 2.
        assertEquals("0", field(order, "fld_manager_status"));
        // 112 is the sum of the three quantities, 100 + 10 + 2.
        assertEquals("112", field(order, "fld_total_qty"));
        assertEquals(Arrays.asList("Krishi Seva Kendra", "Hadapsar godown", "Credit", "By Road", "300"), Arrays.asList(field(order, "fld_outlet_name"),
                field(order, "fld_address"), field(order, "fld_payment_mode"), field(order, "fld_transport_mode"), field(order, "fld_fright")));
        assertEquals("8550.00", field(line(order, 0), "fld_product_amt"));
        assertEquals("10", field(line(order, 0), "fld_discount_statewise"));
        assertEquals("5", field(line(order, 0), "fld_discount"));
        assertEquals(3, order.getAsJsonArray("orderDetails").size());
        // Declines the prompt that follows placing; the positive answer opens the order's PDF, as
        // the next test shows.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        followRestart();
    }

    @Test
    public void downloadsThePlacedOrdersPdfAndOpensIt() throws Exception {
        fillOrderForm();
        tick(0, 0, 0);
        tap(R.id.btnConfirmOrder);
        // 3 at 100 is 300, and 12% GST makes 336.00, the grand total printed in the PDF.
        enter(0, R.id.etQty, "3", 300);
        placeOrder();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The started intent carries the view intent in its EXTRA_INTENT extra, which is the one
        // checked.
        Intent view = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The PDF is shared through a content URI from the app's provider authority, not a file
        // path.
        assertEquals("com.lorretra.provider", view.getData().getAuthority());
        // The file is named after the order id, 3, in a folder under the app's documents
        // directory.
        File pdf = new File(home.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), Class_Global.DIRECTORY_NAME + "/order_3.pdf");
        String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
        assertTrue(text, text.contains("Sales order ORD0003") && text.contains("Inline Lateral 16mm") && text.contains("Grand total: 336.00"));
    }

    @Test
    public void showsTheOrderHistoryBetweenDatesByStatusAndDealerWithSummaryAndLines() {
        openHistory("ramesh", "ramesh@123");
        // For ramesh, status 0 lists ORD0002 and status 1 lists ORD0001.
        assertEquals(Arrays.asList("ORD0002"), search(0));
        assertEquals(Arrays.asList("ORD0001"), search(1));
        pickSuggestion(0);
        // Dealer 0 has no orders in the range; that answer carries no list, so the search reports
        // nothing.
        assertEquals(Arrays.asList(), search(0));
        waitForToast("No Orders found.!");
        // That answer carried no list; a name typed over the picked dealer's, not picked, filters by none.
        ((AutoCompleteTextView) home.findViewById(R.id.atvDealerName)).setText("Mulshi Agro Agency", false);
        assertEquals(Arrays.asList("ORD0002"), search(0));
        // Dealer 1 is Mulshi Agro Agency, the dealer of ORD0002.
        pickSuggestion(1);
        assertEquals(Arrays.asList("ORD0002"), search(0));

        openOrder(0);
        assertEquals("Mulshi Agro Agency", text(R.id.tvOrderFor));
        assertEquals("27.00 (12%)", text(R.id.tvGSTDrip));
        // The drip line is 50 at 5 less 10%, 225; 12% GST of 27.00 makes 252.00, and 252.00 +
        // 4248.00 gives the 4500.00 grand total.
        assertEquals("252.00", text(R.id.tvDripGrandTotal));
        assertEquals("4248.00", text(R.id.tvOtherGrandTotal18gst));
        assertEquals("4500.00", text(R.id.tvGrandTotal));
        // The approval row stays hidden when ramesh views his own order; the manager test finds it
        // shown for anil.
        assertEquals(View.GONE, home.findViewById(R.id.trOrderStatus).getVisibility());

        tap(R.id.btnOrderDetails);
        View line = row(R.id.recyclerView, 0);
        assertEquals("Online Dripper 4 LPH", text(line, R.id.tvProductName));
        // 50 units are shown with their box count, 5 Box, ten to a box.
        assertEquals("50 (5 Box)", text(line, R.id.tvProductQty));
        assertEquals("10", text(line, R.id.tvDiscountDefault));
        assertEquals("\u20B9 225.00/-", text(line, R.id.tvTotalAmt));
        // The image loads in the background, so the window is laid out on each poll until the
        // row's progress view is gone.
        waitUntil(() -> {
            layout();
            return line.findViewById(R.id.progressView).getVisibility() == View.GONE;
        });
        assertNotNull(((ImageView) line.findViewById(R.id.productImg)).getDrawable());
    }

    @Test
    public void aManagerApprovesHisEmployeesPendingOrder() {
        // Anil is user 3, the manager ramesh reports to, so he may act on ORD0002.
        openHistory("anil", "anil@123");
        assertEquals(Arrays.asList("ORD0002"), search(0));
        openOrder(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.trOrderStatus).getVisibility());
        tap(R.id.btnApproveOrder);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("Order ORD0002 approved..!");
        // Approval sets manager status 1 on order 2.
        assertEquals("1", field(CrmServer.find(server.table("orders"), "fld_order_id", "2"), "fld_manager_status"));
        waitForLoads();
        assertEquals(Arrays.asList(), search(0));
        // The order moves from the pending list to the approved list.
        assertEquals(Arrays.asList("ORD0001", "ORD0002"), search(1));
    }

    @Test
    public void onlyTheEmployeesManagerMayDeclineAndADeclineNeedsAReason() {
        openHistory("anil", "anil@123");
        search(0);
        openOrder(0);
        JsonObject ramesh = CrmServer.find(server.table("users"), "user_id", "1");
        // Makes user 2 ramesh's manager after the order is open, so the decline request reaches a
        // server that no longer counts anil as his manager.
        ramesh.addProperty("reporting_to", "2");
        tap(R.id.btnDeclinedOrder);
        View popup = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        popup.findViewById(R.id.btnCancelOrder).performClick();
        // An empty reason is refused before any request.
        waitForToast("Enter Cancellation Reason !");
        ((EditText) popup.findViewById(R.id.et_cancel_reason)).setText("Out of stock");
        popup.findViewById(R.id.btnCancelOrder).performClick();
        waitForToast("Only the manager of Ramesh Patil may approve or decline this order");
        // The refused decline leaves the status at 0.
        assertEquals("0", field(CrmServer.find(server.table("orders"), "fld_order_id", "2"), "fld_manager_status"));

        // Ramesh reports to anil, user 3, again; the order is searched and opened anew.
        ramesh.addProperty("reporting_to", "3");
        waitForLoads();
        search(0);
        openOrder(0);
        tap(R.id.btnDeclinedOrder);
        popup = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) popup.findViewById(R.id.et_cancel_reason)).setText("Out of stock");
        popup.findViewById(R.id.btnCancelOrder).performClick();
        waitForToast("Order ORD0002 declined..!");
        JsonObject order = CrmServer.find(server.table("orders"), "fld_order_id", "2");
        // A decline stores status 2 together with the reason.
        assertEquals(Arrays.asList("2", "Out of stock"), Arrays.asList(field(order, "fld_manager_status"), field(order, "fld_cancelled_reason")));
    }

    @Test
    public void discountsZeroedClearedAndRetypedKeepTheLineAndTheTotalsRight() {
        fillOrderForm();
        tick(1, 0, 1);
        tap(R.id.btnConfirmOrder);
        // Tab 1, product 1 costs 700 a unit, so 10 make 7000.
        enter(0, R.id.etQty, "10", 7000);
        enter(0, R.id.tvDiscountDefault, "10", 6300);
        // 6300 plus 12% GST is 7056.
        waitUntil(() -> text(R.id.tvGrandTotal).equals("7056.00"));
        // Clearing the discount restores the full 7000, which is 7840 with GST.
        enter(0, R.id.tvDiscountDefault, "", 7000);
        waitUntil(() -> text(R.id.tvGrandTotal).equals("7840.00"));
        enter(0, R.id.tvDiscountDefault, "10", 6300);
        enter(0, R.id.etExtraDiscount, "5", 5985);
        enter(0, R.id.etExtraDiscount, "", 6300);
        enter(0, R.id.etExtraDiscount, "5", 5985);
        // Edited with both set: 7000 less 8% less 5%, then less 8% less 10%; never off the shown total.
        enter(0, R.id.tvDiscountDefault, "8", 6118);
        enter(0, R.id.etExtraDiscount, "10", 5796);
        // A statewise discount of 0 leaves only the extra 10%: 7000 less 10% is 6300.
        enter(0, R.id.tvDiscountDefault, "0", 6300);
        waitUntil(() -> text(R.id.tvGrandTotal).equals("7056.00"));
        assertEquals("756.00(12%)", text(R.id.tvOther12gst));

        JsonObject order = placeOrder();
        // The zeroed statewise discount is stored as an empty string, and the extra discount as
        // 10.
        assertEquals(Arrays.asList("6300.00", "", "10"), Arrays.asList(field(line(order, 0), "fld_product_amt"),
                field(line(order, 0), "fld_discount_statewise"), field(line(order, 0), "fld_discount")));
        assertEquals(Arrays.asList("6300.00", "756.00", "7056.00"), Arrays.asList(field(order, "fld_other_total_12gst"),
                field(order, "fld_other_12gst"), field(order, "fld_grand_total")));
    }

    @Test
    public void aRefusedDiscountAndOneAppliedToAllStayWithTheirLines() {
        fillOrderForm();
        tick(0, 0, 0);
        tick(1, 0, 0);
        tap(R.id.btnConfirmOrder);
        // Tab 0, product 0 at 100 a unit and tab 1, product 0 at 2000 a unit.
        enter(0, R.id.etQty, "10", 1000);
        enter(1, R.id.etQty, "2", 4000);
        // Over 100% on the first line: that line's discount is cleared.
        EditText discount = row(R.id.recyclerViewOrderDetails, 0).findViewById(R.id.tvDiscountDefault);
        // Set directly rather than through enter, which would wait for a line total.
        discount.setText("150");
        waitForToast("Discount Can Not Apply Upto 100%...!");
        assertEquals("", discount.getText().toString());

        enter(0, R.id.etExtraDiscount, "5", 950);
        tap(R.id.chkApplyDiscountForAll);
        layout();
        // The copy is made after a delay, hence the wall-clock pause.
        pause(2500);
        // Both lines less 5%, and so they stay once rebound: drip 950 + 12%, sprinkler 3800 + 18%.
        assertEquals(Arrays.asList("5", "5"), Arrays.asList(text(row(R.id.recyclerViewOrderDetails, 0), R.id.etExtraDiscount),
                text(row(R.id.recyclerViewOrderDetails, 1), R.id.etExtraDiscount)));
        // 950 plus 12% is 1064, and 3800 plus 18% is 4484; together 5548.
        assertEquals("5548.00", text(R.id.tvGrandTotal));
    }

    @Test
    public void aDealerListFailingAfterThePhoneIsTurnedIsLeftToTheNewScreen() throws IOException {
        logIn("ramesh", "ramesh@123");
        // The line takes the dealer request and drops it only once the phone has been turned.
        try (ServerSocket line = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Base_Url is static and now points every request at this socket, which never accepts,
            // so the dealer request waits until the block closes the socket.
            Class_Global.Base_Url = "http://127.0.0.1:" + line.getLocalPort() + "/mobile_app/";
            tap(R.id.trSalesOrder);
            // The activity is recreated while the request is pending, so the failure arrives after
            // the screen that sent it is gone.
            home.recreate();
        }
        // The error toast comes from the new screen.
        waitForToast(home.getString(R.string.error_message));
    }

    @Test
    public void theOrderFormsSayWhatIsMissing() {
        Fragment_PlaceOrderAddProducts.listOfProducts.clear();
        logIn("ramesh", "ramesh@123");
        tap(R.id.trSalesOrder);
        waitUntil(() -> ((AutoCompleteTextView) home.findViewById(R.id.atvDealerName)).getAdapter() != null);
        ((AutoCompleteTextView) home.findViewById(R.id.atvDealerName)).setText("Krishi", false);
        tap(R.id.btnSubmit);
        waitForToast("Please Select Dealer");
        pickSuggestion(0);
        tap(R.id.btnSubmit);
        waitForToast("Please Enter Place Of Delivery");
        // Another dealer's name typed over the one picked is no pick.
        ((AutoCompleteTextView) home.findViewById(R.id.atvDealerName)).setText("Mulshi Agro Agency", false);
        tap(R.id.btnSubmit);
        waitForToast("Please Select Dealer");
        pickSuggestion(0);
        type(R.id.etPlaceOfDelivery, "Hadapsar godown");
        tap(R.id.btnSubmit);
        waitForToast("Please Select payment type");
        select(R.id.spPaymentTerms, 1);
        tap(R.id.btnSubmit);
        waitForToast("Please Enter Mode of Transport");
        select(R.id.spModeOfTransportation, 1);
        tap(R.id.btnSubmit);
        waitUntil(() -> ((RecyclerView) home.findViewById(R.id.recyclerViewCategories)).getAdapter().getItemCount() > 0);
        tap(R.id.btnConfirmOrder);
        waitForToast("Please add atleast one product..!");

        // Subcategory 1 of tab 0 holds the Online Dripper 4 LPH.
        tick(0, 1, 0);
        tap(R.id.btnConfirmOrder);
        // Placing the order checks that every line has a quantity.
        tap(R.id.btnPlaceOrder);
        waitForToast("Please Enter Quantity for Online Dripper 4 LPH");
        EditText quantity = row(R.id.recyclerViewOrderDetails, 0).findViewById(R.id.etQty);
        // 15 is not a whole number of 10-unit boxes, so the field is reset to 0.
        quantity.setText("15");
        waitForToast("Invalid Packing Size..");
        assertEquals("0", quantity.getText().toString());
        // 50 at 5 each makes 250, which is five boxes.
        enter(0, R.id.etQty, "50", 250);
        assertEquals("5 Box", text(row(R.id.recyclerViewOrderDetails, 0), R.id.tvAlternativeMeasurements));
    }
}
