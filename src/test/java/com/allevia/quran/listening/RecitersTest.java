/*
 * Robolectric tests that drive the reciters screen and its helpers end to end: the all-reciters
 * and favourites tabs, the search box, the first-run icon zip served by a local FileServer, the
 * DownloadManager queue and SongsManager's playlist. The static helpers waitFor, list and row are
 * also used by SuraPlayerTest. waitFor pumps the main looper until a condition holds. list finds a
 * tab's RecyclerView and lays it out once it reports the expected row count, and row then picks
 * one of its children by reciter name. Screens and assertions share the application's default
 * SharedPreferences.
 */
package com.allevia.quran.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;
import com.allevia.quran.SongsManager;
import com.allevia.quran.downloadManager.DownloadManager;
import com.allevia.quran.downloadManager.DownloadManagerListener;
import com.allevia.quran.reciters.FragmentTabsFav;
import com.allevia.quran.reciters.FragmentTabsReciters;
import com.allevia.quran.reciters.RecitersTabsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import fileserver.FileServer;

/** The reciters screen with its favourites tab, the icon zip, the download queue and the playlist. */
@RunWith(RobolectricTestRunner.class)
public class RecitersTest {
    /**
     * The default preferences are the same store the screens write: the favourite test reads back
     * the set a tap stored there.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Polls at most 2000 times, idling the main looper and sleeping 10 ms each round, so that both
     * posted main-thread work and background threads get to run; that is about 20 seconds of sleep
     * before the final assert fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The tab's list, laid out, once it holds count rows. */
    static RecyclerView list(RecitersTabsActivity act, Class<? extends Fragment> tab, int count) throws InterruptedException {
        // Keeps the last attached fragment of the given class, so the tab must already be added to
        // the activity before this is called.
        Fragment f = null;
        for (Fragment each : act.getSupportFragmentManager().getFragments()) if (tab.isInstance(each)) f = each;
        RecyclerView rv = f.requireView().findViewById(R.id.recyclerView);
        // The adapter may be set, or filled, after the fragment's view exists; the count must
        // match exactly, so calling with 0 waits for an empty list.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        // A RecyclerView creates child views only after measure and layout; the fixed 1080x1920
        // size gives the handful of rows these tests expect room to be attached, so row can reach
        // them with getChildAt.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Looks only at attached children, so the list must be laid out first; the name must equal the
     * row's text exactly, otherwise an AssertionError names what was missing.
     */
    static View row(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (((TextView) v.findViewById(R.id.txtRecitesName)).getText().toString().equals(name)) return v;
        }
        throw new AssertionError(name + " not shown");
    }

    @Test
    public void aFavouriteShowsInTheFavouritesTabAndIsRemovedThere() throws Exception {
        RecitersTabsActivity act = Robolectric.buildActivity(RecitersTabsActivity.class).setup().get();
        RecyclerView all = list(act, FragmentTabsReciters.class, 5);
        row(all, "محمد صديق المنشاوي");
        row(all, "عبدالباسط عبدالصمد");
        // The favourites tab starts empty here.
        list(act, FragmentTabsFav.class, 0);

        // The tap stores the row's server key, not its display name, in the favoriteQary string
        // set, and the set is already updated when the click returns.
        row(all, "مشاري العفاسي").findViewById(R.id.fav).performClick();
        assertEquals(java.util.Collections.singleton("afs"), prefs.getStringSet("favoriteQary", null));
        // The XML file on disk can lag behind the in-memory set, so it is polled separately.
        waitFor(() -> savedPrefs().contains("afs"));
        RecyclerView fav = list(act, FragmentTabsFav.class, 1);

        // Tapping the same icon in the favourites tab un-favourites the reciter and empties that
        // tab as well.
        row(fav, "مشاري العفاسي").findViewById(R.id.fav).performClick();
        list(act, FragmentTabsFav.class, 0);
        assertTrue(prefs.getStringSet("favoriteQary", null).isEmpty());
        // The removal reaches the preferences file, not only the set in memory.
        waitFor(() -> !savedPrefs().contains("afs"));
    }

    /**
     * Reads the default preferences file directly from
     * <dataDir>/shared_prefs/<package>_preferences.xml. It returns an empty string while the file
     * is not yet written, so contains checks fail instead of throwing, and an IOException is
     * turned into an AssertionError.
     */
    private String savedPrefs() {
        try {
            File file = new File(app.getDataDir(), "shared_prefs/" + app.getPackageName() + "_preferences.xml");
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theSearchBoxFiltersByEitherName() throws Exception {
        RecitersTabsActivity act = Robolectric.buildActivity(RecitersTabsActivity.class).setup().get();
        RecyclerView all = list(act, FragmentTabsReciters.class, 5);
        // The counts are checked right after setText without waiting, so filtering happens
        // synchronously; one query matches a Latin name, the other an Arabic one, and clearing the
        // box restores all five rows.
        EditText search = act.findViewById(R.id.simpleSearchView);
        search.setText("alafasy");
        assertEquals(1, all.getAdapter().getItemCount());
        search.setText("الحصري");
        assertEquals(1, all.getAdapter().getItemCount());
        search.setText("");
        assertEquals(5, all.getAdapter().getItemCount());
    }

    @Test
    public void theFirstRunOffersTheIconsAndStopsAskingOnceTheyAreUnzipped() throws Exception {
        RecitersTabsActivity act = Robolectric.buildActivity(RecitersTabsActivity.class).setup().get();
        // On a first launch the activity opens an AlertDialog offering to fetch the icons; it is
        // the latest dialog right after setup.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.initialize_qary), shadowOf(offer).getMessage().toString());

        // Builds reciters/reciters.zip under a temp root: for each of two server keys, a directory
        // entry and an icon.jpg that holds a 4x4 PNG written by ImageIO.
        File root = Files.createTempDirectory("icons").toFile();
        new File(root, "reciters").mkdirs();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "reciters/reciters.zip")))) {
            for (String server : new String[]{"minsh", "zilaie"}) {
                zip.putNextEntry(new ZipEntry(server + "/"));
                zip.putNextEntry(new ZipEntry(server + "/icon.jpg"));
                zip.write(png.toByteArray());
            }
        }
        // Port 0 lets the system pick a free port, and url() reports the resulting base.
        FileServer server = FileServer.start(root, 0);
        String base = act.getSDPath();
        try {
            // The icon URL preference, with its trailing slash, must be set before the positive
            // button is tapped, because the download starts from that click.
            prefs.edit().putString("reciters_icons_url", server.url() + "/").commit();
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Success means minsh/icon.jpg is unpacked under the activity's SD path and the
            // downloaded all_icons.zip has been removed.
            waitFor(() -> new File(base + "minsh/icon.jpg").isFile() && !new File(base + "all_icons.zip").exists());
        } finally {
            server.stop();
        }
        // Clearing the shadow's latest dialog makes the null check below prove that the second
        // launch shows no offer.
        ShadowDialog.reset();
        RecitersTabsActivity again = Robolectric.buildActivity(RecitersTabsActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(prefs.getBoolean("_200_icon_copied", false));
        // The list shows the downloaded picture, not the placeholder.
        ImageView picture = row(list(again, FragmentTabsReciters.class, 5), "محمد صديق المنشاوي").findViewById(R.id.quran_recites);
        // The row's image switches to a BitmapDrawable only when the unpacked icon file is loaded.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theDownloadQueueFetchesEachItemAndReportsAFailedRename() throws Exception {
        File root = Files.createTempDirectory("audio").toFile();
        new File(root, "minsh").mkdirs();
        // Three 3000-byte files are served, so a completed download can be checked by its length.
        for (String n : new String[]{"001", "002", "003"}) Files.write(new File(root, "minsh/" + n + ".mp3").toPath(), new byte[3000]);
        File out = new File(app.getFilesDir(), "quran_online/minsh");
        out.mkdirs();
        // A folder with a file in it where the third sura should go: the temp file can't take its name.
        new File(out, "003.mp3/keep").mkdirs();
        // Each finish is recorded as "name state last", so one string comparison checks order,
        // outcome and the last flag together.
        List<String> ends = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();
        DownloadManagerListener listener = new DownloadManagerListener() {
            @Override
            public void onDownloadFinish(String url, String outFile, boolean state, String RealName, boolean last) {
                ends.add(RealName + " " + state + " " + last);
            }

            @Override
            public void onProgressUpdate(int currentItem, int p, String RealName) {
                progress.add(p);
            }
        };
        FileServer server = FileServer.start(root, 0);
        // DownloadManager is a shared instance, so the listener is removed in finally to keep
        // these callbacks out of later tests.
        DownloadManager manager = DownloadManager.getInstance();
        manager.addListener(listener);
        try {
            for (String n : new String[]{"001", "002", "003"})
                manager.addToDownload(server.url() + "/minsh/" + n + ".mp3", out + "/" + n + ".mp3", "sura " + n);
            waitFor(() -> ends.size() == 3);
        } finally {
            manager.removeListener(listener);
            server.stop();
        }
        // The items finish in the order queued; only the third fails, because its target name is a
        // non-empty directory, and only the third reports last as true.
        assertEquals("[sura 001 true false, sura 002 true false, sura 003 false true]", ends.toString());
        assertEquals(3000, new File(out, "001.mp3").length());
        assertEquals(3000, new File(out, "002.mp3").length());
        assertTrue(progress.contains(100));
    }

    @Test
    public void thePlaylistTakesLocalFilesOfAFullSizeAndTheWebForTheRest() throws Exception {
        String sd = app.getFilesDir() + "/quran_online/";
        new File(sd + "afs").mkdirs();
        // Sura 2 is stored at 1000 bytes, which the playlist accepts as a full local copy; the
        // 999-byte sura 1 does not pass.
        Files.write(new File(sd + "afs/002.mp3").toPath(), new byte[1000]);
        File broken = new File(sd + "afs/001.mp3");
        Files.write(broken.toPath(), new byte[999]);

        // From "2, 1 ,x,115,114" the spaces are trimmed and x and 115 are dropped, leaving three
        // entries in the given order: sura 2 local, sura 1 from the web (its short file is
        // deleted), and sura 114 from the web as link + "/114.mp3".
        ArrayList list = new SongsManager().getPlayList(app, "afs", "2, 1 ,x,115,114", sd, "https://h/afs");
        assertEquals(3, list.size());
        assertEquals(sd + "afs/002.mp3", ((HashMap) list.get(0)).get("songPath"));
        assertEquals("البقرة", ((HashMap) list.get(0)).get("songTitle"));
        assertEquals("https://h/afs/001.mp3", ((HashMap) list.get(1)).get("songPath"));
        assertFalse(broken.exists());
        assertEquals("https://h/afs/114.mp3", ((HashMap) list.get(2)).get("songPath"));

        // Started without a sura list (the main screen reopening the player), it takes the last
        // reciter's settings.
        prefs.edit().putString("Suralist", "2").putString("RecitesName", "afs").putString("SDPath", sd)
                .putString("Web_link", "https://h/afs").commit();
        // With every argument null, the reciter, sura list, SD path and link are all read from the
        // Suralist, RecitesName, SDPath and Web_link preferences.
        list = new SongsManager().getPlayList(app, null, null, null, null);
        assertEquals(sd + "afs/002.mp3", ((HashMap) list.get(0)).get("songPath"));
    }
}
