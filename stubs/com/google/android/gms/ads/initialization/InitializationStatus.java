package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK (not usable here): the state after initialising (no adapters). */
public interface InitializationStatus {
}
