/*
 * Robolectric tests of the farmer screens. Each test logs in and punches in through openFarmers,
 * then drives the farmer list, the add and update form and the remark history with taps, typed
 * text and spinner picks. It checks both what the views show and the rows written to the test
 * server's farmers and farmer_remarks tables. Rows are read by forcing a RecyclerView to measure
 * and lay out at a fixed size so that its view holders exist. The select override makes every
 * spinner pick wait for the screen's dialogs to close, and submits go through submitWithFix, which
 * moves the looper clock before a location fix arrives.
 */
package com.lorretra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FarmersTest extends AppTest {

    /** Logs in as ramesh, punches in today with a GPS fix and opens Farmers from the drawer. */
    private void openFarmers() {
        logIn("ramesh", "ramesh@123");
        tap(R.id.tr_in_out);
        // Confirms the punch-in prompt with its positive button; the fix after it supplies the
        // coordinates the punch-in uses.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        feedLocation(18.5204, 73.8567);
        waitForToast("You are punched in successfully...!");
        // The punch-in restarts the screen, and the restarted screen gets its own fix before the
        // drawer is used.
        followRestart();
        feedLocation(18.5204, 73.8567);
        tap(R.id.tr_farmer);
        // Ramesh owns two farmers in the server's data, so the list is ready once its adapter
        // holds two rows.
        waitUntil(() -> count(R.id.recycleFarmer) == 2);
    }

    /**
     * Answers -1 when the list is not in the home view tree or has no adapter yet, so a wait can
     * tell a closed screen from an empty list; the remark test waits for -1 after its screen
     * closes.
     */
    private int count(int listId) {
        RecyclerView list = home.findViewById(listId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private View row(RecyclerView list, int position) {
        // A view holder exists only after layout, so the list is measured and laid out at
        // 1080x1920 first; a position that does not fit in that height has no holder, and the
        // lookup below would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of view textId in each row of the list shown. */
    private List<String> rows(int listId, int textId) {
        RecyclerView list = home.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // Each row comes through row, so the list is laid out again for every position read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Clicks a child view of a farmer row, such as the edit or remark control, and then runs the
     * main looper's queued work so that the screen it opens is in place.
     */
    private void tapInRow(int position, int viewId) {
        row(home.findViewById(R.id.recycleFarmer), position).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForLoads() {
        // Loads show dialogs, so a load counts as finished once none of the dialogs Robolectric
        // has recorded is still showing.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Override
    protected void select(int spinnerId, int position) {
        // Every spinner pick in these tests is followed by waitForLoads before the next step runs.
        super.select(spinnerId, position);
        waitForLoads();
    }

    /** Opens a multi-select dialog of the form and returns its list. */
    private RecyclerView choices(int viewId) {
        tap(viewId);
        // The list is looked up by the rv_crop id whichever field was tapped, so the crop, product
        // and category dialogs all use that id.
        return ShadowDialog.getLatestDialog().findViewById(R.id.rv_crop);
    }

    private void tick(RecyclerView list, int position, String acre) {
        // Clicking the row toggles its choice; the acre is typed afterwards into the row fetched
        // again after layout, and a null acre skips typing for choices that have no acres, such as
        // products and categories.
        row(list, position).performClick();
        if (acre != null) {
            ((EditText) row(list, position).findViewById(R.id.etAcer)).setText(acre);
        }
    }

    private void ok() {
        // Confirms the latest dialog, then runs queued work so that the form's summary text is
        // updated before it is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps submit; the device's fresh fix arrives a few seconds later. */
    private void submitWithFix(int viewId) {
        tap(viewId);
        // Moves the looper clock three seconds past the tap before feeding 18.5310, 73.8446; the
        // stored latitude then reads 18.531, the fix with its trailing zero dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        feedLocation(18.5310, 73.8446);
    }

    private JsonObject farmer(int index) {
        // The table holds three farmers, two of them ramesh's, so index 3 is the row a successful
        // registration adds.
        return server.table("farmers").get(index).getAsJsonObject();
    }

    private void assertToastAfterSubmit(String message) {
        tap(R.id.btn_submit);
        // Reads the toast right after the tap without waiting, so it suits only checks the form
        // makes before sending any request.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsTheUsersFarmersAndSearchesByName() {
        openFarmers();
        // Both of ramesh's farmers are listed, in this order.
        assertEquals(Arrays.asList("Dnyaneshwar Jadhav", "Sunita Shinde"), rows(R.id.recycleFarmer, R.id.tv_name));

        // The name filter ignores case: SUN finds Sunita Shinde.
        type(R.id.atv_dealer_name, "SUN");
        waitUntil(() -> count(R.id.recycleFarmer) == 1);
        assertEquals(Arrays.asList("Sunita Shinde"), rows(R.id.recycleFarmer, R.id.tv_name));
        type(R.id.atv_dealer_name, "More");
        // A name with no match empties the list and shows a toast.
        waitForToast("No Farmer Found.!");
        assertEquals(0, count(R.id.recycleFarmer));
        // Clearing the search brings both rows back.
        type(R.id.atv_dealer_name, "");
        waitUntil(() -> count(R.id.recycleFarmer) == 2);

        // The office hands both farmers to anil; a refresh then shows no rows.
        for (JsonElement farmer : server.table("farmers")) {
            farmer.getAsJsonObject().addProperty("user_id", "3");
        }
        RecyclerView list = home.findViewById(R.id.recycleFarmer);
        // Two child rows are seen before the refresh, so the later wait for zero children can only
        // pass once the refresh has rebound the list.
        waitUntil(() -> list.getChildCount() == 2);
        tap(R.id.imgRefresh);
        waitForToast("Farmer Not Available!");
        waitUntil(() -> list.getChildCount() == 0);
    }

    @Test
    public void registersAFarmerWhoThenShowsInTheList() {
        openFarmers();
        tap(R.id.btnAddFarmer);
        waitForLoads();
        // The button reads SUBMIT on the add form and UPDATE on the edit form.
        assertEquals("SUBMIT", text(R.id.btn_submit));
        type(R.id.et_farmer_name, "Ganesh Kale");
        type(R.id.et_mobile_no, "9890000009");
        // A typed mobile number is checked against the server; not_exists is the toast for a
        // number that no farmer has.
        waitForToast("not_exists");
        type(R.id.et_address, "Main Road, Wagholi");
        type(R.id.et_village, "Wagholi");
        select(R.id.spinner_state_name, 1);
        select(R.id.spinner_dist_name, 1);
        select(R.id.spinner_taluka_name, 2);
        select(R.id.spinner_spicial_person_cate, 2);
        RecyclerView crops = choices(R.id.tvCrop);
        // Positions 0 and 2 are Sugarcane and Onion, with 2 and 1.5 acres; the summary joins each
        // name with its acre in pick order.
        tick(crops, 0, "2");
        tick(crops, 2, "1.5");
        ok();
        assertEquals("Sugarcane (2), Onion (1.5)", text(R.id.tvCrop));
        RecyclerView products = choices(R.id.tvProduct);
        tick(products, 1, null);
        tick(products, 2, null);
        ok();
        assertEquals("Screen Filter, Venturi Injector", text(R.id.tvProduct));
        tick(choices(R.id.tvCategory), 0, null);
        ok();
        assertEquals("Drip", text(R.id.tvCategory));
        type(R.id.et_product_used, "Flood irrigation");
        type(R.id.et_remark, "Wants drip for onion");
        // The device's geocoder knows the place of the fix that the submit takes.
        geocoderAnswers("Main Road, Wagholi", "Maharashtra");
        submitWithFix(R.id.btn_submit);
        waitForToast("Record Submitted Successfully.!");
        waitForLoads();

        // The new farmer is the fourth row, after the three already stored.
        JsonObject stored = farmer(3);
        // The spinner positions picked above are stored as ids: state 1, district 11, taluka 112
        // and person category 2; user_id 1 is ramesh.
        assertEquals("Ganesh Kale|1|9890000009|Wagholi|1|11|112|2", stored.get("fld_farmer_name").getAsString() + "|"
                + stored.get("user_id").getAsString() + "|" + stored.get("fld_mobile_no").getAsString() + "|"
                + stored.get("fld_city").getAsString() + "|" + stored.get("fld_state_id").getAsString() + "|"
                + stored.get("fld_dist_id").getAsString() + "|" + stored.get("fld_taluka_id").getAsString() + "|"
                + stored.get("fld_category_id").getAsString());
        // Crop ids and acres are stored as comma lists in the same order, Sugarcane 1 with 2 and
        // Onion 3 with 1.5; products 2,3 are Screen Filter and Venturi Injector, and the Drip
        // category is stored as irrigation id 1.
        assertEquals("1,3|2,1.5|2,3|1|Flood irrigation", stored.get("fld_crop_id").getAsString() + "|"
                + stored.get("fld_acre").getAsString() + "|" + stored.get("fld_product_id").getAsString() + "|"
                + stored.get("fld_irrigation_id").getAsString() + "|" + stored.get("fld_current_product_used").getAsString());
        // The latitude comes from the fix fed by submitWithFix.
        assertEquals("18.531", stored.get("fld_latitude").getAsString());
        waitUntil(() -> count(R.id.recycleFarmer) == 3);
        // The new farmer is listed third, after ramesh's two.
        assertEquals("Ganesh Kale", rows(R.id.recycleFarmer, R.id.tv_name).get(2));
        // The device's next fix comes a little later, after the form is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        feedLocation(18.5320, 73.8450);
    }

    @Test
    public void theFormChecksEachFieldInOrderAndReportsAStoredMobileNumber() {
        openFarmers();
        tap(R.id.btnAddFarmer);
        waitForLoads();
        // Missing fields are reported one at a time in form order: name, address, mobile,
        // alternate mobile, email, village, state, district, taluka, person category, crop,
        // products, category and remark.
        assertToastAfterSubmit("Please Enter Farmer Name");
        type(R.id.et_farmer_name, "Ganesh Kale");
        assertToastAfterSubmit("Please Enter Address");
        type(R.id.et_address, "Main Road, Wagholi");
        // Nine digits fail the mobile check.
        type(R.id.et_mobile_no, "989000000");
        assertToastAfterSubmit("Please Enter Valid Mobile No.");
        // 9890000001 is Dnyaneshwar Jadhav's number, so the lookup warns as soon as it is typed.
        type(R.id.et_mobile_no, "9890000001");
        waitForToast("Farmer already exits.....!");
        type(R.id.et_mobile_no, "9890000009");
        waitForToast("not_exists");
        type(R.id.et_mobile_no2, "98");
        // A partly typed alternate number fails; once cleared it is skipped, so the field is
        // optional.
        assertToastAfterSubmit("Please Enter Valid Alternate Mobile No.");
        type(R.id.et_mobile_no2, "");
        type(R.id.et_email, "ganesh@");
        assertToastAfterSubmit("Please Enter Valid Email Id.!");
        type(R.id.et_email, "ganesh@example.com");
        assertToastAfterSubmit("Please Enter Village Name");
        type(R.id.et_village, "Wagholi");
        assertToastAfterSubmit("Please Select State");
        select(R.id.spinner_state_name, 1);
        assertToastAfterSubmit("Please Select District");
        select(R.id.spinner_dist_name, 1);
        assertToastAfterSubmit("Please Select Taluka");
        select(R.id.spinner_taluka_name, 1);
        assertToastAfterSubmit("Please Select Person Category");
        select(R.id.spinner_spicial_person_cate, 1);
        assertToastAfterSubmit("Please Select Crop");
        tick(choices(R.id.tvCrop), 0, "2");
        // Cancelling the crop dialog drops the tick, so crops are still reported missing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertToastAfterSubmit("Please Select Crop");
        tick(choices(R.id.tvCrop), 1, "3");
        ok();
        assertToastAfterSubmit("Please Select Products(उत्पादने)");
        tick(choices(R.id.tvProduct), 0, null);
        ok();
        assertToastAfterSubmit("Please Select Category(उत्पादने श्रेणी)");
        tick(choices(R.id.tvCategory), 2, null);
        ok();
        assertToastAfterSubmit("Please Enter Remark");

        type(R.id.et_remark, "New farmer");
        // 9890000002 is also stored; the warning does not block the submit, but the server refuses
        // it.
        type(R.id.et_mobile_no, "9890000002");
        waitForToast("Farmer already exits.....!");
        submitWithFix(R.id.btn_submit);
        waitForToast("Mobile No already exits.....!");
        // Still three rows: the refused submit stored nothing.
        assertEquals(3, server.table("farmers").size());
        type(R.id.et_mobile_no, "9890000009");
        waitForToast("not_exists");
        submitWithFix(R.id.btn_submit);
        waitForToast("Record Submitted Successfully.!");
        // Only the crop at position 1 was confirmed and is stored as id 2, so the cancelled tick
        // left no trace.
        assertEquals("9890000009|2", farmer(3).get("fld_mobile_no").getAsString() + "|" + farmer(3).get("fld_crop_id").getAsString());
    }

    @Test
    public void updatesAFarmerFromTheFormPrefilledWithCropsAndAcres() {
        openFarmers();
        // The edit control of row 0 opens the same form for Dnyaneshwar Jadhav, filled from his
        // stored record.
        tapInRow(0, R.id.ll_edit);
        waitForLoads();
        assertEquals("UPDATE", text(R.id.btn_submit));
        assertEquals("Dnyaneshwar Jadhav|9890000001|Loni Kalbhor|Canal water", text(R.id.et_farmer_name) + "|"
                + text(R.id.et_mobile_no) + "|" + text(R.id.et_village) + "|" + text(R.id.et_product_used));
        // Stored ids are shown as the spinner items they match.
        assertEquals("Maharashtra|Pune|Haveli|Progressive Farmer",
                ((Spinner) home.findViewById(R.id.spinner_state_name)).getSelectedItem() + "|"
                + ((Spinner) home.findViewById(R.id.spinner_dist_name)).getSelectedItem() + "|"
                + ((Spinner) home.findViewById(R.id.spinner_taluka_name)).getSelectedItem() + "|"
                + ((Spinner) home.findViewById(R.id.spinner_spicial_person_cate)).getSelectedItem());
        assertEquals("Sugarcane (2), Onion (1.5)", text(R.id.tvCrop));
        assertEquals("Inline Drip Lateral, Screen Filter", text(R.id.tvProduct));
        assertEquals("Flood", text(R.id.tvCategory));

        RecyclerView crops = choices(R.id.tvCrop);
        ((EditText) row(crops, 2).findViewById(R.id.etAcer)).setText("2.5");
        tick(crops, 3, "1");
        ok();
        type(R.id.et_village, "Uruli Kanchan");
        type(R.id.et_remark, "Visited the onion plot");
        submitWithFix(R.id.btn_submit);
        waitForToast("Record Updated Successfully.!");

        JsonObject stored = farmer(0);
        // Crops 1,3,4 carry acres 2,2.5,1; products, irrigation and category keep their stored
        // values because their dialogs were not opened.
        assertEquals("Uruli Kanchan|1,3,4|2,2.5,1|1,2|3|Canal water|3", stored.get("fld_city").getAsString() + "|"
                + stored.get("fld_crop_id").getAsString() + "|" + stored.get("fld_acre").getAsString() + "|"
                + stored.get("fld_product_id").getAsString() + "|" + stored.get("fld_irrigation_id").getAsString() + "|"
                + stored.get("fld_current_product_used").getAsString() + "|" + stored.get("fld_category_id").getAsString());
        // An update changes the row in place, so the table still holds three farmers.
        assertEquals(3, server.table("farmers").size());
        waitUntil(() -> count(R.id.recycleFarmer) == 2);
        tapInRow(0, R.id.ll_edit);
        waitForLoads();
        // Reopening reads the stored acres back into the crop summary.
        assertEquals("Sugarcane (2), Onion (2.5), Pomegranate (1)", text(R.id.tvCrop));
    }

    @Test
    public void addsARemarkThatShowsInTheFarmersHistory() {
        openFarmers();
        // The remark control of row 0 opens the remark history of farmer 1.
        tapInRow(0, R.id.ll_add_remark);
        waitUntil(() -> count(R.id.rv_remark) == 1);
        assertEquals(Arrays.asList("Ramesh Patil"), rows(R.id.rv_remark, R.id.tv_emp_name));
        // The remark's date and time are shown on two lines.
        assertEquals(Arrays.asList("05-11-2024\n11:20:00"), rows(R.id.rv_remark, R.id.tv_date));
        assertEquals(Arrays.asList("Interested in drip for the onion plot"), rows(R.id.rv_remark, R.id.tv_remark));

        tap(R.id.btn_submit);
        // An empty remark is refused before any request.
        assertEquals("Please Enter Remark..!", ShadowToast.getTextOfLatestToast());
        type(R.id.et_remark, "Demo plot booked");
        // With the server's maintenance flag on, the submit fails with the internal-error toast;
        // here the fix follows the tap at once, without the three-second wait of submitWithFix.
        server.settings().addProperty("maintenance", true);
        tap(R.id.btn_submit);
        feedLocation(18.5290, 73.8420);
        waitForToast("Internal Server Error, \n Please Try Again..!");
        server.settings().addProperty("maintenance", false);
        submitWithFix(R.id.btn_submit);
        waitForToast("Record Submitted Successfully.!");
        // The new remark is the second row of farmer_remarks, after the one already there.
        JsonObject stored = server.table("farmer_remarks").get(1).getAsJsonObject();
        assertEquals("1|1|Demo plot booked|18.531", stored.get("fld_farmer_id").getAsString() + "|"
                + stored.get("user_id").getAsString() + "|" + stored.get("fld_remark").getAsString() + "|"
                + stored.get("fld_latitude").getAsString());

        // A successful remark closes its screen, so the list is no longer found and count answers
        // -1.
        waitUntil(() -> count(R.id.rv_remark) == -1);
        tapInRow(0, R.id.ll_add_remark);
        waitUntil(() -> count(R.id.rv_remark) == 2);
        // The history lists the newest remark first.
        assertEquals(Arrays.asList("Demo plot booked", "Interested in drip for the onion plot"), rows(R.id.rv_remark, R.id.tv_remark));
    }
}
