/*
 * Shows one of four lists, chosen from the intent extras. An mGroup of 0 gives the list of groups
 * and any other value gives the duas of that group, while mBookmarks limits either list to
 * bookmarked entries. onCreate reads the extras and starts loader 0, whose class onCreateLoader
 * picks from the same two fields, and onLoadFinished builds the adapter for the result. Tapping a
 * group reopens this activity for that group, and toggling a dua's box writes its bookmark
 * straight to the database.
 */
package com.allevia.quran.hisnul_muslim_english;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.allevia.mentajweed.R;
import com.allevia.quran.hisnul_muslim_english.database.ExternalDbOpenHelper;
import com.allevia.quran.hisnul_muslim_english.loader.BookmarkDetailsLoader;
import com.allevia.quran.hisnul_muslim_english.loader.BookmarkGroupLoader;
import com.allevia.quran.hisnul_muslim_english.loader.DuaDetailsLoader;
import com.allevia.quran.hisnul_muslim_english.loader.DuaGroupLoader;
import com.allevia.quran.hisnul_muslim_english.model.Dua;

import java.util.ArrayList;
import java.util.List;

/**
 * Hisnul Muslim in English. Without extras it lists the dua groups; a group (extra "group") lists
 * its duas, each with a bookmark box that writes "fav". With extra "bookmarks" the same two lists
 * hold only the bookmarked groups and duas.
 */
public class DuaGroupActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List> {
    public int mGroup;
    public boolean mBookmarks;
    public ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dua_group);
        // A missing "group" extra gives 0, which selects the group list.
        mGroup = getIntent().getIntExtra("group", 0);
        mBookmarks = getIntent().getBooleanExtra("bookmarks", false);
        String title = getIntent().getStringExtra("title");
        // A title sent in the intent, as is done for a group, takes the place of the list's
        // default name.
        setTitle(title != null ? title : getString(mBookmarks ? R.string.dua_bookmarks : R.string.hisnul_muslim));

        mList = findViewById(R.id.dua_list);
        mList.setEmptyView(findViewById(R.id.dua_empty));
        Button bookmarks = findViewById(R.id.dua_bookmarks);
        // The bookmarks button appears only on the top list of all groups, so it is not offered
        // again inside a group or in the bookmark view.
        if (mGroup != 0 || mBookmarks) {
            bookmarks.setVisibility(View.GONE);
        }
        bookmarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DuaGroupActivity.this, DuaGroupActivity.class)
                        .putExtra("bookmarks", true));
            }
        });
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @NonNull
    @Override
    public Loader<List> onCreateLoader(int id, Bundle args) {
        // mGroup and mBookmarks are set in onCreate before initLoader, so they already hold the
        // intent's values here.
        if (mGroup == 0) {
            return mBookmarks ? new BookmarkGroupLoader(this) : new DuaGroupLoader(this);
        }
        return mBookmarks ? new BookmarkDetailsLoader(this, mGroup) : new DuaDetailsLoader(this, mGroup);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List> loader, List data) {
        // The group loaders give null when there is nothing to list.
        final List<Dua> duas = data != null ? data : new ArrayList<Dua>();
        if (mGroup == 0) {
            mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, duas));
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Dua group = duas.get(position);
                    // Passing mBookmarks on keeps a group opened from the bookmark list limited to
                    // its bookmarked duas.
                    startActivity(new Intent(DuaGroupActivity.this, DuaGroupActivity.class)
                            .putExtra("group", group.id).putExtra("title", group.title)
                            .putExtra("bookmarks", mBookmarks));
                }
            });
        } else {
            mList.setAdapter(new ArrayAdapter<Dua>(this, R.layout.item_dua, duas) {
                @NonNull
                @Override
                public View getView(int position, View row, @NonNull ViewGroup parent) {
                    // Rows are reused as the list scrolls, so a new row is inflated only when row
                    // is null.
                    if (row == null) {
                        row = getLayoutInflater().inflate(R.layout.item_dua, parent, false);
                    }
                    final Dua dua = getItem(position);
                    ((TextView) row.findViewById(R.id.dua_ar)).setText(dua.arDua);
                    ((TextView) row.findViewById(R.id.dua_translation)).setText(dua.enTranslation);
                    ((TextView) row.findViewById(R.id.dua_reference)).setText(dua.enReference);
                    CheckBox fav = row.findViewById(R.id.dua_fav);
                    // The old listener is removed first. A reused row still carries the previous
                    // dua's listener, and setChecked would fire it and write that dua's fav.
                    fav.setOnCheckedChangeListener(null);
                    fav.setChecked(dua.fav);
                    fav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Updating the model as well means a later rebind of this row shows
                            // the new state without a reload.
                            dua.fav = isChecked;
                            ContentValues values = new ContentValues();
                            values.put("fav", isChecked ? 1 : 0);
                            // Stores 1 or 0 in the dua row whose _id matches, writing on the main
                            // thread during the tap.
                            ExternalDbOpenHelper.getInstance(getContext()).getDb().update("dua", values,
                                    "_id=?", new String[]{String.valueOf(dua.id)});
                        }
                    });
                    return row;
                }
            });
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List> loader) {
        // Clears the list so that no rows point at data from the reset loader.
        mList.setAdapter(null);
    }
}
