/*
 * Runs the page reader against a local FileServer. serve writes a zip of 604 identical PNG pages
 * into a temporary folder, starts the server there and stores its URL under quran_pages_url; stop
 * shuts the server after each test. open builds QuranReadingActivity with a style and a page
 * number, then polls until the pager gets an adapter or the failure text appears. The tests check
 * the unpacked pages, page info, the last-page and favourite preferences, the menu's intents and
 * colour filter, and failure for a missing or truncated zip.
 */
package com.allevia.quran.reading;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.reading.activity.E3rabActivity;
import com.allevia.quran.reading.activity.IndexTabs;
import com.allevia.quran.reading.activity.QuranReadingActivity;
import com.allevia.quran.reading.adapter.QuranPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import fileserver.FileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mushaf page reader, its page download from the stand-in file server and its menu. */
@RunWith(RobolectricTestRunner.class)
public class QuranReadingActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FileServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        // The zip of placeholder pages: one small PNG repeated as page1.png .. page604.png
        byte[] png = png();
        // Entries are named page1.png to page604.png, the names the tests later look for.
        // Try-with-resources closes the zip so its central directory is written.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(tmp.getRoot(), "quran_madina_green.zip")))) {
            for (int i = 1; i <= 604; i++) {
                zip.putNextEntry(new ZipEntry("page" + i + ".png"));
                zip.write(png);
            }
        }
        server = FileServer.start(tmp.getRoot(), 0);
        // Written with commit, which is synchronous, so the URL is stored before any activity
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("quran_pages_url", server.url()).commit();
    }

    static byte[] png() throws Exception {
        // A 6x9 RGB image with all pixels zero, encoded as PNG bytes in memory.
        java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(6, 9, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(page, "png", out);
        return out.toByteArray();
    }

    @After
    public void stop() {
        server.stop();
    }

    private QuranReadingActivity open(String theme, int page) throws Exception {
        Intent intent = new Intent(app, QuranReadingActivity.class)
                .putExtra("QuranPageThemValue", theme).putExtra(Intent.EXTRA_TEXT, page);
        QuranReadingActivity activity = Robolectric.buildActivity(QuranReadingActivity.class, intent).setup().get();
        // Waits up to 200 x 50 ms (about 10 s) for the download, idling the main looper each time
        // so posted results are applied. It returns early on success or on the failure text;
        // otherwise it returns the activity as it stands.
        for (int i = 0; i < 200 && activity.viewPager.getAdapter() == null
                && !activity.tv_download.getText().toString().equals(app.getString(R.string.download_failed)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void downloadsTheStyleShowsThePageAndSavesItAsFavourite() throws Exception {
        QuranReadingActivity activity = open("quran_madina_green", 50);

        // The whole zip was unpacked, and the pager is zero-based, so page 50 is item 49.
        assertTrue(new File(activity.page_directory, "page604.png").exists());
        assertEquals(49, activity.viewPager.getCurrentItem());
        TextView sura = activity.viewPager.getChildAt(0).findViewById(R.id.tv_page_info_sura);
        TextView number = activity.viewPager.getChildAt(0).findViewById(R.id.tv_page_number);
        // The page number text carries a leading space.
        assertEquals(" 50", number.getText().toString());
        assertEquals("Sura Aal-i-Imraan آل عمران", sura.getText().toString());
        // Instantiating item 603, which is page 604, builds the last page without scrolling to it;
        // that page must show juz 30.
        View last = (View) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, 603);
        assertEquals(app.getString(R.string.quran_juz2) + " 30", ((TextView) last.findViewById(R.id.tv_page_info_juz)).getText().toString());
        assertEquals(50, PreferenceUtil.getLastPagePref(app));

        // The favourite menu item stores the current page. The favourites tab of a freshly built
        // index then lists one row.
        shadowOf(activity).clickMenuItem(R.id.mushaf_fav_option);
        assertEquals("[50]", PreferenceUtil.getQuranReadingFavePages(app));
        IndexTabs index = Robolectric.buildActivity(IndexTabs.class,
                new Intent().putExtra("QuranPageThemValue", "quran_madina_green")).setup().get();
        index.view_pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView favourites = index.findViewById(R.id.rec_quran_index_fav);
        assertEquals(1, favourites.getAdapter().getItemCount());
    }

    @Test
    public void menuOpensTafsirE3rabAndTheSuraIndexForTheCurrentPage() throws Exception {
        QuranReadingActivity activity = open("quran_madina_green", 50);

        shadowOf(activity).clickMenuItem(R.id.mushaf_tafsir_option);
        Intent tafsir = shadowOf(activity).getNextStartedActivity();
        assertEquals(TafsirActivity.class.getName(), tafsir.getComponent().getClassName());
        // Page 50 lies in sura 3, so the tafsir intent must carry sura 3 and page 50.
        assertEquals(3, tafsir.getIntExtra("suraForTafseer", 0));
        assertEquals(50, tafsir.getIntExtra("pageForTafseer", 0));
        shadowOf(activity).clickMenuItem(R.id.mushaf_e3rab_option);
        assertEquals(E3rabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.mushaf_index_option);
        Intent index = shadowOf(activity).getNextStartedActivity();
        // Returning page 77 from the index moves the pager to item 76 and saves 77 as the last
        // page.
        shadowOf(activity).receiveResult(index, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEXT, 77));
        assertEquals(76, activity.viewPager.getCurrentItem());
        assertEquals(77, PreferenceUtil.getLastPagePref(app));

        // The black-background item turns the adapter's colour filter on, and a second click turns
        // it off.
        shadowOf(activity).clickMenuItem(R.id.mushaf_black_bg_option);
        assertTrue(((QuranPagerAdapter) activity.viewPager.getAdapter()).isColorFilterWhite);
        shadowOf(activity).clickMenuItem(R.id.mushaf_black_bg_option);
        assertFalse(((QuranPagerAdapter) activity.viewPager.getAdapter()).isColorFilterWhite);
    }

    @Test
    public void aStyleTheServerLacksOrABrokenZipReportsTheFailure() throws Exception {
        // The server holds no zip for quran_indopak, so the download fails, no adapter is set and
        // the failure text shows.
        QuranReadingActivity activity = open("quran_indopak", 3);

        assertNull(activity.viewPager.getAdapter());
        assertEquals(app.getString(R.string.download_failed), activity.tv_download.getText().toString());

        // A zip cut off in the middle of its pages
        byte[] zip = java.nio.file.Files.readAllBytes(new File(tmp.getRoot(), "quran_madina_green.zip").toPath());
        // Half of the green zip's bytes, saved under the brown style's name, so the file ends
        // partway through its page entries.
        java.nio.file.Files.write(new File(tmp.getRoot(), "quran_madina_brown.zip").toPath(), java.util.Arrays.copyOf(zip, zip.length / 2));
        activity = open("quran_madina_brown", 3);
        assertNull(activity.viewPager.getAdapter());
        assertEquals(app.getString(R.string.download_failed), activity.tv_download.getText().toString());
    }
}
