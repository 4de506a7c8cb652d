package com.allevia.quran.hisn;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.allevia.mentajweed.R;
import com.allevia.quran.hisnul_muslim_english.DuaGroupActivity;
import com.allevia.quran.hisnul_muslim_english.database.ExternalDbOpenHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCrashlytics.class)
public class DuaTest {

    @After
    public void closeDb() {
        // The helper is a process-wide singleton; each test has a fresh app and data folder.
        ExternalDbOpenHelper.sInstance.close();
        ExternalDbOpenHelper.sInstance = null;
    }

    /** Starts the screen and waits for its loader to deliver. */
    static ListView loaded(DuaGroupActivity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.dua_list);
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(list.getAdapter());
        return list;
    }

    static DuaGroupActivity start(Intent intent) {
        return Robolectric.buildActivity(DuaGroupActivity.class, intent).setup().get();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void groupShowsItsDuasAndABookmarkShowsInBookmarks() throws Exception {
        DuaGroupActivity groups = start(null);
        ListView list = loaded(groups);
        assertEquals(4, list.getCount());
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(groups).getNextStartedActivity();
        assertEquals("When entering and leaving the toilet", open.getStringExtra("title"));

        DuaGroupActivity duas = start(open);
        list = loaded(duas);
        assertEquals(2, list.getCount());
        View first = row(list, 0);
        assertEquals("بسم الله، اللهم إني أعوذ بك من الخبث والخبائث", ((TextView) first.findViewById(R.id.dua_ar)).getText().toString());
        assertEquals("Al-Bukhari 142, Muslim 375", ((TextView) first.findViewById(R.id.dua_reference)).getText().toString());
        ((CheckBox) row(list, 1).findViewById(R.id.dua_fav)).performClick();

        groups.findViewById(R.id.dua_bookmarks).performClick();
        DuaGroupActivity marked = start(shadowOf(groups).getNextStartedActivity());
        assertEquals(View.GONE, marked.findViewById(R.id.dua_bookmarks).getVisibility());
        list = loaded(marked);
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);

        list = loaded(start(shadowOf(marked).getNextStartedActivity()));
        assertEquals(1, list.getCount());
        assertEquals("I ask You for Your forgiveness.", ((TextView) row(list, 0).findViewById(R.id.dua_translation)).getText().toString());
    }

    @Test
    public void bookmarksStartEmptyAndAnUncheckedDuaLeavesThem() throws Exception {
        Intent bookmarks = new Intent().putExtra("bookmarks", true);
        DuaGroupActivity marked = start(bookmarks);
        assertEquals(0, loaded(marked).getCount());
        assertEquals(View.VISIBLE, marked.findViewById(R.id.dua_empty).getVisibility());

        ListView list = loaded(start(new Intent().putExtra("group", 1)));
        ((CheckBox) row(list, 0).findViewById(R.id.dua_fav)).performClick();
        CheckBox fav = row(list, 0).findViewById(R.id.dua_fav);
        assertTrue(fav.isChecked());
        assertEquals(1, loaded(start(bookmarks)).getCount());
        fav.performClick();
        assertEquals(0, loaded(start(bookmarks)).getCount());
    }
}
