/*
 * Settings screen for two reminder features, each stored through PreferenceUtil: a timed zikr
 * reminder scheduled by NotificationUtil, and an azan alert handed to PrayerUtil. onCreate applies
 * the saved language before inflating the layout, then initViews copies stored values into the
 * widgets and wires their listeners. The zikr reminder is scheduled only when the app may draw
 * over other apps; without that, show_dialog sends the user to settings or closes the screen, and
 * onActivityResult checks the permission again on return. duration_checkedId carries the last
 * radio selection from the radio listener to the zikr switch.
 */
package com.allevia.quran.reminders;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.allevia.mentajweed.R;
import com.allevia.quran.Tools;
import com.allevia.quran.common.ActivityUtils;
import com.allevia.quran.common.NotificationUtil;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.prayer.PrayerUtil;

import java.io.IOException;
import java.util.Locale;

public class ReminderActivity extends AppCompatActivity {

    public RadioGroup radioGroup;
    /**
     * Each silent-mode switch is clickable only while its parent switch is on; otherwise it is
     * non-clickable and drawn at half opacity.
     */
    public SwitchCompat enable_zikr_silent_mode, enable_azan, enable_azan_silent_mode;
    /**
     * Id of the radio button last selected, seeded from the saved preference in initViews; the
     * zikr switch saves and schedules with this value when turned on.
     */
    public int duration_checkedId;
    /**
     * Kept so that show_dialog can skip building a second dialog while one is visible, and so that
     * onActivityResult can dismiss it.
     */
    public AlertDialog overlayDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so that the inflated layout and the
        // toolbar title resolve strings in the saved language.
        refreshLocale(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminders);
        ActivityUtils.setupToolbar(this, R.string.auto_azkar);
        Tools.setSystemBarColor(this);

        initViews();
    }

    private void initViews() {
        SwitchCompat enable_zikr_switch = findViewById(R.id.enable_zikr_switch);
        enable_zikr_silent_mode = findViewById(R.id.enable_zikr_silent_mode);
        enable_azan = findViewById(R.id.enable_azan);
        enable_azan_silent_mode = findViewById(R.id.enable_azan_silent_mode);
        radioGroup = findViewById(R.id.rdg_time);

        // Restores the stored zikr state: off hides the interval choices and dims the silent
        // switch, on shows and enables them.
        if (PreferenceUtil.getPrefRemindStatus(this)) {
            enable_zikr_switch.setChecked(true);
            enable_zikr_silent_mode.setClickable(true);
            enable_zikr_silent_mode.setAlpha(1f);
            radioGroup.setVisibility(View.VISIBLE);
        } else {
            enable_zikr_switch.setChecked(false);
            enable_zikr_silent_mode.setClickable(false);
            enable_zikr_silent_mode.setAlpha(0.5f);
            radioGroup.setVisibility(View.GONE);
        }
        // The silent flag is restored whatever the parent switch's state, so it keeps its value
        // while disabled.
        enable_zikr_silent_mode.setChecked(PreferenceUtil.getPrefRemind_silent_Status(this));

        if (PreferenceUtil.getAthanPref(this)) {
            enable_azan.setChecked(true);
            enable_azan_silent_mode.setClickable(true);
            enable_azan_silent_mode.setAlpha(1f);
        } else {
            enable_azan.setChecked(false);
            enable_azan_silent_mode.setClickable(false);
            enable_azan_silent_mode.setAlpha(0.5f);
        }
        enable_azan_silent_mode.setChecked(PreferenceUtil.getAthan_silent_Pref(this));

        // Listeners are attached only after the initial checked states are set, so restoring those
        // states neither saves them again nor reschedules anything.
        enable_zikr_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferenceUtil.setPrefRemindStatus(ReminderActivity.this, isChecked);
                if (isChecked) {
                    // Plays an audio cue from assets each time the reminder is enabled; the
                    // completion listener releases the player, and an IO failure is rethrown
                    // unchecked.
                    MediaPlayer player = new MediaPlayer();
                    try {
                        AssetFileDescriptor afd = getAssets().openFd("salle.mp3");
                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        // The player no longer needs the descriptor once setDataSource returns, so
                        // it is closed before prepare.
                        afd.close();
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                player.reset();
                                player.release();
                            }
                        });
                        player.prepare();
                        player.start();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }

                    radioGroup.setVisibility(View.VISIBLE);
                    // Without the overlay permission nothing is scheduled here, although the
                    // preference is already saved as on; the interval is applied only on a later
                    // radio change or toggle.
                    if (!canDrawOverlays()) {
                        show_dialog();
                    } else {
                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        // From Android 12, exact alarms need a separate grant; if it is missing,
                        // the settings screen is opened and scheduling is skipped until the switch
                        // is toggled again or an interval is picked.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (!alarmManager.canScheduleExactAlarms()) {
                                Intent alarmIntent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM).setData(Uri.parse("package:" + "com.allevia.mentajweed"));
                                startActivity(alarmIntent);

                            } else {
                                // The saved interval and the schedule both use duration_checkedId,
                                // the radio id last seen.
                                PreferenceUtil.setRemindPref(ReminderActivity.this, duration_checkedId);
                                NotificationUtil.setupRepeatedNotifications(ReminderActivity.this, duration_checkedId);
                            }
                        } else {
                            PreferenceUtil.setRemindPref(ReminderActivity.this, duration_checkedId);
                            NotificationUtil.setupRepeatedNotifications(ReminderActivity.this, duration_checkedId);
                        }
                    }
                } else {
                    // Turning the reminder off stores 0 and passes 0 to NotificationUtil; 0 is
                    // also the value the radio listener ignores.
                    radioGroup.setVisibility(View.GONE);
                    PreferenceUtil.setRemindPref(ReminderActivity.this, 0);
                    NotificationUtil.setupRepeatedNotifications(ReminderActivity.this, 0);
                }
                enable_zikr_silent_mode.setClickable(isChecked);
                enable_zikr_silent_mode.setAlpha(isChecked ? 1f : 0.5f);
            }
        });

        enable_azan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The azan path has no overlay check: it saves the flag, updates the silent switch
                // and passes the new state to PrayerUtil.
                PreferenceUtil.setAthanPref(ReminderActivity.this, isChecked);
                enable_azan_silent_mode.setClickable(isChecked);
                enable_azan_silent_mode.setAlpha(isChecked ? 1f : 0.5f);

                PrayerUtil.setupNextPrayer(ReminderActivity.this, isChecked);
            }
        });

        enable_azan_silent_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferenceUtil.setAthan_silent_Pref(ReminderActivity.this, isChecked);
            }
        });
        enable_zikr_silent_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferenceUtil.setPrefRemind_silent_Status(ReminderActivity.this, isChecked);
            }
        });


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Every selection updates duration_checkedId first, even when it cannot be applied
                // yet, so that a later enable of the zikr switch uses it.
                duration_checkedId = checkedId;
                // An id of 0 is the stored off value and is never scheduled; for any other id,
                // scheduling again waits on the overlay permission.
                if (checkedId != 0) {
                    if (!canDrawOverlays()) {
                        show_dialog();
                    } else {
                        PreferenceUtil.setRemindPref(ReminderActivity.this, checkedId);
                        NotificationUtil.setupRepeatedNotifications(ReminderActivity.this, checkedId);
                    }
                }
            }
        });

        // The stored value is a radio button id, or 0 after the reminder was turned off. check
        // runs after the radio listener is attached, so a stored nonzero id can pass back through
        // the listener and be saved and scheduled again.
        int id = PreferenceUtil.getRemindPref(this);
        radioGroup.check(id);
        duration_checkedId = id;
        // The permission prompt appears on every open without the overlay permission, whether or
        // not the reminder is on.
        if (!canDrawOverlays()) {
            show_dialog();
        }
    }

    public final boolean canDrawOverlays() {
        return Settings.canDrawOverlays(this);
    }

    /**
     * Returns true when the permission is already held; otherwise it opens this app's overlay
     * settings page with request code 0 and returns false, and the outcome arrives in
     * onActivityResult.
     */
    public final boolean requestDrawOverlays() {
        if (!canDrawOverlays()) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), 0);
            return false;
        } else {
            return true;
        }
    }

    public final void show_dialog() {
        // Called from initViews and from two listeners, so a call made while the dialog is already
        // showing is ignored instead of stacking a second dialog.
        if (overlayDialog != null && overlayDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.auto_azkar));
        builder.setMessage(getString(R.string.request_draw_message));
        // Not cancelable, so the user must pick a button: OK leads to the settings page, and
        // Cancel closes the screen.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.Ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ReminderActivity.this.requestDrawOverlays();
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        overlayDialog = builder.create();
        overlayDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED is the code the overlay settings screen returns when left. For that
        // reason the permission is checked directly rather than trusting the result.
        if (resultCode == RESULT_CANCELED) {
            // If the permission is now granted, any dialog still held is dismissed; if it is still
            // denied, the screen closes, the same result as the Cancel button.
            if (canDrawOverlays()) {
                if (overlayDialog != null)
                    overlayDialog.dismiss();
            } else {
                finish();
            }
        }
    }

    private void refreshLocale(Context activity, boolean recreate) {
        // Builds a Locale from the saved language code and applies it to the resources of both
        // this activity and the application, since the two contexts hold separate Resources; the
        // reference check skips the second update when both are the same object.
        String lang = PreferenceUtil.getSelectedLanguage(ReminderActivity.this);
        Locale locale = new Locale(lang);
        updateLocale(activity, locale);
        Context appContext = activity.getApplicationContext();
        if (activity != appContext) {
            updateLocale(appContext, locale);
        }
    }

    private void updateLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // Setting the layout direction from the locale lets right-to-left languages mirror the
        // layout as well as switch strings.
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
