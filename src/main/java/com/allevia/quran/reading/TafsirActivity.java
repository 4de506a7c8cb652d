/*
 * Shows tafsir rows for one sura in a list, driven by three spinners for book, sura and aya. The
 * sura and book listeners both reload the rows from DBManager using the shared fields suraNum and
 * selectedTafsir, then hand the new list to tafsirAdapter. The sura listener also rebuilds the aya
 * spinner, and the aya spinner scrolls the list. onCreate must create both adapters before the
 * listeners use them. It then posts the starting sura and aya selections taken from the intent
 * extras.
 */
package com.allevia.quran.reading;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;
import com.allevia.quran.Config;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.reading.db.DBManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TafsirActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public TafsirAdapter tafsirAdapter;
    public StringArrayAdapter sprAyaAdapter;
    public Spinner sprTafsierBook, sprTafsierSura, sprTafsierAya;
    /**
     * Position picked in the book spinner, passed as the second argument of getTafsirList; it is 0
     * until the book listener runs.
     */
    public int selectedTafsir;
    public List<String> sprAyaList = new ArrayList<>();
    public List suraTafsirList, suraAyatNumList;
    public int suraNum = 1;
    public int pageForTafseer = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so the layout is inflated with the chosen
        // language and its layout direction.
        refreshLocale(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tafsier);

        // The extra is 1-based; suraNum holds the zero-based spinner index, as the sura listener
        // leaves it.
        suraNum = getIntent().getIntExtra("suraForTafseer", 1) - 1;
        // One-based page number; it is later used as index pageForTafseer - 1 into
        // Config.getAyahForPageArray.
        pageForTafseer = getIntent().getIntExtra("pageForTafseer", 1);
        FirebaseCrashlytics.getInstance().log( " Tafsir_activity " + "suraForTafseer " + suraNum);
        FirebaseCrashlytics.getInstance().log( " Tafsir_activity " + "pageForTafseer " + pageForTafseer);



        sprTafsierBook = findViewById(R.id.spr_tafsier_book);
        sprTafsierSura = findViewById(R.id.spr_tafsier_sura);
        sprTafsierAya = findViewById(R.id.spr_tafsier_aya);

        // Indexed by zero-based sura; each entry is that sura's aya count, which
        // initSpinnerAyatNum reads.
        suraAyatNumList = DBManager.getInstance(this).getSuraAyatNums();

        StringArrayAdapter suraAdapter = new StringArrayAdapter(this, DBManager.getInstance(this).getSuraList());
        sprTafsierSura.setAdapter(suraAdapter);

        FirebaseCrashlytics.getInstance().log( " Tafsir_activity " + "sprAyaList " + sprAyaList);

        sprAyaAdapter = new StringArrayAdapter(this, sprAyaList);
        sprTafsierAya.setAdapter(sprAyaAdapter);
        // sprAyaAdapter has to be assigned first, because initSpinnerAyatNum ends by calling
        // notifyItems on it.
        initSpinnerAyatNum();


        initSpinnerListener();

        recyclerView = findViewById(R.id.rec_tafsir);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // suraNum + 1 turns the zero-based index back into the sura number the query takes;
        // selectedTafsir is still 0 here, so the first book is loaded.
        suraTafsirList = DBManager.getInstance(this).getTafsirList(suraNum + 1, selectedTafsir);
        tafsirAdapter = new TafsirAdapter(this, suraTafsirList, recyclerView);
        recyclerView.setAdapter(tafsirAdapter);


        try {
                // Posting waits until the spinner has been laid out before selecting. For example,
                // suraForTafseer 2 gives suraNum 1, so the second entry is selected.
                sprTafsierSura.post(new Runnable() {
                @Override
                public void run() {

                        sprTafsierSura.setSelection(suraNum);

                        // The array holds a one-based aya for the page, and subtracting 1 gives
                        // the spinner position; an entry of 5 selects position 4.
                        int ayanumber = (Config.getAyahForPageArray[pageForTafseer - 1] - 1 );

                        // Posted again so the aya selection is queued after the sura selection
                        // above.
                        sprTafsierAya.post(new Runnable() {
                            @Override
                            public void run() {
                                  sprTafsierAya.setSelection(ayanumber);
                            }
                        });

                }
                });

        } catch (Exception ex){}

    }

    private void initSpinnerListener() {
        sprTafsierBook.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(int position) {
                selectedTafsir = position;
                // Reloads the current sura with the new book; suraNum is the zero-based value left
                // by the sura listener, so the sura is suraNum + 1.
                suraTafsirList = DBManager.getInstance(TafsirActivity.this).getTafsirList(suraNum + 1, selectedTafsir);
                tafsirAdapter.notifyItems(suraTafsirList);
            }
        });
        // Adds 1 to the position to query the sura number, then takes 1 away again so that suraNum
        // stays zero-based for the other listeners and initSpinnerAyatNum; position 0 queries sura
        // 1 and leaves suraNum at 0.
        sprTafsierSura.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(int position) {
                suraNum = position + 1;
                suraTafsirList = DBManager.getInstance(TafsirActivity.this).getTafsirList(suraNum, selectedTafsir);
                suraNum = suraNum - 1;

                tafsirAdapter.notifyItems(suraTafsirList);
                initSpinnerAyatNum();

            }
        });
        sprTafsierAya.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(int position) {
                // The spinner position is used directly as the row index in the list.
                recyclerView.scrollToPosition(position);
            }
        });
    }

    /**
     * Builds labels "1" up to the aya count at index suraNum (both branches read that same index),
     * so a count of 7 gives "1".."7". A new list is handed to the adapter each time.
     */
    private void initSpinnerAyatNum() {
        sprAyaList = new ArrayList<>();
        if (suraNum == 0) {
            for (Integer i = 0; i < (int) suraAyatNumList.get(0); i++) {
                sprAyaList.add(String.valueOf(i + 1));
            }
        } else {
            for (Integer i = 0; i < (int) suraAyatNumList.get(suraNum); i++) {
                sprAyaList.add(String.valueOf(i + 1));
            }
        }
        sprAyaAdapter.notifyItems(sprAyaList);
    }

    /**
     * Applies the saved language to the given context and, if it is a different object, to the
     * application context as well, so resources loaded through either one use that language.
     */
    private void refreshLocale(Context context, boolean force) {
        String language = PreferenceUtil.getSelectedLanguage(this);


        Locale locale = new Locale(language);
        updateLocale(context, locale);

        Context applicationContext = context.getApplicationContext();
        if (context != applicationContext) {
            updateLocale(applicationContext, locale);
        }
    }

    private void updateLocale(Context context, Locale locale) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();

        config.locale = locale;
        // Also sets the layout direction, so right-to-left languages mirror the layout.
        config.setLayoutDirection(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

}
