package com.lorretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorretra.making.activity.Act_Home;
import com.lorretra.stub.CrmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its host does, against the CRM stand-in on a loopback port: the URLs are pointed
 * at it, the location permissions granted, and the helpers below act as the user and the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.DeviceGeocoder.class)
public abstract class AppTest {

    /** The device's geocoder: every Geocoder the app makes answers with this address, else none. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * One static list shared by every Geocoder. startServer clears it, so a test gets no
         * address until it calls geocoderAnswers.
         */
        static final List<Address> ANSWER = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns the shared list itself, whatever the coordinates or maxResults.
            return ANSWER;
        }
    }

    /**
     * Replaces any earlier answer, so exactly one address is returned.
     */
    protected void geocoderAnswers(String line, String state) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        address.setAdminArea(state);
        DeviceGeocoder.ANSWER.clear();
        DeviceGeocoder.ANSWER.add(address);
    }

    protected CrmServer server;
    protected Act_Home home;

    @Before
    public void startServer() throws IOException {
        server = CrmServer.start();
        // Each test is a fresh start of the app, with no pause remembered from an earlier one.
        Class_Global.strPausestatusIs = "No";
        DeviceGeocoder.ANSWER.clear();
        // Set before any launch, since the app reads these fields whenever it calls the server.
        Class_Global.Base_Url = server.baseUrl();
        Class_Global.IMAGE_URL = server.imageUrl();
        // Granted before launch so the app's permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A device starts the app's content providers with it; Picasso takes its context from one.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.lorretra.com.squareup.picasso").close();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Act_Home launch() {
        // setup() takes the activity through create, start and resume. idle() then runs everything
        // those steps posted.
        home = Robolectric.buildActivity(Act_Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Runs the main thread, its clock moving, until done holds; fails after ten seconds. */
    protected void waitUntil(BooleanSupplier done) {
        // Uses the wall clock rather than the looper's, because server answers arrive on real
        // threads.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out");
            }
            try {
                // The real sleep lets server and network threads progress. idleFor then runs what
                // they posted and moves the looper clock forward 50 ms.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Taps a view and turns the device while what it started loads, before its answer comes. */
    protected void turnWhileLoading(ActivityController<Act_Home> screen, int viewId) {
        // The loading dialog is taken to be the first dialog that differs from this one.
        Dialog before = ShadowDialog.getLatestDialog();
        home.findViewById(viewId).performClick();
        // Runs one task at a time so the turn happens before the answer is handled. Running 1000
        // tasks without a new dialog fails the test.
        for (int task = 0; ShadowDialog.getLatestDialog() == before; task++) {
            assertTrue(task < 1000);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Dialog loading = ShadowDialog.getLatestDialog();
        // recreate() rebuilds the activity as a rotation does. From here, home points at the new
        // instance.
        home = screen.recreate().get();
        // Passes once the old loading dialog is closed, whichever instance closes it.
        waitUntil(() -> !loading.isShowing());
    }

    /** Waits for the screen to restart Act_Home and goes on in the new one. */
    protected Act_Home followRestart() {
        // Only peeks, so the get that follows takes that same intent.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        // Any other started screen fails the test.
        assertEquals(Act_Home.class.getName(), next.getComponent().getClassName());
        // The new activity is built from the restart intent, extras included.
        home = Robolectric.buildActivity(Act_Home.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The screen shown in the home screen's content frame. */
    protected Fragment screen() {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected String text(int viewId) {
        return ((TextView) home.findViewById(viewId)).getText().toString();
    }

    /**
     * idle() runs any work the selection posted.
     */
    protected void select(int spinnerId, int position) {
        ((Spinner) home.findViewById(spinnerId)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void tap(int viewId) {
        home.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text only. Text watchers run now, but nothing posted runs until the next idle.
     */
    protected void type(int viewId, String text) {
        ((EditText) home.findViewById(viewId)).setText(text);
    }

    protected void waitForToast(String text) {
        // Matches only the latest toast, so an earlier toast with this text does not count.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Presses a button of the alert dialog shown last. */
    protected void answerDialog(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails the test if no alert dialog has been shown.
        assertNotNull(dialog);
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's GPS reports a fix. */
    protected void feedLocation(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // A 5 m accuracy is within any radius of 5 m or more, so a waiting flow sends this fix at
        // once.
        fix.setAccuracy(5);
        // Stamped with the current time, so it is newer than any last-known fix.
        fix.setTime(System.currentTimeMillis());
        // The realtime stamp is set too, so the fix carries both timestamps a device fix has.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Reaches listeners registered for the GPS provider. idle() then runs their callbacks.
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the drawer's LOGIN row and goes on in the home screen it opens. */
    protected Act_Home logIn(String username, String password) {
        // Launches only if the test has not done so already, so an existing screen is kept.
        if (home == null) {
            launch();
        }
        tap(R.id.tr_login);
        type(R.id.et_username, username);
        type(R.id.et_password, password);
        tap(R.id.btn_sign_up);
        // Logging in restarts Act_Home, so the test goes on in the new activity.
        return followRestart();
    }
}
