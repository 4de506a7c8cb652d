/*
 * Shows one hadith: either the item passed as the "data" extra or the text last kept in default
 * shared preferences. The user can resize its text, share it, save it as a note and ask for a
 * translation. onCreate applies the chosen locale before super.onCreate, then wires the views in
 * init_buttons before filling them, because the listeners and the font size use the fields set
 * there. A language button builds a GET URL from saved_hadith_message and runs JsonTask_translate,
 * whose onPostExecute fills the translation card. Seven taps on the toolbar title save the shown
 * title and content through the content resolver.
 */
package com.allevia.quran.hadithToday;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.allevia.mentajweed.R;
import com.allevia.quran.App;
import com.allevia.quran.ClassAds;
import com.allevia.quran.Tools;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.faq.ViewAnimation;
import com.allevia.quran.util.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public class ActivityHadithToday extends AppCompatActivity {

    public Button hadith_history;
    public ImageButton bt_toggle_font_size, bt_toggle_font_translate;
    public Button bt_hide_font_size;
    public View lyt_expand_font_size;
    public View lyt_expand_translate;
    public AppCompatSeekBar hdith_today_seekbar;
    public ScrollView scroll_view_hadith_today;
    /**
     * Counts taps on the toolbar title. It is reset to 0 on the seventh tap, so every seventh tap
     * saves a note.
     */
    public int toolbar_title_clicks = 0;
    /**
     * saved_hadith_message is the text sent for translation and the text shared when the card
     * shows the no-connection message. onCreate sets it from the intent item or from preferences.
     */
    public String saved_hadith_message = "", saved_hadith_title;
    public SharedPreferences sharedPreferences;
    /**
     * The item on screen. Its id decides whether saveNote updates a row or inserts one.
     */
    public HadithItem mData;
    /**
     * Kept so that onDestroy can release the ads.
     */
    public ClassAds classAds;
    public LottieAnimationView hadith_googl_translate;
    public TextView hadith_title, hadith_message, hadith_translated_message;
    public CardView hadith_translation_card;

    /**
     * The scroll is posted so it runs after the pending layout pass, when targetView's bottom
     * reflects the expanded section. x is fixed at 500, and y is the target's bottom edge.
     */
    public static void nestedScrollTo(final ScrollView nested, final View targetView) {
        nested.post(new Runnable() {
            @Override
            public void run() {
                nested.scrollTo(500, targetView.getBottom());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applies the locale to this activity's resources and the application's before
        // super.onCreate and setContentView, so the inflated layout and getString use the selected
        // language.
        refreshLocale(this, true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hadith_today);

        classAds = new ClassAds();
        classAds.mobileAds(this, false,
                App.nv_online1,
                App.nv_online2,
                App.nv_online3);

        // Must run before the texts are filled, because it looks up hadith_title and
        // hadith_message.
        init_buttons();

        Tools.setSystemBarColor(this);

        // A "data" extra means a hadith was opened from the history list. If it is absent, an
        // empty HadithItem is created (its id is not positive) and the text comes from
        // preferences, so the first save inserts a new row.
        mData = getIntent().getParcelableExtra("data");
        if (mData != null) {
            hadith_title.setText(mData.getTitle());
            hadith_message.setText(mData.getContent());
            saved_hadith_message = mData.getContent();
            saved_hadith_title = mData.getTitle();
        } else {
            mData = new HadithItem();
            loadSavedPreferences();
        }
    }

    /**
     * Looks up every view, hides both expandable sections, attaches all listeners and applies the
     * stored font size. The six translate buttons differ only in the language code they pass.
     */
    private void init_buttons() {
        hadith_history = findViewById(R.id.hadith_history);
        hadith_translation_card = findViewById(R.id.hadith_translation_card);
        hadith_title = findViewById(R.id.hadith_title);
        hadith_message = findViewById(R.id.hadith_message);
        hadith_translated_message = findViewById(R.id.hadith_translated_message);
        ImageView back = findViewById(R.id.hadith_of_today_back);
        Button share = findViewById(R.id.hadith_share);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        Button translate_en = findViewById(R.id.hadith_translate_en);
        Button translate_fr = findViewById(R.id.hadith_translate_fr);
        Button translate_es = findViewById(R.id.hadith_translate_es);
        Button translate_ru = findViewById(R.id.hadith_translate_ru);
        Button translate_ur = findViewById(R.id.hadith_translate_ur);
        Button translate_ind = findViewById(R.id.hadith_translate_ind);
        hdith_today_seekbar = findViewById(R.id.hdith_today_seekbar);
        hadith_googl_translate = findViewById(R.id.hadith_googl_translate);
        scroll_view_hadith_today = findViewById(R.id.scroll_view_hadith_today);
        bt_toggle_font_size = findViewById(R.id.bt_toggle_font_size);
        bt_hide_font_size = findViewById(R.id.bt_hide_font_size);
        lyt_expand_font_size = findViewById(R.id.lyt_expand_font_size);
        // toggleArrow treats a rotation of 0 as collapsed, so the first toggle on a section starts
        // its expansion.
        lyt_expand_font_size.setVisibility(View.GONE);
        hadith_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityHadithToday.this, ActivityHadithHistory.class);
                startActivity(intent);
            }
        });
        bt_toggle_font_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSectionFontSize(bt_toggle_font_size);
            }
        });
        // The hide button toggles through the arrow button, not itself, so the arrow's rotation
        // stays the one record of whether the panel is open.
        bt_hide_font_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSectionFontSize(bt_toggle_font_size);
            }
        });
        bt_toggle_font_translate = findViewById(R.id.bt_toggle_font_translate);
        lyt_expand_translate = findViewById(R.id.lyt_expand_translate);
        lyt_expand_translate.setVisibility(View.GONE);
        bt_toggle_font_translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSectionTranslate(bt_toggle_font_translate);
            }
        });
        hdith_today_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is three times the text size in sp. Progress 42 shows 14sp and stores
                // 14. The stored value uses integer division, so progress 44 shows 14.67sp but
                // stores 14.
                hadith_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress / 3.0F);
                hadith_translated_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress / 3.0F);
                saved_hadith_font_size(progress / 3);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        back.setOnClickListener((v) -> {
            finish();
        });
        toolbar_title.setOnClickListener((v) -> {
            toolbar_title_clicks++;

            if (toolbar_title_clicks == 7) {
                toolbar_title_clicks = 0;
                // Saves whatever the title and message views show; see saveNote.
                temp_save_hadith();
            }
        });
        share.setOnClickListener((v) -> {
            // When the translation area shows the no-connection text, that text is not shared. The
            // saved hadith is shared instead.
            if (hadith_translated_message.getText().toString().equals(getString(R.string.no_internet_connection))) {
                onshare_message_only(this, saved_hadith_message, saved_hadith_title);
            } else {
                // Otherwise the hadith text and the translation view's text are joined with a
                // newline. The subject is always saved_hadith_title.
                onshare_message_only(this, hadith_message.getText().toString() + "\n" + hadith_translated_message.getText(), saved_hadith_title);
            }
        });

        // Each language button first makes the card visible, so either the no-connection text or
        // the request's result appears in it. A request starts only when App.isConnected reports a
        // connection.
        translate_en.setOnClickListener((v) -> {
            hadith_translation_card.setVisibility(View.VISIBLE);

            if (!App.isConnected(this)) {
                hadith_translated_message.setText(getString(R.string.no_internet_connection));
            } else {
                prepare_Url_and_send_message("en");
            }
        });
        translate_fr.setOnClickListener((v) -> {
            hadith_translation_card.setVisibility(View.VISIBLE);

            if (!App.isConnected(this)) {
                hadith_translated_message.setText(getString(R.string.no_internet_connection));
            } else {
                prepare_Url_and_send_message("fr");
            }
        });
        translate_es.setOnClickListener((v) -> {
            hadith_translation_card.setVisibility(View.VISIBLE);

            if (!App.isConnected(this)) {
                hadith_translated_message.setText(getString(R.string.no_internet_connection));
            } else {
                prepare_Url_and_send_message("es");
            }
        });
        translate_ru.setOnClickListener((v) -> {
            hadith_translation_card.setVisibility(View.VISIBLE);

            if (!App.isConnected(this)) {
                hadith_translated_message.setText(getString(R.string.no_internet_connection));
            } else {
                prepare_Url_and_send_message("ru");
            }
        });
        translate_ur.setOnClickListener((v) -> {
            hadith_translation_card.setVisibility(View.VISIBLE);

            if (!App.isConnected(this)) {
                hadith_translated_message.setText(getString(R.string.no_internet_connection));
            } else {
                prepare_Url_and_send_message("ur");
            }
        });
        translate_ind.setOnClickListener((v) -> {
            hadith_translation_card.setVisibility(View.VISIBLE);

            if (!App.isConnected(this)) {
                hadith_translated_message.setText(getString(R.string.no_internet_connection));
            } else {
                prepare_Url_and_send_message("id");
            }
        });

        // The stored size is applied directly here. The posted seekbar reset below applies it
        // again through the listener.
        hadith_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, get_hadith_font_size());
        hadith_translated_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, get_hadith_font_size());
        // Posted so it runs after the seekbar is laid out. Setting 0 first makes the second call a
        // real change, so onProgressChanged fires even when the bar already sits at the target.
        // For example, a stored 14 gives progress 42.
        hdith_today_seekbar.post(new Runnable() {
            @Override
            public void run() {
                // The stored size is read before the reset, which stores 0 on the way.
                int default_size = (int) get_hadith_font_size() * 3;
                hdith_today_seekbar.setProgress(0);
                hdith_today_seekbar.setProgress(default_size);
            }
        });
    }

    /**
     * Copies the displayed title and message into mData before saving, so the stored row matches
     * the screen, not the values the intent carried.
     */
    public final void temp_save_hadith() {
        mData.setTitle(hadith_title.getText().toString());
        mData.setContent(hadith_message.getText().toString());

        saveNote(mData);
    }

    /**
     * Writes to HadithContract.Notes through the content resolver. A positive id updates that
     * row's title and content and leaves its type alone. Any other id inserts a row typed
     * HadithType.NOTE.
     */
    public final void saveNote(HadithItem data) {
        ContentResolver cr = getContentResolver();
        Uri uri;

        if (data.getId() > 0) {
            ContentValues values = new ContentValues();
            values.put("title", data.getTitle());
            values.put("content", data.getContent());
            uri = ContentUris.withAppendedId(HadithContract.Notes.CONTENT_URI, data.getId());
            cr.update(uri, values, null, null);
        } else {
            ContentValues values = new ContentValues();
            values.put("type", HadithType.NOTE.getName());
            values.put("title", data.getTitle());
            values.put("content", data.getContent());
            // The new row's id is kept, so a later save of the same item updates that row.
            data.mId = (int) ContentUris.parseId(cr.insert(HadithContract.Notes.CONTENT_URI, values));
        }
    }

    /**
     * Always translates saved_hadith_message (the hadith shown, from the intent or from
     * preferences), from Arabic (sourcelanguage=ar) into the given language code.
     */
    public final void prepare_Url_and_send_message(String lan) {
        // URLEncoder percent-encodes the text for the query string, so a space becomes "+". UTF-8
        // is always supported, so the catch does not run in practice.
        String encoded_message = "";
        try {
            encoded_message = URLEncoder.encode(saved_hadith_message, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The package name is sent as fspkg.
        String pack_name = getPackageName();
        // The translation server is a setting (preference, else the resource); only when both are
        // empty is the decoded base used.
        String server = PreferenceManager.getDefaultSharedPreferences(this).getString("hadith_translate_server", getString(R.string.hadith_translate_server));
        // The request URL is the base followed by the encoded text, the language pair, the
        // package name and the version code.
        String urlString = (!server.isEmpty() ? server : StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlBvqyplbHNvZnQuY29tL3RyYW5zbGF0ZS5waHA/dXNlcm5hbWU9VTg3dkMzX2kyM3pvcHczJnBhc3N3b3JkPWpuaHloVWpoODlJaiZzb3VyY2VUZXh0PQ==Ypnqu.com:9181")) + encoded_message + "&sourcelanguage=ar&target=" + lan + "&fspkg=" + pack_name + "&verCode=35";
        try {
            // execute must be called on the main thread. It runs onPreExecute there before
            // returning, and every tap starts a new task.
            new JsonTask_translate().execute(urlString);
        } catch (IllegalArgumentException e) {
        }

    }

    /**
     * An inner class, so its callbacks use the activity's views directly. onPreExecute swaps the
     * hadith text for the loading animation. doInBackground returns the whole response body, or
     * null after any I/O failure. onPostExecute restores the text and shows either the translation
     * or the translation_problem string.
     */
    public class JsonTask_translate extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            hadith_googl_translate.setVisibility(View.VISIBLE);
            hadith_message.setVisibility(View.GONE);
        }

        @Override
        public String doInBackground(String... params) {


            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setUseCaches(false);
                // getInputStream throws an IOException when the server answers with status 400 or
                // above, so those replies also end as null.
                InputStream stream = connection.getInputStream();

                // No charset is given, so the platform default is used, which is UTF-8 on Android.
                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                // readLine drops line ends, so a newline is appended after every line, the last
                // one included.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                return buffer.toString();


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                }
            }
            // Reached only after one of the exceptions above was caught.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            hadith_googl_translate.setVisibility(View.GONE);
            hadith_message.setVisibility(View.VISIBLE);
            if (result == null) {
                hadith_translated_message.setText(getString(R.string.translation_problem));
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String translation = jsonObject.getString("result");
                    // A result shorter than 10 characters, an empty string for example, is shown
                    // as a translation problem.
                    if (translation.length() < 10) {
                        translation = getString(R.string.translation_problem);
                    }
                    hadith_translated_message.setText(translation);

                    // Only a parsed translation toggles the translate section. The failure texts
                    // go into the card the button already made visible.
                    toggleSectionTranslate(bt_toggle_font_translate);
                } catch (Exception e) {
                    // A body that is not JSON or has no "result" is a translation problem too.
                    hadith_translated_message.setText(getString(R.string.translation_problem));
                }
            }
        }

    }


    /**
     * The size is stored as whole sp and read back as a float.
     */
    public final void saved_hadith_font_size(int font_size) {
        PreferenceUtil.setHadithFontSize(this, font_size);
    }

    public final float get_hadith_font_size() {
        return PreferenceUtil.getHadithFontSize(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ads are released once and the field is cleared. Any exception thrown while releasing is
        // ignored.
        try {
            if (classAds != null) {
                classAds.release_ads();
            }
            classAds = null;

        } catch (Exception e) {
        }

    }

    /**
     * Builds a plain-text send intent. Its body is the text, a blank line, the sharedBy string and
     * a store link built from this package name, and its subject is the title. It is shown through
     * a chooser titled with the app name.
     */
    public final void onshare_message_only(Context context, String text, String title) {
        final String shareBody = text + "\n\n" + this.getString(R.string.sharedBy) + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        // FLAG_ACTIVITY_NEW_TASK is set on both intents so the chooser can start even when
        // context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        Intent chooserIntent = Intent.createChooser(intent, context.getString(R.string.app_name));
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // App is told when this screen pauses. On resume it is told before super.onResume.
        App.activityPaused();
    }

    @Override
    public void onResume() {
        App.activityResumed();
        super.onResume();
    }

    /**
     * Reads the last hadith from default shared preferences under saved_hadith_message and
     * saved_hadith_title, using the built-in Arabic text when a key is absent, and shows both.
     * This class only reads these keys.
     */
    private void loadSavedPreferences() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Fetch the last saved / not saved "Hadith of today" data, using default values if first time.
        saved_hadith_message = sharedPreferences.getString("saved_hadith_message",
                "عن أبي أمامة رضي الله عنه قال: سمعت رسول الله صلى الله عليه وسلم يقول :  اقرؤوا القرآن؛ فإنه يأتي يوم القيامة شفيعا لأصحابه.");
        saved_hadith_title = sharedPreferences.getString("saved_hadith_title",
                "اقرؤوا القرآن"
        );

        // Extract string from respective sharedPreferences variables to your text views!
        hadith_title.setText(saved_hadith_title);
        hadith_message.setText(saved_hadith_message);

    }

    /**
     * Builds a Locale from the stored language code and applies it to the given context's
     * resources. If the application context is a different object, the locale is applied there
     * too, so strings loaded through either follow the choice.
     */
    private void refreshLocale(Context context, boolean recreate) {
        String language = PreferenceUtil.getSelectedLanguage(this);
        Locale locale = new Locale(language);

        updateLocale(context, locale);

        Context appContext = context.getApplicationContext();
        if (context != appContext) {
            updateLocale(appContext, locale);
        }
    }

    /**
     * Changes the resources' Configuration in place and sets the layout direction from the locale,
     * for example right-to-left for ar. It then pushes the change with updateConfiguration.
     */
    private void updateLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();

        // Update configuration
        config.locale = locale;
        config.setLayoutDirection(locale);

        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Opens or closes the font-size panel according to the arrow's rotation. When the expansion
     * ends, the scroll view moves to the arrow button.
     */
    public final void toggleSectionFontSize(View v) {
        boolean show = toggleArrow(v);
        if (show) {
            ViewAnimation.expand(lyt_expand_font_size, new ViewAnimation.AnimListener() {
                @Override
                public void onFinish() {
                    nestedScrollTo(scroll_view_hadith_today, bt_toggle_font_size);
                }
            });
        } else {
            ViewAnimation.collapse(lyt_expand_font_size);
        }
    }

    /**
     * Same pattern for the translate section, except the scroll goes to the section's own bottom
     * edge.
     */
    public final void toggleSectionTranslate(View v) {
        boolean show = toggleArrow(v);
        if (show) {
            ViewAnimation.expand(lyt_expand_translate, new ViewAnimation.AnimListener() {
                @Override
                public void onFinish() {
                    nestedScrollTo(scroll_view_hadith_today, lyt_expand_translate);
                }
            });
        } else {
            ViewAnimation.collapse(lyt_expand_translate);
        }
    }

    /**
     * Reads the current rotation, which may still be mid-animation. Exactly 0 starts a 200 ms turn
     * to 180 and returns true (show). Any other value, such as 90 during a turn, starts a turn
     * back to 0 and returns false.
     */
    public boolean toggleArrow(View view) {
        if (view.getRotation() == 0) {
            view.animate().setDuration(200).rotation(180);
            return true;
        } else {
            view.animate().setDuration(200).rotation(0);
            return false;
        }
    }
}
