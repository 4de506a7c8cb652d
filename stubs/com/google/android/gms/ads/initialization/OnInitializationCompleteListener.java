package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK (not usable here): told when initialising completes. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
