/*
 * Hosts the prayer settings. It applies the saved language, puts SettingsFragment over the whole
 * content area with no back-stack entry, and shows a cancellable notice about manual adjustment.
 * The notice is kept in a field so that onDestroy can close it.
 */
package com.allevia.quran.prayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.allevia.mentajweed.R;
import com.allevia.quran.Tools;
import com.allevia.quran.common.PreferenceUtil;

import java.util.Locale;

public class PrayerSettingsActivity extends AppCompatActivity  {

    private AlertDialog alert;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate, so the fragment and dialog strings load in the chosen
        // language.
        refreshLocale(this, true);
        super.onCreate(savedInstanceState);
        // change bars color
        Tools.setSystemBarColor(this);
        // Not added to the back stack, so Back leaves the activity instead of leaving an empty
        // screen.
        this.replaceFragment(new SettingsFragment(),false);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(PrayerSettingsActivity.this);
            alertDialog.setMessage(this.getString(R.string.prayer_manual_adjust));
            alertDialog.setTitle(this.getString(R.string.caution));
            alertDialog.setCancelable(true);
            alertDialog.setPositiveButton(this.getString(R.string.Ok), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            // A new notice appears each time the activity is created, including after a rotation.
            alert = alertDialog.create();
            alert.show();

    }

    @Override
    public void onDestroy() {
        // The notice closes with the screen, so its window is not leaked.
        alert.dismiss();
        super.onDestroy();
    }


    /**
     * Replaces whatever fills android.R.id.content, the activity's root content view, so no layout
     * file is needed. Passing true lets Back undo the swap.
     */
    public void replaceFragment(Fragment fr, boolean add_to_stack) {
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction().replace( android.R.id.content, fr);
        if (add_to_stack) tran.addToBackStack(null);
        tran.commit();

    }

    /**
     * Sets the language on both the activity's resources and the application's resources, and
     * layout direction follows that language.
     */
    private void refreshLocale(Context context, boolean force) {

        String language = PreferenceUtil.getSelectedLanguage(this);

        Locale locale = new Locale(language);
        updateLocale(context, locale);

        Context application = context.getApplicationContext();
        if (context != application) {
            updateLocale(application, locale);
        }
    }


    private void updateLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        configuration.locale = locale;
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

}
