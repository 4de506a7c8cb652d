/*
 * Mutable data holder that is read and written through public fields; its only behaviour is in the
 * two constructors.
 */
package com.allevia.quran.reading.model;

public class Hizb_model {
    public int serial;
    public int juz_number;
    public String hizb_number;
    public String sura_name ;
    public int sura_number;
    public String hizb_name;
    public int page_number;
    public boolean section;
    public int index;
    public int aya_number;

    public Hizb_model() {

        section = false;
    }

    /**
     * Sets five fields only; hizb_number and sura_name stay null and sura_number, index and
     * aya_number stay 0 until assigned.
     */
    public Hizb_model(int serial,String hizb_name, int page_number, boolean section,int juz_number ) {
        this.hizb_name=hizb_name;
        this.page_number=page_number;
        this.section=section;
        this.juz_number=juz_number;
        this.serial=serial;
    }

}
