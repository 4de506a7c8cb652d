/*
 * Shows a help screen that lets the user check the app's expansion (OBB) sound files, verify them,
 * test playback, or delete them and restart the app. The locale is applied before the layout is
 * inflated. The check button leads to checkApkFile, which finds the files by name and size and
 * then runs validateXAPKZipFiles on a background task. That task's result reveals either the test
 * button or the download button. Playback goes through one shared MediaPlayer: prepareAsync calls
 * back into onPrepared, which starts play. onDestroy sets mCancelValidation so a running
 * verification loop returns early.
 */
package com.allevia.quran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.allevia.mentajweed.R;
import com.allevia.quran.common.PreferenceUtil;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Acts as its own MediaPlayer listener for prepared, completion and error events. It also handles
 * clicks on the welcome text view; the three buttons use their own anonymous listeners.
 */
public class Help extends Activity
        implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        View.OnClickListener {

    public TextView help_version_title, welcomeTV, check_apk_file;
    public ScrollView scrollView;
    public Button check_sound_files, test_sound_files_btn, download_sound_files_btn;
    public TextView validate_apk_file;
    public TextView pressToValidateTxt;
    public TextView test_sound_files_TXT;
    /**
     * Shared player for the sound test. test_sound replaces it with a new instance each time, and
     * onDestroy releases it. It is not set back to null after release, which is why isPlaying
     * guards with a catch.
     */
    public MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that the chosen language and layout direction are already
        // in the resources when the layout is inflated.
        refreshLocale(this, true);
        super.onCreate(savedInstanceState);
        try {
            // Android 8.0 can throw when some activities request a fixed orientation, so that one
            // release leaves it unspecified. Any exception from the call is swallowed, so the
            // screen still opens.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ignored) {
        }
        setContentView(R.layout.help_layout);
        initViews();
        check_sound_files.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the prompt and every action button before the check starts, so a result
                // can reveal just the one button that fits it.
                check_sound_files.setVisibility(View.GONE);
                pressToValidateTxt.setVisibility(View.GONE);
                test_sound_files_TXT.setVisibility(View.GONE);
                test_sound_files_btn.setVisibility(View.GONE);
                download_sound_files_btn.setVisibility(View.GONE);
                checkApkFile();
            }
        });
        download_sound_files_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the cache directory first, then deletes the OBB file and restarts the
                // app, which quits this process.
                deleteCache(getApplicationContext());
                remove_file();
            }
        });
        test_sound_files_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One button toggles the test: idle starts a new test and labels it as testing,
                // while playing stops it.
                if (!isPlaying()) {
                    test_sound_files_btn.setText(getString(R.string.sound_is_being_tested));
                    try {
                        test_sound();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    stopMedia();
                }
            }
        });
    }

    /**
     * Deletes the main expansion file and restarts the app if it is gone. If it is still present
     * after every attempt, an error text is shown and the app keeps running.
     */
    public final void remove_file() {
        File obbFile;
        // Path of the main OBB with version 3, e.g. "<obbDir>/main.3.<package>.obb". It must match
        // the version used by test_sound.
        obbFile = new File(getObbDir() + "/" +
                "main" + "." + 3 + "." + getApplicationContext().getPackageName() + ".obb");
        obbFile.delete();
        if (obbFile.exists()) {// It should had already been deleted, But if it wasn't
            try {//Try to Force it to delete
                // Deletes through the canonical path in case the plain path resolves differently,
                // for example through a symbolic link.
                File fileToDelete = obbFile.getCanonicalFile();
                fileToDelete.delete();
            } catch (IOException e) {
                if (obbFile.exists())
                    getApplicationContext().deleteFile(obbFile.getName());
            }
            if (obbFile.exists())
                getApplicationContext().deleteFile(obbFile.getName());
            // The app restarts once any attempt has removed the file.
            if (obbFile.exists())
                validate_apk_file.setText(R.string.cannot_remove_sound_files);
            else restart_app();
        } else restart_app();
    }

    /**
     * Starts the launcher activity in a fresh task and then ends the process with status 0. The
     * relaunched app therefore starts with no state left in memory from this run.
     */
    public final void restart_app() {
        Intent mStartActivity = Intent.makeRestartActivityTask
                (this.getPackageManager().getLaunchIntentForPackage
                        (getApplicationContext().getPackageName()).getComponent());
        startActivity(mStartActivity);
        Runtime.getRuntime().exit(0);
    }


    /**
     * Does nothing when there is no player or it is not playing, so the label only changes when a
     * stop actually happens.
     */
    public final void stopMedia() {
        if (mediaPlayer == null) return;
        if (isPlaying()) {
            mediaPlayer.stop();
            test_sound_files_btn.setText(getString(R.string.sound_test_stopped));
        }
    }

    /**
     * A missing or wrongly sized file goes straight to the download option and skips verification.
     * Posting the scroll waits until the newly shown text has been laid out, so scrolling to the
     * bottom reaches it.
     */
    public final void checkApkFile() {
        if (expansionFilesDelivered()) {
            check_apk_file.setText(R.string.sound_files_found);
            validateApkFile();
        } else {
            check_apk_file.setText(R.string.sound_files_Not_found);
            download_sound_files_btn.setVisibility(View.VISIBLE);
        }
        check_apk_file.setVisibility(View.VISIBLE);

        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    public final void validateApkFile() {
        validateXAPKZipFiles();
    }

    /**
     * Binds the views and shows the installed app's version name after " V" in the title. A failed
     * package lookup is ignored, which leaves the title unchanged.
     */
    public final void initViews() {
        welcomeTV = findViewById(R.id.welcomeTV);
        welcomeTV.setOnClickListener(this);
        check_apk_file = findViewById(R.id.help_check_sound_files);
        test_sound_files_btn = findViewById(R.id.test_sound_files);
        download_sound_files_btn = findViewById(R.id.download_sound_files);
        validate_apk_file = findViewById(R.id.help_validate_sound_files);
        pressToValidateTxt = findViewById(R.id.pressToValidateTxt);
        test_sound_files_TXT = findViewById(R.id.help_test_sound_files);
        check_sound_files = findViewById(R.id.check_sound_files);
        scrollView = findViewById(R.id.scrollView);
        try {
            help_version_title = findViewById(R.id.help_version_title);

            PackageInfo packageInfo;
            packageInfo = getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0);

            help_version_title.setText(" V" + packageInfo.versionName);
        } catch (Exception e) {
        }
    }

    /**
     * True only if every configured expansion file exists with its expected size. An empty
     * configuration gives true.
     */
    public final boolean expansionFilesDelivered() {
        for (XFile file : Config.xAPKS) {
            String fileName = Helpers.getExpansionAPKFileName(
                    this, file.mIsMain, file.mFileVersion);

            if (!Helpers.doesFileExist(this, fileName, file.mFileSize, false))
                return false;
        }
        return true;
    }

    public final void validateXAPKZipFiles() {
        // Verifies every expansion zip by recomputing each entry's CRC32 off the UI thread.
        // onPreExecute and onPostExecute update the views on the UI thread.
        AsyncTask<Object, DownloadProgressInfo, Boolean> validationTask = new AsyncTask<Object, DownloadProgressInfo, Boolean>() {
            @Override
            public void onPreExecute() {
                validate_apk_file.setVisibility(View.VISIBLE);
                validate_apk_file.setText(R.string.text_verifying_sound_files);
                super.onPreExecute();
            }

            @Override
            public Boolean doInBackground(Object... params) {
                // For each configured file, the name and size are checked again before the zip is
                // opened. generateSaveFileName turns the bare name into its full path in storage.
                for (XFile xf : Config.xAPKS) {
                    String fileName = Helpers.getExpansionAPKFileName(
                            Help.this, xf.mIsMain, xf.mFileVersion);
                    if (!Helpers.doesFileExist(Help.this, fileName, xf.mFileSize, false))
                        return false;
                    fileName = Helpers.generateSaveFileName(Help.this, fileName);
                    ZipResourceFile zrf;
                    // Read buffer of 256 KiB, reused for every entry of this file.
                    byte[] buf = new byte[1024 * 256];
                    try {
                        zrf = new ZipResourceFile(fileName);
                        ZipResourceFile.ZipEntryRO[] entries = zrf.getAllEntries();
                        /**
                         * First calculate the total compressed length
                         */
                        long totalCompressedLength = 0;
                        for (ZipResourceFile.ZipEntryRO entry : entries) {
                            totalCompressedLength += entry.mCompressedLength;
                        }
                        float averageVerifySpeed = 0;
                        for (ZipResourceFile.ZipEntryRO entry : entries) {
                            // Entries whose stored CRC is -1 are skipped. A mismatch on any other
                            // entry fails the whole run.
                            if (-1 != entry.mCRC32) {
                                long length = entry.mUncompressedLength;
                                CRC32 crc = new CRC32();
                                DataInputStream dis = null;
                                try {
                                    dis = new DataInputStream(
                                            zrf.getInputStream(entry.mFileName));

                                    long startTime = SystemClock.uptimeMillis();

                                    while (length > 0) {
                                        // Reads at most one buffer at a time. For example, 600000
                                        // bytes are read as 262144, then 262144, then 75712, and
                                        // the loop ends when length reaches 0.
                                        int seek = (int) (length > buf.length ? buf.length
                                                : length);
                                        dis.readFully(buf, 0, seek);
                                        crc.update(buf, 0, seek);
                                        length -= seek;

                                        long currentTime = SystemClock.uptimeMillis();
                                        long timePassed = currentTime - startTime;
                                        if (timePassed > 0) {
                                            // Speed is bytes per millisecond for this chunk. It is
                                            // smoothed as 0.995·old + 0.005·sample, so an average
                                            // of 100 and a sample of 200 give 100.5. The first
                                            // sample is taken as it is.
                                            float currentSpeedSample = (float) seek
                                                    / (float) timePassed;
                                            if (0 != averageVerifySpeed) {
                                                averageVerifySpeed = 0.995f * averageVerifySpeed
                                                        + 0.005f * currentSpeedSample;
                                            } else {
                                                averageVerifySpeed = currentSpeedSample;
                                            }
                                        }
                                        startTime = currentTime;
                                        // Set from onDestroy: the loop stops at the next chunk and
                                        // reports true instead of reading the rest.
                                        if (mCancelValidation) return true;
                                    }
                                    if (crc.getValue() != entry.mCRC32) {
                                        return false;
                                    }
                                } finally {
                                    // Each entry's stream is closed even when a read fails or the
                                    // CRC differs.
                                    if (null != dis) {
                                        dis.close();
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void onProgressUpdate(DownloadProgressInfo... values) {
                super.onProgressUpdate(values);
            }

            @Override
            public void onPostExecute(Boolean result) {
                // A passed check offers the sound test, and a failed one offers deleting and
                // downloading again. Either way the view then scrolls to the new text.
                if (result) {
                    validate_apk_file.setText(R.string.sound_files_ok);
                    test_sound_files_btn.setVisibility(View.VISIBLE);
                } else {
                    validate_apk_file.setText(R.string.text_validation_failed);
                    download_sound_files_btn.setVisibility(View.VISIBLE);

                }
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
                super.onPostExecute(result);
            }
        };
        validationTask.execute(new Object());
    }

    /**
     * Loads "001.mp3" from the expansion files with main version 3 and patch version 1 and
     * prepares it asynchronously. Playback starts in onPrepared. The partial wake lock keeps the
     * CPU running while audio plays.
     */
    public final void test_sound() throws IOException {
        // The player of an earlier test is released before a new one is made.
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        /**
         * try to play from inside the file
         */
        AssetFileDescriptor assetFileDescriptor = APKExpansionSupport.
                getAPKExpansionZipFile(
                        Help.this, 3, 1)
                .getAssetFileDescriptor(
                        getfileName(1)
                );

        // A null descriptor means the entry could not be served from the combined expansion zip.
        // The code then opens the main OBB directly at the same path that remove_file deletes.
        if (assetFileDescriptor != null) {
            mediaPlayer.setDataSource(
                    assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());

            // The descriptor is closed once the player has been given its offset and length.
            assetFileDescriptor.close();
            mediaPlayer.prepareAsync();
        } else {
            try {
                Context context = getApplicationContext();
                String destPath = context.getObbDir()
                        + "/" + "main" + "." + 3 + "." + context.getPackageName() + ".obb";
                ZipResourceFile resourceFile = new ZipResourceFile(destPath);
                AssetFileDescriptor assetFile = resourceFile.getAssetFileDescriptor(getfileName(1));
                mediaPlayer.setDataSource(
                        assetFile.getFileDescriptor(),
                        assetFile.getStartOffset(),
                        assetFile.getLength());

                assetFile.close();
                mediaPlayer.prepareAsync();
            } catch (Exception ign) {
                test_sound_files_btn.setText(getString(R.string.sound_test_error));
            }
        }
    }


    public boolean mCancelValidation;

    @Override
    public void onDestroy() {
        // Setting the flag first makes a running verification return at its next chunk. The player
        // is then stopped and released so that it does not outlive the activity.
        mCancelValidation = true;
        if (isPlaying()) stopMedia();
        if (mediaPlayer != null)
            mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Pads the number to three digits: 1 gives "001.mp3", 42 gives "042.mp3", 114 gives "114.mp3".
     * Numbers of 1000 and above are not padded or cut.
     */
    public final String getfileName(int sura) {
        String fileName;
        if (sura < 10) fileName = "00" + sura + ".mp3";
        else if (sura >= 10 && sura < 100) fileName = "0" + sura + ".mp3";
        else fileName = sura + ".mp3";
        return fileName;
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        playMedia();
    }

    public final void playMedia() {
        // While a phone call is in progress the prepared audio is not started, and the button
        // keeps its testing label.
        if (isCallActive(this)) return;
        if (!isPlaying()) {
            mediaPlayer.start();
        }
    }

    public final boolean isCallActive(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return manager.getMode() == AudioManager.MODE_IN_CALL;
    }

    /**
     * Returns false when there is no player, and also when the query throws, for example on a
     * player that was already released.
     */
    public final boolean isPlaying() {
        boolean mediaIsPlaying;
        try {
            if (mediaPlayer != null)
                mediaIsPlaying = mediaPlayer.isPlaying();
            else return false;
        } catch (Exception c) {
            return false;
        }
        return mediaIsPlaying;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        test_sound_files_btn.setText(getString(R.string.sound_test_stopped));
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        test_sound_files_btn.setText(getString(R.string.sound_test_error));
        // Handled here, so onCompletion does not replace the error text with "stopped".
        return true;
    }

    /**
     * Removes the whole cache directory tree. Any exception is printed and ignored.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first: files first, then each directory once it is empty. It stops at the
     * first child that cannot be deleted and returns false. A null path, or one that does not
     * exist, also gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory())
        {String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success)
                {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile())
            return dir.delete();
        else
            return false;
    }

    @Override
    public void onClick(View view) {
        {startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        }
    }
    /**
     * Builds a Locale from the saved language code and applies it to the given context. It also
     * applies it to the application context when that is a different object, so strings loaded
     * through either one match.
     */
    public final void refreshLocale(Context context, boolean force) {
        String language = PreferenceUtil.getSelectedLanguage(this);
        Locale newLocale = new Locale(language);
        updateLocale(context, newLocale);

        Context ctx = context.getApplicationContext();
        if (context != ctx)
            updateLocale(ctx, newLocale);
    }

    public final void updateLocale(Context context, Locale newLocale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = newLocale;
        // Sets the layout direction from the locale, so a right-to-left language also mirrors the
        // layout.
        configuration.setLayoutDirection(newLocale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

}
