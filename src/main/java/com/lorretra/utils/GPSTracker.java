package com.lorretra.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last network fix and last GPS fix, each sent beside the chosen position so the
 * server can compare the two sources. A source with no fix, or without permission, reads 0.0.
 */
public class GPSTracker {

    private final LocationManager locationManager;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A missing permission and an unknown provider both read as no fix, so callers get 0.0 instead
     * of an exception.
     */
    private Location lastFix(String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Each getter queries on its own, so latitude and longitude can come from two different fixes
     * if a new one arrives in between.
     */
    public double getNetworkLatitude() {
        Location fix = lastFix(LocationManager.NETWORK_PROVIDER);
        return fix == null ? 0.0 : fix.getLatitude();
    }

    public double getNetworkLongitude() {
        Location fix = lastFix(LocationManager.NETWORK_PROVIDER);
        return fix == null ? 0.0 : fix.getLongitude();
    }

    public double getGPSLatitude() {
        Location fix = lastFix(LocationManager.GPS_PROVIDER);
        return fix == null ? 0.0 : fix.getLatitude();
    }

    public double getGPSLongitude() {
        Location fix = lastFix(LocationManager.GPS_PROVIDER);
        return fix == null ? 0.0 : fix.getLongitude();
    }
}
