package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not usable here): an ad error with its message. */
public class AdError {
    private final String message;

    /**
     * The SDK keeps code and domain; this stub drops them.
     */
    public AdError(int code, String message, String domain) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
