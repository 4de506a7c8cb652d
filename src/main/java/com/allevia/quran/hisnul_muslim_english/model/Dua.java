package com.allevia.quran.hisnul_muslim_english.model;

/**
 * A dua group (id and title) or a dua (id, bookmark flag, Arabic text, translation, reference).
 */
public class Dua {
    public int id;
    public String title;
    public boolean fav;
    public String arDua;
    public String enTranslation;
    public String enReference;

    /**
     * Group form: the dua fields stay null and fav stays false.
     */
    public Dua(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Dua form: title stays null, so toString returns null.
     */
    public Dua(int id, boolean fav, String arDua, String enTranslation, String enReference) {
        this.id = id;
        this.fav = fav;
        this.arDua = arDua;
        this.enTranslation = enTranslation;
        this.enReference = enReference;
    }

    /** The group list shows this. */
    @Override
    public String toString() {
        return title;
    }
}
