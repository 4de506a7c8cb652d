/*
 * Drives the FAQ screen under Robolectric and checks that an answer section starts hidden, opens
 * when its arrow button is clicked without opening the next section, and hides again through its
 * own hide button.
 */
package com.allevia.quran.faq;

import android.os.Looper;
import android.view.View;

import com.allevia.mentajweed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    /**
     * Advances the main looper by half a second of virtual time, so any work a click posted there,
     * delayed or not, has run before visibility is read.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void aSectionOpensWithItsArrowAndClosesWithItsHideButton() {
        Faq faq = Robolectric.buildActivity(Faq.class).setup().get();
        View text = faq.findViewById(R.id.lyt_expand_text3);
        View other = faq.findViewById(R.id.lyt_expand_text4);
        assertEquals(View.GONE, text.getVisibility());

        faq.findViewById(R.id.bt_toggle_text3).performClick();
        settle();
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(View.GONE, other.getVisibility());

        faq.findViewById(R.id.bt_hide_text3).performClick();
        settle();
        assertEquals(View.GONE, text.getVisibility());
    }
}
