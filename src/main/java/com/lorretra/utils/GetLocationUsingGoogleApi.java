package com.lorretra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.lorretra.Class_Global;

/**
 * The current position for the punch, pin and form flows. mRequestLocationUpdates() asks the
 * device for fresh fixes; once a fix is within MIN_LOCATION_RADIUS metres, or after
 * MIN_LOCATION_CHECK_COUNT fixes, it stops and sends that fix as the LOCATION_EVENT broadcast the
 * flow waits for. Every fix also goes into the route table.
 */
public class GetLocationUsingGoogleApi implements LocationListener {

    /** Accuracy in metres that is good enough to send at once; the server sets it at login. */
    public static int MIN_LOCATION_RADIUS = 50;
    /** Fixes to take before sending the latest one anyway; the server sets it at login. */
    public static int MIN_LOCATION_CHECK_COUNT = 3;
    /** Fixes received since the flow reset the counters. */
    public static int locationCallCount = 0;
    /** Update requests made since the flow reset the counters. */
    public static int locationRequestCount = 0;
    /** True while a flow waits for its fix; cleared when the fix is sent. */
    public static boolean checkLocationForCount = false;

    private final Context context;
    private final LocationManager locationManager;
    private final Utilities utilities;
    private Location location;

    /**
     * This overwrites the static limits shared by every instance. The initial values hold only
     * while the prefs lack the keys.
     */
    public GetLocationUsingGoogleApi(Context context, Activity activity) {
        // The application context outlives any screen, so keeping it does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.utilities = new Utilities(context);
        SharedPreferences prefs = context.getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        MIN_LOCATION_RADIUS = prefs.getInt("minLocationRadius", MIN_LOCATION_RADIUS);
        MIN_LOCATION_CHECK_COUNT = prefs.getInt("minLocationCheckCount", MIN_LOCATION_CHECK_COUNT);
    }

    /**
     * True if either provider is switched on. This says nothing about permission or about having a
     * fix.
     */
    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** The latest fix this object received, else the newest fix the device knows; null if none. */
    public Location getLocation() {
        // A fix this object has received wins, even when a last-known fix is newer.
        if (location != null) {
            return location;
        }
        Location best = null;
        try {
            // Keeps the fix with the later timestamp. On a tie the GPS fix, checked first, stays.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location fix = locationManager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
        } catch (SecurityException e) {
            // Without permission, the result is whatever was found before the exception, which is
            // usually null.
            e.printStackTrace();
        }
        return best;
    }

    public void mRequestLocationUpdates() {
        // Counted even when no provider is enabled or permission is missing, so this counts
        // attempts, not successful requests.
        locationRequestCount++;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // At most one fix per second for each provider, with no distance threshold.
                    // Both providers share this listener, so their fixes interleave.
                    locationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location fix) {
        // Kept and saved before the flag check, so fixes that arrive outside a flow still feed the
        // route table and getLocation().
        location = fix;
        utilities.saveLocation(fix);
        if (!checkLocationForCount) {
            return;
        }
        locationCallCount++;
        // A fix without an accuracy is never accurate. With a radius of 50, a 30 m fix is sent at
        // once, while an 80 m fix waits.
        boolean accurate = fix.hasAccuracy() && fix.getAccuracy() <= MIN_LOCATION_RADIUS;
        // With a count of 3 and only inaccurate fixes, the third fix is sent whatever its
        // accuracy.
        if (accurate || locationCallCount >= MIN_LOCATION_CHECK_COUNT) {
            // Cleared before removal and broadcast, so a fix already queued returns early and
            // cannot send a second broadcast.
            checkLocationForCount = false;
            // Stops both providers, because they share this listener. The next flow must call
            // mRequestLocationUpdates() again.
            locationManager.removeUpdates(this);
            utilities.broadcastLocation(context, fix.getLatitude(), fix.getLongitude());
        }
    }

    /**
     * Asks Play services to turn location on, which shows the system dialog through the activity
     * with requestCode. Returns whether that request could be started.
     */
    public boolean enableGps(final Activity activity, final int requestCode) {
        try {
            LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                    .addLocationRequest(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY))
                    .setAlwaysShow(true)
                    .build();
            // The failure listener is tied to the activity, so it is dropped if the activity stops
            // before the answer arrives.
            LocationServices.getSettingsClient(activity).checkLocationSettings(request)
                    .addOnFailureListener(activity, e -> {
                        // Only a resolvable failure shows the system dialog. Any other failure
                        // ends with no message.
                        if (e instanceof ResolvableApiException) {
                            try {
                                ((ResolvableApiException) e).startResolutionForResult(activity, requestCode);
                            } catch (IntentSender.SendIntentException sendFailed) {
                                sendFailed.printStackTrace();
                            }
                        }
                    });
            // True means the check was started, not that location is on. The user's choice comes
            // back to the activity's onActivityResult with requestCode.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * These empty bodies satisfy LocationListener. The flow reacts to fixes only.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
