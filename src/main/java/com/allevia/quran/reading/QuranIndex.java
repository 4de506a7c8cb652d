/*
 * Holds one sura's index entry, namely its number, name, aya count, type and the page it starts
 * on. toString prints every field.
 */
package com.allevia.quran.reading;

public class QuranIndex {

    public int id;
    public String sura;
    public String numAyat;
    public String suraType;
    public int suraPage;

    @Override
    public String toString() {
        return "QuranIndex{" +
                "id=" + id +
                ", sura='" + sura + '\'' +
                ", numAyat='" + numAyat + '\'' +
                ", suraType='" + suraType + '\'' +
                ", suraPage='" + suraPage + '\'' +
                '}';
    }
}
