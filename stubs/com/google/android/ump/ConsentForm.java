package com.google.android.ump;

/** Stand-in for Google's UMP consent SDK (not served): the consent form's listener. */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
