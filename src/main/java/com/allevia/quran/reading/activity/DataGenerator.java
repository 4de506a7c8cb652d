/*
 * Builds list models for the reading screens from string-array resources and the lookup tables in
 * Config. Sura entries combine the English and Arabic name arrays, which must be index-aligned,
 * with a page number, Makki or Madani label and ayah count. Hizb entries walk the 240 quarter
 * tables. The last-page and favourite helpers map a page number back to its sura. The lists are
 * raw, untyped Lists holding Surat_model or Hizb_model objects, so callers must cast.
 */
package com.allevia.quran.reading.activity;

import android.content.Context;

import com.allevia.mentajweed.R;
import com.allevia.quran.Config;
import com.allevia.quran.reading.model.Hizb_model;
import com.allevia.quran.reading.model.Surat_model;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public abstract class DataGenerator {
    public static final Random r = new Random();

    /**
     * Copies the fixed-size Arrays.asList view into an ArrayList, so callers get a list they can
     * add to or remove from.
     */
    public static List getStringsJuz(Context ctx) {
        String[] JuzArr;
        JuzArr = ctx.getResources().getStringArray(R.array.khatmah_juz2);
        return new ArrayList<> (Arrays.asList(JuzArr));


    }

    public static List getSuraData(Context ctx, String pageTheme) {
        List items = new ArrayList<>();
        String[] en_Arr = ctx.getResources().getStringArray(R.array.sura_names);
        String[] ar_Arr = ctx.getResources().getStringArray(R.array.sura_names_ar);

        for (int i = 0; i < 114; i++) {
            Surat_model surat_model = new Surat_model();

            // Any theme name containing indopak selects the indopak page table, and a null theme
            // falls back to the default table.
            if (pageTheme != null && pageTheme.contains("indopak")){
                surat_model.page_number = Config.getPageForSuraArray_indopak[i];
            }
            else {
                surat_model.page_number = Config.getPageForSuraArray[i];
            }
            surat_model.index = i+1;
            surat_model.surah_name = en_Arr[i] + " "+ar_Arr[i];
            // For example, makki_madani reads as the makki label, a space, the ayah count, a space
            // and the ayatoha label.
            if(Config.getIsMakkiBySuraArray[i]){
                surat_model.makki_madani = ctx.getString(R.string.makki) + " " +  Config.getNumberOfAyahsForSuraArray[i] +" "+ ctx.getString(R.string.ayatoha);
            }
            else
            {
                surat_model.makki_madani = ctx.getString(R.string.madani) + " " + Config.getNumberOfAyahsForSuraArray[i]+" "+ ctx.getString(R.string.ayatoha);

            }


            items.add(surat_model);

        }

        return items;
    }

    public static List get_hizb_array(Context ctx) {
        List items = new ArrayList<>();
        String[] hizb_names = ctx.getResources().getStringArray(R.array.hizb_prefix_array);
        String[] en_Arr = ctx.getResources().getStringArray(R.array.sura_names);
        String[] ar_Arr = ctx.getResources().getStringArray(R.array.sura_names_ar);

        // There are four quarter entries per hizb, so the 240 entries make 60 hizbs.
        for (int i = 0; i < 240; i++) {
            Hizb_model hizb_model = new Hizb_model();
            hizb_model.serial = i;
            // index cycles 1, 2, 3, 0: i=0 gives 1, and i=3 gives 4 % 4 = 0 for the last quarter
            // of a hizb.
            hizb_model.index = (1 + i) % 4;
            hizb_model.page_number = Config.getPageForHizbArray[i];
            // Sura numbers in the quarter table are 1-based, hence the -1 when indexing the name
            // arrays.
            hizb_model.sura_name = en_Arr[Config.getquartersurabArray[i] - 1] + " " + ar_Arr[Config.getquartersurabArray[i] - 1];
            hizb_model.aya_number = Config.getquarterayabArray[i];
            hizb_model.sura_number = Config.getquartersurabArray[i];
            hizb_model.hizb_name = hizb_names[i];


            // Only the first quarter of each hizb gets a hizb_number: i=0 gives "1", i=4 gives "2"
            // and i=236 gives "60", while other entries keep the model's default.
            if (i % 4 == 0) {
                hizb_model.hizb_number = "" + (i / 4 + 1);
            }
            items.add(hizb_model);
        }
        return items;
    }

    public static List getlastPage(Context ctx, int page_number) {
        List items = new ArrayList<>();
        String[] en_Arr = ctx.getResources().getStringArray(R.array.sura_names);
        String[] ar_Arr = ctx.getResources().getStringArray(R.array.sura_names_ar);
        Surat_model surat_model = new Surat_model();
        surat_model.page_number = page_number;
        // page_number is stored in the model before this adjustment, so a 0 stays 0 in the model
        // while the sura lookup uses page 1.
        if (page_number == 0) page_number = 1;
        // Pages above 604 are looked up in the indopak sura table, and the default table covers
        // pages 1 to 604.
        if (page_number > 604)
        {
            surat_model.surah_name = en_Arr[Config.getSuraForPageArray_indopak[page_number-1] - 1] + " " + ar_Arr[Config.getSuraForPageArray_indopak[page_number-1] - 1];

        }else {
            surat_model.surah_name = en_Arr[Config.getSuraForPageArray[page_number-1] - 1] + " " + ar_Arr[Config.getSuraForPageArray[page_number-1] - 1];
        }

        items.add(surat_model);

        return items;
    }

    public static List getfavPages(Context ctx, String favPagesJson) {
        List items = new ArrayList<>();
        String[] en_Arr = ctx.getResources().getStringArray(R.array.sura_names);
        String[] ar_Arr = ctx.getResources().getStringArray(R.array.sura_names_ar);
        Type pageListType = new TypeToken<List <Integer>>()
        {}.getType();

        // An empty string yields an empty list without calling Gson.
        if (!favPagesJson.isEmpty())
        {
            Gson gson = new Gson();
            // The JSON is read as an array of page numbers such as [1,50,605], and each number
            // becomes one entry in the same order.
            ArrayList<Integer> pages = gson.fromJson(favPagesJson, pageListType);
            for (int i = 0; i < pages.size(); i++) {


                Surat_model surat_model = new Surat_model();
                surat_model.page_number = pages.get(i);
                // Pages up to 604 use the default table, as in getlastPage.
                if (pages.get(i) <= 604) {
                    surat_model.surah_name = en_Arr[Config.getSuraForPageArray[pages.get(i) - 1] - 1] + " " + ar_Arr[Config.getSuraForPageArray[pages.get(i) - 1] - 1];
                }else{
                    surat_model.surah_name = en_Arr[Config.getSuraForPageArray_indopak[pages.get(i) - 1] - 1] + " " + ar_Arr[Config.getSuraForPageArray_indopak[pages.get(i) - 1] - 1];

                }

                items.add(surat_model);
            }


        }



        return items;
    }
}
