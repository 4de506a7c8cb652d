/*
 * Defines a fixed catalogue of 102 languages, each a Lang built from a numeric id, a language
 * code, a name in its own script, an English name and a flag image path, and indexes them by id in
 * one shared static map. Class initialization does all the work: the constants are created in
 * textual order, then the static block registers each one under the same integer it was built
 * with. getLanguages takes a read-only snapshot of the map's values at call time. There is no
 * instance state; callers use the constants, the map or the snapshot.
 */
package com.allevia.quran.language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members, so abstract just keeps new Languages() from compiling; nothing is
 * ever instantiated.
 */
public abstract class Languages {
    /**
     * Raw HashMap keyed by autoboxed Integer ids 0 to 101. Because it is raw, get returns Object
     * and callers must cast to Lang. A Long or String key finds nothing, since Integer.equals
     * matches only Integer. It is declared before the constants and the static block because
     * static initializers run in source order; placed after the block, it would still be null when
     * the puts run. It is public and mutable, so a later put or remove changes what getLanguages
     * returns from then on, and a put with an existing id silently replaces that Lang.
     */
    public static final Map sLanguages = new HashMap();
    /**
     * Constructor arguments in order: id, code, name in its own script, English name, flag path.
     * The id equals the key used in the static block, so new Lang(0, ...) is stored under 0 and
     * sLanguages.get(0) yields ARABIC. Ids follow this declaration order, which is not
     * alphabetical.
     */
    public static final Lang ARABIC = new Lang(0, "ar", "العربية", "Arabic", "flags/flag_ar.png");
    public static final Lang ENGLISH = new Lang(1, "en", "English", "English", "flags/flag_ml.png");
    /**
     * Most entries, starting here, share flags/all.png rather than a per-language file.
     */
    public static final Lang AMHARIC = new Lang(2, "am", "አማርኛ", "Amharic", "flags/all.png");
    public static final Lang AZERBAIJANI = new Lang(3, "az", "азәрбајҹан", "Azerbaijani", "flags/all.png");
    public static final Lang IRISH = new Lang(4, "ga", "Gaeilge", "Irish", "flags/all.png");
    public static final Lang ESTONIAN = new Lang(5, "et", "Eesti", "Estonian", "flags/all.png");
    public static final Lang BASQUE = new Lang(6, "eu", "Euskal", "Basque", "flags/all.png");
    public static final Lang BELARUSIAN = new Lang(7, "be", "беларускі", "Belarusian", "flags/all.png");
    public static final Lang BULGARIAN = new Lang(8, "bg", "Български", "Bulgarian", "flags/flag_bg.png");
    public static final Lang ICELANDIC = new Lang(9, "is", "Íslenska", "Icelandic", "flags/all.png");
    public static final Lang POLISH = new Lang(10, "pl", "Polski", "Polish", "flags/all.png");
    public static final Lang BOSNIAN = new Lang(11, "bs", "Bosanski", "Bosnian", "flags/all.png");
    public static final Lang PERSIAN = new Lang(12, "fa", "Persian", "Persian", "flags/all.png");
    public static final Lang AFRIKAANS = new Lang(13, "af", "Afrikaans", "Afrikaans", "flags/flag_af.png");
    public static final Lang DANISH = new Lang(14, "da", "Dansk", "Danish", "flags/all.png");
    public static final Lang GERMAN = new Lang(15, "de", "Deutsch", "German", "flags/flag_de.png");
    public static final Lang RUSSIAN = new Lang(16, "ru", "Русский", "Russian", "flags/flag_ru.png");
    public static final Lang FRENCH = new Lang(17, "fr", "Français", "French", "flags/flag_fr.png");
    public static final Lang FILIPINO = new Lang(18, "tl", "Filipino", "Filipino", "flags/all.png");
    public static final Lang FINNISH = new Lang(19, "fi", "Suomi", "Finnish", "flags/all.png");
    public static final Lang FRISIAN = new Lang(20, "fy", "Frysk", "Frisian", "flags/all.png");
    public static final Lang KHMER = new Lang(21, "km", "ខ្មែរ", "Khmer", "flags/all.png");
    public static final Lang GEORGIAN = new Lang(22, "ka", "ქართული", "Georgian", "flags/all.png");
    public static final Lang GUJARATI = new Lang(23, "gu", "ગુજરાતી", "Gujarati", "flags/flag_gu.png");
    public static final Lang KAZAKH = new Lang(24, "kk", "Kazakh", "Kazakh", "flags/all.png");
    public static final Lang HAITIAN_CREOLE = new Lang(25, "ht", "Haitian Creole", "Haitian Creole", "flags/all.png");
    public static final Lang KOREAN = new Lang(26, "ko", "한국어", "Korean", "flags/all.png");
    public static final Lang HAUSA = new Lang(27, "ha", "Hausa", "Hausa", "flags/all.png");
    public static final Lang DUTCH = new Lang(28, "nl", "Nederlands", "Dutch", "flags/flag_nl.png");
    public static final Lang KYRGYZ = new Lang(29, "ky", "Кыргыз тили", "Kyrgyz", "flags/all.png");
    public static final Lang GALICIAN = new Lang(30, "gl", "Galego", "Galician", "flags/all.png");
    public static final Lang CATALAN = new Lang(31, "ca", "Català", "Catalan", "flags/all.png");
    public static final Lang CZECH = new Lang(32, "cs", "Čeština", "Czech", "flags/all.png");
    public static final Lang KANNADA = new Lang(33, "kn", "ಕನ್ನಡ", "Kannada", "flags/all.png");
    public static final Lang CORSICAN = new Lang(34, "co", "Corsa", "Corsican", "flags/all.png");
    public static final Lang CROATIAN = new Lang(35, "hr", "Hrvatski", "Croatian", "flags/all.png");
    public static final Lang KURDISH = new Lang(36, "ku", "Kurdî", "Kurdish", "flags/all.png");
    public static final Lang LATIN = new Lang(37, "la", "Latina", "Latin", "flags/all.png");
    public static final Lang LATVIAN = new Lang(38, "lv", "Latviešu", "Latvian", "flags/all.png");
    public static final Lang LAO = new Lang(39, "lo", "ລາວ", "Lao", "flags/all.png");
    public static final Lang LITHUANIAN = new Lang(40, "lt", "Lietuvių", "Lithuanian", "flags/all.png");
    public static final Lang LUXEMBOURGISH = new Lang(41, "lb", "Lëtzebuergesch", "Luxembourgish", "flags/all.png");
    public static final Lang ROMANIAN = new Lang(42, "ro", "Română", "Romanian", "flags/all.png");
    public static final Lang MALAGASY = new Lang(43, "mg", "Malagasy", "Malagasy", "flags/all.png");
    public static final Lang MALTESE = new Lang(44, "mt", "Il-Malti", "Maltese", "flags/all.png");
    public static final Lang MARATHI = new Lang(45, "mr", "मराठी", "Marathi", "flags/flag_mr.png");
    public static final Lang MALAYALAM = new Lang(46, "ml", "മലയാളം", "Malayalam", "flags/flag_ml.png");
    /**
     * flags/flag_ml.png is shared by four entries, English, Malayalam, Malay and Hindi, so
     * replacing that file changes the image for all four.
     */
    public static final Lang MALAY = new Lang(47, "ms", "Melayu", "Malay", "flags/flag_ml.png");
    public static final Lang MACEDONIAN = new Lang(48, "mk", "Македонски", "Macedonian", "flags/all.png");
    public static final Lang MAORI = new Lang(49, "mi", "Māori", "Maori", "flags/all.png");
    public static final Lang MONGOLIAN = new Lang(50, "mn", "Монгол хэл", "Mongolian", "flags/all.png");
    public static final Lang BANGLA = new Lang(51, "bn", "বাংল", "Bangla", "flags/all.png");
    public static final Lang VIETNAMESE = new Lang(52, "vi", "Tiếng Việt", "Vietnamese", "flags/flag_vi.png");
    /**
     * Codes are not all two letters: hmn here and ceb and haw below have three, and zh-TW carries
     * a region suffix, so code handling must not assume a fixed length.
     */
    public static final Lang HMONG = new Lang(53, "hmn", "Hmoob", "Hmong", "flags/all.png");
    public static final Lang XHOSA = new Lang(54, "xh", "IsiXhosa", "Xhosa", "flags/all.png");
    public static final Lang ZULU = new Lang(55, "zu", "Zulu", "Zulu", "flags/all.png");
    public static final Lang NEPALI = new Lang(56, "ne", "नेपाली", "Nepali", "flags/flag_ne.png");
    public static final Lang NORWEGIAN = new Lang(57, "no", "Norsk", "Norwegian", "flags/all.png");
    public static final Lang PUNJABI = new Lang(58, "pa", "ਪੰਜਾਬੀ", "Punjabi", "flags/flag_pa.png");
    public static final Lang PORTUGUESE = new Lang(59, "pt", "Português", "Portuguese", "flags/all.png");
    public static final Lang PASHTO = new Lang(60, "ps", "Pashto", "Pashto", "flags/all.png");
    public static final Lang CHICHEWA = new Lang(61, "ny", "Chichewa", "Chichewa", "flags/all.png");
    public static final Lang JAPANESE = new Lang(62, "ja", "日本語", "Japanese", "flags/flag_ja.png");
    public static final Lang SWEDISH = new Lang(63, "sv", "Svenska", "Swedish", "flags/flag_sv.png");
    public static final Lang SAMOAN = new Lang(64, "sm", "Samoa", "Samoan", "flags/all.png");
    public static final Lang SERBIAN = new Lang(65, "sr", "Српски", "Serbian", "flags/all.png");
    public static final Lang SOTHO = new Lang(66, "st", "Sesotho", "Sotho", "flags/all.png");
    public static final Lang SINHALA = new Lang(67, "si", "සිංහල", "Sinhala", "flags/all.png");
    public static final Lang ESPERANTO = new Lang(68, "eo", "Esperanta", "Esperanto", "flags/all.png");
    public static final Lang SLOVAK = new Lang(69, "sk", "Slovenčina", "Slovak", "flags/all.png");
    public static final Lang SLOVENIAN = new Lang(70, "sl", "Slovenščina", "Slovenian", "flags/all.png");
    public static final Lang SWAHILI = new Lang(71, "sw", "Kiswahili", "Swahili", "flags/all.png");
    public static final Lang SCOTTISH_GAELIC = new Lang(72, "gd", "Gàidhlig na h-Alba", "Scottish Gaelic", "flags/all.png");
    public static final Lang CEBUANO = new Lang(73, "ceb", "Cebuano", "Cebuano", "flags/all.png");
    public static final Lang SOMALI = new Lang(74, "so", "Somali", "Somali", "flags/all.png");
    public static final Lang TAJIK = new Lang(75, "tg", "Тоҷикӣ", "Tajik", "flags/all.png");
    public static final Lang TELUGU = new Lang(76, "te", "తెలుగు", "Telugu", "flags/flag_te.png");
    public static final Lang TAMIL = new Lang(77, "ta", "தமிழ்", "Tamil", "flags/flag_ta.png");
    public static final Lang THAI = new Lang(78, "th", "ไทย", "Thai", "flags/all.png");
    public static final Lang TURKISH = new Lang(79, "tr", "Türkçe", "Turkish", "flags/all.png");
    public static final Lang WELSH = new Lang(80, "cy", "Cymraeg", "Welsh", "flags/all.png");
    public static final Lang URDU = new Lang(81, "ur", "اردو", "Urdu", "flags/flag_ur.png");
    public static final Lang UKRAINIAN = new Lang(82, "uk", "Українська", "Ukrainian", "flags/all.png");
    public static final Lang UZBEK = new Lang(83, "uz", "O'zbek", "Uzbek", "flags/all.png");
    public static final Lang SPANISH = new Lang(84, "es", "Español", "Spanish", "flags/flag_es.png");
    /**
     * iw, like jw for Javanese, is not the current ISO 639-1 code (he, jv). Any matching against
     * codes from other sources has to use these exact strings.
     */
    public static final Lang HEBREW = new Lang(85, "iw", "עברית", "Hebrew", "flags/all.png");
    public static final Lang GREEK = new Lang(86, "el", "Ελληνικά", "Greek", "flags/flag_el.png");
    public static final Lang HAWAIIAN = new Lang(87, "haw", "Hawaiian", "Hawaiian", "flags/all.png");
    /**
     * Reuses the Urdu flag path, so Sindhi and Urdu show the same image.
     */
    public static final Lang SINDHI = new Lang(88, "sd", "سنڌي", "Sindhi", "flags/flag_ur.png");
    public static final Lang HUNGARIAN = new Lang(89, "hu", "Magyar", "Hungarian", "flags/all.png");
    public static final Lang SHONA = new Lang(90, "sn", "Shona", "Shona", "flags/all.png");
    public static final Lang ARMENIAN = new Lang(91, "hy", "Հայերեն", "Armenian", "flags/all.png");
    public static final Lang IGBO = new Lang(92, "ig", "Igbo", "Igbo", "flags/all.png");
    public static final Lang ITALIAN = new Lang(93, "it", "Italiano", "Italian", "flags/all.png");
    public static final Lang YIDDISH = new Lang(94, "yi", "ייִדיש", "Yiddish", "flags/all.png");
    public static final Lang HINDI = new Lang(95, "hi", "हिंदी", "Hindi", "flags/flag_ml.png");
    public static final Lang SUNDANESE = new Lang(96, "su", "Sunda", "Sundanese", "flags/all.png");
    public static final Lang INDONESIAN = new Lang(97, "id", "Indonesia", "Indonesian", "flags/all.png");
    public static final Lang JAVANESE = new Lang(98, "jw", "Wong Jawa", "Javanese", "flags/all.png");
    public static final Lang YORUBA = new Lang(99, "yo", "Yorùbá", "Yoruba", "flags/all.png");
    /**
     * zh-TW and zh keep Traditional and Simplified Chinese apart by code; plain zh without a
     * region belongs to the Simplified entry.
     */
    public static final Lang CHINESE_TRADITIONAL = new Lang(100, "zh-TW", "正體中文", "Chinese Traditional", "flags/all.png");
    /**
     * Last and highest id, so the map ends with 102 entries for ids 0 through 101 with no gaps.
     */
    public static final Lang CHINESE_SIMPLIFIED = new Lang(101, "zh", "简体中文", "Chinese Simplified", "flags/flag_zh.png");

    static {
        // This block runs only after every constant above has been assigned. Moving it above a
        // constant would store null for that key. Each key repeats the id passed to that
        // constant's constructor, and the two must be kept equal by hand.
        sLanguages.put(0, ARABIC);
        sLanguages.put(1, ENGLISH);
        sLanguages.put(2, AMHARIC);
        sLanguages.put(3, AZERBAIJANI);
        sLanguages.put(4, IRISH);
        sLanguages.put(5, ESTONIAN);
        sLanguages.put(6, BASQUE);
        sLanguages.put(7, BELARUSIAN);
        sLanguages.put(8, BULGARIAN);
        sLanguages.put(9, ICELANDIC);
        sLanguages.put(10, POLISH);
        sLanguages.put(11, BOSNIAN);
        sLanguages.put(12, PERSIAN);
        sLanguages.put(13, AFRIKAANS);
        sLanguages.put(14, DANISH);
        sLanguages.put(15, GERMAN);
        sLanguages.put(16, RUSSIAN);
        sLanguages.put(17, FRENCH);
        sLanguages.put(18, FILIPINO);
        sLanguages.put(19, FINNISH);
        sLanguages.put(20, FRISIAN);
        sLanguages.put(21, KHMER);
        sLanguages.put(22, GEORGIAN);
        sLanguages.put(23, GUJARATI);
        sLanguages.put(24, KAZAKH);
        sLanguages.put(25, HAITIAN_CREOLE);
        sLanguages.put(26, KOREAN);
        sLanguages.put(27, HAUSA);
        sLanguages.put(28, DUTCH);
        sLanguages.put(29, KYRGYZ);
        sLanguages.put(30, GALICIAN);
        sLanguages.put(31, CATALAN);
        sLanguages.put(32, CZECH);
        sLanguages.put(33, KANNADA);
        sLanguages.put(34, CORSICAN);
        sLanguages.put(35, CROATIAN);
        sLanguages.put(36, KURDISH);
        sLanguages.put(37, LATIN);
        sLanguages.put(38, LATVIAN);
        sLanguages.put(39, LAO);
        sLanguages.put(40, LITHUANIAN);
        sLanguages.put(41, LUXEMBOURGISH);
        sLanguages.put(42, ROMANIAN);
        sLanguages.put(43, MALAGASY);
        sLanguages.put(44, MALTESE);
        sLanguages.put(45, MARATHI);
        sLanguages.put(46, MALAYALAM);
        sLanguages.put(47, MALAY);
        sLanguages.put(48, MACEDONIAN);
        sLanguages.put(49, MAORI);
        sLanguages.put(50, MONGOLIAN);
        sLanguages.put(51, BANGLA);
        sLanguages.put(52, VIETNAMESE);
        sLanguages.put(53, HMONG);
        sLanguages.put(54, XHOSA);
        sLanguages.put(55, ZULU);
        sLanguages.put(56, NEPALI);
        sLanguages.put(57, NORWEGIAN);
        sLanguages.put(58, PUNJABI);
        sLanguages.put(59, PORTUGUESE);
        sLanguages.put(60, PASHTO);
        sLanguages.put(61, CHICHEWA);
        sLanguages.put(62, JAPANESE);
        sLanguages.put(63, SWEDISH);
        sLanguages.put(64, SAMOAN);
        sLanguages.put(65, SERBIAN);
        sLanguages.put(66, SOTHO);
        sLanguages.put(67, SINHALA);
        sLanguages.put(68, ESPERANTO);
        sLanguages.put(69, SLOVAK);
        sLanguages.put(70, SLOVENIAN);
        sLanguages.put(71, SWAHILI);
        sLanguages.put(72, SCOTTISH_GAELIC);
        sLanguages.put(73, CEBUANO);
        sLanguages.put(74, SOMALI);
        sLanguages.put(75, TAJIK);
        sLanguages.put(76, TELUGU);
        sLanguages.put(77, TAMIL);
        sLanguages.put(78, THAI);
        sLanguages.put(79, TURKISH);
        sLanguages.put(80, WELSH);
        sLanguages.put(81, URDU);
        sLanguages.put(82, UKRAINIAN);
        sLanguages.put(83, UZBEK);
        sLanguages.put(84, SPANISH);
        sLanguages.put(85, HEBREW);
        sLanguages.put(86, GREEK);
        sLanguages.put(87, HAWAIIAN);
        sLanguages.put(88, SINDHI);
        sLanguages.put(89, HUNGARIAN);
        sLanguages.put(90, SHONA);
        sLanguages.put(91, ARMENIAN);
        sLanguages.put(92, IGBO);
        sLanguages.put(93, ITALIAN);
        sLanguages.put(94, YIDDISH);
        sLanguages.put(95, HINDI);
        sLanguages.put(96, SUNDANESE);
        sLanguages.put(97, INDONESIAN);
        sLanguages.put(98, JAVANESE);
        sLanguages.put(99, YORUBA);
        sLanguages.put(100, CHINESE_TRADITIONAL);
        // Nothing checks a new language. It needs a constant with the next id, 102, and a matching
        // put here. Its key must also be unused, since a repeated key would replace an existing
        // entry.
        sLanguages.put(101, CHINESE_SIMPLIFIED);
    }

    /**
     * Wraps a fresh copy of the values read-only, so add, remove or set on the result throws
     * UnsupportedOperationException. The Lang objects inside are the same shared instances.
     * Element order follows HashMap iteration, which the HashMap contract does not define, so
     * callers must not assume that list position equals id. With the map as built here the list
     * has 102 elements. An emptied map would give an empty list, not null.
     */
    public static List getLanguages() {
        // The ArrayList copy is made before wrapping, so later changes to the map never show
        // through a list already returned.
        return Collections.unmodifiableList(new ArrayList(sLanguages.values()));
    }

}
