/*
 * Plays a list of audio entries in the background through one MediaPlayer, and keeps a media
 * session, an ongoing notification and local broadcasts to the screen in step with it. Requests
 * arrive in three ways: as start intents sorted in handleIncomingActions, as media session
 * callbacks and key events, and as notification actions sent back as start intents. Many of them
 * end in resumeMedia, pauseMedia or a skip method. playSong sets a data source and calls
 * prepareAsync, then onPrepared starts playback and seeks to resumePosition. The fields isPlaying,
 * isPreparing, resumePosition, currentSongIndex and songsList carry the state between these calls.
 */
package com.allevia.quran.listening;

import android.annotation.SuppressLint;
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.session.MediaButtonReceiver;

import com.allevia.mentajweed.R;
import com.allevia.quran.App;
import com.allevia.quran.SongsManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * createMediaPlayerIfNeeded registers the service as the player's prepared, completion, error and
 * seek-complete listener. requestAudioFocus registers it as the audio focus listener. Those player
 * events and focus changes therefore arrive in the methods below.
 */
public class c_q_online extends Service implements
		MediaPlayer.OnCompletionListener ,
		MediaPlayer.OnPreparedListener ,
		MediaPlayer.OnErrorListener ,
		MediaPlayer.OnSeekCompleteListener ,
		MediaPlayer.OnInfoListener ,
		MediaPlayer.OnBufferingUpdateListener ,
		AudioManager.OnAudioFocusChangeListener {

	/**
	 * Created on demand by createMediaPlayerIfNeeded and set back to null by the worker thread in
	 * safeReleaseMediaPlayer, which is why most methods test it for null first.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * True from prepareAsync until onPrepared runs, and reset_media_player clears it. While it is
	 * set, the skip methods drop the request and resumeMedia only hooks onto the pending prepare.
	 */
	private boolean isPreparing  = false ;
	/**
	 * The service's own record of playback, set and cleared beside each start, pause, stop and
	 * reset rather than read from the player; isPlaying() returns it.
	 */
	private boolean isPlaying  = false ;
	/**
	 * Set once the release thread in safeReleaseMediaPlayer has run, so setState stops asking the
	 * player for its position.
	 */
	private boolean isReleased = false;

   /**
    * Index into songsList of the entry that is playing or being prepared; playSong stores whatever
    * index it is given.
    */
   private int currentSongIndex  = 0;
    /**
     * Raw list whose entries are read as HashMap<String,String> through the keys songPath and
     * songTitle, which is why every read casts. A new request replaces it through
     * SongsManager.getPlayList, and the stored parameters rebuild it when it is found empty.
     */
    private ArrayList songsList = new ArrayList();

  /**
   * The four request parameters are kept so playSong and updateNotification can rebuild songsList
   * with the same inputs. notification_title is the text shown in both notifications and sent as
   * songTitle in every broadcast, so the wait and error texts replace the entry title there too.
   */
  String RecitesServer , Suralist = "" ,
		SDPath = "" , Web_link ,notification_title;
   /**
    * When set, a finished entry is played again instead of advancing. It is read from preferences
    * in onCreate and changed by ACTION_UPDATE_REPEAT.
    */
   boolean  repeat  = false;
	private boolean mediasession_initiated = false;

	private AudioManager audioManager;

	/**
	 * Track length in whole seconds, for the screen. Example: a duration of 95400 ms gives 95.
	 */
	private int mediaDuration ;
	/**
	 * Position in milliseconds that the next start seeks to. pauseMedia and process_seek_request
	 * set it; reset_media_player and stopMedia_and_dont_continue zero it. A zero makes resumeMedia
	 * prepare the entry again.
	 */
	private int resumePosition ;

	/**
	 * Last position in whole seconds sent to the screen, refreshed by the ticker in check_handler
	 * and by message 1.
	 */
	private int mCurrentPosition ;
	/**
	 * One id serves startForeground and every notify and cancel, so the playing, paused, wait and
	 * error notifications each replace one another.
	 */
	private static final int NOTIFICATION_ID = 781657695;
	private NotificationManager notificationManager;

	private Bitmap mNotificationIcon;

	private SharedPreferences preferences ;

	/**
	 * In onCompletion without repeat, Shuffle only decides whether to advance to the next entry.
	 * loop lets the next and previous moves wrap at the ends of the list. Both are read from
	 * default preferences in onCreate.
	 */
	boolean Shuffle=true;
	boolean loop=false;

	/**
	 * Main-thread handler for the once-a-second position ticker. remove_handler empties and nulls
	 * it, and a null handler stops the ticker from posting itself again.
	 */
	private Handler handler ;


	private SongsManager songManager;


	/**
	 * Marks a pause caused by audio focus loss, so that a later AUDIOFOCUS_GAIN resumes playback.
	 * pauseMedia and stopMedia_and_dont_continue clear it.
	 */
	boolean should_continue_playing = false;


	/**
	 * Binder for clients in the same process: getService hands back the service object itself, so
	 * they can call its public methods.
	 */
	public class LocalBinder extends Binder {
		public c_q_online getService() {
			return c_q_online.this;
		}
	}

	private final IBinder iBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return iBinder;
	}


	/**
	 * A high-performance Wi-Fi lock for streaming. onCreate and createMediaPlayerIfNeeded acquire
	 * it when not held, and relaxResources releases it.
	 */
	WifiManager.WifiLock wifiLock ;

	/**
	 * Each builder is built once and reused. The playing builder carries previous, pause, next and
	 * stop actions; the paused builder carries play and stop. Only the content text changes
	 * between updates.
	 */
	NotificationCompat.Builder notificationBuilder ;
	NotificationCompat.Builder pausedNotificationBuilder ;
	private MediaSessionCompat mediaSession;

	/**
	 * True after startForeground in setUpAsForeground_part2 and false after relaxResources drops
	 * foreground. It keeps the notification setup from running again while the service is
	 * foreground.
	 */
	private boolean isSetupAsForeground = false;
	private BroadcastReceiver noisyAudioStreamReceiver;
	
	/**
	 * The order of steps matters. The icon is decoded before the notification is built so it can
	 * become the large icon. The media session is created before setUpAsForeground_part1 reads its
	 * token. The noisy-audio receiver registered here is unregistered in onDestroy.
	 */
	@Override
	public void onCreate(){
		super.onCreate();
		
		Timber.tag("a_testing").e(" c q online onCreate()");

		prepare_notification_icon();
		noisyAudioStreamReceiver = new NoisyAudioStreamReceiver();
		this.registerReceiver(noisyAudioStreamReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		load_shared_pref();

		notificationManager =  (NotificationManager) getApplicationContext().
				getSystemService(Context.NOTIFICATION_SERVICE);

		// Create the Wifi lock (this does not acquire the lock, this just
		// creates it)
		WifiManager wifiManager = (WifiManager)  getApplicationContext().
				getSystemService(Context.WIFI_SERVICE);
		// WIFI_MODE_FULL_HIGH_PERF keeps the Wi-Fi radio at full performance while the lock is
		// held.
		wifiLock = wifiManager
				.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "QuranAudioLock");

		// acquire the WifiLock
		if (!wifiLock.isHeld())
		{wifiLock.acquire();}

		/* media session */
		if(!mediasession_initiated){
			initMediaSession();
		}

		if(!isSetupAsForeground){
			// Only builds the notification; startForeground waits for onStartCommand, where
			// setUpAsForeground_part2 posts it.
			setUpAsForeground_part1();
		}

	}




   	/**
   	 * Each start intent first makes sure the service is foreground and is then dispatched.
   	 * START_NOT_STICKY keeps the system from recreating the service after it is killed.
   	 */
   	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Timber.tag("a_testing").e(" onStartCommand ");

		if(!isSetupAsForeground){
			setUpAsForeground_part2();

		}


		// A start without an intent ends the service unless something is playing.
		if(intent == null){

			if(!isPlaying){
				stopSelf();
			}
		}else{

			handleIncomingActions(intent);

		}

		return START_NOT_STICKY;




	}



	/**
	 * Teardown releases the player, deactivates the session, drops foreground and the Wi-Fi lock,
	 * clears the notification and abandons focus. It then unregisters the receiver, stops the
	 * ticker and releases the session. Each risky step swallows its exception so the rest still
	 * runs.
	 */
	@Override
	public void onDestroy() {

		FirebaseCrashlytics.getInstance().log("C_Q_online ondestroy");

		relaxResources(true , true); // stop foreground. release mp
		removeNotification();
		removeAudioFocus();

		try{unregisterReceiver(noisyAudioStreamReceiver);}catch (Exception e) {}
		remove_handler();


		try {mediaSession.release();
		} catch (Exception e) {}

		super.onDestroy();
	}

	/**
	 * removeCallbacksAndMessages(null) removes every pending runnable, the ticker included.
	 * Nulling the field makes a tick already running stop reposting, and makes check_handler
	 * create a new handler.
	 */
	private void remove_handler() {
		Timber.tag("a_testing").e(" c q online remove_handler ");
		if (handler != null){
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}




	@Override
	public void onCompletion(MediaPlayer mp) {
		Timber.tag("a_testing").e(" c q online onCompletion media will reset mediaPlayer.reset()");
		// Cleared before reset_media_player, which calls stop only while isPlaying is set, so the
		// finished player is only reset.
		isPlaying = false;
		reset_media_player();

		// Message 14 zeroes the screen's duration and position and switches the notification text
		// to the wait string before anything new loads.
		sendMessageToActivity(14);


		// repeat takes precedence over Shuffle. With neither set, the player stays reset with
		// nothing prepared.
		if(repeat ){

			// The rule used throughout: a songPath starting with http needs a connection, and any
			// other path plays without one. When the check fails, message 13 goes out and nothing
			// is prepared.
			if(App.isConnected(this) || !((HashMap<String, String>)songsList.get(currentSongIndex)).get("songPath").startsWith("http") )
                playcurrent();
			else
				sendMessageToActivity(13); // Toast Chack internet Connection
		}else {

			// no repeat.
			if(Shuffle){
				Timber.tag("a_testing").e("C_Q_online onCompletion() shuffle will skipt to next");
				/* play next track */
				HandlerThread thread = new HandlerThread("player_thread");
				thread.start();   //------ should be enough to handle this command in a thread.
				Handler handler = new Handler(thread.getLooper());
				handler.post(this::playNextTrack);
				// The thread ends once the posted track change has run.
				thread.quitSafely();
			}
		}
	}




    /**
     * Prepares the current entry again from its start. onCompletion has already reset the player,
     * so playSong can set a fresh data source.
     */
    void playcurrent() {
		if(mediaPlayer == null){initMediaPlayer();}
		playSong(currentSongIndex);
    }



	/**
	 * Stops playback, zeroes the resume point and shows the reading-failed text. It then sends 13
	 * when the entry is http with no connection, otherwise 5. Returning true marks the error as
	 * handled, so MediaPlayer does not go on to call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		FirebaseCrashlytics.getInstance().log("C_Q_online media player onerror extra is " + extra + " what is " + what);
		Timber.tag("a_testing").e("C_Q_online media player onerror extra is " + extra + " what is " + what);

		stopMedia_and_dont_continue();

        if(App.isConnected(this) || !((HashMap<String, String>)songsList.get(currentSongIndex)).get("songPath").startsWith("http") )
			sendMessageToActivity(5); // error , check if offine, or just notify that reading failed.
        else
        	sendMessageToActivity(13); // Toast Chack internet Connection

		return true;
	}


	/**
	 * Runs when any prepareAsync finishes, either directly or through the one-shot hook in
	 * resumeMedia. It starts the ticker, starts playback and then jumps to resumePosition.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		Timber.tag("a_testing").e("c q online onPrepared");

		check_handler();


		isPreparing = false;

		mp.start();
		isPlaying = true;

		mediaDuration     = mp.getDuration()/1000;
		// Seeks only inside the track. Example: resumePosition 30000 on a 95400 ms track starts at
		// 30 s; a value of 120000 is ignored and playback begins at 0.
		if(resumePosition < mp.getDuration())
		mp.seekTo(resumePosition);

		setState(PlaybackStateCompat.STATE_PLAYING) ;
		updateNotification();
		updateMetaData();

		// Message 0 is only broadcast while the activity is visible;
		// process_update_activity_status can send it later on request.
		if(App.isActivityVisible())
		sendMessageToActivity(0);// arrow pause notification
	}



	/**
	 * Publishes the position and duration after the seek, in milliseconds, to the media session so
	 * system controls show the new point.
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Timber.tag("a_testing").e( " c q online onSeekComplete");

		if(mp != null)
		updatePlaybackState(isPlaying, mediaPlayer.getCurrentPosition() , mediaPlayer.getDuration());

	}



	/** Handle Audio Focus change events */
	@SuppressLint("SwitchIntDef")
	@Override
	public void onAudioFocusChange(int focusChange) {
		Timber.tag("a_testing").e(" c q online onAudioFocusChange : " + focusChange);
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				Timber.tag("a_testing").e(" c q online AUDIOFOCUS_GAIN ");
				Timber.tag("a_testing").e(" c q online AUDIOFOCUS_GAIN should_continue_playing " + should_continue_playing);

				FirebaseCrashlytics.getInstance().log("C_Q_online AUDIOFOCUS_GAIN");


				// resume playback
				if (mediaPlayer == null)
					initMediaPlayer();

				else if (!isCallActive(c_q_online.this) )
					if(!isPlaying() && should_continue_playing)
						resumeMedia();



				break;

			case AudioManager.AUDIOFOCUS_LOSS:
				Timber.tag("a_testing").e(" c q online AUDIOFOCUS_LOSS ");

				FirebaseCrashlytics.getInstance().log("C_Q_online AUDIOFOCUS_LOSS");
				// continues with the transient loss handling

			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				Timber.tag("a_testing").e(" c q online AUDIOFOCUS_LOSS_TRANSIENT ");

				FirebaseCrashlytics.getInstance().log("C_Q_online AUDIOFOCUS_LOSS_TRANSIENT");
				// Only a playing player is paused. pauseMedia clears should_continue_playing, so
				// the flag has to be set after it.
				if (isPlaying()) {
					pauseMedia();
					should_continue_playing = true;
				}
				break;

			// Ducking leaves playback and volume unchanged; the event is only logged.
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				Timber.tag("a_testing").e(" c q online AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ");

				FirebaseCrashlytics.getInstance().log("C_Q_online AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
				break;
		}
	}


	/**
	 * Requests long-term focus on the music stream and keeps audioManager for removeAudioFocus. It
	 * returns true only on AUDIOFOCUS_REQUEST_GRANTED; its caller resumeMedia goes on either way.
	 */
	private boolean requestAudioFocus() {
		FirebaseCrashlytics.getInstance().log("C_Q_online AUDIOFOCUS_ requested");
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}


	/**
	 * A null audioManager means focus was never requested and counts as success. A call that
	 * throws leaves the default true.
	 */
	private boolean removeAudioFocus() {
		FirebaseCrashlytics.getInstance().log("C_Q_online AUDIOFOCUS_ removed");

		boolean result = true;
		try {
		result =  audioManager == null ||
				AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
		 } catch (Exception e) {
		}
		return result;
	}



	/**
	 * Reuses an existing player but reapplies its settings each time: the partial wake lock while
	 * playing, the four listeners, the Wi-Fi lock and the music stream type. The stream type must
	 * be set before prepare, which playSong calls after this.
	 */
	private void createMediaPlayerIfNeeded() {


		Timber.tag("a_testing").e(" Create media player if needed ");

		if (mediaPlayer == null) {
			Timber.tag("a_testing").e(" Create media player if needed, media player = null ");
			mediaPlayer = new MediaPlayer();
		}



		// Make sure the media player will acquire a wake-lock while playing.
		mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);


		Timber.tag("a_testing").e(" Create media player if needed , will set listeners");


		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);

		if (!wifiLock.isHeld()) {
			wifiLock.acquire();
		}
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Creates the player if needed and prepares the current entry; onPrepared then starts it.
	 */
	private void initMediaPlayer() {

		Timber.tag("a_testing").e("c q online initMediaPlayer");

		createMediaPlayerIfNeeded();
		playSong(currentSongIndex);
	}
	

	/**
	 * Play path of the PLAY_PAUSE media key. An active call sends message 7 and plays nothing, and
	 * a playing player is left alone. A player at a position above zero counts as paused and is
	 * started where it is. In any other case it is reset and prepared again from songPath, and
	 * onPrepared takes over.
	 */
	private void playMedia() {


		Timber.tag("a_testing").e("c_q_online playMedia()");
		check_handler();

        if(mediaPlayer == null) initMediaPlayer();

		if(isCallActive(c_q_online.this)) {sendMessageToActivity(7); return;}
			   try{
						   if (isPlaying()) {
							   Timber.tag("a_testing").e(" c q online play media will return no action needed : ");
							   return;
						   }

						   if (mediaPlayer.getCurrentPosition() > 0) {
							   Timber.tag("a_testing").e(" c q online play media will resume from position : ");
							   mediaPlayer.start();
							   isPlaying = true;
							   setState(PlaybackStateCompat.STATE_PLAYING);
							   updateNotification();
							   updateMetaData();
						   } else {
							   // call prepare after new Datasource
							   new Thread(() -> {
								   try {
									   Timber.tag("a_testing").e(" c q online playmedia():  mediaPlayer.reset()");
									   reset_media_player();
									   mediaPlayer.setDataSource(((HashMap<String, String>) songsList.get(currentSongIndex)).get("songPath"));
									   mediaPlayer.prepareAsync();
									   isPreparing = true;
								   } catch (SocketTimeoutException e) {
									   sendMessageToActivity(15);
									   Timber.tag("a_testing").e("playmedia exception eTime: " + e.getMessage());
								   }catch (Exception  e1) {
									   FirebaseCrashlytics.getInstance().log("playMedia exception e1: " + e1.getMessage());
								   }
							   }).start();
						   }
			   }catch (IllegalStateException e2 ){
				   FirebaseCrashlytics.getInstance().log("playMedia exception: e2 "+e2.getMessage());
				   Timber.tag("a_testing").e("playMedia exception: e2 "+e2.getMessage());
			   }
	}


	/**
	 * Called from onError. Zeroing resumePosition makes the next resumeMedia take its branch that
	 * prepares the entry again.
	 */
	private void stopMedia_and_dont_continue() {
		Timber.tag("a_testing").e(" stopMedia_and_dont_continue()");
       // media player was released.
		if (mediaPlayer == null) return;

		try{
		if (isPlaying()) {mediaPlayer.stop();isPlaying = false;}
		}catch (Exception e) {}
		resumePosition = 0;
		remove_handler();
		should_continue_playing = false;

		setState(PlaybackStateCompat.STATE_PAUSED) ;
		updateNotification_file_reading_error();

	}


	/**
	 * Does nothing unless playing. It saves the position in milliseconds for resumeMedia and
	 * pauses. It then swaps in the paused notification, stops the ticker and publishes a paused
	 * state with that position.
	 */
	private void pauseMedia() {
		Timber.tag("a_testing").e(" pauseMedia()");

		if (isPlaying) {
			// Cleared here so a user pause is not undone by a later focus gain; the focus-loss
			// path sets it again after this call.
			should_continue_playing = false;
			resumePosition = mediaPlayer.getCurrentPosition();

			mediaPlayer.pause();
			isPlaying = false;
			Timber.tag("a_testing").e(" pauseMedia() isPlaying : " + isPlaying );

			if(App.isActivityVisible())
				sendMessageToActivity(1);

			pauseNotification();
			remove_handler();
			setState(PlaybackStateCompat.STATE_PAUSED) ;
			updatePlaybackState(isPlaying, resumePosition, mediaPlayer.getDuration());

		}
	}


	/**
	 * The main entry for play requests. It regains focus and foreground, then starts, continues a
	 * pending prepare, prepares the current entry again when nothing is prepared, or creates the
	 * player.
	 */
	private void resumeMedia() {

		Timber.tag("a_testing").e("c q online onresumeMedia");

		// Focus is requested on every resume, and the result is not checked.
		requestAudioFocus();

		// Foreground is restored when relaxResources or a first start left it off; part2 needs the
		// builder made by part1.
		if(!isSetupAsForeground){
			setUpAsForeground_part1();
			setUpAsForeground_part2();
		}

		if(mediaPlayer == null){
			initMediaPlayer();
		}else{
			if(isPreparing){
				Timber.tag("a_testing").e("c q online onresumeMedia not prepared");
				// A one-shot listener: it puts the service back as prepared listener and runs
				// onPrepared, which starts playback and updates its state and notification.
				mediaPlayer.setOnPreparedListener(mp -> {
					// resume playback
					Timber.tag("a_testing").e("c q online onresumeMedia set on prepared");
					mp.setOnPreparedListener(c_q_online.this);
					onPrepared(mp);
				});
			}else{

				// An active call or a player that is already playing leaves everything as it is.
				if(isCallActive(c_q_online.this) || isPlaying()){


				}else if(resumePosition == 0){
					// After a reset, a stop or an error nothing is prepared, so the current entry
					// is prepared from its beginning.
					reset_media_player();
					playSong(currentSongIndex);
				}else{
					Timber.tag("a_testing").e(" resume() , resumePosition is "+resumePosition);
					mediaPlayer.seekTo(resumePosition);
					mediaPlayer.start();
					isPreparing = false;
					isPlaying = true;

					mediaPlayer.setVolume(1.0f, 1.0f);
					if(App.isActivityVisible())
					sendMessageToActivity(0); // 0 --> pause notification
					check_handler();
					updateNotification();
					setState(PlaybackStateCompat.STATE_PLAYING) ;
				}

			}
		}

	}

	/**
	 * Requires setUpAsForeground_part1 to have built notificationBuilder, and posts that
	 * notification through startForeground under the shared id.
	 */
	private void setUpAsForeground_part2() {
		Timber.tag("a_testing").e(" C_Q_online setUpAsForeground_part2");
		startForeground(NOTIFICATION_ID, notificationBuilder.build());
		isSetupAsForeground = true;
	}


	/**
	 * Advances after completion. The index moves before the connectivity check, so an http entry
	 * refused while offline still becomes current. Example with 7 entries: index 3 goes to 4 with
	 * message 9. Index 6 goes to 0 with message 12 when loop is set; otherwise it stays and sends
	 * 10.
	 */
	private void playNextTrack() {

		Timber.tag("a_testing").e(" c q online playnexttrack");

		if (currentSongIndex < (songsList.size() - 1)) {
			currentSongIndex = currentSongIndex + 1;
		     if(App.isConnected(this) || !((HashMap<String, String>)songsList.get(currentSongIndex)).get("songPath").startsWith("http") )
			 {playSong(currentSongIndex);sendMessageToActivity(9);}
		else
			sendMessageToActivity(13); // Toast Chack internet Connection
		} else  {
			// play the first song
			if (loop) {
				currentSongIndex = 0;
				if(App.isConnected(this) || !((HashMap<String, String>)songsList.get(currentSongIndex)).get("songPath").startsWith("http") )
				{playSong(currentSongIndex);sendMessageToActivity(12);}
				else
					sendMessageToActivity(13); // Toast Chack internet Connection
			} else {
				// notify last track
				sendMessageToActivity(10);
			}
		}

	}

	/**
	 * Next from the user or the session; requests that arrive during a prepare are dropped.
	 * isPlaying is cleared first, so the reset on the worker thread only resets the player. The
	 * index change and playSong are then posted to the main looper, with the same wrap rules and
	 * messages as playNextTrack.
	 */
	private void skipToNext() {

		Timber.tag("a_testing").e("c q online skip to next");



		sendMessageToActivity(14);
		isPlaying=false;
		if(isPreparing){
			Timber.tag("a_testing").e(" c q online  is preparing, will return ");return;
		}

		new Thread(() -> {
			// background stuff
			reset_media_player();

			new Handler(Looper.getMainLooper()).post(() -> {

				if (currentSongIndex < (songsList.size() - 1)) {
					currentSongIndex = currentSongIndex + 1;

					if(App.isConnected(this) || !((HashMap<String, String>)songsList.get(currentSongIndex)).get("songPath").startsWith("http") )
					{playSong(currentSongIndex);sendMessageToActivity(9);}
					else
						sendMessageToActivity(13); // Toast Chack internet Connection

				} else  {
					// play the first song
					if (loop) {
						currentSongIndex = 0;
						if(App.isConnected(this) || !((HashMap<String, String>)songsList.get(currentSongIndex)).get("songPath").startsWith("http") )
						{playSong(currentSongIndex);sendMessageToActivity(12);}
						else
							sendMessageToActivity(13); // Toast Chack internet Connection
					} else {
						sendMessageToActivity(10);
						// notify that this is the last song
					}
				}
			});

		}).start();


	}
	/**
	 * Mirror of skipToNext. Example with 7 entries: index 4 goes to 3 with message 11. At index 0
	 * with loop set, it moves to 6 with message 10; without loop nothing changes and message 12 is
	 * sent.
	 */
	private void skipToPrevious() {
		Timber.tag("a_testing").e( " skipToPrevious()");

		sendMessageToActivity(14);
		isPlaying=false;
		if(isPreparing){
			return;
		}


		new Thread(() -> {
			// background stuff
			reset_media_player();

			new Handler(Looper.getMainLooper()).post(() -> {
				if (currentSongIndex > 0) {

					currentSongIndex = currentSongIndex - 1;

					if(App.isConnected(this) || !((HashMap<String, String>)songsList.get(currentSongIndex)).get("songPath").startsWith("http") )
					{playSong(currentSongIndex);sendMessageToActivity(11);}
					else
						sendMessageToActivity(13); // Toast Chack internet Connection
				} else {
					// wrap around to the last song
					if (loop) {
						currentSongIndex = songsList.size() - 1 ;
						if(App.isConnected(this) || !((HashMap<String, String>)songsList.get(currentSongIndex)).get("songPath").startsWith("http") )
						{playSong(currentSongIndex); sendMessageToActivity(10);}
						else
							sendMessageToActivity(13); // Toast Chack internet Connection
					} else {
						sendMessageToActivity(12);
						// notify that this is the first song
					}
				}
			});
		}).start();



	}

	/**
	 * Returns the player to its idle state so a new data source can be set. The lock serialises
	 * calls of this method on one player, since the skip methods call it from worker threads. It
	 * also zeroes resumePosition and clears isPreparing, but leaves isPlaying to the caller, and
	 * swallows failures.
	 */
	private void reset_media_player() {
		try{
			// to be protected by synchronized
			if(mediaPlayer != null) {
		        synchronized (mediaPlayer){
					if(isPlaying){mediaPlayer.stop();}
					mediaPlayer.reset();
					resumePosition = 0;
					isPreparing = false;
		        }
			}
		}catch (Exception e) {
		}
	}





	/**
	 * Creates the session that receives media keys and system transport controls and routes them
	 * through the callback below. On Android O and later it also creates the notification channel
	 * the builders use. mediasession_initiated keeps onCreate from running it twice.
	 */
	private void initMediaSession() {
		Timber.tag("a_testing").e(" initMediaSession()");
		mediasession_initiated = true;


		// Create a MediaSessionCompat
		ComponentName mediaButtonReceiver = new ComponentName(this, MediaButtonReceiver.class);

		mediaSession = new MediaSessionCompat(getApplicationContext(), "QuranMediaSession", mediaButtonReceiver, null);

		// Set the flags to handle media buttons and transport controls
		mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
				MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);


		// Activate the media session.
		mediaSession.setActive(true);

		// The session starts as paused at position 0 with speed 0.
		PlaybackStateCompat state = new PlaybackStateCompat.Builder()
				.setState(PlaybackStateCompat.STATE_PAUSED, 0, 0)
				.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE)
				.setActions(PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
				.setActions(PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
				.setActions(PlaybackStateCompat.ACTION_SEEK_TO)

				.build();

		mediaSession.setPlaybackState(state);
		mediaSession.setCallback(new MediaSessionCompat.Callback() {

			@Override
			public boolean onMediaButtonEvent(Intent mediaButtonEvent) {

				String intentAction = mediaButtonEvent.getAction();

				Timber.tag("a_testing").e( " mediaSession.setCallback keycode "+intentAction +"  "+intentAction );
				FirebaseCrashlytics.getInstance().log("C_Q_online init media session intentAction "+intentAction );

				if(Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {


					KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
					if (event == null) {
						return super.onMediaButtonEvent(mediaButtonEvent);

					}

					int keycode = event.getKeyCode();
					int action = event.getAction();

					// Only the first key-down of a press acts; key-ups and auto-repeats fall
					// through to the default handler.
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
								process_play_request();
								return true;
							// With no player yet, the toggle is consumed and nothing happens.
							// Otherwise it pauses, or it plays through playMedia rather than
							// resumeMedia.
							case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
								if (mediaPlayer != null) {

									if (isPlaying) {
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


				// Key-ups, repeats and keys not handled above go to the default handler.
				return super.onMediaButtonEvent(mediaButtonEvent);
			}

			// onPlay goes through resumeMedia, the same path taken by notification and intent play
			// requests.
			@Override
			public void onPlay() {
				super.onPlay();
				Timber.tag("a_testing").e("c q online mediaSession.setCallback onplay()");
				FirebaseCrashlytics.getInstance().log("C_Q_online init media session onply ");
				resumeMedia();
			}

			@Override
			public void onPause() {
				super.onPause();
				Timber.tag("a_testing").e("c q online mediaSession.setCallback onPause()");
				FirebaseCrashlytics.getInstance().log("C_Q_online init media session onPause ");
				pauseMedia();

			}

			@Override
			public void onSkipToNext() {
				super.onSkipToNext();
				Timber.tag("a_testing").e("c q online mediaSession.setCallback onskiptonext()");
				FirebaseCrashlytics.getInstance().log("C_Q_online init media session onSkipToNext ");
				skipToNext();
			}

			@Override
			public void onSkipToPrevious() {
				super.onSkipToPrevious();
				FirebaseCrashlytics.getInstance().log("C_Q_online init media session onSkipToPrevious ");
				Timber.tag("a_testing").e("c q online mediaSession.setCallback onskiptoprevious()");
				skipToPrevious();


			}

			// Stop from the session is only logged; it does not stop playback.
			@Override
			public void onStop() {
				super.onStop();
				Timber.tag("a_testing").e("c q online mediaSession.setCallback onstop()");

				FirebaseCrashlytics.getInstance().log("C_Q_online init media session onStop ");

			}

			// The session passes milliseconds as a long, and the cast to int feeds seekTo
			// directly.
			@Override
			public void onSeekTo(long seekPosition) {
				super.onSeekTo(seekPosition);

				if(mediaPlayer != null){
					mediaPlayer.seekTo((int)seekPosition);
					updatePlaybackState(isPlaying, mediaPlayer.getCurrentPosition() , mediaPlayer.getDuration());

				}
			}
		});


		// NotificationChannel exists only from API 26, where notifications need a channel to be
		// shown.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			setupNotificationChannel();
		}




	}





	/**
	 * The title is the app name and the artist is the current title text. The duration key is
	 * added only while playing, so a paused or preparing state publishes no duration.
	 */
	private void updateMetaData() {

		MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
				.putString(MediaMetadataCompat.METADATA_KEY_TITLE, getString(R.string.app_name))
				.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, notification_title)
				.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "");

		if(isPlaying)
		builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mediaPlayer.getDuration());

		mediaSession.setMetadata(builder.build());
	}


	/**
	 * Builds the PendingIntent that restarts this service with an action string handled by
	 * handleIncomingActions. The action number doubles as the request code, so the five actions
	 * stay distinct PendingIntents. An unknown number gives an intent without an action, which
	 * handleIncomingActions ignores.
	 */
	private PendingIntent playbackAction(int actionNumber) {
		Intent playbackAction = new Intent(this, c_q_online.class );
		switch (actionNumber) {
			case 0:
				// Play
				playbackAction.setAction("com.allevia.quran.ACTION_PLAY_Online");
				break;
			case 1:
				// Pause
				playbackAction.setAction("com.allevia.quran.ACTION_PAUSE");
				break;
			case 2:
				// Next track
				playbackAction.setAction("com.allevia.quran.ACTION_NEXT_Online");
				break;
			case 3:
				// Previous track
				playbackAction.setAction("com.allevia.quran.ACTION_PREVIOUS_Online");
				break;
			case 4:
				// Stop
				playbackAction.setAction("com.allevia.quran.ACTION_STOP_Online");
				break;
			default:
				break;
		}
		return PendingIntent.getService(this, actionNumber, playbackAction, PendingIntent.FLAG_IMMUTABLE);
	}


	/**
	 * Remove Notification Bar And Stop the foreground service.
	 */
	private void removeNotification() {

		NotificationManager notificationManager =
				(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID);
		// stopForeground(true) also removes the notification tied to the foreground state.
		stopForeground(true);
	}


	/**
	 * Dispatches start intents by action, compared ignoring case. Intents with no action are
	 * dropped. Unknown actions go to MediaButtonReceiver.handleIntent, which hands media-button
	 * intents to the session callback.
	 */
	private void handleIncomingActions(Intent actionIntent) {

		Timber.tag("a_testing").e("c q online handleIncomingActions " + actionIntent);
		
		if(actionIntent==null || actionIntent.getAction() == null ){
			FirebaseCrashlytics.getInstance().log("C_Q_online handle inco action null ");
			return;
		}
		String actionString = actionIntent.getAction();
		FirebaseCrashlytics.getInstance().log("C_Q_online handle inco action "+ actionString );

		if (actionString.equalsIgnoreCase("PLAY_NEW_MEDIA") ) {
			// Bottom Navigation. Surah Listen pressed
			RecitesServer	= actionIntent.getStringExtra("RecitesServer");
			Suralist 		= actionIntent.getStringExtra("Suralist");
			SDPath 			= actionIntent.getStringExtra("SDPath");
			Web_link 		= actionIntent.getStringExtra("Web_link");
			songManager = new SongsManager();
			songsList = songManager.getPlayList(this,RecitesServer,Suralist,SDPath,Web_link);

			// RecitesAYA must be a valid index into the new list, because the next line reads that
			// entry straight away.
			currentSongIndex 		= actionIntent.getIntExtra("RecitesAYA",0);
			notification_title 		= ((HashMap<String, String>) songsList.get(currentSongIndex)).get("songTitle");

			if(App.isConnected(this) || !((HashMap<String, String>)songsList.get(currentSongIndex)).get("songPath").startsWith("http") )
				process_play_request();
			else
				sendMessageToActivity(13); // Toast Chack internet Connection
		}


		 else if (actionString.equalsIgnoreCase("com.allevia.quran.ACTION_PLAY_Online")) {
			 process_play_request();

		} else if (actionString.equalsIgnoreCase("com.allevia.quran.ACTION_PAUSE")) {
			pauseMedia();

		} else if (actionString.equalsIgnoreCase("com.allevia.quran.ACTION_NEXT_Online")) {
			skipToNext();

		} else if (actionString.equalsIgnoreCase("com.allevia.quran.ACTION_PREVIOUS_Online")) {
			skipToPrevious();

		} else if (actionString.equalsIgnoreCase("com.allevia.quran.ACTION_PLAY_PAUSE_Online")) {

			// Toggle from an intent; it needs an existing player and resumes through resumeMedia.
			if (mediaPlayer != null) {
				Timber.tag("a_testing").e(" c q online ACTION_PLAY_PAUSE isplaying : "+ isPlaying );
				if (isPlaying) {
					playbackAction(1);
					pauseMedia();
				} else {
					playbackAction(0);
					resumeMedia();

				}
			}

		} else if (actionString.equalsIgnoreCase("com.allevia.quran.ACTION_UPDATE_REPEAT")) {
			repeat = actionIntent.getBooleanExtra("repeat",false);

		} else if (actionString.equalsIgnoreCase("com.allevia.quran.ACTION_SEEK")) {
			process_seek_request(actionIntent);

		} else if(actionString.equalsIgnoreCase("com.allevia.quran.ACTION_STATUS_UPDATE")){
			process_update_activity_status();
		}else if (actionString.equalsIgnoreCase("com.allevia.quran.ACTION_STOP_Online")) {
           // Only tells the screen that the player stopped (message 8); playback is not touched
           // here.
           sendMessageToActivity(8);

		} else if(actionString.equalsIgnoreCase("com.allevia.quran.ACTION_STOP_SELF_Online")){
			stopSelf();

		} else if(actionString.equalsIgnoreCase("com.allevia.quran.ACTION_WEBLINKCHANGE")) {
			// Change Server.
			// play new server with same Aya index.

			Web_link 		= actionIntent.getStringExtra("Web_link");

			// Server change: the list is rebuilt from the new parameters, but currentSongIndex is
			// kept so the same position is requested from the new source.
			RecitesServer	= actionIntent.getStringExtra("RecitesServer");
			Suralist 		= actionIntent.getStringExtra("Suralist");
			SDPath 			= actionIntent.getStringExtra("SDPath");
			Web_link 		= actionIntent.getStringExtra("Web_link");

			songManager = new SongsManager();
			songsList = songManager.getPlayList(this,RecitesServer,Suralist,SDPath,Web_link);

			process_play_request();
		} else {
			MediaButtonReceiver.handleIntent(mediaSession, actionIntent);
		}
	}


	/**
	 * Answers a status request with message 0 or 1 for the current state plus fresh metadata, and
	 * only when a player exists.
	 */
	private void process_update_activity_status() {

		if(mediaPlayer != null){
			if(!isPlaying()) {
				sendMessageToActivity(1);
			}else {
				sendMessageToActivity(0);
			}

             updateMetaData();
		}

	}

	/**
	 * seekPosition is in milliseconds. When paused, it becomes resumePosition: resumeMedia seeks
	 * there and starts, or onPrepared seeks there if a prepare is pending. When playing, the
	 * player seeks at once and onSeekComplete publishes the result. Example: 60000 while paused
	 * resumes at 60 s.
	 */
	private void process_seek_request(Intent actionIntent) {
		Timber.tag("a_testing").e(" c q online process_seek_request ");
		int seekPosition = actionIntent.getIntExtra("seekPosition",mCurrentPosition);

		if(mediaPlayer != null){
			resumePosition = seekPosition;

			if(!isPlaying()) {
				resumeMedia();
			}else {
				mediaPlayer.seekTo(seekPosition);
			}
		}



	}

	private void process_play_request() {
		Timber.tag("a_testing").e(" process_play_request()");
		resumeMedia();
	}


	/**
	 * Update the notification
	 */
	private void updateNotification() {

		// Takes the title from the current entry. If that read fails and the list is empty, it
		// rebuilds the list from the stored parameters and tries once more. Only the playing
		// builder is updated.
		Timber.tag("a_testing").e("C_Q_online updateNotification()");
		// update notification
		try {
			notification_title = ((HashMap<String, String>) songsList.get(currentSongIndex)).get("songTitle");
		} catch (Exception e) {
			if(songsList == null || songsList.size() == 0 ){
				songManager = new SongsManager();
				FirebaseCrashlytics.getInstance().log(" c_q_online RecitesServer "+ RecitesServer );
				FirebaseCrashlytics.getInstance().log(" c_q_online currentSongIndex "+ currentSongIndex );
				FirebaseCrashlytics.getInstance().log(" c_q_online SDPath "+ SDPath );
				FirebaseCrashlytics.getInstance().log(" c_q_online Web_link "+ Web_link );
				songsList = songManager.getPlayList(this,RecitesServer,Suralist,SDPath,Web_link);
				notification_title = ((HashMap<String, String>) songsList.get(currentSongIndex)).get("songTitle");
			}
		}

		if(notificationBuilder !=null ){
			notificationBuilder.setContentText(notification_title);
			notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
			}
	}
	/**
	 * Shows the reading-failed text on the playing notification. The title is overwritten, so
	 * later broadcasts carry this text until updateNotification or playSong sets an entry title
	 * again.
	 */
	private void updateNotification_file_reading_error() {
		Timber.tag("a_testing").e("C_Q_online updateNotification_file_reading_error()");
		notification_title = getString(R.string.text_reading_failed);

		if(notificationBuilder !=null ){
			notificationBuilder.setContentText(notification_title);
			notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
		}
	}

	/**
	 * Wait text, shown through message 14 while an entry is about to load.
	 */
	private void updateNotification_wait() {

		notification_title = getString(R.string.wait_alittle);

		if(notificationBuilder !=null ){
			notificationBuilder.setContentText(notification_title);
			notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
		}
	}

	/**
	 * Long-wait text, shown through message 15 after a socket timeout.
	 */
	private void updateNotification_longTime() {

		notification_title = getString(R.string.wait_too_long_time);

		if(notificationBuilder !=null ){
			notificationBuilder.setContentText(notification_title);
			notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
		}
	}


	/**
	 * @param index Index of message to activity.
	 *
	 * --> 0 : media state is : playing.
	 * --> 1 : media state is : paused.
	 *
	 * --> 2: Send media position and duration To update seekbar.
	 * --> 4: ACTION_AUDIO_BECOMING_NOISY.
	 *  -- > 5 : playback error.
	 *  -- > 7: active call.
	 *  -- > 8 : Player Stopped.
	 *  -- > 9: session Playnexttrack.
	 *  -- > 10 : end of playlist, or wrapped to its last song.
	 *   -- > 11: play previous session.
	 *   -- > 12: beginning of playlist, or wrapped to its first song.
	 *   -- > 13 internet not connected
	 *   -- > 14: i will prepare
	 *   -- > 15: the read operation takes a long time to execute
	 */

	private void sendMessageToActivity(int index) {

		Timber.tag("a_testing").e(" c q online sendMessageToActivity index "+index);
		// Sent only inside the app through LocalBroadcastManager. Every message carries
		// service_type and songTitle, and codes 0, 1, 2, 14 and 15 add the extras below.
		Intent intent = new Intent("from_service_to_activity");
		intent.putExtra("service_type", index);
        intent.putExtra("songTitle", notification_title);

        if(index == 0){ intent.putExtra("playing", true); }

		else if(index ==1){// PAUSED
			try {
				// Converted to seconds; if the player is gone, the last value is sent.
				mCurrentPosition = (mediaPlayer.getCurrentPosition() / 1000) ;
			} catch (Exception e) {
			}
			intent.putExtra("playing",false );
			intent.putExtra("mediaDuration", mediaDuration);
			intent.putExtra("mediaPosition", mCurrentPosition);

		}else if(index==2){
			intent.putExtra("mediaDuration", mediaDuration);
			intent.putExtra("mediaPosition", mCurrentPosition);
		}
		else if(index==14){
			intent.putExtra("mediaDuration", 0);
			intent.putExtra("mediaPosition", 0);
			updateNotification_wait();
		}else if(index==15){
			intent.putExtra("mediaDuration", 0);
			intent.putExtra("mediaPosition", 0);
			updateNotification_longTime();
		}

		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}



	/**
	 * Only MODE_IN_CALL counts as a call; every other audio mode lets playback go on.
	 */
	private boolean isCallActive(Context context) {

		Timber.tag("a_testing").e(" c q online isCallActive()");
		AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		Timber.tag("a_testing").e(" c q online isCallActive() MODE_IN_CALL: " + AudioManager.MODE_IN_CALL );
		return manager.getMode() == AudioManager.MODE_IN_CALL;
	}


	/**
	 * Decoded once, and scaling to the same width and height yields a copy. Any failure, including
	 * running out of memory, leaves the icon null, and the builders then skip the large icon.
	 */
	private void prepare_notification_icon() {
		Timber.tag("a_testing").e(" prepare_notification_icon ");
		if(mNotificationIcon == null){
			try{
				Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
				mNotificationIcon = Bitmap.createScaledBitmap(icon, icon.getWidth(), icon.getHeight(), true);
			}catch (Exception | OutOfMemoryError e) {
			}
		}
	}


	/**
	 * inform if the player is actually playing.
	 */

	public boolean isPlaying(){

		return isPlaying;
	}


	/**
	 * Defaults: Shuffle true, repeat false, loop false.
	 */
	private void load_shared_pref() {

		Shuffle = preferences.getBoolean("Shuffle", true);
		repeat = preferences.getBoolean("repeat", false);
		loop = preferences.getBoolean("loop", false);
	}





	/**
	 * Starts the position ticker: a runnable that, every 1000 ms while the activity is visible and
	 * playing, stores the position in seconds and sends message 2. Each call posts one more such
	 * runnable, and remove_handler cancels all of them. new Handler() binds to the calling
	 * thread's looper.
	 */
	private void check_handler() {
		Timber.tag("a_testing").e(" c q online check_handler ");

		if(handler == null){
			 handler = new Handler();
			 Timber.tag("a_testing").e(" c q online check_handler new handler");

		}

		handler.post(new Runnable() {
			@Override
			public void run() {

				if(mediaPlayer != null && App.isActivityVisible() && isPlaying ){
					mCurrentPosition = (mediaPlayer.getCurrentPosition() / 1000);

					sendMessageToActivity(2);
				}
               if(handler != null)
                handler.postDelayed(this, 1000);

			}
		});


	}



	/**
	 * First part of going foreground: builds the playing notification.
	 * It runs in onCreate(), before onStartCommand() runs the second part.
	 */
	private void setUpAsForeground_part1() {
		Timber.tag("a_testing").e(" C_Q_online setUpAsForeground_part1");

		Context context = getApplicationContext();
        PendingIntent intentPause = playbackAction(1);
        PendingIntent pendingIntent = getNotificationPendingIntent();

		// Built only once. The actions in order are previous (0), pause (1), next (2) and stop
		// (3), and the compact view shows the first three. Both the content and the delete intent
		// point at b_q_online1.
		if(notificationBuilder   == null) {
			notificationBuilder = new NotificationCompat.Builder(context, "com.allevia.quran");

			notificationBuilder
					.setSmallIcon(R.mipmap.ic_launcher)
					.setPriority(NotificationCompat.PRIORITY_DEFAULT)
					.setOngoing(true)
					.setContentTitle(getString(R.string.app_name))
					.setContentIntent(pendingIntent)
					.setDeleteIntent(pendingIntent)
					.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
					.addAction(R.drawable.ic_skip_previous_black_18dp, "", playbackAction(3))
					.addAction(R.drawable.ic_pause_black_18dp, "", intentPause)
					.addAction(R.drawable.ic_skip_next_black_18dp , "",playbackAction(2))
					.addAction(R.drawable.ic_stop_black_18dp , "",playbackAction(4))
					.setShowWhen(false)
					.setWhen(0)
					.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
							.setShowActionsInCompactView(0,1,2)
							.setMediaSession(mediaSession.getSessionToken()));
		}

		if (mNotificationIcon != null) 
		notificationBuilder.setLargeIcon(mNotificationIcon);

		notificationBuilder.setTicker(getString(R.string.app_name));
		// Refreshed on every call, so a rerun after foreground was lost shows the current title.
		notificationBuilder.setContentText(notification_title);


	}



	/** Shelve the service and update the notification */
	//This is to be done when on pause.
	private void pauseNotification() {

		// Same id, so the paused notification replaces the playing one in place.
		notificationManager.notify(NOTIFICATION_ID, getPausedNotificationBuilder().build());
	}


	private NotificationCompat.Builder getPausedNotificationBuilder() {

		Context context = getApplicationContext();


		PendingIntent pendingIntent = getNotificationPendingIntent();
		// Create pending intents for actions
		PendingIntent intentPlay = playbackAction(0);


		// Built once, with play at action 0 and stop at action 1, both shown in the compact view.
		if(pausedNotificationBuilder   == null) {
			pausedNotificationBuilder = new NotificationCompat.Builder(context, "com.allevia.quran");

			pausedNotificationBuilder

					.setSmallIcon(R.mipmap.ic_launcher)
					.setPriority(NotificationCompat.PRIORITY_DEFAULT)
					.setOngoing(true)
					.setContentTitle(getString(R.string.app_name))
					.setContentIntent(pendingIntent)
					.setDeleteIntent(pendingIntent)
					.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

					.addAction(android.R.drawable.ic_media_play, "", intentPlay)
					.addAction(R.drawable.ic_stop_black_18dp, "", playbackAction(4))
					.setShowWhen(false)
					.setWhen(0)
					.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
							.setShowActionsInCompactView(0,1)
							.setMediaSession(mediaSession.getSessionToken()));
		}

		if (mNotificationIcon != null)
			pausedNotificationBuilder.setLargeIcon(mNotificationIcon);

		pausedNotificationBuilder.setContentText(notification_title);

		return pausedNotificationBuilder;
	}


	/**
	 * Opens b_q_online1 with request code 0. A mutability flag such as FLAG_IMMUTABLE is required
	 * for PendingIntents from Android 12 on.
	 */
	private PendingIntent getNotificationPendingIntent() {
		Context context = getApplicationContext();
		Intent i=new Intent(context, b_q_online1.class);

		return PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
	}



	/**
	 * Low importance and a null sound keep the frequent notification updates silent. The channel
	 * id here has to match the one passed to both builders.
	 */
	private void setupNotificationChannel() {

		CharSequence name = getString(R.string.app_name);
		int importance = NotificationManager.IMPORTANCE_LOW; // IMPORTANCE_LOW. PRIORITY_LOW
		NotificationChannel mChannel = new NotificationChannel("com.allevia.quran", name, importance);
		mChannel.setSound(null , null);
		// This looks up the channel by the app name, while the channel is created with the id
		// "com.allevia.quran".
		if (notificationManager.getNotificationChannel(name.toString()) == null){
			notificationManager.createNotificationChannel(mChannel);
		}
	}



	/**
	 * Publishes a state with speed 1 and the play, pause, next, previous and stop actions, without
	 * the seek action that updatePlaybackState adds. The player is asked for its position only
	 * while isReleased is false, and read failures keep 0.
	 */
	private void setState(int state) {

		Timber.tag("a_testing").e( "C_Q_online setState() "+ state);
		PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();

		// In milliseconds; stays 0 unless playing.
		long position = 0; // playback position, 0 by default

		if(mediaPlayer !=null ){

			if(!isReleased)
			try {
				if(isPlaying ){
					position = mediaPlayer.getCurrentPosition();
				}
			}catch (Exception e) {
			}

		}

        stateBuilder.setState(state, position, 1);

        // Setting the actions performed when the play is active
		stateBuilder
				.setActions(PlaybackStateCompat.ACTION_PLAY
						| PlaybackStateCompat.ACTION_PAUSE
						| PlaybackStateCompat.ACTION_SKIP_TO_NEXT
						| PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
						| PlaybackStateCompat.ACTION_STOP
						);


		mediaSession.setPlaybackState(stateBuilder.build());

	}


	/**
	 * Makes songIndex current and starts an asynchronous prepare of its songPath, after which
	 * onPrepared continues. setDataSource needs an idle player, either fresh or reset. An empty
	 * list is rebuilt first. An http entry while offline sends message 13 and stops there.
	 * Failures are logged, and a socket timeout also sends message 15.
	 */
	private void playSong(int songIndex) {

		Timber.tag("a_testing").e(" c q online playSong index is : "+ songIndex );


		try {

			 currentSongIndex = songIndex;

			 FirebaseCrashlytics.getInstance().log("C_Q_online playSong() songIndex is " + songIndex);
			 FirebaseCrashlytics.getInstance().log("C_Q_online playSong() RecitesServer " + RecitesServer);
			 FirebaseCrashlytics.getInstance().log("C_Q_online playSong() Suralist " + Suralist);
			 FirebaseCrashlytics.getInstance().log("C_Q_online playSong() SDPath " + SDPath);
			 FirebaseCrashlytics.getInstance().log("C_Q_online playSong() Web_link " + Web_link);

			Timber.tag("a_testing").e("C_Q_online playSong() songIndex is " + songIndex);
			Timber.tag("a_testing").e("C_Q_online playSong() RecitesServer " + RecitesServer);
			Timber.tag("a_testing").e("C_Q_online playSong() Suralist " + Suralist);
			Timber.tag("a_testing").e("C_Q_online playSong() SDPath " + SDPath);
			Timber.tag("a_testing").e("C_Q_online songsList.get(currentSongIndex).get(\"songPath\") " +(songsList.isEmpty() ? "" : ((HashMap<String, String>)songsList.get(currentSongIndex)).get("songPath")));
			Timber.tag("a_testing").e("C_Q_online playSong() Web_link " + Web_link);




			String link = "";

			if(songsList == null || songsList.isEmpty()) {
				 FirebaseCrashlytics.getInstance().log("C_Q_online playSong() songsLis null or 0 size");
				songManager = new SongsManager();
				songsList = songManager.getPlayList(this, RecitesServer, Suralist, SDPath, Web_link);
				FirebaseCrashlytics.getInstance().log("C_Q_online playSong() songsLis after initialize");
				if(songsList != null && songsList.size()!=0)
				 link = ((HashMap<String, String>)songsList.get(songIndex)).get("songPath") ;
			}

            if(!App.isConnected(this))
             if(((HashMap<String, String>)songsList.get(currentSongIndex)).get("songPath").startsWith("http") ){
				 sendMessageToActivity(13); // Toast Chack internet Connection
				 return;
			}

			 try{
                 FirebaseCrashlytics.getInstance().log("C_Q_online playSong() data source is: " + ((HashMap<String, String>)songsList.get(currentSongIndex)).get("songPath") );
				 if (mediaPlayer == null) {createMediaPlayerIfNeeded();}
				 mediaPlayer.setDataSource(((HashMap<String, String>)songsList.get(currentSongIndex)).get("songPath"));
             }catch (Exception e  ){

                 Timber.tag("a_testing").e("Exception error setDataSource "+e.getMessage());

                 FirebaseCrashlytics.getInstance().log("C_Q_online playSong() link exception is: " + e.getMessage() );
				 if (mediaPlayer == null) {createMediaPlayerIfNeeded();}
                 mediaPlayer.setDataSource(link);
             }

			 FirebaseCrashlytics.getInstance().log("C_Q_online playSong() before prepare songIndex is " + songIndex);
			 FirebaseCrashlytics.getInstance().log("C_Q_online playSong() before prepare RecitesServer " + RecitesServer);
			 FirebaseCrashlytics.getInstance().log("C_Q_online playSong() before prepare Suralist " + Suralist);
			 FirebaseCrashlytics.getInstance().log("C_Q_online playSong() before prepare SDPath " + SDPath);
			 FirebaseCrashlytics.getInstance().log("C_Q_online playSong() before prepare Web_link " + Web_link);

			 if (mediaPlayer == null) {
				 createMediaPlayerIfNeeded();
				 mediaPlayer.setDataSource(((HashMap<String, String>)songsList.get(currentSongIndex)).get("songPath"));
			 }
			 mediaPlayer.prepareAsync();
			 // Marked as preparing right after prepareAsync, so skip requests are held off until
			 // onPrepared runs.
			 isPreparing = true;
			 notification_title = ((HashMap<String, String>) songsList.get(currentSongIndex)).get("songTitle") ;
		} catch (IllegalArgumentException | IndexOutOfBoundsException e1) {
			// An index error means the list was still empty after its rebuild: nothing to play.
			e1.printStackTrace();
			FirebaseCrashlytics.getInstance().log("playsong exception e1: " + e1.getMessage());
			Timber.tag("a_testing").e( "playsong exception e1: " + e1.getMessage());
		 }
		catch (IllegalStateException s2) {
		   s2.printStackTrace();
		   FirebaseCrashlytics.getInstance().log("playMedia exception e2: " + s2.getMessage());
		   Timber.tag("a_testing").e( "playsong exception s2: " + s2.getMessage());
		 }
		catch (SocketTimeoutException Etime) {
			sendMessageToActivity(15);
			Timber.tag("a_testing").e( "playsong exception eTime: " + Etime.getMessage());
			}
		catch (IOException e3) {
		   e3.printStackTrace();
		   FirebaseCrashlytics.getInstance().log("playMedia exception: " + e3.getMessage());
		   Timber.tag("a_testing").e( "playsong exception e3: " + e3.getMessage());
		 }
	}




	/**
	 * The purpose of this method is to :
	 * 1 - stop the foreground without stoping the service.
	 * 2 - to relax the resource : Mp, media session, Wifi lock.
	 *
	 * @param stopMP release the media player and deactivate the media session
	 * @param stop_foreground stop the foreground state
	 */
	private void relaxResources(boolean stopMP,boolean stop_foreground) {

		Timber.tag("a_testing").e(" c q online relaxResources release mp is:  " + stopMP + " stop foreground is: "+ stop_foreground);

		if(stop_foreground){stopForeground(true);isSetupAsForeground = false;}

		if(stopMP && mediaPlayer != null){
				 safeReleaseMediaPlayer();

				try {mediaSession.setActive(false);
				} catch (Exception e) {
				}
		}

		// The Wi-Fi lock is released whatever the flags.
		try {
				if (wifiLock != null && wifiLock.isHeld()) {wifiLock.release();}
		} catch (Exception e) {
			}
	}



	/**
	 * Detaches the prepared, completion, error and info listeners, then releases the player on a
	 * new thread. That thread afterwards sets mediaPlayer to null and isReleased to true; until it
	 * runs, the field still points at the player.
	 */
	private void safeReleaseMediaPlayer() {

		Timber.tag("a_testing").e("safeReleaseMediaPlayer ");

		if(mediaPlayer == null)return;

		try {mediaPlayer.setOnPreparedListener(null);}catch (Exception exception){}

		try {mediaPlayer.setOnCompletionListener(null);}catch (Exception exception){}

		try {mediaPlayer.setOnErrorListener(null);}catch (Exception exception){}

		try {mediaPlayer.setOnInfoListener(null);}catch (Exception exception){}


		new Thread(() -> {
			try {mediaPlayer.release();}catch (Exception e) {}
                    mediaPlayer = null;
					isReleased=true;
		}).start();

	 }






	/**
	 * Public, so bound clients can publish a state too. Only isplaying and position, in
	 * milliseconds, reach the state, with speed 1 and an action set that includes ACTION_SEEK_TO.
	 */
	public void updatePlaybackState(boolean isplaying,long position , long duration) {
		Timber.tag("a_testing").e(" c q online updatePlaybackState " );
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();

		stateBuilder
				.setActions(PlaybackStateCompat.ACTION_PLAY
						| PlaybackStateCompat.ACTION_PAUSE
						| PlaybackStateCompat.ACTION_SKIP_TO_NEXT
						| PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
						| PlaybackStateCompat.ACTION_STOP
						| PlaybackStateCompat.ACTION_SEEK_TO
				);


		stateBuilder.setState(isplaying ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED, position, 1);



		// Update the playback state with the appropriate state
		mediaSession.setPlaybackState(stateBuilder.build());

	}



	/**
	 * ACTION_AUDIO_BECOMING_NOISY is sent when audio is about to move from headphones to the
	 * speaker; playback then pauses and the screen gets message 4.
	 */
	private class NoisyAudioStreamReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                pauseMedia();
                sendMessageToActivity(4);
			}
		}

	}

	/**
	 * Empty; createMediaPlayerIfNeeded sets no buffering listener on the player.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}



    /**
     * Returning false reports info events as not handled.
     */
    @Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {


		return false;
	}

}
