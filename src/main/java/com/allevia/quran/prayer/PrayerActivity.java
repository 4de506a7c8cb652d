/*
 * Shows today's date, the saved city, the computed prayer times and the next prayer with its time,
 * and keeps the location they depend on current. On each resume, except the one right after a
 * permission reply, getLocation loads the saved coordinates. When a new fix is needed,
 * requestLocation checks permission and getCurrentLocation reads a fix through SafeGPSTracker,
 * saves it, geocodes the city on a worker thread and calls getLocation again. The latitude,
 * longitude and timezone fields are shared by these steps and by initTimes, which fills the views
 * from PrayTime. On creation it also asks for an exemption from battery optimisation.
 */
package com.allevia.quran.prayer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.allevia.mentajweed.R;
import com.allevia.quran.App;
import com.allevia.quran.Tools;
import com.allevia.quran.common.ActivityUtils;
import com.allevia.quran.common.PreferenceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import me.drakeet.support.toast.ToastCompat;

import timber.log.Timber;

public class PrayerActivity extends AppCompatActivity {

	public TextView address;
	public TextView textNextPrayer;
	public TextView textPraytime;

	/**
	 * Reused by the OK button of the battery-optimisation dialog to open the system exemption
	 * request for this package.
	 */
	public Intent intent;
	/**
	 * Set to this activity in the constructor, so that the anonymous callbacks and the permission
	 * calls can refer to it.
	 */
	public AppCompatActivity activity;
	public String packageName;
	/**
	 * Time in milliseconds of the last toast shown; showAToast drops any message that arrives
	 * within 2000 ms of it.
	 */
	public long lastToastTime = 0;
	public CountDownTimer refresh_times;

	public PrayerActivity() {
		activity = this;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The locale is changed before super.onCreate and setContentView, so the layout and
		// strings loaded afterwards use the chosen language.
		refreshLocale(this, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prayer);
		ActivityUtils.setupToolbar(this, R.string.cat_prayer_times);
		// change bars color
		Tools.setSystemBarColor(this);

		intent = new Intent();
		packageName = this.getPackageName();
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

		// The dialog cannot be dismissed by tapping outside it. Cancel closes the screen, and OK
		// opens the system prompt that exempts this package.
		if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(PrayerActivity.this);
			alertDialog.setMessage(this.getString(R.string.athan_background));
			alertDialog.setTitle(this.getString(R.string.caution));
			alertDialog.setCancelable(false);
			alertDialog.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					finish();//finishing activity

				}
			});
			alertDialog.setPositiveButton(this.getString(R.string.Ok), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
					intent.setData(Uri.parse("package:" + packageName));
					startActivity(intent);

				}
			});
			AlertDialog alert = alertDialog.create();
			alert.show();

		}

		// Runs whether or not the dialog is up, because showing the dialog does not block.
		init_buttons();


	}

	private void init_buttons() {

		textNextPrayer = findViewById(R.id.textNextPrayer);
		address = findViewById(R.id.address);
		textPraytime = findViewById(R.id.textPraytime);

		// find city
		if (PreferenceUtil.getCity(this) != null)
			address.setText(PreferenceUtil.getCity(this));

		setDate();
	}

	/**
	 * Formats the date as the day, the full month name and the year, separated by spaces. The
	 * month name is always in English, whatever language the app uses. Any exception, such as a
	 * missing tv_date view, is swallowed and leaves the text unchanged.
	 */
	public final void setDate() {
		try {
			Calendar c = Calendar.getInstance();

			int day = c.get(Calendar.DATE);
			String month = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
			int year = c.get(Calendar.YEAR);

			PreferenceUtil.getdateAdjustment(this);
			String date = day + " " + month + " " + year;
			TextView tvDate = findViewById(R.id.tv_date);
			tvDate.setText(date);
		} catch (Exception e) {
		}
	}

	/**
	 * Set in onRequestPermissionsResult, so the onResume after the permission dialog skips its own
	 * getLocation call, because the result handler has already made one.
	 */
	public boolean isFromPermissions = false;

	@Override
	public void onResume() {
		super.onResume();
		Timber.tag("a_testing").e("onResume");


		if (isFromPermissions) {
			isFromPermissions = false;
		} else {
			// withRequest is true here, so if a fix is needed and permission is missing, the user
			// is asked for it.
			getLocation(true);
		}
	}

	// Initiate the contents of the options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_prayer, menu);
		// Settings menu item can be hidden
		menu.findItem(R.id.action_settings).setVisible(true);
		return true;
	}

	// Options menu item was chosen
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_settings:
				// launch settings activity
				Intent settingsIntent = new Intent(this, PrayerSettingsActivity.class);
				startActivity(settingsIntent);

				return true;
			case R.id.gps:
				showAToast(getString(R.string.trying_update_location));
				// force is true here, so a fresh fix is requested even when coordinates are
				// already saved.
				getLocation(true, true);

				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);


		switch (requestCode) {
			// 105 is the request code that requestLocation uses. withRequest is false here, so a
			// refusal shows the caution toast instead of asking again straight away.
			case 105: {
				isFromPermissions = true;
				getLocation(false);
			}
			break;
		}


	}


	public final void requestLocation(boolean withRequest) {

		Timber.tag("a_testing").e("prayer activity requestLocation ");

		// Either fine or coarse location permission is enough to try for a fix.
		if (ContextCompat.checkSelfPermission(activity,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity,
				Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

			// Permissions have already been granted.
			getCurrentLocation(withRequest);

		} else {
			if (withRequest) {

				Timber.tag("a_testing").e("requestLocation " + " will request permission now");

				// The user's answer comes back through onRequestPermissionsResult with code 105.
				ActivityCompat.requestPermissions(
						activity,
						new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
								Manifest.permission.ACCESS_FINE_LOCATION},
						105);
			} else {

				showAToast(getString(R.string.location_caution));


			}
		}
	}


	/**
	 * A fix is requested only while the GPS or network provider is on. Otherwise, the settings
	 * prompt appears when no location is saved (latitude -1) or when the caller allows prompting.
	 */
	public final void getCurrentLocation(boolean withRequest) {
		Timber.tag("a_testing").e("getCurrentLocation withRequest is " + withRequest);

		if (isLocationEnabled(this)) {

			Timber.tag("a_testing").e("getCurrentLocation isLocationEnabled = true");
			SafeGPSTracker safeGPSTracker = new SafeGPSTracker(this);

			safeGPSTracker.getLocation(new SafeGPSTracker.LocationCallback() {
				@Override
				public void onLocationReceived(Location location) {

					Timber.tag("a_testing").e("getCurrentLocation on location recieved");


					latitude = location.getLatitude();
					longitude = location.getLongitude();
					timezone = PrayTime.getDefaultTimeZoneDouble();

					Timber.tag("a_testing").e("getCurrentLocation latitude " + latitude);
					Timber.tag("a_testing").e("getCurrentLocation longitude " + longitude);
					Timber.tag("a_testing").e("getCurrentLocation timezone " + timezone);

					PreferenceUtil.setLatitudePref(activity, latitude);
					PreferenceUtil.setLongitudePref(activity,longitude);

					// The saved timezone is the device's default zone ID, not one derived from the
					// coordinates.
					PreferenceUtil.setTimezonePref(activity,TimeZone.getDefault().getID());

					// A fix of exactly 0,0 does not clear the first-run flag, so the next
					// getLocation call asks for a location again.
					if (latitude != 0 || longitude != 0)
						PreferenceUtil.setFirstTimePrayer(PrayerActivity.this, false);

					Timber.tag("a_testing").e("on location received will check city now ");

					// Geocoding blocks, so it runs on a new thread, and its result is passed back
					// to the UI thread before preferences and views are touched. cityName may be
					// null when geocoding fails, and it is passed on as it is.
					new Thread(() -> {
						String cityName = LocationAddressHelper.getCityName(PrayerActivity.this, latitude, longitude);
						runOnUiThread(() -> {
							PreferenceUtil.setCity(PrayerActivity.this, cityName);

							address.setText(cityName);
							showAToast( cityName);

							// Recomputes the times with the new coordinates. Because a non-zero
							// fix cleared the first-run flag, this call usually skips
							// requestLocation and does not start another fix.
							getLocation(true);
						});
					}).start();

				}

				@Override
				public void onLocationError(String errorMessage) {
					showAToast(errorMessage);
				}
			});
		} else if (latitude == -1 || withRequest) {
			Timber.tag("a_testing").e("getCurrentLocation isLocationEnabled = false");
			showSettingsAlert(activity);
		}


	}


	/**
	 * Shared between getLocation, getCurrentLocation and initTimes: getLocation reloads them from
	 * preferences, and a new fix overwrites them.
	 */
	public double timezone;
	public double latitude;
	public double longitude;

	public final void getLocation( boolean withRequest) {
		getLocation( withRequest, false);
	}
	/**
	 * Reloads the coordinates from preferences on every call. A value of -1 in either coordinate
	 * means nothing is saved, and then, or when force or the first-run flag is set, a new fix is
	 * started. That fix arrives later, so initTimes below always runs at once with the saved
	 * values, and getCurrentLocation calls back in here when the fix lands.
	 */
	public final void getLocation(boolean withRequest, boolean force) {

		Timber.tag("a_testing").e("getLocation force is " + force + " withrequest is " + withRequest);

		latitude = PreferenceUtil.getLatitudePref(this);
		longitude = PreferenceUtil.getLongitudePref(this);
		timezone = PrayTime.getTimeZoneDouble(this);

		Timber.tag("a_testing").e("getLocation PreferenceUtil latitude is " + latitude);
		Timber.tag("a_testing").e("getLocation PreferenceUtil longitude is " + longitude);

		if ((latitude == -1 || longitude == -1) || force || PreferenceUtil.getFirstTimePrayer(this)) {

			Timber.tag("a_testing").e("getLocation location not enabled ");
			// The address view shows a waiting message until the geocoded city replaces it.
			address.setText(getString(R.string.location_internet_not_ready));
			requestLocation(withRequest);

		} else {
			Timber.tag("a_testing").e("getLocation will init time now ");

		}


		initTimes();
	}


	// init times prayer
	public void initTimes() {
		Timber.tag("a_testing").e("initTimes ");

		PrayTime prayers = PrayerUtil.getInstance(this);
		Date now = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		ArrayList<TextView> prayerViews = getPrayerViews();
		// Times and views share indices, and a null view slot is skipped.
		ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal, latitude, longitude, timezone);

		for (int i = 0; i < prayerTimes.size(); i++) {
			if (prayerViews.get(i) == null) {
				continue;
			}
			prayerViews.get(i).setText(prayerTimes.get(i));
		}

		//update the next prayer text
		Pair<Integer, String> remainingPrayerTime = PrayerUtil.getRemainingPrayerTime(this);

		textNextPrayer.setText(getString(getPrayerLabels().get(remainingPrayerTime.first)));
		textPraytime.setText(remainingPrayerTime.second.substring(0, 5));

	}


	/**
	 * The order must match the prayer times list. Slot 4 is null because that entry has no view
	 * here, which keeps maghrib and isha at indices 5 and 6.
	 */
	public final ArrayList<TextView> getPrayerViews() {
		ArrayList<TextView> views = new ArrayList<TextView>();
		views.add(findViewById(R.id.tv_prayer_fajr));
		views.add(findViewById(R.id.tv_prayer_sunrise));
		views.add(findViewById(R.id.tv_prayer_dhuhr));
		views.add(findViewById(R.id.tv_prayer_asr));
		views.add(null);
		views.add(findViewById(R.id.tv_prayer_maghribt));
		views.add(findViewById(R.id.tv_prayer_isha));
		return views;
	}

	/**
	 * Indexed by the next-prayer index from PrayerUtil; indices 4 and 5 both map to the maghrib
	 * label.
	 */
	public final ArrayList<Integer> getPrayerLabels() {
		ArrayList<Integer> labels = new ArrayList<Integer>();
		labels.add(R.string.prayer_fajr);
		labels.add(R.string.prayer_sunrise);
		labels.add(R.string.prayer_dhuhr);
		labels.add(R.string.prayer_asr);
		labels.add(R.string.prayer_maghribt);
		labels.add(R.string.prayer_maghribt);
		labels.add(R.string.prayer_isha);
		return labels;
	}

	@Override
	public void onStop() {
		super.onStop();
		if (refresh_times != null) {
			refresh_times.cancel();
			refresh_times = null;
		}
	}

	@Override
	public void onDestroy() {

		App.B_offline_working_false();
		if (refresh_times != null) {
			refresh_times.cancel();
			refresh_times = null;
		}
		super.onDestroy();
	}

	/**
	 * Sets the chosen language on both the activity's resources and the application's resources,
	 * so that strings loaded through either context match.
	 */
	private void refreshLocale(Context context, boolean force) {

		String language = PreferenceUtil.getSelectedLanguage(this);

		Locale locale = new Locale(language);
		updateLocale(context, locale);

		Context application = context.getApplicationContext();
		if (context != application) {
			updateLocale(application, locale);
		}
	}


	private void updateLocale(Context context, Locale locale) {
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();

		// Changes the given Resources in place. Layout direction follows the locale, so a
		// right-to-left language mirrors the layout.
		configuration.locale = locale;
		configuration.setLayoutDirection(locale);
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}

	private boolean isLocationEnabled(Context context) {
		// enabled when either the gps or the network provider is on
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false;
		boolean network_enabled = false;

		// Each provider check is wrapped on its own, so an exception from one leaves only that
		// flag false.
		try {
			gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		} catch (Exception ex) {
		}

		try {
			network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		return gps_enabled || network_enabled;

	}

	public final void showSettingsAlert(final AppCompatActivity activity) {

		new androidx.appcompat.app.AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.location))
				.setMessage(activity.getString(R.string.pls_enable_location))
				.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// Result code 1001 brings control back to onActivityResult, which retries
						// getCurrentLocation whatever the user changed.
						startActivityForResult(intent, 1001);
					}
				})
				.setNegativeButton(R.string.cancel, null).show();


	}


	@Override
	public void onActivityResult(int requestCode, int result, Intent data) {
		super.onActivityResult(requestCode, result, data);

		Timber.tag("a_testing").e("prayer activity onActivityResult requestCode " + requestCode + " result code is: " + result);

		// 1001 is the location settings screen opened by showSettingsAlert, and 105 matches the
		// permission request code.
		if (requestCode == 1001)
			getCurrentLocation(true);
		else if (requestCode == 105) {
			requestLocation(true);
		}

	}

	/**
	 * Allows at most one toast every 2000 ms, and calls inside that window are dropped, not
	 * queued. The toast is posted to the UI thread, so callers on any thread can use this method.
	 */
	private void showAToast(String message) {
		long now = System.currentTimeMillis();
		if (now - lastToastTime < 2000) {
			return;
		}
		lastToastTime = now;
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastCompat.makeText(PrayerActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception ignored) {
		}
	}
}
