package com.allevia.quran;

import android.app.Activity;

/**
 * The screens' ad helper, as a plain stand-in: ads never fill here, so it only holds the screen
 * and the ad unit ids it was given until release_ads().
 */
public class ClassAds {
    public Activity activity;
    public boolean interstitial;
    public String[] adUnits;

    public void mobileAds(Activity activity, boolean interstitial, String unit1, String unit2, String unit3) {
        this.activity = activity;
        this.interstitial = interstitial;
        this.adUnits = new String[]{unit1, unit2, unit3};
    }

    public void release_ads() {
        activity = null;
        adUnits = null;
    }
}
