package com.allevia.quran.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.allevia.mentajweed.R;
import com.allevia.quran.Activity_offline;
import com.allevia.quran.listening.SuraPlayerTest;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.solravia.data.google.DownloadActivity;
import com.solravia.data.google.ExpansionDownloadService;
import com.solravia.data.google.QuranAudioService;
import com.solravia.data.google.QuranPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Calendar;

/** The offline sura list, its favourite groups and the offline player, with an expansion zip in the OBB folder. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private File obb;

    /** Places the expansion zip (stored 001.mp3 and 002.mp3) where the app looks for it. */
    static File placeObb(Application app) throws Exception {
        if (app.getObbDir() == null) {
            ShadowEnvironment.addExternalDir("storage");
        }
        File obb = new File(app.getObbDir(), "main.3." + app.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        try (InputStream in = OfflinePlayerTest.class.getResourceAsStream("main.3.obb")) {
            Files.copy(in, obb.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        DataSource.setFileDescriptorTransform((fd, offset) -> "obb@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return obb;
    }

    static DataSource entry(File obb, String name) throws Exception {
        return DataSource.toDataSource("obb@" + new ZipResourceFile(obb.getPath()).getAssetFileDescriptor(name).getStartOffset());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    private Activity_offline openList() {
        Activity_offline list = Robolectric.buildActivity(Activity_offline.class).setup().get();
        idle();
        return list;
    }

    private Intent tapRow(Activity_offline list, int row) {
        ListView lv = list.findViewById(R.id.lvVideo);
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, 0);
        return shadowOf(list).getNextStartedActivity();
    }

    private QuranPlayerActivity player;

    /** Opens the player from the started intent, with its service bound, and starts the service. */
    private QuranAudioService play(Intent playerIntent) {
        ServiceController<QuranAudioService> service = Robolectric.buildService(QuranAudioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, QuranAudioService.class), service.get().onBind(null));
        player = Robolectric.buildActivity(QuranPlayerActivity.class, playerIntent).setup().get();
        idle();
        deliver(service.get());
        return service.get();
    }

    /** Hands the service the commands the player sent it. */
    private void deliver(QuranAudioService service) {
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(sent, 0, 1);
        }
        idle();
    }

    private void finishTrack(QuranAudioService service) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private DataSource playing(QuranAudioService service) {
        MediaPlayer mp = service.mediaPlayer;
        assertTrue(mp.isPlaying());
        return shadowOf(mp).getDataSource();
    }

    @Test
    public void listOpensPlayerWhichPlaysSuraOneThenTwo() throws Exception {
        obb = placeObb(app);
        Intent intent = tapRow(openList(), 0);
        assertEquals(QuranPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("STREAM1", 0));

        QuranAudioService service = play(intent);
        assertEquals(entry(obb, "001.mp3"), playing(service));
        finishTrack(service);
        assertEquals(entry(obb, "002.mp3"), playing(service));
        assertEquals(2, prefs.getInt("saved_audio_index", 0));
    }

    @Test
    public void playerButtonsSkipAndRepeat() throws Exception {
        obb = placeObb(app);
        Intent intent = new Intent(app, QuranPlayerActivity.class).putExtra("STREAM1", 1);
        QuranAudioService service = play(intent);
        player.findViewById(R.id.btnnext).performClick();
        deliver(service);
        assertEquals(entry(obb, "002.mp3"), playing(service));
        player.findViewById(R.id.btnprev).performClick();
        deliver(service);
        assertEquals(entry(obb, "001.mp3"), playing(service));

        player.findViewById(R.id.btnrpeat).performClick();
        deliver(service);
        assertTrue(prefs.getBoolean("repeat", false));
        finishTrack(service);
        assertEquals(entry(obb, "001.mp3"), playing(service));
    }

    @Test
    public void theNotificationsAndMediaKeysNextAndPreviousGoOneSuraWhereTheySay() throws Exception {
        obb = placeObb(app);
        QuranAudioService service = play(new Intent(app, QuranPlayerActivity.class).putExtra("STREAM1", 1));
        Notification shown = shadowOf(service).getLastForegroundNotification();
        service.onStartCommand(shadowOf(shown.actions[2].actionIntent).getSavedIntent(), 0, 1);
        idle();
        assertEquals(entry(obb, "002.mp3"), playing(service));
        service.onStartCommand(shadowOf(shown.actions[0].actionIntent).getSavedIntent(), 0, 1);
        idle();
        assertEquals(entry(obb, "001.mp3"), playing(service));
        SuraPlayerTest.press(service, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(entry(obb, "002.mp3"), playing(service));
        SuraPlayerTest.press(service, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(entry(obb, "001.mp3"), playing(service));
    }

    /** Picks the sleep time now plus the given minutes on the timer's picker; returns that time. */
    private Calendar pickSleepTime(int minutes) {
        player.findViewById(R.id.layout_timer).performClick();
        idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = (TimePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        picker.setHour(at.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(at.get(Calendar.MINUTE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return at;
    }

    @Test
    public void theSleepTimerPickedOnThePickerStopsPlaybackAndClosesThePlayer() throws Exception {
        obb = placeObb(app);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        QuranAudioService service = play(new Intent(app, QuranPlayerActivity.class).putExtra("STREAM1", 1));
        Calendar at = pickSleepTime(2);
        assertEquals(at.get(Calendar.HOUR_OF_DAY) + " : " + at.get(Calendar.MINUTE),
                ((TextView) player.findViewById(R.id.txt_timer)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2).plusSeconds(1));
        deliver(service);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(player.isFinishing());
        assertEquals(1, shadowOf(player).getResultCode());
    }

    @Test
    public void aSleepTimeEarlierThanNowIsTomorrowAndDoesNotStopPlaybackAtOnce() throws Exception {
        obb = placeObb(app);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        QuranAudioService service = play(new Intent(app, QuranPlayerActivity.class).putExtra("STREAM1", 1));
        pickSleepTime(-2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        deliver(service);
        assertFalse(player.isFinishing());
        assertEquals(entry(obb, "001.mp3"), playing(service));
    }

    @Test
    public void aSavedPositionResumesOnlyItsOwnSura() throws Exception {
        obb = placeObb(app);
        prefs.edit().putInt("saved_audio_index", 1).putInt("saved_media_position", 500).commit();
        QuranAudioService service = play(new Intent(app, QuranPlayerActivity.class).putExtra("STREAM1", 2));
        assertEquals(entry(obb, "002.mp3"), playing(service));
        assertTrue(service.mediaPlayer.getCurrentPosition() < 500);
    }

    @Test
    public void commandsBeforeTheConnectionAreSentAsAsked() throws Exception {
        obb = placeObb(app);
        QuranAudioService service = Robolectric.buildService(QuranAudioService.class).create().get();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, QuranAudioService.class));
        ActivityController<QuranPlayerActivity> screen = Robolectric.buildActivity(QuranPlayerActivity.class,
                new Intent(app, QuranPlayerActivity.class).putExtra("STREAM1", 1)).setup();
        screen.get().findViewById(R.id.btnnext).performClick();
        deliver(service);
        assertEquals(entry(obb, "002.mp3"), playing(service));
        screen.pause().stop().destroy();
        deliver(service);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aPlayerDestroyedWithoutStopLetsGoOfItsServiceAndReceivers() throws Exception {
        obb = placeObb(app);
        QuranAudioService service = Robolectric.buildService(QuranAudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, QuranAudioService.class), service.onBind(null));
        ActivityController<QuranPlayerActivity> screen = Robolectric.buildActivity(QuranPlayerActivity.class,
                new Intent(app, QuranPlayerActivity.class).putExtra("STREAM1", 1)).setup();
        idle();
        screen.pause().stop().destroy(); // as the system does, with no stop pressed
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(screen.get().serviceConnection));
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            assertNotSame(screen.get().finish_activity_offline, registered.broadcastReceiver);
        }
    }

    @Test
    public void favouriteGroupPlaysInItsOrder() throws Exception {
        obb = placeObb(app);
        prefs.edit().putString("favoriteGroups", "[\"All\",\"G\"]")
                .putString("favoriteGroupsG", "[\"1\",\"0\"]").putInt("newGroupID", 1).commit();
        Activity_offline list = openList();
        assertEquals(2, ((ListView) list.findViewById(R.id.lvVideo)).getAdapter().getCount());

        Intent intent = tapRow(list, 0);
        assertEquals(2, intent.getIntExtra("STREAM1", 0));
        assertEquals("G", intent.getStringExtra("SelectedItem"));
        QuranAudioService service = play(intent);
        assertEquals(entry(obb, "002.mp3"), playing(service));
        finishTrack(service);
        assertEquals(entry(obb, "001.mp3"), playing(service));
    }

    @Test
    public void groupIsAddedFilledThinnedAndRemoved() {
        Activity_offline list = openList();
        list.findViewById(R.id.addFavoriteGroup).performClick();
        idle();
        View form = list.getFragmentManager().findFragmentByTag("fragment_edit_name").getView();
        ((EditText) form.findViewById(R.id.favoriteGroup)).setText("G");
        form.findViewById(R.id.done).performClick();
        assertEquals("[\"All\",\"G\"]", prefs.getString("favoriteGroups", null));
        assertEquals(Activity_offline.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.addSuar).getVisibility());
        list.findViewById(R.id.addSuar).performClick();
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView suras = pick.getListView();
        for (int sura : new int[]{1, 0}) {
            suras.performItemClick(suras.getAdapter().getView(sura, null, suras), sura, sura);
        }
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[\"1\",\"0\"]", prefs.getString("favoriteGroupsG", null));

        list = openList();
        ListView rows = list.findViewById(R.id.lvVideo);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.img_songs_fav).performClick();
        assertEquals("[\"0\"]", prefs.getString("favoriteGroupsG", null));

        list = openList();
        list.findViewById(R.id.removeGroup).performClick();
        assertEquals("[\"All\"]", prefs.getString("favoriteGroups", null));
        assertEquals(0, prefs.getInt("newGroupID", -1));
    }

    @Test
    public void withoutTheFileTheDownloadEndsInTheLicenceRefusal() throws Exception {
        tapRow(openList(), 0);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(android.R.id.message)).getText().toString().contains(" 214 "));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());

        ServiceController<ExpansionDownloadService> service = Robolectric.buildService(ExpansionDownloadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ExpansionDownloadService.class), service.get().onBind(null));
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, download).setup().get();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent start = null;
        for (int i = 0; i < 100 && start == null; i++) {
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedService();
            start = next != null && next.hasExtra("EPI") ? next : null;
        }
        service.get().onStartCommand(start, 0, 1);
        idle();
        TextView status = screen.findViewById(R.id.statusText);
        assertEquals(app.getString(R.string.install_from_market), status.getText().toString());
        status.performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
