package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not usable here): events of a banner. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
