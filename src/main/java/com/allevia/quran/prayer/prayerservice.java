/*
 * Runs the athan alert: each start command carrying a prayer message plays a bundled athan asset,
 * vibrates, or stays quiet, depending on ringer mode, call state and a silent-mode preference, and
 * then shows a foreground notification and a draggable overlay with the message. Playback is
 * stopped, and the service asked to stop, by completion, focus loss while playing, a tap on the
 * overlay, or a 190 s timer. onDestroy then removes the overlay, releases the player, drops the
 * notification and abandons audio focus. The player, message, prayerIndex, overlay view and its
 * layout params are shared state between these callbacks.
 */
package com.allevia.quran.prayer;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.PreferenceUtil;

import timber.log.Timber;

public class prayerservice extends Service  implements
                                        MediaPlayer.OnCompletionListener,
                                        MediaPlayer.OnPreparedListener,
                                        MediaPlayer.OnErrorListener,
                                        MediaPlayer.OnSeekCompleteListener,
                                        MediaPlayer.OnInfoListener,
                                        MediaPlayer.OnBufferingUpdateListener,
                                        AudioManager.OnAudioFocusChangeListener {


    /**
     * Overlay layout params; the drag handler changes x and y in place and passes this same object
     * back to updateViewLayout.
     */
    public WindowManager.LayoutParams myParams;
    /**
     * Current overlay view; showWindow replaces it with a fresh inflation each time, and
     * remove_window detaches it.
     */
    public View floatingFaceBubble;

    /**
     * Static, so it outlives a single service instance; it is set in showWindow before the overlay
     * is first added.
     */
    public static WindowManager windowManager;
    public String message = "";
    /**
     * Read from the "prayerIndex" extra, defaulting to 0 when the extra is missing.
     */
    public int prayerIndex = 0 ; // 1 for fajr athan, anything else for the normal athan
    public CountDownTimer stopTimer;
    public AudioManager audioManager;
    public MediaPlayer mediaPlayer;
    public LayoutInflater inflater;
    public Handler handler;
    public Bitmap mNotificationIcon;
    public NotificationManager notificationManager;
    /**
     * Same id for startForeground and cancel, so removeNotification clears exactly the foreground
     * notification.
     */
    public static final int NOTIFICATION_ID = -900391278;
    //-----------------------------------------------
    public final IBinder iBinder = new LocalBinder();
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Set to true once startForeground has been called with a built notification.
     */
    public boolean isSetupAsForeground  = false;
    /**
     * Cleared by stopMedia; the focus-gain branch reads it.
     */
    public boolean should_continue_playing = true;
    //---------------------------------------------
    public abstract class LocalBinder_prayer_service extends Binder {
    }

    /**
     * Empty binder returned by onBind, so a bound client gets a connection but no methods to call.
     */
    public class LocalBinder extends Binder {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same binder instance.
        return iBinder;
    }


    /**
     * Goes foreground at creation while message is still empty; onStartCommand clears the builder
     * and rebuilds the notification with the real message.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Timber.tag("a_testing").e(" prayer service on create");
        prepare_notification_icon();
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        //Notification channel is needed for android 8 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before setUpAsForeground builds a notification on the
            // "com.allevia.quran.prayer" channel id.
            setupNotificationChannel();
        }

        if(!isSetupAsForeground){
            setUpAsForeground();
        } else { remove_window(); }

    }

    /**
     * Detaches the overlay if one exists; if removeView throws, the view is removed again only
     * when it still has a parent, otherwise it is just hidden. The field is not cleared, so a
     * later call may hit the catch path.
     */
    public final void remove_window(){
        try {
            Timber.tag("a_testing").e("prayerservice remove_window");
            if (floatingFaceBubble != null){
                windowManager.removeView(floatingFaceBubble);
            }
        } catch (RuntimeException e) {
            Timber.tag("a_testing").e("prayerservice RuntimeException " + e.getMessage());
            if(floatingFaceBubble != null){
                Timber.tag("a_testing").e("prayerservice floatingFaceBubble not null ");
                if (floatingFaceBubble.getParent() != null) {
                    windowManager.removeView(floatingFaceBubble);
                    Timber.tag("a_testing").e("prayerservice floatingFaceBubble.getParent() not null ");
                } else {
                    floatingFaceBubble.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    /**
     * Each non-null start picks sound, vibration or nothing, then re-arms the stop timer, rebuilds
     * the notification and redraws the overlay, whichever sound branch ran.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Timber.tag("a_testing").e("service prayerservice onStartCommand ");



        // A null intent carries no message, so the service stops unless audio is already playing.
        if (intent == null) {
            if(!isPlaying())
            { stopSelf(); }
        } else {
            Timber.tag("a_testing").e("service onStartCommand not null");

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // Example: ringer normal and music already playing makes the first test false and
            // isSilent false, so no branch plays or vibrates, yet the notification and overlay
            // still appear below.
            if (!isCallActive(audioManager) && !isSilent(audioManager)) {
                // The focus result is not checked here; the player is prepared either way.
                requestAudioFocus();
                createMediaPlayerIfNeeded();
                // prayerIndex must be set before initMediaPlayer, which uses it to choose the
                // asset.
                prayerIndex = intent.getIntExtra("prayerIndex",0);
                Timber.tag("a_testing").e("!isCallActive ");
                initMediaPlayer();
            } else if (isSilent(audioManager) && PreferenceUtil.getAthan_silent_Pref(this)) {
                requestAudioFocus();
                createMediaPlayerIfNeeded();
                prayerIndex = intent.getIntExtra("prayerIndex",0);
                Timber.tag("a_testing").e("isSilent ");
                initMediaPlayer();
            } else if (isSilent(audioManager) && !PreferenceUtil.getAthan_silent_Pref(this)) {
                Timber.tag("a_testing").e("silent: getPrefRemind_silent_Status false");

                //  AUDIOMANAGER  mode is silent: vibrate instead of playing the athan
                Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // One 1500 ms vibration at the device's default strength.
                    vibrator.vibrate(VibrationEffect.createOneShot(1500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(1500);
                }

            }

            // One-shot safety stop: interval and duration are both 190000 ms, so onTick never does
            // useful work and onFinish fires once, 190 s after this start command, stopping
            // playback and the service even if completion was never reported. A new start command
            // cancels the previous timer first, so only the last one stored runs; onDestroy
            // cancels it.
            if (stopTimer != null) { stopTimer.cancel(); }
            stopTimer = new CountDownTimer(190000,190000) {
                @Override
                public void onTick(long millisUntilFinished){}
                @Override
                public void onFinish() {
                    stopMedia();
                    stopSelf();
                }
            }.start();

            // getStringExtra returns null when the extra is absent, so the notification and
            // overlay text can be null.
            message = intent.getStringExtra("message");
            Timber.tag("a_testing").e("service prayer : message  is " + message);
            // Must come before setUpAsForeground so the builder is rebuilt with this message.
            notificationBuilder = null;
            setUpAsForeground();

            // Passes the service as the context; showWindow removes any earlier overlay before
            // adding the new one.
            showWindow(this,message);
        }

        // Once killed, the system does not recreate the service on its own; only a new start
        // command brings it back.
        return START_NOT_STICKY;
    }

    /**
     * Treats music playback by another app as busy; the instance overload further down checks only
     * in-call mode.
     */
    public static boolean isCallActive(AudioManager audioManager) {
        return audioManager.getMode() == AudioManager.MODE_IN_CALL || audioManager.isMusicActive();
    }

    /**
     * Vibrate mode counts as silent, as does full silent mode.
     */
    public static boolean isSilent(AudioManager audioManager) {
        return (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);
    }

    /**
     * Teardown order: overlay, player release, notification and foreground state, audio focus,
     * then the timer so it cannot call stopSelf later.
     */
    @Override
    public void onDestroy() {
        Timber.tag("a_testing").e("service prayer : on destroy is called");

        remove_window();

        if (mediaPlayer != null) {
            Destroy_Media();
        }

        removeNotification();
        removeAudioFocus();

        if(stopTimer != null){ stopTimer.cancel(); }

        super.onDestroy();

    }

    /**
     * Null-safe; drops every pending callback and message on the handler, then forgets it.
     */
    public final void remove_handler(){
        Timber.tag("a_testing").e("service prayer  remove_handler ");
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    // /////////////////////////////////////////////////////////////////////////
    // ///////                        MEDIA PLAYER                      ////////
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Called when MediaPlayer has completed a seek
     *
     * @param mediaPlayer the MediaPlayer that issued the seek completion
     * notification
     */
    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
    }

    /**
     * Called when playback has completed
     */
    @Override
    public void onCompletion(MediaPlayer media) {

        // stopMedia only stops the player; the release happens in onDestroy after stopSelf.
        Timber.tag("a_testing").e("service prayer service on completion");
        stopMedia();
        stopSelf();
    }

    /**
     * Called when there's an error playing media. The error is only logged.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call OnCompletionListener next, so an error ends in
        // onCompletion, which stops playback and the service.
        Timber.tag("a_testing").e("service prayer service on onError");
        return false;
    }

    /**
     * Called when media is ready to be played
     */
    @Override
    public void onPrepared(MediaPlayer media) {

        Timber.tag("a_testing").e("service prayer service on onPrepared");
        // Uses the Context overload, which checks only in-call mode, so music from another app
        // does not block start here.
        if(!isCallActive(this)) {
            mediaPlayer.start();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false marks the info event as not handled.
        return false;
    }

    /**
     * Called when media's buffer state changes (used for streams)
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    // /////////////////////////////////////////////////////////////////////////
    // ///////                    AUDIO MANAGER STUFF                   ////////
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Called when the audio focus of the system is updated.
     */
    @Override
    public void onAudioFocusChange(int focusState) {
        // Permanent and transient losses share one branch; ducking is only logged and playback
        // continues at full volume.
        switch (focusState) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (mediaPlayer == null){
                    initMediaPlayer();
                } else if (!isCallActive(this)) {
                    if(!isPlaying() && should_continue_playing ){
                        Timber.tag("a_testing").e("service prayer  AUDIOFOCUS_GAIN");
                    }
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                Timber.tag("a_testing").e("service prayer  AUDIOFOCUS_LOSS");
                // fall through: any focus loss stops the athan and the service

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // A loss that arrives when nothing is playing leaves the service running until
                // another stop path fires.
                if (isPlaying()) {
                    stopMedia();
                    stopSelf();
                }
                Timber.tag("a_testing").e("service prayer  AUDIOFOCUS_LOSS_TRANSIENT");
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time
                Timber.tag("a_testing").e("service prayer  AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;
        }


    }


    /**
     * Requests permanent focus on the music stream and stores the manager that removeAudioFocus
     * later uses.
     */
    public final boolean requestAudioFocus() {
        Timber.tag("a_testing").e("service quest audio focus");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    /**
     * Returns true when focus was never requested (manager still null) or when abandoning throws,
     * since the exception is swallowed after result was set to true.
     */
    public final boolean removeAudioFocus() {

        boolean result = true;
        try {
            if(audioManager == null){
                return true;
            }

            result = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this));
        }
        catch (Exception e) {

        }

        return result;

    }

    /**
     * A new player gets a partial wake lock and this service as prepared, completion, error and
     * seek listener; an existing player is reset to idle so setDataSource can be called again.
     */
    public final void createMediaPlayerIfNeeded() {

        if (mediaPlayer == null) {

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setWakeMode(getApplicationContext(),PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
        } else{
            try {
                mediaPlayer.reset();
            }
            catch (Exception e){}
        }

    }

    /**
     * prepare() is synchronous, so the asset is loaded on the thread that called onStartCommand;
     * start() is only called from onPrepared.
     */
    public final void initMediaPlayer() {

        Timber.tag("a_testing").e("service init media player");

        try {

            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            }

            AssetFileDescriptor descriptor;
            // Index 1 picks the fajr recording; every other value, including the default 0, picks
            // the standard one.
            if(prayerIndex == 1){
                descriptor = getAssets().openFd("athanFagr.mp3");

            }else {
                descriptor = getAssets().openFd("athan.mp3");
            }

            // The offset and length are needed because an asset descriptor addresses a slice of
            // the packed APK file, not a whole file.
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();

            mediaPlayer.prepare();
            // Volume and looping are set after prepare, so every athan plays once at full player
            // volume.
            mediaPlayer.setVolume(1.0f, 1.0f);

            mediaPlayer.setLooping(false);

        }
        catch (Exception e){
            // Any failure in loading or preparing is only logged, so no sound plays while the
            // notification and overlay still appear.
            Timber.tag("a_testing").e("service exception " + e);
        }
    }

    /**
     * Stops but keeps the player object; release happens only in Destroy_Media, so a stopped
     * player can be reset and reused by createMediaPlayerIfNeeded.
     */
    public final void stopMedia() {

        Timber.tag("a_testing").e(" stopMedia()");
        if (mediaPlayer == null) return;

        if (isPlaying()) {
            mediaPlayer.stop();
        }

        remove_handler();
        should_continue_playing =  false;
    }

    /**
     * Releases and nulls the player, after which isPlaying returns false and
     * createMediaPlayerIfNeeded builds a new one.
     */
    public final void Destroy_Media() {
        Timber.tag("a_testing").e("service prayer  Destroy_Media");
        if (mediaPlayer == null) return;

        if (isPlaying()) {
            mediaPlayer.stop();
        }

        mediaPlayer.release();
        mediaPlayer = null;
        remove_handler();
    }

    //------------------------------ REMOVE NOTIFICATION FUNCTION

    public final void removeNotification() {
        // Cancels by id and leaves foreground with removal, so the notification goes in both
        // steps.
        Timber.tag("a_testing").e("service prayer  removeNotification and stopForegrouond ");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
        stopForeground(true);
    }

    /**
     * Instance overload: only the in-call audio mode counts here, unlike the static version that
     * also counts active music.
     */
    public final boolean isCallActive(Context context){
        AudioManager manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        return manager.getMode() == AudioManager.MODE_IN_CALL;
    }


    /**
     * Builds the large icon once; createScaledBitmap to the source's own size gives a same-size
     * copy. Any exception or OutOfMemoryError leaves the icon null, and the notification is then
     * built without a large icon.
     */
    public final void prepare_notification_icon(){
        Timber.tag("a_testing").e(" prepare_notification_icon ");
        if (mNotificationIcon == null){
            try {
                Bitmap bmImg = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                mNotificationIcon = Bitmap.createScaledBitmap(bmImg, bmImg.getWidth(), bmImg.getHeight(), true);
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * Reports false when there is no player or when isPlaying throws, for example on a player in
     * an invalid state.
     */
    public final boolean isPlaying(){

        boolean retVal = false;

        try{
            if(mediaPlayer != null){
                retVal = mediaPlayer.isPlaying();
            }
        }
        catch (Exception e){

        }

        return retVal;
    }


    /**
     * Update this app service to run as a foreground service.
     */
    public final void setUpAsForeground() {

        // With an existing builder only the large icon is reapplied and the notification is
        // rebuilt with its old message.
        Timber.tag("a_testing").e("service prayer setUpAsForeground ");

        PendingIntent pendingIntent = getNotificationPendingIntent();
        // The builder keeps the message of its build; onStartCommand clears it to rebuild with the
        // prayer's message.
        if(notificationBuilder == null) {

            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.setBigContentTitle(message);
            bigStyle.bigText(message);
            bigStyle.setSummaryText(message);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The channel id must match setupNotificationChannel; on Android 8 and above the
            // channel, created with no sound, decides sound, so setSound here matters only below
            // that.
            notificationBuilder = new NotificationCompat.Builder(this, "com.allevia.quran.prayer" )
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(getString(R.string.app_name))
                    .setContentTitle(getString(R.string.prayertime))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent)
                    .setStyle(bigStyle);
        }

        if (mNotificationIcon != null){
            notificationBuilder.setLargeIcon(mNotificationIcon);
        }

        Notification notification = notificationBuilder.build();
        // Posting the notification under NOTIFICATION_ID also replaces any earlier one with the
        // same id.
        startForeground(NOTIFICATION_ID, notification);
        isSetupAsForeground = true;

    }

    /**
     * Request code 2 with FLAG_UPDATE_CURRENT reuses one pending intent for the prayer screen;
     * FLAG_IMMUTABLE keeps the intent fixed for the notification system.
     */
    public final PendingIntent getNotificationPendingIntent() {

        Context context = getApplicationContext();

        Intent intent = new Intent(context, PrayerActivity.class);

        return PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

    }


    @TargetApi(Build.VERSION_CODES.O)
    public final void setupNotificationChannel(){
        Timber.tag("a_testing").e(" prayer service setup notification channel");
        CharSequence channelName = getString(R.string.app_name);
        // Low importance with no sound, so the notification itself stays quiet and the athan comes
        // only from the MediaPlayer.
        NotificationChannel channel = new NotificationChannel("com.allevia.quran.prayer",channelName,NotificationManager.IMPORTANCE_LOW);
        channel.setSound(null, null);
        // Creating a channel whose id already exists does not add a second one.
        if(notificationManager.getNotificationChannel(channelName.toString()) == null){
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Rebuilds the overlay from content_toast with the message in the bundled font, then attaches
     * tap-to-stop and drag handlers.
     */
    public final void showWindow(Context context,String message){

        remove_window();

        Timber.tag("a_testing").e("service prayer  show window started ");
        if(floatingFaceBubble == null){
            floatingFaceBubble = new Button(context);
        }

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        floatingFaceBubble = inflater.inflate(R.layout.content_toast, null);

        final TextView textView = floatingFaceBubble.findViewById(R.id.tv_message);
        textView.setText(message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/dinnext.otf"));

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Android 8 and above need the application-overlay window type; older versions use the
        // phone window type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            myParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
        } else {
            myParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
        }

        myParams.gravity = Gravity.TOP;
        myParams.x = 0;
        myParams.y = 0;

        // Without overlay permission the view is never attached, so the user sees only the
        // notification; the listeners are still set but cannot fire.
        if(Settings.canDrawOverlays(context)){
            Timber.tag("a_testing").e("service prayer  scanDrawOverlays ");
            windowManager.addView(floatingFaceBubble, myParams);
        }
        // A tap detaches the overlay with the same fallback as remove_window, then ends playback
        // and the service.
        floatingFaceBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.tag("a_testing").e("service prayer onclik puble ");
                Timber.tag("a_testing").e("service prayer onclik puble message is " + prayerservice.this.message);

                try {
                    windowManager.removeView(floatingFaceBubble);
                } catch (RuntimeException e) {

                    Timber.tag("a_testing").e("service prayer onclik puble  exception " + e.getMessage());
                    if (floatingFaceBubble.getParent() != null) {
                        windowManager.removeView(floatingFaceBubble);
                    } else {
                        floatingFaceBubble.setVisibility(View.INVISIBLE);
                    }
                }

                stopMedia();
                stopSelf();
            }
        });
        // Returns false from every event, so the view's own click handling still runs after this
        // listener.
        floatingFaceBubble.setOnTouchListener(new View.OnTouchListener() {
            private long touchStartTime = 0;
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            private boolean dragged;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = myParams.x;
                        initialY = myParams.y;
                        initialTouchX = motionEvent.getRawX();
                        initialTouchY = motionEvent.getRawY();
                        dragged = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        // The view moves with the finger, so the release stays inside it; after a
                        // drag it is turned into a cancel, so that it is not taken as a click.
                        if (dragged) motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Worked example: down at raw (100, 200) with params (0, 0), move to (130,
                        // 205), so x becomes 30 and y becomes 5.
                        myParams.x = initialX + (int) (motionEvent.getRawX() - initialTouchX);
                        myParams.y = initialY + (int) (motionEvent.getRawY() - initialTouchY);
                        windowManager.updateViewLayout(view, myParams);
                        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                        // Continuing the example with a slop of 24 px, x moved 30 > 24, so dragged
                        // is set; the OR keeps it set even if the finger moves back.
                        dragged |= Math.abs(myParams.x - initialX) > slop || Math.abs(myParams.y - initialY) > slop;
                        break;
                }
                return false;
            }
        });

    }


}
