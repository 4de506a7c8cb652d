package com.allevia.quran.hisn;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Crashlytics needs a configured FirebaseApp, which this host does not have: the screens' log
 * calls go nowhere in these tests.
 */
@Implements(FirebaseCrashlytics.class)
public class ShadowCrashlytics {
    @Implementation
    public static FirebaseCrashlytics getInstance() {
        return Shadow.newInstanceOf(FirebaseCrashlytics.class);
    }

    @Implementation
    public void log(String message) {
    }
}
