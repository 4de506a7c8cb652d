/*
 * Runs a bound, foreground service that plays numbered audio tracks 1 to 114, each stored as a
 * zero-padded mp3 entry inside an expansion zip archive, through one MediaPlayer. Start intents
 * reach handleIncomingActions, which sets audioIndex, the optional group list and the title, then
 * calls initMediaPlayer; that opens the archive entry and calls prepareAsync, and onPrepared calls
 * playMedia, which starts playback. Fields such as audioIndex, resumePosition, SurasArray and
 * should_continue_playing are shared by playback, skipping, audio focus, the media session
 * callback and both notification builders. Progress and state reach the screen as local broadcasts
 * with numeric codes, and the saved index and position persist in default shared preferences. When
 * an archive entry cannot be opened, validate_check checks the archive's presence and CRCs before
 * retrying or releasing.
 */
package com.solravia.data.google;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.session.MediaButtonReceiver;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.allevia.mentajweed.R;
import com.allevia.quran.App;
import com.allevia.quran.Config;
import com.allevia.quran.XFile;
import com.allevia.quran.util.StorageUtil;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * One instance receives the player callbacks registered in createMediaPlayerIfNeeded (prepared,
 * completion, error, seek complete) and the audio-focus callbacks passed to requestAudioFocus and
 * removeAudioFocus.
 */
public class QuranAudioService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * The playing and paused notifications share this id, so each notify replaces the other, and
     * startForeground, updateNotification and removeNotification all address the same
     * notification.
     */
    public static final int NOTIFICATION_ID = -908767821;
    /**
     * Handed back from onBind; a client in the same process casts it to LocalBinder and calls
     * getService to reach this instance directly.
     */
    public final IBinder iBinder = new LocalBinder();
    /**
     * Milliseconds into the current track. It is loaded from the saved position in onCreate, set
     * on pause, focus loss and seek requests, and zeroed by the stop paths and when a different
     * track is requested.
     */
    public int resumePosition;
    public String notification_title;
    public SharedPreferences preferences;
    public Bitmap mNotificationIcon;
    public MediaPlayer mediaPlayer;
    public MediaSessionCompat mediaSession;
    public AudioManager audioManager;
    public NotificationCompat.Builder notificationBuilder, pausedNotificationBuilder;
    public NotificationManager notificationManager;

    public BroadcastReceiver noisyAudioStreamReceiver_offline;
    public AssetFileDescriptor afd;
    /**
     * Set by setUpAsForeground; onCreate and resumeMedia check it so the notification builder and
     * startForeground are not redone on every resume.
     */
    public boolean isSetupAsForeground = false;

    public boolean repeat = false;
    public boolean mediasession_initiated = false;
    /**
     * Loaded from preferences with a default of true; in onCompletion it decides whether the next
     * track starts when repeat is off.
     */
    public boolean Shuffle = true;
    public boolean loop = false;
    /**
     * Seconds, not milliseconds: filled by the one-second ticker and by message code 1, and sent
     * as mediaPosition.
     */
    public int mCurrentPosition;

    /**
     * A one-based track number. initMediaPlayer, updateNotification and setUpAsForeground pull it
     * back to 1 when it leaves 1..114, and getfileName turns it into the archive entry name.
     */
    public int audioIndex = 1;
    /**
     * Zero means skipping walks through all tracks from 1 to 114; above zero, skipping walks only
     * the numbers in SurasArray.
     */
    public int newGroupID;
    public String SelectedItem;
    /**
     * Track numbers held as strings, in playing order, already raised by one when loaded in
     * handleIncomingActions.
     */
    public String[] SurasArray;
    /**
     * The current track's length in whole seconds, from playMedia, sent with message codes 1 and
     * 2.
     */
    public int mediaDuration;
    public ZipResourceFile expansionFile;
    /**
     * Cleared by pauseMedia and the stop paths so that regaining audio focus does not restart
     * playback the user stopped; set again when playback starts.
     */
    public boolean should_continue_playing = true;
    /**
     * Null whenever no progress ticker is scheduled; check_handler creates it and remove_handler
     * drops it.
     */
    public Handler handler;

    public QuranAudioService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The notification icon is decoded before the foreground notification is built so that its
        // builder can already use the large icon.
        prepare_notification_icon();
        noisyAudioStreamReceiver_offline = new NoisyAudioStreamReceiver_offline();
        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregistering a receiver that was never registered throws.
        registerReceiver(noisyAudioStreamReceiver_offline, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Needs preferences from the line above; it fills Shuffle, repeat, loop and
        // resumePosition.
        load_shared_pref();
        // Assigned before initMediaSession, because on Android O and later that call creates the
        // notification channel through this manager.
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        // The session must exist before setUpAsForeground, whose MediaStyle reads
        // mediaSession.getSessionToken().
        if (!mediasession_initiated)
            initMediaSession();

        if (!isSetupAsForeground)
            setUpAsForeground();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Without an intent there is no action to run, so the service stops itself unless audio is
        // playing.
        if (intent == null) {
            if (!isPlaying()) {
                this.stopSelf();
            }
        } else
            handleIncomingActions(intent);

        // The system will not recreate this service on its own after killing it; it is restarted
        // only by a new start request.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {

        // Destroy_Media saves the position while playing and releases the player, so a later
        // instance can resume from the stored values.
        if (mediaPlayer != null) {
            Destroy_Media();
        }
        removeNotification();
        removeAudioFocus();
        unregisterReceiver(noisyAudioStreamReceiver_offline);

        // Clears the playlist cached by StorageUtil, as release_service also does.
        new StorageUtil(getApplicationContext()).clearCachedAudioPlaylist();
        afd = null;

        expansionFile = null;

        // Released last, after the notification that points at its session token has been removed.
        mediaSession.release();

        super.onDestroy();
    }

    /**
     * Removes every queued ticker callback and drops the handler, so the next check_handler starts
     * from a fresh handler.
     */
    public final void remove_handler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        stopMedia();
        if (repeat)
            playcurrent();
        else if (Shuffle)
            skipToNext();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        playMedia();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion after an error, so a failed track
        // goes through the same stop, repeat or skip path as a finished one.
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus gain builds a player if there is none, which plays once prepared; with an existing
        // player it resumes only outside a call, when not already playing and when the user has
        // not paused. Both kinds of loss keep resumePosition and show the paused notification; a
        // duck request is only logged and playback continues at the same volume.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                FirebaseCrashlytics.getInstance().log("C_ AUDIOFOCUS_GAIN");
                if (mediaPlayer == null)
                    initMediaPlayer();
                else {
                    if (!isCallActive(this) && !isPlaying() && should_continue_playing)
                        resumeMedia();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                FirebaseCrashlytics.getInstance().log("C_ AUDIOFOCUS_LOSS");
                // falls through to pause like a transient loss
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                FirebaseCrashlytics.getInstance().log("C_ AUDIOFOCUS_LOSS_TRANSIENT");
                if (isPlaying()) {
                    resumePosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                    pauseNotification();
                    setState(PlaybackStateCompat.STATE_PAUSED);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                FirebaseCrashlytics.getInstance().log("C_ AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;
        }
    }

    /**
     * Also caches audioManager, which removeAudioFocus needs to abandon focus. The method returns
     * true only on a grant; the callers in this class do not read that result.
     */
    public final boolean requestAudioFocus() {
        FirebaseCrashlytics.getInstance().log("C_ AUDIOFOCUS_ requested");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * When focus was never requested, audioManager is null and the method reports success without
     * calling the system; any exception from abandoning is swallowed and also counts as success.
     */
    public final boolean removeAudioFocus() {
        FirebaseCrashlytics.getInstance().log("C_ AUDIOFOCUS_ removed");
        int result = AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        try {
            if (audioManager != null) {
                result = audioManager.abandonAudioFocus(this);

            }
        } catch (Exception ignored) {
        }

        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    /**
     * A new player is set up once with its listeners and a partial wake lock, which keeps the CPU
     * awake during playback with the screen off. An existing player is reset to the idle state,
     * the only state in which setDataSource may be called again; errors from reset are ignored.
     */
    public final void createMediaPlayerIfNeeded() {
        if (mediaPlayer == null) {
            // Create a new MediaPlayer and setup its preferences
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);

        } else
            try {
                mediaPlayer.reset();
            } catch (Exception ignored) {
            }

    }

    public final void initMediaPlayer() {
        afd = null;

        createMediaPlayerIfNeeded();
        // The stream type has to be set before the player is prepared; it matches the stream used
        // for the focus request.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Any index outside 1..114 falls back to track 1, so getfileName never builds a name such
        // as 000.mp3 or 115.mp3 here.
        if (audioIndex > 114 || audioIndex < 1)
            audioIndex = 1;

        try {
            if (expansionFile == null)
                expansionFile = APKExpansionSupport.getAPKExpansionZipFile(this, 3, 1);

            // For index 7 the entry looked up is 007.mp3; a null descriptor sends control to the
            // explicit-path fallback below.
            afd = expansionFile.getAssetFileDescriptor(getfileName(audioIndex));
            if (afd != null) {
                // The player reads only this entry's byte range, from the start offset for the
                // given length, out of the archive's file descriptor.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // Closing the descriptor after setDataSource returns leaves the player's own
                // reference to the data open.
                afd.close();
                // Returns at once; onPrepared later calls playMedia, which starts playback and
                // seeks to resumePosition.
                mediaPlayer.prepareAsync();
            } else {
                Context context = getApplicationContext();

                try {
                    // Builds the path main.3.<package>.obb inside the app's obb directory, the
                    // same main version as the request above.
                    String dir = context.getObbDir() + "/main.3." + context.getPackageName() + ".obb";
                    expansionFile = new com.android.vending.expansion.zipfile.ZipResourceFile(dir);
                    afd = expansionFile.getAssetFileDescriptor(getfileName(audioIndex));
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mediaPlayer.prepareAsync();
                } catch (Exception ignored) {
                    // Opening by the explicit path also failed, so the archive itself is checked.
                    validate_check();
                }
            }
            // Dropped after each load, so the next initMediaPlayer call opens the archive again.
            expansionFile = null;

        } catch (Exception e) {
            // Any other failure, such as a missing archive, a read error or a player in the wrong
            // state, goes to the same check.
            validate_check();
        }
    }

    /**
     * Message code 5 is sent first. When the expected archive files are missing or have the wrong
     * size, the service releases its notification and focus and sends code 6. Otherwise the CRC
     * check runs; a good result retries loading the current index from the explicit obb path, and
     * a bad one releases the service and sends code 7.
     */
    public final void validate_check() {
        sendMessageToActivity(5);
        if (!expansionFilesDelivered()) {
            release_service();
            sendMessageToActivity(6);
        } else {
            // The CRC check reads the whole archive, so it runs on its own thread, and its result
            // is handled back on the main thread.
            new Thread(() -> {
                boolean valid = validate_apk();
                // The result is posted to the main looper, so the player, afd and the broadcasts
                // are touched on the same thread as the rest of the service.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (valid) {
                        Context context = getApplicationContext();
                        try {
                            String dir = context.getObbDir() + "/main.3." + context.getPackageName() + ".obb";
                            afd = new com.android.vending.expansion.zipfile.ZipResourceFile(dir).getAssetFileDescriptor(getfileName(audioIndex));
                            if (afd != null) {
                                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                afd.close();
                                mediaPlayer.prepareAsync();
                                expansionFile = null;
                            }
                        } catch (Exception ignored) {

                        }
                    } else {
                        release_service();
                        sendMessageToActivity(7);
                    }
                });
            }).start();
        }
    }

    /**
     * Releases the notification, audio focus, the cached playlist and the ticker, but leaves the
     * player object and the service itself in place.
     */
    public final void release_service() {
        removeNotification();
        removeAudioFocus();
        new StorageUtil(getApplicationContext()).clearCachedAudioPlaylist();
        afd = null;
        remove_handler();
        expansionFile = null;

    }

    /**
     * Pads the number to three digits: 5 gives 005.mp3, 42 gives 042.mp3 and 114 gives 114.mp3.
     * Numbers of 1000 and above come back unpadded.
     */
    public final String getfileName(int audioIndex) {
        if (audioIndex < 10) {
            return "00" + audioIndex + ".mp3";
        } else if (audioIndex >= 10 && audioIndex < 100) {
            return "0" + audioIndex + ".mp3";
        } else
            return audioIndex + ".mp3";
    }

    public final void playMedia() {
        // The ticker is started before the null check, so it also runs while a new player is being
        // prepared.
        check_handler();
        if (mediaPlayer == null) {
            // No player yet, so one is built; playback returns here through onPrepared.
            initMediaPlayer();
        } else if (!isCallActive(this) && !isPlaying()) {
            mediaPlayer.start();

            // Integer division into whole seconds: 185400 ms gives 185.
            mediaDuration = (mediaPlayer.getDuration() / 1000);

            should_continue_playing = true;
            // The saved position is used only if it lies inside the track. With mediaDuration 185
            // the limit is 185000 ms, so a resumePosition of 190000 is skipped and playback starts
            // at 0; truncating to seconds can also skip a position in the last second of a track.
            if (resumePosition < (mediaDuration * 1000))
                mediaPlayer.seekTo(resumePosition);

            // The index is stored with the position so a later PLAY_NEW_MEDIA can tell whether the
            // saved position belongs to the requested track.
            save_media_position(audioIndex, mediaPlayer.getCurrentPosition());
            if (App.isActivityVisible())
                sendMessageToActivity(0);
            setState(PlaybackStateCompat.STATE_PLAYING);
            this.updateNotification();
            updateMetaData();

        } else
            sendMessageToActivity(7);
    }

    /**
     * While playing, the current position is saved before the player seeks to 0 and stops; when
     * not playing, position 0 is saved for this index. Either way resumePosition becomes 0, the
     * ticker stops, and the notification and session show paused. A stopped player must be
     * prepared again, which initMediaPlayer does through reset.
     */
    public final void stopMedia() {
        if (mediaPlayer == null) {
            return;
        }
        if (isPlaying()) {
            save_media_position(audioIndex, mediaPlayer.getCurrentPosition());
            mediaPlayer.seekTo(0);
            mediaPlayer.stop();
        } else {
            save_media_position(audioIndex, 0);
            mCurrentPosition = 0;
        }
        sendMessageToActivity(3);
        resumePosition = 0;
        remove_handler();
        should_continue_playing = false;
        this.pauseNotification();
        setState(PlaybackStateCompat.STATE_PAUSED);
    }

    /**
     * Saves the position only while playing, and does not seek to 0, so the stored position
     * survives for a later start. Setting the field to null makes playMedia, resumeMedia and focus
     * gain build a new player.
     */
    public final void Destroy_Media() {
        if (mediaPlayer == null) {
            return;
        }

        if (isPlaying()) {
            save_media_position(audioIndex, mediaPlayer.getCurrentPosition());
            mediaPlayer.stop();
        }

        mediaPlayer.release();
        mediaPlayer = null;
        remove_handler();
    }

    /**
     * Like stopMedia but leaves the notification and session state alone and saves nothing when
     * not playing; each skip path calls it right before loading another index, and playMedia
     * refreshes the notification when that track starts.
     */
    public final void _stopMedia() {
        if (mediaPlayer == null) {
            return;
        }
        if (isPlaying()) {
            save_media_position(audioIndex, mediaPlayer.getCurrentPosition());
            mediaPlayer.seekTo(0);
            mediaPlayer.stop();
        }
        sendMessageToActivity(3);
        resumePosition = 0;
        remove_handler();
        should_continue_playing = false;
    }

    /**
     * Does nothing unless playing. Keeping resumePosition lets resumeMedia continue from the same
     * point, and clearing should_continue_playing stops a later focus gain from resuming on its
     * own.
     */
    public final void pauseMedia() {
        if (isPlaying()) {
            save_media_position(audioIndex, mediaPlayer.getCurrentPosition());
            should_continue_playing = false;
            resumePosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            if (App.isActivityVisible())
                sendMessageToActivity(1);
            pauseNotification();
            remove_handler();
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    /**
     * Requests focus and brings the service back to the foreground when needed. With no player it
     * loads the track, and playMedia then seeks to resumePosition. Otherwise, outside a call and
     * when not already playing, it starts the player at resumePosition, restores full volume and
     * restarts the ticker.
     */
    public final void resumeMedia() {

        requestAudioFocus();
        if (!isSetupAsForeground)
            setUpAsForeground();
        if (mediaPlayer == null) {
            initMediaPlayer();
        } else if (!isCallActive(this) && !isPlaying()) {

            mediaPlayer.start();
            mediaPlayer.seekTo(resumePosition);
            mediaPlayer.setVolume(1, 1);
            should_continue_playing = true;
            updateNotification();
            if (App.isActivityVisible())
                sendMessageToActivity(0);
            check_handler();
            setState(PlaybackStateCompat.STATE_PLAYING);
        }
    }

    /**
     * Reloads the current index from the archive; after stopMedia has zeroed resumePosition, the
     * track starts from the beginning.
     */
    public final void playcurrent() {
        initMediaPlayer();
    }

    /**
     * With no group, track 114 with loop on wraps to 1 and sends code 12, without loop it sends
     * code 10 and stays on 114, and any other track advances by one and sends code 9. With a
     * group, the same choices use the first and last entries of SurasArray; for the list 2, 18, 36
     * at track 36 with loop on, playback moves to 2. Each move stores the index through
     * StorageUtil before loading it.
     */
    public final void skipToNext() {
        if (newGroupID == 0) {
            if (audioIndex == 114) {
                if (loop) {
                    _stopMedia();
                    audioIndex = 1;
                    new StorageUtil(this).storeAudioIndex(audioIndex);
                    initMediaPlayer();
                    sendMessageToActivity(12);
                } else
                    sendMessageToActivity(10);

            } else {
                _stopMedia();
                audioIndex++;
                new StorageUtil(this).storeAudioIndex(audioIndex);
                initMediaPlayer();
                sendMessageToActivity(9);
            }
        } else {
            if (audioIndex == Integer.parseInt(SurasArray[SurasArray.length - 1])) {
                if (loop) {
                    _stopMedia();
                    audioIndex = Integer.parseInt(SurasArray[0]);
                    new StorageUtil(this).storeAudioIndex(audioIndex);
                    initMediaPlayer();
                    sendMessageToActivity(12);
                } else
                    sendMessageToActivity(10);
            } else {
                _stopMedia();
                audioIndex = getNextIndex();
                new StorageUtil(this).storeAudioIndex(audioIndex);
                initMediaPlayer();
                sendMessageToActivity(9);
            }
        }
    }

    /**
     * Searches the list for the current track and moves to the element after it, comparing against
     * a local copy so an updated audioIndex is not matched again. For the list 2, 18, 36 at track
     * 18 the result is 36. On the last element, or when the current track is not in the list,
     * audioIndex is returned unchanged.
     */
    public final int getNextIndex() {
        if (SurasArray.length > 0) {
            int currentMediaIndex = audioIndex;
            for (int x = 0; x < SurasArray.length; x++) {
                if (Integer.parseInt(SurasArray[x]) == currentMediaIndex) {
                    if (x != SurasArray.length - 1)
                        audioIndex = Integer.parseInt(SurasArray[x + 1]);
                }
            }
        }
        return audioIndex;
    }

    /**
     * The mirror of skipToNext: the first track with loop on wraps to the last and sends code 10,
     * the first track without loop sends code 12, and any other track steps back and sends code
     * 11. The order of stop, store and load matches skipToNext.
     */
    public final void skipToPrevious() {

        if (newGroupID == 0) {
            if (audioIndex == 1) {
                if (loop) {
                    _stopMedia();
                    audioIndex = 114;
                    new StorageUtil(this).storeAudioIndex(audioIndex);
                    initMediaPlayer();
                    sendMessageToActivity(10);
                } else
                    sendMessageToActivity(12);
            } else {
                _stopMedia();
                audioIndex--;
                new StorageUtil(this).storeAudioIndex(audioIndex);
                initMediaPlayer();
                sendMessageToActivity(11);
            }

        } else {
            if (audioIndex == Integer.parseInt(SurasArray[0])) {
                if (loop) {
                    _stopMedia();
                    audioIndex = Integer.parseInt(SurasArray[SurasArray.length - 1]);
                    new StorageUtil(this).storeAudioIndex(audioIndex);
                    initMediaPlayer();
                    sendMessageToActivity(10);
                } else
                    sendMessageToActivity(12);
            } else {
                _stopMedia();
                audioIndex = getPrevIndex();
                new StorageUtil(this).storeAudioIndex(audioIndex);
                initMediaPlayer();
                sendMessageToActivity(11);
            }

        }
    }

    /**
     * Compares against audioIndex itself, which changes on a match; for a list without repeated
     * numbers only one element can match. For the list 2, 18, 36 at track 18 the result is 2; on
     * the first element the index stays the same.
     */
    public final int getPrevIndex() {
        if (SurasArray.length > 0) {
            for (int x = 0; x < SurasArray.length; x++) {
                if (Integer.parseInt(SurasArray[x]) == audioIndex) {
                    if (x != 0)
                        audioIndex = Integer.parseInt(SurasArray[x - 1]);
                }
            }
        }

        return audioIndex;
    }

    public final void initMediaSession() {
        // Set before the session is built, so onCreate never builds a second session for this
        // instance.
        mediasession_initiated = true;
        ComponentName mediaButtonReceiver = new ComponentName(this, MediaButtonReceiver.class);
        // Passing the MediaButtonReceiver component lets hardware media buttons reach this
        // session.
        mediaSession = new MediaSessionCompat(getApplicationContext(), "QuranMediaSession", mediaButtonReceiver, null);

        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // The first state is paused at position 0 with only play/pause advertised; setState later
        // widens the action list.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PAUSED, 0, 0)
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE)
                .build());
        mediaSession.setActive(true);

        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                String intentAction = mediaButtonEvent.getAction();
                if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
                    KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    if (event == null) {
                        return super.onMediaButtonEvent(mediaButtonEvent);
                    }
                    int keycode = event.getKeyCode();
                    int action = event.getAction();
                    // Only the first ACTION_DOWN is handled, so a held key or the matching
                    // ACTION_UP does not fire the same command again.
                    if (event.getRepeatCount() == 0 && action == KeyEvent.ACTION_DOWN) {
                        switch (keycode) {
                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                                skipToNext();
                                return true;
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                skipToPrevious();
                                return true;
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                pauseMedia();
                                return true;
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                                // Play reloads the current track through initMediaPlayer instead
                                // of resuming the existing player.
                                process_play_request();
                                return true;
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                // With no player the key is still consumed, so nothing happens
                                // until a track has been loaded.
                                if (mediaPlayer != null) {
                                    if (isPlaying()) {
                                        playbackAction(1);
                                        pauseMedia();
                                        updateMetaData();
                                    } else {
                                        playbackAction(0);
                                        playMedia();
                                    }
                                }
                                return true;
                        }
                    }
                }
                // Events that are not handled here go to the base class, which can turn them into
                // onPlay, onPause and the skip callbacks below.
                return super.onMediaButtonEvent(mediaButtonEvent);
            }

            @Override
            public void onPlay() {
                super.onPlay();
                resumeMedia();
            }

            @Override
            public void onPause() {
                super.onPause();
                pauseMedia();
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                skipToNext();
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                skipToPrevious();
            }

            // Stop and seek requests from session controllers do nothing beyond the base class.
            @Override
            public void onStop() {
                super.onStop();
            }

            @Override
            public void onSeekTo(long position) {
                super.onSeekTo(position);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupNotificationChannel();
        }
    }

    /**
     * The app name is used as the title and the track title as the artist; the duration in
     * milliseconds is added only while playing, so metadata built while paused has none.
     */
    public final void updateMetaData() {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, getString(R.string.app_name))
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, notification_title)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "");

        if (isPlaying()) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mediaPlayer.getDuration());
        }

        MediaMetadataCompat metadata = builder.build();
        mediaSession.setMetadata(metadata);
    }

    /**
     * The action number doubles as the request code, so the five service intents stay distinct
     * PendingIntents. For example, 2 gives an intent with the next-track action and request code
     * 2, which reaches handleIncomingActions through onStartCommand. Any other number gives an
     * intent with no action, which handleIncomingActions ignores.
     */
    public final PendingIntent playbackAction(int actionNumber) {
        Intent playbackAction = new Intent(this, QuranAudioService.class);
        switch (actionNumber) {
            case 0:
                // Play
                playbackAction.setAction("com.allevia.quran.ACTION_PLAY");
                break;
            case 1:
                // Pause
                playbackAction.setAction("com.allevia.quran.ACTION_PAUSE");
                break;
            case 2:
                // Next track
                playbackAction.setAction("com.allevia.quran.ACTION_NEXT");
                break;
            case 3:
                // Previous track
                playbackAction.setAction("com.allevia.quran.ACTION_PREVIOUS");
                break;
            case 4:
                // Stop
                playbackAction.setAction("com.allevia.quran.ACTION_STOP");
                break;
            default:
                break;
        }
        return PendingIntent.getService(this, actionNumber, playbackAction, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Cancels the shared notification id and leaves the foreground state, removing the
     * notification with it.
     */
    public final void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
        stopForeground(true);
    }

    /**
     * Matches actions case-insensitively; an action that matches none of the listed strings goes
     * to MediaButtonReceiver.handleIntent, which forwards a media-button key event from the intent
     * to the session callback.
     */
    public final void handleIncomingActions(Intent playbackAction) {
        if (playbackAction == null || playbackAction.getAction() == null) return;

        String actionString = playbackAction.getAction();

        if (actionString.equalsIgnoreCase("PLAY_NEW_MEDIA")) {
            // A missing STREAM1 extra means track 1.
            audioIndex = playbackAction.getIntExtra("STREAM1", 1);
            // The saved position belongs to the saved sura; another sura starts from 0.
            if (audioIndex != preferences.getInt("saved_audio_index", 0))
                resumePosition = 0;
            // Any group id above zero switches skipping to the list stored under favoriteGroups
            // plus the selected item name.
            newGroupID = playbackAction.getIntExtra("newGroupID", 0);
            SelectedItem = playbackAction.getStringExtra("SelectedItem");
            if (newGroupID > 0) {
                String favoriteGroups = preferences.getString("favoriteGroups" + SelectedItem, null);
                SurasArray = null;
                // Reads a JSON array of strings; a missing preference leaves SurasArray null.
                SurasArray = new Gson().fromJson(favoriteGroups, String[].class);

                if (SurasArray != null && SurasArray.length > 0) {
                    for (int i = 0; i < SurasArray.length; i++) {
                        // Each stored number is raised by one, so a stored 0 plays track 1 (file
                        // 001.mp3) and a stored 17 plays track 18.
                        SurasArray[i] = String.valueOf(Integer.parseInt(SurasArray[i]) + 1);
                    }
                }
            }
            try {
                // The title is the sura prefix and the name at audioIndex - 1; an index outside
                // the name array throws, is ignored, and leaves the previous title.
                if (audioIndex < 115)
                    notification_title = getString(R.string.sura) + " " + getResources().getStringArray(R.array.Suarnames)[audioIndex - 1];
                else
                    notification_title = getResources().getStringArray(R.array.Suarnames)[audioIndex - 1];
            } catch (Exception ignored) {

            }
            // Focus is requested before the track is loaded, so playback starts with focus already
            // asked for.
            requestAudioFocus();
            process_play_request();
        } else if (actionString.equalsIgnoreCase("com.allevia.quran.ACTION_PLAY")) {
            process_play_request();
        } else if (actionString.equalsIgnoreCase("com.allevia.quran.ACTION_PAUSE")) {
            pauseMedia();
        } else if (actionString.equalsIgnoreCase("com.allevia.quran.ACTION_NEXT")) {
            skipToNext();
        } else if (actionString.equalsIgnoreCase("com.allevia.quran.ACTION_PREVIOUS")) {
            skipToPrevious();
        } else if (actionString.equalsIgnoreCase("com.allevia.quran.ACTION_PLAY_PAUSE")) {
            if (mediaPlayer != null) {
                if (isPlaying()) {
                    playbackAction(1);
                    pauseMedia();
                } else {
                    playbackAction(0);
                    playMedia();
                }
            }
        } else if (actionString.equalsIgnoreCase("com.allevia.quran.ACTION_UPDATE_REPEAT")) {
            repeat = playbackAction.getBooleanExtra("repeat", false);
        } else if (actionString.equalsIgnoreCase("com.allevia.quran.ACTION_SEEK")) {
            process_seek_request(playbackAction);
        } else if (actionString.equalsIgnoreCase("com.allevia.quran.ACTION_STATUS_UPDATE")) {
            process_update_activity_status();
        } else if (actionString.equalsIgnoreCase("com.allevia.quran.ACTION_STOP")) {
            // Only broadcasts code 8; playback and the service keep running until a listener acts
            // on it.
            sendMessageToActivity(8);
        } else if (actionString.equalsIgnoreCase("com.allevia.quran.ACTION_STOP_SELF")) {
            // The service stops itself; onDestroy then saves the position and releases the player
            // and session.
            this.stopSelf();
        } else {
            MediaButtonReceiver.handleIntent(mediaSession, playbackAction);
        }
    }

    /**
     * Lets a screen that has just become visible sync its state: code 1 when paused (with duration
     * and position) and code 0 when playing. Nothing is sent when no player exists.
     */
    public final void process_update_activity_status() {
        if (mediaPlayer != null) {
            if (!isPlaying())
                sendMessageToActivity(1);
            else
                sendMessageToActivity(0);

            updateMetaData();
        }
    }

    /**
     * The seek position is in milliseconds. While playing, the player seeks directly; otherwise
     * the position is stored as resumePosition and resumeMedia starts playback from there. Without
     * a player the request is dropped.
     */
    public final void process_seek_request(Intent playbackAction) {
        int newSeekPositionMsec = playbackAction.getIntExtra("seekPosition", mCurrentPosition);
        if (mediaPlayer != null) {
            resumePosition = newSeekPositionMsec;
            if (isPlaying()) {

                mediaPlayer.seekTo(newSeekPositionMsec);
            } else
                resumeMedia();
        }
    }

    /**
     * Every play request reloads the current track from the archive; playMedia then seeks to
     * resumePosition when it lies inside the track.
     */
    public final void process_play_request() {
        initMediaPlayer();
    }

    /**
     * Refreshes the title for the current index and reposts the playing notification, but only
     * once setUpAsForeground has created its builder.
     */
    public final void updateNotification() {
        if (audioIndex > 114 || audioIndex < 1)
            audioIndex = 1;
        try {
            if (audioIndex < 115)
                notification_title = getString(R.string.sura) + " " + getResources().getStringArray(R.array.Suarnames)[audioIndex - 1];
            else
                notification_title = getResources().getStringArray(R.array.Suarnames)[audioIndex - 1];
        } catch (Exception ignored) {
        }

        if (notificationBuilder != null) {
            notificationBuilder.setContentText(notification_title);
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers inside this process get it. Every
     * message carries service_type and currentFile; code 0 adds playing true, code 1 adds playing
     * false with duration and position in seconds, code 2 adds duration and position, and other
     * codes carry only the two common extras.
     */
    public final void sendMessageToActivity(int service_type) {
        Intent intent = new Intent("from_service_to_activity_offline");
        intent.putExtra("service_type", service_type);
        intent.putExtra("currentFile", audioIndex);
        if (service_type == 0) {

            intent.putExtra("playing", true);
        } else if (service_type == 1) {
            try {
                // With no player the call throws and is ignored, so the last known position is
                // sent.
                mCurrentPosition = (mediaPlayer.getCurrentPosition() / 1000);
            } catch (Exception exc) {

            }
            intent.putExtra("playing", false);
            intent.putExtra("mediaDuration", mediaDuration);
            intent.putExtra("mediaPosition", mCurrentPosition);
        } else if (service_type == 2) {

            intent.putExtra("mediaDuration", mediaDuration);
            intent.putExtra("mediaPosition", mCurrentPosition);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Only MODE_IN_CALL counts as a call; other audio modes let playback start.
     */
    public final boolean isCallActive(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return manager.getMode() == AudioManager.MODE_IN_CALL;
    }

    /**
     * Decodes the launcher icon once; any failure, including running out of memory, leaves the
     * field null and the notifications are built without a large icon.
     */
    public final void prepare_notification_icon() {
        if (mNotificationIcon == null) {
            try {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                mNotificationIcon = Bitmap.createScaledBitmap(icon, icon.getWidth(), icon.getHeight(), true);
            } catch (Exception | OutOfMemoryError ignored) {

            }

        }
    }

    /**
     * A released or errored player can throw from isPlaying; that is reported as not playing, as
     * is a null player.
     */
    public final boolean isPlaying() {
        try {
            return (mediaPlayer != null) && mediaPlayer.isPlaying();
        } catch (Exception ignored) {

        }
        return false;
    }

    public final void load_shared_pref() {
        Shuffle = preferences.getBoolean("Shuffle", true);
        repeat = preferences.getBoolean("repeat", false);
        loop = preferences.getBoolean("loop", false);

        // The saved position is loaded whatever track it belongs to; handleIncomingActions zeroes
        // it when a different track is requested.
        resumePosition = preferences.getInt("saved_media_position", 0);
    }

    /**
     * Both keys are written in one edit so the index and position stay paired; apply writes to
     * disk in the background.
     */
    public final void save_media_position(int audioIndex, int mediaPosition) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("saved_audio_index", audioIndex);
        editor.putInt("saved_media_position", mediaPosition);
        editor.apply();
    }

    /**
     * Posts the self-rescheduling one-second ticker on the handler, after dropping any ticker
     * already queued, so only one runs.
     */
    public final void check_handler() {

        // Created on the calling thread's looper; the callers shown run on the main thread.
        if (handler == null) {
            handler = new Handler();

        }
        // Clears any queued ticker first, so repeated calls never leave two tickers running.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    if (App.isActivityVisible()) {
                        if (isPlaying()) {
                            // For example, a player at 65400 ms reports 65 seconds.
                            mCurrentPosition = mediaPlayer.getCurrentPosition() / 1000;
                            sendMessageToActivity(2);
                        }
                    }
                }
                // The ticker reschedules itself even when paused or hidden; only remove_handler
                // ends it.
                handler.postDelayed(this, 1000);
            }
        });
    }


    /**
     * Builds the playing notification once and reuses it. Its actions are previous (3), pause (1),
     * next (2) and stop (4), and the compact view shows the first three. The title is refreshed on
     * every call, and startForeground makes the service foreground with the shared id. It uses the
     * same channel id that setupNotificationChannel creates.
     */
    public final void setUpAsForeground() {
        Context context = getApplicationContext();
        if (audioIndex > 114 || audioIndex < 1)
            audioIndex = 1;
        try {
            // get Suraname
            if (audioIndex < 115) {
                if (audioIndex < 115)
                    notification_title = getString(R.string.sura) + " " +
                            getResources().getStringArray(R.array.Suarnames)[audioIndex - 1];
                else
                    notification_title = getResources().getStringArray(R.array.Suarnames)[audioIndex - 1];
            }
        } catch (Exception ignored) {

        }
        PendingIntent stopIntent = playbackAction(1);
        // Tapping or dismissing the notification opens the player screen.
        PendingIntent pendingIntent = getNotificationPendingIntent();
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(context, "com.allevia.quran")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setOngoing(true) // Make this notification ongoing so it can't be dismissed by the user
                    .setContentTitle(getString(R.string.app_name))
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(pendingIntent)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .addAction(R.drawable.ic_skip_previous_black_18dp, "", playbackAction(3))
                    .addAction(R.drawable.ic_pause_black_18dp, "", stopIntent)
                    .addAction(R.drawable.ic_skip_next_black_18dp, "", playbackAction(2))
                    .addAction(R.drawable.ic_stop_black_18dp, "", playbackAction(4))
                    .setShowWhen(false).setWhen(0)
                    .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                            .setShowActionsInCompactView(0, 1, 2)
                            .setMediaSession(mediaSession.getSessionToken()));
        }

        if (mNotificationIcon != null)
            notificationBuilder.setLargeIcon(mNotificationIcon);

        notificationBuilder.setTicker(this.getString(R.string.app_name));
        notificationBuilder.setContentText(notification_title);

        // The session must already exist, because the MediaStyle above reads its token.
        startForeground(NOTIFICATION_ID, notificationBuilder.build());
        isSetupAsForeground = true;
    }

    /**
     * Reposting under the shared id swaps the playing layout for the paused one without leaving
     * the foreground state.
     */
    public final void pauseNotification() {
        NotificationCompat.Builder notificationBuilder = getPausedNotificationBuilder();
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * The paused layout has only play (0) and stop (4), and the compact view shows both. Unlike
     * updateNotification, the index is not pulled back into range here, so an out-of-range index
     * keeps the previous title through the ignored exception.
     */
    public final NotificationCompat.Builder getPausedNotificationBuilder() {
        Context context = getApplicationContext();
        try {
            // get Suraname
            if (audioIndex < 115) {
                if (audioIndex < 115)
                    notification_title = getString(R.string.sura) + " " +
                            getResources().getStringArray(R.array.Suarnames)[audioIndex - 1];
                else
                    notification_title = getResources().getStringArray(R.array.Suarnames)[audioIndex - 1];
            }
        } catch (Exception ignored) {

        }
        PendingIntent pendingIntent = getNotificationPendingIntent();

        PendingIntent playIntent = playbackAction(0);

        if (pausedNotificationBuilder == null) {
            pausedNotificationBuilder = new NotificationCompat.Builder(context, "com.allevia.quran")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setOngoing(true) // Make this notification ongoing so it can't be dismissed by the user
                    .setContentTitle(getString(R.string.app_name))
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(pendingIntent)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .addAction(android.R.drawable.ic_media_play, "", playIntent)
                    .addAction(R.drawable.ic_stop_black_18dp, "", playbackAction(4))
                    .setShowWhen(false).setWhen(0)
                    .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                            .setShowActionsInCompactView(0, 1)
                            .setMediaSession(mediaSession.getSessionToken()));
        }

        if (mNotificationIcon != null)
            pausedNotificationBuilder.setLargeIcon(mNotificationIcon);
        pausedNotificationBuilder.setContentText(notification_title);

        return pausedNotificationBuilder;
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every call return the same PendingIntent for
     * the player screen.
     */
    public final PendingIntent getNotificationPendingIntent() {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, QuranPlayerActivity.class);
        return PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }

    /**
     * Low importance and a null sound keep the frequent notification updates silent. Creating a
     * channel whose id already exists does not change its importance or sound, so repeating the
     * call keeps the user's channel settings.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final void setupNotificationChannel() {
        CharSequence name = getString(R.string.app_name);
        NotificationChannel chan = new NotificationChannel("com.allevia.quran",
                name, NotificationManager.IMPORTANCE_LOW);
        chan.setSound(null, null);
        // The channel is looked up by the app name but created with the id "com.allevia.quran".
        // createNotificationChannel is called again whenever the app name is not a channel id.
        if (notificationManager.getNotificationChannel(name.toString()) == null) {
            notificationManager.createNotificationChannel(chan);
        }
    }

    /**
     * True only when every expansion file listed in Config.xAPKS exists with its expected size;
     * false tells the helper not to delete a file whose size differs. An empty list gives true.
     */
    public final boolean expansionFilesDelivered() {
        for (XFile xf : Config.xAPKS) {
            String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain, xf.mFileVersion);
            if (!Helpers.doesFileExist(this, fileName, xf.mFileSize, false)) {
                return false;
            }
        }
        return true;
    }

    public final boolean validate_apk() {
        // A 256 KiB buffer shared by every entry; an entry of 600 KiB is read as 256, 256 and 88
        // KiB.
        byte[] mBuffer = new byte[1024 * 256];
        try {
            for (XFile xf : Config.xAPKS) {
                String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain, xf.mFileVersion);
                // A missing or wrongly sized file fails the whole check before any entry is read.
                boolean fileIsOkay = Helpers.doesFileExist(this, fileName,
                        xf.mFileSize, false);
                if (!fileIsOkay) {
                    return false;
                }
                fileName = Helpers.generateSaveFileName(this, fileName);

                // Opens the file by its full save path, built on the line above.
                ZipResourceFile zrf = new ZipResourceFile(fileName);
                // verify the CRC32 of every entry
                ZipResourceFile.ZipEntryRO[] entries = zrf.getAllEntries();
                //First calculate the total compressed length
                long totalCompressedLength = 0;
                for (ZipResourceFile.ZipEntryRO entry : entries) {
                    totalCompressedLength += entry.mCompressedLength;
                }
                // An exponential average of bytes per millisecond: each new sample has weight
                // 0.005, so an average of 100 and a sample of 300 give 101.
                float averageVerifySpeed = 0;
                for (ZipResourceFile.ZipEntryRO entry : entries) {
                    // Entries whose stored CRC is -1 are not checked.
                    if (-1 != entry.mCRC32) {
                        long length = entry.mUncompressedLength;
                        CRC32 crc = new CRC32();
                        DataInputStream dis = null;
                        try {
                            dis =
                                    new DataInputStream(zrf.getInputStream(entry.mFileName));

                            long timeCheckStart = SystemClock.uptimeMillis();
                            while (length > 0) {
                                int seek =
                                        (int) (length > mBuffer.length ? mBuffer.length : length);
                                // readFully throws an EOFException, an IOException, when the entry
                                // ends before its declared length, and that makes the whole check
                                // return false.
                                dis.readFully(mBuffer, 0, seek);
                                crc.update(mBuffer, 0, seek);
                                length -= seek;
                                long timeCheckEnd = SystemClock.uptimeMillis();
                                long timePassed = timeCheckEnd - timeCheckStart;
                                if (timePassed > 0) {
                                    float currentSpeedSample = (float) seek / (float) timePassed;
                                    if (0 != averageVerifySpeed) {
                                        averageVerifySpeed =
                                                0.995f * averageVerifySpeed + 0.005f * currentSpeedSample;
                                    } else {
                                        averageVerifySpeed = currentSpeedSample;
                                    }
                                }
                                timeCheckStart = timeCheckEnd;
                            }
                            // CRC32.getValue returns the unsigned 32-bit checksum as a long, which
                            // is compared with the stored value; the first mismatch fails the
                            // check.
                            if (crc.getValue() != entry.mCRC32) {
                                return false;
                            }
                        } finally {
                            if (null != dis) {
                                dis.close();
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Any read error counts as an invalid archive.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Gives bound clients in the same process the service instance itself, with no interprocess
     * calls.
     */
    public class LocalBinder extends Binder {
        public QuranAudioService getService() {
            // Return this service so clients can call its public methods
            return QuranAudioService.this;
        }
    }

    /**
     * Registered in onCreate for the becoming-noisy broadcast, for example when headphones are
     * unplugged; it pauses and then sends code 4 even when nothing was playing.
     */
    public class NoisyAudioStreamReceiver_offline extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                pauseMedia();
                sendMessageToActivity(4);
            }
        }
    }

    /**
     * Reports the position only while playing, otherwise 0, at speed 1.0. The advertised actions
     * include rewind and fast forward, which the session callback leaves to the base class.
     */
    public final void setState(int playbackState) {
        long position = 0;
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            position = mediaPlayer.getCurrentPosition();
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        stateBuilder.setState(playbackState, position, 1.0f);
        stateBuilder.setActions(PlaybackStateCompat.ACTION_STOP
                | PlaybackStateCompat.ACTION_PAUSE
                | PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_REWIND
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                | PlaybackStateCompat.ACTION_FAST_FORWARD);
        mediaSession.setPlaybackState(stateBuilder.build());
    }
}
