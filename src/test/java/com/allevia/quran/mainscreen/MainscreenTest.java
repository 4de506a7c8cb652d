package com.allevia.quran.mainscreen;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.preference.PreferenceManager;

import com.allevia.mentajweed.R;
import com.allevia.quran.Setting;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.compass.CompassActivity;
import com.allevia.quran.sebhah.Subha;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that the main screen opens: qibla, tasbeeh and settings. */
@RunWith(RobolectricTestRunner.class)
public class MainscreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void qiblaShowsTheBearingAndTurnsWithTheHeading() {
        PreferenceUtil.setLatitudePref(context, 51.5074);   // London
        PreferenceUtil.setLongitudePref(context, -0.1278);
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));

        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        assertEquals("The qibla is 119° from north", ((TextView) activity.findViewById(R.id.compass_angle)).getText().toString());
        assertEquals(118.99f, activity.findViewById(R.id.compass_arrow).getRotation(), 0.01f);

        // The phone's top turned to the east (a turn of -90° about the vertical axis).
        float half = (float) Math.toRadians(-45);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR))
                .setValues(new float[]{0, 0, (float) Math.sin(half), (float) Math.cos(half)})
                .build());
        assertEquals(28.99f, activity.findViewById(R.id.compass_arrow).getRotation(), 0.01f);
    }

    @Test
    public void qiblaBearingHoldsEastOfMeccaAndWithoutLocation() {
        // Jakarta lies east of Mecca: the bearing is west of north, kept within 0..360.
        assertEquals(295.15, CompassActivity.qiblaBearing(-6.2088, 106.8456), 0.01);
        assertEquals(58.48, CompassActivity.qiblaBearing(40.7128, -74.0060), 0.01);

        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        assertEquals(context.getString(R.string.main_no_location),
                ((TextView) activity.findViewById(R.id.compass_angle)).getText().toString());
        assertEquals(context.getString(R.string.main_no_compass),
                ((TextView) activity.findViewById(R.id.compass_note)).getText().toString());
    }

    @Test
    public void tasbeehCountsKeepsTheCountAndResets() {
        Subha activity = Robolectric.buildActivity(Subha.class).setup().get();
        for (int i = 0; i < 3; i++)
            activity.findViewById(R.id.subha_tap).performClick();
        assertEquals("3", ((TextView) activity.findViewById(R.id.subha_count)).getText().toString());

        Subha again = Robolectric.buildActivity(Subha.class).setup().get();
        assertEquals("3", ((TextView) again.findViewById(R.id.subha_count)).getText().toString());
        again.findViewById(R.id.subha_reset).performClick();
        assertEquals("0", ((TextView) again.findViewById(R.id.subha_count)).getText().toString());
    }

    @Test
    public void settingSavesTheHijriAdjustmentAndThePlayersChoices() {
        ActivityController<Setting> controller = Robolectric.buildActivity(Setting.class).setup();
        Setting activity = controller.get();
        assertTrue(((RadioButton) activity.findViewById(R.id.adjust_0)).isChecked());

        activity.findViewById(R.id.adjust_minus1).performClick();
        assertEquals(-1, PreferenceUtil.getdateAdjustment(context));
        UmmalquraCalendar expected = new UmmalquraCalendar();
        expected.add(Calendar.DATE, -1);
        assertEquals(expected.get(Calendar.DAY_OF_MONTH) + " "
                        + expected.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH) + " " + expected.get(Calendar.YEAR),
                ((TextView) activity.findViewById(R.id.setting_hijri_date)).getText().toString());

        // The players go on to the next sura unless it is switched off here.
        CheckBox nextSura = activity.findViewById(R.id.setting_next_sura);
        assertTrue(nextSura.isChecked());
        nextSura.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Shuffle", true));

        Setting reopened = Robolectric.buildActivity(Setting.class).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.adjust_minus1)).isChecked());
        assertFalse(((CheckBox) reopened.findViewById(R.id.setting_next_sura)).isChecked());
    }
}
