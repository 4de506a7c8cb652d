/*
 * Robolectric tests for the sura list screen QuranSuraActivity, the player activity b_q_online1
 * and its service c_q_online. Before each test a fresh HTTPS FileServer serves a temp root holding
 * minsh/001.mp3 (3000 bytes) and minsh/002.mp3 (2000 bytes), and the JVM's default SSL socket
 * factory is switched to the same SSLContext; both are undone after the test. ShadowMediaPlayer
 * plays the audio, with a MediaInfo registered per data source that sets duration, prepare delay
 * and scheduled errors. Services started by the screens are only recorded by Robolectric; deliver
 * hands those intents to a ServiceController, and bindService is routed to that controller's
 * binder. Reflection reads the service's private media session and player.
 */
package com.allevia.quran.listening;

import static com.allevia.quran.listening.RecitersTest.list;
import static com.allevia.quran.listening.RecitersTest.row;
import static com.allevia.quran.listening.RecitersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;
import com.allevia.quran.MainActivity;
import com.allevia.quran.QuranSuraActivity;
import com.allevia.quran.listening.b_q_online1;
import com.allevia.quran.listening.c_q_online;
import com.allevia.quran.reciters.AuthorClass;
import com.allevia.quran.reciters.FragmentTabsReciters;
import com.allevia.quran.reciters.RecitersTabsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Calendar;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import fileserver.FileServer;

/**
 * A reciter's suras (download one or all, delete) and the online player with its service. The
 * reciter's audio comes from the HTTPS stand-in, which the JVM is told to trust.
 */
@RunWith(RobolectricTestRunner.class)
public class SuraPlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before serveAudio replaces it, so stopServer can
     * restore it; otherwise later tests in the same JVM would keep this test's trust settings.
     */
    private final SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    private File root;
    private FileServer server;
    /**
     * Base URL of the minsh folder on the running server; the cancel test overwrites it to point
     * at its own slow server.
     */
    private String link;

    @Before
    public void serveAudio() throws Exception {
        root = Files.createTempDirectory("audio").toFile();
        new File(root, "minsh").mkdirs();
        Files.write(new File(root, "minsh/001.mp3").toPath(), new byte[3000]);
        Files.write(new File(root, "minsh/002.mp3").toPath(), new byte[2000]);
        // Server and client use one SSLContext, so the client's HTTPS handshake accepts the
        // server's certificate.
        SSLContext ssl = FileServer.ssl();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        server = FileServer.startHttps(root, 0, ssl);
        link = server.url() + "/minsh";
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
    }

    @After
    public void stopServer() {
        server.stop();
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
    }

    /** The qlist form of a link: what StringDecoder.coco reads back. */
    static String encoded(String url) {
        // Base64 of the URL's bytes in the platform charset, split after 15 characters with YtzvA
        // inserted and Beyjo appended, then wrapped as a host name with a port. substring(0, 15)
        // needs a URL of at least 10 bytes: 10 bytes encode to 16 characters, while 9 bytes give
        // only 12 and would throw.
        String b = Base64.getEncoder().encodeToString(url.getBytes());
        return "http://qurananowo." + b.substring(0, 15) + "YtzvA" + b.substring(15) + "Beyjo.com:9874";
    }

    private Intent suras() {
        // Opens the sura screen for server key minsh with this test's encoded link, the same
        // extras the reciter row sends.
        return new Intent(app, QuranSuraActivity.class).putExtra("RecitesServer", "minsh")
                .putExtra("RecitesName", "محمد صديق المنشاوي").putExtra("Web_link", encoded(link));
    }

    static View sura(ListView lv, int row) {
        // Lays the list out again on every call, so the returned row reflects the adapter's latest
        // state (for example, the download and delete icons swapping).
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 1920);
        // Converts an adapter position to a child index; a row scrolled off screen gives null.
        return lv.getChildAt(row - lv.getFirstVisiblePosition());
    }

    /** Taps Ok on the dialog in front; its button posts the click to the main looper. */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the player's timer, picks two minutes from now on the time picker and taps OK; gives the label the player should show. */
    static String setSleepTimer(android.app.Activity player) {
        // The two-minute default keeps the pick in the future, so the timer should fire within two
        // minutes.
        return setSleepTimer(player, 2);
    }

    static String setSleepTimer(android.app.Activity player, int minutes) {
        player.findViewById(R.id.layout_timer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The time picker is the first child of the dialog's custom frame.
        TimePicker picker = (TimePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        Calendar at = Calendar.getInstance();
        // Negative minutes give a time earlier in the day; adding can also cross midnight, and
        // Calendar wraps the hour.
        at.add(Calendar.MINUTE, minutes);
        picker.setHour(at.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(at.get(Calendar.MINUTE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected label has no zero padding: 9:05 becomes "9 : 5".
        return at.get(Calendar.HOUR_OF_DAY) + " : " + at.get(Calendar.MINUTE);
    }

    /** Passes the intents the screens sent to the player service on to it. */
    private void deliver(ServiceController<c_q_online> service) {
        Intent i;
        // Robolectric only records startService calls, so without this loop the service would
        // never see the intents. Every recorded intent is drained in order, each with startId 1.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(i).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the service's media session one key-down the way the system does, through the platform session's own dispatch. */
    public static void press(Object service, int keycode) throws Exception {
        // The session field is read from the passed object's own class by name, and
        // dispatchMediaButton is not public API, so both need reflection. RemoteUserInfo is given
        // the system UI package, pid 1 and uid 1000.
        Field field = service.getClass().getDeclaredField("mediaSession");
        field.setAccessible(true);
        Method dispatch = MediaSession.class.getDeclaredMethod("dispatchMediaButton", MediaSessionManager.RemoteUserInfo.class, Intent.class);
        dispatch.setAccessible(true);
        dispatch.invoke(((MediaSessionCompat) field.get(service)).getMediaSession(), new MediaSessionManager.RemoteUserInfo("com.android.systemui", 1, 1000),
                new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keycode)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSuraDownloadsPlaysPausesGoesNextAndIsDeleted() throws Exception {
        RecitersTabsActivity reciters = Robolectric.buildActivity(RecitersTabsActivity.class).setup().get();
        RecyclerView all = list(reciters, FragmentTabsReciters.class, 5);
        // Tapping a reciter row starts QuranSuraActivity with that reciter's server key in
        // RecitesServer.
        row(all, "محمد صديق المنشاوي").performClick();
        Intent open = shadowOf(reciters).getNextStartedActivity();
        assertEquals(QuranSuraActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("minsh", open.getStringExtra("RecitesServer"));
        // The shipped link points at 127.0.0.1:8443; this test's stand-in has a port of its own.
        open.putExtra("Web_link", encoded(link));

        QuranSuraActivity suras = Robolectric.buildActivity(QuranSuraActivity.class, open).setup().get();
        // Opening the screen stores the server key, not the display name, under RecitesName.
        assertEquals("minsh", PreferenceManager.getDefaultSharedPreferences(app).getString("RecitesName", ""));
        ListView lv = suras.findViewById(R.id.lvVideo);
        // One row for each of the 114 suras.
        assertEquals(114, lv.getAdapter().getCount());
        File local = new File(suras.SDPath + "minsh/001.mp3");
        sura(lv, 0).findViewById(R.id.img_songs_online_download).performClick();
        // Downloading is finished once the file has all 3000 bytes and the screen's ISDonwloading
        // flag is cleared.
        waitFor(() -> local.length() == 3000 && !suras.ISDonwloading);
        assertEquals(View.VISIBLE, sura(lv, 0).findViewById(R.id.img_songs_online_delete).getVisibility());
        assertEquals(View.GONE, sura(lv, 0).findViewById(R.id.img_songs_online_download).getVisibility());

        // Tapping the row itself, not an icon, opens the player activity.
        lv.performItemClick(sura(lv, 0), 0, 0);
        Intent play = shadowOf(suras).getNextStartedActivity();
        assertEquals(b_q_online1.class.getName(), play.getComponent().getClassName());
        // ShadowMediaPlayer needs media info registered for a data source before it is prepared:
        // sura 1 plays from the downloaded local path and sura 2 streams from the link, each 60 s
        // long with no prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link + "/002.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ServiceController<c_q_online> service = Robolectric.buildService(c_q_online.class).create();
        // The service is created but not started, and bindService from the player is answered with
        // this instance's binder, so the activity and the test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, c_q_online.class), service.get().onBind(null));
        b_q_online1 player = Robolectric.buildActivity(b_q_online1.class, play).setup().get();
        // Passes on the start request the player sent during setup.
        deliver(service);
        TextView title = player.findViewById(R.id.title), state = player.findViewById(R.id.ld);
        assertTrue(service.get().isPlaying());
        assertEquals("الفاتحة", title.getText().toString().trim());
        assertEquals(app.getString(R.string.playing), state.getText().toString());

        // The same play button toggles between playing and paused.
        player.findViewById(R.id.btnplay).performClick();
        deliver(service);
        assertFalse(service.get().isPlaying());
        assertEquals(app.getString(R.string.paused), state.getText().toString());

        // Next moves to sura 2, which streams from the web, so playing is polled.
        player.findViewById(R.id.btnnext).performClick();
        deliver(service);
        waitFor(() -> service.get().isPlaying());
        assertEquals("البقرة", title.getText().toString().trim());
        // The notification's ⏮ goes back.
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        // actions[0] of the last foreground notification is the back action; its saved intent is
        // replayed as a start command.
        service.withIntent(shadowOf(shown.actions[0].actionIntent).getSavedIntent()).startCommand(0, 1);
        waitFor(() -> service.get().isPlaying());
        assertEquals("الفاتحة", title.getText().toString().trim());
        // One media key press acts once.
        press(service.get(), KeyEvent.KEYCODE_MEDIA_NEXT);
        waitFor(() -> service.get().isPlaying());
        assertEquals("البقرة", title.getText().toString().trim());
        press(service.get(), KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        waitFor(() -> service.get().isPlaying());
        assertEquals("الفاتحة", title.getText().toString().trim());
        press(service.get(), KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // After play/pause, one second of virtual time is let pass before checking that playback
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(service.get().isPlaying());

        // Deleting asks for confirmation first; once the file is gone the row shows the download
        // icon again.
        sura(lv, 0).findViewById(R.id.img_songs_online_delete).performClick();
        ok();
        assertFalse(local.exists());
        assertEquals(View.VISIBLE, sura(lv, 0).findViewById(R.id.img_songs_online_download).getVisibility());
    }

    @Test
    public void aFailingStreamShowsItsErrorAndStaysStopped() throws Exception {
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // The error fires 1000 ms into playback, so idling two seconds below passes it.
        broken.scheduleErrorAtOffset(1000, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link + "/001.mp3"), broken);
        QuranSuraActivity suras = Robolectric.buildActivity(QuranSuraActivity.class, suras()).setup().get();
        ListView lv = suras.findViewById(R.id.lvVideo);
        lv.performItemClick(sura(lv, 0), 0, 0);
        ServiceController<c_q_online> service = Robolectric.buildService(c_q_online.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, c_q_online.class), service.get().onBind(null));
        ActivityController<b_q_online1> controller = Robolectric.buildActivity(b_q_online1.class, shadowOf(suras).getNextStartedActivity()).setup();
        b_q_online1 player = controller.get();
        deliver(service);
        assertTrue(service.get().isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(service.get().isPlaying());
        // After the error the player's title shows the failure text in place of the sura name.
        assertEquals(app.getString(R.string.text_reading_failed), ((TextView) player.findViewById(R.id.title)).getText().toString());
        // Back after the error leaves the screen, which lets the service go.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause().stop().destroy();
        // Leaving the player must unbind its connection.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(player.serviceConnection));
    }

    private Intent toService(String action) {
        // Intents sent straight to the service with one sura, an SD path under external files and
        // the plain link, not the encoded one.
        return new Intent(app, c_q_online.class).setAction(action).putExtra("RecitesServer", "minsh").putExtra("Suralist", "1")
                .putExtra("SDPath", app.getExternalFilesDir(null) + "/quran_online/").putExtra("Web_link", link);
    }

    @Test
    public void aPlayRequestBeforeAnyPlaylistDoesNotCrashAndOneDuringAPreparePlays() throws Exception {
        // The 500 ms prepare delay keeps the sura preparing when the play request at startId 2
        // arrives.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link + "/001.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 500));
        // The notification's play, or focus coming back, with no playlist loaded: nothing to play, and no crash.
        ServiceController<c_q_online> first = Robolectric.buildService(c_q_online.class).create();
        // Only the action is set, with no sura list or link.
        first.withIntent(new Intent(app, c_q_online.class).setAction("com.allevia.quran.ACTION_PLAY_Online")).startCommand(0, 1);
        first.get().onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_GAIN);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.get().isPlaying());

        // Play pressed while the sura is still preparing.
        ServiceController<c_q_online> service = Robolectric.buildService(c_q_online.class).create();
        service.withIntent(toService("PLAY_NEW_MEDIA")).startCommand(0, 1);
        service.withIntent(toService("com.allevia.quran.ACTION_PLAY_Online")).startCommand(0, 2);
        // One second of virtual time passes the prepare delay, after which the queued play has
        // started playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(service.get().isPlaying());
        service.withIntent(toService("com.allevia.quran.ACTION_PAUSE")).startCommand(0, 3);
        // The pause has to reach the player itself, checked through its shadow's state.
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(service.get()));
    }

    private static ShadowMediaPlayer.State state(c_q_online service) throws Exception {
        return player(service).getState();
    }

    private static ShadowMediaPlayer player(c_q_online service) throws Exception {
        // Reads the service's private mediaPlayer field, then the Robolectric shadow of that
        // player.
        Field field = c_q_online.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return shadowOf((android.media.MediaPlayer) field.get(service));
    }

    private static long playerThreads() {
        // Counts live threads named player_thread, so a test can wait until the service's worker
        // thread has ended.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("player_thread")).count();
    }

    @Test
    public void playAfterTheLastSuraEndedPlaysItAgain() throws Exception {
        // A one-second sura, so two seconds of virtual time take it to completion.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link + "/001.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        long threads = playerThreads();
        ServiceController<c_q_online> service = Robolectric.buildService(c_q_online.class).create();
        service.withIntent(toService("PLAY_NEW_MEDIA")).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Waits for both the end of playback and the thread count returning to its starting value,
        // so the restart below starts from a quiet service.
        waitFor(() -> !service.get().isPlaying() && playerThreads() == threads);
        // As on a device, a call that is wrong in the player's state is a player error.
        player(service.get()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        // Play/pause after the playlist ended must restart the last sura.
        service.withIntent(toService("com.allevia.quran.ACTION_PLAY_PAUSE_Online")).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, state(service.get()));
    }

    @Test
    public void cancellingADownloadStopsItAndDeletesItsPartFile() throws Exception {
        // A server that sends 001.mp3 slowly, a kilobyte every 20 ms
        HttpsServer slow = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.setHttpsConfigurator(new HttpsConfigurator(FileServer.ssl()));
        // Daemon threads, so handler threads still sleeping mid-response do not keep the JVM
        // alive.
        slow.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        slow.createContext("/", exchange -> {
            // 001.mp3 is 5000 KB sent a kilobyte every 20 ms, about 100 s in all, while any other
            // path gets 2 KB with no delay; Content-Length is the full size, in kilobytes times
            // 1000.
            int kb = exchange.getRequestURI().getPath().endsWith("001.mp3") ? 5000 : 2;
            exchange.sendResponseHeaders(200, kb * 1000L);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < kb; i++) {
                    out.write(new byte[1000]);
                    out.flush();
                    if (kb > 2) Thread.sleep(20);
                }
            } catch (Exception closedByTheApp) {
            }
        });
        slow.start();
        // Must be set before suras() builds the intent, since it encodes link.
        link = "https://127.0.0.1:" + slow.getAddress().getPort() + "/minsh";
        QuranSuraActivity suras = Robolectric.buildActivity(QuranSuraActivity.class, suras()).setup().get();
        ListView lv = suras.findViewById(R.id.lvVideo);
        // Downloads are written to temp.mp3 under the SD path before being renamed.
        File part = new File(suras.SDPath + "temp.mp3");
        sura(lv, 0).findViewById(R.id.img_songs_online_download).performClick();
        waitFor(() -> part.length() > 0);
        // The part file is checked right after the click, without waiting, so cancelling deletes
        // it at once.
        suras.findViewById(R.id.btn_cancel_download).performClick();
        assertFalse(part.exists());

        // The next download runs at once, not after the rest of the cancelled one.
        sura(lv, 1).findViewById(R.id.img_songs_online_download).performClick();
        // The 2000-byte sura 2 must finish well within the wait, long before the cancelled sura's
        // 100 s would have run out.
        waitFor(() -> new File(suras.SDPath + "minsh/002.mp3").length() == 2000 && !suras.ISDonwloading);
        // Stops with no grace period.
        slow.stop(0);
    }

    @Test
    public void aFailedDownloadLeavesNoErrorToTheNextOne() throws Exception {
        QuranSuraActivity suras = Robolectric.buildActivity(QuranSuraActivity.class, suras()).setup().get();
        ListView lv = suras.findViewById(R.id.lvVideo);
        // The port is kept so the restarted server matches the link already encoded into the
        // screen's intent.
        int port = java.net.URI.create(link).getPort();
        // With the server down the first download fails to connect.
        server.stop();
        sura(lv, 0).findViewById(R.id.img_songs_online_download).performClick();
        waitFor(() -> !suras.ISDonwloading);
        assertEquals(app.getString(R.string.download_failed_message), ShadowToast.getTextOfLatestToast());

        // A fresh SSLContext works because the client factory is rebuilt...
        server = FileServer.startHttps(root, port, FileServer.ssl());
        Thread.sleep(2100); // past the screen's two seconds between toasts
        sura(lv, 0).findViewById(R.id.img_songs_online_download).performClick();
        waitFor(() -> new File(suras.SDPath + "minsh/001.mp3").length() == 3000 && !suras.ISDonwloading);
        // The success toast shows that no error from the failed attempt carried over.
        assertEquals(app.getString(R.string.download_succeed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMainScreensOnlineCardListsThePackagesOwnReciterFromTheShippedList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.relative_online).performClick();
        // The card asks for confirmation before opening the sura screen.
        ok();
        Intent open = shadowOf(main).getNextStartedActivity();
        QuranSuraActivity suras = Robolectric.buildActivity(QuranSuraActivity.class, open).setup().get();
        assertEquals(114, ((ListView) suras.findViewById(R.id.lvVideo)).getAdapter().getCount());
        // listrecitesAya is a static list the screen fills; its first entry's ImgUrl is the sura 1
        // file in the minsh_mjwd folder of the link shipped with the app, and that file is not on
        // disk.
        AuthorClass first = (AuthorClass) QuranSuraActivity.listrecitesAya.get(0);
        assertEquals("https://127.0.0.1:8443/minsh_mjwd/001.mp3", first.ImgUrl);
        assertFalse(first.isDownloaded);
    }

    @Test
    public void downloadAllFetchesTheMissingSuras() throws Exception {
        String sd = app.getExternalFilesDir(null) + "/quran_online/minsh/";
        new File(sd).mkdirs();
        // Fills suras 003 to 114 (112 files, names zero-padded to three digits), so only 001 and
        // 002 are missing.
        for (int i = 3; i <= 114; i++) Files.write(new File(sd + String.format("%03d.mp3", i)).toPath(), new byte[1000]);
        QuranSuraActivity suras = Robolectric.buildActivity(QuranSuraActivity.class, suras()).setup().get();
        View downloadAll = suras.findViewById(R.id.btn_download_all);
        // The download-all button is shown while some suras are missing.
        assertEquals(View.VISIBLE, downloadAll.getVisibility());
        downloadAll.performClick();
        ok();
        waitFor(() -> !suras.ISDonwloading);
        assertEquals(3000, new File(sd + "001.mp3").length());
        assertEquals(2000, new File(sd + "002.mp3").length());
        // Once every sura is on disk, both the button and its layout are hidden.
        assertEquals(View.GONE, downloadAll.getVisibility());
        assertEquals(View.GONE, suras.findViewById(R.id.Layoutdownload_all).getVisibility());
    }

    private ActivityController<b_q_online1> openPlayer(ServiceController<c_q_online> service) {
        // A player intent for suras 1 and 2 starting at RecitesAYA index 0.
        Intent play = new Intent(app, b_q_online1.class).putExtra("RecitesServer", "minsh").putExtra("Suralist", "1,2")
                .putExtra("SDPath", app.getExternalFilesDir(null) + "/quran_online/").putExtra("Web_link", link).putExtra("RecitesAYA", 0);
        // The ten-minute duration outlasts every timer wait that happens while the player is still
        // open.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link + "/001.mp3"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, c_q_online.class), service.get().onBind(null));
        ActivityController<b_q_online1> controller = Robolectric.buildActivity(b_q_online1.class, play).setup();
        // Delivers the start request sent during setup, so playback has begun before a test sets
        // its timer.
        deliver(service);
        assertTrue(service.get().isPlaying());
        return controller;
    }

    @Test
    public void theSleepTimerPickedOnThePickerStopsPlaybackAtThatTime() {
        ServiceController<c_q_online> service = Robolectric.buildService(c_q_online.class).create();
        ActivityController<b_q_online1> controller = openPlayer(service);
        b_q_online1 player = controller.get();
        String label = setSleepTimer(player);
        assertEquals(label, ((TextView) player.findViewById(R.id.txt_timer)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.txt_timer).getVisibility());

        // The picked time has no seconds, so it falls at most two minutes ahead, and 2 min 1 s of
        // virtual time passes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2).plusSeconds(1));
        // Hands on any intents the screen sent to the service when the timer went off.
        deliver(service);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(player.isFinishing());
        // The player finishes with result code 2.
        assertEquals(2, shadowOf(player).getResultCode());
        controller.pause().stop().destroy();
        service.destroy();
    }

    @Test
    public void aSleepTimeEarlierInTheDayIsTomorrow() {
        ServiceController<c_q_online> service = Robolectric.buildService(c_q_online.class).create();
        ActivityController<b_q_online1> controller = openPlayer(service);
        // Two minutes ago is earlier in the day, so it is taken as tomorrow: after one minute the
        // player is still open and playing.
        setSleepTimer(controller.get(), -2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(controller.get().isFinishing());
        assertTrue(service.get().isPlaying());
        controller.pause().stop().destroy();
        service.destroy();
    }

    @Test
    public void aSleepTimerSetBeforeLeavingDoesNotRestartPlayback() throws Exception {
        ServiceController<c_q_online> service = Robolectric.buildService(c_q_online.class).create();
        ActivityController<b_q_online1> controller = openPlayer(service);
        b_q_online1 player = controller.get();
        setSleepTimer(player);
        assertEquals(View.VISIBLE, player.findViewById(R.id.txt_timer).getVisibility());

        // Stop is pressed and the player torn down while the timer is still set.
        player.findViewById(R.id.btnstop).performClick();
        controller.pause().stop().destroy();
        deliver(service);
        service.destroy();
        // Two hours of virtual time cover the picked time; no service start request may appear
        // after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
