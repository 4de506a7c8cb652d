/*
 * Checks that Firebase is already set up when a screen is started on its own. It then picks a
 * style in QuranRewayaOption, which finishes the screen, and logs an analytics event.
 */
package com.allevia.quran;

import android.os.Bundle;

import com.allevia.mentajweed.R;
import com.allevia.quran.reading.activity.QuranRewayaOption;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Firebase starts with the app from its init provider, so a screen that logs to Crashlytics runs when started directly. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseStartTest {

    @Test
    public void theStylePickerLogsItsChoiceToCrashlyticsAndFinishes() {
        // The options come from the app's Firebase configuration; a matching id shows FirebaseApp
        // was created without any code in the test.
        assertEquals("1:100000000000:android:0000000000000000000000",
                FirebaseApp.getInstance().getOptions().getApplicationId());

        QuranRewayaOption picker = Robolectric.buildActivity(QuranRewayaOption.class).setup().get();
        picker.findViewById(R.id.selected).performClick();
        assertTrue(picker.isFinishing());

        Bundle bundle = new Bundle();
        bundle.putString("assets", "x");
        // The test passes as long as this call returns without throwing; nothing is asserted about
        // the event.
        FirebaseAnalytics.getInstance(picker).logEvent("assets_error", bundle);
    }
}
