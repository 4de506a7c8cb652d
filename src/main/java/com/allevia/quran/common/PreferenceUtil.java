/*
 * Every accessor gets the default preferences through prefs and reads or writes one key. A getter
 * returns its given default while the key is absent. Setters use apply, so the new value is
 * visible to getters at once and reaches storage later. Coordinates are stored as the raw long
 * bits of the double, because SharedPreferences has no double type. setTextSizePref is the only
 * method that reads, changes and writes within one call.
 */
package com.allevia.quran.common;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's settings, kept in the default shared preferences (the prayer settings screen writes
 * the same file). Every method takes a Context first.
 */
public final class PreferenceUtil {
    /**
     * From 22 in steps of 2, thirteen steps up reach 48 and five steps down reach 12.
     */
    private static final int TEXT_SIZE_DEFAULT = 22;
    private static final int TEXT_SIZE_STEP = 2;
    private static final int TEXT_SIZE_MIN = 12;
    private static final int TEXT_SIZE_MAX = 48;

    /**
     * Private, so the class is used only through its static methods.
     */
    private PreferenceUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Language

    public static String getSelectedLanguage(Context context) {
        // A language code; ActivityUtils builds a Locale from it, and it is "en" until one is set.
        return prefs(context).getString("selected_language", "en");
    }

    public static void setSelectedLanguage(Context context, String code) {
        prefs(context).edit().putString("selected_language", code).apply();
    }

    public static int getSelectedLanguageIndex(Context context) {
        // Saved under its own key; nothing here keeps it in step with selected_language.
        return prefs(context).getInt("selected_language_index", 1); // Languages.ENGLISH, the default language
    }

    public static void SetSelectedLanguageIndex(Context context, int index) {
        prefs(context).edit().putInt("selected_language_index", index).apply();
    }

    public static boolean getFirstTimeSelectedLanguage(Context context) {
        // Reads true until setFirstTimeSelectedLanguage stores false.
        return prefs(context).getBoolean("first_time_selected_language", true);
    }

    public static void setFirstTimeSelectedLanguage(Context context, boolean firstTime) {
        prefs(context).edit().putBoolean("first_time_selected_language", firstTime).apply();
    }

    // Dates and updates

    public static int getdateAdjustment(Context context) {
        // Whole days added to the Umm al-Qura date; the settings screen stores -2 to 2, and 0 is
        // no shift.
        return prefs(context).getInt("date_adjustment", 0);
    }

    public static void setdateAdjustment(Context context, int days) {
        prefs(context).edit().putInt("date_adjustment", days).apply();
    }

    public static int getManagement_Level(Context context) {
        // Only read here; this class has no setter for it.
        return prefs(context).getInt("management_level", 0);
    }

    // Prayer location

    public static double getLatitudePref(Context context) {
        // The default is the bits of -1.0, so an unset latitude reads back as exactly -1.0, which
        // the compass treats as not set.
        return Double.longBitsToDouble(prefs(context).getLong("latitude", Double.doubleToLongBits(-1)));
    }

    public static void setLatitudePref(Context context, double latitude) {
        prefs(context).edit().putLong("latitude", Double.doubleToLongBits(latitude)).apply();
    }

    public static double getLongitudePref(Context context) {
        return Double.longBitsToDouble(prefs(context).getLong("longitude", Double.doubleToLongBits(-1)));
    }

    public static void setLongitudePref(Context context, double longitude) {
        prefs(context).edit().putLong("longitude", Double.doubleToLongBits(longitude)).apply();
    }

    public static String getTimezonePref(Context context) {
        // null until a timezone is saved, so callers must handle null.
        return prefs(context).getString("timezone", null);
    }

    public static void setTimezonePref(Context context, String timezoneId) {
        prefs(context).edit().putString("timezone", timezoneId).apply();
    }

    public static String getCity(Context context) {
        // null until a city is saved.
        return prefs(context).getString("city", null);
    }

    public static void setCity(Context context, String city) {
        prefs(context).edit().putString("city", city).apply();
    }

    public static boolean getFirstTimePrayer(Context context) {
        return prefs(context).getBoolean("first_time_prayer", true);
    }

    public static void setFirstTimePrayer(Context context, boolean firstTime) {
        prefs(context).edit().putBoolean("first_time_prayer", firstTime).apply();
    }

    // Athan and reminders

    public static boolean getAthanPref(Context context) {
        // Athan is off until it is turned on.
        return prefs(context).getBoolean("athan", false);
    }

    public static void setAthanPref(Context context, boolean on) {
        prefs(context).edit().putBoolean("athan", on).apply();
    }

    public static boolean getAthan_silent_Pref(Context context) {
        return prefs(context).getBoolean("athan_silent", false);
    }

    public static void setAthan_silent_Pref(Context context, boolean silent) {
        prefs(context).edit().putBoolean("athan_silent", silent).apply();
    }

    public static boolean getPrefRemindStatus(Context context) {
        return prefs(context).getBoolean("remind_status", false);
    }

    public static void setPrefRemindStatus(Context context, boolean on) {
        prefs(context).edit().putBoolean("remind_status", on).apply();
    }

    public static boolean getPrefRemind_silent_Status(Context context) {
        return prefs(context).getBoolean("remind_silent", false);
    }

    public static void setPrefRemind_silent_Status(Context context, boolean silent) {
        prefs(context).edit().putBoolean("remind_silent", silent).apply();
    }

    /** The checked radio button id of the reminder interval group, 0 when none. */
    public static int getRemindPref(Context context) {
        // NotificationUtil maps this id to an interval; an unknown id, including 0, cancels the
        // reminder.
        return prefs(context).getInt("remind_interval", 0);
    }

    public static void setRemindPref(Context context, int checkedId) {
        prefs(context).edit().putInt("remind_interval", checkedId).apply();
    }

    public static boolean get_daily_vibrate_mode_satatus(Context context) {
        return prefs(context).getBoolean("daily_vibrate", false);
    }

    public static void set_daily_vibrate_mode_satatus(Context context, boolean on) {
        prefs(context).edit().putBoolean("daily_vibrate", on).apply();
    }

    // Hadith

    public static int getHadithFontSize(Context context) {
        // No bounds are applied to the hadith size, unlike the text reader's size.
        return prefs(context).getInt("hadith_font_size", 18);
    }

    public static void setHadithFontSize(Context context, int size) {
        prefs(context).edit().putInt("hadith_font_size", size).apply();
    }

    // Quran reading

    public static String getPageThemePrefString(Context context) {
        // "" until a theme is saved; stored apart from page_theme_index.
        return prefs(context).getString("page_theme", "");
    }

    public static void setPageThemePrefString(Context context, String theme) {
        prefs(context).edit().putString("page_theme", theme).apply();
    }

    public static int getPageThemePref(Context context) {
        // One-based card, so the default 0 means no card has been chosen yet.
        return prefs(context).getInt("page_theme_index", 0);
    }

    public static int getQuranIndexPagerSuraHizb(Context context) {
        return prefs(context).getInt("index_tab", 0);
    }

    public static void setQuranIndexPagerSuraHizb(Context context, int position) {
        prefs(context).edit().putInt("index_tab", position).apply();
    }

    public static int getQuranIndexPageHizbPosition(Context context) {
        return prefs(context).getInt("index_hizb_position", 0);
    }

    public static void setQuranIndexPageHizbPosition(Context context, int position) {
        prefs(context).edit().putInt("index_hizb_position", position).apply();
    }

    public static int getLastPagePref(Context context) {
        // 0 until a page is saved.
        return prefs(context).getInt("LastPagePref", 0);
    }

    public static void setLastPagePref(Context context, int page) {
        prefs(context).edit().putInt("LastPagePref", page).apply();
    }

    public static int getlastVerseNoPref(Context context) {
        // Starts at verse 1.
        return prefs(context).getInt("lastVerseNoPref", 1);
    }

    public static void setlastVerseNoPref(Context context, int verse) {
        prefs(context).edit().putInt("lastVerseNoPref", verse).apply();
    }

    /** The favourite pages as a JSON list of page numbers, "" when none. */
    public static String getQuranReadingFavePages(Context context) {
        return prefs(context).getString("quran_fav_pages", "");
    }

    public static void setQuranReadingFavePages(Context context, String json) {
        prefs(context).edit().putString("quran_fav_pages", json).apply();
    }

    // Text reader

    public static int getTextSizePref(Context context) {
        return prefs(context).getInt("text_size", TEXT_SIZE_DEFAULT);
    }

    /** Steps the text size up or down within its bounds, stores it and returns it. */
    public static int setTextSizePref(Context context, boolean bigger) {
        // With bigger true at 48, the sum is 50 and the clamp below brings it back to 48. With
        // bigger false at 12, the sum is 10 and it goes back to 12.
        int size = getTextSizePref(context) + (bigger ? TEXT_SIZE_STEP : -TEXT_SIZE_STEP);
        // This also brings a stored size that is out of range back between 12 and 48 on the next
        // step.
        size = Math.max(TEXT_SIZE_MIN, Math.min(TEXT_SIZE_MAX, size));
        prefs(context).edit().putInt("text_size", size).apply();
        // Returns the stored size so the caller does not have to read it again.
        return size;
    }

    public static String getTextColorPref(Context context) {
        // Colour strings in #RRGGBB form; black text by default.
        return prefs(context).getString("text_color", "#000000");
    }

    public static void setTextColorPref(Context context, String color) {
        prefs(context).edit().putString("text_color", color).apply();
    }

    public static String getBackColorPref(Context context) {
        // A white background by default.
        return prefs(context).getString("back_color", "#FFFFFF");
    }

    public static void setBackColorPref(Context context, String color) {
        prefs(context).edit().putString("back_color", color).apply();
    }

    /** The chosen style's card in the style picker, one-based (read by getPageThemePref). */
    public static void setPageThemePref(Context context, int card) {
        // Written under the key that getPageThemePref reads.
        prefs(context).edit().putInt("page_theme_index", card).apply();
    }
}
