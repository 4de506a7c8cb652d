/*
 * Shows the rows of one category, chosen by the "code" extra, in a ListView. It also offers a
 * switch that turns vibration on tap on or off. onCreate resolves the category number and sets the
 * title from the same string array as the menu. It then overwrites the app's azkar.sqlite database
 * file with the copy bundled in assets and loads that category's rows through DatabaseHelper. The
 * adapter is attached only if the copy succeeds. A noData view appears when the category is empty.
 * Toggling the switch saves the setting and replaces the adapter, because the adapter keeps the
 * flag fixed.
 */
package com.allevia.quran.hisn_muslim;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.allevia.mentajweed.R;
import com.allevia.quran.Tools;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.database.DatabaseHelper;
import com.allevia.quran.werd.model.Product;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import timber.log.Timber;

public class HisnMuslemListActivity extends Activity {
    public ListView lvProduct;
    public boolean daily_vibrate_mode_satatus;
    public TextView NoData;
    /**
     * Category from 1 to 30, read from the intent extras; the value 0 is changed to 1, so that
     * code-1 indexes the title array.
     */
    public int code;
    public SharedPreferences preferences;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_azkaar_list);
        Tools.setSystemBarColor(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        Bundle bn = getIntent().getExtras();
        if (bn != null) {
            // getInt returns 0 when the key is absent, so a missing key also ends up as category
            // 1.
            code = bn.getInt("code");
            if (code ==0 ){
                code =1;
            }
      }
        Timber.tag("a_testing").e( "hisn muslim list activity code is: " + code);
        FirebaseCrashlytics.getInstance().log(" HisnMuslemListActivity code  is " + code);

        String[] azkar_text = getResources().getStringArray(R.array.azkar_title);
        TextView hisn_title = findViewById(R.id.hisn_title);
         // For example, code 5 picks azkar_text[4], the same label as button c5 on the menu.
         hisn_title.setText(azkar_text[code-1]);

        ImageView daily_back = findViewById(R.id.daily_back);
        daily_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        daily_vibrate_mode_satatus = PreferenceUtil.get_daily_vibrate_mode_satatus(this);
        SwitchCompat vibrate_mode = findViewById(R.id.vibrate_mode);
        vibrate_mode.setChecked(daily_vibrate_mode_satatus);



        NoData = findViewById(R.id.noData);
        lvProduct = findViewById(R.id.listview_product);


        // The helper opens and closes a readable database before copyDatabase overwrites the file,
        // and it is queried only after the copy.
        DatabaseHelper helper = new DatabaseHelper(this);
        helper.getReadableDatabase();
        helper.close();
        // The asset copy runs on every onCreate, on the main thread. If it fails, no adapter or
        // switch listener is set, so the list stays empty and the switch changes nothing.
        if (copyDatabase(HisnMuslemListActivity.this)) {
            // Declared final so that the switch listener can reuse the same list without querying
            // again.
            final List<Product> mProductList = helper.getListProduct(code);
            HisnMuslemAdapter adapter = new HisnMuslemAdapter(HisnMuslemListActivity.this, mProductList,daily_vibrate_mode_satatus);
            lvProduct.setAdapter(adapter);
            registerForContextMenu(lvProduct);

            /*Show No Data*/
            if (helper.getListProduct(code).size() <1) {
                // The noData view is shown when the category has no rows.
                NoData.setVisibility(View.VISIBLE);
            } else {
                NoData.setVisibility(View.GONE);
            }

            // A new adapter is needed because the vibrate flag is final in HisnMuslemAdapter.
            // Swapping it rebuilds every row, which also resets all counters on screen.
            vibrate_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    daily_vibrate_mode_satatus =  isChecked;
                    PreferenceUtil.set_daily_vibrate_mode_satatus(HisnMuslemListActivity.this, isChecked);
                    HisnMuslemAdapter adapter = new HisnMuslemAdapter(HisnMuslemListActivity.this, mProductList, daily_vibrate_mode_satatus);
                    lvProduct.setAdapter(adapter);
                    synchronized (lvProduct) {
                        lvProduct.notify();
                    }
                }
            });
        }
     }
    /**
     * Streams the bundled azkar.sqlite asset in 1 KB chunks into the database path of the same
     * name, replacing any existing file. It returns true after the whole file is written, and
     * false if any exception occurs while opening, reading or writing.
     */
    public final boolean copyDatabase(Context context) {
        String outFileName = context.getDatabasePath("azkar.sqlite").getPath();
        // Both streams are closed when the copy ends, on success or failure.
        try (InputStream inputStream = context.getAssets().open("azkar.sqlite");
             OutputStream outputStream = new FileOutputStream(outFileName)) {
            byte[] buff = new byte[1024];
            int length = 0;
            // read returns -1 at the end of the asset, which ends the loop. Each write covers only
            // the bytes just read, so a short last chunk is copied exactly.
            while ((length = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
