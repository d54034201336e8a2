/*
 * Walks the catalogue screens opened from the drawer (products, the gallery tabs, notifications,
 * About Us and Contact Us) and checks their share buttons. It verifies the list texts, the
 * pictures shown and the intents started. Lists fill asynchronously, so rows() polls until a
 * RecyclerView has the expected number of bound rows before any text is read; onScreen and row
 * look views up inside the fragment returned by screen(). Pictures are compared by the colour of
 * the centre pixel, which ties a large or full-screen image to the thumbnail it matches.
 * GraphicsMode NATIVE gives bitmaps real pixels to sample. Each test edits the server's tables
 * first to get empty, changed or single-item replies.
 */
package com.lorretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorretra.making.activity.Act_Home;
import com.lorretra.making.fragment.Fragment_FullScreenViewActivity;
import com.lorretra.making.fragment.Fragment_Product_New;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Products, gallery, notifications, About Us, Contact Us and the share buttons, as a user meets them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogTest extends AppTest {

    /**
     * Searches only the current fragment's root view. An id that exists both in the activity and
     * in the fragment, such as imgShare, therefore resolves to the fragment's copy. The cast to T
     * is unchecked, so a wrong type fails at the caller.
     */
    private <T extends View> T onScreen(int viewId) {
        return screen().getView().findViewById(viewId);
    }

    private String title() {
        // Reads the title the activity shows in tv_logo, which changes with each drawer screen.
        return ((TextView) home.findViewById(R.id.tv_logo)).getText().toString();
    }

    /** The text of every row of a list, waiting until it shows count rows. */
    private List<String> rows(int listId, int textId, int count) {
        // Waits until four things hold: the list is visible, its adapter is set, the adapter
        // reports exactly count items, and the last position has a view holder. Together these
        // mean every row asked for is bound, so row() will not return a missing holder.
        waitUntil(() -> {
            RecyclerView list = onScreen(listId);
            return list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() == count
                    && list.findViewHolderForAdapterPosition(count - 1) != null;
        });
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            texts.add(((TextView) row(listId, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private View row(int listId, int position) {
        // Throws NullPointerException if the position has no view holder yet. Callers use it only
        // after rows() or another wait has made sure the holder exists.
        return ((RecyclerView) onScreen(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The colour in the middle of the picture an image view shows (the stand-in's pictures are plain). */
    private static int colour(ImageView image) {
        Drawable drawable = image.getDrawable();
        // A view that shows nothing yet, or a drawable that is not a bitmap, reads as 0. Two such
        // views therefore compare equal.
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Samples the centre pixel. For a 200 by 100 bitmap that is the pixel at (100, 50).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Waits until the picture shows what same shows, which differs from what other shows. */
    private void waitForPicture(ImageView picture, ImageView same, ImageView other) {
        // The second condition keeps the wait going while both thumbnails still read as 0. Without
        // it, two unloaded images would match and pass trivially.
        waitUntil(() -> colour(picture) == colour(same) && colour(same) != colour(other));
    }

    /**
     * Collects depth first the text of every visible TextView under view, descending into nested
     * groups. Buttons extend TextView, so their labels are included. into is returned so a call
     * can build and return the list at once.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    private String sharedText(View shareButton) {
        shareButton.performClick();
        // getNextStartedActivity consumes the intent it returns, so each call sees only the
        // chooser started by its own click.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a plain-text ACTION_SEND intent, and the shared text is that inner
        // intent's EXTRA_TEXT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void productsShowTheChosenProductAndItsPictureFullScreen() {
        launch();
        tap(R.id.tr_products);
        // Products first lists the three categories from the server's catalog_categories table.
        assertEquals(Arrays.asList("Drip Irrigation", "Sprinklers", "Crop Nutrition"), rows(R.id.rv_category, R.id.tv_category_name, 3));
        assertEquals("Products", title());

        row(R.id.rv_category, 0).performClick();
        // Idling the main looper runs the pending fragment transaction, so screen() returns the
        // new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof Fragment_Product_New);
        assertEquals(Arrays.asList("Inline Drip Lateral", "Online Dripper", "Screen Filter"),
                rows(R.id.recyclerViewProducts, R.id.tv_product_name, 3));
        TextView name = onScreen(R.id.tvProductName);
        // The details area starts on the first product in the list.
        assertEquals("Inline Drip Lateral", name.getText().toString());

        ImageView first = row(R.id.recyclerViewProducts, 0).findViewById(R.id.iv_product);
        ImageView second = row(R.id.recyclerViewProducts, 1).findViewById(R.id.iv_product);
        // Tapping a row switches the name, the description and the large picture to that product.
        row(R.id.recyclerViewProducts, 1).performClick();
        assertEquals("Online Dripper", name.getText().toString());
        WebView description = onScreen(R.id.webProductDescription);
        // The description is loaded into the WebView as HTML data, so it is read back through
        // getLastLoadData.
        assertEquals("<p>Pressure compensating dripper for orchards.</p>", shadowOf(description).getLastLoadData().data);
        ImageView picture = onScreen(R.id.imgProduct);
        // The large picture has to match the second thumbnail and differ from the first, which
        // proves it changed with the selection.
        waitForPicture(picture, second, first);

        // Tapping the large picture opens the full-screen fragment, and that fragment shows the
        // same picture.
        picture.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof Fragment_FullScreenViewActivity);
        waitForPicture(onScreen(R.id.imgDisplay), second, first);
    }

    @Test
    public void galleryTabsListTheirOwnItemsAndAnImageOpensFullScreen() {
        // The video is stored as a short share link.
        server.table("gallery").get(2).getAsJsonObject().addProperty("fld_gallery_path", "https://youtu.be/dripsetup01");
        launch();
        tap(R.id.tr_gallery);
        // The Images tab is selected first and lists only the image entries.
        assertEquals(Arrays.asList("Drip on grapes, Niphad", "Farmer meet, Mulshi"), rows(R.id.rvGallery, R.id.tvTitle, 2));
        assertEquals("Gallery", title());

        tap(R.id.tvVideo);
        // Video rows use their own title view, tvVideoTitle, instead of tvTitle.
        assertEquals(Arrays.asList("Setting up a drip kit"), rows(R.id.rvGallery, R.id.tvVideoTitle, 1));
        row(R.id.rvGallery, 0).findViewById(R.id.iv_play_video).performClick();
        // The play button passes the stored link unchanged as EXTRA_TEXT of the intent it starts.
        assertEquals("https://youtu.be/dripsetup01", shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        tap(R.id.tvCertificate);
        // The video tab also lists one row: wait for the certificates' reply.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Certificate rows reuse tvTitle and also fill tvDescription.
        assertEquals(Arrays.asList("ISO 9001:2015"), rows(R.id.rvGallery, R.id.tvTitle, 1));
        assertEquals("Quality management for the making of drip laterals",
                ((TextView) row(R.id.rvGallery, 0).findViewById(R.id.tvDescription)).getText().toString());

        tap(R.id.tvImages);
        // Waits for the image rows again before reading their views.
        rows(R.id.rvGallery, R.id.tvTitle, 2);
        ImageView first = row(R.id.rvGallery, 0).findViewById(R.id.ivGalleryImage);
        ImageView second = row(R.id.rvGallery, 1).findViewById(R.id.ivGalleryImage);
        // Waits until the two thumbnails show different colours, so that the full-screen
        // comparison can tell them apart.
        waitUntil(() -> colour(first) != colour(second));
        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof Fragment_FullScreenViewActivity);
        waitForPicture(onScreen(R.id.imgDisplay), second, first);
    }

    @Test
    public void notificationsAreEveryonesAndWhenLoggedInTheUsersOwn() {
        launch();
        tap(R.id.tr_notifications);
        // While logged out, only the notification addressed to everyone is listed.
        assertEquals(Arrays.asList("Kharif offer"), rows(R.id.recyclerView, R.id.tv_noti_title, 1));
        assertEquals("Notification", title());
        assertEquals("10% off on drip kits till 30 June.", ((TextView) row(R.id.recyclerView, 0).findViewById(R.id.tv_noti)).getText().toString());
        // The date is shown as the server sends it.
        assertEquals("2024-06-01 10:00 AM", ((TextView) row(R.id.recyclerView, 0).findViewById(R.id.tv_noti_date)).getText().toString());

        logIn("ramesh", "ramesh@123");
        tap(R.id.tr_notifications);
        // After login the user's own notification follows the general one.
        assertEquals(Arrays.asList("Kharif offer", "Monthly target"), rows(R.id.recyclerView, R.id.tv_noti_title, 2));
    }

    @Test
    public void notificationsAnsweredAfterTheScreenTurnedShowOnTheNewScreenOnly() {
        // Empties the notifications table before the activity exists, so the reply carries no
        // rows.
        while (server.table("notifications").size() > 0) {
            server.table("notifications").remove(0);
        }
        ActivityController<Act_Home> screen = Robolectric.buildActivity(Act_Home.class).setup();
        home = screen.get();
        // The empty reply arrives after the screen is recreated. The toast and the no-records text
        // have to appear on the new screen.
        turnWhileLoading(screen, R.id.tr_notifications);
        waitForToast("No notifications found..!");
        assertTrue(((View) onScreen(R.id.tvNoRecords)).isShown());
    }

    @Test
    public void emptyListsSaySoOnScreen() {
        while (server.table("notifications").size() > 0) {
            server.table("notifications").remove(0);
        }
        launch();
        tap(R.id.tr_notifications);
        waitForToast("No notifications found..!");
        assertTrue(((View) onScreen(R.id.tvNoRecords)).isShown());
        // The list view is hidden while the placeholder text is shown.
        assertFalse(((View) onScreen(R.id.recyclerView)).isShown());

        // Removes the certificate rows from the end backwards, so that each removal does not shift
        // the indices still to be visited.
        for (int i = server.table("gallery").size() - 1; i >= 0; i--) {
            if (server.table("gallery").get(i).getAsJsonObject().get("fld_gallery_type").getAsString().equals("CERTIFICATES")) {
                server.table("gallery").remove(i);
            }
        }
        tap(R.id.tr_gallery);
        // Waits for the Images tab to load first, so the reply awaited next belongs to the
        // Certificates tab.
        rows(R.id.rvGallery, R.id.tvTitle, 2);
        tap(R.id.tvCertificate);
        // The gallery's empty message differs from the one notifications use.
        waitForToast("No Match Record Found");
        assertTrue(((View) onScreen(R.id.tvNoRecordsFound)).isShown());
        assertFalse(((View) onScreen(R.id.rvGallery)).isShown());
    }

    @Test
    public void productsAndGalleryUseTheStoredCopyOnTheNextVisit() {
        // A reply that is empty, or no list at all, is not stored: the next visit asks again.
        JsonArray categories = server.table("catalog_categories").deepCopy();
        while (server.table("catalog_categories").size() > 0) {
            server.table("catalog_categories").remove(0);
        }
        launch();
        tap(R.id.tr_products);
        // The empty reply is not stored. The categories restored below are fetched on the next
        // visit.
        waitForToast("No Match Record Found");
        server.table("catalog_categories").addAll(categories);
        tap(R.id.tr_gallery);
        rows(R.id.rvGallery, R.id.tvTitle, 2);
        // Once, the Video tab's reply is a page that is no list (here one of the server's pictures).
        Class_Global.Base_Url = server.imageUrl() + "gallery/grape%20farm.jpg?";
        tap(R.id.tvVideo);
        // A reply that cannot be read as a list shows tvNoRecordsFound and hides the list.
        waitUntil(() -> ((View) onScreen(R.id.tvNoRecordsFound)).isShown());
        assertFalse(((View) onScreen(R.id.rvGallery)).isShown());
        // Base_Url is static. Restoring it makes later requests reach the real endpoints, and the
        // second tap receives the video list.
        Class_Global.Base_Url = server.baseUrl();
        tap(R.id.tvVideo);
        rows(R.id.rvGallery, R.id.tvVideoTitle, 1);

        tap(R.id.tr_products);
        // These second visits read back the lists stored on the first successful loads.
        rows(R.id.rv_category, R.id.tv_category_name, 3);
        tap(R.id.tr_gallery);
        rows(R.id.rvGallery, R.id.tvTitle, 2);

        // Changes the server after storing: it adds a fourth category and renames the first
        // gallery item.
        JsonObject category = new JsonObject();
        category.addProperty("fld_category_id", "4");
        category.addProperty("fld_category_name", "Pipes");
        category.addProperty("fld_category_path", "");
        server.table("catalog_categories").add(category);
        server.table("gallery").get(0).getAsJsonObject().addProperty("fld_gallery_title", "Renamed");

        tap(R.id.tr_products);
        // The old three categories and the old title still show, which proves the stored copies
        // are used and no fresh reply is.
        assertEquals(Arrays.asList("Drip Irrigation", "Sprinklers", "Crop Nutrition"), rows(R.id.rv_category, R.id.tv_category_name, 3));
        tap(R.id.tr_gallery);
        assertEquals(Arrays.asList("Drip on grapes, Niphad", "Farmer meet, Mulshi"), rows(R.id.rvGallery, R.id.tvTitle, 2));
        tap(R.id.tvVideo);
        assertEquals(Arrays.asList("Setting up a drip kit"), rows(R.id.rvGallery, R.id.tvVideoTitle, 1));
        // The video list is kept in shared preferences under "video".
        assertTrue(home.getSharedPreferences("LORRETRA", 0).getString("video", "").contains("Setting up a drip kit"));
    }

    @Test
    public void aSingleCategoryReplyAfterTheUserLeftTheApp() {
        // Leaves a single category. As the end of the test shows, such a reply goes straight to
        // that category's products.
        while (server.table("catalog_categories").size() > 1) {
            server.table("catalog_categories").remove(1);
        }
        // The user taps Products and leaves the app at once; the screen is closed before the
        // reply comes.
        ActivityController<Act_Home> closed = Robolectric.buildActivity(Act_Home.class).setup();
        closed.get().findViewById(R.id.tr_products).performClick();
        closed.pause().stop().destroy();
        // This is the progress dialog of the request made by the destroyed screen. Waiting for it
        // to close shows that the reply was handled.
        Dialog first = ShadowDialog.getLatestDialog();
        waitUntil(() -> !first.isShowing());

        // Again, and this time the reply comes while the app is in the background.
        ActivityController<Act_Home> controller = Robolectric.buildActivity(Act_Home.class).setup();
        home = controller.get();
        // Lets the new activity finish starting before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.tr_products).performClick();
        controller.pause().stop();
        Dialog second = ShadowDialog.getLatestDialog();
        // The dialog still showing after pause and stop means the request is still pending while
        // the app is in the background.
        assertTrue(second.isShowing());
        waitUntil(() -> !second.isShowing());
        // On return, the screen has to have moved on to the single category's product list.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof Fragment_Product_New);
        assertEquals(Arrays.asList("Inline Drip Lateral", "Online Dripper", "Screen Filter"),
                rows(R.id.recyclerViewProducts, R.id.tv_product_name, 3));
    }

    @Test
    public void aboutUsAndContactUsFromTheDrawer() {
        launch();
        tap(R.id.tr_about_us);
        assertEquals("About Us", title());
        // Both screens are checked for their string resources among all visible texts.
        assertTrue(texts(screen().getView(), new ArrayList<>()).contains(home.getString(R.string.about_us)));
        tap(R.id.tr_contactus);
        assertEquals("Contact Us", title());
        assertTrue(texts(screen().getView(), new ArrayList<>()).contains(home.getString(R.string.contact_us)));
    }

    @Test
    public void shareButtonsOfferTheShareText() {
        launch();
        List<String> shared = new ArrayList<>();
        // The activity's own share button comes first. Each later one is the imgShare inside the
        // fragment that is showing.
        shared.add(sharedText(home.findViewById(R.id.imgShare)));
        tap(R.id.tr_products);
        rows(R.id.rv_category, R.id.tv_category_name, 3);
        shared.add(sharedText(onScreen(R.id.imgShare)));
        tap(R.id.tr_gallery);
        rows(R.id.rvGallery, R.id.tvTitle, 2);
        shared.add(sharedText(onScreen(R.id.imgShare)));
        tap(R.id.tr_notifications);
        rows(R.id.recyclerView, R.id.tv_noti_title, 1);
        shared.add(sharedText(onScreen(R.id.imgShare)));
        for (String text : shared) {
            assertTrue(text, text.contains(" for exploring more Agricultural products.\n\n"));
            // Every share text has to contain the invitation phrase and end with the app's store
            // details path.
            assertTrue(text, text.endsWith("/store/apps/details?id=com.lorretra"));
        }
    }
}
