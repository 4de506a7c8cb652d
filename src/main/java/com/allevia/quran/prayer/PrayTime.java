package com.allevia.quran.prayer;

import android.content.Context;

import com.allevia.quran.common.PreferenceUtil;
import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The prayer times of one day at one place. The astronomy is done by the adhan library (Muslim
 * World League angles); the per-prayer offsets in minutes are added on top.
 */
public class PrayTime {

    // Minutes added to fajr, sunrise, dhuhr, asr, maghrib and isha.
    public int[] offsets = new int[6];

    /**
     * The offsets go into adhan's adjustments, so every returned time already includes them.
     */
    public PrayerTimes getAdhanTimes(Calendar cal, double lat, double lng) {
        CalculationParameters params = CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters();
        params.adjustments.fajr = offsets[0];
        params.adjustments.sunrise = offsets[1];
        params.adjustments.dhuhr = offsets[2];
        params.adjustments.asr = offsets[3];
        params.adjustments.maghrib = offsets[4];
        params.adjustments.isha = offsets[5];
        // Calendar months are 0-based and DateComponents months 1-based, so January is 0 here and
        // 1 there. Only cal's date is used, not its time or zone.
        DateComponents date = new DateComponents(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        return new PrayerTimes(new Coordinates(lat, lng), date, params);
    }

    /**
     * Seven "HH:mm" times in the zone tz hours from UTC: fajr, sunrise, dhuhr, asr, sunset,
     * maghrib, isha. Sunset is maghrib without its offset.
     */
    public ArrayList<String> getPrayerTimes(Calendar cal, double lat, double lng, double tz) {
        PrayerTimes times = getAdhanTimes(cal, lat, lng);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        // Hours become milliseconds: tz 5.5 gives 19,800,000 ms. Rounding keeps fractional zones
        // exact.
        format.setTimeZone(new SimpleTimeZone((int) Math.round(tz * 3600000), "prayer"));
        ArrayList<String> list = new ArrayList<>();
        list.add(format.format(times.fajr));
        list.add(format.format(times.sunrise));
        list.add(format.format(times.dhuhr));
        list.add(format.format(times.asr));
        // Sunset is maghrib minus its offset: with offsets[4] = 3 it is 180,000 ms earlier.
        list.add(format.format(new Date(times.maghrib.getTime() - offsets[4] * 60000L)));
        list.add(format.format(times.maghrib));
        list.add(format.format(times.isha));
        return list;
    }

    public static double getDefaultTimeZoneDouble() {
        // Uses the offset at this instant, so summer time is included; a zone at +3 h gives 3.0.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
    }

    /** The offset in hours of the saved time zone, or of the device's zone when none is saved. */
    public static double getTimeZoneDouble(Context context) {
        String id = PreferenceUtil.getTimezonePref(context);
        if (id == null) {
            return getDefaultTimeZoneDouble();
        }
        // An unknown id gives GMT, and so 0.0.
        return TimeZone.getTimeZone(id).getOffset(System.currentTimeMillis()) / 3600000.0;
    }
}
