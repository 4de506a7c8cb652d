/*
 * Shows the E3rab entries from DBManager for a chosen sura, with one spinner for the sura and one
 * for the ayah. onCreate applies the saved language, reads the starting sura and page from the
 * intent, fills both spinners and the RecyclerView, and then posts the initial selections. Picking
 * a sura reloads the list and rebuilds the ayah spinner, and picking an ayah scrolls the list.
 * suraNum is shared between these paths and stays zero-based between calls.
 */
package com.allevia.quran.reading.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;
import com.allevia.quran.Config;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.reading.SpinnerListener;
import com.allevia.quran.reading.StringArrayAdapter;
import com.allevia.quran.reading.TafsirAdapter;
import com.allevia.quran.reading.db.DBManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class E3rabActivity extends AppCompatActivity {
    public Spinner sprTafsierSura;
    public Spinner sprTafsierAya;

    public StringArrayAdapter sprAyaAdapter;
    public TafsirAdapter tafsirAdapter;
    public List sprAyaList = new ArrayList<>();
    public RecyclerView recyclerView;
    public List suraTafsirList, suraAyatNumList;

    public int suraNum = 1;
    public int pageForTafseer = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView, so the layout and its
        // text direction are inflated with the chosen language.
        refreshLocale(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tafsier);

        // The extra is 1-based; suraNum holds the zero-based spinner index, as the sura listener
        // leaves it.
        suraNum = getIntent().getIntExtra("suraForTafseer", 1) - 1;
        pageForTafseer = getIntent().getIntExtra("pageForTafseer", 1);
        findViewById(R.id.spr_tafsier_book).setVisibility(View.GONE);
        sprTafsierSura = findViewById(R.id.spr_tafsier_sura);
        sprTafsierAya = findViewById(R.id.spr_tafsier_aya);

        // The ayah counts are indexed by the zero-based suraNum.
        suraAyatNumList = DBManager.getInstance(this).getSuraAyatNums();
        sprTafsierSura.setAdapter(new StringArrayAdapter(this, DBManager.getInstance(this).getSuraList()));
        sprAyaAdapter = new StringArrayAdapter(this, sprAyaList);
        sprTafsierAya.setAdapter(sprAyaAdapter);

        // The ayah list is filled for the intent's sura before the listeners are attached.
        initSpinnerAyatNum();
        initSpinnerListener();

        recyclerView = findViewById(R.id.rec_tafsir);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getE3rabList takes the 1-based sura number, so the zero-based suraNum is shifted up by
        // one here.
        suraTafsirList = DBManager.getInstance(this).getE3rabList(suraNum + 1);
        tafsirAdapter = new TafsirAdapter(this, suraTafsirList, recyclerView);
        recyclerView.setAdapter(tafsirAdapter);
        try {
            // The selections are posted so they run after the spinners are laid out. The ayah
            // selection is posted again from inside, so it runs after the sura selection has been
            // set.
            sprTafsierSura.post(new Runnable() {
                @Override
                public void run() {
                        sprTafsierSura.setSelection(suraNum);
                        // The ayah number for the requested page comes from Config and is made
                        // zero-based for the spinner, so a table value of 8 gives position 7.
                        int ayanumber = Config.getAyahForPageArray[pageForTafseer - 1]-1;
                        sprTafsierAya.post(new Runnable() {
                            @Override
                            public void run() {
                                sprTafsierAya.setSelection(ayanumber);
                            }
                        });
                }
            });
        } catch (Exception e) {
        }
    }

    private void initSpinnerListener() {
        sprTafsierSura.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(int position) {
                // position is zero-based, and adding one gives the sura number that the database
                // query expects.
                suraNum = position + 1;
                suraTafsirList = DBManager.getInstance(E3rabActivity.this).getE3rabList(suraNum);
                // back to the zero-based index used for the ayah count lookup
                suraNum = suraNum-1;
                tafsirAdapter.notifyItems(suraTafsirList);
                // This rebuilds the ayah choices for the new sura and relies on suraNum already
                // being set back to zero-based.
                initSpinnerAyatNum();
            }
        });

        sprTafsierAya.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(int position) {
                // The zero-based ayah position is used directly as the row to scroll to.
                recyclerView.scrollToPosition(position);
            }
        });
    }

    private void initSpinnerAyatNum() {
        // A new list is built on each call and handed to the adapter, so a count of 7 gives the
        // entries "1" to "7".
        sprAyaList = new ArrayList<>();
        if (suraNum == 0) {
            for (int i = 0; i < (int) suraAyatNumList.get(suraNum); i++) {
                sprAyaList.add(String.valueOf(i + 1));
            }
        } else {
            for (int i = 0; i < (int) suraAyatNumList.get(suraNum); i++) {
                sprAyaList.add(String.valueOf(i + 1));
            }
        }
        sprAyaAdapter.notifyItems(sprAyaList);
    }

    private void refreshLocale(Context context, boolean useCache) {
        String language = PreferenceUtil.getSelectedLanguage(E3rabActivity.this);
        Locale newLocale = new Locale(language);
        updateLocale(context, newLocale);
        Context appContext = context.getApplicationContext();
        // The application context is updated too, but this is skipped when the passed context is
        // itself the application context.
        if (context != appContext) {
            updateLocale(appContext, newLocale);
        }
    }

    private void updateLocale(Context context, Locale locale) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        // Setting the layout direction from the locale makes the layout mirror for right-to-left
        // languages.
        config.locale = locale;
        config.setLayoutDirection(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
