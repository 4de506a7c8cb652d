package com.allevia.quran.language;

/**
 * One language the app offers: its id in Languages, its locale code, its name in itself and in
 * English, and the asset path of its flag.
 */
public class Lang {
    private final int id;
    private final String code;
    private final String name;
    private final String englishName;
    private final String flag;

    /**
     * All fields are fixed at construction. flag is an asset path that LanguageAdapter opens, and
     * code is a locale code.
     */
    public Lang(int id, String code, String name, String englishName, String flag) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.englishName = englishName;
        this.flag = flag;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getFlag() {
        return flag;
    }
}
