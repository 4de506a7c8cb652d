package com.allevia.quran.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * Toolbar set-up by string resource, for the screens outside the reader; the layouts carry the
 * reader's toolbar ids (toolbar_reading, tv_toolbar_title).
 */
public abstract class ActivityUtils {
    public static void setupToolbar(AppCompatActivity activity, @StringRes int title) {
        // Resolves the string resource and hands it to the reader's toolbar set-up.
        com.allevia.quran.reading.activity.ActivityUtils.setupToolbar(activity, activity.getString(title));
    }

    /**
     * Applies the saved language to the screen and the application, as each screen's own
     * refreshLocale does; called before the layout is inflated.
     */
    public static void applySelectedLanguage(Context context) {
        Locale locale = new Locale(PreferenceUtil.getSelectedLanguage(context));
        // Both the screen's and the application's resources are updated, so text loaded through
        // either context follows the language.
        for (Context each : new Context[]{context, context.getApplicationContext()}) {
            Resources res = each.getResources();
            Configuration configuration = res.getConfiguration();
            configuration.locale = locale;
            // Layout direction follows the locale. For example, "ar" turns the layout
            // right-to-left.
            configuration.setLayoutDirection(locale);
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
    }
}
