/*
 * Shows a menu of thirty category buttons and opens the matching list screen when one is tapped.
 * Before anything is inflated, it applies the language saved in preferences to this activity's
 * resources and to the application's resources. onCreate binds each button, labels it from the
 * azkar_title string array, and makes the activity the click handler for all thirty. onClick turns
 * the tapped button's id into a category number from 1 to 30. It stores that number in the shared
 * code field and sends it as the int extra "code" to HisnMuslemListActivity.
 * HisnMuslemListActivity reads the extra and uses it to pick its title and rows.
 */
package com.allevia.quran.hisn_muslim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.allevia.mentajweed.R;
import com.allevia.quran.Tools;
import com.allevia.quran.common.PreferenceUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public class HisnMuslemActivity extends Activity implements View.OnClickListener {
    /**
     * Category_N is bound to view id cN and gets entry N-1 of azkar_title as its label, so the
     * three blocks in onCreate and the switch in onClick must stay in step.
     */
    public Button Category_1, Category_2, Category_3, Category_4, Category_5, Category_6, Category_7, Category_8, Category_9, Category_10, Category_11, Category_12, Category_13, Category_14, Category_15, Category_16, Category_17, Category_18, Category_19, Category_20, Category_21, Category_22, Category_23, Category_24, Category_25, Category_26, Category_27, Category_28, Category_29, Category_30;
    /**
     * Set by onClick to the number of the tapped category. An id that matches no case leaves the
     * value from the previous click, which is 0 before any match.
     */
    public int code;
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate and setContentView so that the layout and the string
        // array below resolve in the saved language. If it ran later, the first inflation would
        // use the system language.
        refreshLocale(this, true);//refresh Locale to override system

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hisn_muslem);
        Tools.setSystemBarColor(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Each id must exist in activity_hisn_muslem. A missing one leaves the field null, and its
        // setOnClickListener call below then throws NullPointerException.
        Category_1 = findViewById(R.id.c1);
        Category_2 = findViewById(R.id.c2);
        Category_3 = findViewById(R.id.c3);
        Category_4 = findViewById(R.id.c4);
        Category_5 = findViewById(R.id.c5);
        Category_6 = findViewById(R.id.c6);
        Category_7 = findViewById(R.id.c7);
        Category_8 = findViewById(R.id.c8);
        Category_9 = findViewById(R.id.c9);
        Category_10 = findViewById(R.id.c10);

        Category_11 = findViewById(R.id.c11);
        Category_12 = findViewById(R.id.c12);
        Category_13 = findViewById(R.id.c13);
        Category_14 = findViewById(R.id.c14);
        Category_15 = findViewById(R.id.c15);
        Category_16 = findViewById(R.id.c16);
        Category_17 = findViewById(R.id.c17);
        Category_18 = findViewById(R.id.c18);
        Category_19 = findViewById(R.id.c19);
        Category_20 = findViewById(R.id.c20);

        Category_21 = findViewById(R.id.c21);
        Category_22 = findViewById(R.id.c22);
        Category_23 = findViewById(R.id.c23);
        Category_24 = findViewById(R.id.c24);
        Category_25 = findViewById(R.id.c25);
        Category_26 = findViewById(R.id.c26);
        Category_27 = findViewById(R.id.c27);
        Category_28 = findViewById(R.id.c28);
        Category_29 = findViewById(R.id.c29);
        Category_30 = findViewById(R.id.c30);


        // One listener serves all thirty buttons, so onClick tells them apart only by view id.
        Category_1.setOnClickListener(this);
        Category_2.setOnClickListener(this);
        Category_3.setOnClickListener(this);
        Category_4.setOnClickListener(this);
        Category_5.setOnClickListener(this);
        Category_6.setOnClickListener(this);
        Category_7.setOnClickListener(this);
        Category_8.setOnClickListener(this);
        Category_9.setOnClickListener(this);
        Category_10.setOnClickListener(this);

        Category_11.setOnClickListener(this);
        Category_12.setOnClickListener(this);
        Category_13.setOnClickListener(this);
        Category_14.setOnClickListener(this);
        Category_15.setOnClickListener(this);
        Category_16.setOnClickListener(this);
        Category_17.setOnClickListener(this);
        Category_18.setOnClickListener(this);
        Category_19.setOnClickListener(this);
        Category_20.setOnClickListener(this);

        Category_21.setOnClickListener(this);
        Category_22.setOnClickListener(this);
        Category_23.setOnClickListener(this);
        Category_24.setOnClickListener(this);
        Category_25.setOnClickListener(this);
        Category_26.setOnClickListener(this);
        Category_27.setOnClickListener(this);
        Category_28.setOnClickListener(this);
        Category_29.setOnClickListener(this);
        Category_30.setOnClickListener(this);


        // The array needs at least 30 entries: azkar_text[0] labels c1 and azkar_text[29] labels
        // c30. A shorter array throws ArrayIndexOutOfBoundsException in the lines below.
        String[] azkar_text = getResources().getStringArray(R.array.azkar_title);

        Category_1.setText(azkar_text[0]);
        Category_2.setText(azkar_text[1]);
        Category_3.setText(azkar_text[2]);
        Category_4.setText(azkar_text[3]);
        Category_5.setText(azkar_text[4]);
        Category_6.setText(azkar_text[5]);
        Category_7.setText(azkar_text[6]);
        Category_8.setText(azkar_text[7]);
        Category_9.setText(azkar_text[8]);
        Category_10.setText(azkar_text[9]);
        Category_11.setText(azkar_text[10]);

        Category_12.setText(azkar_text[11]);
        Category_13.setText(azkar_text[12]);
        Category_14.setText(azkar_text[13]);
        Category_15.setText(azkar_text[14]);
        Category_16.setText(azkar_text[15]);
        Category_17.setText(azkar_text[16]);
        Category_18.setText(azkar_text[17]);
        Category_19.setText(azkar_text[18]);
        Category_20.setText(azkar_text[19]);
        Category_21.setText(azkar_text[20]);

        Category_22.setText(azkar_text[21]);
        Category_23.setText(azkar_text[22]);
        Category_24.setText(azkar_text[23]);
        Category_25.setText(azkar_text[24]);
        Category_26.setText(azkar_text[25]);
        Category_27.setText(azkar_text[26]);
        Category_28.setText(azkar_text[27]);
        Category_29.setText(azkar_text[28]);
        Category_30.setText(azkar_text[29]);


        ImageView hisn_back = findViewById(R.id.hisn_back);
        hisn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image behaves the same as the system back key and closes this screen.
                onBackPressed();
            }
        });

    }


    /**
     * Maps the clicked view id to its category number; for example, a tap on c7 sets code to 7.
     * The intent is built after the switch, so every click starts the list screen, even when no
     * case matched.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.c1:
                code = 1;
                break;
            case R.id.c2:
                code = 2;
                break;
            case R.id.c3:
                code = 3;
                break;
            case R.id.c4:
                code = 4;
                break;
            case R.id.c5:
                code = 5;
                break;
            case R.id.c6:
                code = 6;
                break;
            case R.id.c7:
                code = 7;
                break;
            case R.id.c8:
                code = 8;
                break;
            case R.id.c9:
                code = 9;
                break;
            case R.id.c10:
                code = 10;
                break;

            case R.id.c11:
                code = 11;
                break;
            case R.id.c12:
                code = 12;
                break;
            case R.id.c13:
                code = 13;
                break;
            case R.id.c14:
                code = 14;
                break;
            case R.id.c15:
                code = 15;
                break;
            case R.id.c16:
                code = 16;
                break;
            case R.id.c17:
                code = 17;
                break;
            case R.id.c18:
                code = 18;
                break;
            case R.id.c19:
                code = 19;
                break;
            case R.id.c20:
                code = 20;
                break;



            case R.id.c21:
                code = 21;
                break;
            case R.id.c22:
                code = 22;
                break;
            case R.id.c23:
                code = 23;
                break;
            case R.id.c24:
                code = 24;
                break;
            case R.id.c25:
                code = 25;
                break;
            case R.id.c26:
                code = 26;
                break;
            case R.id.c27:
                code = 27;
                break;
            case R.id.c28:
                code = 28;
                break;
            case R.id.c29:
                code = 29;
                break;
            case R.id.c30:
                code = 30;
                break;

        }
        // HisnMuslemListActivity reads this extra with getInt and uses code-1 as its title index,
        // so the value must stay in the range 1 to 30.
        Intent intent = new Intent(this, HisnMuslemListActivity.class);
        intent.putExtra("code", code);
        // Leaves a Crashlytics breadcrumb, so a later crash report shows which category was
        // opened.
        FirebaseCrashlytics.getInstance().log(" HisnMuslemActivity code  is " + code);
        startActivity(intent);
    }


    /**
     * Reads the saved language through PreferenceUtil and applies it first to the given context,
     * then to that context's application context, so that both resource sets agree. The early
     * return skips the second update when the given context is already the application context.
     * The preference is always read through this activity, whatever context is passed.
     */
    public final void refreshLocale(Context context, boolean updateApplicationContext) {
        String locale;

        locale = PreferenceUtil.getSelectedLanguage(this);
        // The saved string becomes a locale with only a language part; for example, "en" gives
        // English with no country.
        Locale myLocale = new Locale(locale);
        updateLocale(context, myLocale);
        if (context == context.getApplicationContext()) {
            return;
        }
        context = context.getApplicationContext();
        updateLocale(context, myLocale);
    }

    /**
     * Writes the locale, and the layout direction it implies, into the context's resource
     * configuration in place. Later lookups and inflations on that context use it; for example, a
     * right-to-left language sets the layout direction to RTL.
     */
    public final void updateLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

}
