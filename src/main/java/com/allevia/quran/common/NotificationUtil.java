package com.allevia.quran.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.allevia.mentajweed.R;
import com.allevia.quran.reminders.ReminderReceiver;

/**
 * The repeating zikr reminder. The reminders screen stores the checked radio button of rdg_time,
 * so that id is what chooses the interval.
 */
public abstract class NotificationUtil {

    /** Repeats ReminderReceiver at the interval of the button checkedId; 0 (or no button) cancels it. */
    public static void setupRepeatedNotifications(Context context, int checkedId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same request code and intent each time, so every call updates or cancels one alarm
        // instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, new Intent(context, ReminderReceiver.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        long interval = getInterval(checkedId);
        if (interval == 0) {
            alarmManager.cancel(pendingIntent);
        } else {
            // The first reminder comes one interval from now. Choosing 30 minutes at 10:00 first
            // fires at 10:30, and the device wakes for it.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pendingIntent);
        }
    }

    private static long getInterval(int checkedId) {
        switch (checkedId) {
            case R.id.remind_15_min:
                return AlarmManager.INTERVAL_FIFTEEN_MINUTES;
            case R.id.remind_30_min:
                return AlarmManager.INTERVAL_HALF_HOUR;
            case R.id.remind_1_hour:
                return AlarmManager.INTERVAL_HOUR;
            case R.id.remind_2_hours:
                // Two hours is 7,200,000 ms.
                return 2 * AlarmManager.INTERVAL_HOUR;
            default:
                return 0;
        }
    }
}
