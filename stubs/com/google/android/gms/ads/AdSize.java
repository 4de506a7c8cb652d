package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not usable here): a banner size (320 x 50 dp). */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
