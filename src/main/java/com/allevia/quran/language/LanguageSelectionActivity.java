/*
 * Shows the available languages in a two-column grid and saves the one the user confirms. onCreate
 * fills the adapter and restores the saved index. Taps on a cell only move adapter.selectedIndex.
 * The Done image calls changeLocale, which stores the code, index and first-time flag through
 * PreferenceUtil and then routes to the welcome or main screen. onClick must read the chosen code
 * from the same list the adapter shows, because selectedIndex is a position in that list.
 */
package com.allevia.quran.language;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;
import com.allevia.quran.MainActivity;
import com.allevia.quran.WelcomeActivity;
import com.allevia.quran.common.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LanguageSelectionActivity extends AppCompatActivity
        implements OnItemClickListener, View.OnClickListener {

    public List<Lang> listOfLanguages = new ArrayList<>();
    public List<Lang> modifiableList = new ArrayList<>();
    public LanguageAdapter languageAdapter;
    /**
     * Set from the isFromMain extra; decides whether leaving this screen starts MainActivity.
     */
    public boolean isFromMain = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);

        if (getIntent().getExtras() != null) {
            isFromMain = getIntent().getBooleanExtra("isFromMain", false);
        }

        RecyclerView recLanguage = findViewById(R.id.recLanguage);
        ImageView imgDone = findViewById(R.id.imgDone);
        imgDone.setOnClickListener(this);

        listOfLanguages.clear();
        listOfLanguages = Languages.getLanguages();

        // Needs at least one language. When the first id is not 0, a copy sorted by id is shown on
        // API 24 and above; for ids 3, 1, 2 the grid shows 1, 2, 3, so position 0 means id 1.
        if (listOfLanguages.get(0).getId() != 0) {
            modifiableList = new ArrayList<>(listOfLanguages);
            try {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // show the languages ordered by id
                    Collections.sort(modifiableList, Comparator.comparing(Lang::getId));
                    languageAdapter = new LanguageAdapter(this, modifiableList);
                } else {
                    languageAdapter = new LanguageAdapter(this, listOfLanguages);
                }
            } catch (Exception e) {
                languageAdapter = new LanguageAdapter(this, listOfLanguages);
            }
        } else {
            languageAdapter = new LanguageAdapter(this, listOfLanguages);
        }


        recLanguage.setLayoutManager(new GridLayoutManager(this, 2));
        recLanguage.setAdapter(languageAdapter);

        // Restores the previously saved position so that cell is highlighted on entry.
        languageAdapter.selectedIndex = PreferenceUtil.getSelectedLanguageIndex(this);
        languageAdapter.setOnItemClickListener(this);
    }

    public void changeLocale(String LanguageCode, int index, boolean isFirsttime) {

        PreferenceUtil.setSelectedLanguage(this, LanguageCode);
        PreferenceUtil.SetSelectedLanguageIndex(this, index);
        // Cleared after the choice is stored, so later visits take the non-first-time path.
        PreferenceUtil.setFirstTimeSelectedLanguage(this, false);

        // The first selection goes on to the welcome screen. After that, MainActivity is started
        // only when this screen was opened from it; otherwise finishing returns to the previous
        // screen.
        if (isFirsttime) {
            startActivity(new Intent(this, WelcomeActivity.class));
        }else {

            if (isFromMain) {
                startActivity(new Intent(this, MainActivity.class));
            }

        }

        finish();
    }

    @Override
    public void onRecItemClick(View v, int position) {
        // Only taps on a cell's main layout change the selection, and nothing is saved until Done
        // is pressed.
        if (v.getId() == R.id.mainLayout) {
            if (languageAdapter != null) {
                languageAdapter.selectedIndex = position;
                // Redraws every cell so the highlight moves from the old choice to the new one.
                languageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgDone) {

            if (listOfLanguages.get(0).getId() != 0) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    // Reads from the sorted copy because that is the list the adapter shows on
                    // this branch. The first-time flag is read as an argument before changeLocale
                    // clears it.
                    changeLocale(modifiableList.get(languageAdapter.selectedIndex).getCode(), languageAdapter.selectedIndex,
                            PreferenceUtil.getFirstTimeSelectedLanguage(this));

                } else {

                    if (listOfLanguages.size() > 0) {

                        changeLocale(listOfLanguages.get(languageAdapter.selectedIndex).getCode(), languageAdapter.selectedIndex,
                                PreferenceUtil.getFirstTimeSelectedLanguage(this));

                    }

                }

            } else {

                if (listOfLanguages.size() > 0) {

                    changeLocale(listOfLanguages.get(languageAdapter.selectedIndex).getCode(), languageAdapter.selectedIndex,
                            PreferenceUtil.getFirstTimeSelectedLanguage(this));

                }

            }


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back does not save the tapped language; it only starts MainActivity when the screen was
        // opened from there.
        if (isFromMain) {
            startActivity(new Intent(this, MainActivity.class));
        }

        finish();
    }
}
