/*
 * Lists each sura with its number, aya count, type and starting page, all read from the database
 * once in onCreate. When a row is picked, it returns that sura's first page to the caller. The
 * page goes into the result intent under Intent.EXTRA_TEXT as an int with RESULT_OK, and the
 * activity then finishes. Leaving without picking sets no result here.
 */
package com.allevia.quran.reading;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;
import com.allevia.quran.reading.db.DBManager;
import com.allevia.quran.reading.db.helper.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

public class QuranIndexActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_index);

        RecyclerView recyclerView = findViewById(R.id.rec_quran_index);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        SQLiteAssetHelper dbHelper = DBManager.getInstance(this);
        List<QuranIndex> quranIndexList = new ArrayList<>();
        // The database is closed right after the query, so every row is copied into QuranIndex
        // objects before the adapter sees them.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // One row per sura with its first page
        Cursor cursor = db.rawQuery("SELECT  q.sura_num, q.sura, qi.num_ayat, qi.sura_type, MIN(q.page_aya) AS page_aya_as  FROM quran q, quran_index qi WHERE q.sura = qi.sura GROUP BY q.sura ORDER BY q.sura_num",
                null);
        // MIN(page_aya) per sura gives the page of its first aya, and the join with quran_index
        // supplies num_ayat and sura_type. Suras with no match in quran_index drop out, and ORDER
        // BY sura_num keeps list order equal to sura order.
        while (cursor.moveToNext()) {
            QuranIndex index = new QuranIndex();
            index.id = cursor.getInt(cursor.getColumnIndex("sura_num"));
            index.sura = cursor.getString(cursor.getColumnIndex("sura"));
            index.numAyat = cursor.getString(cursor.getColumnIndex("num_ayat"));
            index.suraType = cursor.getString(cursor.getColumnIndex("sura_type"));
            // The page is read by the alias page_aya_as given to the MIN column, not by page_aya.
            index.suraPage = cursor.getInt(cursor.getColumnIndex("page_aya_as"));
            quranIndexList.add(index);
        }
        cursor.close();
        db.close();

        QuranIndexAdapter adapter = new QuranIndexAdapter(this, quranIndexList, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the same list the adapter was built with, so row n maps to
                // quranIndexList entry n.
                QuranIndex item = quranIndexList.get(position);
                Intent data = new Intent();
                // The page is stored as an int extra, so the caller must read it with getIntExtra.
                data.putExtra(Intent.EXTRA_TEXT, item.suraPage);
                QuranIndexActivity.this.setResult(RESULT_OK, data);
                QuranIndexActivity.this.finish();
            }
        };
    }
}
