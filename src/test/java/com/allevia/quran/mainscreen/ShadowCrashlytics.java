package com.allevia.quran.mainscreen;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Crashlytics needs the Firebase project and the build id that the Gradle plugins provide on a
 * device; here its calls do nothing, so the main screen's start thread goes on to the ads.
 */
@Implements(FirebaseCrashlytics.class)
public class ShadowCrashlytics {
    @Implementation
    protected static FirebaseCrashlytics getInstance() {
        return Shadow.newInstanceOf(FirebaseCrashlytics.class);
    }

    @Implementation
    protected void setCrashlyticsCollectionEnabled(boolean enabled) {
    }

    @Implementation
    protected void sendUnsentReports() {
    }
}
