/*
 * Runs the screen that streams a recitation. It reads the recitation settings from its launch
 * intent, starts and binds the c_q_online service, and then drives that service with intents whose
 * action is chosen by an integer code in Send_action_to_service. The service reports back through
 * local broadcasts on "from_service_to_activity", and the integer service_type in each one picks
 * how mMessageReceiver updates the title, play state, seek bar and navigation buttons. A custom
 * volume bar maps a touch position to a STREAM_MUSIC level and maps the level back to a position.
 * A one-shot sleep timer, chosen from a time picker, closes the screen when it runs out. The
 * closing paths send stop code 7, set result 1 or 2, and set backpressed so onDestroy tears down
 * listeners, receivers and the binding.
 */
package com.allevia.quran.listening;

import android.annotation.SuppressLint;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allevia.mentajweed.R;
import com.allevia.quran.App;
import com.allevia.quran.ClassAds;
import com.allevia.quran.MainActivity;
import com.allevia.quran.common.PreferenceUtil;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

import timber.log.Timber;

public class b_q_online1 extends AppCompatActivity {
    /**
     * Its range is set in milliseconds from the service's duration in seconds, and moves made by
     * the user are sent to the service as seek code 4.
     */
    public SeekBar seekPlayerProgress;
    public ImageView btnplay, btnnext, btnprev, btnrpeat, btnhome, btnstop, btnspeaker;
    public TextView txtCurrentTime, txtEndTime, txtState, title;

    public  TextView txt_timer;
    /**
     * countDownTimer hides the volume panel after a delay, and sleepDownTimer closes the screen at
     * the chosen sleep time. Both are cancelled through Release.
     */
    public CountDownTimer sleepDownTimer , countDownTimer ;
    public ImageView img_timer ;
    public LinearLayout layout_timer;

    public LinearLayout volumeButton , volumeLayout , speaker_layout;
    /**
     * Static, so every instance of this activity shares it. Several methods look it up again when
     * it is null, and onDestroy nulls it after a closing-path exit.
     */
    public static AudioManager audioManager;
    /**
     * Holds the last touch on the volume bar so change_vlume can read its x position, including
     * when the call is retried after notification-policy access is granted.
     */
    public MotionEvent touchEvent ;
    public static ImageView speaker ;

    /**
     * Launch extras that are forwarded unchanged to the service when it is started and again with
     * code 8.
     */
    public String RecitesName = "", RecitesServer = "", Suralist = "", SDPath = "", Web_link="";
    public SharedPreferences sharedPreferences;
    /**
     * Is 0 when the launch intent has no RecitesAYA extra.
     */
    public int RecitesAYA = 0;
    /**
     * repeat round-trips through default shared preferences under "repeat". serviceBound_online
     * decides whether commands go to the running service or restart it. media_error turns off the
     * back-key confirmation. first_resume skips the status request on the first onResume,
     * first_time_to_load_ad attaches the volume-bar listener once, and show_volume tracks whether
     * the volume panel is open.
     */
    public boolean repeat = false,sleepTimerSet = false,backpressed = false
            ,serviceBound_online = false, media_error = false , first_resume = true , first_time_to_load_ad = true  , show_volume = false;

    public String songTitle = "";
    /**
     * Time of the last accepted next or previous click; a click less than 1500 ms after it is
     * ignored.
     */
    public long last_next_previous_time = 0L ;

    /**
     * Set from the binder when the service connects.
     */
    public c_q_online player;

    public ClassAds classAds;

    /**
     * Time of the last shown toast; showAToast drops any message that comes within 2000 ms of it.
     */
    public long lastToastTime = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so that the inflated layout and
        // getString use the saved language.
        refreshLocale(this, true);

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bqonline);

        // Marks this screen as running in App; onDestroy clears the mark.
        App.B_online_working_true();
        // Broadcasts the offline finish action, and this activity listens for the matching online
        // action below.
        sendBroadcast(new Intent("finish_activity_offline_action"));

        //**************************************************************

            classAds = new ClassAds();
            // Ads are set up with three values from App, and onDestroy releases them.
            classAds.mobileAds(this,true,
                    App.nv1,App.nv2,App.nv3
            );

        //**************************************************************

        Intent i = getIntent();
        // Receiving the Data
        RecitesName = i.getStringExtra("RecitesName");
        // Missing string extras stay null and are passed on to the service as they are.
        RecitesAYA = i.getIntExtra("RecitesAYA", 0);

        Suralist = i.getStringExtra("Suralist");
        RecitesServer = i.getStringExtra("RecitesServer");
        SDPath = i.getStringExtra("SDPath");
        Web_link = i.getStringExtra("Web_link");

        showAToast(getString(R.string.wait_alittle));

        // The repeat flag must be loaded before change_repeat_button_picture runs at the end of
        // onCreate.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        loadSavedPreferences();

        // Carries status from the service. It is unregistered in onDestroy only when backpressed
        // is set.
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mMessageReceiver, new IntentFilter("from_service_to_activity"));

        //--------------------------------------------------------------------------------
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registered as not exported. On older versions ContextCompat applies the same flag.
            registerReceiver(finish_activity_online, new IntentFilter("finish_activity_online_action"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, finish_activity_online, new IntentFilter("finish_activity_online_action"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        //--------------------------------------------------------------------------------

        initPlayButton();//setup ui
        // Order matters here. initPlayButton must find the views first, because playAudio enables
        // btnnext and btnprev and the following calls attach listeners to them.
        playAudio(); //start playing
        initButtonListener();
        initMediaControls();
        initVolumeBar();

        // Sets the repeat icon to match the loaded flag and shows the matching toast at startup.
        change_repeat_button_picture();
    }
            //شروع وضعیت صدا
    public final void initVolumeBar(){

        // Touching the speaker image toggles mute. Returning false lets the touch go on to other
        // handlers. A SecurityException, which Android raises for some volume changes under Do Not
        // Disturb without policy access, leads to the access request.
        speaker.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    on_off_sound();
                } catch (SecurityException e) {
                    requestDoNotDisturbPermission_sound_on_off();
                }
                return false;
            }
        });

        audioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE); //برای کنترل حجم
        // Schedules the first auto-hide of the volume panel, which also moves the bar to the
        // current volume.
        start_volume_counter(3 * 1000 ); //3 seconds

    }


    /**
     * Starts a one-shot timer whose count and interval are equal, so only onFinish matters. Any
     * timer still pending is cancelled first.
     */
    public final void  start_volume_counter(int mili_seconds_to_cancel){
        Release(countDownTimer);
        Release(sleepDownTimer);

        // hides the volume bar once the time has passed
        countDownTimer = new CountDownTimer(mili_seconds_to_cancel, mili_seconds_to_cancel) {
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                btnspeaker.setImageResource(R.drawable.volume_on);
                speaker_layout.setVisibility(View.GONE);
                // On expiry the panel is hidden, the header icon is reset, and the knob is placed
                // to match the volume the system now reports.
                defaultVolumeBarPosition(audioManager,volumeLayout,volumeButton);
                show_volume = false;
            }
        }.start();
    }

    /**
     * Switches between silence and the maximum level, not back to the previous level. In both
     * cases the knob is repositioned afterwards.
     */
    public final void on_off_sound(){

        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            // Unmute
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, maxVolume);
            defaultVolumeBarPosition(audioManager,volumeLayout,volumeButton);
        } else {
            // Mute
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            defaultVolumeBarPosition(audioManager,volumeLayout,volumeButton);
        }

    }

    /**
     * Places the knob at x = (track width - knob width) / max * current. Example: a 330 px track,
     * a 30 px knob, a max of 15 and a volume of 5 give 300 / 15 * 5 = 100 px. Before layout both
     * widths are 0, so x is 0 and the muted icons are shown whatever the volume is.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void defaultVolumeBarPosition(AudioManager audioManager2,LinearLayout linearLayout_t,LinearLayout button_t){
        if(audioManager2 == null){
            audioManager2=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        float status = audioManager2.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxi = audioManager2.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float x = (( (linearLayout_t.getWidth() - button_t.getWidth()) / maxi ) * status);
        button_t.setX(x);
        // speaker is static and onDestroy may have nulled it, so it is looked up again.
        if(speaker == null){
            speaker = findViewById(R.id.vol_speaker);
        }
        // The muted state is read from the knob position, not from the stream volume.
        if (button_t.getX() == 0) {
            speaker.setImageResource(R.drawable.volume_muted);
            btnspeaker.setImageResource(R.drawable.volume_muted);
        } else {
            speaker.setImageResource(R.drawable.volume_on);
            // The header speaker icon is green only while the volume panel is open.
            if (!show_volume){
                btnspeaker.setImageResource(R.drawable.volume_on);
            }else {
                btnspeaker.setImageResource(R.drawable.volume_on_green);
            }
        }

    }

    /**
     * Every touch event on the track, whether down, move or up, moves the knob and sets the
     * volume. Returning true keeps the rest of the gesture coming to this listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void volumeBarReaction(LinearLayout linearLayout){
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //---------handling problem permision 1/2 -----------------

                touchEvent = event;

               try {
                   change_vlume();
               } catch (SecurityException e) {
                   requestDoNotDisturbPermission_Volume();
               }

                //---------handling problem permision 2/2 -----------------
                return true;
            }
        });
    }

    /**
     * Centres the knob under the touch, sets the volume to x / ((track - knob) / max) truncated to
     * an int, then clamps the knob to 0..track - knob. Example: a track of 330, a knob of 30 and a
     * max of 15 give a step of 20 px, and a touch at x 115 puts the knob at 100 and the volume at
     * 5.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void change_vlume(){

        if(audioManager == null){
            audioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        float maxi = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float space = ( volumeLayout.getWidth() - volumeButton.getWidth() ) ;

        volumeButton.setX(touchEvent.getX() - (volumeButton.getWidth()/2) );

        // A negative position skips this and is muted in the branch below instead.
        if( volumeButton.getX() >= 0 ) {

            float stepWidth = ( ( space ) / ( maxi ) );
            float volume = volumeButton.getX() /  (stepWidth) ;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  (int) volume , 0);
        }

        if(volumeButton.getX() >= space ){
            volumeButton.setX(space);
        }

        // At or left of the start, the knob is pinned to 0 and the stream is muted.
        if( volumeButton.getX() <= 0 ){
            volumeButton.setX(0);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  0 , 0);
            speaker.setImageResource(R.drawable.volume_muted);
            btnspeaker.setImageResource(R.drawable.volume_muted);
        }else {
            speaker.setImageResource(R.drawable.volume_on);
            if (!show_volume){
                btnspeaker.setImageResource(R.drawable.volume_on);
            }else {
                btnspeaker.setImageResource(R.drawable.volume_on_green);
            }
        }

    }
        //پایان وضعیت صدا

    public final void  initMediaControls() {
        initSeekBar();
    }

    /**
     * Must run before every other init method, because they all use the views found here.
     */
    public final void initPlayButton() {
        speaker = findViewById(R.id.vol_speaker);
        seekPlayerProgress = findViewById(R.id.seekBar);
        btnplay = findViewById(R.id.btnplay);
        btnnext = findViewById(R.id.btnnext);
        btnprev = findViewById(R.id.btnprev);
        btnstop = findViewById(R.id.btnstop);
        btnrpeat = findViewById(R.id.btnrpeat);
        btnspeaker=findViewById(R.id.btspeaker);
        txtCurrentTime= findViewById(R.id.currentTime);
        txtEndTime= findViewById(R.id.duration);
        title = findViewById(R.id.title);
        // Shows the wait text until the service reports a title.
        title.setText(getString(R.string.wait_alittle));

        btnhome = findViewById(R.id.img_songs);
        txtState = findViewById(R.id.ld);
        btnhome.setBackgroundResource(R.drawable.home);

        speaker_layout = findViewById(R.id.speaker_layout);

        //=========volume=====================================
        volumeLayout = findViewById(R.id.linearLayout_t);
        // Inside speaker_layout, which is the container the speaker button shows and hides.
        volumeLayout.setVisibility(View.VISIBLE);
        volumeButton = findViewById(R.id.button_t);
        //===================================
        txt_timer = findViewById(R.id.txt_timer);
        //===============تایمر================
        layout_timer = findViewById(R.id.layout_timer);
        img_timer = findViewById(R.id.img_timer);
        // Shows the timer-off icon until a sleep timer is set.
        img_timer.setBackgroundResource(R.drawable.ic_baseline_timer_off_24);
    }

    /**
     * Every control sends its request to the service as a numeric code through
     * Send_action_to_service.
     */
    public final void initButtonListener() {

        // play / pause
        btnplay.setOnClickListener(v -> Send_action_to_service(3, 0));

        //<editor-fold desc="next">
        btnnext.setOnClickListener(v -> {

            // Debounces next: clicks less than 1500 ms apart are dropped.
            long currentTime = System.currentTimeMillis();

            if (currentTime - last_next_previous_time < 1500) {
                return;
            }
            last_next_previous_time = currentTime;


            // Send_action_to_service enables the buttons again at its end, and replies 9 to 12
            // also enable them.
            btnnext.setEnabled(false);
            btnprev.setEnabled(false);

            Send_action_to_service(0, 0);

        });
        //---------------------------
        btnhome.setOnClickListener(v -> {
            // Sends the user to the launcher without finishing this screen, so playback continues.
            showAToast(getString(R.string.background));

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        });
        //</editor-fold>
        btnspeaker.setOnClickListener(v -> {
            // Opening or closing the panel by hand cancels the pending auto-hide, so the panel
            // stays as set until it is tapped again.
            Release(countDownTimer);
            if(show_volume){
                btnspeaker.setImageResource(R.drawable.volume_on);
                speaker_layout.setVisibility(View.GONE);
            }else {
                btnspeaker.setImageResource(R.drawable.volume_on_green);
                speaker_layout.setVisibility(View.VISIBLE);
            }
            show_volume = !show_volume;
            // Repositions the knob, reading show_volume after the toggle so the icon colour
            // matches the new state.
            defaultVolumeBarPosition(audioManager,volumeLayout,volumeButton);
        });

        //<editor-fold desc="previous">
        btnprev.setOnClickListener(v -> {

            long currentTime = System.currentTimeMillis();

            if (currentTime - last_next_previous_time < 1500) {
                return;
            }

            last_next_previous_time = currentTime;

            // Shows the wait text until the service reports the new title.
            title.setText(getString(R.string.wait_alittle));

            btnnext.setEnabled(false);
            btnprev.setEnabled(false);
            Send_action_to_service(1, 0);
            btnnext.setEnabled(true);
            btnprev.setEnabled(true);

        });
        //</editor-fold>

        //<editor-fold desc="stop">
        btnstop.setOnClickListener(v -> stop_activity_and_back_to_b());
        //</editor-fold>

        //<editor-fold desc="repeat">
                btnrpeat.setOnClickListener(v -> {
                    // The new value is saved, then sent with code 2 as the "repeat" extra.
                    repeat = !repeat;
                    change_repeat_button_picture();
                    savePreferences("repeat", repeat);

                    Send_action_to_service(2, 0);
                });
        //</editor-fold>

        layout_timer.setOnClickListener(v->{ if(! sleepTimerSet){dialogTimePickerLight();} else {showConfirmDialog();}});
    }

    /**
     * Binding sets serviceBound_online, which switches Send_action_to_service from restarting the
     * service to sending it commands.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            c_q_online.LocalBinder binder = (c_q_online.LocalBinder) service;
            player = binder.getService();
            serviceBound_online = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound_online = false;
        }
    };

    /**
     * Stops the service and finishes with result 1. stop_activity_and_back_to_home differs only in
     * returning result 2. backpressed makes onDestroy run the full teardown.
     */
    public final void stop_activity_and_back_to_b(){
        Send_action_to_service(7, 0);
        setResult(1, new Intent());
        backpressed = true;
        finish();
    }

    public final void stop_activity_and_back_to_home(){
        Send_action_to_service(7, 0);
        setResult(2, new Intent());
        backpressed = true;
        finish();
    }

    /**
     * Also shows a toast on every call, including the one from onCreate.
     */
    public final void change_repeat_button_picture(){
        if (repeat) {
            btnrpeat.setImageResource(R.drawable.ic_repeat_on);
            showAToast(getString(R.string.repeat_on));
        } else {
            showAToast(getString(R.string.repeat_off));
            btnrpeat.setImageResource(R.drawable.ic_repeat_off);
        }
    }

    /**
     * Before the first service broadcast songTitle is "", so calls from Send_action_to_service can
     * replace the wait text with an empty title.
     */
    public final void initTitle() {
        title.setText(songTitle);
    }

    @SuppressLint("DefaultLocale")
    public final String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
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

    public final void initSeekBar() {
        // Gives the seek bar focus.
        seekPlayerProgress.requestFocus();

        seekPlayerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user moves are sent. The setProgress calls from status broadcasts would
                // otherwise come back as seeks. Progress is in milliseconds, because the max is
                // set as duration * 1000.
                if (!fromUser)
                    return;

                // seek
                Send_action_to_service(4, progress);

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }




    @Override
    public void onPause() {
        super.onPause();

        // Reports the pause to App; onStop reports it again.
        App.activityPaused();
    }

    /**
     * Drops a message rather than queueing it when another was shown less than 2000 ms before. It
     * posts to the UI thread, so it can be called from any thread, and exceptions are ignored.
     */
    private void showAToast(final String msg) {

        long currentTime = System.currentTimeMillis();

    if (currentTime - lastToastTime < 2000) {
        return;
    }
    lastToastTime = currentTime;
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastCompat.makeText(b_q_online1.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){}

    }

    @Override
    public void onResume() {
        super.onResume();

        // Attaches the volume-bar touch listener once, on the first resume.
        if(first_time_to_load_ad){
            first_time_to_load_ad= false;
            volumeBarReaction(volumeLayout);
        }
        App.activityResumed();
        // The first resume follows onCreate, which has just started the service. Every later
        // resume asks for a status update with code 5 so the screen catches up.
        if (first_resume){
            first_resume = false;
        }else {
            // status update
            Send_action_to_service(5, 0);

        }
    }


    @Override
    public void onStop() {
        // Reports the pause to App before the superclass stops the activity.
        App.activityPaused();
        super.onStop();
    }

    @Override
    public void onDestroy() {

        App.B_online_working_false();
        // Any destroy while bound stops the service, not only destroys that follow a closing path.
        if (serviceBound_online) {
            Send_action_to_service(7, 0);
        }


        // Exceptions from releasing the ads are ignored.
        try{
            classAds.release_ads();
            classAds = null;
        }catch (Exception e){}

        App.activityPaused();

        Release(countDownTimer);
        Release(sleepDownTimer);

        // Listeners, receivers and the binding are released only when a closing path set
        // backpressed.
        if(backpressed) {
            seekPlayerProgress.clearFocus();

            seekPlayerProgress.setOnSeekBarChangeListener(null);
            seekPlayerProgress = null;

            btnplay.setOnClickListener(null);
            btnnext.setOnClickListener(null);
            btnprev.setOnClickListener(null);
            btnhome.setOnClickListener(null);
            btnrpeat.setOnClickListener(null);
            btnplay = null;
            btnnext = null;
            btnprev = null;
            btnrpeat = null;
            btnhome = null;
            txtCurrentTime = null;
            txtState = null;
            title = null;
            txtEndTime = null;
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
            unregisterReceiver(finish_activity_online);
            if (serviceBound_online) {
                unbindService(serviceConnection);
            }
            serviceBound_online = false;
            player = null;
            speaker = null;
            audioManager = null;
            volumeLayout = null;
            volumeButton = null;
            speaker_layout = null;
            touchEvent = null;
            btnspeaker = null;
            sharedPreferences = null;
        }

        super.onDestroy();

    }

    /**
     * Saves the bound flag so a recreated instance can restore it in onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putBoolean("serviceStatus_online", serviceBound_online);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        serviceBound_online = savedInstanceState.getBoolean("serviceStatus_online");
    }

    //<editor-fold desc="BroadcastReceiver and PlayAudio">

    public final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {   // receives status updates from the playback service
        @Override
        public void onReceive(Context context, Intent intent) {

                // A missing service_type extra reads as 0 and is handled as a start.
                int serviceType = intent.getIntExtra("service_type", 0);
                Timber.tag("a_testing").e("b online service_type is: " + serviceType);
                switch (serviceType) {

                    case 0: { // service started
                        setPlayPause(true);
                        songTitle = intent.getStringExtra("songTitle");
                        initTitle();
                        break;
                    }

                    case 1: { // position update, paused
                        int mediaDuration = intent.getIntExtra("mediaDuration", 0);
                        int mediaPosition = intent.getIntExtra("mediaPosition", 0);

                        // Duration and position arrive in seconds and are scaled to milliseconds
                        // so the seek bar and seek code 4 share units. Example: 125 s becomes
                        // 125000 and is shown as 02:05.
                        seekPlayerProgress.setMax(mediaDuration * 1000);
                        seekPlayerProgress.setProgress(mediaPosition * 1000);
                        txtCurrentTime.setText(stringForTime(mediaPosition * 1000));

                        txtEndTime.setText(stringForTime(mediaDuration * 1000));
                        setPlayPause(false);
                        songTitle = intent.getStringExtra("songTitle");
                        initTitle();
                        break;
                    }

                    case 2: { // position update, playing
                        // A playing update clears any earlier error, so the back key asks for
                        // confirmation again.
                        media_error = false;
                        int mediaDuration = intent.getIntExtra("mediaDuration", 0);
                        int mediaPosition = intent.getIntExtra("mediaPosition", 0);

                        seekPlayerProgress.setMax(mediaDuration * 1000);
                        seekPlayerProgress.setProgress(mediaPosition * 1000);
                        txtCurrentTime.setText(stringForTime(mediaPosition * 1000));

                        txtEndTime.setText(stringForTime(mediaDuration * 1000));
                        setPlayPause(true);
                        break;
                    }

                    // Resets the seek bar and the time text, but not the duration.
                    case 3: { // stopped
                        setPlayPause(false);

                        seekPlayerProgress.setProgress(0);

                        txtCurrentTime.setText("00:00");
                        break;
                    }

                    case 4: {
                        showAToast(getString(R.string.headsetUnPlugged));
                        break;
                    }

                    case 5: {
                        // The error flag makes the back key leave without asking.
                        title.setText(getString(R.string.text_reading_failed));
                        media_error = true;
                        break;
                    }

                    case 6: { // restart the app

                        // Starts the launch activity in a new task, then ends the process, so the
                        // break is never reached.
                        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        Intent mIntent = Intent.makeRestartActivityTask(mStartActivity.getComponent());
                        context.startActivity(mIntent);
                        Runtime.getRuntime().exit(0);
                        break;
                    }

                    case 7: {
                        showAToast(getString(R.string.active_call));

                        setPlayPause(false);

                        break;
                    }

                    case 8: {
                        // Closes the screen with result 2, as the sleep timer does.
                        stop_activity_and_back_to_home();
                        break;
                    }
                    // Cases 9 to 12 show which way navigation went, or that the end of the list
                    // was reached, and enable the navigation buttons again.
                    case 9:{
                        showAToast(getString(R.string.next));

                        btnnext.setEnabled(true);
                        btnprev.setEnabled(true);
                        break;
                    }
                    case 10: {
                        showAToast(getString(R.string.last_file));


                        btnnext.setEnabled(true);
                        btnprev.setEnabled(true);

                        break;
                    }

                    case 11: {
                        showAToast(getString(R.string.prev));

                        btnnext.setEnabled(true);
                        btnprev.setEnabled(true);
                        break;
                    }

                    case 12: {
                        showAToast(getString(R.string.first_file));

                        btnnext.setEnabled(true);
                        btnprev.setEnabled(true);
                        break;
                    }

                    case 13: {
                        // A network failure sets the same error flag as a failed read.
                        title.setText(getString(R.string.network_problem));
                        media_error = true;
                        break;
                    }

                    // Cases 14 and 15 only change the title to a wait message.
                    case 14:{
                        title.setText(getString(R.string.wait_alittle));
                        break;
                    }

                    case 15:{
                        title.setText(getString(R.string.wait_too_long_time));
                        break;
                    }
                }

        }
    };


    /**
     * Closes only while bound, so a broadcast that arrives before the binding completes is
     * ignored.
     */
    public final BroadcastReceiver finish_activity_online = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            if(serviceBound_online) {
                Send_action_to_service(7, 0);
                b_q_online1.this.setResult(2, new Intent());
                backpressed = true;
                finish();
            }
        }
    };

    /**
     * The first call starts the service with PLAY_NEW_MEDIA and the launch extras, as a foreground
     * service on O and later, and then binds to it. Once bound, it sends code 6 instead.
     */
    public final void playAudio() {
        if (!serviceBound_online) {

            Intent playerIntent = new Intent(this, c_q_online.class);

            playerIntent.putExtra("Suralist", Suralist);
            playerIntent.putExtra("RecitesServer", RecitesServer);
            playerIntent.putExtra("RecitesAYA", RecitesAYA);
            playerIntent.putExtra("SDPath", SDPath);
            playerIntent.putExtra("Web_link", Web_link);

            playerIntent.setAction("PLAY_NEW_MEDIA");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(this, playerIntent);
            } else {

                startService(playerIntent);
            }

            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }else {
            // 6 has no action of its own; the service is started with a plain intent
            Send_action_to_service(6,0);
        }
        // Enables navigation once playback has been requested.
        btnnext.setEnabled(true);
        btnprev.setEnabled(true);
    }

    /**
     * Codes: 0 next, 1 previous, 2 repeat, 3 play/pause, 4 seek to SeekTo, 5 status, 7 stop, and 8
     * link change with the launch extras. Any other code, such as 6, leaves the intent with no
     * action.
     */
    public final void Send_action_to_service(int ActionNumber, int SeekTo) {
        Timber.tag("a_testing").e("b_q_online1_ Send_action_to_service :" + ActionNumber);
        Intent intent = new Intent(b_q_online1.this, c_q_online.class);

        switch (ActionNumber){
            case 3 :{
                intent.setAction("com.allevia.quran.ACTION_PLAY_PAUSE_Online");
                initTitle();
                break;
            }

            case 5 :{
                intent.setAction("com.allevia.quran.ACTION_STATUS_UPDATE");
                initTitle();
                break;
            }

            case 8 :{
                intent.setAction("com.allevia.quran.ACTION_WEBLINKCHANGE");
                intent.putExtra("Web_link", Web_link);
                intent.putExtra("Suralist", Suralist);
                intent.putExtra("RecitesServer", RecitesServer);
                intent.putExtra("RecitesAYA", RecitesAYA);
                intent.putExtra("SDPath", SDPath);


                break;
            }

            case 4 :{
                intent.setAction("com.allevia.quran.ACTION_SEEK");
                intent.putExtra("seekPosition", SeekTo);
                initTitle();
                break;
            }

            case 0 :{
                intent.setAction("com.allevia.quran.ACTION_NEXT_Online");
                initTitle();
                break;
            }
            case 1 :{
                intent.setAction("com.allevia.quran.ACTION_PREVIOUS_Online");
                initTitle();
                break;
            }

            case 2 :{
                intent.setAction("com.allevia.quran.ACTION_UPDATE_REPEAT");
                intent.putExtra("repeat", repeat);
                break;
            }

            case 7 :{
                intent.setAction("com.allevia.quran.ACTION_STOP_SELF_Online");
                break;
            }

        }

        // While not bound, the built intent is not sent. The service is started fresh with
        // PLAY_NEW_MEDIA and a saved position of 0, and then bound.
        if (!serviceBound_online) {

            Intent playerIntent = new Intent(this, c_q_online.class);

            playerIntent.putExtra("saved_media_position", 0);
            playerIntent.putExtra("Suralist", Suralist);
            playerIntent.putExtra("RecitesServer", RecitesServer);
            playerIntent.putExtra("RecitesAYA", RecitesAYA);
            playerIntent.putExtra("SDPath", SDPath);
            playerIntent.putExtra("Web_link", Web_link);

            playerIntent.setAction("PLAY_NEW_MEDIA");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(this, playerIntent);
            } else {

                startService(playerIntent);
            }

            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }else {
            // On O and later startService throws IllegalStateException when the app is in the
            // background, so the catch retries as a foreground-service start.
            try {
                startService(intent);
            } catch (Exception e) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(this, intent);
                } else {
                    startService(intent);
                }
            }
        }




        // The try covers the case where onDestroy has already nulled the buttons.
        try{
            btnnext.setEnabled(true);
            btnprev.setEnabled(true);
        }catch (Exception e){}

    }

    /**
     * true shows the pause icon and the playing text; false shows the play icon and the paused
     * text.
     */
    public final void setPlayPause(boolean IsReciting){
        Timber.tag("a_testing").e("b_q_online1_ setPlayPause :" + IsReciting);
        if(!IsReciting) {
            btnplay.setImageResource(R.drawable.ic_play_arrow_black_18dp);
            txtState.setText(getString(R.string.paused));
        }else {
            btnplay.setImageResource(R.drawable.ic_pause_black_18dp);
            txtState.setText(getString(R.string.playing));
        }
    }

    //</editor-fold>

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Volume keys reposition the knob on key down, and onKeyUp does it again after the level
        // has changed.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            defaultVolumeBarPosition(audioManager,volumeLayout,volumeButton);

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            defaultVolumeBarPosition(audioManager,volumeLayout,volumeButton);

        }else if (keyCode == KeyEvent.KEYCODE_BACK){
            // While bound and with no media error, back asks whether to leave playback running.
            // Otherwise MainActivity is brought forward and this screen finishes with backpressed
            // set.
            if (serviceBound_online && !media_error) {
                show_back_question_while_playing();
            }else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                backpressed = true;
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Key up repositions the knob so it shows the level that the key press set.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            defaultVolumeBarPosition(audioManager,volumeLayout,volumeButton);

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            defaultVolumeBarPosition(audioManager,volumeLayout,volumeButton);

        }

        return super.onKeyDown(keyCode, event);
    }

    private void loadSavedPreferences() {
        // Defaults to false when the preference has never been saved.
        repeat = sharedPreferences.getBoolean("repeat", false);
    }
    private void savePreferences(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    //---------handling problem permision 1/2 -----------------
    public final void requestDoNotDisturbPermission_sound_on_off() {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager.isNotificationPolicyAccessGranted()) {
            on_off_sound();
        } else {
            startActivityForResult(new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 comes from the mute toggle and request 3 from the volume bar; each one re-runs
        // its own access check.
        if (requestCode == 2) {
            requestDoNotDisturbPermission_sound_on_off();
        }else if (requestCode == 3) {
            requestDoNotDisturbPermission_Volume();
        }
    }
    //---------handling problem permision 2/2 -----------------

    //---------handling problem permision 1/2 -----------------
    public final void requestDoNotDisturbPermission_Volume() {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager.isNotificationPolicyAccessGranted()) {
            change_vlume();
        } else {
            startActivityForResult(new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), 3);
        }
    }
    //---------handling problem permision 2/2 -----------------


    public final void Release(CountDownTimer timer) {
        // Cancels the timer passed in, and null does nothing. The loop runs at most twice. Nulling
        // timer clears only the parameter; the caller's field still refers to the cancelled timer.
        boolean notRelease=true;
        while (notRelease) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            } else
                notRelease = false;
        }
    }


    /**
     * Opens a 24-hour picker set to the current time. The chosen hour and minute become a one-shot
     * timer that closes the screen.
     */
    public final void dialogTimePickerLight()
    {
        Calendar calendar = Calendar.getInstance();
        final TimePickerDialog tpd = TimePickerDialog.newInstance(
                (view, hourOfDay, minute, second) -> {
                    Calendar calendar_set = Calendar.getInstance();

                    calendar_set.set(Calendar.HOUR_OF_DAY,hourOfDay);
                    calendar_set.set(Calendar.MINUTE,minute);

                    Calendar calendar_now = Calendar.getInstance();
                    // A time earlier in the day than now means that time tomorrow.
                    if (calendar_set.before(calendar_now)) calendar_set.add(Calendar.DATE, 1);
                    // Example: at 22:30, picking 06:15 moves to the next day and gives 7 h 45 min,
                    // which is 27,900,000 ms.
                    final long timeout_in_mili_sec = calendar_set.getTimeInMillis() - calendar_now.getTimeInMillis();
                    // Shown without zero padding, so 6:05 appears as "6 : 5".
                    txt_timer.setText(""+hourOfDay + " : " + minute);
                    txt_timer.setTextColor(getResources().getColor(R.color.colorAccent));
                    txt_timer.setVisibility(View.VISIBLE);
                    img_timer.setBackgroundResource(R.drawable.ic_baseline_timer_24);

                    sleepTimerSet = true;
                    // Ticks every second, but only onFinish does anything: it stops the service
                    // and closes with result 2.
                    sleepDownTimer = new CountDownTimer(timeout_in_mili_sec, 1000) {
                        @Override
                        public void onFinish() {
                            stop_activity_and_back_to_home();
                        }
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                    }.start();
                },
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true);
        tpd.setThemeDark(false);
        tpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    /**
     * OK removes the sleep timer; No only dismisses the dialog.
     */
    public final void showConfirmDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.discard_sleeping_timer));
        builder.setMessage(R.string.discard_sleeping_timer_details);
        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                remove_sleeping_timer();
            }
        });
        builder.setNegativeButton(R.string.txtNo, null);
        builder.show();
    }
    /**
     * Cancels the pending timer and clears sleepTimerSet, so the next tap opens the picker again.
     */
    public final void remove_sleeping_timer(){
        Release(sleepDownTimer);
        txt_timer.setText("");
        txt_timer.setVisibility(View.GONE);
        txt_timer.setTextColor(getResources().getColor(R.color.overlay_dark_60));
        img_timer.setBackgroundResource(R.drawable.ic_baseline_timer_off_24);
        sleepTimerSet = false;
    }

    /**
     * Applies the saved language to this context and, when it is a different object, to the
     * application context as well, so strings resolved through either one match.
     */
    private void refreshLocale(Context context, boolean update) {

        String selectedLanguage = PreferenceUtil.getSelectedLanguage(this);

        Locale locale = new Locale(selectedLanguage);

        updateLocale(context, locale);

        final Context appContext = context.getApplicationContext();
        if (context != appContext) {
            updateLocale(appContext, locale);
        }
    }
    /**
     * Setting the layout direction from the locale makes right-to-left languages mirror the
     * layout.
     */
    private void updateLocale(Context context, Locale locale) {

        final Resources res = context.getResources();
        // Change locale settings in the app.
        final Configuration conf = res.getConfiguration();
        conf.locale = locale;
        conf.setLayoutDirection(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * Yes brings MainActivity forward and leaves this screen and the service running. No clicks
     * the stop button, which stops the service and finishes with result 1.
     */
    public final void show_back_question_while_playing(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.caution));
        builder.setMessage(getString(R.string.back_and_leave_sound_playing));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(b_q_online1.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(getString(R.string.txtNo), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                btnstop.performClick();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

}
