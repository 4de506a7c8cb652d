/*
 * Shows mushaf page images in a ViewPager and keeps the current page saved as the reader moves.
 * onCreate works out the style, the start page and the style's folder, then either shows the pages
 * at once or starts a download whose listener callbacks report progress and call showPages on
 * success. Each page change goes through savePage, which updates the page field and the last-page
 * and last-verse preferences. The menu adds favourites, toggles a black background, opens tafsir
 * or e3rab for the page's sura, and opens the index, whose result moves the pager.
 */
package com.allevia.quran.reading.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.allevia.mentajweed.R;
import com.allevia.quran.Config;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.reading.QuranIndexActivity;
import com.allevia.quran.reading.TafsirActivity;
import com.allevia.quran.reading.adapter.QuranPagerAdapter;
import com.allevia.quran.reading.db.DownloadFileAsync;
import com.allevia.quran.reading.db.DownloadManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The mushaf page reader: shows the pages (page1.png, page2.png, ...) of one style from
 * images/<style>/ in the app's files, downloading and unzipping <style>.zip first when they are
 * not on the device. Started with the style ("QuranPageThemValue") and the page (EXTRA_TEXT, int).
 */
public class QuranReadingActivity extends AppCompatActivity implements DownloadManager.OnFileDownloadListener {

    public ViewPager viewPager;
    public TextView tv_download;
    public String QuranPageThemValue;
    public String page_directory;
    public int page;
    public int optionID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_reading);
        viewPager = findViewById(R.id.view_pager);
        tv_download = findViewById(R.id.tv_download);

        QuranPageThemValue = getIntent().getStringExtra("QuranPageThemValue");
        // The extra wins over the last saved page; Math.max keeps the page at 1 or more because it
        // is used 1-based below, so page 0 or -3 becomes 1.
        page = Math.max(1, getIntent().getIntExtra(Intent.EXTRA_TEXT, PreferenceUtil.getLastPagePref(this)));
        String images_directory = getExternalFilesDir(null) + "/images";
        page_directory = images_directory + "/" + QuranPageThemValue;

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                savePage(position + 1);
            }
        });

        // page1.png serves as the marker that the style's images are already unpacked; when it is
        // missing the whole zip is fetched.
        if (new File(page_directory, "page1.png").exists()) {
            showPages();
        } else {
            // The quran_pages_url preference can override the base URL, with the string resource
            // as its default; the style name plus ".zip" is appended.
            String url = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("quran_pages_url", getString(R.string.quran_pages_url)) + "/" + QuranPageThemValue + ".zip";
            new DownloadFileAsync(url, images_directory, QuranPageThemValue, QuranPageThemValue, this).execute();
        }
    }

    public final void showPages() {
        // optionID is handed to the adapter, so a new adapter is built whenever the background
        // option changes.
        viewPager.setAdapter(new QuranPagerAdapter(null, page_directory, QuranPageThemValue, optionID));
        viewPager.setBackgroundColor(optionID == R.id.mushaf_black_bg_option ? Color.BLACK : Color.WHITE);
        // The pager is 0-based and pages are 1-based: page 5 is item 4.
        viewPager.setCurrentItem(page - 1);
        savePage(page);
    }

    /** Keeps the page as the last one read, with the aya it starts with. */
    public final void savePage(int number) {
        page = number;
        PreferenceUtil.setLastPagePref(this, number);
        // Pages past the end of getAyahForPageArray still update the last page but leave the last
        // verse unchanged; page 1 stores element 0.
        if (number <= Config.getAyahForPageArray.length) {
            PreferenceUtil.setlastVerseNoPref(this, Config.getAyahForPageArray[number - 1]);
        }
    }

    public final int suraOfPage() {
        return QuranPageThemValue.contains("indopak") ? Config.getSuraForPageArray_indopak[page - 1] : Config.getSuraForPageArray[page - 1];
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.quran_reading, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mushaf_fav_option:
                addFavPage();
                return true;
            case R.id.mushaf_black_bg_option:
                // optionID flips between 0 (white) and the menu item's id (black), serving as both
                // the flag and the value passed to the adapter.
                optionID = optionID == 0 ? R.id.mushaf_black_bg_option : 0;
                item.setChecked(optionID != 0);
                // While the download is still running no adapter exists, and showPages on success
                // picks up the new optionID then.
                if (viewPager.getAdapter() != null) {
                    showPages();
                }
                return true;
            case R.id.mushaf_tafsir_option:
                startForPage(TafsirActivity.class);
                return true;
            case R.id.mushaf_e3rab_option:
                startForPage(E3rabActivity.class);
                return true;
            case R.id.mushaf_index_option:
                startActivityForResult(new Intent(this, QuranIndexActivity.class), 1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** Adds the page to the favourite pages that the index lists. */
    public final void addFavPage() {
        String json = PreferenceUtil.getQuranReadingFavePages(this);
        // The favourites are stored as a JSON list of page numbers, and an empty string means none
        // yet; a page already in the list is not added again, but the toast shows either way.
        List<Integer> pages = json.isEmpty() ? new ArrayList<>() : new Gson().fromJson(json, new TypeToken<List<Integer>>() {}.getType());
        if (!pages.contains(page)) {
            pages.add(page);
            PreferenceUtil.setQuranReadingFavePages(this, new Gson().toJson(pages));
        }
        Toast.makeText(this, R.string.fav_page_added, Toast.LENGTH_SHORT).show();
    }

    public final void startForPage(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("suraForTafseer", suraOfPage());
        // The page is capped at the length of getAyahForPageArray, so the extra stays within that
        // table.
        intent.putExtra("pageForTafseer", Math.min(page, Config.getAyahForPageArray.length));
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The index returns a 1-based page in EXTRA_TEXT, falling back to the current page;
            // when the page differs the pager fires onPageSelected, which saves it.
            viewPager.setCurrentItem(data.getIntExtra(Intent.EXTRA_TEXT, page) - 1);
        }
    }

    @Override
    public void onDownloadStart(int dbVersion) {
        tv_download.setVisibility(View.VISIBLE);
        tv_download.setText(R.string.downloading_pages);
    }

    @Override
    public void onDownloadProgress(int progress) {
        tv_download.setText(getString(R.string.downloading_pages) + " " + progress + "%");
    }

    @Override
    public void onDownloadSuccess(String zipFileName) {
        tv_download.setVisibility(View.GONE);
        showPages();
    }

    @Override
    public void onDownloadFailed(Exception e) {
        // The message stays visible and no adapter is set, so the pager stays empty.
        tv_download.setText(R.string.download_failed);
    }
}
