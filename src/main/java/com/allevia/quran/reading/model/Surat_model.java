/*
 * Mutable data holder with public fields, built either empty or through a constructor that sets
 * four of its fields.
 */
package com.allevia.quran.reading.model;

public class Surat_model {
    public String makki_madani ,surah_name ;
    public int page_number;
    public boolean section;
    public int index,juz_number;
    public Surat_model() {
        section = false;
    }
    /**
     * makki_madani stays null and index stays 0 unless they are assigned afterwards.
     */
    public Surat_model(String surah_name,int page_number, boolean section,int juz_number ) {
        this.surah_name=surah_name;
        this.page_number=page_number;
        this.section=section;
        this.juz_number=juz_number;
    }


}
