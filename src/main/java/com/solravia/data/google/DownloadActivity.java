/*
 * Gates the app on its expansion files: if every file in Config.xAPKS exists with the expected
 * size, it opens Activity_offline after a short delay. Otherwise it shows progress views, wipes
 * the cache and old download state on the first attempt, and starts the downloader service from a
 * background thread one second later. A client stub connects to that service, and state and
 * progress callbacks then drive the status text, panel visibility, a cellular-download dialog and
 * the toRestart flag. Taps on the status text, tasbeeh or the image relaunch this activity once
 * that flag is set. The saved language is applied before the layout is inflated.
 */
package com.solravia.data.google;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allevia.mentajweed.R;
import com.allevia.quran.Activity_offline;
import com.allevia.quran.App;
import com.allevia.quran.Config;
import com.allevia.quran.XFile;
import com.allevia.quran.common.PreferenceUtil;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;
import java.util.Locale;

import timber.log.Timber;

public class DownloadActivity extends AppCompatActivity implements IDownloaderClient {

    /**
     * Delay in milliseconds before moving to Activity_offline when the files are already present.
     */
    public int SPLASH_DURATION = 1000; // 1 second

    /**
     * Set by state callbacks. While true, taps on the status text, tasbeeh or the image restart
     * this activity with a copy of its intent.
     */
    public boolean toRestart = false;
    /**
     * Stops the cellular dialog from being opened again while one is up. It is cleared on state 5
     * and on the states of 15 or more handled in the last branch.
     */
    public boolean dialog_shown = false;
    public ProgressBar mPB;
    public TextView mStatusText;
    public TextView txt_progress;
    public TextView txt_total;
    public TextView help_version_title;
    public LinearLayout download_linear_separator;
    public LinearLayout download_linear_separator_gsoft;
    public LinearLayout download_linear_separator_gsoft_link;
    public IStub mDownloaderClientStub;
    public TextView tasbeeh;
    public IDownloaderService mRemoteService;
    /**
     * Last state applied by setState. It starts at 0, so any nonzero first state updates the UI.
     */
    public int mState;

    /**
     * Best-effort wipe of the cache and OBB directories. Each is in its own try, so a failure on
     * the first still lets the second run.
     */
    public static void deleteCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
        }

        try {
            deleteDir(context.getObbDir());
        } catch (Exception e) {
        }


    }

    /**
     * Deletes depth-first because File.delete only removes empty directories. It stops at the
     * first child that cannot be deleted and returns false, leaving the rest in place. A null or
     * nonexistent path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // On API 26 exactly, the orientation is left unspecified; every other version is
            // locked to portrait.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                try {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } catch (Exception e) {

                }
            } else {
                try {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
        }
        // The locale is set before super.onCreate and setContentView, so the layout inflates with
        // the saved language and its layout direction.
        refreshLocale(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        setUpViews();
        // The views must be bound first, because check_apkx changes their visibility.
        check_apkx();
    }

    public final void setUpViews() {
        loadSavedPreferences();
        ImageView image_v = findViewById(R.id.image_v);
        try {
            help_version_title = findViewById(R.id.help_version_title);
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            // Shows the package version name. If the lookup fails, the title stays as the layout
            // defines it.
            help_version_title.setText(" V" + info.versionName);
        } catch (Exception e) {

        }

        mPB = findViewById(R.id.progressBar);
        mStatusText = findViewById(R.id.statusText);
        download_linear_separator = findViewById(R.id.download_linear_separator);
        download_linear_separator_gsoft = findViewById(R.id.download_linear_separator_gsoft);
        download_linear_separator_gsoft_link = findViewById(R.id.download_linear_separator_gsoft_link);
        tasbeeh = findViewById(R.id.tasbeeh);
        txt_progress = findViewById(R.id.progress);
        txt_total = findViewById(R.id.total);


        // In state 15 a tap opens the store listing. Otherwise a tap restarts the activity, but
        // only after a callback has set toRestart.
        mStatusText.setOnClickListener(v -> {
            if (mState == 15) {
                ratee();
            } else if (toRestart) {
                // The intent is copied before finish, so the new instance gets the same action,
                // extras and categories.
                final Intent intent = new Intent(getIntent());
                finish();
                startActivity(intent);
            }

        });
        tasbeeh.setOnClickListener(v -> {
            if (toRestart) {
                final Intent intent = new Intent(getIntent());
                finish();
                startActivity(intent);
            }

        });

        image_v.setOnClickListener(v -> {
            if (toRestart) {
                final Intent intent = new Intent(getIntent());
                finish();
                startActivity(intent);
            }

        });

    }

    /**
     * Every entry must exist with its recorded size. The first missing or wrongly sized file
     * returns false, and an empty list returns true.
     */
    public final boolean expansionFilesDelivered() {
        for (XFile xf : Config.xAPKS) {
            String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain, xf.mFileVersion);
            if (!Helpers.doesFileExist(this, fileName, xf.mFileSize, false))
                return false;
        }
        return true;
    }

    @Override
    public void onStart() {
        // The stub exists only when check_apkx took the download path. The returned messenger is
        // not kept.
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.getMessenger();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        try {
            // Errors are swallowed, so destruction always reaches super.onDestroy and the stub is
            // dropped.
            if (null != mDownloaderClientStub) {
                mDownloaderClientStub.disconnect(this);
            }
        } catch (Exception e) {
        }
        try {
            mDownloaderClientStub = null;
        } catch (Exception e) {
        }
        super.onDestroy();

    }

    @Override
    public void onServiceConnected(Messenger m) {
        // Runs once the stub has bound to the service. The proxy is kept for later requests, and
        // the service is given this client's messenger so that state and progress callbacks reach
        // this activity. mRemoteService is null until this runs.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);

        mRemoteService.onClientUpdated(
                mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        // setState first updates the status text and panels; the branches below then handle
        // navigation and the restart flag.
        setState(newState);
        // State 5 hands off to Activity_offline and finishes this screen.
        if (newState == 5) {
            tasbeeh.setVisibility(View.GONE);
            load_main_activity();
            dialog_shown = false;
            toRestart = true;
        } else if (newState == 4) {
            tasbeeh.setVisibility(View.VISIBLE);
            toRestart = false;
        } else if (newState == 8 || newState == 9) {
            tasbeeh.setVisibility(View.GONE);
            mRemoteService.requestDownloadStatus();
            if (mState != 4) {
                if (!dialog_shown) {
                    show_cellular_download();
                }
            }
            toRestart = true;
        } else if (newState == STATE_FETCHING_URL) {
            toRestart = true;

        } else if (newState == 19) {
            mStatusText.setText(getString(R.string.download_error));
        } else if (newState >= 15) {
            toRestart = true;
            tasbeeh.setVisibility(View.GONE);
            dialog_shown = false;
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        // Both byte counts are shifted right by 8 (divided by 256) before the int cast, so totals
        // up to 2^39 bytes still fit the ProgressBar's int range.
        mPB.setMax((int) (progress.mOverallTotal >> 8));
        mPB.setProgress((int) (progress.mOverallProgress >> 8));
        // Uses the same scaled values: 50 MB done of 200 MB gives (204800 * 100) / 819200 = 25%.
        String txt_percent = ((progress.mOverallProgress >> 8) * 100) / (progress.mOverallTotal >> 8) + "%";
        txt_progress.setText(txt_percent);
        // 1048576 is 2^20, so sizes show as whole mebibytes, truncated: 157286400 bytes shows as
        // 150.
        String total_progress = (int) (progress.mOverallProgress / 1048576) + " / " + (int) (progress.mOverallTotal / 1048576) + " MB";
        txt_total.setText(total_progress);


    }

    /**
     * Acts only on a real change, so repeated callbacks with the same state do not reset the text
     * or panels. The library's text for the state is set first and then replaced for state 15.
     * States 20, 21 and 22 each show exactly one of the three separator panels.
     */
    private void setState(int newState) {
        if (mState != newState) {
            mState = newState;
            mStatusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
            if (mState == 15) {
                mStatusText.setText(getString(R.string.install_from_market));
            } else if (mState == 20) {
                download_linear_separator.setVisibility(View.VISIBLE);
                download_linear_separator_gsoft.setVisibility(View.GONE);
                download_linear_separator_gsoft_link.setVisibility(View.GONE);
            }else
            if (mState == 21) {
                download_linear_separator_gsoft.setVisibility(View.VISIBLE);
                download_linear_separator.setVisibility(View.GONE);
                download_linear_separator_gsoft_link.setVisibility(View.GONE);
            } else if (mState == 22) {
                download_linear_separator_gsoft_link.setVisibility(View.VISIBLE);
                download_linear_separator_gsoft.setVisibility(View.GONE);
                download_linear_separator.setVisibility(View.GONE);
            }
        }

    }

    /**
     * finish after startActivity keeps this screen out of the back stack.
     */
    public final void load_main_activity() {
        Intent act_main = new Intent(this, Activity_offline.class);
        startActivity(act_main);
        finish();
    }

    /**
     * Two paths: if the files are present, Activity_offline opens after SPLASH_DURATION; otherwise
     * the download UI is shown, the service start is scheduled and the client stub is connected.
     */
    public final void check_apkx() {
        if (expansionFilesDelivered()) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent i = new Intent(DownloadActivity.this, Activity_offline.class);
                    startActivity(i);
                    finish();
                }
            }, SPLASH_DURATION);
        } else {
            // The cache, OBB files and the DownloadsDB database are wiped only while App's flag is
            // unset. Set_d_working sets it, so later passes through here skip the wipe for as long
            // as the flag stays set.
            if (!App.isd_working()) {
                App.Set_d_working();
                deleteCache(DownloadActivity.this);
                deleteDatabase("DownloadsDB");
            }
            mPB.setVisibility(View.VISIBLE);
            mStatusText.setVisibility(View.VISIBLE);
            txt_progress.setVisibility(View.VISIBLE);
            txt_total.setVisibility(View.VISIBLE);
            help_version_title.setVisibility(View.GONE);
            final Intent thisNewIntent = getIntent();
            // The relaunch intent targets this class with the original action and categories. It
            // is wrapped in an immutable PendingIntent that the service is given for reopening
            // this screen. FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with request
            // code 0.
            final Intent launchIntent = new Intent(this, this.getClass());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.setAction(thisNewIntent.getAction());

            if (thisNewIntent.getCategories() != null) {
                for (String category : thisNewIntent.getCategories()) {
                    launchIntent.addCategory(category);
                }
            }
            final PendingIntent pendingIntentToRelaunchThisActivity = PendingIntent.getActivity(
                    this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            Timber.tag("a_testing").e(" d activity before handler");

            // The start is posted one second later on the main looper and then run on a new
            // thread, so the service check itself runs off the UI thread. A NameNotFoundException
            // is rethrown unchecked on that thread.
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> {
                        Thread thread = new Thread(() -> {
                            Timber.tag("a_testing").e(" d activity inside handler");

                            try {
                                DownloaderClientMarshaller
                                .startDownloadServiceIfRequired(
                                        this,
                                        pendingIntentToRelaunchThisActivity,
                                        ExpansionDownloadService.class
                                );
                        } catch (PackageManager.NameNotFoundException e) {
                            throw new RuntimeException(e);
                        }
                        });
                        thread.start();
                    }
            ,
            1000
            );
            Timber.tag("a_testing").e(" d activity after handler");
            // The stub is created and connected at once, before the delayed start has run.
            // onServiceConnected fires when the binding completes.
            mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ExpansionDownloadService.class);
            if (null != mDownloaderClientStub) {
                mDownloaderClientStub.connect(this);
            }
            if (null != mDownloaderClientStub) {
                mDownloaderClientStub.getMessenger();
            }
        }
    }

    public final void loadSavedPreferences() {
    }

    /**
     * Sizes the dialog from first_main_layout at 80% width and 40% height (1000 x 2000 px gives
     * 800 x 800). The WRAP_CONTENT attributes applied after show then replace that size.
     */
    public final void show_cellular_download() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.exit_dialog);
            dialog.setCancelable(true);
            LinearLayout first_main_layout = findViewById(R.id.first_main_layout);
            dialog.getWindow().setLayout(
                    (int) (first_main_layout.getWidth() * 0.8),
                    (int) (first_main_layout.getHeight() * 0.4)
            );
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView dialogMessage = dialog.getWindow().findViewById(R.id.exit_dialogMessage);
            TextView dialogTitle = dialog.getWindow().findViewById(R.id.exit_dialogTitle);
            dialogTitle.setText(getString(R.string.use_Cellular));
            dialogMessage.setText(getString(R.string.use_cellular_msg) + "214 MB");
            Button okBtn = dialog.getWindow().findViewById(R.id.confirm);
            Button cancelBtn = dialog.getWindow().findViewById(R.id.cancel);
            okBtn.setText(getString(R.string.Ok));
            cancelBtn.setText(getString(R.string.use_wifi_only));
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK allows downloading over cellular and resumes the download. Cancel clears
                    // the flags without asking the service to continue.
                    mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
                    mRemoteService.requestContinueDownload();
                    dialog.dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRemoteService.setDownloadFlags(0);
                    dialog.dismiss();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            // The attributes are applied after show, and dialog_shown is set only if every step
            // above succeeded.
            dialog.getWindow().setAttributes(lp);
            dialog_shown = true;
        } catch (Exception | OutOfMemoryError exception) {
            restarapp();

        }
    }

    /**
     * Finishes this screen and starts the app's launch activity with CLEAR_TOP and NEW_TASK.
     */
    public final void restarapp() {
        finish();
        Intent i = getBaseContext().getPackageManager().
                getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void onResume() {
        try {
            if (null != mDownloaderClientStub) {
                // Reconnects the stub on each resume if the download path created it. Errors are
                // swallowed, so super.onResume always runs.
                mDownloaderClientStub.connect(this);
            }
            if (null != mDownloaderClientStub) {
                mDownloaderClientStub.getMessenger();
            }
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    public final void ratee() {
        // Tries the store app through a market: URI first. If no activity handles it, the web
        // listing opens instead. The flags open it as a separate document that is not kept in
        // history.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }

    }

    /**
     * Applies the saved language to the given context and, if it differs, to its application
     * context, so resources read through either one use it.
     */
    public final void refreshLocale(final Context mContext, final boolean asTargetLocale) {
        String pref = PreferenceUtil.getSelectedLanguage(this);
        final Locale locale = new Locale(pref);
        updateLocale(mContext, locale);
        final Context appContext = mContext.getApplicationContext();
        if (mContext != appContext) {
            updateLocale(appContext, locale);
        }
    }

    public final void updateLocale(final Context context, final Locale locale) {
        final Resources res = context.getResources();
        final Configuration configuration = res.getConfiguration();
        // Sets the locale and the layout direction derived from it, then pushes both into the
        // existing Resources with updateConfiguration.
        configuration.locale = locale;
        configuration.setLayoutDirection(locale);
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }


}
