package com.allevia.quran.reading;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Crashlytics needs the Firebase app that the Gradle plugins and merged manifests set up on a
 * device; in these tests its log calls do nothing. Used with instrumentedPackages
 * "com.google.firebase.crashlytics".
 */
@Implements(FirebaseCrashlytics.class)
public class ShadowFirebaseCrashlytics {
    @Implementation
    protected static FirebaseCrashlytics getInstance() {
        return Shadow.newInstanceOf(FirebaseCrashlytics.class);
    }

    @Implementation
    protected void log(String message) {
    }
}
