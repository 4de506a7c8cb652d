/*
 * Runs the playback screen for one track, numbered by current_file and played by
 * QuranAudioService. onCreate sets the locale and reads the track, group and selected item from
 * the starting intent. It then starts and binds the service and wires the buttons, title, seek bar
 * and volume panel. Each user action becomes an intent with an ACTION_* string, sent by
 * Send_action_to_service. The service replies through a local broadcast whose service_type code
 * updates the play/pause icon, seek bar, times, title and toasts. serviceBound, set by the
 * connection callback, decides whether a command starts fresh playback and whether Back asks
 * before leaving; a custom slider maps knob position to STREAM_MUSIC volume, and a one-shot sleep
 * timer stops playback at a chosen clock time.
 */
package com.solravia.data.google;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allevia.mentajweed.R;
import com.allevia.quran.App;
import com.allevia.quran.ClassAds;
import com.allevia.quran.MainActivity;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.util.StorageUtil;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

/**
 * The result code is 1 when the stop button, the Back dialog's No or the sleep timer closes the
 * screen. It is 2 when service reply 8 or the finish broadcast closes it. Every one of these paths
 * sends the stop action first.
 */
public class QuranPlayerActivity extends AppCompatActivity {
    /**
     * 1-based track index. It starts from the STREAM1 extra, is replaced by the currentFile extra
     * of each service broadcast, and initTitle forces it back to 1 when it falls outside 1..114.
     */
    public int current_file;
    public ImageView btnplay, btnnext, btnprev, btnrpeat, btnspeaker, btnstop;
    public SeekBar seekPlayerProgress;
    /**
     * Static, so all instances share it. onDestroy nulls it on an explicit close, which is why
     * each volume helper fetches it again when it is null.
     */
    public static AudioManager audioManager;
    public LinearLayout volumeButton, volumeLayout, speaker_layout;
    /**
     * Latest touch on the volume track. The track's touch listener stores it so change_vlume can
     * read its x coordinate.
     */
    public MotionEvent volumeBarTouchEvent;
    public ImageView speaker;
    /**
     * countDownTimer hides the volume panel once after a delay, and sleepDownTimer fires the sleep
     * stop. Both are cancelled through Release, which tolerates null.
     */
    public CountDownTimer countDownTimer, sleepDownTimer;
    /**
     * Chooses what a tap on the timer area does: open the time picker when false, or offer to
     * discard the timer when true.
     */
    public boolean sleepTimerSet = false;

    public ImageView home, img_timer;
    public TextView txtEndTime, ld, title, txtCurrentTime, txt_timer;
    public String titlev, SelectedItem;
    /**
     * Every explicit stop path sets this just before finish(). onDestroy clears the cached
     * playlist and drops view references only when it is true.
     */
    public boolean backpressed = false;

    public StorageUtil storage;
    /**
     * Skips the status request on the first onResume, because onCreate has just started playback
     * through playAudio.
     */
    public boolean first_resume = true;
    /**
     * Loaded from the "repeat" preference in onCreate and saved back on every toggle of the repeat
     * button.
     */
    public boolean repeat = false;
    /**
     * Lets onResume wire the volume track listener and draw the repeat icon only once per
     * instance.
     */
    public boolean first_time_to_load_ad = true;


    // Whether the volume panel is shown
    public boolean show_volume = false;
    public LinearLayout layout_timer;
    public SharedPreferences sharedPreferences;
    public ClassAds classAds;
    public QuranAudioService player;
    public int newGroupID;
    /**
     * Becomes true only in onServiceConnected, which runs some time after bindService. Until then,
     * commands take the unbound branch of Send_action_to_service.
     */
    public boolean serviceBound = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the layout and strings are inflated in
        // the chosen language.
        refreshLocale(QuranPlayerActivity.this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bqonline);
        App.B_offline_working_true();
        // Sends the online finish action. This screen itself listens only for the offline finish
        // action registered below.
        sendBroadcast(new Intent("finish_activity_online_action"));
        classAds = new ClassAds();
        classAds.mobileAds(this,true,App.nv1, App.nv2, App.nv3);

        // Get the intent that started this activity
        Intent intent = getIntent();
        // When the extras are missing, the track defaults to 1, the group to 0 and the start
        // position to 0; SelectedItem may then be null.
        current_file = intent.getIntExtra("STREAM1", 1);
        newGroupID = intent.getIntExtra("newGroupID", 0);
        SelectedItem = intent.getStringExtra("SelectedItem");
        int saved_position = intent.getIntExtra("saved_media_position", 0);
        // Store the current audio index
        storage = new StorageUtil(getApplicationContext());
        // The chosen index is written to StorageUtil before the service is started.
        storage.storeAudioIndex(current_file);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Needs sharedPreferences, which is assigned on the line above.
        loadSavedPreferences();
        // Registered before playAudio starts the service, so the receiver is in place before the
        // service can report anything.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver_offline,
                new IntentFilter("from_service_to_activity_offline"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            registerReceiver(finish_activity_offline, new IntentFilter("finish_activity_offline_action"), ContextCompat.RECEIVER_NOT_EXPORTED);
        else
            ContextCompat.registerReceiver(this, finish_activity_offline, new IntentFilter("finish_activity_offline_action"), ContextCompat.RECEIVER_NOT_EXPORTED);

        //Handle user interaction
        initPlayButton();
        // Must follow initPlayButton, because playAudio enables btnnext and btnprev and sets the
        // title through views found there.
        playAudio(saved_position);
        initButtonListener();
        initTitle();
        initMediaControls();
        initVolumeBar();
    }


    private void initVolumeBar() {
        // Returns false, so the touch is not consumed. on_off_sound runs for each touch event
        // delivered to the icon.
        speaker.setOnTouchListener((v, event) -> {
            try {
                on_off_sound();
            } catch (SecurityException e) {
                requestDoNotDisturbPermission_sound_on_off();
            }
            return false;
        });
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Starts a 3-second auto-hide. When it fires, it also places the knob at the current
        // volume.
        start_volume_counter(3000);
    }

    private void start_volume_counter(int value) {
        // Cancels any pending auto-hide so that only one timer is ever live.
        Release(countDownTimer);
        // The interval equals the total time, so the timer does nothing but fire onFinish once,
        // after value milliseconds.
        countDownTimer = new CountDownTimer(value, value) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                btnspeaker.setImageResource(R.drawable.volume_on);
                speaker_layout.setVisibility(View.GONE);
                defaultVolumeBarPosition(audioManager, volumeLayout, volumeButton);
                show_volume = false;
            }
        }.start();
    }

    /**
     * Toggles between silence and full volume: a volume of 0 becomes getStreamMaxVolume, and any
     * other volume becomes 0.
     */
    private void on_off_sound() {
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, volume);
            // Both branches move the knob and update the icons to match the new volume.
            defaultVolumeBarPosition(audioManager, volumeLayout, volumeButton);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            defaultVolumeBarPosition(audioManager, volumeLayout, volumeButton);
        }

    }

    /**
     * Places the knob in proportion to the current volume and picks the muted or active speaker
     * icons from the knob's resulting x position.
     */
    private void defaultVolumeBarPosition(AudioManager audioManager, LinearLayout linearLayout_t, LinearLayout button_t) {
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        float defaultVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float defaultVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The int travel width is divided by a float, so the result is fractional. For example, a
        // 300 px track, a 60 px knob, maximum 15 and volume 5 give 240 / 15 * 5 = 80 px.
        button_t.setX((linearLayout_t.getWidth() - button_t.getWidth()) / defaultVolumeMax * defaultVolume);

        // speaker may have been nulled by an explicit close, so it is looked up again.
        if (speaker == null)
            speaker = findViewById(R.id.vol_speaker);

        // An x of 0 means volume 0, so both icons show muted. Otherwise the panel button turns
        // green only while the panel is open.
        if (button_t.getX() == 0) {
            speaker.setImageResource(R.drawable.volume_muted);
            btnspeaker.setImageResource(R.drawable.volume_muted);
        } else {
            speaker.setImageResource(R.drawable.volume_on);
            if (!show_volume)
                btnspeaker.setImageResource(R.drawable.volume_on);
            else
                btnspeaker.setImageResource(R.drawable.volume_on_green);
        }
    }

    private void volumeBarReaction(LinearLayout linearLayout) {
        // Every touch on the track goes to change_vlume. Returning true consumes the down event,
        // so the following move and up events keep arriving here.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                volumeBarTouchEvent = event;
                try {
                    change_vlume();
                } catch (SecurityException e) {
                    requestDoNotDisturbPermission_Volume();
                }
                return true;
            }
        });
    }

    /**
     * Turns the touch x on the track into a volume step. With a 300 px track, a 60 px knob and
     * maximum 15, each step is 240 / 15 = 16 px; a touch at x 110 puts the knob at 80, which gives
     * volume 5.
     */
    private void change_vlume() {
        try {
            if (audioManager == null)
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            float audioMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float linearvalue = (volumeLayout.getWidth() - volumeButton.getWidth()) / audioMax;
            // Centres the knob under the finger. The int division halves the knob width, so a 60
            // px knob is shifted 30 px left of the touch.
            volumeButton.setX(volumeBarTouchEvent.getX() - volumeButton.getWidth() / 2);
            if (volumeButton.getX() >= 0) {
                // The cast truncates, so a knob at 95 px with 16 px steps gives 5.9375, which
                // becomes volume 5.
                float value = volumeButton.getX() / linearvalue;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) value, 0);
            }


            // Clamps the knob at the right end. The volume already set from the unclamped position
            // stays as it was.
            if (volumeButton.getX() >= (volumeLayout.getWidth() - volumeButton.getWidth())) {
                volumeButton.setX((volumeLayout.getWidth() - volumeButton.getWidth()));
            }
            // A knob dragged to or past the left edge is pinned at 0 and the stream is muted
            // explicitly, since negative positions skip the volume update above.
            if (volumeButton.getX() <= 0) {
                volumeButton.setX(0);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                speaker.setImageResource(R.drawable.volume_muted);
                btnspeaker.setImageResource(R.drawable.volume_muted);

            } else {
                speaker.setImageResource(R.drawable.volume_on);
                if (!show_volume)
                    btnspeaker.setImageResource(R.drawable.volume_on);
                else
                    btnspeaker.setImageResource(R.drawable.volume_on_green);
            }
        } catch (Exception e) {
        }
    }

    private void initMediaControls() {
        initSeekBar();
    }

    //----------initPlayButton--------------
    private void initPlayButton() {
        // Only looks up views and sets initial images. Every other init method and playAudio
        // depend on these fields, so this runs first.
        speaker = findViewById(R.id.vol_speaker);
        seekPlayerProgress = findViewById(R.id.seekBar);
        btnplay = findViewById(R.id.btnplay);
        btnnext = findViewById(R.id.btnnext);
        btnprev = findViewById(R.id.btnprev);
        btnstop = findViewById(R.id.btnstop);
        btnrpeat = findViewById(R.id.btnrpeat);
        btnspeaker = findViewById(R.id.btspeaker);

        txtCurrentTime = findViewById(R.id.currentTime);
        txtEndTime = findViewById(R.id.duration);
        title = findViewById(R.id.title);
        home = findViewById(R.id.img_songs);
        ld = findViewById(R.id.ld);
        home.setBackgroundResource(R.drawable.home);

        speaker_layout = findViewById(R.id.speaker_layout);
        volumeLayout = findViewById(R.id.linearLayout_t);
        // The track is always visible; the panel around it, speaker_layout, is what the speaker
        // button shows and hides.
        volumeLayout.setVisibility(View.VISIBLE);
        volumeButton = findViewById(R.id.button_t);

        txt_timer = findViewById(R.id.txt_timer);
        layout_timer = findViewById(R.id.layout_timer);
        img_timer = findViewById(R.id.img_timer);
        // The timer area starts in the "off" state, matching sleepTimerSet being false.
        img_timer.setBackgroundResource(R.drawable.ic_baseline_timer_off_24);

    }

    private void initButtonListener() {

        btnplay.setOnClickListener(v -> {
            // Command 3 toggles play/pause in the service. The icon changes only when the service
            // replies.
            Send_action_to_service(3, 0);
        });

        btnnext.setOnClickListener(v -> {
            // Both skip buttons are disabled before sending. Send_action_to_service re-enables
            // them after dispatch, and service replies 9 to 12 do so as well.
            btnnext.setEnabled(false);
            btnprev.setEnabled(false);
            Send_action_to_service(0, 0);
        });

        home.setOnClickListener((View v) -> {
            // Opens the launcher without finishing this activity or stopping the service, so
            // playback carries on.
            showAToast(getString(R.string.background));
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        });

        btnspeaker.setOnClickListener(v -> {
            // Cancels the pending auto-hide so that it cannot undo this manual toggle.
            Release(countDownTimer);
            if (show_volume) {
                btnspeaker.setImageResource(R.drawable.volume_on);
                speaker_layout.setVisibility(View.GONE);
            } else {
                btnspeaker.setImageResource(R.drawable.volume_on_green);
                speaker_layout.setVisibility(View.VISIBLE);
            }
            show_volume = !show_volume;
            // Re-syncs the knob and icons with the new show_volume state.
            defaultVolumeBarPosition(audioManager, volumeLayout, volumeButton);
        });

        btnprev.setOnClickListener(v -> {
            btnnext.setEnabled(false);
            btnprev.setEnabled(false);
            Send_action_to_service(1, 0);
        });


        btnstop.setOnClickListener(v -> stop_activity_and_back_to_list());

        btnrpeat.setOnClickListener(v -> {
            // One toggle updates the icon and shows a toast, saves the preference and sends
            // command 2 carrying the new value.
            repeat = !repeat;
            change_repeat_button_picture();
            savePreferences("repeat", repeat);
            Send_action_to_service(2, 0);
        });

        layout_timer.setOnClickListener(v -> {
            // The first tap picks a time. A tap while a timer runs asks whether to discard it.
            if (!sleepTimerSet) {
                dialogTimePickerLight();
            } else {
                showConfirmDialog();
            }
        });
    }

    /**
     * Result code 1 marks the stop-button path, as opposed to code 2 in
     * stop_activity_and_back_to_home. backpressed lets onDestroy fully release.
     */
    private void stop_activity_and_back_to_list() {
        Send_action_to_service(7, 0);
        setResult(1, new Intent());
        backpressed = true;
        finish();
    }

    private void stop_activity_and_back_to_home() {
        Send_action_to_service(7, 0);
        setResult(2, new Intent());
        backpressed = true;
        finish();
    }

    /**
     * Besides the icon, this shows a toast. onResume also calls it once, so a toast appears on
     * first resume too, subject to the showAToast throttle.
     */
    private void change_repeat_button_picture() {
        if (repeat) {
            btnrpeat.setImageResource(R.drawable.ic_repeat_on);
            showAToast(getString(R.string.repeat_on));
        } else {
            showAToast(getString(R.string.repeat_off));
            btnrpeat.setImageResource(R.drawable.ic_repeat_off);
        }
    }

    /**
     * Builds the title from two parallel string arrays indexed by current_file - 1.
     */
    private void initTitle() {
        if (current_file > 114 || current_file < 1)
            current_file = 1;
        String surah = getResources().getStringArray(R.array.Suarnames_english)[current_file - 1];
        // When the English name has no ".", indexOf gives -1 and the whole name is kept. Otherwise
        // only the text after the first "." is used, followed by a space and the entry at the same
        // index of Suarnames.
        titlev = surah.substring(surah.indexOf(".") + 1) + " "
                + (getResources().getStringArray(R.array.Suarnames))[current_file - 1];
        title.setText(titlev);
    }

    /**
     * Formats milliseconds as mm:ss, adding hours only when there are any. For example, 65000
     * gives "01:05" and 3725000 gives 3725 s, which is "1:02:05".
     */
    private String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder;
        Formatter mFormatter;
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    //----------initSeekBar---------------
    private void initSeekBar() {
        seekPlayerProgress.requestFocus();
        seekPlayerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are sent. The broadcast handler's own setProgress calls would
                // otherwise go back to the service as seeks.
                if (!fromUser) {
                    return;
                }
                // Progress is in milliseconds, because the broadcast handler sets max and progress
                // to the service's values times 1000.
                Send_action_to_service(4, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Time of the last shown toast. showAToast drops any message within 2000 ms of it.
     */
    public long lastToastTime = 0;

    private void showAToast(String message) {
        long currentTimeMillis = System.currentTimeMillis();
        // A message at 1500 ms after the last one is dropped; one at 2000 ms or later is shown and
        // becomes the new reference time.
        if (currentTimeMillis - lastToastTime < 2000) {
            return;
        }
        lastToastTime = currentTimeMillis;
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastCompat.makeText(QuranPlayerActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        App.activityPaused();
    }

    @Override
    public void onResume() {
        App.activityResumed();
        super.onResume();
        // One-time wiring. The volume track listener and the repeat icon need the views from
        // onCreate and are set up only on the first resume.
        if (first_time_to_load_ad) {
            first_time_to_load_ad = false;
            volumeBarReaction(volumeLayout);
            change_repeat_button_picture();
        }
        // The first resume follows onCreate's playAudio. Later resumes send command 5 to request a
        // status update from the service.
        if (first_resume) {
            first_resume = false;
        } else
            Send_action_to_service(5, 0);
    }

    @Override
    public void onStop() {
        App.activityPaused();
        super.onStop();
    }

    /**
     * The stop command, the ad release, the receivers' unregistering and the unbinding run on
     * every destroy. The cached playlist is cleared and the views are dropped only when
     * backpressed was set by an explicit stop or close.
     */
    @Override
    public void onDestroy() {
        // These steps come before the backpressed check, so the stop action, ad release,
        // unregistering and unbinding happen on every destroy.
        Send_action_to_service(7, 0);
        App.B_offline_working_false();
        try {
            classAds.release_ads();
            classAds = null;
        } catch (Exception ignored) {
        }

        App.activityPaused();
        Release(countDownTimer);
        Release(sleepDownTimer);

        // Unregisters both receivers that onCreate registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver_offline);
        unregisterReceiver(finish_activity_offline);

        // Unbinds only while the connection is up, then clears the flag in either case.
        if (serviceBound) {
            unbindService(serviceConnection);
        }
        serviceBound = false;

        if (backpressed) {
            // The listener is detached before the field is cleared.
            seekPlayerProgress.clearFocus();
            seekPlayerProgress.setOnSeekBarChangeListener(null);
            seekPlayerProgress = null;

            btnplay.setOnClickListener(null);
            btnnext.setOnClickListener(null);
            btnprev.setOnClickListener(null);
            home.setOnClickListener(null);
            btnrpeat.setOnClickListener(null);
            btnplay = null;
            btnnext = null;
            btnprev = null;
            btnrpeat = null;
            home = null;
            txtCurrentTime = null;
            ld = null;
            title = null;
            txtEndTime = null;
            titlev = null;

            player = null;
            // Reset the stored audio file to indicate we have no track file
            new StorageUtil(getApplicationContext()).clearCachedAudioPlaylist();

            speaker = null;
            audioManager = null;
            volumeLayout = null;
            volumeButton = null;
            speaker_layout = null;
            volumeBarTouchEvent = null;
            btnspeaker = null;
            sharedPreferences = null;
        }
        super.onDestroy();
    }

    public final void playAudio(int memory_current_postion) {
        //Check is service is active
        if (!serviceBound) {
            // The first start carries the saved position, track, group and selected item with the
            // PLAY_NEW_MEDIA action.
            Intent playIntent = new Intent(this, QuranAudioService.class);
            playIntent.putExtra("saved_media_position", memory_current_postion);
            playIntent.putExtra("STREAM1", current_file);
            playIntent.putExtra("newGroupID", newGroupID);
            playIntent.putExtra("SelectedItem", SelectedItem);
            playIntent.setAction("PLAY_NEW_MEDIA");

            // On O and later the service is started as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(playIntent);
            } else
                startService(playIntent);

            // BIND_AUTO_CREATE binds to the service started above. serviceBound flips only later,
            // in onServiceConnected.
            bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else
            Send_action_to_service(6, 0);

        btnnext.setEnabled(true);
        btnprev.setEnabled(true);

        // Refreshes the title for current_file after the start request.
        initTitle();
    }

    /**
     * Maps a command code to a service action. 0 is next, 1 previous, 2 repeat update, 3
     * play/pause, 4 seek (seekPosition is the target progress), 5 status refresh and 7 stop. 6 adds no
     * action. A command with an action goes to the started service even before the connection
     * is made.
     */
    private void Send_action_to_service(int command, int seekPosition) {
        // A fresh intent is built for each command. Only the switch below gives it an action and
        // extras.
        Intent sendIntent = new Intent(this, QuranAudioService.class);
        switch (command) {
            case 0: {
                sendIntent.setAction("com.allevia.quran.ACTION_NEXT");
                // initTitle rereads current_file, which service broadcasts keep up to date.
                initTitle();
                break;
            }
            case 1: {
                sendIntent.setAction("com.allevia.quran.ACTION_PREVIOUS");
                initTitle();
                break;
            }
            case 2: {
                //PalyerTask when repeat button clicked
                sendIntent.setAction("com.allevia.quran.ACTION_UPDATE_REPEAT");
                sendIntent.putExtra("repeat", repeat);
                break;
            }
            case 3: {
                //PalyerTask when play button clicked
                sendIntent.setAction("com.allevia.quran.ACTION_PLAY_PAUSE");
                initTitle();
                break;
            }
            case 4: {
                //PalyerTask when seek bar changed
                sendIntent.setAction("com.allevia.quran.ACTION_SEEK");
                sendIntent.putExtra("seekPosition", seekPosition);
                initTitle();
                break;
            }
            case 5: {
                sendIntent.setAction("com.allevia.quran.ACTION_STATUS_UPDATE");
                initTitle();
                break;
            }
            case 7: {
                //PalyerTask when stop button clicked
                sendIntent.setAction("com.allevia.quran.ACTION_STOP_SELF");
                break;
            }
        }

        // Only a command with no action, while unbound, is replaced by a fresh PLAY_NEW_MEDIA
        // start from position 0, followed by a bind.
        if (!serviceBound && sendIntent.getAction() == null) {
            Intent playIntent = new Intent(this, QuranAudioService.class);
            playIntent.putExtra("saved_media_position", 0);
            playIntent.putExtra("STREAM1", current_file);
            playIntent.putExtra("newGroupID", newGroupID);
            playIntent.putExtra("SelectedItem", SelectedItem);
            playIntent.setAction("PLAY_NEW_MEDIA");
            //Service is not active
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(playIntent);
            } else
                startService(playIntent);

            bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            try {
                // startService can throw on newer Android while the app is in the background. The
                // catch retries as a foreground start on O and later.
                startService(sendIntent);
            } catch (Exception ignored) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(sendIntent);
                } else {
                    startService(sendIntent);
                }
            }
        }
        // Guarded because a command can run after onDestroy has nulled the button fields on an
        // explicit close.
        try {
            btnnext.setEnabled(true);
            btnprev.setEnabled(true);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
        // Saves serviceBound so that onRestoreInstanceState can bring the flag back after
        // recreation.
        savedInstanceState.putBoolean("serviceStatus", serviceBound);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        serviceBound = savedInstanceState.getBoolean("serviceStatus");
    }

    /**
     * Handle Messages received from MediaPLayerService
     */
    public final BroadcastReceiver mMessageReceiver_offline = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing service_type reads as 0, the track-changed case.
            int action = intent.getIntExtra("service_type", 0);
            // A missing currentFile keeps the current index.
            current_file = intent.getIntExtra("currentFile", current_file);
            if (action == 0) {
                //PalyerTask currentFile is changed
                setPlayPause(true);
                initTitle();

            } else if (action == 1) {
                int media_duration = intent.getIntExtra("mediaDuration", 0);
                int media_position = intent.getIntExtra("mediaPosition", 0);
                // Service values are multiplied by 1000 to get milliseconds. For example, a
                // duration of 90 gives max 90000, and txtEndTime shows "01:30".
                seekPlayerProgress.setMax(media_duration * 1000);
                seekPlayerProgress.setProgress(media_position * 1000);

                txtCurrentTime.setText(stringForTime(media_position * 1000));
                txtEndTime.setText(stringForTime(media_duration * 1000));
                //PalyerTask is prepared (can be played)
                setPlayPause(false);
                initTitle();
            } else if (action == 2) {
                int media_duration = intent.getIntExtra("mediaDuration", 0);
                int media_position = intent.getIntExtra("mediaPosition", 0);
                seekPlayerProgress.setMax(media_duration * 1000);
                seekPlayerProgress.setProgress(media_position * 1000);
                txtCurrentTime.setText(stringForTime(media_position * 1000));
                txtEndTime.setText(stringForTime(media_duration * 1000));
                //PalyerTask is active (is playing)
                setPlayPause(true);
            } else if (action == 3) {
                //PalyerTask is completed
                setPlayPause(false);
                // Completion rewinds the displayed progress to the start, while the end time stays
                // as it is.
                seekPlayerProgress.setProgress(0);
                txtCurrentTime.setText("00:00");

            } else if (action == 4) {
                //Headset unplugged
                showAToast(getString(R.string.headsetUnPlugged));
            } else if (action == 5) {
                title.setText(getString(R.string.text_reading_failed));
            } else if (action == 6) {
                //Restart the app
                Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // makeRestartActivityTask builds an intent that clears the task and relaunches the
                // app's launcher activity.
                Intent restartIntent = Intent.makeRestartActivityTask(mStartActivity.getComponent());
                context.startActivity(restartIntent);
                // Ends the whole process right after the relaunch request, so nothing after this
                // line in the receiver runs.
                Runtime.getRuntime().exit(0);
            } else if (action == 7) {
                showAToast(getString(R.string.active_call));
                setPlayPause(false);
            } else if (action == 8) {
                // Service reply 8 closes the screen through the home path, with result code 2.
                stop_activity_and_back_to_home();
            } else if (action == 9) {
                showAToast(getString(R.string.next));
                // Replies 9 to 12 answer a next or previous request with a toast and re-enable
                // both skip buttons.
                btnnext.setEnabled(true);
                btnprev.setEnabled(true);
            } else if (action == 10) {
                showAToast(getString(R.string.last_file));
                btnnext.setEnabled(true);
                btnprev.setEnabled(true);
            } else if (action == 11) {
                showAToast(getString(R.string.prev));
                btnnext.setEnabled(true);
                btnprev.setEnabled(true);
            } else if (action == 12) {
                showAToast(getString(R.string.first_file));
                btnnext.setEnabled(true);
                btnprev.setEnabled(true);
            }
        }
    };

    /**
     * false shows the play icon and the "paused" text; true shows the pause icon and the "playing"
     * text.
     */
    private void setPlayPause(boolean isPlaying) {
        if (!isPlaying) {
            btnplay.setImageResource(R.drawable.ic_play_arrow_black_18dp);
            ld.setText(getString(R.string.paused));
        } else {
            btnplay.setImageResource(R.drawable.ic_pause_black_18dp);
            ld.setText(getString(R.string.playing));
        }
    }

    /**
     * Class to handle service connection. Executes appropriate logic with
     * service connection state changes.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            QuranAudioService.LocalBinder binder = (QuranAudioService.LocalBinder) service;
            // Keeps the service instance. Setting serviceBound here routes later commands through
            // plain startService and makes Back ask before leaving.
            player = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clears the flag only; player keeps its last reference.
            serviceBound = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The system changes the volume on these keys, so the knob and icons are re-synced to it.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            defaultVolumeBarPosition(audioManager, volumeLayout, volumeButton);

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            defaultVolumeBarPosition(audioManager, volumeLayout, volumeButton);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While bound, Back asks whether to leave playback running. Otherwise it brings
            // MainActivity to the front and finishes.
            if (serviceBound) {
                show_back_question_while_playing();
            } else {
                Intent  intent = new Intent(QuranPlayerActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Yes brings MainActivity to the front without finishing this screen, so sound keeps playing.
     * No runs the stop button's path.
     */
    private void show_back_question_while_playing() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.caution));
        builder.setMessage(getString(R.string.back_and_leave_sound_playing));
        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent  intent = new Intent(QuranPlayerActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                });

        builder.setNegativeButton(getString(R.string.txtNo), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // performClick runs the stop listener, which sends stop and finishes with result
                // 1.
                btnstop.performClick();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            defaultVolumeBarPosition(audioManager, volumeLayout, volumeButton);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            defaultVolumeBarPosition(audioManager, volumeLayout, volumeButton);
        }
        return super.onKeyDown(keyCode, event);
    }

    public final BroadcastReceiver finish_activity_offline = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only while bound. It sends stop, returns result code 2 and finishes through the
            // explicit-close path.
            if (serviceBound) {
                Send_action_to_service(7, 0);
                QuranPlayerActivity.this.setResult(2, new Intent());
                backpressed = true;
                finish();
            }
        }
    };

    private void loadSavedPreferences() {
        // Defaults to off when no value has been saved.
        repeat = sharedPreferences.getBoolean("repeat", false);
    }

    private void savePreferences(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        // apply writes in the background; the in-memory value is visible at once.
        editor.apply();
    }

    //--------------------sound on off
    private void requestDoNotDisturbPermission_sound_on_off() {
        // Handles the Do Not Disturb case for the mute toggle. With policy access it retries;
        // without it, it opens the access settings under request code 2.
        NotificationManager n = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (n.isNotificationPolicyAccessGranted()) {
            on_off_sound();
        } else {
            final Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from settings, the matching check runs again. If access is still missing, the
        // settings screen opens once more.
        if (requestCode == 2)
            requestDoNotDisturbPermission_sound_on_off();
        else if (requestCode == 3)
            requestDoNotDisturbPermission_Volume();
    }

    /**
     * The slider version of the same flow, using request code 3 and retrying change_vlume.
     */
    private void requestDoNotDisturbPermission_Volume() {
        NotificationManager n = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (n.isNotificationPolicyAccessGranted()) {
            change_vlume();
        } else {
            final Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            startActivityForResult(intent, 3);
        }
    }

    /**
     * Null-safe cancel, so it can be called before a timer has ever been created.
     */
    private void Release(CountDownTimer timer) {
        if (timer != null)
            timer.cancel();
    }

    //Timer dialog show
    private void dialogTimePickerLight() {
        Calendar now = Calendar.getInstance();
        // The picker opens at the current hour and minute in 24-hour mode.
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        cal.set(Calendar.MINUTE, minute);
                        Calendar now = Calendar.getInstance();
                        // A time earlier than now means that time tomorrow.
                        if (cal.before(now))
                            cal.add(Calendar.DATE, 1);
                        // Picking 06:00 at 22:30 moves the target to tomorrow, which gives roughly
                        // 7.5 h, or 27,000,000 ms. Seconds come from the current time, so the
                        // delay is not exact to the second.
                        long difference = cal.getTimeInMillis() - now.getTimeInMillis();
                        // The minute is not zero-padded, so 6:05 is shown as "6 : 5".
                        txt_timer.setText(hourOfDay + " : " + minute);
                        txt_timer.setTextColor(getResources().getColor(R.color.colorAccent));
                        txt_timer.setVisibility(View.VISIBLE);
                        img_timer.setBackgroundResource(R.drawable.ic_baseline_timer_24);
                        sleepTimerSet = true;

                        // The one-second ticks do nothing. Only onFinish matters: it takes the
                        // same stop path as the stop button.
                        sleepDownTimer = new CountDownTimer(difference, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                stop_activity_and_back_to_list();
                            }
                        }.start();
                    }
                },
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true
        );
        tpd.setThemeDark(false);
        tpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
        // Uses the framework fragment manager, which this picker's show method takes.
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    private void showConfirmDialog() {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.discard_sleeping_timer));
        builder.setMessage(R.string.discard_sleeping_timer_details);
        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Only OK discards the timer; No just closes the dialog.
                remove_sleeping_timer();
            }
        });
        builder.setNegativeButton(R.string.txtNo, null);
        builder.show();
    }

    /**
     * Cancels the sleep timer and puts the timer area back in its "off" look, so the next tap
     * opens the picker again.
     */
    private void remove_sleeping_timer() {
        Release(sleepDownTimer);
        txt_timer.setText("");
        txt_timer.setVisibility(View.GONE);
        txt_timer.setTextColor(getResources().getColor(R.color.overlay_dark_60));
        img_timer.setBackgroundResource(R.drawable.ic_baseline_timer_off_24);
        sleepTimerSet = false;
    }

    private void refreshLocale(Context context, boolean updateApplicationContext) {
        // Builds a Locale from the stored language code and applies it to the activity resources.
        String lang = PreferenceUtil.getSelectedLanguage(this);
        Locale locale = new Locale(lang);
        updateLocale(context, locale);
        Context appContext = context.getApplicationContext();
        // The application context is updated as well, unless it is the same object as context.
        if (context != appContext) {
            updateLocale(appContext, locale);
        }
    }

    private void updateLocale(Context context, Locale locale) {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        configuration.locale = locale;
        // Setting the layout direction from the locale makes the layout mirror for right-to-left
        // languages.
        configuration.setLayoutDirection(locale);
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }
}
