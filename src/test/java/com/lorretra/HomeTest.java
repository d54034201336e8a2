/*
 * Robolectric tests of the home activity before login and after a long pause. A fresh Act_Home
 * shows only the public drawer rows, and its banner opens the About Us fragment. Resuming after a
 * pause time recorded a day earlier makes the activity start Act_Home again. The pause test sets
 * static fields of Act_Home and Class_Global, which persist across tests in the same process, and
 * resets the pause status at the end.
 */
package com.lorretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorretra.making.activity.Act_Home;
import com.lorretra.making.fragment.Fragment_About_US;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startsLoggedOutWithPublicRowsAndBannerOpensAboutUs() {
        // setup runs create, start and resume, so the layout is inflated and shown.
        Act_Home home = Robolectric.buildActivity(Act_Home.class).setup().get();

        assertEquals("LOGIN", ((TextView) home.findViewById(R.id.tv_login)).getText().toString());
        for (int row : new int[]{R.id.tr_home, R.id.tr_products, R.id.tr_gallery, R.id.tr_notifications,
                R.id.tr_about_us, R.id.tr_contactus, R.id.tr_login}) {
            assertEquals(View.VISIBLE, home.findViewById(row).getVisibility());
        }
        // Rows for signed-in work stay hidden until a login.
        for (int row : new int[]{R.id.tr_dealer_enquiry, R.id.tr_farmer, R.id.tr_in_out, R.id.trSalesOrder,
                R.id.tr_expenses_master, R.id.tr_expenses_list, R.id.trTargetAchievement, R.id.trOrderHistory}) {
            assertEquals(View.GONE, home.findViewById(row).getVisibility());
        }

        home.findViewById(R.id.llContinueReading).performClick();
        // The fragment transaction runs on the main looper, so queued work is run before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_About_US);
        assertEquals("About Us", ((TextView) home.findViewById(R.id.tv_logo)).getText().toString());
    }

    @Test
    public void resumedADayAfterThePauseItReturnsToTheHomeScreen() {
        ActivityController<Act_Home> controller = Robolectric.buildActivity(Act_Home.class).setup();
        // A 25-minute limit; the pause time set below is a whole day old, far past it.
        Act_Home.screenRefreshMinutes = 25;
        controller.pause();
        // The pause was at this time of day, yesterday.
        Class_Global.strPauseTime = new SimpleDateFormat("dd MM yyyy, HH:mm a").format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L));
        // On resume the stored pause time is compared with now, and a gap past
        // screenRefreshMinutes starts a new Act_Home.
        controller.resume();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Act_Home.class.getName(), next.getComponent().getClassName());
        // Resets the static pause status so that later tests in the same process do not begin in
        // this test's paused state.
        Class_Global.strPausestatusIs = "No";
    }
}
