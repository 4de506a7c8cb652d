package com.allevia.quran.hisn;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.hisn_muslim.HisnMuslemActivity;
import com.allevia.quran.hisn_muslim.HisnMuslemListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCrashlytics.class)
public class HisnTest {

    static HisnMuslemListActivity list(int code) {
        Intent intent = new Intent().putExtra("code", code);
        return Robolectric.buildActivity(HisnMuslemListActivity.class, intent).setup().get();
    }

    static View row(HisnMuslemListActivity activity, int position) {
        ListView lv = activity.findViewById(R.id.listview_product);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return lv.getChildAt(position);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryShowsItsAzkarAndCountsDown() {
        HisnMuslemActivity menu = Robolectric.buildActivity(HisnMuslemActivity.class).setup().get();
        Button morning = menu.findViewById(R.id.c27);
        assertEquals("Morning and evening", morning.getText().toString());
        morning.performClick();
        HisnMuslemListActivity list = Robolectric.buildActivity(HisnMuslemListActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();

        assertEquals("Morning and evening", ((TextView) list.findViewById(R.id.hisn_title)).getText().toString());
        assertEquals(3, ((ListView) list.findViewById(R.id.listview_product)).getCount());
        View row = row(list, 2);
        assertEquals("سبحان الله وبحمده", text(row, R.id.tv_product_name));
        row.findViewById(R.id.tv_counter).performClick();
        row.findViewById(R.id.tv_counter).performClick();
        assertEquals("98", text(row, R.id.tv_counter));
        assertEquals(2, ((ProgressBar) row.findViewById(R.id.barTimer)).getProgress());
    }

    @Test
    public void countOfOneEndsAtZeroThenStartsAgain() {
        View row = row(list(28), 0);
        View counter = row.findViewById(R.id.tv_counter);
        counter.performClick();
        assertEquals("0", text(row, R.id.tv_counter));
        counter.performClick();
        assertEquals("1", text(row, R.id.tv_counter));
        assertEquals(0, ((ProgressBar) row.findViewById(R.id.barTimer)).getProgress());
    }

    @Test
    public void codeZeroOpensTheFirstCategoryAndAnEmptyOneSaysSo() {
        HisnMuslemListActivity first = list(0);
        assertEquals("Upon waking up", ((TextView) first.findViewById(R.id.hisn_title)).getText().toString());
        assertEquals(2, ((ListView) first.findViewById(R.id.listview_product)).getCount());
        assertEquals(View.GONE, first.findViewById(R.id.noData).getVisibility());

        assertEquals(View.VISIBLE, list(2).findViewById(R.id.noData).getVisibility());
    }

    @Test
    public void vibrateSwitchIsKeptAndMakesTapsVibrate() {
        HisnMuslemListActivity list = list(7);
        Vibrator vibrator = (Vibrator) list.getSystemService(Context.VIBRATOR_SERVICE);
        row(list, 0).findViewById(R.id.tv_counter).performClick();
        assertFalse(shadowOf(vibrator).isVibrating());

        ((SwitchCompat) list.findViewById(R.id.vibrate_mode)).setChecked(true);
        assertTrue(PreferenceUtil.get_daily_vibrate_mode_satatus(list));
        row(list, 0).findViewById(R.id.tv_counter).performClick();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(((SwitchCompat) list(7).findViewById(R.id.vibrate_mode)).isChecked());
    }

    @Test
    public void rowIsCopiedAndSentToWhatsApp() {
        HisnMuslemListActivity list = list(7);
        View row = row(list, 0);
        row.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("غفرانك", clipboard.getText().toString());

        row.findViewById(R.id.whatsapp).performClick();
        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("غفرانك\n\n"));
    }
}
