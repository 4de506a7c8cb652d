/*
 * Checks the prayer-times screen against a location supplied through the shadow LocationManager,
 * and the per-prayer offset on the settings screen. The helper fix installs a last-known GPS
 * location and the activity is built. settle then waits out the background geocoder, after which
 * times reads the six time views in fajr-to-isha order. setUp pins the default zone to Asia/Riyadh
 * and tearDown restores it, so "now" and the shown times share one clock. The offset test instead
 * writes coordinates straight into preferences and compares PrayerUtil.getTimes with the screen.
 */
package com.allevia.quran.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PrayerActivityTest {
    /**
     * Parallel arrays: index i of TIME_VIEWS shows the prayer whose label is LABELS[i].
     */
    private static final int[] TIME_VIEWS = {R.id.tv_prayer_fajr, R.id.tv_prayer_sunrise, R.id.tv_prayer_dhuhr,
            R.id.tv_prayer_asr, R.id.tv_prayer_maghribt, R.id.tv_prayer_isha};
    private static final int[] LABELS = {R.string.prayer_fajr, R.string.prayer_sunrise, R.string.prayer_dhuhr,
            R.string.prayer_asr, R.string.prayer_maghribt, R.string.prayer_isha};

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        // The app is reported as exempt from battery optimisation and is granted both location
        // permissions before any activity is built.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The location is stamped with the current time, as a freshly taken one would be.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static List<String> times(PrayerActivity activity) {
        List<String> list = new ArrayList<>();
        for (int id : TIME_VIEWS) {
            list.add(((TextView) activity.findViewById(id)).getText().toString());
        }
        return list;
    }

    // The geocoder runs on a thread and then recomputes on the main thread.
    private static void settle(PrayerActivity activity) throws InterruptedException {
        TextView address = activity.findViewById(R.id.address);
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each time. It
        // stops as soon as the address view is empty.
        for (int i = 0; i < 100 && address.getText().length() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsTheTimesOfTheFixAndTheNextPrayer_andGpsRefreshesThem() throws Exception {
        fix(21.4225, 39.8262);
        PrayerActivity activity = Robolectric.buildActivity(PrayerActivity.class).setup().get();
        settle(activity);

        assertEquals(21.4225, PreferenceUtil.getLatitudePref(app), 1e-9);
        List<String> mecca = times(activity);
        // Formatted in the default Riyadh zone in zero-padded 24-hour form, the same form the
        // views are checked for, so plain string comparison orders the times.
        String now = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date());
        // Scanning from isha down keeps the earliest prayer still ahead; if none is ahead, next
        // stays 0 (fajr). Example: at 13:00, with dhuhr at 12:2x and asr at 15:4x, asr (3) is the
        // last match.
        int next = 0;
        for (int i = 5; i >= 0; i--) {
            assertTrue(mecca.get(i).matches("\\d\\d:\\d\\d"));
            if (mecca.get(i).compareTo(now) > 0) {
                next = i;
            }
        }
        assertEquals(app.getString(LABELS[next]), ((TextView) activity.findViewById(R.id.textNextPrayer)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.textPraytime)).getText().toString().matches("\\d\\d:\\d\\d"));

        // The London location is only read after the GPS menu item asks for a new one, and all six
        // times must then change.
        fix(51.5074, -0.1278);
        shadowOf(activity).clickMenuItem(R.id.gps);
        settle(activity);
        assertEquals(-0.1278, PreferenceUtil.getLongitudePref(app), 1e-9);
        List<String> london = times(activity);
        for (int i = 0; i < 6; i++) {
            assertNotEquals(mecca.get(i), london.get(i));
        }
    }

    private static void clickRow(PrayerSettingsActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(androidx.preference.R.id.recycler_view);
        // Measuring and laying out at 720x1280 makes the list bind view holders; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOffsetSetInTheSettingsMovesThatPrayer() {
        PreferenceUtil.setLatitudePref(app, 21.4225);
        PreferenceUtil.setLongitudePref(app, 39.8262);
        // Coordinates come straight from preferences, so no location is needed here.
        PreferenceUtil.setFirstTimePrayer(app, false);
        List<String> before = PrayerUtil.getTimes(app);

        PrayerSettingsActivity settings = Robolectric.buildActivity(PrayerSettingsActivity.class).setup().get();
        // The settings screen opens with an alert dialog, which is accepted before any row is
        // clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        clickRow(settings, 0);
        clickRow(settings, 3);
        // Row 3 must open an edit-text dialog that takes that prayer's offset in minutes.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("-12");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PrayerActivity activity = Robolectric.buildActivity(PrayerActivity.class).setup().get();
        List<String> after = times(activity);
        // Fajr must be unchanged and asr 12 minutes earlier. getTimes's entry 5 must equal the
        // screen's view 4, so the two lists do not line up index for index there.
        assertEquals(before.get(0), after.get(0));
        assertEquals(minutes(before.get(3)) - 12, minutes(after.get(3)));
        assertEquals(before.get(5), after.get(4));
    }

    private static int minutes(String time) {
        // Parses "HH:mm" into minutes after midnight; for example "15:27" gives 15 * 60 + 27 =
        // 927. The hour must have two digits.
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
    }
}
