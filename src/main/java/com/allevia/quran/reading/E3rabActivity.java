/*
 * Shows one sura's list of entries from DBManager.getE3rabList in a RecyclerView, reusing the
 * tafsir layout with its book spinner hidden. Choosing a sura in the sura spinner reloads the list
 * and rebuilds the aya spinner to hold 1 through that sura's aya count. Choosing an aya scrolls
 * the list to that index. suraNum is the shared 1-based state read by both the list loader and
 * initSpinnerAyatNum.
 */
package com.allevia.quran.reading;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;
import com.allevia.quran.reading.db.DBManager;

import java.util.ArrayList;
import java.util.List;

public class E3rabActivity extends AppCompatActivity {

    public List<String> suraTafsirList;
    public TafsirAdapter tafsirAdapter;
    public RecyclerView recyclerView;


    public Spinner sprTafsierSura, sprTafsierAya;
    public List<String> sprAyaList = new ArrayList<>();
    public List<Integer> suraAyatNumList;
    public int suraNum = 1;
    public StringArrayAdapter sprAyaAdapter;

    /**
     * Rebuilds the aya spinner entries from suraAyatNumList, which is indexed from 0 while suraNum
     * starts at 1. For example, suraNum 2 reads entry 1, and a count of 7 there yields "1" through
     * "7". suraAyatNumList and sprAyaAdapter must both be set before this runs.
     */
    public final void initSpinnerAyatNum() {
        sprAyaList = new ArrayList<>();

        for (Integer i = 0; i < suraAyatNumList.get(suraNum - 1); i++) {
            sprAyaList.add(String.valueOf((i + 1)));
        }
        sprAyaAdapter.notifyItems(sprAyaList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tafsier);

        //hide book spinner
        findViewById(R.id.spr_tafsier_book).setVisibility(View.GONE);

        sprTafsierSura = findViewById(R.id.spr_tafsier_sura);
        sprTafsierAya = findViewById(R.id.spr_tafsier_aya);
        suraAyatNumList = DBManager.getInstance(this).getSuraAyatNums();


        StringArrayAdapter sprSuraAdapter = new StringArrayAdapter(this,
                DBManager.getInstance(this).getSuraList());
        sprTafsierSura.setAdapter(sprSuraAdapter);

        sprAyaAdapter = new StringArrayAdapter(this, sprAyaList);
        sprTafsierAya.setAdapter(sprAyaAdapter);
        // This call must come after sprAyaAdapter is created, since initSpinnerAyatNum pushes its
        // new list into that adapter.
        initSpinnerAyatNum();

        // tafsirAdapter is only assigned at the end of onCreate, so this listener relies on
        // selection callbacks not arriving before onCreate returns.
        sprTafsierSura.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(int position) {
                suraNum = position + 1;
                suraTafsirList = DBManager.getInstance(E3rabActivity.this)
                        .getE3rabList(suraNum);
                tafsirAdapter.notifyItems(suraTafsirList);
                initSpinnerAyatNum();
            }
        });

        sprTafsierAya.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(int position) {
                // The spinner's 0-based index is used directly as the list row, so aya 1 scrolls
                // to row 0.
                recyclerView.scrollToPosition(position);
            }
        });

        recyclerView = findViewById(R.id.rec_tafsir);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Loads the initial list for suraNum 1 so the adapter starts with data that matches the
        // default spinner selection.
        suraTafsirList = DBManager.getInstance(this).getE3rabList(suraNum);
        tafsirAdapter = new TafsirAdapter(this, suraTafsirList, recyclerView);
        recyclerView.setAdapter(tafsirAdapter);
    }
}
