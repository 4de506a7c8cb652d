/*
 * Exercises the zikr reminder on the reminder screen: switching it on, picking an interval,
 * receiving the repeating alarm and dismissing its overlay. It also covers the path where overlay
 * permission is missing. The create listener appends every MediaPlayer to players, so the list's
 * size counts sounds played and its order follows playback. The shadow window manager's view list
 * shows overlays appearing and going away. The "asset@offset" transform lets a player's data
 * source be compared with a known asset.
 */
package com.allevia.quran.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.reminders.ReminderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZikrReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
    }

    private List<View> windows() {
        // Views currently added through the window manager, newest last.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void theZikrSwitchWithAnIntervalRepeatsTheReminder() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        // Switching the reminder on must play salle.mp3 as the first player and reveal the
        // interval choices.
        activity.findViewById(R.id.enable_zikr_switch).performClick();
        DataSource salle = DataSource.toDataSource("asset@" + app.getAssets().openFd("salle.mp3").getStartOffset());
        assertEquals(salle, shadowOf(players.get(0)).getDataSource());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rdg_time).getVisibility());

        // The 30-minute choice schedules a repeating alarm of 30 * 60000 = 1,800,000 ms and stores
        // the radio button's id as the preference.
        activity.findViewById(R.id.remind_30_min).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(30 * 60000L, alarm.interval);
        assertEquals(R.id.remind_30_min, PreferenceUtil.getRemindPref(app));

        int before = windows().size();
        // Sending the alarm's PendingIntent directly runs one reminder. It adds an overlay holding
        // one of the reminder_azkar strings and creates a second player on salle.mp3.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        View overlay = windows().get(windows().size() - 1);
        String zikr = ((TextView) overlay.findViewById(R.id.tv_message)).getText().toString();
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.reminder_azkar)).contains(zikr));
        assertEquals(salle, shadowOf(players.get(1)).getDataSource());
        // Clicking the overlay removes it, so the window count returns to its earlier value.
        overlay.performClick();
        assertEquals(before, windows().size());

        // With zikr silent mode toggled, another reminder creates no player, so the count stays at
        // 2.
        activity.findViewById(R.id.enable_zikr_silent_mode).performClick();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, players.size());

        // Turning the switch off cancels the alarm and resets the stored interval to 0.
        activity.findViewById(R.id.enable_zikr_switch).performClick();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(0, PreferenceUtil.getRemindPref(app));
    }

    @Test
    public void withoutTheOverlayPermissionNothingIsScheduledAndCancelCloses() {
        // A reminder is already on with a 1-hour interval, while overlay permission is not granted
        // here. The screen must then show exactly one dialog.
        PreferenceUtil.setPrefRemindStatus(app, true);
        PreferenceUtil.setRemindPref(app, R.id.remind_1_hour);
        ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());

        // Picking 2 hours must neither schedule anything nor replace the stored 1-hour choice.
        activity.findViewById(R.id.remind_2_hours).performClick();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(R.id.remind_1_hour, PreferenceUtil.getRemindPref(app));

        // The dialog's negative button must finish the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
