/*
 * Shows the 114 suras, or the suras saved in a user-named favorite group, and opens
 * QuranPlayerActivity for the tapped sura once the needed permissions and expansion audio files
 * are in place. onCreate loads preferences and fills the spinner with group names read from a Gson
 * JSON array, and the spinner callback onItemSelected rebuilds the list. A tap sets position and
 * then runs the permission checks (below Android 11 only) before check_apkx, which either plays or
 * offers the download screen. Group names are stored under "favoriteGroups", and each group's
 * zero-based sura indexes are stored under "favoriteGroups" plus the group name. The preferences
 * also keep the selected group, the scroll state, first_time and the saved audio index and media
 * position, and together these decide whether onCreate resumes playback on its own.
 */
package com.allevia.quran;

import android.Manifest;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.PreferenceUtil;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.gson.Gson;
import com.solravia.data.google.QuranPlayerActivity;
import com.solravia.data.google.DownloadActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import me.drakeet.support.toast.ToastCompat;

/**
 * The activity is the spinner's own selection listener, so each change of favorite group comes
 * back through onItemSelected, which rebuilds the list.
 */
public class Activity_offline extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Time in milliseconds of the last toast that was shown, used by showAToast to drop toasts
     * that arrive within 2000 ms of it.
     */
    public long lastToastTime = 0;
    public EditText searchView;
    public ListView listView;
    /**
     * Static, so it is shared by every instance. favoriteGroupTitle is set to the selected group's
     * name just before the multi-select spinner is opened.
     */
    public static Spinner spinner;
    public static String favoriteGroupTitle = null;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    //index of the selected favorite group, 0 is "All"
    public int newGroupID;
    public ImageView addFavoriteGroupButton;
    public LinearLayout addSuarButton;
    /**
     * Reassigned by the search watcher and by onItemSelected. In group mode suras holds the stored
     * index strings, not display text.
     */
    public String[] suras;
    public String[] suras_eng;
    public String[] suras_eng_description;
    public String[] juz;
    /**
     * Row count saved on back press. onCreate resumes playback automatically only when this is
     * above zero.
     */
    public int listViewCount = 0;
    /**
     * Zero-based index of the chosen sura. play sends position + 1, so the first sura goes out as
     * 1.
     */
    public int position = 0;
    /**
     * First visible row and its pixel offset, kept so the list can scroll back to where the user
     * left it.
     */
    public int position_index, top;
    public Gson gson;
    /**
     * Counts the permissions that addPermission found already granted. Permissions_checker treats
     * the value 3 as all three granted.
     */
    public int user_granted = 0;
    public List permissionsList;
    /**
     * Player_is_playing stops a second player launch until onActivityResult reports the player
     * closed. first_time_request_permission turns false after the retry dialog, and from then on a
     * missing permission with no rationale counts as permanently denied.
     */
    public boolean first_time = true, Player_is_playing = false, autostart = true, first_time_request_permission = true;
    public boolean user_denied_permantely = false;
    /**
     * saved_audio_index follows the one-based STREAM1 numbering, which is why
     * check_index_in_favourite subtracts one before comparing.
     */
    public int saved_audio_index = 0, saved_media_position = 0;

    /**
     * Recursively deletes a file or a directory with its content.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // The directory is deleted only after its children, because a directory that still has
            // content cannot be deleted.
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The chosen language is applied before super.onCreate and setContentView, so the layout
        // and the string arrays load in that language.
        refreshLocale(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        //load saved_prefereneces before check_apkx as we use the saved variable there
        loadSavedPreferences();
        // Must run before handle_onback_pressed, the listeners below and onItemSelected, because
        // they all use the views it looks up.
        init_buttons();
        handle_onback_pressed();

        // This shared editor is used later by the group and sura removal handlers, which commit
        // with apply().
        editor = sharedPreferences.edit();
        gson = new Gson();
        String json = sharedPreferences.getString("favoriteGroups", null);
        // A missing key gives a null json and therefore a null array, so the spinner falls back to
        // the names in R.array.all.
        String[] groupsNames = gson.fromJson(json, String[].class);

        addFavoriteGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                // Opens the dialog that collects the name for a new favorite group.
                DialogFragment newFragment = new AddFavoriteGroupFragment();
                newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
                newFragment.show(fragmentManager, "fragment_edit_name");
            }
        });

        // Setting the listener before the adapter and selection means the selection applied below
        // reaches onItemSelected, which builds the list for the restored group.
        spinner.setOnItemSelectedListener(this);
        //create a list of the names suroug the default one "All"
        ArrayList<String> spinnerItems = new ArrayList<>();
        Collections.addAll(spinnerItems, groupsNames != null ? groupsNames : getResources().getStringArray(R.array.all));

        //Create the array adapter this time it's a bit different.
        //We use our ArrayAdapter and pass it the spinnerItems, but it also takes a resource where the items will be styled
        ArrayAdapter<String> spinnerAdapter = new MySpinnerAdapter(this, R.layout.spinner_item, spinnerItems);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        spinner.setSelection(newGroupID);
        setSupportActionBar(findViewById(R.id.toolbar));
        // An empty title leaves the toolbar without text, so only the custom views show.
        Objects.requireNonNull(getSupportActionBar()).setTitle("");

        //needed to become true when the os is Android11 and the expantion files are downloaded and the user grant the permission
        savePreferences("use_old_path", check_android11_updated());
        // Resumes only when autostart is on, the player has been opened before (first_time is
        // false) and the previous session's list had rows.
        if(autostart && !first_time && listViewCount > 0){
            check_saved_posistion();
        }

        // Attached last, after the spinner has been set up, because the watcher reads the
        // spinner's selection.
        define_searchview();
    }

    /**
     * The back image calls onBackPressed, so it runs the dispatcher callback from
     * handle_onback_pressed and the scroll state is saved just as it is for the system back key.
     */
    public final void init_buttons() {
        searchView = findViewById(R.id.simpleSearchView);
        listView = findViewById(R.id.lvVideo);
        spinner = findViewById(R.id.spinnerFavorite);
        addFavoriteGroupButton = findViewById(R.id.addFavoriteGroup);
        addSuarButton = findViewById(R.id.addSuar);
        ImageView imageView = findViewById(R.id.offline_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Rebuilds the list on every keystroke. Rows are produced only while the spinner is on "All",
     * so in any other state the adapter gets an empty list.
     */
    public final void define_searchview() {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                ArrayList<HashMap<String, String>> mylist = new ArrayList<>();
                // new_indexs maps each filtered row back to its sura index. For example, if only
                // indexes 1 and 35 match, tapping row 1 gives position 35.
                ArrayList<Integer> new_indexs = new ArrayList<>();
                //create instance of arrays each time the text changed
                HashMap<String, String> map;
                if (spinner.getSelectedItemPosition() == 0) {
                    //for arabic charcaters search on xml of arrays
                    //the search reay work on Arabic because the list build on array xml, so i will loop over array xml and check if the listview containe the typed char
                    String[] suras_arabic = getResources().getStringArray(R.array.Suarnames);
                    suras = getResources().getStringArray(R.array.suraUnicode);
                    suras_eng = getResources().getStringArray(R.array.Suarnames_english);
                    suras_eng_description = getResources().getStringArray(R.array.Suarnames_english_description);
                    juz = getResources().getStringArray(R.array.Juz);

                    // The bound is fixed at 114, so every array read here must have at least that
                    // many entries.
                    for (int i = 0; i < 114; i++) {
                        map = new HashMap<>();
                        // The English name is matched without regard to case, and the Arabic name
                        // is checked against the lowercased query, which leaves Arabic letters as
                        // they are. An empty query matches every sura, because contains("") is
                        // true.
                        if (suras_eng[i].toLowerCase().contains(charSequence.toString().toLowerCase()) || suras_arabic[i].contains(charSequence.toString().toLowerCase())) {
                            // These five keys are the row fields handed to ListViewAdapter; the
                            // fourth is the verse count from Config.
                            map.put("First", suras_eng[i]);
                            map.put("Second", suras[i]);
                            map.put("Third", juz[i]);
                            map.put("Fourth", Config.getNumberOfAyahsForSuraArray[i] + "");
                            map.put("Fifth", suras_eng_description[i] + "");
                            mylist.add(map);
                            new_indexs.add(i);
                        }
                    }
                }
                ListViewAdapter adapter = new ListViewAdapter(Activity_offline.this, mylist);
                listView.setAdapter(adapter);
                // The click listener is replaced on each keystroke, so it always uses that
                // keystroke's new_indexs.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View arg1, int itemposition, long arg3) {
                        // Taps go through only while "All" is selected, which is the only state in
                        // which this watcher produces rows.
                        if (newGroupID == 0) {
                            position = new_indexs.get(itemposition);
                            //storage permissions are only checked below Android 11
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                if (!checkIfAlreadyhavePermission()) {
                                    Permissions_checker();
                                } else {
                                    //start the activity directly if the permission is granted
                                    check_apkx();
                                }
                            } else {
                                check_apkx();
                            }
                        }
                    }
                });
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //needed to become true when the os is Android11 and the expantion files are downloaded and the user grant the permission
    public final boolean check_android11_updated() {
        // For example, on Android 10 this is false at once. On Android 11 or later it needs all
        // three permissions and every file found by the old-path check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && checkIfAlreadyhavePermission() && expansionFilesDelivered_old();
    }

    /**
     * The offset of the current first child is used only as the default when "top" was never
     * saved; the saved row index defaults to 0.
     */
    public final void load_list_view_position() {
        View v = listView.getChildAt(0);
        // Measured from the list's top padding, so a row scrolled 30 px above the padding gives
        // -30.
        int offset = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());

        position_index = sharedPreferences.getInt("position_index", 0);
        top = sharedPreferences.getInt("top", offset);

        listView.setSelectionFromTop(position_index, top);
    }

    public final void save_current_list_position() {
        // The first visible row and its pixel offset together fix the scroll position, which
        // setSelectionFromTop restores in load_list_view_position.
        position_index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());

        savePreferences("position_index", position_index);
        savePreferences("top", top);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must run before any code that reads sharedPreferences. The defaults describe a fresh
     * install: first run, autostart on, the "All" group and no saved playback.
     */
    private void loadSavedPreferences() {
        // Load saved preferences
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        first_time = sharedPreferences.getBoolean("first_time", true);
        autostart = sharedPreferences.getBoolean("autostart", true);
        saved_audio_index = sharedPreferences.getInt("saved_audio_index", 0);
        saved_media_position = sharedPreferences.getInt("saved_media_position", 0);
        newGroupID = sharedPreferences.getInt("newGroupID", 0);
        listViewCount = sharedPreferences.getInt("listViewCount", 0);
    }

    /**
     * Each call makes its own editor and commits it synchronously, so the value can be read back
     * right away. It is kept apart from the shared editor field.
     */
    public final void savePreferences(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * value is unboxed by putInt, so it must not be null.
     */
    public final void savePreferences(String key, Integer value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public final void play() {
        if (!Player_is_playing) {
            // A fresh pick always starts from the beginning. Only play_saved() resumes from the saved
            // media position.
            reset_saved_media_position();
            Player_is_playing = true;
            Intent objIntent = new Intent(this, QuranPlayerActivity.class);
            // The extras carry the one-based sura number, the group index and the group name to
            // the player.
            objIntent.putExtra("STREAM1", position + 1);
            objIntent.putExtra("newGroupID", newGroupID);
            objIntent.putExtra("SelectedItem", spinner.getSelectedItem().toString());

            //save the current listview position to be used when return to this activity from PlayerActivity
            save_current_list_position();
            first_time = false;
            savePreferences("first_time", first_time);
            // Request code 1 is sent, but onActivityResult looks only at the result code.
            startActivityForResult(objIntent, 1);
        }
    }

    /**
     * Follows the same permission path as a row tap, but ends in play_saved instead of play.
     */
    public final void check_saved_posistion() {
        //storage permissions are only checked below Android 11
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (!checkIfAlreadyhavePermission()) {
                Permissions_checker();
            } else {
                //start the activity directly if the permission is granted
                play_saved();
            }
        } else {
            play_saved();
        }
    }

    /**
     * When the files are present but the saved sura is not in the selected group, nothing is
     * launched. When the files are missing, control goes to the download flow.
     */
    public final void play_saved() {
        if (expansionFilesDelivered()) {
            if (check_index_in_favourite()) {
                Player_is_playing = true;
                Intent objIntent = new Intent(this, QuranPlayerActivity.class);
                objIntent.putExtra("STREAM1", saved_audio_index);
                objIntent.putExtra("newGroupID", newGroupID);
                objIntent.putExtra("SelectedItem", spinner.getSelectedItem().toString());

                //resume from the saved media position
                objIntent.putExtra("saved_media_position", saved_media_position);
                first_time = false;
                savePreferences("first_time", first_time);
                startActivityForResult(objIntent, 1);
            }
        } else {
            dwonload_files();
        }
    }

    /**
     * "All" accepts any sura. For a group, saved_audio_index 18 is matched against the stored
     * string "17". A group with no stored array gives an empty list and so false.
     */
    public final boolean check_index_in_favourite(){
        if (spinner.getSelectedItemPosition() == 0) {
            return true;
        }
        List<String> list = new ArrayList<>();
        final String json = sharedPreferences.getString("favoriteGroups" + spinner.getSelectedItem().toString(), null);
        final String[] fvGroups = gson.fromJson(json, String[].class);

        if(fvGroups != null){
            for (int i = 0; i < fvGroups.length; i++) {
                list.add(fvGroups[i]);
            }
        }
        //whether the saved sura index belongs to the selected group
        return list.contains(String.valueOf(saved_audio_index-1));
    }

    /**
     * When App.isd_working() is true, the connection check and the cleanup are both skipped and
     * DownloadActivity opens directly. Offline, a dialog is shown and nothing else happens.
     */
    public final void dwonload_files() {
        if (!App.isd_working()) {
            if (!App.isConnected(this)) {
                show_interent_problem_dialog(this);
                return;
            } else {
                //delete old Downloads DB before starting the download
                try {
                    // The whole folder that contains the DownloadsDB database is removed, not only
                    // that database. Any exception is ignored, so the download screen still opens.
                    File downloads_db = new File(getDatabasePath("DownloadsDB").getAbsolutePath());
                    final File dfile = new File(downloads_db.getParent());
                    if (dfile != null) {
                        deleteDir(dfile);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        Intent objIntent = new Intent(this, DownloadActivity.class);
        startActivity(objIntent);
        // This activity finishes, so returning from the download screen does not land on a stale
        // list.
        finish();
    }

    public final void reset_saved_media_position() {
        //start the media from the begining
        savePreferences("saved_media_position", 0);
    }

    /**
     * The request code is ignored; only resultCode decides the outcome, and any other result code
     * leaves the state unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // result 1: the player was closed, result 2: close this activity too
        if (resultCode == 1) {
            Player_is_playing = false;
        } else if (resultCode == 2) {
            finish();
        }
    }

    /**
     * Returns true only when write storage, read storage and vibrate are all granted.
     */
    public final boolean checkIfAlreadyhavePermission() {
        int WRITE_STORAGE_result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int READ_STORAGE_result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int VIBRATE_result = ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE);
        return (WRITE_STORAGE_result == PackageManager.PERMISSION_GRANTED) && (READ_STORAGE_result == PackageManager.PERMISSION_GRANTED) && (VIBRATE_result == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Collects the missing permissions in permissionsList. It then shows the settings snackbar, an
     * explanation dialog, or a direct request, or it goes straight to check_apkx.
     */
    public final void Permissions_checker() {
        permissionsList = new ArrayList<>();
        List<String> permissionsNeeded = new ArrayList<>();

        // A false result means the permission is missing and the system offers no rationale. After
        // request_again has run once, that case is taken as a permanent denial.
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("Write_storage");
            if (!first_time_request_permission) {
                user_denied_permantely = true;
            }
        }
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("Read_storage");
            if (!first_time_request_permission) {
                user_denied_permantely = true;
            }
        }
        if (!addPermission(permissionsList, Manifest.permission.VIBRATE)) {
            permissionsNeeded.add("Vibrate");
            if (!first_time_request_permission) {
                user_denied_permantely = true;
            }
        }

        // On a permanent denial the counter and flag are reset so the next tap checks again, and
        // the snackbar points the user to the settings page.
        if (user_denied_permantely) {
            //reset the flag to enable checking again if the user reroted the permission
            user_granted = 0;
            user_denied_permantely = false;
            snackBarAccentAction();
        } else {
            // Each permission found granted above adds one, so with the counter at 0 beforehand a
            // value of 3 means all three are granted and no request is needed.
            if (user_granted != 3) {
                //reset the flag to enable checking again if the user reroted the permission when seeted Permissions the first time
                user_granted = 0;
                if (permissionsList.size() > 0) {
                    if (permissionsNeeded.size() > 0) {
                        // With one needed entry, the message is the resource text plus that
                        // entry's name. With two or more, the loop replaces it with WelcomeMsg, a
                        // newline and the resource text; for example, Write_storage and
                        // Read_storage together give the second form.
                        String message = getString(R.string.Allow_sound_files) + " " + permissionsNeeded.get(0);
                        for (int i = 1; i < permissionsNeeded.size(); i++) {
                            message = getString(R.string.WelcomeMsg) + "\n" + getString(R.string.Allow_sound_files);
                        }

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                        alertDialogBuilder.setCancelable(true);
                        alertDialogBuilder.setTitle(getString(R.string.permission_important));
                        alertDialogBuilder.setMessage(message);
                        alertDialogBuilder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Request code 124 is the one onRequestPermissionsResult
                                        // handles.
                                        ActivityCompat.requestPermissions(Activity_offline.this, (String[]) permissionsList.toArray(new String[permissionsList.size()]), 124);
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                        // Center the positive button.
                        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        LinearLayout.LayoutParams positiveButtonParams = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
                        positiveButtonParams.gravity = Gravity.CENTER;
                        positiveButton.setLayoutParams(positiveButtonParams);

                    } else {
                        // permissionsNeeded is empty when every missing permission still had a
                        // rationale, so the request is made without the explanation dialog.
                        ActivityCompat.requestPermissions(this, (String[]) permissionsList.toArray(new String[permissionsList.size()]), 124);
                    }
                } else {
                    // Nothing is missing, so playback can go ahead.
                    check_apkx();
                }
            } else {
                check_apkx();
            }
        }
    }

    /**
     * Returns true when the permission is granted (adding to user_granted) or when a rationale
     * should be shown. It returns false only when the permission is missing and no rationale is
     * offered.
     */
    public final boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        } else {
            user_granted = user_granted + 1;
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 124: {
                // Every permission starts as denied, so any permission missing from the result
                // arrays, such as after a cancelled request with empty arrays, counts as refused.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
                perms.put(Manifest.permission.VIBRATE, PackageManager.PERMISSION_DENIED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                // All three must be granted to continue to playback; any refusal opens the retry
                // dialog.
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    check_apkx();
                } else {
                    request_again();
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * The shared end point of every permission path: it plays when the expansion files exist and
     * otherwise offers to download them.
     */
    private void check_apkx() {
        if (!expansionFilesDelivered()) {
            show_download_mp3_files_dialog();
        } else {
            play();
        }
    }

    /**
     * OK marks the first request as done and runs the checker again, so a permission that still
     * shows no rationale now leads to the settings snackbar.
     */
    public final void request_again() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_important);
        builder.setMessage(getString(R.string.rejected_permissions))
                .setNeutralButton(R.string.Ok, (dialog, id) -> {
                    first_time_request_permission = false;
                    Permissions_checker();
                })
                .setNegativeButton(R.string.txtNo, (dialog, id) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Every entry in Config.xAPKS must exist with its expected size; the first missing file gives
     * false. An empty list gives true.
     */
    private boolean expansionFilesDelivered() {
        for (XFile xf : Config.xAPKS) {
            String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain, xf.mFileVersion);
            if (!Helpers.doesFileExist(this, fileName, xf.mFileSize, false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The same check through Helpers.doesFileExist_old; only check_android11_updated uses it.
     */
    public final boolean expansionFilesDelivered_old() {
        for (XFile xf : Config.xAPKS) {
            String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain, xf.mFileVersion);
            if (!Helpers.doesFileExist_old(this, fileName, xf.mFileSize, false)) {
                return false;
            }
        }
        return true;
    }

    public final void snackBarAccentAction() {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.permission_important), Snackbar.LENGTH_LONG)
                .setAction("Setting", v -> {
                    // Opens the system page for this package's app details, where the user can
                    // grant the permissions by hand.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                });
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.overlay_dark_60));
        snackbar.setActionTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int itemposition, long id) {
        // The index is saved at once so the next launch restores this group.
        newGroupID = itemposition;
        ArrayList<HashMap<String, String>> mylist = new ArrayList<>();
        savePreferences("newGroupID", newGroupID);

        //sura indexes of the selected favorite group
        String[] suroug = null;
        // These are cleared so that, for a group, suras stays null when the group has no stored
        // array, and the branch after the loop can tell the two cases apart.
        suras = null;
        juz = null;
        suras_eng = null;
        List<String> list = new ArrayList<>();

        HashMap<String, String> map;
        if (itemposition == 0) {
            // "All" shows the search box and all 114 rows with the five fields.
            searchView.setVisibility(View.VISIBLE);
            suras = getResources().getStringArray(R.array.suraUnicode);
            suras_eng = getResources().getStringArray(R.array.Suarnames_english);
            suras_eng_description = getResources().getStringArray(R.array.Suarnames_english_description);
            juz = getResources().getStringArray(R.array.Juz);

            for (int i = 0; i < 114; i++) {
                map = new HashMap<>();
                map.put("First", suras_eng[i]);
                map.put("Second", suras[i]);
                map.put("Third", juz[i]);
                map.put("Fourth", Config.getNumberOfAyahsForSuraArray[i] + "");
                map.put("Fifth", suras_eng_description[i] + "");
                mylist.add(map);
            }
        } else {
            // A group hides the search, because the watcher only filters "All". Its stored strings
            // are zero-based sura indexes read with Integer.parseInt.
            searchView.setVisibility(View.GONE);
            final String groupName = spinner.getSelectedItem().toString();
            final String json = sharedPreferences.getString("favoriteGroups" + groupName, null);
            final String[] fvGroups = gson.fromJson(json, String[].class);

            if (fvGroups != null) {
                //if the group liked is empty it will come null
                for (int i = 0; i < fvGroups.length; i++) {
                    list.add(fvGroups[i]);
                }
                // suras and suroug hold the same index strings; suroug is kept so row taps can be
                // mapped back to sura indexes.
                suras = list.toArray(new String[list.size()]);
                suroug = list.toArray(new String[list.size()]);
            }
            if (suras != null && suras.length > 0) {
                for (int i = 0; i < suras.length; i++) {
                    map = new HashMap<>();
                    // For example, stored ["0","17"] gives two rows, for the first and the
                    // eighteenth sura. Group rows use Suarnames instead of suraUnicode and carry
                    // only three fields.
                    map.put("First", getResources().getStringArray(R.array.Suarnames_english)[Integer.parseInt(fvGroups[i])]);
                    map.put("Second", getResources().getStringArray(R.array.Suarnames)[Integer.parseInt(fvGroups[i])]);
                    map.put("Third", getResources().getStringArray(R.array.Juz)[Integer.parseInt(fvGroups[i])]);
                    mylist.add(map);
                }
            }
        }
        // A group whose stored array is empty ("[]") reaches the empty-list layout here; a group
        // with no stored array at all goes to the else branch at the end.
        if(itemposition == 0 || suras != null){
            if (suras.length == 0) {
                //show layout specifying that the favolite list is empty
                listView.setVisibility(View.INVISIBLE);
                addSuarButton.setVisibility(View.VISIBLE);
                addSuarButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The group name is set in the static field before the multi-select
                        // spinner is opened on the add-sura layout.
                        favoriteGroupTitle = spinner.getSelectedItem().toString();
                        MultiSpinner multiSpinner = findViewById(R.id.multispinner);
                        multiSpinner.performClick(Activity_offline.this);
                    }
                });
            } else {
                listView.setVisibility(View.VISIBLE);
                addSuarButton.setVisibility(View.GONE);
                //hide and sow the add Suer button at the end of the list
                if (itemposition == 0) {
                    // Only "All" restores the saved scroll position, since the saved row index
                    // refers to the full list.
                    ListViewAdapter adapter = new ListViewAdapter(this, mylist);
                    listView.setAdapter(adapter);
                    load_list_view_position();
                } else {
                    //removes a sura from the selected group
                    MyInterface mi = new MyInterface() {
                        @Override
                        public void onRowAction(int clicked, int position) {
                            // Reads the stored array again instead of using fvGroups, removes the
                            // entry at the row position, saves with apply and restarts this
                            // activity without animation so the list is rebuilt. The second toast
                            // within 2 s is dropped by the throttle in showAToast. Any exception
                            // is ignored.
                            try {
                                showAToast(getString(R.string.removeSuarSuccessfully));
                                String json = sharedPreferences.getString("favoriteGroups" + spinner.getSelectedItem().toString(), null);
                                final String[] currentFvGroups = gson.fromJson(json, String[].class);
                                List<String> suroug_List = new ArrayList<>();
                                Collections.addAll(suroug_List, currentFvGroups);
                                if (suroug_List.size() > position) {
                                    suroug_List.remove(position);
                                    String json1 = gson.toJson(suroug_List);
                                    editor.putString("favoriteGroups" + spinner.getSelectedItem().toString(), json1);
                                    editor.apply();
                                    showAToast(getString(R.string.removeSuarSuccessfully) + "");
                                    Intent intent = new Intent(view.getContext(), Activity_offline.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    finish();
                                    startActivity(intent);
                                }
                            } catch (Exception ignored) {}
                        }
                    };

                    ListViewAdapter_fav adapter = new ListViewAdapter_fav(this, mylist, mi);
                    listView.setAdapter(adapter);
                }
                // A final copy so the anonymous listener can use the group's index strings.
                final String[] finalGroupsArray = suroug;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View arg1, int itemposition, long arg3) {
                        //save the selected sura in the listView
                        if (newGroupID == 0) {
                            // For example, in group ["0","17"] a tap on row 1 sets position to 17,
                            // which play sends as STREAM1 18. In "All" the row index is the sura
                            // index.
                            position = itemposition;
                        } else {
                            position = Integer.valueOf((finalGroupsArray[itemposition]));
                        }
                        //storage permissions are only checked below Android 11
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            if (!checkIfAlreadyhavePermission()) {
                                Permissions_checker();
                            } else {
                                //start the activity directly if the permission is granted
                                check_apkx();
                            }
                        } else {
                            check_apkx();
                        }
                    }
                });

                // The remove-group icon appears only for real groups, never for "All".
                ImageView imageView = findViewById(R.id.removeGroup);
                //show this button only when the selected ite m is not the the first which is all
                if (spinner.getSelectedItemPosition() > 0) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //reset the newGroupID in shared prefreances
                        savePreferences("newGroupID", 0);
                        //delete a specific strings array saved in shared prefreances
                        editor.putString("favoriteGroups" + spinner.getSelectedItem().toString(), null);
                        editor.apply();
                        //delete  the group name saved in shared prefreances
                        String json = sharedPreferences.getString("favoriteGroups", null);
                        final String[] currentFvGroups = gson.fromJson(json, String[].class);
                        List<String> groups_List = new ArrayList<>();
                        Collections.addAll(groups_List, currentFvGroups);
                        for (int i = 0; i < groups_List.size(); i++) {
                            if (groups_List.get(i).equals(spinner.getSelectedItem().toString())) {
                                groups_List.remove(i);
                                String updated_groups_List = gson.toJson(groups_List);
                                editor.putString("favoriteGroups", updated_groups_List);
                                editor.apply();
                                showAToast(getString(R.string.removeSuarSuccessfully) + "");
                                Intent intent = new Intent(v.getContext(), Activity_offline.class);
                                // The new instance restores its group from the preference reset
                                // above, which onCreate reads through loadSavedPreferences.
                                intent.putExtra("newGroupID", 0);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                //end current activity
                                finish();
                                startActivity(intent);
                                break;
                            }
                        }

                    }
                });
            }
        }else{
            // A group with no stored array shows the add-sura layout in place of the list.
            listView.setVisibility(View.INVISIBLE);
            addSuarButton.setVisibility(View.VISIBLE);
            addSuarButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    favoriteGroupTitle = spinner.getSelectedItem().toString();
                    MultiSpinner multiSpinner = findViewById(R.id.multispinner);
                    multiSpinner.performClick(Activity_offline.this);
                }
            });
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * For example, a toast at t=1000 is shown; a call at t=2500 is dropped because 1500 < 2000; a
     * call at t=3100 is shown. The toast is posted with runOnUiThread so this can be called from
     * any thread.
     */
    public final void showAToast(String msg) {
        long curTime = System.currentTimeMillis();
        if (curTime - lastToastTime < 2000) {
            return;  //do not show a toast
        }

        lastToastTime = curTime;
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastCompat.makeText(Activity_offline.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ignored) { }
    }

    public final void show_download_mp3_files_dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.caution));
        // The message joins the resource text, a fixed size figure and the megabyte unit. OK leads
        // to dwonload_files and Cancel only closes the dialog.
        builder.setMessage(getString(R.string.media_files_deleded_or_not_found) + " 214 " + getString(R.string.megabyte));
        builder.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dwonload_files();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads the chosen language and applies it to the given context. When asked, it also applies
     * it to the application context, if that is a different object.
     */
    private void refreshLocale(Context context,
            boolean refreshAppContextLocale) {
        String newLanguage = PreferenceUtil.getSelectedLanguage(this);
        Locale locale = new Locale(newLanguage);
        updateLocale(context, locale);
        Context applicationContext = context.getApplicationContext();
        if (context != applicationContext && refreshAppContextLocale) {
            updateLocale(applicationContext, locale);
        }
    }

    /**
     * Sets the locale and, from API 17 on, the layout direction that follows it, such as right to
     * left for Arabic, and then pushes the configuration into the resources.
     */
    private void updateLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The dialog cannot be cancelled, so OK, which finishes the activity, is the only way out.
     * Errors while showing it are ignored.
     */
    public final void show_interent_problem_dialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.network_problem));
        builder.setMessage(R.string.connect_restart);
        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        builder.setCancelable(false);
        try {
            builder.show();
        } catch (Exception ignored) {}
    }

    /**
     * Saves the row count that onCreate checks for auto-resume and the scroll position, brings
     * MainActivity to the front if it is already in the stack and finishes this activity.
     */
    public final void handle_onback_pressed() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                //save the list state and go back to MainActivity
                savePreferences("listViewCount", listView.getCount());
                save_current_list_position();
                Intent i = new Intent(Activity_offline.this, MainActivity.class);
                //bring MainActivity to the front if it is in the stack
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Loads the font once per adapter. The closed spinner shows the name in bold and the drop-down
     * rows in the regular style, both at 18 sp.
     */
    public static class MySpinnerAdapter extends ArrayAdapter {

        public Typeface fontRegular;

        public MySpinnerAdapter(Context context, int xmlLayoutId, ArrayList spinnerItems) {
            super(context, xmlLayoutId, spinnerItems);
            fontRegular = Typeface.createFromAsset(getContext().getAssets(), "fonts/dinnext.otf");
        }

        @Override
        public View getView(int position, View cnvtView, ViewGroup prnt) {
            // The cast requires the root view of the layout passed to the constructor to be a
            // TextView.
            TextView tv = (TextView) super.getView(position, cnvtView, prnt);
            tv.setTypeface(fontRegular, Typeface.BOLD);
            tv.setTextSize(18);
            return tv;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            TextView tv = (TextView) super.getDropDownView(position, cnvtView, prnt);
            tv.setTypeface(fontRegular);
            tv.setTextSize(18);
            return tv;
        }
    }
}
