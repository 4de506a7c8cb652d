package com.allevia.quran.reciters

/**
 * Plain data holder whose five values are all stored as strings.
 */
class AyaClass(var AyaIndex: String, var uIndex: String, var SuraArabic: String, var SuraEnglish: String, var SuraEnglishDescription: String)
