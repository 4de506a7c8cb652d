/*
 * Wraps the private preferences file "intro_slider-welcome", which holds one flag saying whether
 * this is the first launch. The flag reads true until setFirstTimeLaunch stores a value, and each
 * store is written synchronously with commit.
 */
package com.allevia.quran;

import android.content.Context;
import android.content.SharedPreferences;

public class ExtraPreferenceManager {
    public final SharedPreferences pref;
    public final SharedPreferences.Editor editor;

    public ExtraPreferenceManager(Context context) {
        pref = context.getSharedPreferences("intro_slider-welcome", Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean("IsFirstTimeLaunch", isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        return pref.getBoolean("IsFirstTimeLaunch", true);
    }
}
