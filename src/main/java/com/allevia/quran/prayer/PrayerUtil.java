package com.allevia.quran.prayer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Pair;

import androidx.preference.PreferenceManager;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.PreferenceUtil;
import com.batoulapps.adhan.Prayer;
import com.batoulapps.adhan.PrayerTimes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The prayer times at the saved location with the offsets of the prayer settings, the next prayer,
 * and the alarm that fires PrayerReceiver at it. Prayer indexes are adhan's Prayer ordinals:
 * 1 fajr, 2 sunrise, 3 dhuhr, 4 asr, 5 maghrib, 6 isha.
 */
public abstract class PrayerUtil {

    /**
     * In the same order as PrayTime.offsets: fajr, sunrise, dhuhr, asr, maghrib, isha.
     */
    private static final int[] OFFSET_KEYS = {R.string.pref_fajr_time_offset_key, R.string.pref_sunrise_time_offset_key,
            R.string.pref_duhr_time_offset_key, R.string.pref_asr_time_offset_key,
            R.string.pref_maghrib_time_offset_key, R.string.pref_ishaa_time_offset_key};

    // Index in the seven times (and in PrayerActivity's labels) of each Prayer ordinal.
    private static final int[] TIME_INDEX = {6, 0, 1, 2, 3, 5, 6};

    public static PrayTime getInstance(Context context) {
        PrayTime prayTime = new PrayTime();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        for (int i = 0; i < OFFSET_KEYS.length; i++) {
            try {
                // Offsets are stored as text. " 5 " gives 5, while a blank or non-numeric value
                // counts as 0 minutes.
                prayTime.offsets[i] = Integer.parseInt(prefs.getString(context.getString(OFFSET_KEYS[i]), "0").trim());
            } catch (NumberFormatException e) {
                prayTime.offsets[i] = 0;
            }
        }
        return prayTime;
    }

    /** Today's seven times at the saved location. */
    public static ArrayList<String> getTimes(Context context) {
        return getInstance(context).getPrayerTimes(Calendar.getInstance(), PreferenceUtil.getLatitudePref(context),
                PreferenceUtil.getLongitudePref(context), PrayTime.getTimeZoneDouble(context));
    }

    private static PrayerTimes getAdhanTimes(Context context, Calendar cal) {
        return getInstance(context).getAdhanTimes(cal, PreferenceUtil.getLatitudePref(context), PreferenceUtil.getLongitudePref(context));
    }

    /** The next prayer (today's, else tomorrow's fajr) as its Prayer and time. */
    private static Pair<Prayer, Date> getNextPrayer(Context context) {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        PrayerTimes times = getAdhanTimes(context, cal);
        // nextPrayer returns NONE after isha; the next prayer is then tomorrow's fajr.
        Prayer next = times.nextPrayer(now);
        if (next != Prayer.NONE) {
            return new Pair<>(next, times.timeForPrayer(next));
        }
        // cal holds today's date, so adding one day gives tomorrow's times.
        cal.add(Calendar.DATE, 1);
        return new Pair<>(Prayer.FAJR, getAdhanTimes(context, cal).fajr);
    }

    /** The next prayer's index among the seven times, and the time left as "HH:mm:ss". */
    public static Pair<Integer, String> getRemainingPrayerTime(Context context) {
        Pair<Prayer, Date> next = getNextPrayer(context);
        // Clamped at 0 in case the time passes during the call. 3725 s shows as "01:02:05".
        long seconds = Math.max(0, (next.second.getTime() - System.currentTimeMillis()) / 1000);
        String left = String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        // Index 4, sunset, is never returned: asr (ordinal 4) maps to 3 and maghrib (5) to 5.
        return new Pair<>(TIME_INDEX[next.first.ordinal()], left);
    }

    /** Sets the alarm for the next prayer when on (and a location is saved), else cancels it. */
    public static void setupNextPrayer(Context context, boolean on) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same request code and intent are used on every call, so this PendingIntent replaces
        // or cancels the one set before. Android 12 and later require a mutability flag.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, PrayerReceiver.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // -1 as latitude means no location is saved.
        if (!on || PreferenceUtil.getLatitudePref(context) == -1) {
            alarmManager.cancel(pendingIntent);
            return;
        }
        long at = getNextPrayer(context).second.getTime();
        // Without exact-alarm permission on Android 12 and later, setting an exact alarm would
        // throw, so an inexact one is set instead and may fire late.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pendingIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pendingIntent);
        }
    }

    /**
     * The prayer the alarm was set for: when the alarm is delivered its time has come, so it is
     * the current prayer (isha's index before fajr).
     */
    public static int getNextPrayerIndex(Context context) {
        // Before fajr currentPrayer gives NONE, which maps to isha's ordinal 6, so the result is
        // always 1 to 6.
        Prayer current = getAdhanTimes(context, Calendar.getInstance()).currentPrayer(new Date());
        return current == Prayer.NONE ? Prayer.ISHA.ordinal() : current.ordinal();
    }

    public static String getCurrentPrayerName(Context context) {
        int[] names = {R.string.prayer_fajr, R.string.prayer_sunrise, R.string.prayer_dhuhr, R.string.prayer_asr,
                R.string.prayer_maghribt, R.string.prayer_isha};
        // Ordinals 1 to 6 map to name indexes 0 to 5; getNextPrayerIndex never returns 0.
        return context.getString(names[getNextPrayerIndex(context) - 1]);
    }
}
