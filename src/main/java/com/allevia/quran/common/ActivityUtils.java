package com.allevia.quran.common;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Toolbar set-up by string resource, for the screens outside the reader; the layouts carry the
 * reader's toolbar ids (toolbar_reading, tv_toolbar_title).
 */
public abstract class ActivityUtils {
    public static void setupToolbar(AppCompatActivity activity, @StringRes int title) {
        com.allevia.quran.reading.activity.ActivityUtils.setupToolbar(activity, activity.getString(title));
    }
}
