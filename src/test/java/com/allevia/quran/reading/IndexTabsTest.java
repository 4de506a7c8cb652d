/*
 * Tests the Quran index screen. open builds IndexTabs with a page-style extra and selects a pager
 * tab; row lays out the whole window so a list row exists, and tap clicks that row. Tab 0 holds
 * suras, tab 1 the hizb list, and tab 2 the last page and saved favourites. Each test reads the
 * next started activity from the shadow application to see which reader opened, at which page and
 * in which style, or reads preferences to see what was saved. icon replays a row's drawable into a
 * recording Canvas to see what it paints.
 */
package com.allevia.quran.reading;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.reading.activity.IndexTabs;
import com.allevia.quran.reading.activity.QuranReadingActivity;
import com.allevia.quran.reading.activity.QuranRewayaOption;
import com.allevia.quran.reading.adapter.FavAdapterSectioned;
import com.allevia.quran.reading.model.Surat_model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Quran index: sura, hizb and favourite tabs open the reader at the row's page. */
@RunWith(RobolectricTestRunner.class)
public class IndexTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private IndexTabs open(String theme, int tab) {
        IndexTabs index = Robolectric.buildActivity(IndexTabs.class, new Intent().putExtra("QuranPageThemValue", theme)).setup().get();
        // The pager page is chosen after setup; row later idles the looper so that page's list is
        // populated.
        index.view_pager.setCurrentItem(tab);
        return index;
    }

    private View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = list.getRootView();
        // The decor view is measured and laid out at 720x1280 so the list inside the pager binds
        // holders. A position outside that area would give null.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    @Test
    public void suraAndHizbRowsOpenTheReaderAtTheirPage() {
        IndexTabs index = open("quran_madina_green", 0);
        RecyclerView suras = index.view_pager.getChildAt(0).findViewById(R.id.rec_quran_index_reading_sura);
        // The sura list has 144 rows, and the row at position 5 opens QuranReadingActivity at page
        // 50, passing the style through.
        assertEquals(144, suras.getAdapter().getItemCount());
        tap(suras, 5);
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(QuranReadingActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(50, reader.getIntExtra(Intent.EXTRA_TEXT, 0));
        assertEquals("quran_madina_green", reader.getStringExtra("QuranPageThemValue"));

        // The hizb tab's page uses the same view id for its list. It has 270 rows, and position 2
        // opens page 5.
        RecyclerView hizb = index.view_pager.getChildAt(1).findViewById(R.id.rec_quran_index_reading_sura);
        assertEquals(270, hizb.getAdapter().getItemCount());
        tap(hizb, 2);
        assertEquals(5, shadowOf(app).getNextStartedActivity().getIntExtra(Intent.EXTRA_TEXT, 0));
    }

    /** What a row's hizb icon draws: the hizb number, or the sweep of its filled quarters. */
    private String icon(RecyclerView list, int position) {
        StringBuilder drawn = new StringBuilder();
        ImageView image = row(list, position).findViewById(R.id.rowIcon);
        // Bounds of 40x40 are set before drawing so the icon has an area to paint into.
        image.getDrawable().setBounds(0, 0, 40, 40);
        // The anonymous Canvas records each text and the integer sweep of each arc, in call order.
        // Any other drawing falls through to Canvas.
        image.getDrawable().draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }

            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                drawn.append((int) sweepAngle);
            }
        });
        return drawn.toString();
    }

    @Test
    public void eachHizbStartsWithItsNumberThenFillsByQuarters() {
        RecyclerView hizb = open("quran_madina_green", 1).view_pager.getChildAt(1).findViewById(R.id.rec_quran_index_reading_sura);
        // Row 1 shows hizb number 1, rows 2 to 4 sweep 90, 180 and 270 degrees for one to three
        // quarters, and row 5 starts hizb 2.
        String[] expected = {"1", "90", "180", "270", "2"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], icon(hizb, i + 1));
        }
    }

    @Test
    public void theStyleHeaderOpensThePickerAndClosesTheIndex() {
        // Both headers are checked, each on a freshly built screen, since the first click finishes
        // the index.
        for (int header : new int[]{R.id.tab_rewaya, R.id.index_rewaya}) {
            IndexTabs index = open("quran_madina_green", 0);
            index.findViewById(header).performClick();
            assertEquals(QuranRewayaOption.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertTrue(index.isFinishing());
        }
    }

    @Test
    public void inTranslationModeASuraOpensTheTextReader() {
        // In the translation style a sura row opens TextActivity, with the sura text as its extra
        // starting at verse marker (1).
        IndexTabs index = open("QuranWithTranslation", 0);
        tap(index.view_pager.getChildAt(0).findViewById(R.id.rec_quran_index_reading_sura), 1);

        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), reader.getComponent().getClassName());
        assertTrue(reader.getStringExtra(Intent.EXTRA_TEXT).startsWith("(1) بِسۡمِ"));
    }

    @Test
    public void favouritesListTheLastPageAndTheSavedPagesAndALongPressRemovesOne() {
        // One last-read page, plus two saved pages stored as a bracketed list.
        PreferenceUtil.setLastPagePref(app, 50);
        PreferenceUtil.setQuranReadingFavePages(app, "[77,604]");
        IndexTabs index = open("quran_madina_green", 2);
        RecyclerView last = index.findViewById(R.id.rec_quran_index_reading_fav);
        RecyclerView favourites = index.findViewById(R.id.rec_quran_index_fav);
        assertEquals(1, last.getAdapter().getItemCount());
        assertEquals(2, favourites.getAdapter().getItemCount());
        // The second favourite, page 604, must resolve to sura Al-Ikhlaas.
        assertEquals("Al-Ikhlaas الإخلاص", ((Surat_model) ((FavAdapterSectioned) favourites.getAdapter()).items.get(1)).surah_name);

        View removed = row(favourites, 0);
        // A long press on the first row drops page 77 from the stored list.
        removed.performLongClick();
        assertEquals("[604]", PreferenceUtil.getQuranReadingFavePages(app));
        // A tap on the row being removed, before the list is laid out again, opens nothing.
        removed.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Once laid out again, the first row is page 604.
        tap(favourites, 0);
        assertEquals(604, shadowOf(app).getNextStartedActivity().getIntExtra(Intent.EXTRA_TEXT, 0));
    }
}
