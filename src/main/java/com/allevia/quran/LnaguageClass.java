/*
 * Builds a fixed catalogue of the 114 suras and, for a comma-separated list of sura numbers,
 * reports whether each recitation mp3 is already in a local folder or must be fetched from a web
 * base address. GuranAya refills ListAya and then ListAyaRanage on every call, so both lists are
 * shared state that the next call overwrites. Local paths are built from SDPath and the reciter
 * folder, and remote addresses from Web_link; both end in the three-digit sura index plus ".mp3".
 * Local files smaller than 1000 bytes, measured through getFileSize, are deleted and reported as
 * not downloaded. If the sura list cannot be split, all four inputs are reread from the default
 * shared preferences.
 */
package com.allevia.quran;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.allevia.quran.reciters.AuthorClass;
import com.allevia.quran.reciters.AyaClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no constructor logic, so both lists start empty and are only filled by GuranAya.
 */
public class LnaguageClass {

    /**
     * Result list of AuthorClass entries, one per resolvable number in the requested list and in
     * the same order; duplicates in the request give duplicate entries. GuranAya returns this
     * field itself, not a copy, so a caller keeping an earlier result will see it cleared and
     * refilled by the next call.
     */
    public ArrayList ListAyaRanage = new ArrayList<>();

    //list all sure with all info in class
    public final ArrayList ListAya = new ArrayList<>();

    /*
        Builds the list of the requested sura, marking which recitation files are already on disk
    */
    public ArrayList GuranAya(Context context, String RecitesName, String Suralist, String SDPath, String Web_link) {
        // Clearing before the 114 adds keeps the catalogue at exactly 114 entries however often
        // the method runs; without it, repeated calls would append copies and positions would
        // still resolve but the list would grow without bound.
        ListAya.clear();


        // Position in the list is the lookup key: entry at index i must be sura i+1, because the
        // loop below fetches by parsed number minus one. The first argument is the three-digit
        // name used for the mp3 file. The second argument does not rise steadily from row to row,
        // so each value must stay on its own row when rows are edited or reordered.
        ListAya.add(new AyaClass("001", "\uE904", " الفاتحة", "1. Al-Fatihah", "The Opening"));
        ListAya.add(new AyaClass("002", "\uE905", "البقرة", "2. Al-Baqarah", "The Cow"));
        ListAya.add(new AyaClass("003", "\uE906", "ال عمران ", "3. Al-Imran", "The Family Of Imran"));
        ListAya.add(new AyaClass("004", "\uE907", "النساء", "4. an-Nisa'", "Women"));
        ListAya.add(new AyaClass("005", "\uE908", " المائدة", "5. Al-Ma'idah", "The Food"));
        ListAya.add(new AyaClass("006", "\uE90B", " الانعام", "6. Al-An`am", "The Cattle"));
        ListAya.add(new AyaClass("007", "\uE90C", " الأعراف", "7. Al-A`raf", "The Elevated Places"));
        ListAya.add(new AyaClass("008", "\uE90D", " الأنفال", "8. Al-Anfal", "The Spoils Of War"));
        ListAya.add(new AyaClass("009", "\uE90E", " التوبة ", "9. at-Taubah", "Repentance"));
        ListAya.add(new AyaClass("010", "\uE90F", " يونس", "10. Yunus", "Jonah"));
        ListAya.add(new AyaClass("011", "\uE910", " هود", "11. Hud", "Hud"));
        ListAya.add(new AyaClass("012", "\uE911", " يوسف", "12. Yusuf", "Joseph"));
        ListAya.add(new AyaClass("013", "\uE912", " الرعد", "13. ar-Ra`d", "The Thunder"));
        ListAya.add(new AyaClass("014", "\uE913", " إبراهيم", "14. Ibrahim", "Abraham"));
        ListAya.add(new AyaClass("015", "\uE914", " الحجر", "15. Al-Hijr", "The Rock"));
        ListAya.add(new AyaClass("016", "\uE915", " النحل", "16. an-Nahl", "The Bee"));
        ListAya.add(new AyaClass("017", "\uE916", " الإسراء", "17. Al-Isra", "The Night Journey"));
        ListAya.add(new AyaClass("018", "\uE917", " الكهف", "18. Al-Kahf", "The Cave"));
        ListAya.add(new AyaClass("019", "\uE918", " مريم", "19. Maryam", "Mary"));
        ListAya.add(new AyaClass("020", "\uE919", " طه", "20. Ta Ha", "Ta Ha"));
        ListAya.add(new AyaClass("021", "\uE91A", " الأنبياء", "21. Al-Anbiya'", "The Prophets"));
        ListAya.add(new AyaClass("022", "\uE91B", " الحج", "22. Al-Hajj", "The Pilgrimage"));
        ListAya.add(new AyaClass("023", "\uE91C", " المؤمنون", "23. Al-Mu'minun", "The Believers"));
        ListAya.add(new AyaClass("024", "\uE91D", " النّور", "24. an-Nur", "The Light"));
        ListAya.add(new AyaClass("025", "\uE91E", "  الفرقان ", "25. Al-Furqan", "The Criterion"));
        ListAya.add(new AyaClass("026", "\uE91F", "  الشعراء ", "26. ash-Shu`ara'", "The Poets"));
        ListAya.add(new AyaClass("027", "\uE920", " النّمل", "27. an-Naml", "The Ant"));
        ListAya.add(new AyaClass("028", "\uE921", " القصص", "28. Al-Qasas", "The Narrative"));
        ListAya.add(new AyaClass("029", "\uE922", " العنكبوت", "29. Al-`Ankabut", "The Spider"));
        ListAya.add(new AyaClass("030", "\uE923", " الرّوم", "30. ar-Rum", "The Romans"));
        ListAya.add(new AyaClass("031", "\uE924", " لقمان", "31. Luqman", "Lukman"));
        ListAya.add(new AyaClass("032", "\uE925", " السجدة", "32. as-Sajdah", "The Adoration"));
        ListAya.add(new AyaClass("033", "\uE926", " الأحزاب", "33. Al-Ahzab", "The Allies"));
        ListAya.add(new AyaClass("034", "\uE92E", " سبأ", "34. Saba'", "Sheba"));
        ListAya.add(new AyaClass("035", "\uE92F", " فاطر", "35. Fatir", "The Creator"));
        ListAya.add(new AyaClass("036", "\uE930", " يس", "36. Ya Sin", "Ya Sin"));
        ListAya.add(new AyaClass("037", "\uE931", " الصافات", "37. as-Saffat", "The Rangers"));
        ListAya.add(new AyaClass("038", "\uE909", " ص", "38. Sad", "Sad"));
        ListAya.add(new AyaClass("039", "\uE90A", " الزمر", "39. az-Zumar", "The Companies"));
        ListAya.add(new AyaClass("040", "\uE927", " غافر", "40. Ghafir", "The Forgiving One"));
        ListAya.add(new AyaClass("041", "\uE928", " فصّلت", "41. Fussilat", "Revelations Well Expounded"));
        ListAya.add(new AyaClass("042", "\uE929", " الشورى", "42. ash-Shura", "The Counsel"));
        ListAya.add(new AyaClass("043", "\uE92A", " الزخرف", "43. az-Zukhruf", "The Embellishment"));
        ListAya.add(new AyaClass("044", "\uE92B", " الدّخان", "44. ad-Dukhan", "The Evident Smoke"));
        ListAya.add(new AyaClass("045", "\uE92C", " الجاثية", "45. Al-Jathiyah", "The Kneeling"));
        ListAya.add(new AyaClass("046", "\uE92D", " الأحقاف", "46. Al-Ahqaf", "The Sandhills"));
        ListAya.add(new AyaClass("047", "\uE932", " محمد", "47. Muhammad", "Muhammad"));
        ListAya.add(new AyaClass("048", "\uE902", " الفتح", "48. Al-Fath", "The Victory"));
        ListAya.add(new AyaClass("049", "\uE933", " الحجرات", "49. Al-Hujurat", "The Chambers"));
        ListAya.add(new AyaClass("050", "\uE934", " ق", "50. Qaf", "Qaf"));
        ListAya.add(new AyaClass("051", "\uE935", " الذاريات", "51. ad-Dhariyat", "The Scatterers"));
        ListAya.add(new AyaClass("052", "\uE936", " الطور", "52. at-Tur", "The Mountain"));
        ListAya.add(new AyaClass("053", "\uE937", " النجم", "53. an-Najm", "The Star"));
        ListAya.add(new AyaClass("054", "\uE938", " القمر", "54. Al-Qamar", "The Moon"));
        ListAya.add(new AyaClass("055", "\uE939", " الرحمن", "55. ar-Rahman", "The Merciful"));
        ListAya.add(new AyaClass("056", "\uE93A", " الواقعة", "56. Al-Waqi`ah", "That Which is Coming"));
        ListAya.add(new AyaClass("057", "\uE93B", " الحديد", "57. Al-Hadid", "The Iron"));
        ListAya.add(new AyaClass("058", "\uE93C", " المجادلة", "58. Al-Mujadilah", "She Who Pleaded"));
        ListAya.add(new AyaClass("059", "\uE900", " الحشر", "59. Al-Hashr", "The Exile"));
        ListAya.add(new AyaClass("060", "\uE901", " الممتحنة", "60. Al-Mumtahanah", "She Who is Tested"));
        ListAya.add(new AyaClass("061", "\uE941", " الصف", "61. as-Saff", "The Ranks"));
        ListAya.add(new AyaClass("062", "\uE942", " الجمعة", "62. Al-Jumu`ah", "Day of Congregation"));
        ListAya.add(new AyaClass("063", "\uE943", " المنافقون", "63. Al-Munafiqun", "The Hypocrites"));
        ListAya.add(new AyaClass("064", "\uE944", " التغابن", "64. at-Taghabun", "The Cheating"));
        ListAya.add(new AyaClass("065", "\uE945", " الطلاق", "65. at-Talaq,", "The Divorce"));
        ListAya.add(new AyaClass("066", "\uE946", " التحريم", "66. at-Tahrim", "The Prohibition"));
        ListAya.add(new AyaClass("067", "\uE947", " الملك", "67. Al-Mulk", "The Kingdom"));
        ListAya.add(new AyaClass("068", "\uE948", " القلم", "68. Al-Qalam", "The Pen"));
        ListAya.add(new AyaClass("069", "\uE949", " الحاقة", "69. Al-Haqqah", "The Inevitable"));
        ListAya.add(new AyaClass("070", "\uE94A", " المعارج", "70. Al-Ma`arij", "The Ladders"));
        ListAya.add(new AyaClass("071", "\uE94B", " نوح", "71. Nuh", "Noah"));
        ListAya.add(new AyaClass("072", "\uE94C", " الجن", "72. Al-Jinn", "The Jinn"));
        ListAya.add(new AyaClass("073", "\uE94D", " المزّمّل", "73. Al-Muzammil", "The Mantled One"));
        ListAya.add(new AyaClass("074", "\uE94E", " المدّثر", "74. Al-Mudathir", "The Clothed One"));
        ListAya.add(new AyaClass("075", "\uE94F", " القيامة", "75. Al-Qiyamah", "The Resurrection"));
        ListAya.add(new AyaClass("076", "\uE950", " الإنسان", "76. Al-Insane", "The Man"));
        ListAya.add(new AyaClass("077", "\uE951", " المرسلات", "77. Al-Mursalat", "The Emissaries"));
        ListAya.add(new AyaClass("078", "\uE952", " النبأ", "78. an-Naba'", "The Tidings"));
        ListAya.add(new AyaClass("079", "\uE93D", " النازعات", "79. an-Nazi`at", "Those Who Pull Out"));
        ListAya.add(new AyaClass("080", "\uE93E", " عبس", "80. `Abasa", "He Frowned"));
        ListAya.add(new AyaClass("081", "\uE93F", " التكوير", "81. at-Takwir", "The Cessation"));
        ListAya.add(new AyaClass("082", "\uE940", " الإنفطار", "82. Al-Infitar", "The Cleaving Asunder"));
        ListAya.add(new AyaClass("083", "\uE953", " المطفّفين", "83. Al-Mutaffifeen", "The Defrauders"));
        ListAya.add(new AyaClass("084", "\uE954", " الإنشقاق", "84. Al-Inshiqaq", "The Rending"));
        ListAya.add(new AyaClass("085", "\uE955", " البروج", "85. Al-Buruj", "the Constellations"));
        ListAya.add(new AyaClass("086", "\uE956", " الطارق", "86. at-Tariq", "The Night-Comer"));
        ListAya.add(new AyaClass("087", "\uE957", " الأعلى", "87. Al-A`la", "The Most High"));
        ListAya.add(new AyaClass("088", "\uE958", " الغاشية", "88. Al-Ghashiya", "Overwhelming Calamity"));
        ListAya.add(new AyaClass("089", "\uE959", " الفجر" ,"89. Al-Fajr", "The Dawn"));
        ListAya.add(new AyaClass("090", "\uE95A", " البلد", "90. Al-Balad", "The City"));
        ListAya.add(new AyaClass("091", "\uE95B", " الشمس", "91. ash-Shams", "The Sun"));
        ListAya.add(new AyaClass("092", "\uE95C", " الليل", "92. Al-Layl", "The Night"));
        ListAya.add(new AyaClass("093", "\uE95D", " الضحى", "93. ad-Duha", "The Early Hours"));
        ListAya.add(new AyaClass("094", "\uE95E", " الشرح", "94. ash-Sharh", "The Expansion"));
        ListAya.add(new AyaClass("095", "\uE95F", " التين", "95. at-Tin", "The Fig"));
        ListAya.add(new AyaClass("096", "\uE960", " العلق", "96. Al-`Alaq", "The Clot"));
        ListAya.add(new AyaClass("097", "\uE961", " القدر", "97. Al-qadr", "The Majesty"));
        ListAya.add(new AyaClass("098", "\uE962", " البينة", "98. Al-Bayyinah", "The Proof"));
        ListAya.add(new AyaClass("099", "\uE963", " الزلزلة", "99. Az-Zalzala", "The Shaking"));
        ListAya.add(new AyaClass("100", "\uE964", " العاديات", "100. Al-`Adiyat", "The Assaulters"));
        ListAya.add(new AyaClass("101", "\uE965", " القارعة", "101. Al-Qari`ah", "The Terrible Calamity"));
        ListAya.add(new AyaClass("102", "\uE966", " التكاثر", "102. at-Takathur", "Worldly Gain"));
        ListAya.add(new AyaClass("103", "\uE967", " العصر", "103. Al-`Asr", "Time"));
        ListAya.add(new AyaClass("104", "\uE968", " الهمزة", "104. Al-Humazah", "The Slanderer"));
        ListAya.add(new AyaClass("105", "\uE969", " الفيل", "105. Al-Fil", "The Elephant"));
        ListAya.add(new AyaClass("106", "\uE96A", " قريش", "106. Quraish", "The Quraish"));
        ListAya.add(new AyaClass("107", "\uE96B", " الماعون", "107. Al-Ma`un", "The Daily Necessaries"));
        ListAya.add(new AyaClass("108", "\uE96C", " الكوثر", "108. Al-Kauthar", "Abundance"));
        ListAya.add(new AyaClass("109", "\uE96D", " الكافرون", "109. Al-Kafirun", "The Unbelievers"));
        ListAya.add(new AyaClass("110", "\uE96E", " النصر", "110. an-Nasr", "The Help"));
        ListAya.add(new AyaClass("111", "\uE96F", " المسد", "111. Al-Masad", "The Palm Fibre"));
        ListAya.add(new AyaClass("112", "\uE970", " الإخلاص", "112. Al-Ikhlas", "The Unity"));
        ListAya.add(new AyaClass("113", "\uE971", " الفلق", "113. Al-Falaq", "The Daybreak"));
        // After this line the list holds indices 0 to 113, so only the numbers 1 to 114 in the
        // request can resolve; anything else fails at the get call below and is dropped.
        ListAya.add(new AyaClass("114", "\uE972", " النّاس", "114. an-Nas", "The Men"));

        /*
             Check if all Sure where download or not yet
         */

        ListAyaRanage.clear();
        // Split list of number strings; it is read-only because Arrays.asList wraps the split
        // array.
        List<String> mySura;
        try {
            // The pattern also eats spaces around each comma, so "1 , 2,3" gives "1", "2", "3".
            // Calling split on a null Suralist throws NullPointerException, which sends control to
            // the fallback.
            mySura = Arrays.asList(Suralist.split("\\s*,\\s*"));
        } catch (Exception e) {
            // fall back to the values stored in the preferences
            SharedPreferences SearchVal = PreferenceManager.getDefaultSharedPreferences(context);
            // Each key defaults to an empty string. An empty Suralist splits into a single empty
            // string, which then fails to parse, so the method returns an empty list rather than
            // throwing.
            Suralist = SearchVal.getString("Suralist", "");
            // The fallback replaces all four inputs together, so a non-null RecitesName, SDPath or
            // Web_link passed by the caller is ignored whenever Suralist was null.
            RecitesName = SearchVal.getString("RecitesName", "");
            SDPath = SearchVal.getString("SDPath", "");
            Web_link = SearchVal.getString("Web_link", "");
            // This split is outside the try, but it cannot meet a null string here because
            // getString was given a non-null default.
            mySura = Arrays.asList(Suralist.split("\\s*,\\s*"));


        }

        // Each requested number is handled on its own; a failure for one entry does not stop the
        // rest.
        for (String myStr : mySura) {
            try {

                // Parsing and indexing share one try, so a non-numeric string or an out-of-range
                // number is skipped. For example "2" gives index 1, the entry whose file name is
                // "002".
                AyaClass mClass = (AyaClass) ListAya.get(Integer.parseInt(myStr) - 1);
                // No separator is inserted between SDPath and RecitesName, so SDPath must already
                // end with one. With SDPath "A/" and RecitesName "R", sura "002" becomes
                // "A/R/002.mp3".
                String fileName = SDPath + RecitesName + "/" + mClass.AyaIndex + ".mp3";
                File file = new File(fileName);
                // A present file is checked by size before it is trusted; a missing file goes
                // straight to the web branch below.
                if (file.exists()) {
                    // getFileSize repeats the existence test, so a file removed between the two
                    // checks reads as size 0 and takes the broken-file path.
                    long size = getFileSize(fileName);
                    // files under 1000 bytes are treated as broken downloads
                    if (size < 1000) {
                        // The undersized file is removed so that a later download starts from
                        // nothing. The entry is then built exactly like a missing file, with false
                        // and the web address.
                        file.delete();
                        // Here a slash is added between Web_link and the file name, so Web_link is
                        // expected without a trailing one; "base" gives "base/002.mp3".
                        String FileWebName = Web_link + "/" + mClass.AyaIndex + ".mp3";
                        // Fields are copied from the catalogue entry; the boolean false marks the
                        // sura as not available locally, and the last argument is the remote
                        // address to download from.
                        ListAyaRanage.add(new AuthorClass(mClass.AyaIndex, mClass.uIndex, mClass.SuraArabic, mClass.SuraEnglish, mClass.SuraEnglishDescription, false, FileWebName));

                    } else
                        ListAyaRanage.add(new AuthorClass(mClass.AyaIndex, mClass.uIndex, mClass.SuraArabic, mClass.SuraEnglish, mClass.SuraEnglishDescription, true, fileName));

                } else {
                    try {
                        // Same address form as the broken-file branch, so both a missing file and
                        // a deleted small file point to one remote name.
                        String FileWebName = Web_link + "/" + mClass.AyaIndex + ".mp3";
                        // Entries for missing files carry false and the remote address, matching
                        // the entries built for deleted small files.
                        ListAyaRanage.add(new AuthorClass(mClass.AyaIndex, mClass.uIndex, mClass.SuraArabic, mClass.SuraEnglish, mClass.SuraEnglishDescription, false, FileWebName));

                    } catch (Exception e) {

                    }

                }
            } catch (Exception e) {
                // entries that cannot be resolved are skipped
            }

        }


        // The returned list has at most as many entries as the request had numbers; entries that
        // could not be resolved are simply absent.
        return ListAyaRanage;
    }

    /**
     * Gives the file length in bytes, or 0 when nothing exists at the path, so callers cannot tell
     * a missing file from an empty one. GuranAya relies on this, since 0 falls under its 1000-byte
     * limit.
     */
    public final long getFileSize(String path) {
        File file = new File(path);
        // File.length on a directory does not give a content size, so a directory at this path
        // would also be judged by an unrelated number.
        if (file.exists())
            return file.length();
        else
            return 0;
    }
}
