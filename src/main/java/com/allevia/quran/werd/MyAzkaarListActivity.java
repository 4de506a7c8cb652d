/*
 * Shows the user's own azkar list with a daily reset of counts, and adds entries through
 * MyDialogFragment. onCreate applies the stored language before super.onCreate, opens handlers for
 * "My_Azkar" (full counts) and "My_Azkar_temp" (remaining counts), and builds the adapter in
 * loadListDetails. onStart then reloads the list, and this order matters because onStart uses the
 * adapter before reloading. A notice is shown on the first visit only, and a back press opens
 * MainActivity when the delete flow launched this screen.
 */
package com.allevia.quran.werd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allevia.mentajweed.R;
import com.allevia.quran.MainActivity;
import com.allevia.quran.Tools;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.werd.model.Product;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyAzkaarListActivity extends Activity implements MyDialogFragment.UserNameListener {
    public ListView lvProduct;
    public int code;
    public SharedPreferences preference_shared ;
    public SharedPreferences.Editor edit;
    public SQLiteDatabaseHandler db;
    public MyAzkaarAdapter adapter;
    @SuppressLint("SimpleDateFormat")
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public Date date = new Date();
    public TextView NoData;

    public List<String> title;

    public List<String> counters;

    public SQLiteDatabaseHandler tempDb;

    public FloatingActionButton fab_add_topic;
    /**
     * Set from the launching intent by the adapter's delete action; when true, back opens
     * MainActivity.
     */
    public boolean need_to_start_main_activity = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {


        // Runs before super.onCreate and setContentView so the layout inflates with the stored
        // language and its layout direction.
        refreshLocale(this,true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myazkaar_list);
        Tools.setSystemBarColor(this);
        final Bundle bundle = getIntent().getExtras();
        // my immediate bundle
        if (bundle != null) {
            code = bundle.getInt("code");
            need_to_start_main_activity =  bundle.getBoolean("need_to_start_main_activity",false);
        }
        TextView toolbar_title = findViewById( R.id.toolbar_title );
        toolbar_title.setText(getString(R.string.my_azkar));

        ImageView daily_back = findViewById( R.id.daily_back);
        daily_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAzkaarListActivity.this.onBackPressed();
            }
        });

        fab_add_topic = findViewById(R.id.fab_add_topic);
        fab_add_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddZikrDialog();
            }
        });



        show_dialog();

        Tools.setSystemBarColor(this);

        NoData = findViewById(R.id.noData);
        lvProduct = findViewById(R.id.listview_product);
        // Both handlers must exist before loadListDetails, which writes to tempDb when the day has
        // changed.
        db = new SQLiteDatabaseHandler( getApplicationContext(), "My_Azkar" );
        tempDb = new SQLiteDatabaseHandler(getApplicationContext(), "My_Azkar_temp");
        loadListDetails();

        // loadListDetails assigns adapter on both of its paths, so it is non-null here.
        if (adapter.getCount() < 1)
            NoData.setVisibility(View.VISIBLE);
        else NoData.setVisibility(View.GONE);

    }

    public final void show_dialog() {
        preference_shared = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is written right after the dialog is shown, so the notice appears only on the
        // first visit whether the user presses OK or cancels it.
        boolean is_shown = preference_shared.getBoolean("my_azkar_dialog", false);
        if (!is_shown) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //بيان
        builder.setTitle(getString(R.string.my_azkar));

        //الرسالة
        builder.setMessage(getString(R.string.private_azkar_msg));
        builder.setCancelable(true);


        //OK
        builder.setPositiveButton(
                getString(R.string.Ok),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {

                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

            SharedPreferences.Editor editor = preference_shared.edit();
            editor.putBoolean("my_azkar_dialog", true);
            editor.commit();
        }
    }


    @Override
    public void onFinishUserDialog(String inputText, String counterText) {
        SQLiteDatabaseHandler db = new SQLiteDatabaseHandler( getApplicationContext(), "My_Azkar" );
        SQLiteDatabaseHandler tempDb = new SQLiteDatabaseHandler(
                getApplicationContext(), "My_Azkar_temp");
        // The new entry starts with the same count in both tables, so the reload shows it
        // whichever table today's branch reads.
        db.insertDetails(inputText, counterText);
        tempDb.insertDetails(inputText,counterText);
        loadListDetails();
    }



    public void showAddZikrDialog() {

        FragmentManager fm = getFragmentManager();
        DialogFragment f = new MyDialogFragment();


        f.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        // The fragment reports back through onFinishUserDialog, which this activity implements.
        f.show(fm, "fragment_edit_name");
    }


    @Override
    public void onStart() {
        super.onStart();
        // Relies on onCreate having built adapter already; the reload right after replaces it with
        // a new instance.
        adapter.notifyDataSetChanged();
        loadListDetails();

    }


    /**
     * Chooses the data source by day. On a date other than the one saved, the list comes from the
     * original "My_Azkar" table, whose counts "My_Azkar_temp" takes back; otherwise it comes from
     * the running counts in "My_Azkar_temp".
     * Either way, today's date is saved afterwards.
     */
    public final void loadListDetails() {
        String date_saved;
        // The "PREFERENCE" file is shared with Save_Date, which clears the whole file before each
        // write.
        SharedPreferences preference = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        preference_shared =  preference;
        date_saved = preference.getString("Date", "");
        // An empty value means the date was never saved, so this is treated as a new day. The date
        // is taken afresh on each load, so a screen kept past midnight sees the new day.
        date = new Date();
        if (date_saved.isEmpty() || !date_saved.equals(dateFormat.format(date))) {
            // Both branches save the date first, so a second load on the same day takes the else
            // branch.
            Save_Date();
            SQLiteDatabaseHandler db = new SQLiteDatabaseHandler(getApplicationContext(), "My_Azkar");
            List<Product> item = db.getAllDetails();
            // The running counts start again: onStart reloads from "My_Azkar_temp" the same day.
            for (Product product : item) {
                tempDb.UpdateRowByTitle(product.getName(), "" + product.getCounter());
            }

            adapter = new MyAzkaarAdapter(this, item);
            lvProduct.setAdapter(adapter);

            title = db.getNames();
            counters = db.getCounters();

            // Counts the rows with a fresh query rather than item.size(); both read the same
            // table.
            int rowCount = db.getAllDetails().size();

            if ( rowCount < 1)
                NoData.setVisibility(View.VISIBLE);
            else NoData.setVisibility(View.GONE);
        }
            else {
                Save_Date();

            SQLiteDatabaseHandler tempDb = new SQLiteDatabaseHandler(getApplicationContext(), "My_Azkar_temp");
            List<Product> item = tempDb.getAllDetails();

            adapter = new MyAzkaarAdapter(this, item);
            lvProduct.setAdapter(adapter);

                title = tempDb.getNames();
                counters = tempDb.getCounters();

                int rowCount = tempDb.getAllDetails().size();

                if ( rowCount < 1)
                    NoData.setVisibility(View.VISIBLE);
                else NoData.setVisibility(View.GONE);
            }


    }




    /**
     * Stores the date as yyyy-MM-dd, for example "2024-03-07", so a plain string
     * comparison detects a change of day.
     */
    public void Save_Date() {
        preference_shared = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        edit = preference_shared.edit();
        // clear removes every other key in the "PREFERENCE" file, so Date is the only key left.
        edit.clear();
        // Uses the date field last set by loadListDetails, not a freshly taken one.
        edit.putString("Date", dateFormat.format(date));
        edit.apply();
    }


    @Override
    public void onBackPressed() {
        // The system back finishes this screen first; when the delete flow opened it in a cleared
        // task, MainActivity is then started so the user stays in the app.
        super.onBackPressed();
        if (need_to_start_main_activity) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
    public final void refreshLocale(Context context, boolean changeLocale)
    {
        // The stored code builds a Locale that is applied to the given context and, if it differs,
        // to the application context, so strings fetched through either one match.
        String localeCode = PreferenceUtil.getSelectedLanguage(this);
        Locale locale = new Locale(localeCode);

        updateLocale(context, locale);

        Context appContext = context.getApplicationContext();
        if (context != appContext)
            updateLocale(appContext, locale);

    }
    public final void updateLocale(Context context, Locale locale)
    {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        // Besides setting the locale, setLayoutDirection switches the views to right-to-left for
        // languages written that way.
        config.locale = locale;
        config.setLayoutDirection(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }


}
