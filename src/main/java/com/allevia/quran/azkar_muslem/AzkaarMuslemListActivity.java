/*
 * Lists the entries of one category, chosen by the "code" extra, in a JazzyListView with a
 * slide-in effect and a title from azkar_title. onCreate first overwrites the app's azkar.sqlite
 * database with the copy bundled in the assets. It queries that database through DatabaseHelper
 * only if the copy succeeded; if it failed, the list stays empty and the noData label keeps its
 * layout state.
 */
package com.allevia.quran.azkar_muslem;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.allevia.mentajweed.R;
import com.allevia.quran.database.DatabaseHelper;
import com.allevia.quran.hisn_muslim.HisnMuslemAdapter;
import com.allevia.quran.werd.model.Product;
import com.twotoasters.jazzylistview.JazzyListView;
import com.twotoasters.jazzylistview.effects.SlideInEffect;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class AzkaarMuslemListActivity extends Activity {
    public int code;

    public TextView NoData;

    public HisnMuslemAdapter adapter;
    public JazzyListView lvProduct;

    public List<Product> mProductList;

    public DatabaseHelper mDBHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_azkaar_list);

        PreferenceManager.getDefaultSharedPreferences(this);
        Bundle bundle;
        bundle = getIntent().getExtras();
        // Without extras code stays 0 and titles[-1] below throws.
        if (bundle != null)
            code = bundle.getInt("code");
        String[] titles = getResources().getStringArray(R.array.azkar_title);

        TextView hisn_title = findViewById(R.id.hisn_title);
        // code 1 reads titles[0], so code must lie between 1 and the length of the array.
        hisn_title.setText(titles[(code - 1)]);

        NoData = findViewById(R.id.noData);

        lvProduct = findViewById(R.id.listview_product);

        mDBHelper = new DatabaseHelper(this);
        getApplicationContext().getDatabasePath("azkar.sqlite");
        // Opening the helper creates the databases directory before the copy
        mDBHelper.getReadableDatabase();
        mDBHelper.close();

        boolean copied = false;
        // Every launch overwrites this file with the asset, so any change made to it earlier is
        // lost.
        String outFileName = "/data/data/" + getPackageName() + "/databases/azkar.sqlite";
        // Both streams are closed when the copy ends, on success or failure.
        try (InputStream myInput = getAssets().open("azkar.sqlite");
             OutputStream myOutput = new FileOutputStream(outFileName)) {
            //CopyDataBaseFromAsset
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, and each pass writes only the bytes
            // actually read, so a short last chunk is not padded.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            Log.w("MainActivity", "DB copied");
            copied = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (copied) {
            mProductList = mDBHelper.getListProduct(code);
            adapter = new HisnMuslemAdapter(this, mProductList, false);
            lvProduct.setAdapter(adapter);
            lvProduct.setTransitionEffect(new SlideInEffect());
            registerForContextMenu(lvProduct);


            // A category with no rows shows the noData label, and any rows hide it.
            if (mDBHelper.getListProduct(code).size() < 1)
                NoData.setVisibility(View.VISIBLE);
            else
                NoData.setVisibility(View.GONE);
        }

    }
}
