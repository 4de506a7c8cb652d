/*
 * Returns the current local time as "yyyy-MM-dd HH:mm:ss"; the English locale keeps the digits
 * ASCII on any device.
 */
package com.allevia.quran.reader.utils.univ;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DateUtils {
    public static String getDateTimeNow() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
