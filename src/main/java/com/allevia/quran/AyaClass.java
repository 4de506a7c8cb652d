/*
 * Plain holder pairing an aya index with a sura's Arabic and English names, all kept as strings.
 */
package com.allevia.quran;

public class AyaClass {

    public String AyaIndex;
    public String SuraEnglish;
    public String SuraArabic;


    public AyaClass(String AyaIndex, String SuraArabic, String SuraEnglish) {
        this.AyaIndex = AyaIndex;
        this.SuraArabic = SuraArabic;
        this.SuraEnglish = SuraEnglish;


    }
}
