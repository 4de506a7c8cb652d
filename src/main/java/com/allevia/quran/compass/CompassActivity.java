package com.allevia.quran.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.ActivityUtils;
import com.allevia.quran.common.PreferenceUtil;

/**
 * Qibla direction: the bearing from the location saved by the prayer screen to the Kaaba, and an
 * arrow that the device's heading (rotation vector sensor) turns so that it points to the qibla.
 */
public class CompassActivity extends AppCompatActivity implements SensorEventListener {
    /**
     * Degrees north and east.
     */
    public static final double KAABA_LATITUDE = 21.4225;
    public static final double KAABA_LONGITUDE = 39.8262;

    public SensorManager sensorManager;
    public Sensor rotationSensor;
    public ImageView compass_arrow;
    public TextView compass_angle, compass_note;
    // Degrees clockwise from north; NaN while no location is saved.
    public float qibla = Float.NaN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityUtils.applySelectedLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);

        compass_arrow = findViewById(R.id.compass_arrow);
        compass_angle = findViewById(R.id.compass_angle);
        compass_note = findViewById(R.id.compass_note);

        double latitude = PreferenceUtil.getLatitudePref(this);
        double longitude = PreferenceUtil.getLongitudePref(this);
        // -1 is the prayer screen's "not set yet", as in PrayerActivity.getLocation.
        if (latitude == -1 || longitude == -1) {
            compass_angle.setText(getString(R.string.main_no_location));
            compass_arrow.setVisibility(View.INVISIBLE);
        } else {
            // From latitude 0 on the Kaaba's longitude, the bearing is 0, due north. From latitude
            // 50 on the same longitude, it is 180.
            qibla = (float) qiblaBearing(latitude, longitude);
            compass_angle.setText(getString(R.string.main_qibla_bearing, qibla));
            // Before any sensor reading, the arrow treats the top of the screen as north.
            compass_arrow.setRotation(qibla);
        }

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // Without a rotation vector sensor the arrow keeps the fixed bearing, and readings never
        // arrive.
        if (rotationSensor == null)
            compass_note.setText(getString(R.string.main_no_compass));
    }

    /**
     * Initial great-circle bearing from the given point to the Kaaba, in degrees 0 to 360
     * clockwise from true north.
     */
    public static double qiblaBearing(double latitude, double longitude) {
        double phi1 = Math.toRadians(latitude);
        double phi2 = Math.toRadians(KAABA_LATITUDE);
        double deltaLambda = Math.toRadians(KAABA_LONGITUDE - longitude);
        double bearing = Math.toDegrees(Math.atan2(Math.sin(deltaLambda),
                Math.cos(phi1) * Math.tan(phi2) - Math.sin(phi1) * Math.cos(deltaLambda)));
        // atan2 gives -180 to 180. Adding 360 and taking the remainder maps -45 to 315.
        return (bearing + 360) % 360;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the sensor only runs while the screen is
        // shown. The two calls must stay paired.
        if (rotationSensor != null)
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rotationSensor != null)
            sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // With no saved location, readings are ignored and the arrow stays hidden.
        if (Float.isNaN(qibla))
            return;
        float[] rotation = new float[9];
        float[] orientation = new float[3];
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        // orientation[0] is the azimuth in radians, -π to π.
        SensorManager.getOrientation(rotation, orientation);
        // Azimuth: where the top of the phone points, in degrees from north.
        float heading = (float) Math.toDegrees(orientation[0]);
        // For example, a qibla of 120 and a heading of 90 turn the arrow 30 degrees clockwise from
        // the top of the screen.
        compass_arrow.setRotation(qibla - heading);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
