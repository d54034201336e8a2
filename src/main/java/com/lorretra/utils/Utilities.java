package com.lorretra.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import com.lorretra.Class_Global;
import com.lorretra.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the route: every location fix goes into its own SQLite table until a request that carries
 * the route history is accepted by the server, which then empties the table. Also sends the
 * location broadcast that the punch, pin and form flows wait for, and holds one shared progress
 * dialog.
 */
public class Utilities extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "route.db";
    private static final String TABLE_ROUTE = "route_points";
    /**
     * Static so one screen can dismiss a dialog another screen showed. At most one exists at a
     * time.
     */
    private static ProgressDialog progressDialog;

    private final Context context;

    public Utilities(Context context) {
        // Uses the application context because the location helpers keep this object, so it must
        // not hold an activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, 1);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when route.db is first created. The table layout is fixed at version 1.
        db.execSQL("CREATE TABLE " + TABLE_ROUTE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, longitude REAL, time TEXT)");
    }

    /**
     * Left empty. With version 1 it is never called, and raising the version without code here
     * keeps the old table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores one fix as a route point and as the last known position in the prefs, where the forms
     * read currentLatitude and currentLongitude when no live fix is at hand.
     */
    public void saveLocation(Location location) {
        ContentValues values = new ContentValues();
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        // Formatted in the device's time zone. Locale.US keeps the digits ASCII whatever the
        // device language.
        values.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime())));
        getWritableDatabase().insert(TABLE_ROUTE, null, values);
        // apply() writes to disk in the background, but a read right after it already sees the new
        // values.
        context.getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("currentLatitude", String.valueOf(location.getLatitude()))
                .putString("currentLongitude", String.valueOf(location.getLongitude()))
                .apply();
    }

    /**
     * The points not yet sent, oldest first, as "latitude,longitude,time" joined with "#"; empty
     * when there are none.
     */
    public String getLocationRouteHistory() {
        StringBuilder history = new StringBuilder();
        // Ordered by id, which AUTOINCREMENT keeps rising, so points come out in insertion order.
        try (Cursor cursor = getReadableDatabase().query(TABLE_ROUTE, new String[]{"latitude", "longitude", "time"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                if (history.length() > 0) {
                    history.append('#');
                }
                // For example, two points give "12.5,77.25,T1#12.6,77.3,T2". Doubles print by
                // Double.toString, so values very near zero can use exponent form.
                history.append(cursor.getDouble(0)).append(',').append(cursor.getDouble(1)).append(',').append(cursor.getString(2));
            }
        }
        return history.toString();
    }

    /**
     * Removes every point. New ids keep rising afterwards, because AUTOINCREMENT never reuses
     * them.
     */
    public void truncateDatabase() {
        getWritableDatabase().delete(TABLE_ROUTE, null, null);
    }

    /**
     * Sends LOCATION_EVENT inside the app only; the receivers are registered not exported.
     */
    public void broadcastLocation(Context context, double latitude, double longitude) {
        Intent intent = new Intent(Class_Global.LOCATION_EVENT);
        intent.setPackage(context.getPackageName());
        // Receivers read the extras by these exact keys.
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        context.sendBroadcast(intent);
    }

    public static void showProgressDialog(Activity activity) {
        // Any dialog already shown is dismissed first, so a second call replaces the first dialog
        // instead of stacking on it.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Loading please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        // Dismissing can throw once the owning activity's window is gone. The error is only
        // logged, and the field is still cleared.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }
}
