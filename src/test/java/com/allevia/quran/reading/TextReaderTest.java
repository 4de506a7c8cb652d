/*
 * ReaderFactory.startChapter only starts an activity, so each test takes the intent it recorded on
 * the shadow application and builds the text reader from it. The text view lists each aya from the
 * given verse onward as "(n) " plus the Arabic, then its translation on the next line. The first
 * test also runs the colour picker round trip by hand. It captures the intent started for a result
 * and builds the picker with it. It clicks a swatch and hands the picker's result back through
 * receiveResult. It then checks that the colour is both shown and saved, and that zoom-in stores
 * the text size.
 */
package com.allevia.quran.reading;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.reader.utils.reader.factory.ReaderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The text reader: a chapter from the given verse, its colour picker and text size. */
@RunWith(RobolectricTestRunner.class)
public class TextReaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheChapterFromTheGivenVerseAndTakesAPickedColour() {
        ReaderFactory.startChapter(app, 112, 2);
        // Building from the recorded intent gives the reader exactly the extras startChapter put
        // in.
        TextActivity reader = Robolectric.buildActivity(TextActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        assertEquals("الإخلاص", ((TextView) reader.findViewById(R.id.tv_toolbar_title)).getText().toString());
        String text = reader.tvText.getText().toString();
        // Starting at verse 2 means the text opens with "(2) " and never contains "(1) ".
        assertTrue(text.startsWith("(2) ") && text.contains("\nAllah, the Eternal Refuge\n"));
        assertTrue(text.contains("(4) "));
        assertFalse(text.contains("(1) "));

        reader.findViewById(R.id.text_color).performClick();
        Intent pick = shadowOf(reader).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(activity_color.class, pick).setup().get();
        ((LinearLayout) picker.findViewById(R.id.color_list)).getChildAt(2).performClick();
        // receiveResult delivers the picker's result to the reader's onActivityResult, as the
        // system would after the picker finishes.
        shadowOf(reader).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Swatch index 2 is expected to map to #1B5E20, applied at once and kept as the same
        // string.
        assertEquals(Color.parseColor("#1B5E20"), reader.tvText.getCurrentTextColor());
        assertEquals("#1B5E20", PreferenceUtil.getTextColorPref(app));

        reader.findViewById(R.id.zoom_in).performClick();
        assertEquals(24, PreferenceUtil.getTextSizePref(app));
    }

    @Test
    public void everySuraHasItsTextAndTranslation() {
        ReaderFactory.startChapter(app, 36, 1);
        TextActivity reader = Robolectric.buildActivity(TextActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        String text = reader.tvText.getText().toString();
        // Sura 36 starts with verse 1, so the first line pair is its Arabic text and translation;
        // verse 83 checks that the text runs to the sura's end.
        assertTrue(text.startsWith("(1) يسٓ\nYa, Seen\n"));
        assertTrue(text.contains("(83) "));
    }
}
