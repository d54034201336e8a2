/*
 * Drives the dealer enquiry screens end to end through the app's own views on Robolectric,
 * checking both the screen and the rows the app wrote into the server tables that `server`
 * exposes. Each test seeds or edits those tables, logs in through openDealerEnquiry, acts on views
 * by id under `home`, and then asserts on toasts, spinner items, list rows and stored fields.
 * rows() and remarks() read a list by creating and binding a fresh view holder for every adapter
 * position, so they see all loaded items and not only the laid-out ones. tapRow, by contrast,
 * needs a row that is actually laid out and waits for one. The app answers on other threads, so
 * most checks go through waitUntil or idle rather than asserting straight after an action.
 */
package com.lorretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorretra.making.fragment.Fragment_Add_Remark;
import com.lorretra.making.fragment.Fragment_Outlet_Details;
import com.lorretra.making.fragment.Fragment_Pin_Location;
import com.lorretra.stub.CrmServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OutletsTest extends AppTest {

    /**
     * Confirms the punch dialog and feeds the same Pune fix that openDealerEnquiry feeds, then
     * waits for the success toast before followRestart, so the punch is recorded before the test
     * goes on.
     */
    private void punchIn() {
        tap(R.id.tr_in_out);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        feedLocation(18.5204, 73.8567);
        waitForToast("You are punched in successfully...!");
        followRestart();
    }

    /** Logs in as ramesh at Pune with the GPS on and opens Dealer enquiry from the drawer. */
    private void openDealerEnquiry(boolean punchedIn) {
        logIn("ramesh", "ramesh@123");
        feedLocation(18.5204, 73.8567);
        if (punchedIn) {
            punchIn();
        }
        tap(R.id.tr_dealer_enquiry);
        assertTrue(screen() instanceof Fragment_Pin_Location);
        // Waits for at least one outlet row, so callers can read rows() or tap a row straight
        // away; with no outlets for this user the condition would never be met.
        waitUntil(() -> list().getAdapter().getItemCount() > 0);
    }

    private RecyclerView list() {
        return home.findViewById(R.id.rv_pin_location);
    }

    /** The outlet rows as shown: name, owner, and "remark" when the row offers remarks. */
    private List<String> rows() {
        RecyclerView.Adapter adapter = list().getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets its own holder, created and bound here outside the RecyclerView's
            // layout, so rows beyond the visible area are read as well.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list(), adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            // Formats each row as "name / owner", plus " / remark" when the pin image is visible;
            // that marker is how the first test tells the outlet in range from those out of range.
            rows.add(((TextView) row.itemView.findViewById(R.id.tv_name)).getText() + " / "
                    + ((TextView) row.itemView.findViewById(R.id.tv_owner)).getText()
                    + (row.itemView.findViewById(R.id.imgPinLocation).getVisibility() == View.VISIBLE ? " / remark" : ""));
        }
        return rows;
    }

    /** Taps a view of a laid-out outlet row. */
    private void tapRow(int position, int viewId) {
        // findViewHolderForAdapterPosition returns null until the row has been laid out, so the
        // wait comes first. The looper is drained after the click so any fragment switch has
        // happened before the caller checks screen().
        waitUntil(() -> list().findViewHolderForAdapterPosition(position) != null);
        list().findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only sets the search field's text; the answer comes later, so callers wait on rows()
     * afterwards.
     */
    private void search(String text) {
        ((TextView) home.findViewById(R.id.atv_dealer_name)).setText(text);
    }

    private void addOutlets(int count, String name) {
        for (int i = 1; i <= count; i++) {
            // deepCopy gives each added row its own properties, so the seed outlet is not changed.
            // The other fields, such as the owner and user_id, are copied from it.
            JsonObject outlet = server.table("outlets").get(0).getAsJsonObject().deepCopy();
            // Ids run from 101 upward and names read "name 1" to "name count", so with 30 outlets
            // the last is id 130, "Seeds Depot 30".
            outlet.addProperty("fld_outlet_id", String.valueOf(100 + i));
            outlet.addProperty("fld_outlet_name", name + " " + i);
            // Latitudes step by 0.001 from 18.531, so with 30 outlets the last is about 18.56.
            outlet.addProperty("fld_latitude", String.valueOf(18.53 + i / 1000.0));
            server.table("outlets").add(outlet);
        }
    }

    /** Lets the main thread run for some real milliseconds. */
    private void idle(long millis) {
        // Uses the wall clock rather than the paused looper's clock, because the app's work on
        // other threads runs in real time.
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Override
    protected void select(int spinnerId, int position) {
        super.select(spinnerId, position);
        // The looper's clock is advanced 100 ms after each selection, so the spinner's listener
        // runs before the test reads the next spinner. For example, after picking a district the
        // taluka list is already filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Lists every entry, including the prompt at position 0. A spinner holding two states
     * therefore has size 3.
     */
    private List<String> items(int spinnerId) {
        Spinner spinner = home.findViewById(spinnerId);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    /**
     * Reads the server's stored copy, so tests check what the app sent rather than what the screen
     * shows.
     */
    private JsonObject outlet(String id) {
        return CrmServer.find(server.table("outlets"), "fld_outlet_id", id);
    }

    private String selected(int spinnerId) {
        return ((Spinner) home.findViewById(spinnerId)).getSelectedItem().toString();
    }

    /**
     * Reads the latest toast straight after the tap without waiting, so it only suits checks the
     * form makes before any request is sent.
     */
    private void submitExpecting(String toast) {
        tap(R.id.btn_submit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsTheUsersOutletsNearestFirstAndOffersRemarksOnlyInRange() {
        // Adds a copy of outlet 1 as id 9 for user 3. The expected rows leave it out, so the list
        // shows only the logged-in user's outlets.
        JsonObject othersOutlet = outlet("1").deepCopy();
        othersOutlet.addProperty("fld_outlet_id", "9");
        othersOutlet.addProperty("user_id", "3");
        server.table("outlets").add(othersOutlet);
        openDealerEnquiry(true);
        // Rows come nearest the Pune fix first, and only the first carries the remark marker.
        assertEquals(Arrays.asList("Krishi Seva Kendra / Vijay Pawar / remark", "Mulshi Agro Agency / Sunil Kale",
                "Niphad Irrigation Centre / Ganesh More"), rows());
        // Tapping the remark area of the out-of-range row leaves the list on screen; tapping the
        // in-range row opens the remark form.
        tapRow(2, R.id.ll_add_remark);
        assertTrue(screen() instanceof Fragment_Pin_Location);
        tapRow(0, R.id.ll_add_remark);
        assertTrue(screen() instanceof Fragment_Add_Remark);
    }

    @Test
    public void searchesByThreeLettersOrMoreAndScrollingLoadsTheNextPage() {
        // 30 added outlets plus the 3 seeded ones make 33, more than one page of 25.
        addOutlets(30, "Seeds Depot");
        openDealerEnquiry(true);
        assertEquals(25, rows().size());
        list().scrollToPosition(24);
        // Scrolling to the last loaded row fetches the next page of 8 rows, reaching 33, with
        // Niphad last because it is the farthest.
        waitUntil(() -> rows().size() == 33);
        assertEquals("Niphad Irrigation Centre / Ganesh More", rows().get(32));
        // The last page was short: scrolling at the end asks for no further page.
        list().scrollToPosition(32);
        // Waiting in real time gives any request started by that scroll time to answer before the
        // test checks that no empty-page toast appeared.
        idle(300);
        assertNotEquals("No Match Record Found", ShadowToast.getTextOfLatestToast());
        // The new outlet form and back: the list starts again at the first page.
        tap(R.id.tv_pin_location);
        assertTrue(screen() instanceof Fragment_Outlet_Details);
        home.onBack();
        waitUntil(() -> screen() instanceof Fragment_Pin_Location && rows().size() == 25 && rows().get(0).startsWith("Krishi"));

        // A two-letter search does not filter: after the wait the list still holds the first page
        // of 25.
        search("Mu");
        idle(300);
        assertEquals(25, rows().size());
        // "zzz" matches nothing and empties the list. "agro" finds "Mulshi Agro Agency", so
        // matching ignores case.
        search("zzz");
        waitUntil(() -> rows().isEmpty());
        search("agro");
        waitUntil(() -> rows().equals(Arrays.asList("Mulshi Agro Agency / Sunil Kale")));

        // Search results are paged as well: the 30 depots arrive as 25 rows, then 5 more after
        // scrolling.
        search("depot");
        waitUntil(() -> rows().size() == 25);
        list().scrollToPosition(24);
        waitUntil(() -> rows().size() == 30);
        for (String row : rows()) {
            assertTrue(row, row.startsWith("Seeds Depot"));
        }
        // Clearing the search brings back the unfiltered first page.
        search("");
        waitUntil(() -> rows().size() == 25 && rows().get(0).startsWith("Krishi"));
    }

    @Test
    public void addsAnOutletThroughTheCascadingListsAndListsIt() {
        openDealerEnquiry(true);
        tap(R.id.tv_pin_location);
        assertTrue(screen() instanceof Fragment_Outlet_Details);
        // Size 3 means the state list has arrived: the prompt plus two states.
        waitUntil(() -> items(R.id.spinner_state_name).size() == 3);
        assertEquals(Arrays.asList("Select State", "Maharashtra", "Gujarat"), items(R.id.spinner_state_name));
        // The geocoder answer is set before the fix is fed, so that fix fills the address and
        // picks the state.
        geocoderAnswers("FC Road, Shivajinagar, Pune", "Maharashtra");
        feedLocation(18.5300, 73.8400);
        waitUntil(() -> items(R.id.spinner_dist_name).size() == 3);
        idle(1000);
        assertEquals("Maharashtra", selected(R.id.spinner_state_name));
        assertEquals("FC Road, Shivajinagar, Pune", text(R.id.et_address));
        assertEquals(Arrays.asList("Select District", "Pune", "Nashik"), items(R.id.spinner_dist_name));
        // Picking position 1, Pune, fills the taluka list during the 100 ms that select idles.
        select(R.id.spinner_dist_name, 1);
        assertEquals(Arrays.asList("Select Taluka", "Haveli", "Mulshi"), items(R.id.spinner_taluka_name));
        select(R.id.spinner_taluka_name, 1);
        type(R.id.et_outlet_name, "Green Field Agro");
        type(R.id.et_contact_person, "Rahul Shinde");
        type(R.id.et_mobile_no, "9822000044");
        type(R.id.et_remark, "New dealer");
        tap(R.id.btn_submit);
        waitForToast("Record Inserted Successfully.!");

        // The new outlet gets id 4, after the three seeded outlets.
        JsonObject added = outlet("4");
        assertEquals("1", added.get("user_id").getAsString());
        assertEquals("Green Field Agro", added.get("fld_outlet_name").getAsString());
        assertEquals("9822000044", added.get("fld_outletper_mobile").getAsString());
        assertEquals("FC Road, Shivajinagar, Pune", added.get("fld_outlet_address").getAsString());
        // The stored state, district and taluka are ids: Maharashtra, Pune and Haveli give 1, 11
        // and 111.
        assertEquals("1/11/111", added.get("fld_outlet_state").getAsString() + "/" + added.get("fld_outlet_district").getAsString()
                + "/" + added.get("fld_outlet_taluka").getAsString());
        // The fed fix of 18.5300 is stored as "18.53".
        assertEquals("18.53", added.get("fld_latitude").getAsString());
        waitUntil(() -> screen() instanceof Fragment_Pin_Location && rows().size() == 4);
        // After the insert the list reloads with four rows, and the new outlet comes first and
        // offers remarks.
        assertEquals("Green Field Agro / Rahul Shinde / remark", rows().get(0));
    }

    @Test
    public void theFormChecksItsFieldsInOrderAndRefusesAKnownMobile() {
        openDealerEnquiry(true);
        tap(R.id.tv_pin_location);
        waitUntil(() -> items(R.id.spinner_state_name).size() == 3);
        // Every submit must stop at the first failing check, so fields are filled one at a time in
        // the order the form checks them.
        submitExpecting("Please Enter Shop Name");
        type(R.id.et_outlet_name, "Second Krishi Kendra");
        submitExpecting("Please Enter Owner Name");
        type(R.id.et_contact_person, "Vijay Pawar");
        // A five-digit number fails the mobile check. The alternate number is optional: once it is
        // cleared the form moves on to the email.
        type(R.id.et_mobile_no, "98220");
        submitExpecting("Please Enter Valid Mobile No.");
        type(R.id.et_mobile_no, "9822000001");
        type(R.id.et_mobile_no2, "123");
        submitExpecting("Please Enter Valid Alternate Mobile No.");
        type(R.id.et_mobile_no2, "");
        type(R.id.et_email, "vijay@");
        submitExpecting("Please Enter Valid Email Id.!");
        type(R.id.et_email, "vijay@example.com");
        submitExpecting("Please Enter Address");
        type(R.id.et_address, "Station Road, Ahmedabad");
        submitExpecting("Please Select State");
        // Position 2 is Gujarat, whose only district is Ahmedabad with the taluka Daskroi.
        select(R.id.spinner_state_name, 2);
        waitUntil(() -> items(R.id.spinner_dist_name).equals(Arrays.asList("Select District", "Ahmedabad")));
        // The chosen state can ask for its districts more than once: let the last answer land.
        idle(1000);
        submitExpecting("Please Select District");
        select(R.id.spinner_dist_name, 1);
        assertEquals(Arrays.asList("Select Taluka", "Daskroi"), items(R.id.spinner_taluka_name));
        submitExpecting("Please Select Taluka");
        select(R.id.spinner_taluka_name, 1);
        submitExpecting("Please Enter Remark");
        type(R.id.et_remark, "Second shop");
        // The geocoder has no address for the fix that the waiting submit takes.
        DeviceGeocoder.ANSWER.clear();
        // The submit waits for a fix, so the location is fed after the tap. The number 9822000001
        // already belongs to Krishi Seva Kendra, so the server refuses the outlet and the count
        // stays at 3.
        tap(R.id.btn_submit);
        feedLocation(23.0225, 72.5714);
        waitForToast("Dealer already exits.....!");
        assertEquals(3, server.table("outlets").size());

        // Refused, offline or with the server failing, the form can be sent again.
        type(R.id.et_mobile_no, "9822000055");
        // The active network is saved and restored, so the shadow reports no connection for this
        // one submit only.
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        submitExpecting("No Internet Connection");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The maintenance flag makes the server fail the request; once it is cleared, the same
        // form is inserted as outlet 4.
        server.settings().addProperty("maintenance", true);
        tap(R.id.btn_submit);
        waitForToast("Internal Server Error, \n Please Try Again..!");
        server.settings().addProperty("maintenance", false);
        tap(R.id.btn_submit);
        waitForToast("Record Inserted Successfully.!");
        assertEquals("9822000055", outlet("4").get("fld_outletper_mobile").getAsString());
    }

    @Test
    public void editsAnOutletPrefilledAndAFixLeavesTheAddressAlone() {
        openDealerEnquiry(true);
        // The geocoder answer is set before any fix, so the test can show that the prefilled
        // address is not replaced.
        geocoderAnswers("Somewhere Else, Pune", "Maharashtra");
        tapRow(0, R.id.ll_edit);
        assertTrue(screen() instanceof Fragment_Outlet_Details);
        waitUntil(() -> items(R.id.spinner_taluka_name).size() == 3 && selected(R.id.spinner_taluka_name).equals("Haveli"));
        // The prefilled state can ask for its districts more than once: let the last answer land.
        idle(1000);
        assertEquals("Haveli", selected(R.id.spinner_taluka_name));
        assertEquals("Maharashtra / Pune", selected(R.id.spinner_state_name) + " / " + selected(R.id.spinner_dist_name));
        assertEquals("Krishi Seva Kendra", text(R.id.et_outlet_name));
        assertEquals("Vijay Pawar", text(R.id.et_contact_person));
        assertEquals("9822000001", text(R.id.et_mobile_no));
        assertEquals("ksk@example.com", text(R.id.et_email));
        assertEquals("27AAAPL1234C1Z5", text(R.id.etGstNo));
        assertEquals("Regular buyer", text(R.id.et_remark));
        // A new fix arrives with an answer ready, yet the address keeps the value loaded from the
        // server.
        feedLocation(18.5205, 73.8568);
        assertEquals("Shivaji Road, Pune", text(R.id.et_address));

        type(R.id.et_contact_person, "Ajay Pawar");
        type(R.id.et_address, "Shivaji Road, Pune 411005");
        // Position 2 of the taluka list is Mulshi, stored as 112.
        select(R.id.spinner_taluka_name, 2);
        tap(R.id.btn_submit);
        waitForToast("Record Updated Successfully.!");
        // The update carries no fix: the punch stays the last pin, and the route goes with it.
        assertEquals(18.5204f, home.getSharedPreferences("LORRETRA", 0).getFloat("lastLatitude", 0), 0);
        JsonArray route = server.table("route_points");
        assertEquals("18.5205", route.get(route.size() - 1).getAsJsonObject().get("latitude").getAsString());
        JsonObject edited = outlet("1");
        assertEquals("Ajay Pawar", edited.get("fld_outlet_person").getAsString());
        assertEquals("Shivaji Road, Pune 411005", edited.get("fld_outlet_address").getAsString());
        assertEquals("112", edited.get("fld_outlet_taluka").getAsString());
        // The stored latitude, 18.5210, differs from both fixes fed in this test, so the edit does
        // not overwrite it.
        assertEquals("18.5210", edited.get("fld_latitude").getAsString());
        waitUntil(() -> screen() instanceof Fragment_Pin_Location && rows().size() == 3);
        assertEquals("Krishi Seva Kendra / Ajay Pawar / remark", rows().get(0));
    }

    @Test
    public void showsAnOutletsRemarksAndAddsOneAfterAFix() {
        // The seeded remark is by user 3, so the history shows that employee's name, and the date
        // 2024-03-05 appears as 05-03-2024 with the time on its own line.
        JsonObject earlier = new JsonObject();
        earlier.addProperty("outlet_id", "1");
        earlier.addProperty("user_id", "3");
        earlier.addProperty("remark", "Asked for a price list");
        earlier.addProperty("date", "2024-03-05");
        earlier.addProperty("time", "10:15:00");
        server.table("outlet_remarks").add(earlier);
        openDealerEnquiry(true);
        tapRow(0, R.id.ll_add_remark);
        assertTrue(screen() instanceof Fragment_Add_Remark);
        waitUntil(() -> remarks().size() == 1);
        assertEquals("Anil Deshmukh | 05-03-2024\n10:15:00 | Asked for a price list", remarks().get(0));
        // An empty remark is refused before any fix is sought.
        submitExpecting("Please Enter Remark..!");

        type(R.id.et_remark, "Ordered 20 drip kits");
        // Refused once, while the server has lost the outlet, the remark can be sent again.
        JsonObject outlet = outlet("1");
        // Removing outlet 1 makes the server fail the remark; the outlet is put back so the second
        // submit succeeds.
        server.table("outlets").remove(outlet);
        tap(R.id.btn_submit);
        feedLocation(18.5204, 73.8567);
        waitForToast("Internal Server Error, \n Please Try Again..!");
        server.table("outlets").add(outlet);
        tap(R.id.btn_submit);
        // The remark waits for a fresh fix: the earlier one is only the fallback, after 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        feedLocation(18.5206, 73.8569);
        waitForToast("Record Submitted Successfully.!");
        // Index 1 is the new remark, after the seeded one.
        JsonObject added = server.table("outlet_remarks").get(1).getAsJsonObject();
        // User 1 is the logged-in user, and 18.5206 is the fresh fix rather than the earlier
        // 18.5204.
        assertEquals("1/1/Ordered 20 drip kits/18.5206", added.get("outlet_id").getAsString() + "/" + added.get("user_id").getAsString()
                + "/" + added.get("remark").getAsString() + "/" + added.get("latitude").getAsString());
        waitUntil(() -> screen() instanceof Fragment_Pin_Location && list().getAdapter().getItemCount() == 3);
        tapRow(0, R.id.ll_add_remark);
        waitUntil(() -> remarks().size() == 2);
        // The newest remark is listed first.
        assertTrue(remarks().get(0), remarks().get(0).startsWith("Ramesh Patil | "));
        assertTrue(remarks().get(0), remarks().get(0).endsWith(" | Ordered 20 drip kits"));
    }

    @Test
    public void offersAPunchInAndThenOpensTheForm() {
        openDealerEnquiry(false);
        tap(R.id.tv_pin_location);
        assertEquals("Currently you don't have done IN Punch, Do it Now?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The punch waits for a fresh fix: the earlier one is only the fallback, after 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        feedLocation(18.5212, 73.8570);
        waitForToast("You are punched in successfully...!");
        // The punch is the first attendance row: user 1, status 1, at the fresh fix 18.5212.
        JsonObject punch = server.table("attendance").get(0).getAsJsonObject();
        assertEquals("1/1/18.5212", punch.get("user_id").getAsString() + "/" + punch.get("in_out_status").getAsString()
                + "/" + punch.get("latitude").getAsString());
        assertEquals("OUT PUNCH", text(R.id.tv_in_out));
        tap(R.id.tv_pin_location);
        assertTrue(screen() instanceof Fragment_Outlet_Details);
    }

    @Test
    public void withoutAFixTheListOnlyAsksForTheLocation() {
        // No location is fed after login, so the screen has no fix to work with.
        logIn("ramesh", "ramesh@123");
        tap(R.id.tr_dealer_enquiry);
        assertEquals("Unable to get Current Location.!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Every shown dialog is checked, so no progress dialog is left showing behind the location
        // alert.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    /** The remark history as shown: who | when | what. */
    private List<String> remarks() {
        RecyclerView history = home.findViewById(R.id.rv_remark);
        RecyclerView.Adapter adapter = history.getAdapter();
        List<String> rows = new ArrayList<>();
        // Checking the adapter for null gives an empty list until the history has been set, which
        // is what waitUntil polls on.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(history, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            rows.add(((TextView) row.itemView.findViewById(R.id.tv_emp_name)).getText() + " | "
                    + ((TextView) row.itemView.findViewById(R.id.tv_date)).getText() + " | "
                    + ((TextView) row.itemView.findViewById(R.id.tv_remark)).getText());
        }
        return rows;
    }
}
