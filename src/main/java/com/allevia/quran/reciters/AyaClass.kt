/*
 * Plain holder of verse indexes and a sura's Arabic and English names.
 */
package com.allevia.quran.reciters

class AyaClass(@JvmField var AyaIndex: String, @JvmField var uIndex: String, @JvmField var SuraArabic: String, @JvmField var SuraEnglish: String, @JvmField var SuraEnglishDescription: String)
