package com.lorretra;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.making.activity.Act_Home;
import com.lorretra.stub.CrmServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of starting the app, with Robolectric as the device: it starts the CRM stand-in,
 * points the app's server settings at it, launches Act_Home as the launcher would, writes a
 * picture of the screen to target/start-screen.png and prints the texts the screen shows. Kept
 * out of the test run; README: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        CrmServer server = CrmServer.start();
        // Set before the activity is built, so its first requests go to the local CrmServer.
        Class_Global.Base_Url = server.baseUrl();
        Class_Global.IMAGE_URL = server.imageUrl();
        // A device starts the app's content providers with it; Picasso takes its context from one.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.lorretra.com.squareup.picasso").close();
        System.out.println("CRM stand-in: " + server.baseUrl());
        Act_Home home = Robolectric.buildActivity(Act_Home.class).setup().get();
        // Gives the server's answers real time to arrive; idle then runs the callbacks they posted
        // on the main looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = home.getWindow().getDecorView();
        // The decor view is laid out by setup(); a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        printTexts(screen);
        server.stop();
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so its texts are skipped too; empty texts are not
        // printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
