/*
 * Turns a latitude and longitude into a place name with the platform Geocoder in the device's
 * default locale. It takes the first result's locality, then its sub-admin area, then its admin
 * area, and returns null when there is no result or any exception occurs.
 */
package com.allevia.quran.prayer;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

public abstract class LocationAddressHelper {

    public static String getCityName(Context context, double lat, double lng) {
        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder = new Geocoder(context, Locale.getDefault());

        try {

            // At most one result is requested. This call is synchronous and may go to the network,
            // which is why PrayerActivity calls it from a worker thread.
            addresses = geocoder.getFromLocation(lat, lng, 1);

            if(addresses!=null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                String locality = address.getLocality() ;
                if (locality == null)
                    locality = address.getSubAdminArea() ;
                if (locality == null)
                    locality = addresses.get(0).getAdminArea() ; // if all failed fall back to the admin area of the first result
                return locality;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null ;

    }

}
