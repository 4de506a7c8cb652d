/*
 * Tests the saved-hadith history screen and the content provider behind it, using real inserts and
 * queries through the application's ContentResolver. save writes rows to the Notes or Alerts URI,
 * and titles reads them back from a given URI, the All URI by default. waitFor pumps the main
 * looper because the list is filled from a background thread. The screen tests open a row, select
 * rows with a long click followed by plain clicks, and delete through a menu item and a
 * confirmation dialog. Another test checks that the provider filters by type and refuses inserts
 * on the All URI.
 */
package com.allevia.quran.hadith;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;
import com.allevia.quran.hadithToday.ActivityHadithHistory;
import com.allevia.quran.hadithToday.ActivityHadithToday;
import com.allevia.quran.hadithToday.HadithContract;
import com.allevia.quran.hadithToday.HadithItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HadithHistoryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savedHadithIsListedOpensAndIsDeletedByMultiSelect() throws Exception {
        save("note", "first");
        save("note", "second");
        ActivityHadithHistory activity = Robolectric.buildActivity(ActivityHadithHistory.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.hadith_list);
        // Both rows must be laid out before row() can fetch them, because
        // findViewHolderForAdapterPosition returns null for a position that has no bound view
        // holder.
        waitFor(() -> list.getChildCount() == 2);

        // Position 1 holds "second", so the list keeps insertion order; the started intent carries
        // the item as a Parcelable under "data".
        row(list, 1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityHadithToday.class.getName(), opened.getComponent().getClassName());
        assertEquals("second", ((HadithItem) opened.getParcelableExtra("data")).getTitle());

        // The long click starts selection, and after it a plain click on another row adds that row
        // instead of opening it, so both rows end up activated.
        row(list, 0).performLongClick();
        row(list, 1).performClick();
        settle();
        assertTrue(row(list, 0).isActivated() && row(list, 1).isActivated());
        // The delete item is looked up from the window's decor view, which also covers bars
        // outside the activity's content view.
        activity.getWindow().getDecorView().findViewById(R.id.action_del_item).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The empty view only shows once the confirmed delete has gone through and the list has
        // reloaded, and after that the provider must hold no rows.
        waitFor(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(List.of(), titles());
    }

    @Test
    public void declinedDeleteKeepsRowsAndUnselectingTheLastRowEndsSelection() throws Exception {
        save("note", "only");
        ActivityHadithHistory activity = Robolectric.buildActivity(ActivityHadithHistory.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.hadith_list);
        waitFor(() -> list.getChildCount() == 1);

        row(list, 0).performLongClick();
        activity.getWindow().getDecorView().findViewById(R.id.action_del_item).performClick();
        // The negative button declines the delete, and the single row must stay in the provider.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(List.of("only"), titles());

        // Clicking the only selected row deselects it and starts no activity, which shows that
        // selection has ended; only the next click opens the item.
        row(list, 0).performClick();
        settle();
        assertFalse(row(list, 0).isActivated());
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(list, 0).performClick();
        assertEquals(ActivityHadithToday.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void providerFiltersListsByTypeAndRefusesWritesOnAll() {
        save("note", "n");
        save("alert", "a");
        assertEquals(List.of("n"), titles(HadithContract.Notes.CONTENT_URI));
        assertEquals(List.of("a"), titles(HadithContract.Alerts.CONTENT_URI));
        assertEquals(List.of("n", "a"), titles());
        ContentValues values = new ContentValues();
        values.put("title", "n2");
        // Update and delete on the type URIs touch only rows of their own type, one row each here,
        // which leaves just the renamed note.
        assertEquals(1, app.getContentResolver().update(HadithContract.Notes.CONTENT_URI, values, null, null));
        assertEquals(1, app.getContentResolver().delete(HadithContract.Alerts.CONTENT_URI, null, null));
        assertEquals(List.of("n2"), titles());
        // The All URI accepts reads but not inserts; the provider throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> app.getContentResolver().insert(HadithContract.All.CONTENT_URI, new ContentValues()));
    }

    @Test
    public void aRecreatedHistoryHoldsOneList() {
        ActivityController<ActivityHadithHistory> controller = Robolectric.buildActivity(ActivityHadithHistory.class).setup();
        controller.recreate();
        // A recreated activity gets its fragments back from saved state, so adding the list
        // fragment again unconditionally would leave two.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    private void save(String type, String title) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("title", title);
        values.put("content", title + " text");
        // A "note" type goes to the Notes URI and any other type goes to Alerts; the content is
        // derived from the title, so "first" gives "first text".
        app.getContentResolver().insert(type.equals("note") ? HadithContract.Notes.CONTENT_URI : HadithContract.Alerts.CONTENT_URI, values);
    }

    private View row(RecyclerView list, int position) {
        // Throws NullPointerException when the position has no bound view holder, so callers wait
        // for layout first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void settle() throws InterruptedException {
        // A check that never holds makes waitFor run all ten rounds, about one second of virtual
        // time plus 200 ms of real sleep, so pending work can finish.
        waitFor(() -> false);
    }

    // Loader results come from a background thread: the main looper is run until the check holds
    // (or for a few rounds).
    private void waitFor(BooleanSupplier check) throws InterruptedException {
        // The bound is 0 when the check already holds, so no time passes. Otherwise up to ten
        // rounds each move the looper 100 ms of virtual time and sleep 20 ms of real time for the
        // background thread. settle's always-false check runs all ten.
        for (int i = 0; i < (check.getAsBoolean() ? 0 : 10); i++) {
            shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            if (check.getAsBoolean()) {
                return;
            }
        }
        // Reached only when the check held at the start or never held; a final idle runs any tasks
        // that are already due.
        shadowOf(app.getMainLooper()).idle();
    }

    private List<String> titles() {
        return titles(HadithContract.All.CONTENT_URI);
    }

    private List<String> titles(android.net.Uri uri) {
        List<String> titles = new ArrayList<>();
        // A null projection and selection return every column of every row for that URI;
        // try-with-resources closes the cursor.
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            while (c.moveToNext()) {
                titles.add(c.getString(c.getColumnIndexOrThrow("title")));
            }
        }
        return titles;
    }
}
