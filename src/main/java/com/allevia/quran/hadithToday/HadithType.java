/*
 * Selects which reminder URI the fragment loads; each constant holds that URI's path segment.
 */
package com.allevia.quran.hadithToday;

public enum HadithType {
    ALL("all"),
    ALERT("alert"),
    NOTE("note");

    public final String mName;

    HadithType(String hType) {
        mName = hType;
    }

    public String getName() {
        return mName;
    }
}
