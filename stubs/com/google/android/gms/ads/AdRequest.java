package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not usable here): an ad request (no targeting). */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
