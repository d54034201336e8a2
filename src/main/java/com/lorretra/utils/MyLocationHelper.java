/*
 * Each instance registers itself with the platform LocationManager for every enabled provider and
 * tells its listener when it starts and stops; fixes arrive on the main looper, are saved through
 * Utilities, passed to onUpdateLoc and then broadcast.
 */
package com.lorretra.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Location updates for one screen. Creating it starts them; each fix is stored in the route table,
 * handed to the listener on the main thread and broadcast as LOCATION_EVENT for flows that wait
 * on the broadcast instead.
 */
public class MyLocationHelper implements LocationListener {

    public interface LocationUpdateListener {
        void onUpdateLoc(Location loc);

        void onStartLoc();

        void onCompleteLoc();
    }

    /**
     * A provider reports at most once every 5 seconds and only after the device has moved at least
     * 5 metres.
     */
    private static final long MIN_TIME_MS = 5000;
    private static final float MIN_DISTANCE_M = 5;

    private final Context context;
    private final LocationUpdateListener listener;
    private final LocationManager locationManager;
    private final Utilities utilities;

    public MyLocationHelper(Context context, LocationUpdateListener listener) {
        this.context = context;
        this.listener = listener;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.utilities = new Utilities(context);
        requestLocationUpdate();
    }

    public void requestLocationUpdate() {
        // onStartLoc fires even when no provider is enabled, and then no fix and no onCompleteLoc
        // follow until removeLocationUpdate is called.
        listener.onStartLoc();
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // Without location permission the request throws, so the listener is told at once that
            // updating has ended.
            listener.onCompleteLoc();
        }
    }

    public void removeLocationUpdate() {
        // One call unregisters this listener from both providers.
        locationManager.removeUpdates(this);
        listener.onCompleteLoc();
    }

    @Override
    public void onLocationChanged(Location location) {
        utilities.saveLocation(location);
        listener.onUpdateLoc(location);
        utilities.broadcastLocation(context, location.getLatitude(), location.getLongitude());
    }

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
