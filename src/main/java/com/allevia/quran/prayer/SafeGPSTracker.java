/*
 * Gets a single location and hands it to a callback. The gps provider is tried before network, and
 * a cached last fix is returned at once. Otherwise, updates are requested from the first enabled
 * provider until one arrives.
 */
package com.allevia.quran.prayer;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * One location fix from LocationManager: the last known one of the gps or network provider, else
 * the first update. A missing permission or provider is reported to the callback, not thrown.
 */
public class SafeGPSTracker {

    public interface LocationCallback {
        void onLocationReceived(Location location);

        void onLocationError(String errorMessage);
    }

    private final LocationManager locationManager;

    public SafeGPSTracker(Activity activity) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void getLocation(final LocationCallback callback) {
        try {
            String provider = null;
            // For example, if gps is enabled without a cached fix and network is enabled with one,
            // the network fix is returned. If network is disabled instead, updates come from gps.
            for (String name : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(name)) {
                    Location last = locationManager.getLastKnownLocation(name);
                    if (last != null) {
                        callback.onLocationReceived(last);
                        return;
                    }
                    // Keeps the first enabled provider, so gps wins when neither has a cached fix.
                    provider = provider == null ? name : provider;
                }
            }
            if (provider == null) {
                callback.onLocationError("No location provider is enabled");
                return;
            }
            // Zero time and zero distance ask for the first fix as soon as possible, and the
            // callback runs on the main thread.
            locationManager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Removing the listener first means this request calls the callback at most
                    // once.
                    locationManager.removeUpdates(this);
                    callback.onLocationReceived(location);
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
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // A missing location permission raises SecurityException, which is reported to the
            // callback with its message.
            callback.onLocationError(e.getMessage());
        }
    }
}
