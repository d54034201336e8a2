/*
 * Drives login, logout and attendance punches on the home activity through its drawer, using the
 * helpers inherited from AppTest, and checks both the screen and the rows the test server stores.
 * A punch test logs in, taps the in/out row, confirms the dialog and then feeds a location
 * reading, because the punch request goes out only once a reading arrives. The newest punch is
 * then the last element of the server's "attendance" table. After a success toast, several tests
 * call followRestart and read the drawer again. Shared preferences under "LORRETRA" are edited
 * directly to set up a punch from an earlier day or a user id the server refuses.
 */
package com.lorretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorretra.making.activity.Act_Home;
import com.lorretra.utils.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class AttendanceTest extends AppTest {

    /**
     * Returns the newest punch, which is the last element of the JSON array. If nothing was
     * recorded, the index is -1 and get throws.
     */
    private JsonObject lastPunch() {
        return server.table("attendance").get(server.table("attendance").size() - 1).getAsJsonObject();
    }

    @Test
    public void logsInFromTheDrawer() {
        // After login the drawer switches the login row to LOGOUT, shows the user's name and
        // reveals the farmer and in/out rows. With no open punch, the in/out label offers IN
        // PUNCH.
        logIn("ramesh", "ramesh@123");
        assertEquals("LOGOUT", text(R.id.tv_login));
        assertEquals("Ramesh Patil", text(R.id.tv_navUserName));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tr_farmer).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tr_in_out).getVisibility());
        assertEquals("IN PUNCH", text(R.id.tv_in_out));
    }

    @Test
    public void loginRefusesWrongPasswordEmptyNameAndDeactivatedUser() {
        // All three refusals are checked in turn on the same open form. Each waitForToast needs
        // its own message, so the empty name has to be rejected before the wrong password, and the
        // wrong password before the account the server reports as not activated.
        launch();
        tap(R.id.tr_login);
        type(R.id.et_username, "");
        tap(R.id.btn_sign_up);
        waitForToast("Please Enter Username");
        type(R.id.et_username, "ramesh");
        type(R.id.et_password, "wrong");
        tap(R.id.btn_sign_up);
        waitForToast("Invalid Username or password..!!");
        type(R.id.et_username, "suresh");
        type(R.id.et_password, "suresh@123");
        tap(R.id.btn_sign_up);
        waitForToast("Account Activation is required by Admin.!!");
    }

    @Test
    public void aLoginAnsweredAfterTheScreenTurnedIsLeftAndSigningInAgainWorks() {
        // Builds the activity directly rather than through launch(), so that the controller is at
        // hand for turnWhileLoading to recreate the screen while the sign-in request is still
        // pending.
        ActivityController<Act_Home> screen = Robolectric.buildActivity(Act_Home.class).setup();
        home = screen.get();
        tap(R.id.tr_login);
        type(R.id.et_username, "ramesh");
        type(R.id.et_password, "ramesh@123");
        // The first sign-in's answer arrives after the turn. The test then signs in again on the
        // new screen and expects that attempt to succeed.
        turnWhileLoading(screen, R.id.btn_sign_up);
        tap(R.id.btn_sign_up);
        followRestart();
        assertEquals("LOGOUT", text(R.id.tv_login));
    }

    @Test
    public void logsOut() {
        logIn("ramesh", "ramesh@123");
        tap(R.id.tr_login);
        // Tapping the login row while logged in asks for confirmation before logging out; the
        // positive button confirms it.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        followRestart();
        assertEquals("LOGIN", text(R.id.tv_login));
        // Logout has to remove these keys. Blanking them would still fail these contains checks.
        assertFalse(home.getSharedPreferences("LORRETRA", 0).contains("user_id"));
        assertFalse(home.getSharedPreferences("LORRETRA", 0).contains("is_login"));
    }

    @Test
    public void punchesInAndOutWithTheFix() {
        logIn("ramesh", "ramesh@123");
        // This first reading is taken before the punch is tapped and serves only as the fallback.
        feedLocation(18.5000, 73.8000);
        tap(R.id.tr_in_out);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The punch waits for a fresh fix: the earlier one is only the fallback, after 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The recorded latitude of 18.5204 proves that the punch used this later reading and not
        // the one fed before the tap.
        feedLocation(18.5204, 73.8567);
        waitForToast("You are punched in successfully...!");
        // Status "1" marks a punch in, "2" a punch out and "3" a pin. A punch in also uploads
        // route points.
        assertEquals("1", lastPunch().get("in_out_status").getAsString());
        assertEquals("18.5204", lastPunch().get("latitude").getAsString());
        assertTrue(server.table("route_points").size() > 0);
        followRestart();
        // Only after followRestart does the drawer label flip to OUT PUNCH.
        assertEquals("OUT PUNCH", text(R.id.tv_in_out));

        tap(R.id.tr_in_out);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // For the punch out, the reading is fed straight after confirming, with no wait in
        // between.
        feedLocation(18.5206, 73.8569);
        waitForToast("You are punched out successfully...!");
        assertEquals("2", lastPunch().get("in_out_status").getAsString());
        followRestart();
        assertEquals("IN PUNCH", text(R.id.tv_in_out));
    }

    @Test
    public void pinsTheLocationWithARemark() {
        logIn("ramesh", "ramesh@123");
        tap(R.id.tr_in_out);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        feedLocation(18.5204, 73.8567);
        waitForToast("You are punched in successfully...!");
        followRestart();

        // The pin row is used only after a successful punch in.
        tap(R.id.ivPinLocation);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        ((TextView) Act_Home.popup_dialog.findViewById(R.id.etRemark)).setText("Met the dealer");
        Act_Home.popup_dialog.findViewById(R.id.btnSubmit).performClick();
        feedLocation(18.5206, 73.8569);
        // A pin also waits for a location reading. The toast contains two spaces and has to match
        // exactly.
        waitForToast("Pin  Successfully...!");
        assertEquals("3", lastPunch().get("in_out_status").getAsString());
        assertEquals("Met the dealer", lastPunch().get("pinRemark").getAsString());
    }

    @Test
    public void startUpLoadsTheRefreshSettingAndSendsTheDeviceInfo() {
        // The setting is placed on the server before login, so the start-up load reads 25 into the
        // static Act_Home.screenRefreshMinutes.
        server.settings().addProperty("screenRefreshMinutes", 25);
        logIn("ramesh", "ramesh@123");
        // Both the setting and the device-info upload arrive asynchronously, so the test waits
        // until both hold. The device info is stored under the logged-in user's id, "1".
        waitUntil(() -> Act_Home.screenRefreshMinutes == 25 && server.table("mobile_info").size() > 0);
        assertEquals("1", server.table("mobile_info").get(0).getAsJsonObject().get("user_id").getAsString());
    }

    @Test
    public void aPunchInFromAnEarlierDayIsOverAndTheNextPunchIsIn() {
        logIn("ramesh", "ramesh@123");
        // Marks the user as punched in on a past day. commit() writes synchronously, so the
        // following launch() reads the new values.
        home.getSharedPreferences("LORRETRA", 0).edit().putBoolean("isAttend", true).putString("attend_date", "01-01-2020").commit();
        launch();
        // A punch in whose attend_date is not today counts as over. The label offers IN PUNCH
        // again, the pin layout is hidden, and the next punch is recorded as a punch in.
        assertEquals("IN PUNCH", text(R.id.tv_in_out));
        assertEquals(View.GONE, home.findViewById(R.id.pinLayout).getVisibility());
        tap(R.id.tr_in_out);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        feedLocation(18.5204, 73.8567);
        waitForToast("You are punched in successfully...!");
        assertEquals("1", lastPunch().get("in_out_status").getAsString());
    }

    @Test
    public void theRouteIsKeptUntilTheServerAcceptsIt() {
        logIn("ramesh", "ramesh@123");
        // The server refuses user id "99", so this punch fails and the stored route must not be
        // discarded.
        home.getSharedPreferences("LORRETRA", 0).edit().putString("user_id", "99").commit();
        launch();
        feedLocation(18.5204, 73.8567);
        Utilities route = new Utilities(home);
        String history = route.getLocationRouteHistory();
        // Each reading is appended to the stored route history as "latitude,longitude," followed
        // by the rest of the entry.
        assertTrue(history.startsWith("18.5204,73.8567,"));
        tap(R.id.tr_in_out);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        feedLocation(18.5204, 73.8567);
        waitForToast("Internal Server Error, \n Please Try Again..!");
        // After the failed punch the history still starts with the earlier points. It may have
        // grown, but nothing was dropped.
        assertTrue(route.getLocationRouteHistory().startsWith(history));

        // With the real user restored, the next punch succeeds and uploads the kept route. Its
        // first point is the first reading fed, and the local history is emptied.
        home.getSharedPreferences("LORRETRA", 0).edit().putString("user_id", "1").commit();
        launch();
        tap(R.id.tr_in_out);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        feedLocation(18.5205, 73.8568);
        waitForToast("You are punched in successfully...!");
        assertEquals("18.5204", server.table("route_points").get(0).getAsJsonObject().get("latitude").getAsString());
        assertEquals("", route.getLocationRouteHistory());
    }
}
