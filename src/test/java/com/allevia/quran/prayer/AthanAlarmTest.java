/*
 * Drives the prayer-alarm path end to end under Robolectric. A test sets the clock and location
 * with placeAt, then arms the next prayer through the reminder screen or
 * PrayerUtil.setupNextPrayer. It fires the scheduled alarm with deliver and runs the resulting
 * prayerservice intent with start. Assertions then read the shadow alarm manager, the media
 * player's data source, the overlay window and the foreground notification. setUp's
 * file-descriptor transform and asset() must agree on the "asset@offset" form, since that is how a
 * played asset is recognised. The default time zone is JVM-wide state, so tearDown restores the
 * one captured in zone.
 */
package com.allevia.quran.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.reminders.ReminderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AthanAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    /**
     * Captured when the test object is built, so tearDown can undo the zone that placeAt installs.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // Overlay drawing and exact alarms are allowed for every test in this class.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Every media source reports a 1000 ms duration and no preparation delay, so a player can
        // start without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Asset file descriptors become "asset@<start offset>" strings. asset() builds the same
        // string, so two DataSources compare equal exactly when they point at the same asset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Puts the device on the equator at the longitude of a zone whose clock now reads the given
     * local time, so that the sun (and so the current prayer) follows the clock.
     */
    private void placeAt(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The zone's lead over UTC in minutes, folded into [-720, 720). Example: at UTC 10:30 with
        // a target of 14:00, 840 - 630 = 210, so +3:30. At UTC 23:00 with a target of 01:00, 60 -
        // 1380 = -1320, which folds to 120.
        int offset = Math.floorMod(hour * 60 + minute - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE) + 720, 1440) - 720;
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "test"));
        PreferenceUtil.setLatitudePref(app, 0);
        // The sun crosses one degree of longitude every 4 minutes, so 210 minutes puts the device
        // at 52.5 degrees east and local solar time follows the clock.
        PreferenceUtil.setLongitudePref(app, offset / 4.0);
    }

    private Intent deliver() {
        // The alarm is fired without moving the clock, and idling the main looper lets the
        // broadcast reach its receiver. A null return means no service was started.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    private DataSource asset(String name) throws IOException {
        return DataSource.toDataSource("asset@" + app.getAssets().openFd(name).getStartOffset());
    }

    private prayerservice start(Intent intent) {
        // startCommand(0, 1) passes no flags and start id 1. Idling afterwards lets posted
        // playback and window work finish before any assertion.
        prayerservice service = Robolectric.buildService(prayerservice.class, intent).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void athanSwitchedOnGivesTheAthanAtThePrayerTime() throws Exception {
        placeAt(14, 0);
        ReminderActivity reminders = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        reminders.findViewById(R.id.enable_azan).performClick();

        // Latitude 0 matches what placeAt stored. The alarm must be set, to the second, for
        // today's asr.
        long asr = PrayerUtil.getInstance(app).getAdhanTimes(Calendar.getInstance(), 0, PreferenceUtil.getLongitudePref(app)).asr.getTime();
        assertEquals(asr / 1000, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime / 1000);

        // The clock still reads 14:00, so the delivered intent names dhuhr, the prayer already
        // passed (index 3), and the re-armed alarm is again asr.
        Intent service = deliver();
        assertEquals(prayerservice.class.getName(), service.getComponent().getClassName());
        assertEquals(3, service.getIntExtra("prayerIndex", 0));
        assertTrue(service.getStringExtra("message").endsWith(app.getString(R.string.prayer_dhuhr)));
        assertEquals(asr / 1000, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime / 1000);

        prayerservice athan = start(service);
        assertTrue(athan.mediaPlayer.isPlaying());
        assertEquals(asset("athan.mp3"), shadowOf(athan.mediaPlayer).getDataSource());
        // The overlay is the most recently added window.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View overlay = windows.get(windows.size() - 1);
        assertEquals(service.getStringExtra("message"), ((TextView) overlay.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(service.getStringExtra("message"), shadowOf(athan).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Dragging the overlay aside leaves the athan playing; a tap stops it.
        overlay.layout(0, 0, 400, 200);
        // A press at (50, 50) released at (50, 150) travels 100 px down a 400x200 view. The
        // overlay must treat this as a drag, not a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, action == MotionEvent.ACTION_DOWN ? 50 : 150, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(athan.isPlaying());
        overlay.performClick();
        assertFalse(athan.isPlaying());

        // Switching the athan off again must leave no pending alarm.
        reminders.findViewById(R.id.enable_azan).performClick();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void fajrHasItsOwnAthanAndSunriseHasNone() throws Exception {
        // At 05:20 the delivered alarm must carry fajr, index 1, which plays its own athanFagr.mp3
        // asset.
        placeAt(5, 20);
        PrayerUtil.setupNextPrayer(app, true);
        Intent service = deliver();
        assertEquals(1, service.getIntExtra("prayerIndex", 0));
        assertEquals(asset("athanFagr.mp3"), shadowOf(start(service).mediaPlayer).getDataSource());

        // At 07:00 the delivered alarm starts no service, yet a new alarm must still be left in
        // the future.
        placeAt(7, 0);
        PrayerUtil.setupNextPrayer(app, true);
        assertNull(deliver());
        assertTrue(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());
    }

    @Test
    public void inSilentModeTheAthanPlaysOnlyIfAllowed_elseVibrates() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With the ringer silenced and athan_silent unset, the service must create no player and
        // vibrate instead.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Intent intent = new Intent(app, prayerservice.class).putExtra("message", "m").putExtra("prayerIndex", 3);

        prayerservice quiet = start(intent);
        assertNull(quiet.mediaPlayer);
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // Setting athan_silent lets the same intent play despite silent mode.
        PreferenceUtil.setAthan_silent_Pref(app, true);
        assertTrue(start(intent).mediaPlayer.isPlaying());
    }

    @Test
    public void noAlarmWithoutALocation() {
        // No latitude or longitude has been stored in this test, so nothing may be scheduled.
        PrayerUtil.setupNextPrayer(app, true);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
