/*
 * Shows one reciter's recordings, passed in through the launching intent, and lets the user play,
 * download or delete each one, or download all missing ones at once. onCreate reads the reciter
 * extras, stores them in the default shared preferences and builds the rows with LoadAya, which
 * runs again whenever files change. Single downloads go through the inner DownloadFileAsync task
 * into a temp file that is renamed into the reciter folder when it completes. Bulk downloads are
 * queued on the DownloadManager singleton and report back through this activity's listener
 * callbacks. ISDonwloading stops a second download from starting, and downloading_type tells
 * switch_to_required_service which action to resume once storage permissions are granted below API
 * 30.
 */
package com.allevia.quran;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.downloadManager.DownloadManager;
import com.allevia.quran.downloadManager.DownloadManagerListener;
import com.allevia.quran.listening.b_q_online1;
import com.allevia.quran.reciters.AuthorClass;
import com.allevia.quran.util.StringDecoder;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import me.drakeet.support.toast.ToastCompat;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class QuranSuraActivity extends AppCompatActivity implements DownloadManagerListener {

    /**
     * Request code that onRequestPermissionsResult matches; it only has to differ from the code 2
     * used when the player screen is started.
     */
    public final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Base folder ending in "quran_online/"; each recording is stored at SDPath + RecitesServer +
     * "/" + ayaindex + ".mp3", and single downloads are staged at SDPath + "temp.mp3".
     */
    public String SDPath;
    public ShapeableImageView Qaryimage;
    public TextView Qaryname;
    /**
     * Rows returned by LnaguageClass.GuranAya; index i here is the same as row i in list and in
     * the adapter, which is why click and row-action positions index into it directly.
     */
    public static ArrayList listrecitesAya = new ArrayList();
    public ImageView online_back;
    public ListView listView;
    /**
     * True while a single or bulk download runs; taps, row downloads and download-all all check it
     * first and do nothing, or toast, while it is set.
     */
    public boolean ISDonwloading = false;
    public MyInterface listener;
    public ListViewAdapterQuranSura adapter;
    /**
     * For downloads, holds the ayaindex of the file being fetched, and doInBackground and
     * onPostExecute build the target path from it; play() overwrites it with a row index as text.
     */
    public String Suralist, RecitesAYA = "";
    public Button btn_cancel_download, btn_cancel_download_all, btn_download_all, btn_delete_all;
    public DownloadFileAsync downloadTask;
    public DownloadManager downloadManager;
    /**
     * Row maps for the adapter, with keys First, Second, Third and isDownloaded, rebuilt in
     * LoadAya.
     */
    public ArrayList list;
    public TextView txt_progress_download, total_progress, download_surat, download_all_current_surat, download_qary;
    public ProgressBar progressBar_download, progressBar_download_all;
    public LinearLayout Layoutdownload, Layoutdownload_all;
    public String Error_message;
    public SharedPreferences sharedPreferences;
    /**
     * Saved scroll state: the first visible row index and its pixel offset from the list's top
     * padding, also kept in preferences so it survives reloads and restarts.
     */
    public int position_index_online, position_top_online;
    /**
     * These static reciter fields are overwritten from the intent extras on every onCreate.
     */
    public static String RecitesName = "";
    public static String RecitesServer = "";
    public static String Web_link = "";
    public static String ImgUrl = "";
    public List permissionsList;
    /**
     * Label shown in the single-download panel, set just before startDownload.
     */
    public static String current_surah = "";
    /**
     * Time in milliseconds of the last toast actually shown; showAToast uses it to throttle.
     */
    public long lastToastTime = 0;
    public int downloading_type = 0; //0:online_files, 1:download_all, 2:play
    /**
     * Becomes false once the user answers the request-again dialog; after that, any missing
     * permission without a rationale counts as permanently denied.
     */
    public boolean first_time_request_permission = true;
    public boolean user_denied_permantely = false;
    public int position = 0; //global parameter to make it accessible by all functions
    /**
     * Count of permissions addPermission found already granted; 3 means all of write, read and
     * vibrate.
     */
    public int user_granted = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Locale is applied before super.onCreate and setContentView so the inflated layout and
        // later getString calls use the chosen language.
        refreshLocale(QuranSuraActivity.this, true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quran_sura);
        //for status bar color
        Tools.setSystemBarColor(this);

        //for handling back event
        handle_onback_pressed();

        // Must be set before any savePreferences call below, because every overload writes through
        // this field.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Views must be bound before LoadAya, which writes into list, the buttons and listView.
        initButtons();

        SDPath = getQuranBaseDirectory(QuranSuraActivity.this);

        // Without an intent nothing below runs, leaving the screen with an empty list and no
        // reciter.
        if (getIntent() == null) return;

        Bundle b = this.getIntent().getExtras();
        RecitesName = b.getString("RecitesName");
        RecitesServer = b.getString("RecitesServer");
        String web_link_encoded = b.getString("Web_link");
        // The link arrives encoded and is decoded with StringDecoder.coco before it is logged,
        // saved and passed to LnaguageClass and the player.
        Web_link = StringDecoder.coco(web_link_encoded);
        ImgUrl = b.getString("ImgUrl");

        // These lines become Crashlytics log entries that are attached to any later crash report.
        FirebaseCrashlytics.getInstance().log(" Quran_Sura_activity RecitesServer " + RecitesServer);
        FirebaseCrashlytics.getInstance().log(" Quran_Sura_activity RecitesName " + RecitesName);
        FirebaseCrashlytics.getInstance().log(" Quran_Sura_activity Web_link " + Web_link);

        // LnaguageClass reads this back as the reciter's folder.
        savePreferences("RecitesName", RecitesServer);
        savePreferences("Web_link", Web_link);

        // Icon path, for example base "/ext/files/" and server "abc", gives
        // "/ext/files/abc/icon.jpg"; the icon base leaves out "quran_online/" on API 30 and later.
        String icon_file = getQuranBaseDirectory_for_icons(QuranSuraActivity.this) + RecitesServer + "/icon.jpg";
        Tools.displayImageRound(this, this.Qaryimage, icon_file, "");
        Qaryname.setText(RecitesName);

        // Looks up this reciter's entry in the bundled asset list; the result is also stored so
        // other screens can read it back.
        Suralist = load_sura_list(RecitesServer);
        savePreferences("Suralist", Suralist);

        // The offline dialog only informs the user; the list still loads below from local data.
        if (!App.isConnected(QuranSuraActivity.this)) {

            AlertDialog.Builder alert2 = new AlertDialog.Builder(QuranSuraActivity.this);
            alert2.setMessage(getString(R.string.should_connect_to_internet));
            alert2.setTitle(getString(R.string.network_problem));

            alert2.setCancelable(true);
            alert2.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            alert2.create().show();
        }

        // LoadAya runs while listener is still null, so the adapter is built again below once the
        // listener exists.
        LoadAya();

        // action_type 2 deletes the row's file; every other value is treated as a download
        // request.
        listener = new MyInterface() {
            @Override
            public void onRowAction(final int position_index, int action_type) {
                if (action_type == 2) {//delete

                    // Scroll state is saved first because LoadAya replaces the adapter and resets
                    // the list to the top.
                    save_current_list_position();
                    // For example SDPath "/q/quran_online/", server "abc" and ayaindex "005" give
                    // "/q/quran_online/abc/005.mp3".
                    String filename = SDPath + RecitesServer + "/" + ((AuthorClass) listrecitesAya.get(position_index)).ayaindex + ".mp3";
                    if (delete_file(filename)) {
                        // The file is already deleted at this point; the caution dialog only
                        // decides whether the list refreshes and whether to ask again next time.
                        if (sharedPreferences.getBoolean("continue_delete_mp3", false)) {
                            LoadAya();
                            load_list_view_position();
                            showAToast(getString(R.string.deleted));
                        } else {
                            show_delete_caution();
                        }
                    } else {
                        showAToast(getString(R.string.delete_failed));
                    }
                } else {//download

                    //No Internet Connection
                    if (!App.isConnected(QuranSuraActivity.this)) {
                        showAToast(getString(R.string.check_internet_connection));
                        return;
                    }

                    // Once the user chose not to be asked about Wi-Fi, the Wi-Fi check is skipped
                    // and the download starts at once.
                    if (sharedPreferences.getBoolean("continue_without_wifi", false)) {

                        if (!ISDonwloading) {
                            downloading_type = 0;
                            current_surah = ((AuthorClass) listrecitesAya.get(position_index)).arabicName;
                            // From API 30 the files go to the app-specific external folder, so no
                            // runtime storage permission is checked there.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                                startDownload(((AuthorClass) listrecitesAya.get(position_index)).ImgUrl, ((AuthorClass) listrecitesAya.get(position_index)).ayaindex);
                            else {
                                if (!checkIfAlreadyhavePermission()) {
                                    // Permissions_checker stores this index in position; after the
                                    // grant, switch_to_required_service resumes the download
                                    // because downloading_type is 0.
                                    Permissions_checker(position_index);
                                } else {
                                    startDownload(((AuthorClass) listrecitesAya.get(position_index)).ImgUrl, ((AuthorClass) listrecitesAya.get(position_index)).ayaindex);
                                }
                            }
                        } else
                            showAToast(getString(R.string.downloading_is_ongoing));

                        return;
                    }

                    WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // isWifiEnabled only reports whether the Wi-Fi radio is on, not whether it is
                    // connected; when it is off the user is asked before any mobile-data download.
                    if (!wifi.isWifiEnabled()) {

                        show_wifi_caution_dialog(position_index, action_type);

                        return;
                    }


                    if (!ISDonwloading) {
                        downloading_type = 0;
                        current_surah = ((AuthorClass) listrecitesAya.get(position_index)).arabicName;
                        // Below API 30 a failed write test leads to the permission check; if
                        // permissions are already held, the download is still attempted.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !canWriteSdcardAfterPermissions()) {
                            if (!checkIfAlreadyhavePermission()) {
                                Permissions_checker(position_index);
                            } else {
                                startDownload(((AuthorClass) listrecitesAya.get(position_index)).ImgUrl, ((AuthorClass) listrecitesAya.get(position_index)).ayaindex);
                            }
                        } else {
                            startDownload(((AuthorClass) listrecitesAya.get(position_index)).ImgUrl, ((AuthorClass) listrecitesAya.get(position_index)).ayaindex);
                        }
                    } else
                        showAToast(getString(R.string.downloading_is_ongoing));
                }
            }
        };

        adapter = new ListViewAdapterQuranSura(QuranSuraActivity.this, list, listener);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);

        load_list_view_position();

        // Taps record the row in position so play() and the permission callbacks can read it
        // later.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            QuranSuraActivity.this.position = position;
            AuthorClass obj = (AuthorClass) listrecitesAya.get(position);

            // Taps are ignored silently while any download is running.
            if (!ISDonwloading) {

                downloading_type = 2;
                // Rows whose ImgUrl begins with "http:" need a connection before playback; any
                // other value goes the local route, which below API 30 first needs the storage
                // permissions.
                if (obj.ImgUrl.startsWith("http:")) {
                    if (!App.isConnected(QuranSuraActivity.this)) {
                        AlertDialog.Builder alert2 = new AlertDialog.Builder(QuranSuraActivity.this);
                        alert2.setMessage(getString(R.string.should_connect_to_internet));
                        alert2.setTitle(getString(R.string.network_problem));

                        alert2.setCancelable(true);
                        alert2.setPositiveButton(
                                "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        alert2.create().show();
                    } else {
                        play();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        play();
                    } else {
                        if (!checkIfAlreadyhavePermission()) {
                            Permissions_checker(QuranSuraActivity.this.position);
                        } else {
                            play();
                        }
                    }
                }
            }
        });
    }

    /**
     * Shown after a single file has already been deleted: OK refreshes, the "don't ask" button
     * also sets continue_delete_mp3, and No closes the dialog without refreshing the list.
     */
    public final void show_delete_caution() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(QuranSuraActivity.this);
        alertDialogBuilder.setTitle(getString(R.string.caution_delete));
        alertDialogBuilder.setMessage(getString(R.string.delete_caution_message));
        alertDialogBuilder.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                LoadAya();
                load_list_view_position();
                showAToast(getString(R.string.deleted));
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.online_caution_continue_dont_ask), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                savePreferences("continue_delete_mp3", true);
                LoadAya();
                load_list_view_position();
                showAToast(getString(R.string.deleted));
            }
        });
        alertDialogBuilder.setNeutralButton(
                getString(R.string.txtNo),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.create().show();
    }

    /**
     * Confirms removal of the whole reciter folder; success is judged by whether the folder is
     * gone afterwards.
     */
    public final void show_delete_all_caution() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(QuranSuraActivity.this);
        alertDialogBuilder.setTitle(getString(R.string.caution_delete));
        alertDialogBuilder.setMessage(getString(R.string.delete_all_caution_message));
        alertDialogBuilder.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // This local path has no trailing separator and shadows the field of the same
                // name.
                String SDPath = getQuranBaseDirectory(QuranSuraActivity.this) + RecitesServer;
                File file = new File(SDPath);
                if (file.exists()) {
                    deleteRecursive(file);
                }

                // Checked afterwards because deleteRecursive ignores the return values of the
                // individual deletes.
                if (!file.exists()) {
                    LoadAya();
                    showAToast(getString(R.string.all_sound_files_deleted));
                } else {
                    showAToast(getString(R.string.cannot_remove_sound_files));
                }
            }
        });

        alertDialogBuilder.setNeutralButton(
                getString(R.string.txtNo),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.create().show();
    }

    /**
     * Confirms a bulk download; downloading_type 1 makes a permission grant resume download_all.
     */
    public final void show_download_all_caution() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(QuranSuraActivity.this);
        alertDialogBuilder.setTitle(getString(R.string.download_all));
        alertDialogBuilder.setMessage(getString(R.string.download_all_caution_message));
        alertDialogBuilder.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                if (!ISDonwloading) {
                    downloading_type = 1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        download_all();
                    } else {
                        if (!checkIfAlreadyhavePermission()) {
                            // The position passed here matters only for downloading_type 0, so
                            // whatever value it holds does not affect download_all.
                            Permissions_checker(position);
                        } else {
                            download_all();
                        }
                    }
                } else
                    showAToast(getString(R.string.downloading_is_ongoing));
            }
        });

        alertDialogBuilder.setNeutralButton(
                getString(R.string.txtNo),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.create().show();
    }

    /**
     * Always reaches DisplayAya while the list is non-empty, because at the latest the loop
     * matches at i == position. RecitesAYA gets the first index whose arabicName equals the tapped
     * row's, and the player receives the tapped position itself.
     */
    private void play() {

        for (int i = 0; i < listrecitesAya.size(); i++) {
            AuthorClass obj = (AuthorClass) listrecitesAya.get(position);
            AuthorClass row = (AuthorClass) listrecitesAya.get(i);
            if (row.arabicName.equals(obj.arabicName))
            {
                RecitesAYA = String.valueOf(i);
                DisplayAya(position);
                break;
            }
        }
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Binds every view field and the button handlers; it must run after setContentView and before
     * LoadAya uses list and listView.
     */
    public final void initButtons() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is blanked because the reciter's name is shown in its own text view.
        Objects.requireNonNull(getSupportActionBar()).setTitle("");

        online_back = findViewById(R.id.online_back);
        online_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed to the callback from handle_onback_pressed, which saves the scroll
                // position before finishing.
                onBackPressed();
            }
        });

        //listView
        listView = findViewById(R.id.lvVideo);
        list = new ArrayList();
        btn_cancel_download = findViewById(R.id.btn_cancel_download);
        btn_cancel_download_all = findViewById(R.id.btn_cancel_download_all);
        btn_download_all = findViewById(R.id.btn_download_all);
        btn_delete_all = findViewById(R.id.btn_delete_all);
        download_surat = findViewById(R.id.download_surat);
        download_all_current_surat = findViewById(R.id.download_all_current_surat);
        download_qary = findViewById(R.id.download_qary);
        txt_progress_download = findViewById(R.id.txt_progress_download);
        total_progress = findViewById(R.id.total_progress);
        Layoutdownload = findViewById(R.id.Layoutdownload);
        Layoutdownload_all = findViewById(R.id.Layoutdownload_all);
        progressBar_download = findViewById(R.id.progressBar_download);
        progressBar_download_all = findViewById(R.id.progressBar_download_all);
        Layoutdownload.setVisibility(View.GONE);
        Layoutdownload_all.setVisibility(View.GONE);

        Qaryimage = findViewById(R.id.quran_recites);
        Qaryname = findViewById(R.id.txtRecitesName);

        // Cancelling a running AsyncTask skips onPostExecute, so the temp file, panel and flag are
        // cleaned up here instead.
        btn_cancel_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel_download();
                String filename = SDPath + "temp.mp3";
                delete_file_if_needed(filename);
                Layoutdownload.setVisibility(View.GONE);
                ISDonwloading = false;
            }
        });

        // Deletes a temp file in the reciter folder and hides the single-download panel;
        // cancel_download_all itself hides the bulk panel.
        btn_cancel_download_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel_download_all();
                String filename = SDPath + RecitesServer + "/temp.mp3";
                delete_file_if_needed(filename);
                Layoutdownload.setVisibility(View.GONE);
                ISDonwloading = false;
            }
        });

        btn_download_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_download_all_caution();
            }
        });

        btn_delete_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_delete_all_caution();
            }
        });
    }

    /**
     * Queues every row that is not yet downloaded on the DownloadManager, each with its target
     * path and name as the progress label.
     */
    public final void download_all() {

        //No Internet Connection
        if (!App.isConnected(QuranSuraActivity.this)) {
            showAToast(getString(R.string.check_internet_connection));
            return;
        }

        {
            String SDPath = getQuranBaseDirectory(QuranSuraActivity.this) + RecitesServer;
            File file = new File(SDPath);
            // Both branches create the reciter folder, so it is attempted whether or not creating
            // the base folder succeeded; mkdirs also returns false when the base already exists.
            File file1 = new File(this.SDPath);
            if (!file.exists())
                if (file1.mkdirs()) {
                    file.mkdirs();
                } else
                    file.mkdirs();

            for (int i = 0; i < listrecitesAya.size(); i++) {
                AuthorClass row = (AuthorClass) listrecitesAya.get(i);

                if (!row.isDownloaded) {
                    // The bulk panel and the busy flag are set only if at least one row is
                    // missing, so with everything downloaded nothing changes.
                    Layoutdownload_all.setVisibility(View.VISIBLE);
                    String filename = this.SDPath + RecitesServer + "/" + ((AuthorClass) listrecitesAya.get(i)).ayaindex + ".mp3";

                    // The listener is registered once per manager reference; the cancel methods
                    // null the reference so the next call registers again.
                    if (downloadManager == null) {
                        downloadManager = DownloadManager.getInstance();
                        downloadManager.addListener(this);
                    }

                    ISDonwloading = true;
                    downloadManager.addToDownload(((AuthorClass) listrecitesAya.get(i)).ImgUrl, filename, ((AuthorClass) listrecitesAya.get(i)).arabicName);
                }
            }
        }
    }

    /**
     * Stops the bulk queue, unregisters this activity and resets the UI and the busy flag.
     */
    public final void cancel_download_all() {
        if (downloadManager != null) {
            downloadManager.stopDownloading();
            downloadManager.removeListener(this);
            downloadManager = null;
        }
        if (Layoutdownload_all != null)
            Layoutdownload_all.setVisibility(View.GONE);

        ISDonwloading = false;
    }

    /**
     * Same teardown as cancel_download_all but without touching views, for use while the activity
     * is being destroyed.
     */
    public final void cancel_download_all_ondestroy() {
        if (downloadManager != null) {
            downloadManager.stopDownloading();
            downloadManager.removeListener(this);
            downloadManager = null;
        }
    }

    public final void delete_file_if_needed(String filename) {
        File file = new File(filename);
        if (file.exists())
            file.delete();

    }

    /**
     * Returns false both when the file does not exist and when deletion fails.
     */
    public final boolean delete_file(String filename) {
        boolean status = false;
        File file = new File(filename);
        if (file.exists())
            status = file.delete();
        return status;
    }

    /**
     * cancel(true) marks the task so its read loops stop and onPostExecute is not called; the
     * reference is dropped so a new task can be created.
     */
    public final void cancel_download() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }

    /**
     * The int argument, not the RecitesAYA field, is sent as the "RecitesAYA" extra; request code
     * 2 links to onActivityResult.
     */
    public final void DisplayAya(int RecitesAYA) {
        Intent intent_online = new Intent(QuranSuraActivity.this, b_q_online1.class);
        intent_online.putExtra("RecitesName", RecitesName);
        intent_online.putExtra("SDPath", SDPath);
        intent_online.putExtra("RecitesServer", RecitesServer);
        intent_online.putExtra("Suralist", Suralist);
        intent_online.putExtra("RecitesAYA", RecitesAYA);
        intent_online.putExtra("Web_link", Web_link);
        startActivityForResult(intent_online, 2);
    }

    /**
     * Same rules as getQuranBaseDirectory except that on API 30 and later "quran_online/" is not
     * appended, so icons sit one level higher.
     */
    public final String getQuranBaseDirectory_for_icons(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                File file = context.getExternalFilesDir(null);

                return file.toString() + "/";
            } catch (Exception ex) {
                // If the first lookup throws, the application context is asked for its external
                // files folder instead.
                return getApplicationContext().getExternalFilesDir("") + "/";
            }
        } else {
            String location = getAppCustomLocation();

            boolean mounted = isSDCardMounted();

            // The stored location is dropped only when external storage is not mounted and it is
            // missing, equals the storage root, or lies under the app package while no external
            // files folder exists; with storage mounted it is always kept.
            if (!mounted && (location == null || location.equals(Environment.getExternalStorageDirectory().getAbsolutePath()) || (location.contains("com.allevia.mentajweed") && context.getExternalFilesDir(null) == null)))
                location = null;

            if (location != null) {
                if (!location.endsWith(File.separator))
                    location += File.separator;
                return location + "Muslim_Pro/quran_online/";
            }

            // Null means no usable base folder; callers that concatenate onto it get a path
            // beginning with "null".
            return null;
        }
    }

    private boolean isSDCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Reads "appLocation" from a per-installation preference file, defaulting to the external
     * storage root.
     */
    private String getAppCustomLocation() {
        return getSharedPreferences("com.allevia.quran.per_installation", Context.MODE_PRIVATE).getString("appLocation", getDefaultLocation());
    }

    private String getDefaultLocation() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Base folder for recordings, always ending in "quran_online/": the app-specific external
     * folder from API 30, otherwise the stored or default location.
     */
    private String getQuranBaseDirectory(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                File file = context.getExternalFilesDir(null);

                return file.toString() + "/quran_online/";
            } catch (Exception ex) {
                return getApplicationContext().getExternalFilesDir("") + "/quran_online/";
            }
        } else {
            String location = getAppCustomLocation();

            boolean mounted = isSDCardMounted();

            if (!mounted && (location == null || location.equals(Environment.getExternalStorageDirectory().getAbsolutePath()) || (location.contains("com.allevia.mentajweed") && context.getExternalFilesDir(null) == null)))
                location = null;

            if (location != null) {
                if (!location.endsWith(File.separator))
                    location += File.separator;
                return location + "Muslim_Pro/quran_online/";
            }

            return null;
        }
    }

    /**
     * True when the base folder already exists or is created and its .nomedia marker exists or is
     * written; false when there is no base path or either step fails.
     */
    public boolean makeQuranDirectory(Context context, String wallpaperDirectory) {
        String dirPath = getQuranBaseDirectory(context);

        if (dirPath != null) {
            File dir = new File(dirPath);
            if (dir.exists() && dir.isDirectory()) {
                return writeNoMediaFile(dirPath);
            } else {
                if (dir.mkdirs() && writeNoMediaFile(dirPath)) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }

    }

    /**
     * Proves writability by creating and deleting an empty file named after the current
     * millisecond. It returns false for a null base, a failed folder creation, a name clash or any
     * exception.
     */
    public final boolean canWriteSdcardAfterPermissions() {

        // check that a test file can be created in the base directory
        String dirPath = getQuranBaseDirectory(QuranSuraActivity.this);

        try {
            if (dirPath != null) {
                File dir = new File(dirPath);
                if (!dir.exists() && !makeQuranDirectory(QuranSuraActivity.this, "width")) {
                    return false;
                } else {
                    File file = new File(dirPath, "" + System.currentTimeMillis());
                    if (file.createNewFile()) {
                        file.delete();
                        return true;
                    }
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * A .nomedia file tells Android's media scanner to skip the folder, so the downloaded
     * recordings stay out of media galleries.
     */
    public final boolean writeNoMediaFile(String dirPath) {
        // write a .nomedia file
        File file = new File(dirPath + "/.nomedia");
        if (file.exists()) {
            return true;
        }

        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * RecitesAYA must be set before execute because the background task and onPostExecute read it
     * to name the target file.
     */
    public void startDownload(String fileURL, String RecitesAYA) {
        this.RecitesAYA = RecitesAYA;
        downloadTask = new DownloadFileAsync();
        downloadTask.execute(fileURL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 2) {
            Intent intent_MainActivity = new Intent(QuranSuraActivity.this, MainActivity.class);
            intent_MainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent_MainActivity);
            finish();
        }
    }

    /**
     * Reads the bundled asset as lines of "server#value" and returns the value of the first line
     * whose server part equals rserver. For example "abc#1,2,3" with rserver "abc" gives "1,2,3";
     * no match or an IOException gives "".
     */
    public final String load_sura_list(String rserver) {
        String list = "";
        try {

            AssetManager am = getAssets();
            InputStream input = am.open("qlist/slist.txt");

            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();

            String text = new String(buffer);
            String s = text.replace("/\n.*$/", "");

            BufferedReader bufReader = new BufferedReader(new StringReader(s));

            String line;
            int intfound = 0;


            // Setting intfound stops the loop at the first match, so later duplicate lines for the
            // same server are ignored.
            while ((line = bufReader.readLine()) != null && intfound == 0) {
                String[] splittedString = line.split("#");
                if (splittedString[0].equals(rserver)) {
                    intfound = 1;
                    list = splittedString[1];

                }
            }


        } catch (IOException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Rebuilds rows, adapter and bulk buttons from the files on disk. With 5 rows of which 2 are
     * downloaded, both Download-all and Delete-all show; with all 5 downloaded only Delete-all
     * shows.
     */
    public void LoadAya() {

        // Clears the previous list object; the reference is then replaced by the new one from
        // GuranAya.
        listrecitesAya.clear();
        LnaguageClass Retreving_data = new LnaguageClass();
        listrecitesAya = Retreving_data.GuranAya(QuranSuraActivity.this, RecitesServer, Suralist, SDPath, Web_link);

        HashMap map;

        // The base path is saved on every reload so other screens read the current value.
        savePreferences("SDPath", SDPath);

        int downloaded_audio_files = 0;

        list.clear();
        btn_download_all.setVisibility(View.GONE);
        btn_delete_all.setVisibility(View.GONE);

        for (int i = 0; i < listrecitesAya.size(); i++) {

            map = new HashMap();

            boolean status = ((AuthorClass) listrecitesAya.get(i)).isDownloaded;

            if (!status)
                btn_download_all.setVisibility(View.VISIBLE);
            else
                downloaded_audio_files += 1;

            // Row fields for the adapter; isDownloaded is stored as the text "true" or "false".
            map.put("First", ((AuthorClass) listrecitesAya.get(i)).EnglishName);
            map.put("Second", ((AuthorClass) listrecitesAya.get(i)).EnglishDescription);
            map.put("Third", ((AuthorClass) listrecitesAya.get(i)).uIndex);
            map.put("isDownloaded", Boolean.toString(status));
            list.add(map);
        }

        if (downloaded_audio_files > 0)
            btn_delete_all.setVisibility(View.VISIBLE);

        // A fresh adapter resets the scroll position, which is why callers follow LoadAya with
        // load_list_view_position.
        adapter = new ListViewAdapterQuranSura(QuranSuraActivity.this, list, listener);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Drops any message within 2000 ms of the last one shown: shown at 10000, a call at 11500 is
     * dropped and one at 12000 is shown. The timestamp changes only when a toast is shown, and
     * runOnUiThread lets background callbacks call this too.
     */
    private void showAToast(final String message) {
        long currentTime = System.currentTimeMillis();
        long timeSinceLastToast = currentTime - lastToastTime;

        if (timeSinceLastToast < 2000) {
            return; // Throttle toasts if too frequent
        }

        lastToastTime = currentTime;
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastCompat.makeText(QuranSuraActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Single-file download: onPreExecute shows the panel on the UI thread, doInBackground writes
     * to SDPath + "temp.mp3", and onPostExecute renames it into the reciter folder.
     */
    public class DownloadFileAsync extends AsyncTask<String, String, Boolean> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Saved so the LoadAya call after a successful download can restore the scroll.
            save_current_list_position();
            download_qary.setText(RecitesName);
            download_surat.setText(current_surah);
            Layoutdownload.setVisibility(View.VISIBLE);
            progressBar_download.setProgress(0);
            progressBar_download.setMax(100);
            ISDonwloading = true;
            // Cleared so an error from an earlier attempt does not trigger the error toast in
            // onProgressUpdate.
            Error_message = null;
        }

        @Override
        public Boolean doInBackground(String... aurl) {
            try {
                URL url = new URL(aurl[0]);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                int responseCode = urlConnection.getResponseCode();

                // A 301 answer makes the task reconnect to the same address with "http:" replaced
                // by "https:".
                if (responseCode == HttpsURLConnection.HTTP_MOVED_PERM) { //if url be from http
                    url = new URL(aurl[0].replace("http:", "https:"));
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                } else if ((responseCode == HttpsURLConnection.HTTP_BAD_GATEWAY) || (responseCode == HttpsURLConnection.HTTP_NOT_FOUND)) {
                    String sura_url = url.toString();
                    String current_sura_id = sura_url.substring(sura_url.lastIndexOf("/") + 1, sura_url.lastIndexOf(".mp"));
                    String mp3_url = "https://mp3quran.net/ar/" + RecitesServer + "/" + current_sura_id;

                    Document doc = Jsoup.connect(mp3_url).get();
                    Elements links = doc.select("a[href]");
                    for (Element link : links)
                        if (link.toString().contains("download-btn"))
                            url = new URL(link.attr("abs:href"));

                    urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                }

                // this is the total size of the file which we are downloading
                int totalSize = urlConnection.getContentLength();
                InputStream input = urlConnection.getInputStream();
                String SDPath = QuranSuraActivity.this.SDPath + RecitesServer;
                File file = new File(SDPath);
                File file1 = new File(QuranSuraActivity.this.SDPath);

                if (!file.exists())
                    if (file1.mkdirs()) {
                        file.mkdirs();
                    } else
                        file.mkdirs();

                // The old temp file and any existing copy of this recording are removed before
                // writing, so a re-download first removes the copy already stored.
                delete_file_if_needed(QuranSuraActivity.this.SDPath + "temp.mp3");
                delete_file_if_needed(QuranSuraActivity.this.SDPath + RecitesServer + "/" + RecitesAYA + ".mp3");

                // Staged in the base folder, not the reciter folder; onPostExecute moves it into
                // place only on success.
                OutputStream output = new FileOutputStream(QuranSuraActivity.this.SDPath + "temp.mp3");

                byte[] data = new byte[1024];

                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / totalSize));
                    output.write(data, 0, count);

                    // cancel(true) cannot interrupt a blocking socket read, so the loop stops
                    // itself on cancel.
                    if (isCancelled()) {
                        break;
                    }
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                // True only reports that the loop ended; after a cancel, AsyncTask calls
                // onCancelled instead of onPostExecute, so the temp file is never renamed.
                return true;

            } catch (Exception e) {
                // A cancelled task returns false without retrying; otherwise the same URL is
                // fetched again over HTTPS through a plain URLConnection.
                if (!isCancelled()) {
                    // Downloadfile, convert http to https

                    try {
                        URL url = new URL(aurl[0].replace("http:", "https:"));
                        URLConnection connection = url.openConnection();
                        connection.connect();
                        // this is the total size of the file which we are downloading
                        int totalSize = connection.getContentLength();
                        // download the file
                        InputStream input = new BufferedInputStream(url.openStream());
                        String SDPath = QuranSuraActivity.this.SDPath + RecitesServer;
                        File file = new File(SDPath);
                        File file1 = new File(QuranSuraActivity.this.SDPath);

                        if (!file.exists())
                            if (file1.mkdirs()) {
                                file.mkdirs();
                            } else
                                file.mkdirs();

                        delete_file_if_needed(QuranSuraActivity.this.SDPath + "temp.mp3");
                        delete_file_if_needed(QuranSuraActivity.this.SDPath + RecitesServer + "/" + RecitesAYA + ".mp3");

                        OutputStream output = new FileOutputStream(QuranSuraActivity.this.SDPath + "temp.mp3");

                        byte[] data = new byte[1024];

                        long total = 0;
                        int count;

                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            publishProgress("" + (int) ((total * 100) / totalSize));
                            output.write(data, 0, count);

                            // Like the first loop, it stops early on cancel.
                            if (isCancelled()) {
                                break;
                            }
                        }

                        // flushing output
                        output.flush();

                        // closing streams
                        output.close();
                        input.close();
                        return true;

                    } catch (Exception new_e) {
                        // The message is kept for onProgressUpdate, which shows a download-error
                        // toast while Error_message is non-null.
                        Error_message = new_e.getMessage();
                        return false;
                    }
                }

                // Reached only when the task was cancelled during the first attempt.
                return false;

            }
        }

        @Override
        public void onProgressUpdate(String... values) {
            if (Error_message != null)
                showAToast(getString(R.string.download_error));

            progressBar_download.setProgress(Integer.parseInt(values[0]));
            txt_progress_download.setVisibility(View.VISIBLE);
            total_progress.setVisibility(View.VISIBLE);
            txt_progress_download.setText(values[0]);
        }

        @Override
        public void onPostExecute(Boolean result) {
            txt_progress_download.setText("0");
            total_progress.setVisibility(View.INVISIBLE);
            txt_progress_download.setVisibility(View.INVISIBLE);
            ISDonwloading = false;
            Layoutdownload.setVisibility(View.GONE);
            if (result) {
                // Paths use the field values at completion, so RecitesAYA must not change while a
                // download runs; ISDonwloading guarantees that for the download paths.
                boolean Status = rename_files(SDPath + "temp.mp3", SDPath + RecitesServer + "/" + RecitesAYA + ".mp3");
                if (Status) {
                    LoadAya();
                    load_list_view_position();
                    showAToast(getString(R.string.download_succeed));
                } else {
                    showAToast(getString(R.string.download_failed));
                }
            } else {
                showAToast(getString(R.string.download_failed_message));
            }
        }

        /**
         * Returns File.renameTo's result; the rename can fail, for example when source and target
         * are on different filesystems.
         */
        public final boolean rename_files(String oldpath, String newpath) {
            boolean status = false;
            File oldfile = new File(oldpath); // old name
            File newfile = new File(newpath); // new name
            if (oldfile.renameTo(newfile)) {
                status = true;
            } else {
                status = false;
            }
            return status;
        }
    }

    @Override
    public void onDestroy() {
        cancel_download();
        cancel_download_all_ondestroy();
        super.onDestroy();
    }

    /**
     * Stores the first visible row and its offset from the padding, for example a row 40 px above
     * the padded top gives -40. The int overload commits synchronously, so the values are on disk
     * before LoadAya runs.
     */
    private void save_current_list_position() {
        position_index_online = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        position_top_online = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
        savePreferences("position_index_online", position_index_online);
        savePreferences("position_top_online", position_top_online);
    }

    /**
     * Restores the scroll from preferences; any exception is swallowed, leaving the list at the
     * top.
     */
    private void load_list_view_position() {
        try {
            View v = listView.getChildAt(0);
            position_index_online = sharedPreferences.getInt("position_index_online", 0);
            // The default offset comes from the current first child and is used only when nothing
            // has been saved yet.
            position_top_online = sharedPreferences.getInt("position_top_online", (v == null) ? 0 : v.getTop() - listView.getPaddingTop());
            listView.setSelectionFromTop(position_index_online, position_top_online);
        } catch (Exception e) {

        }
    }

    /**
     * True only when write storage, read storage and vibrate are all granted.
     */
    private boolean checkIfAlreadyhavePermission() {
        boolean write_storage = false;
        boolean read_storage = false;
        boolean vibrate = false;

        int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE);

        if (result1 == PackageManager.PERMISSION_GRANTED)
            write_storage = true;

        if (result2 == PackageManager.PERMISSION_GRANTED)
            read_storage = true;

        if (result3 == PackageManager.PERMISSION_GRANTED)
            vibrate = true;

        if (write_storage && read_storage && vibrate) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gathers the missing permissions. A permanent denial opens the settings snackbar, a count of
     * three granted resumes the pending action, and otherwise it explains and requests the missing
     * ones. The index is stored first so the resumed action uses the right row.
     */
    public final void Permissions_checker(int position) {
        this.position = position;
        //Check if we have permissions
        permissionsList = new ArrayList();
        String Msg_content = "";
        List Messages = new ArrayList();

        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Messages.add("Write_storage");

            // Once the user has answered the request-again dialog, a missing permission without a
            // rationale counts as permanently denied.
            if (!first_time_request_permission)
                user_denied_permantely = true;
        }

        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Messages.add("Read_storage");

            if (!first_time_request_permission)
                user_denied_permantely = true;
        }

        if (!addPermission(permissionsList, Manifest.permission.VIBRATE)) {
            Messages.add("Vibrate");

            if (!first_time_request_permission)
                user_denied_permantely = true;
        }

        if (user_denied_permantely) {
            // Both the count and the denial flag are reset so the next call starts fresh.
            user_granted = 0;
            user_denied_permantely = false;
            snackBarAccentAction();
        } else if (user_granted == 3) {
            switch_to_required_service();
        } else {
            user_granted = 0;
            // If any missing permission has no rationale, an explanation dialog comes first;
            // otherwise the system request is made directly.
            if (permissionsList.size() > 0) {

                if (Messages.size() > 0) {
                    Msg_content = getString(R.string.Allow_sound_files) + " " + Messages.get(0);
                    for (int i = 1; i < Messages.size(); i++) {
                        Msg_content = getString(R.string.WelcomeMsg) + "\n" + getString(R.string.Allow_sound_files);
                    }

                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(QuranSuraActivity.this);
                    builder.setCancelable(true);
                    builder.setTitle(getString(R.string.permission_important));
                    builder.setMessage(Msg_content);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            {
                                ActivityCompat.requestPermissions(QuranSuraActivity.this, (String[]) permissionsList.toArray(new String[permissionsList.size()]),
                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        }
                    });
                    androidx.appcompat.app.AlertDialog alert = builder.create();
                    alert.show();
                    // The positive button only exists after show(), so centring it has to come
                    // after that call.
                    Button buttonbackground = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonbackground.getLayoutParams();
                    params.gravity = Gravity.CENTER;
                    buttonbackground.setLayoutParams(params);
                    return;
                } else {
                    ActivityCompat.requestPermissions(QuranSuraActivity.this, (String[]) permissionsList.toArray(new String[permissionsList.size()]),
                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);

                    return;
                }
            }
            // Reached only when nothing is missing, so the pending action resumes straight away.
            switch_to_required_service();
        }
    }

    /**
     * Resumes whatever started the permission flow: 0 downloads the row at position, 1 downloads
     * all, and 2 plays. The two downloads first run the write test.
     */
    public final void switch_to_required_service() {
        switch (downloading_type) {
            case 0:
                if (canWriteSdcardAfterPermissions())
                    startDownload(((AuthorClass) listrecitesAya.get(position)).ImgUrl, ((AuthorClass) listrecitesAya.get(position)).ayaindex);
                else
                    showAToast(getString(R.string.storage_permission_please_restart));
                break;
            case 1:
                if (canWriteSdcardAfterPermissions())
                    download_all();
                else
                    showAToast(getString(R.string.storage_permission_please_restart));
                break;
            case 2:
                play();
                break;
        }
    }

    /**
     * Adds a missing permission to the list and returns false only when no rationale should be
     * shown, which Android also reports before the first request, hence the first-time flag. An
     * already granted permission adds one to user_granted.
     */
    private boolean addPermission(List permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        } else
            user_granted += 1;

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with all permissions
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.VIBRATE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    switch_to_required_service();
                else
                    request_again();

            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * OK clears first_time_request_permission and reruns the checker; No only dismisses, so the
     * pending action is dropped.
     */
    private void request_again() {
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(QuranSuraActivity.this);
        alert.setTitle(R.string.permission_important);

        alert.setMessage(getString(R.string.rejected_permissions))
                .setNeutralButton(R.string.Ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        first_time_request_permission = false; //if it is set to true, user_denied.. permantely will be not be updated
                        Permissions_checker(position);
                    }
                })
                .setNegativeButton(R.string.txtNo, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alert.show();
    }

    /**
     * Opens this app's system settings page, the only way to grant a permission the user denied
     * for good.
     */
    private void snackBarAccentAction() {
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), getString(R.string.permission_important), Snackbar.LENGTH_LONG)

                .setAction("Setting", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Responds to click on the action
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(QuranSuraActivity.this, R.color.overlay_dark_60));
        snackbar.setActionTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    public void onProgressUpdate(int index, int progress, String surah) {
        progressBar_download_all.setProgress(progress);
        download_all_current_surat.setText(getString(R.string.downloading) + progress + " % " + getString(R.string.of) + " " + surah);
    }

    @Override
    public void onDownloadFinish(String src, String dest, boolean status, String surah, boolean isFinished) {
        if (status) {
            showAToast(getString(R.string.download_succeed) + " " + surah);
        } else {
            showAToast(getString(R.string.download_failed) + " " + surah);
        }

        LoadAya();

        if (isFinished) {
            ISDonwloading = false;
            Layoutdownload_all.setVisibility(View.GONE);
        }
    }

    /**
     * The string and boolean overloads save with apply, in the background; the int overload uses
     * commit, which writes synchronously.
     */
    public final void savePreferences(String key, String value) {
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putString(key, value);
        sharedPreferencesEditor.apply();
    }

    private void savePreferences(String key, Integer value) {
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putInt(key, value);
        sharedPreferencesEditor.commit();
    }

    /**
     * Back saves the scroll position before finishing, so returning to this reciter restores it.
     */
    private void handle_onback_pressed() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                save_current_list_position();
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Shown when Wi-Fi is off. OK downloads once, the "don't ask" button also sets
     * continue_without_wifi, and the neutral button dismisses. OK acts only for action_type 1,
     * while the "don't ask" button handles both 1 and 2.
     */
    public final void show_wifi_caution_dialog(int position_index, int action_type) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(QuranSuraActivity.this);
        alertDialogBuilder.setTitle(getString(R.string.caution));
        alertDialogBuilder.setMessage(getString(R.string.wifi_caution_msg));
        alertDialogBuilder.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                if (action_type == 1)//download
                {
                    if (!ISDonwloading) {
                        downloading_type = 0;
                        current_surah = ((AuthorClass) listrecitesAya.get(position_index)).arabicName;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                            startDownload(((AuthorClass) listrecitesAya.get(position_index)).ImgUrl, ((AuthorClass) listrecitesAya.get(position_index)).ayaindex);
                        else {
                            if (!checkIfAlreadyhavePermission()) {
                                Permissions_checker(position_index);
                            } else {
                                startDownload(((AuthorClass) listrecitesAya.get(position_index)).ImgUrl, ((AuthorClass) listrecitesAya.get(position_index)).ayaindex);
                            }
                        }
                    } else
                        showAToast(getString(R.string.downloading_is_ongoing));
                }
            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.online_caution_continue_dont_ask), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                savePreferences("continue_without_wifi", true);
                if (action_type == 1)//download
                {
                    {
                        if (!ISDonwloading) {
                            downloading_type = 0;
                            current_surah = ((AuthorClass) listrecitesAya.get(position_index)).arabicName;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                                startDownload(((AuthorClass) listrecitesAya.get(position_index)).ImgUrl, ((AuthorClass) listrecitesAya.get(position_index)).ayaindex);
                            else {
                                if (!checkIfAlreadyhavePermission()) {
                                    Permissions_checker(position_index);
                                } else {
                                    startDownload(((AuthorClass) listrecitesAya.get(position_index)).ImgUrl, ((AuthorClass) listrecitesAya.get(position_index)).ayaindex);
                                }
                            }
                        } else
                            showAToast(getString(R.string.downloading_is_ongoing));
                    }
                } else if (action_type == 2)//delete
                {
                    save_current_list_position();
                    // Same path rule as the row delete, but here the list refreshes right away
                    // with no delete caution.
                    String filename = SDPath + RecitesServer + "/" + ((AuthorClass) listrecitesAya.get(position_index)).ayaindex + ".mp3";
                    if (delete_file(filename)) {
                        LoadAya();
                        load_list_view_position();
                        showAToast(getString(R.string.deleted));
                    } else {
                        showAToast(getString(R.string.delete_failed));
                    }
                }
            }
        });

        alertDialogBuilder.setNeutralButton(
                getString(R.string.back_to_main_menue),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.create().show();
    }

    private void savePreferences(String key, boolean value) {
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean(key, value);
        sharedPreferencesEditor.apply();
    }

    /**
     * Applies the saved language to the activity and, when it is a separate object, the
     * application context, so resources from either use it.
     */
    private void refreshLocale(Context context, boolean needsReload) {

        String selectedLang = PreferenceUtil.getSelectedLanguage(QuranSuraActivity.this);
        Locale new_locale = new Locale(selectedLang);

        updateLocale(context, new_locale);

        Context appContext = context.getApplicationContext();
        if (context != appContext) {
            updateLocale(appContext, new_locale);
        }
    }

    /**
     * Setting the layout direction from the locale switches layouts to right-to-left for languages
     * such as Arabic.
     */
    private void updateLocale(Context context, Locale locale) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.locale = locale;
        config.setLayoutDirection(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
