/*
 * Tests the hadith-of-the-day screen: saving the shown hadith with seven taps on the toolbar
 * title, sharing, opening history, the font-size seek bar and its stored preference, and
 * translation. The translation test runs an HTTP server on the loopback address and points the
 * "hadith_translate_server" preference at it. The server records each request's query, and the
 * test switches its answer between a full result, a short result and an empty 404. Rows are read
 * back through the provider's All URI as "type title" strings.
 */
package com.allevia.quran.hadith;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.hadithToday.ActivityHadithHistory;
import com.allevia.quran.hadithToday.ActivityHadithToday;
import com.allevia.quran.hadithToday.HadithContract;
import com.allevia.quran.hadithToday.HadithItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HadithTodayTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sevenTapsOnTheTitleSaveTheShownHadithShareAndHistory() {
        ActivityHadithToday activity = Robolectric.buildActivity(ActivityHadithToday.class).setup().get();
        String title = ((TextView) activity.findViewById(R.id.hadith_title)).getText().toString();
        View toolbarTitle = activity.findViewById(R.id.toolbar_title);
        // Six taps must save nothing, and the seventh saves the shown hadith as a note row
        // carrying the screen's title.
        for (int i = 0; i < 6; i++) {
            toolbarTitle.performClick();
        }
        assertEquals(0, rows().size());
        toolbarTitle.performClick();
        assertEquals(List.of("note " + title), rows());

        activity.findViewById(R.id.hadith_share).performClick();
        // The started intent wraps the actual share intent under EXTRA_INTENT, the way a chooser
        // intent does.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String message = ((TextView) activity.findViewById(R.id.hadith_message)).getText().toString();
        // The shared text must begin with the shown message followed by a newline, and the subject
        // must be the title.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(message + "\n"));
        assertEquals(title, share.getStringExtra(Intent.EXTRA_SUBJECT));

        activity.findViewById(R.id.hadith_history).performClick();
        assertEquals(ActivityHadithHistory.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savingAnOpenedHistoryItemUpdatesItsRow() {
        ContentValues values = new ContentValues();
        values.put("type", "note");
        values.put("title", "t1");
        values.put("content", "c1");
        app.getContentResolver().insert(HadithContract.Notes.CONTENT_URI, values);
        // The stored row is handed in under "data", and seven taps must leave exactly one "note
        // t1" row, not add a duplicate.
        ActivityHadithToday activity = Robolectric.buildActivity(ActivityHadithToday.class,
                new Intent().putExtra("data", firstItem())).setup().get();
        for (int i = 0; i < 7; i++) {
            activity.findViewById(R.id.toolbar_title).performClick();
        }
        assertEquals(List.of("note t1"), rows());
    }

    @Test
    public void fontSizeIsRestoredAndTheSeekBarStoresIt() {
        PreferenceUtil.setHadithFontSize(app, 24);
        ActivityController<ActivityHadithToday> controller = Robolectric.buildActivity(ActivityHadithToday.class).setup();
        ActivityHadithToday activity = controller.get();
        shadowOf(activity.getMainLooper()).idle();
        SeekBar seekBar = activity.findViewById(R.id.hdith_today_seekbar);
        // A stored size of 24 gives progress 72, so progress is three times the sp size.
        assertEquals(72, seekBar.getProgress());

        // Progress 61 stores 61 / 3 = 20 by integer division, while the text is sized at 61 / 3f ≈
        // 20.33 sp. The assertion converts that to pixels and allows half a pixel either way.
        seekBar.setProgress(61);
        assertEquals(20, PreferenceUtil.getHadithFontSize(app));
        TextView message = activity.findViewById(R.id.hadith_message);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 61 / 3f, activity.getResources().getDisplayMetrics());
        assertEquals(px, message.getTextSize(), 0.5f);

        // A recreated screen (a rotation) keeps the stored size.
        controller.recreate();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(20, PreferenceUtil.getHadithFontSize(app));
        // After recreation the stored 20 comes back as progress 60 rather than the 61 that was
        // set, because only the integer sp size is kept.
        assertEquals(60, ((SeekBar) controller.get().findViewById(R.id.hdith_today_seekbar)).getProgress());
    }

    @Test
    public void offlineTranslateShowsTheNoConnectionMessageWhichIsNotShared() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the screen treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityHadithToday activity = Robolectric.buildActivity(ActivityHadithToday.class).setup().get();
        // An offline translate opens the translation card with the no-connection text in place of
        // a translation.
        activity.findViewById(R.id.hadith_translate_fr).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hadith_translation_card).getVisibility());
        assertEquals(activity.getString(R.string.no_internet_connection),
                ((TextView) activity.findViewById(R.id.hadith_translated_message)).getText().toString());

        activity.findViewById(R.id.hadith_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text must not include that no-connection message.
        assertFalse(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.no_internet_connection)));
    }

    @Test
    public void translateSendsTheShownHadithAndShowsTheResultOrAProblem() throws Exception {
        List<String> queries = new ArrayList<>();
        // A one-element array lets the handler lambda, which can capture only effectively final
        // locals, see the answer the test changes between requests.
        String[] answer = {"{\"result\":\"Read the Quran, it intercedes.\"}"};
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort();
        // a backlog of 0 uses the default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The raw query is URL-decoded so the Arabic text can be compared as written.
            queries.add(URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            // An empty answer sends 404 with length -1, meaning no body, and writing the empty
            // array is then a no-op. Any other answer sends 200 with its exact UTF-8 byte length.
            exchange.sendResponseHeaders(answer[0].isEmpty() ? 404 : 200, answer[0].isEmpty() ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The stored URL ends in "text=", and the recorded query shows the app appends the
            // text and further parameters to it. commit writes the preference synchronously,
            // before the activity is built.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("hadith_translate_server",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/translate?text=").commit();
            HadithItem item = new HadithItem();
            item.setTitle("t");
            item.setContent("اقرؤوا القرآن");
            ActivityHadithToday activity = Robolectric.buildActivity(ActivityHadithToday.class,
                    new Intent().putExtra("data", item)).setup().get();
            TextView translated = activity.findViewById(R.id.hadith_translated_message);

            activity.findViewById(R.id.hadith_translate_en).performClick();
            waitForText(translated, "Read the Quran, it intercedes.");
            // The request carries the item's Arabic content, the source language ar, and the
            // target language of the clicked button, en here.
            assertTrue(queries.get(0), queries.get(0).startsWith("text=اقرؤوا القرآن&sourcelanguage=ar&target=en"));

            // A result of "short" must be shown as the translation-problem message, not as the
            // text itself.
            answer[0] = "{\"result\":\"short\"}";
            activity.findViewById(R.id.hadith_translate_ru).performClick();
            waitForText(translated, activity.getString(R.string.translation_problem));

            // The view already shows the problem message from the last step; without clearing it,
            // waitForText would pass before the 404 was handled.
            translated.setText("");
            answer[0] = "";
            activity.findViewById(R.id.hadith_translate_ur).performClick();
            waitForText(translated, activity.getString(R.string.translation_problem));
        } finally {
            // stop(0) closes the server without waiting, and it runs even when an assertion fails.
            server.stop(0);
        }
    }

    private void waitForText(TextView view, String text) throws InterruptedException {
        // Polls up to 200 rounds, each 50 ms of virtual looper time plus 20 ms of real sleep, so
        // the network thread can post its result. The final assertion reports the last text seen
        // if time runs out.
        for (int i = 0; i < 200 && !view.getText().toString().equals(text); i++) {
            shadowOf(view.getContext().getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(text, view.getText().toString());
    }

    private HadithItem firstItem() {
        // Callers must have inserted a row first; the cursor is moved to its first row and turned
        // into an item with HadithItem's cursor constructor.
        try (Cursor c = app.getContentResolver().query(HadithContract.All.CONTENT_URI, null, null, null, null)) {
            c.moveToFirst();
            return new HadithItem(c);
        }
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        Uri uri = HadithContract.All.CONTENT_URI;
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            while (c.moveToNext()) {
                // Each row becomes "type title", so a note titled t1 gives "note t1".
                rows.add(c.getString(c.getColumnIndexOrThrow("type")) + " " + c.getString(c.getColumnIndexOrThrow("title")));
            }
        }
        return rows;
    }
}
