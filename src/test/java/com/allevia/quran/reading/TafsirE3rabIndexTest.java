/*
 * Opens the tafsir, e3rab and sura-index screens under Robolectric with the sura and page extras
 * they read. It then checks their spinners, adapter counts and row text against the shipped
 * database. Spinners and lists fill through posted work and layout passes, so every open and every
 * spinner change is followed by layout(). That method idles the main looper and forces a
 * fixed-size measure and layout. row() reads the adapter's backing list instead of bound views.
 * The index test clicks a bound row and reads the activity's result.
 */
package com.allevia.quran.reading;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;
import com.allevia.quran.reading.activity.E3rabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tafsir and e3rab of the reader's sura, and the go-to-sura list, over the shipped database. */
@RunWith(RobolectricTestRunner.class)
public class TafsirE3rabIndexTest {

    private <T extends Activity> T open(Class<T> screen, int sura, int page) {
        // Each screen here reads the same two extras, so one helper opens all of them.
        Intent intent = new Intent().putExtra("suraForTafseer", sura).putExtra("pageForTafseer", page);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        layout(activity);
        return activity;
    }

    private void layout(Activity activity) {
        // Repeating idle plus layout lets work that one pass posts, such as spinner selection
        // callbacks and adapter updates, run and be laid out in the next round.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View decor = activity.getWindow().getDecorView();
            // A RecyclerView binds no holders until it is measured and laid out, so without this
            // findViewHolderForAdapterPosition would return null.
            decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 720, 1280);
        }
    }

    private String row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rec_tafsir);
        // String.valueOf keeps the check independent of the item type and turns a null item into
        // "null".
        return String.valueOf(((TafsirAdapter) list.getAdapter()).mRecyclerViewItems.get(position));
    }

    @Test
    public void tafsirShowsTheGivenSuraInEitherBook() {
        TafsirActivity tafsir = open(TafsirActivity.class, 112, 604);
        // Spinner positions are zero-based, so sura 112 sits at position 111.
        assertEquals(111, tafsir.sprTafsierSura.getSelectedItemPosition());
        // Sura 112 has four ayat, giving one aya entry and one tafsir row each; rows are prefixed
        // "(n) ".
        assertEquals(4, tafsir.sprTafsierAya.getCount());
        assertEquals(4, tafsir.tafsirAdapter.getItemCount());
        assertTrue(row(tafsir, 0).startsWith("(1) قل يا محمد"));

        // Position 1 of the book spinner is the English text, as the row's new start shows.
        tafsir.sprTafsierBook.setSelection(1);
        layout(tafsir);
        assertTrue(row(tafsir, 0).startsWith("(1) Say,"));
    }

    @Test
    public void theTranslationBookCoversEverySura() {
        TafsirActivity tafsir = open(TafsirActivity.class, 2, 2);
        tafsir.sprTafsierBook.setSelection(1);
        layout(tafsir);
        // Sura 2 has 286 ayat, so the second book has a row for each one of them.
        assertEquals(286, tafsir.tafsirAdapter.getItemCount());
        assertTrue(row(tafsir, 0).startsWith("(1) Alif, Lam, Meem"));
    }

    @Test
    public void theLastSuraHasItsAyatListed() {
        TafsirActivity tafsir = open(TafsirActivity.class, 114, 604);
        // Sura 114 is the last spinner entry, at position 113, with six ayat.
        assertEquals(113, tafsir.sprTafsierSura.getSelectedItemPosition());
        assertEquals(6, tafsir.sprTafsierAya.getCount());
    }

    @Test
    public void e3rabShowsTheGivenSura() {
        E3rabActivity e3rab = open(E3rabActivity.class, 1, 1);
        // E3rab reuses the tafsir layout but hides the book spinner.
        assertEquals(View.GONE, e3rab.findViewById(R.id.spr_tafsier_book).getVisibility());
        assertEquals(0, ((Spinner) e3rab.findViewById(R.id.spr_tafsier_sura)).getSelectedItemPosition());
        assertEquals(7, e3rab.tafsirAdapter.getItemCount());
        // Position 1 is the second aya, hence the "(2) " prefix.
        assertTrue(row(e3rab, 1).startsWith("(2) الحمد: مبتدأ"));
    }

    @Test
    public void goToSuraReturnsTheSurasFirstPage() {
        QuranIndexActivity index = open(QuranIndexActivity.class, 1, 1);
        RecyclerView list = index.findViewById(R.id.rec_quran_index);
        assertEquals(114, list.getAdapter().getItemCount());
        // Adapter position 2 is the third sura; clicking it should return that sura's first page,
        // 50.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        ShadowActivity shadow = shadowOf(index);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The default of 0 makes a missing extra fail the check instead of throwing.
        assertEquals(50, shadow.getResultIntent().getIntExtra(Intent.EXTRA_TEXT, 0));
    }
}
