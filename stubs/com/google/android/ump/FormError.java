package com.google.android.ump;

/** Stand-in for Google's UMP consent SDK (not served): an error of the consent form. */
public class FormError {
    private final String message;

    /**
     * The code is dropped, unlike UMP's FormError, which returns it from getErrorCode.
     */
    public FormError(int errorCode, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
