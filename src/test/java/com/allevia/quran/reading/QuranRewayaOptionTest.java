package com.allevia.quran.reading;

import android.app.Application;
import android.content.Intent;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.reading.activity.QuranReadingActivity;
import com.allevia.quran.reading.activity.QuranRewayaOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The style picker: the chosen card opens its reader, is saved, and is shown again next time. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseCrashlytics.class, instrumentedPackages = "com.google.firebase.crashlytics")
public class QuranRewayaOptionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMushafCardOpensThePageReaderWithItsStyleAndIsShownAgain() {
        QuranRewayaOption picker = Robolectric.buildActivity(QuranRewayaOption.class).setup().get();
        picker.findViewById(R.id.btn_next).performClick();
        picker.findViewById(R.id.selected).performClick();

        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(QuranReadingActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("quran_madina_green", reader.getStringExtra("QuranPageThemValue"));
        assertEquals("quran_madina_green", PreferenceUtil.getPageThemePrefString(app));
        assertTrue(picker.isFinishing());

        QuranRewayaOption again = Robolectric.buildActivity(QuranRewayaOption.class).setup().get();
        assertEquals(1, again.viewPager.getCurrentItem());
    }

    @Test
    public void theFirstCardOpensTheTextReaderAtTheFirstSura() {
        QuranRewayaOption picker = Robolectric.buildActivity(QuranRewayaOption.class).setup().get();
        picker.findViewById(R.id.selected).performClick();

        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("الفاتحة", reader.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("QuranWithTranslation", PreferenceUtil.getPageThemePrefString(app));
    }
}
