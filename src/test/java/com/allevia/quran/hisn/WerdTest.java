/*
 * Tests the personal werd screen, whose azkar are kept in two SQLite databases opened through
 * SQLiteDatabaseHandler. "My_Azkar" holds each zikr with its target, and "My_Azkar_temp" holds the
 * running count. A date saved under "Date" in the "PREFERENCE" shared preferences decides whether
 * running counts are kept or start again from their targets. The tests add a zikr through the
 * dialog, count it down and delete it, and they move the saved date back to check the reset both
 * at start and on return to the screen.
 */
package com.allevia.quran.hisn;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allevia.mentajweed.R;
import com.allevia.quran.MainActivity;
import com.allevia.quran.werd.MyAzkaarListActivity;
import com.allevia.quran.werd.MyDialogFragment;
import com.allevia.quran.werd.SQLiteDatabaseHandler;
import com.allevia.quran.werd.model.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Kept out of src/test/java until MyAzkaarListActivity builds (it starts MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class WerdTest {
    private final Context app = RuntimeEnvironment.getApplication();

    static View row(ListView list, int position) {
        // Passing no convertView builds a new row view on each call, independent of layout.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void zikrIsAddedCountedAndDeleted() {
        MyAzkaarListActivity werd = Robolectric.buildActivity(MyAzkaarListActivity.class).setup().get();
        assertEquals(View.VISIBLE, werd.findViewById(R.id.noData).getVisibility());

        // The add button shows MyDialogFragment in the framework fragment manager under the tag
        // "fragment_edit_name"; idling lets the transaction commit so the dialog's view exists.
        werd.findViewById(R.id.fab_add_topic).performClick();
        ShadowLooper.idleMainLooper();
        MyDialogFragment dialog = (MyDialogFragment) werd.getFragmentManager().findFragmentByTag("fragment_edit_name");
        ((EditText) dialog.getView().findViewById(R.id.newazkar)).setText("سبحان الله وبحمده");
        EditText counter = dialog.getView().findViewById(R.id.counter);
        counter.setText("3");
        // Pressing done on the counter field submits the zikr with a target of 3, and the idle
        // lets the list refresh.
        counter.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();

        ListView list = werd.findViewById(R.id.listview_product);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        TextView count = row.findViewById(R.id.tv_counter);
        // One tap on a target of 3 shows 2, and that running count is written to the temp database
        // at once.
        count.performClick();
        assertEquals("2", count.getText().toString());
        Product kept = new SQLiteDatabaseHandler(app, "My_Azkar_temp").getAllDetails().get(0);
        assertEquals(2, kept.getCounter());

        // Deleting restarts the screen through an intent flagged need_to_start_main_activity; a
        // screen built from it shows an empty list, and the zikr is gone from My_Azkar.
        row.findViewById(R.id.delete).performClick();
        Intent restart = shadowOf(werd).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra("need_to_start_main_activity", false));
        MyAzkaarListActivity again = Robolectric.buildActivity(MyAzkaarListActivity.class, restart).setup().get();
        assertEquals(0, ((ListView) again.findViewById(R.id.listview_product)).getAdapter().getCount());
        assertTrue(new SQLiteDatabaseHandler(app, "My_Azkar").getAllDetails().isEmpty());
        // Back on a screen started with that flag opens MainActivity.
        again.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void countsStartAgainOnANewDay() {
        new SQLiteDatabaseHandler(app, "My_Azkar").insertDetails("أستغفر الله", "100");
        SQLiteDatabaseHandler temp = new SQLiteDatabaseHandler(app, "My_Azkar_temp");
        temp.insertDetails("أستغفر الله", "100");
        temp.UpdateRowByTitle("أستغفر الله", "40");
        // A saved date far in the past marks today as a new day, so the running 40 is replaced by
        // the target 100.
        app.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putString("Date", "2000-01-01").commit();

        MyAzkaarListActivity werd = Robolectric.buildActivity(MyAzkaarListActivity.class).setup().get();
        ListView list = werd.findViewById(R.id.listview_product);
        assertEquals("100", ((TextView) row(list, 0).findViewById(R.id.tv_counter)).getText().toString());

        // Later the same day the running count is kept.
        ((TextView) row(list, 0).findViewById(R.id.tv_counter)).performClick();
        // A second screen the same day shows 99, so the count is not reset again.
        werd = Robolectric.buildActivity(MyAzkaarListActivity.class).setup().get();
        list = werd.findViewById(R.id.listview_product);
        assertEquals("99", ((TextView) row(list, 0).findViewById(R.id.tv_counter)).getText().toString());
    }

    @Test
    public void aCountDoneTodayStartsAgainFromItsTargetAndANewDayIsSeenOnReturn() {
        new SQLiteDatabaseHandler(app, "My_Azkar").insertDetails("الحمد لله", "2");
        new SQLiteDatabaseHandler(app, "My_Azkar_temp").insertDetails("الحمد لله", "2");
        // This first screen is built before the count is set to 0, so the next screen opens on the
        // same day and keeps the 0.
        Robolectric.buildActivity(MyAzkaarListActivity.class).setup();
        SQLiteDatabaseHandler temp = new SQLiteDatabaseHandler(app, "My_Azkar_temp");
        temp.UpdateRowByTitle("الحمد لله", "0");

        ActivityController<MyAzkaarListActivity> controller = Robolectric.buildActivity(MyAzkaarListActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.listview_product);
        TextView count = row(list, 0).findViewById(R.id.tv_counter);
        assertEquals("0", count.getText().toString());
        // Tapping a finished count of 0 starts it again at its target, 2.
        count.performClick();
        assertEquals("2", count.getText().toString());

        // The screen was opened yesterday and comes back after midnight.
        temp.UpdateRowByTitle("الحمد لله", "1");
        MyAzkaarListActivity werd = controller.get();
        // Moves the screen's date field back 24 hours and saves that day in preferences, as if the
        // screen had been opened yesterday.
        werd.date = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        app.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putString("Date", werd.dateFormat.format(werd.date)).commit();
        // Going through pause, stop, restart, start and resume must notice the new day and show
        // the target 2 instead of the stored 1; a new row view is fetched after these calls.
        controller.pause().stop().restart().start().resume();
        assertEquals("2", ((TextView) row(list, 0).findViewById(R.id.tv_counter)).getText().toString());
    }
}
