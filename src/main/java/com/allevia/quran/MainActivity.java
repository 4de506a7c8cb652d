/*
 * Drives the app's home screen. onCreate applies the stored language, builds the drawer, requests
 * ad consent and starts the ads SDK once consent allows it, asks for the notification permission,
 * reads the launch and exit counters from default SharedPreferences, binds the home buttons to
 * feature screens, and schedules prayer reminders. onResume writes the Hijri and Gregorian date.
 * Back presses go through doExitApp, which needs a double press and then rotates rate, share and
 * contact prompts by exit_counter before ending the process. The fields hold the shared state:
 * counters mirrored in preferences, one reusable dialog, and the interstitial ad with its retry
 * budget, which several navigation buttons set to zero.
 */
package com.allevia.quran;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.NotificationUtil;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.compass.CompassActivity;
import com.allevia.quran.faq.Faq;
import com.allevia.quran.hadithToday.ActivityHadithToday;
import com.allevia.quran.hisn_muslim.HisnMuslemActivity;
import com.allevia.quran.hisnul_muslim_english.DuaGroupActivity;
import com.allevia.quran.language.LanguageSelectionActivity;
import com.allevia.quran.listening.b_q_online1;
import com.allevia.quran.prayer.PrayerActivity;
import com.allevia.quran.prayer.PrayerUtil;
import com.allevia.quran.reading.activity.IndexTabs;
import com.allevia.quran.reading.activity.QuranRewayaOption;
import com.allevia.quran.reciters.RecitersTabsActivity;
import com.allevia.quran.reminders.ReminderActivity;
import com.allevia.quran.sebhah.Subha;
import com.allevia.quran.util.StringDecoder;
import com.allevia.quran.werd.MyAzkaarListActivity;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solravia.data.google.QuranPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import me.drakeet.support.toast.ToastCompat;

import timber.log.Timber;

public class MainActivity extends AppCompatActivity {
    /**
     * Time in ms of the last toast shown by showAToast. A new toast is dropped until 2000 ms have
     * passed since this time.
     */
    public long lastToastTime = 0;

    /**
     * Default preferences, assigned in onCreate before loadSavedPreferences. Both savePreferences
     * overloads write through it, so neither may run before that assignment.
     */
    public SharedPreferences sharedPreferences;
    /**
     * Set in onCreate before the consent request. isPrivacyOptionsRequired and the consent
     * callbacks read it, so they must not run before onCreate.
     */
    public ConsentInformation consentInformation;
    /**
     * Naskh font loaded in init_buttons. It stays null if the asset can't be loaded, and the
     * dialogs apply it inside try blocks.
     */
    public Typeface fontRegular;
    /**
     * One dialog shared by the share, contact, rate and athkar popups. Whichever of them runs
     * first builds it and fixes its layout. The others then only rewrite its texts and listeners,
     * so they rely on that layout holding the same view ids.
     */
    public Dialog dialog;
    /**
     * Button that shows the loaded interstitial. It becomes visible when an ad loads and is hidden
     * when the ad is used, released or being reloaded.
     */
    public Button show_ads;
    /**
     * True once the user has tapped rate; loaded from "rate_key". While it is true, onexit skips
     * the rate dialog.
     */
    public boolean rate_pressed;
    /**
     * The loaded interstitial, or null when none is ready. The load callback sets it; showing the
     * ad, dismissing it, a failed load or release_interstitial clear it.
     */
    public InterstitialAd mInterstial;
    /**
     * Read from preferences at start. While it is false, the read-Quran button runs the folder
     * rename before opening the reader.
     */
    public boolean old_quran_files_renamed;
    /**
     * Lets init_mobileAds run once, although initializeMobileAdsSdk is called both from the
     * consent callback and directly in onCreate.
     */
    public final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * True once the contact dialog's send button has been used. While it is true, onexit no longer
     * offers that dialog.
     */
    public boolean contact_pressed = false;
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always only shows the hint.
     */
    public long exitTime = 0;
    /**
     * app_opened counts launches: the stored default is 1 and each onCreate adds one. exit_counter
     * counts onexit calls and picks which exit dialog appears.
     */
    public int app_opened = 0, exit_counter = 0;
    /**
     * Index into the athkar string array for the next athkar dialog. show_athkar_dialog keeps it
     * in the range 0 to 11.
     */
    public int athkar_counter;
    /**
     * Message for the start-up snackbar, read from preferences. When it is empty, the welcome
     * string is shown instead.
     */
    public String congrat_message = "";

    public ActionBar actionBar;

    public Toolbar toolbar;

    public final boolean SnackBarInitiated = false;
    /**
     * The notification-permission sheet while it is showing. Its dismiss listener sets this back
     * to null, and callers null-check it before dismissing.
     */
    public BottomSheetDialog mBottomSheetDialog;
    /**
     * Which screen Load_settings_tour_activity opens: 1 opens settings, 2 opens the tour, and any
     * other value opens nothing.
     */
    public int nav_choice = 0;
    public boolean notification_setting_opened = false;
    /**
     * While true, check_indopack_error tries to replace one page image. It is saved as false once
     * the copy is done or not needed.
     */
    public boolean need_indopack_copy = true;
    /**
     * Interstitial ad unit id. initialize_ad_unit fills it from App.int1 before the first load is
     * posted.
     */
    public String interstitialads1 = "";
    /**
     * Load attempts left for the interstitial. Each failed load uses one, and
     * initialize_interstitail_ads does nothing once this is below 1. release_interstitial sets it
     * to 0, which stops loading for the rest of the session.
     */
    public int interstitial_failed_counter = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the inflated layout and every
        // string use the language stored in preferences.
        refreshLocale( this,true);
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);

        Tools.setSystemBarColor(this);

        initNavigationMenu();

        // Consent info is refreshed first. The form is shown only if UMP needs it, and ads start
        // from its callback once canRequestAds allows them. Errors from the update request are
        // ignored.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        this,
                        loadAndShowError -> {
                            if (consentInformation.canRequestAds()) {
                                initializeMobileAdsSdk();
                            }
                        }
                ),
                requestConsentError -> {
                });
        // Consent given on an earlier launch may already allow ads, so the SDK starts without
        // waiting for the update. The AtomicBoolean stops this call and the callback from both
        // initialising it.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }

        // Must be set before loadSavedPreferences and every later step that reads or writes
        // preferences.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        request_notification_api13_permission();

        // Must run before check_indopack_error, which depends on app_opened having been read and
        // incremented here. It can also open the update dialog, depending on the management level.
        loadSavedPreferences();

        initSnackBar();

        init_buttons();


        // Reschedules the prayer alarm and, if enabled, the reminders on every launch.
        setAthanIfRequired();

        // May show the privacy options form when no vendor consent string is stored.
        chek_consent();

        check_indopack_error();

        // Without this callback, back would simply finish the activity instead of running the exit
        // flow.
        handle_onback_pressed();

    }

    /**
     * Starts Firebase, Crashlytics and the Mobile Ads SDK on a worker thread, then posts the first
     * interstitial load to the UI thread. initializeMobileAdsSdk guards it so it runs once per
     * activity instance.
     */
    public final void init_mobileAds() {
        Timber.tag("a_testing").e("main activity init_mobileAds");

        List<String> testDeviceIds = Arrays.asList("FDF479991D9493621A677992F14EA853", "CC997AD323C68C8EC2B21FE051047A6A", "B4C5B75FC19DA492A4DF8328C48BE5CE", "6FB767239B3398187E7AF99ACE7E0D9D", "1C196E8A871BD588B98135C41CC83BA4");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();

        // The catch covers only creating and starting the thread. An exception inside the runnable
        // is raised on the worker thread, not here.
        try {
            new Thread(() -> {
                FirebaseApp.initializeApp(getApplicationContext());

                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                FirebaseCrashlytics.getInstance().sendUnsentReports();

                // An app volume of 0 mutes ad audio relative to the device volume.
                MobileAds.initialize(this, initializationStatus -> MobileAds.setAppVolume(0));
                // The unit id is set before the load is posted. The load runs on the UI thread
                // because its callbacks change views such as show_ads.
                initialize_ad_unit();
                runOnUiThread(this::initialize_interstitail_ads);
            }).start();
        } catch (Exception e) {
            Timber.tag("a_testing").e(" mobile ad intitialize error :" + e.getMessage());
        }

    }

    /**
     * Registers an enabled back callback tied to this activity's lifecycle, so each back press
     * goes to doExitApp.
     */
    private void handle_onback_pressed() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                doExitApp();

            }
        });

    }

    /**
     * Replaces one page image, page307.png in the quran_pages_7 folder, with the copy bundled in
     * assets. It runs only while need_indopack_copy is set, and copyFile clears that flag when the
     * copy succeeds.
     */
    public final void check_indopack_error() {
        if (need_indopack_copy) {
            // app_opened is 2 on the first launch (stored default 1 plus one), so a fresh install
            // only clears the flag and copies nothing.
            if (app_opened == 2)
                savePreferences("need_indopack_copy", false);

            else {
                String filepath = getQuranBaseDirectory(this);
                // Only an existing copy of the page is overwritten. If the file is absent, the
                // flag is cleared and no copy is made.
                if (new File(filepath + "/images/quran_pages_7/page307.png").exists()) {
                    AssetManager assetManager = getAssets();
                    InputStream in;
                    // An IOException leaves the flag set, so the copy is tried again on the next
                    // launch.
                    try {
                        in = assetManager.open("page307.png");
                        OutputStream out = new FileOutputStream(filepath + "/images/quran_pages_7/page307.png");
                        copyFile(in, out);
                        in.close();
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                    }

                } else
                    savePreferences("need_indopack_copy", false);

            }

        }

    }


    /**
     * Copies in 1 KB chunks until read returns -1, then clears need_indopack_copy. It closes
     * neither stream; the caller does that. An exception while copying skips the flag update.
     */
    public final void copyFile(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
        savePreferences("need_indopack_copy", false);
    }

    /**
     * Shows the privacy options form when no IAB vendor consent string is stored and UMP says the
     * options are required.
     */
    public final void chek_consent() {
        // check if user gave consent to use his data before showing settings to modify consent
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String vendorConsent = defaultPrefs.getString("IABTCF_VendorConsents", "");
        // The regex strips leading zeros but keeps at least one character: "000" gives "0" and
        // "0010" gives "10". So only a missing or empty value counts as empty.
        vendorConsent = vendorConsent.replaceFirst("^0+(?!$)", "");

        if (vendorConsent.isEmpty()) {
            if (isPrivacyOptionsRequired()) UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> {
            });
        }

    }

    /**
     * getAndSet returns the previous value. Only the first caller sees false and goes on to
     * init_mobileAds; every later call returns at once.
     */
    public final void initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        init_mobileAds();
    }

    /**
     * True only when UMP reports that a privacy options entry point must be offered, as is the
     * case for users the consent rules cover.
     */
    public final boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Schedules the next prayer alarm from the stored athan preference. When reminders are
     * switched on, it also sets up repeating notifications with the stored reminder value.
     */
    public final void setAthanIfRequired() {
        boolean prayerLocation = PreferenceUtil.getAthanPref(this);
        PrayerUtil.setupNextPrayer(this, prayerLocation);

        if (PreferenceUtil.getPrefRemindStatus(this)) {
            int remindPref = PreferenceUtil.getRemindPref(this);
            NotificationUtil.setupRepeatedNotifications(this, remindPref);
        }

    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, so nothing is requested below
     * that. Request code 125 links the answer to onRequestPermissionsResult.
     */
    public final void request_notification_api13_permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 125);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the permission is granted, the explanation sheet is closed if it is open. If it is
        // denied while Android would still show a rationale, and either notifications are enabled
        // or app_opened is 3 or less, nothing happens. Any other denial, such as a permanent one,
        // opens the sheet that leads to notification settings. An empty result array, as when the
        // request is interrupted, does nothing.
        if (requestCode == 125) {
            if (grantResults.length > 0)
                // last condition   to show the bottomsheet, the denied permission request must not show up automatically
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mBottomSheetDialog != null)
                        mBottomSheetDialog.dismiss();

                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS) && ((NotificationManagerCompat.from(this).areNotificationsEnabled()) || app_opened <= 3)) {

                } else
                    showBottomSheetDialog();

        }
    }

    /**
     * Copies the interstitial unit id from App.int1. It runs on the worker thread in
     * init_mobileAds, before the first load is posted.
     */
    public final void initialize_ad_unit() {
        Timber.tag("a_testing").e("initialize_ad_unit ");

        interstitialads1 = App.int1;

    }

    /**
     * Binds every home-screen button and picks the online card colour from the package suffix. The
     * compass, prayer, read, offline and online handlers call release_interstitial first; the
     * other buttons leave ad loading running.
     */
    private void init_buttons() {

        Button lireQuran = findViewById(R.id.lireQuran);
        Button werd = findViewById(R.id.werd);
        Button hadit_today = findViewById(R.id.hadit_today);
        Button hisn = findViewById(R.id.hisn);
        Button hisn_english = findViewById(R.id.hisn_english);
        Button reciters = findViewById(R.id.all_reciters);
        show_ads = findViewById(R.id.show_ads);


        Button qibladirec = findViewById(R.id.qibladirec);
        Button sebhah = findViewById(R.id.sebhah);
        Button prayerbtn = findViewById(R.id.prayerbtn);
        Button adkartil = findViewById(R.id.adkartil);


        RelativeLayout offlineLayout = findViewById(R.id.relative_offline);
        RelativeLayout onlineLayout = findViewById(R.id.relative_online);

        ImageButton main_language = findViewById(R.id.main_language);
        // Passes isFromMain and finishes this activity. Any MainActivity started later is a new
        // instance, whose onCreate applies the chosen language through refreshLocale.
        main_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, LanguageSelectionActivity.class);
                intent.putExtra("isFromMain", true);
                startActivity(intent);
                finish();
            }
        });

        // font typeface
        try {
            // If the font asset can't be loaded, fontRegular stays null and the dialogs keep the
            // default typeface.
            fontRegular = Typeface.createFromAsset(getAssets(), "fonts/naskh.ttf");
        } catch (Exception ignored) {

        }

        CardView card_online = findViewById(R.id.card_online);
        // The package name is cut after its first 12 characters, which is the length of
        // "com.allevia.". For example, "com.allevia.mentajweed" gives "mentajweed". The same
        // suffix picks the card colour here and the reciter in load_offline_activity. A package
        // name shorter than 12 characters would throw.
        String pckg = (getApplicationContext().getPackageName()).substring(12);
        // "rashidkesaey" hides the online card. Each other listed suffix gets its own colour, and
        // any unlisted suffix gets rgb(105, 105, 105).
        switch (pckg) {
            case "rashidkesaey":
                card_online.setVisibility(View.GONE);
                break;
            case "dosary":
                card_online.setCardBackgroundColor(Color.rgb(50, 50, 50));
                break;
            case "menshawymoallem":
                card_online.setCardBackgroundColor(Color.rgb(178, 34, 34));
                break;
            case "abdulbasittartil":
                card_online.setCardBackgroundColor(Color.rgb(112, 128, 144));
                break;
            case "maher":
                card_online.setCardBackgroundColor(Color.rgb(112, 128, 144));
                break;
            case "ajamy":
                card_online.setCardBackgroundColor(Color.rgb(218, 165, 32));
                break;
            case "kattami":
                card_online.setCardBackgroundColor(Color.rgb(130, 208, 210));
                break;
            case "mentajweed":
                card_online.setCardBackgroundColor(Color.rgb(47, 79, 79));
                break;
            case "mashary":
                card_online.setCardBackgroundColor(Color.rgb(33, 26, 63));
                break;
            case "saud":
                card_online.setCardBackgroundColor(Color.rgb(101, 102, 152));
                break;
            case "hossary":
                card_online.setCardBackgroundColor(Color.rgb(101, 102, 152));
                break;
            case "hwarch":
                card_online.setCardBackgroundColor(Color.rgb(105, 105, 105));
                break;
            case "huzaifi":
                card_online.setCardBackgroundColor(Color.rgb(33, 26, 63));
                break;
            case "abdulrashid":
                card_online.setCardBackgroundColor(Color.rgb(0, 100, 0));
                break;
            case "fares":
                card_online.setCardBackgroundColor(Color.rgb(85, 107, 47));
                break;
            default:
                card_online.setCardBackgroundColor(Color.rgb(105, 105, 105));
        }


        // Both cards go through handlers that first release the interstitial and then pick an
        // activity from App's working flags.
        offlineLayout.setOnClickListener(this::on_offline_clicked);

        onlineLayout.setOnClickListener(this::on_online_clicked);

        reciters.setOnClickListener(view -> {
            Timber.tag("a_testing").e("main activity all_reciters button clicked");

            Intent intent = new Intent(this, RecitersTabsActivity.class);

            startActivity(intent);

        });

        // Opening the reader releases the interstitial. That sets the retry budget to 0, so no
        // more ads load in this session.
        lireQuran.setOnClickListener(view -> {
            release_interstitial();

            // Runs while the flag read at start is false. The rename method saves the flag as true
            // when it finishes.
            if (!old_quran_files_renamed)
                rename_old_quran_downloads();

            // An empty page-theme preference means no Quran style has been chosen yet, so the
            // style chooser opens. Otherwise the index opens with that style passed as
            // QuranPageThemValue.
            String selectedQuranStyle = PreferenceUtil.getPageThemePrefString(this);
            if (selectedQuranStyle.isEmpty()) {
                Intent i = new Intent(MainActivity.this, QuranRewayaOption.class);
                startActivity(i);
            } else {
                Intent intent = new Intent(this, IndexTabs.class);
                intent.putExtra("QuranPageThemValue", selectedQuranStyle);
                startActivity(intent);
            }

        });


        werd.setOnClickListener(view -> {
            Intent intent = new Intent(this, MyAzkaarListActivity.class);
            startActivity(intent);
        });

        hadit_today.setOnClickListener((view) -> {
            Intent intent = new Intent(this, ActivityHadithToday.class);
            startActivity(intent);
        });

        hisn.setOnClickListener((view) -> {
            Intent intent = new Intent(this, HisnMuslemActivity.class);
            startActivity(intent);
        });
        hisn_english.setOnClickListener((view) -> {
            Intent intent = new Intent(this, DuaGroupActivity.class);
            startActivity(intent);
        });
        qibladirec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                release_interstitial();
                Intent intent = new Intent(MainActivity.this, CompassActivity.class);
                startActivity(intent);
            }
        });

        sebhah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, Subha.class);
                startActivity(intent);
            }
        });

        prayerbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                release_interstitial();

                Intent intent = new Intent(MainActivity.this, PrayerActivity.class);
                startActivity(intent);
            }
        });

        adkartil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ReminderActivity.class);
                startActivity(intent);
            }
        });

        // nav_choice is reset to 0 so a later Load_settings_tour_activity call opens nothing. The
        // button is hidden at once so it can't be tapped twice.
        show_ads.setOnClickListener(view -> {
            nav_choice = 0;

            show_ads.setVisibility(View.GONE);
            // After a 1 s delay, the loaded ad is shown and the shared dialog is closed. If no ad
            // is loaded by then, a new load starts, which does nothing once the retry budget is
            // used up.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mInterstial != null) {
                        mInterstial.show(MainActivity.this);

                        if (dialog != null)
                            dialog.dismiss();

                    } else {
                        initialize_interstitail_ads();

                    }
                }
            }, 1000);

        });

    }


    /**
     * Drops any loaded ad, hides the ad button and sets the retry budget to 0. After this,
     * initialize_interstitail_ads returns without loading, including from the dismiss callback.
     */
    public final void release_interstitial() {

        Timber.tag("a_testing").e("release_interstitial");

        if (mInterstial != null) {
            mInterstial = null;
        }
        interstitial_failed_counter = 0;
        show_ads.setVisibility(View.GONE);

    }


    /**
     * Moves page folders from the old numbered names (quran_pages_1 to quran_pages_8) to style
     * names under the images folder. The done flag is saved on every path that ends normally.
     */
    public final void rename_old_quran_downloads() {
        String filepath = getQuranBaseDirectory(this);
        File files = new File(filepath + "images/");

        // No images folder means there is nothing old to rename. The flag is saved so later
        // launches skip this check.
        if (!files.exists()) {
            savePreferences("old_quran_files_renamed", true);
            return;
        }

        boolean old_quran = false;

        // A null listing, returned when the path is not a readable folder, throws inside the try
        // and is caught, leaving old_quran false.
        try {
            File[] list_files = files.listFiles();

            // Any entry whose path contains "quran_pages_" marks the old layout. Once the flag is
            // true it stays true for the rest of the loop.
            for (File file : list_files) {
                if (!old_quran)
                    old_quran = (file.getPath().contains("quran_pages_"));

            }
        } catch (Exception ignore) {

        }

        // Each numbered folder is renamed to its style name. renameTo returns false for a folder
        // that is missing or can't be moved, and the result is not checked, so a partial set of
        // old folders is handled.
        if (old_quran) {

            File quran_folder = new File(filepath + "images/", "quran_pages_1");
            File quran_newFile = new File(filepath + "images/", "quran_madina_green");
            quran_folder.renameTo(quran_newFile);


            quran_folder = new File(filepath + "images/", "quran_pages_2");
            quran_newFile = new File(filepath + "images/", "quran_madina_brown");
            quran_folder.renameTo(quran_newFile);


            quran_folder = new File(filepath + "images/", "quran_pages_3");
            quran_newFile = new File(filepath + "images/", "quran_madina_black");
            quran_folder.renameTo(quran_newFile);

            quran_folder = new File(filepath + "images/", "quran_pages_4");
            quran_newFile = new File(filepath + "images/", "quran_madina_warch");
            quran_folder.renameTo(quran_newFile);

            quran_folder = new File(filepath + "images/", "quran_pages_5");
            quran_newFile = new File(filepath + "images/", "quran_madina_qaloon");
            quran_folder.renameTo(quran_newFile);

            quran_folder = new File(filepath + "images/", "quran_pages_6");
            quran_newFile = new File(filepath + "images/", "quran_indopak");
            quran_folder.renameTo(quran_newFile);

            quran_folder = new File(filepath + "images/", "quran_pages_7");
            quran_newFile = new File(filepath + "images/", "quran_indopak_frameless");
            quran_folder.renameTo(quran_newFile);

            quran_folder = new File(filepath + "images/", "quran_pages_8");  //صيغة سوسي
            quran_newFile = new File(filepath + "images/", "quran_madina_sousy");
            quran_folder.renameTo(quran_newFile);

        }

        // Saved as true whether or not anything was renamed, so later launches skip this method.
        savePreferences("old_quran_files_renamed", true);

    }

    /**
     * Offers three choices before the online player opens. OK continues once. The second button
     * saves continue_online and continues, so later taps skip this dialog. The neutral button only
     * closes the dialog.
     */
    public final void show_online_caution_dialog(String pckg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.caution));
        builder.setMessage(getString(R.string.online_caution_msg));
        builder.setPositiveButton(getString(R.string.Ok), (di, i) -> load_offline_activity(pckg));

        builder.setNegativeButton(getString(R.string.online_caution_continue_dont_ask), (di, i) -> {
            savePreferences("continue_online", true);
            load_offline_activity(pckg);
        });

        builder.setNeutralButton(getString(R.string.back_to_main_menue), (di, i) -> di.dismiss());
        builder.create().show();
    }

    /**
     * Builds the extras for QuranSuraActivity from the package suffix: an image URL, a server code
     * and a display name. It then looks up the server code in the bundled qlist asset to find the
     * web link.
     */
    public final void load_offline_activity(String pckg) {

        Intent offline = new Intent(this, QuranSuraActivity.class);
        offline.putExtra("test", "test");
        Bundle bundle = new Bundle();

        // Defaults for the default branch and for cases that leave a value unset. "menshawy" keeps
        // the default name, and "maher" keeps the default server code "maher".
        String server = "maher", qary_name = "محمد صديق المنشاوي", web_link = "";

        // Each case builds ImgUrl from StringDecoder.coco of one fixed string plus a per-reciter
        // image file name, and sets the server code and the display name.
        switch (pckg) {
            case "basittajweed":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "basit_mjwd.png");
                server = "basit_mjwd";
                qary_name = "عبدالباسط عبدالصمد  م";
                break;
            case "bantartil":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "bna_mjwd.png");
                server = "bna_tartil";
                qary_name = "محمود علي البنا ترتيل";
                break;
            case "mosismail":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "mustafa.png");
                server = "mustafa";
                qary_name = "مصطفى إسماعيل";
                break;
            case "menshawymoallem":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "minsh_mjwd.png");
                server = "minsh_muallem";
                qary_name = "محمد صديق المنشاوي معلم";
                break;
            case "barrak":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "braak.png");
                server = "braak";
                qary_name = "محمد البراك";
                break;
            case "dosary":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "yasser.png");
                server = "yasser";
                qary_name = "ياسر الدوسري";
                break;
            case "ghamdi":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "s_gmd.png");
                server = "s_gmd";
                qary_name = "سعد الغامدي";
                break;
            case "hazzaa":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "hazza.png");
                server = "hazza";
                qary_name = "هزاع البلوشي";
                break;
            case "hwarch":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "husr_warsh.png");
                server = "husr_warsh";
                qary_name = "محمود خليل الحصري ورش";
                break;
            case "jibril":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "jbrl.png");
                server = "jbrl";
                qary_name = "محمد جبريل";
                break;
            case "kattami":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "qtm.png");
                server = "qtm";
                qary_name = "ناصر القطامي";
                break;
            case "mentajweed":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "minsh_mjwd.png");
                server = "minsh_mjwd";
                qary_name = "محمد صديق المنشاوي م";
                break;
            case "sudais":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "sds.png");
                server = "sds";
                qary_name = "عبدالرحمن السديس";
                break;
            case "rashidhamzah":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "soufi_klf.png");
                server = "soufi_klf";
                qary_name = "عبدالرشيد صوفي خلف عن حمزه";
                break;
            case "khalifa":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "tnjy.png");
                server = "tnjy";
                qary_name = "خليفة الطنيجي";
                break;
            case "basitwarch":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "basit_warsh.png");
                server = "basit_warsh";
                qary_name = "عبدالباسط عبدالصمد ورش";
                break;
            case "menshawy":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "minsh.png");
                server = "minsh";
                break;
            case "zainmohammed":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "alzain.png");
                server = "alzain";
                qary_name = "الزين محمد أحمد";
                break;
            case "abdulbasittartil":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "basit.png");
                server = "basit";
                qary_name = "عبدالباسط عبدالصمد";
                break;
            case "bantajweed":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "bna_mjwd.png");
                server = "bna_mjwd";
                qary_name = "محمود علي البنا تجويد";
                break;
            case "raad":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "kurdi.png");
                server = "kurdi";
                qary_name = "رعد محمد الكردي";
                break;
            case "saud":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "shur.png");
                server = "shur";
                qary_name = "سعود الشريم";
                break;
            case "ajamy":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "ajm.png");
                server = "ajm";
                qary_name = "أحمد بن علي العجمي";
                break;
            case "ayoub":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "ayyub.png");
                server = "ayyub";
                qary_name = "محمد أيوب";
                break;
            case "fares":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "frs_a.png");
                server = "frs_a";
                qary_name = "فارس عباد";
                break;
            case "maher":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "maher.png");
                qary_name = "ماهر المعيقلي";
                break;
            case "rashidsousy":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "soufi.png");
                server = "soufi";
                qary_name = "عبدالرشيد صوفي السوسي";
                break;
            case "mashary":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "afs.png");
                server = "afs";
                qary_name = "مشاري العفاسي";
                break;
            case "hossary":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "husr.png");
                server = "husr";
                qary_name = "خليل الحصري";
                break;
            case "huzaifi":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "hthfi.png");
                server = "hthfi";
                qary_name = "علي بن عبدالرحمن الحذيفي";
                break;
            case "abdulrashid":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "soufi_hfs.png");
                server = "soufi_hfs";
                qary_name = "عبدالرشيد صوفي";
                break;
            case "hosarytajweed":
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "husr.png");
                server = "husr_taj";
                qary_name = "محمود خليل الحصري تجويد";
                break;
            default:
                bundle.putString("ImgUrl", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + "minsh.png");
                server = "minsh";
        }

        AssetManager assetManager = getAssets();
        String reciter;
        InputStream in;
        // Reads the whole qlist.txt asset into one string, then scans it line by line.
        try {
            in = assetManager.open("qlist/qlist.txt");
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            reciter = new String(buffer).replace("/\n.*$/", "");
            BufferedReader b = new BufferedReader(new StringReader(reciter));
            String readString;
            // Each line is comma separated. When the first field equals the server code, the
            // fourth field becomes web_link. For example, "afs,a,b,link" with server "afs" gives
            // "link". A later matching line overrides an earlier one.
            while ((readString = b.readLine()) != null) {
                String[] _s = readString.split(",");
                if (_s[0].equals(server)) {
                    web_link = _s[3];
                }
            }
        } catch (Exception e) {
            // Any failure, including a matching line with fewer than four fields, is only printed.
            // web_link keeps the value it had, which is "" if nothing matched.
            e.printStackTrace();
        }

        // These three extras, with ImgUrl, are what the sura screen receives about the reciter.
        bundle.putString("RecitesServer", server);
        bundle.putString("RecitesName", qary_name);
        bundle.putString("Web_link", web_link);

        offline.putExtras(bundle);
        startActivity(offline);

    }

    /**
     * Opens Activity_offline unless App reports the offline player as working, in which case
     * QuranPlayerActivity opens.
     */
    private void on_offline_clicked(View view) {
        release_interstitial();
        if (!App.isB_offline_working())
            startActivity(new Intent(MainActivity.this, Activity_offline.class));
        else {
            startActivity(new Intent(MainActivity.this, QuranPlayerActivity.class));
        }

    }


    /**
     * When App's online flag is set, the online list b_q_online1 opens. Otherwise the sura screen
     * is reached either through the caution dialog or, once the user has chosen not to be asked
     * again, directly.
     */
    private void on_online_clicked(View v) {
        release_interstitial();

        if (!App.isB_online_working()) {

            // continue_online is saved by the caution dialog's don't-ask button. Once it is set,
            // the dialog is skipped.
            if (sharedPreferences.getBoolean("continue_online", false)) {
                String pckg = getApplicationContext().getPackageName().substring(12);
                load_offline_activity(pckg);
                return;
            }

            String pckg = getApplicationContext().getPackageName().substring(12);
            show_online_caution_dialog(pckg);

        } else
            startActivity(new Intent(MainActivity.this, b_q_online1.class));

    }


    // The date is built here, not once in onCreate, so it follows a change made in Settings when
    // the user comes back.
    @Override
    public void onResume() {
        super.onResume();
        TextView main_date = findViewById(R.id.main_date);

        // Gregorian part: the day and year numbers, and the month name always in English.
        Calendar ca1 = Calendar.getInstance();
        int curr_date_day = ca1.get(Calendar.DAY_OF_MONTH);
        String curr_date_month = ca1.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
        int curr_date_year = ca1.get(Calendar.YEAR);

        // Days added to the Hijri date only. For example, an adjustment of -1 shows the previous
        // Hijri day, while the Gregorian line stays the same.
        int adjustment = PreferenceUtil.getdateAdjustment(this);

        // UmmalquraCalendar starts at the current time, so after the shift it gives the adjusted
        // Hijri day, month and year.
        UmmalquraCalendar ca2 = new UmmalquraCalendar();
        ca2.add(Calendar.DATE, adjustment);

        // Hijri date on the first line, Gregorian date on the second
        String currentDateTimeString = "";

        // The app's chosen language (applied by refreshLocale): only for Arabic are the weekday
        // and Hijri month spelled in Arabic.
        if (getResources().getConfiguration().locale.getLanguage()
                .toLowerCase().contains("ar")) {

            try {
                // The weekday always comes from ca1, the unshifted Gregorian calendar, so it does
                // not move with the adjustment.
                currentDateTimeString = ca1.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, new Locale("ar")) + " " + ca2.get(Calendar.DAY_OF_MONTH) + " " + ca2.getDisplayName(Calendar.MONTH, Calendar.LONG, new Locale("ar")) + " " + ca2.get(Calendar.YEAR) + "\n" + curr_date_day + " " + curr_date_month + " " + curr_date_year;
            } catch (Exception ignore) {
                // If building the Arabic names throws, the same two lines are built with English
                // names.
                currentDateTimeString = ca1.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH) + " " + ca2.get(Calendar.DAY_OF_MONTH) + " " + ca2.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH) + " " + ca2.get(Calendar.YEAR) + "\n" + curr_date_day + " " + curr_date_month + " " + curr_date_year;

            }
        } else {
            // For example: "Friday 5 Ramadan 1445" on the first line, then "15 March 2024" on the
            // second.
            currentDateTimeString = ca1.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH) + " " + ca2.get(Calendar.DAY_OF_MONTH) + " " + ca2.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH) + " " + ca2.get(Calendar.YEAR) + "\n" + curr_date_day + " " + curr_date_month + " " + curr_date_year;
        }

        main_date.setText(currentDateTimeString);
    }


    /**
     * Shows the share prompt in the shared dialog. Share opens the system chooser; Exit closes
     * this activity; cancelling ends the process. If anything throws while the dialog is set up,
     * only the activity finishes.
     */
    public final void show_share_dialog() {
        try {
            if (dialog == null) {
                dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit_dialog);

                LinearLayout linearLayout = findViewById(R.id.mainactivity);

                // The window is sized to 80% of the main layout's width and 40% of its height.
                // This is measured only when the shared dialog is first created, so later prompts
                // reuse that size.
                int w = (int) (linearLayout.getWidth() * 0.8);
                int h = (int) (linearLayout.getHeight() * 0.4);
                dialog.getWindow().setLayout(w, h);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            }

            TextView tv2 = dialog.getWindow().findViewById(R.id.exit_dialogMessage);
            TextView tv1 = dialog.getWindow().findViewById(R.id.exit_dialogTitle);
            tv1.setText(getString(R.string.App_Sharing));
            tv2.setText(getString(R.string.shaing));

            Button button_confirm = dialog.getWindow().findViewById(R.id.confirm);
            Button cancel_button = dialog.getWindow().findViewById(R.id.cancel);

            try {
                tv1.setTypeface(fontRegular);
                button_confirm.setTypeface(fontRegular);
                cancel_button.setTypeface(fontRegular);
            } catch (Exception ignored) {
            }

            button_confirm.setText(getString(R.string.App_Sharing));
            cancel_button.setText(getString(R.string.exit));

            // The chooser opens and the dialog closes. If that throws, the whole process ends.
            button_confirm.setOnClickListener((view) -> {
                try {
                    onshare1();
                    dialog.dismiss();
                } catch (Exception e) {
                    System.exit(0);
                }

            });

            // finish closes this activity, and with it the exit flow, without calling System.exit.
            cancel_button.setOnClickListener((view) -> {
                dialog.dismiss();
                finish();

            });

            // Cancelling with back or an outside tap ends the process at once.
            dialog.setOnCancelListener((dialog1) -> System.exit(0));

            dialog.show();

        } catch (Exception e) {
            finish();
        }
    }


    /**
     * Offers the contact screen in the shared dialog. onexit shows it only until the send button
     * has been used once. A setup failure ends the process.
     */
    public final void show_contact_dialog() {
        try {
            if (dialog == null) {
                dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit_dialog);

                LinearLayout linearLayout = findViewById(R.id.mainactivity);
                int w = (int) (linearLayout.getWidth() * 0.8);
                int h = (int) (linearLayout.getHeight() * 0.4);
                dialog.getWindow().setLayout(w, h);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            TextView tv2 = dialog.getWindow().findViewById(R.id.exit_dialogMessage);
            TextView tv1 = dialog.getWindow().findViewById(R.id.exit_dialogTitle);
            tv1.setText(getString(R.string.contact));
            tv2.setText(getString(R.string.contacting));

            Button button_confirm = dialog.getWindow().findViewById(R.id.confirm);
            Button cancel_button = dialog.getWindow().findViewById(R.id.cancel);

            try {
                tv1.setTypeface(fontRegular);
                button_confirm.setTypeface(fontRegular);
                cancel_button.setTypeface(fontRegular);
            } catch (Exception ignored) {
            }

            button_confirm.setText(getString(R.string.send_email));
            cancel_button.setText(getString(R.string.exit));

            // contact_pressed is set in memory and saved before the Email screen opens, so this
            // session and later launches both stop offering the dialog.
            button_confirm.setOnClickListener((view) -> {
                try {
                    contact_pressed = true;
                    savePreferences("contact_pressed", true);

                    startActivity(new Intent(MainActivity.this, Email.class));
                    dialog.dismiss();

                } catch (Exception e) {
                    finish();
                }

            });

            cancel_button.setOnClickListener((view) -> {
                dialog.dismiss();
                finish();
            });

            dialog.setOnCancelListener((dialog1) -> System.exit(0));

            dialog.show();


        } catch (Exception e) {
            System.exit(0);
        }
    }


    /**
     * apply writes in the background. It is used for boolean flags that are not followed at once
     * by a process exit.
     */
    private void savePreferences(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    /**
     * Handles back presses. When a player is working the app goes to the home screen; otherwise
     * two presses within 2000 ms lead to onexit.
     */
    public final void doExitApp() {

        // When either working flag in App is set, the home screen is brought forward instead of
        // exiting, and this task is left running.
        if (App.isB_offline_working() || App.isB_online_working()) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);

        } else {
            // The first press, or any press more than 2000 ms after the last hint, shows the hint
            // and records its time; a press within 2000 ms runs onexit. For example, presses at
            // t=0 and t=1500 exit, while at t=0 and t=2500 the second press only shows the hint
            // again.
            if ((System.currentTimeMillis() - this.exitTime) > 2000) {
                showAToast(getString(R.string.press_to_exit));
                exitTime = System.currentTimeMillis();
            } else
                this.onexit();
        }

    }


    /**
     * Loads every persisted flag and counter into fields, counts this launch, and shows the update
     * dialog according to the management level.
     */
    private void loadSavedPreferences() {
        old_quran_files_renamed = sharedPreferences.getBoolean("old_quran_files_renamed", false);
        rate_pressed = sharedPreferences.getBoolean("rate_key", false);
        contact_pressed = sharedPreferences.getBoolean("contact_pressed", false);
        need_indopack_copy = sharedPreferences.getBoolean("need_indopack_copy", true);
        app_opened = sharedPreferences.getInt("app_opened", 1);
        exit_counter = sharedPreferences.getInt("exit_counter", 0);

        // Counts this launch. At 1000 it wraps to 3, not 1, so it never returns to 2, which
        // check_indopack_error treats as the first launch.
        app_opened++;
        if (app_opened == 1000) app_opened = 3;
        savePreferences("app_opened", app_opened);

        athkar_counter = sharedPreferences.getInt("athkar_counter", 0);
        congrat_message = sharedPreferences.getString("congrat_message", "");

        // Level 3 shows a mandatory update dialog and level 2 an optional one on every launch.
        // Level 1 shows the optional one only when app_opened is a multiple of 3, for example on
        // counts 3, 6 and 9. Any other level shows nothing.
        int level = PreferenceUtil.getManagement_Level(this);

        switch (level) {
            case 3:
                show_update_dialog(true);
                break;
            case 2:
                show_update_dialog(false);
                break;
            case 1:
                if (app_opened % 3 == 0)
                    show_update_dialog(false);
                break;
        }


    }


    /**
     * Asks the user to update through the store. The confirm button always opens the store
     * listing. Only the decline button and cancelability depend on whether the update is
     * mandatory.
     */
    public final void show_update_dialog(boolean mandatory) {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_header_polygon);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button confirm = dialog.findViewById(R.id.bt_join);
        confirm.setOnClickListener((view) -> ratee());

        // Optional: the dialog can be cancelled, and decline reads "later" and just closes it.
        // Mandatory: it can't be cancelled, and decline ends the process, so the only way on is
        // the store button.
        if (!mandatory) {
            dialog.setCancelable(true);
            ((Button) dialog.findViewById(R.id.bt_decline)).setText(getString(R.string.initialize_later));
            dialog.findViewById(R.id.bt_decline).setOnClickListener((view) -> dialog.dismiss());

        } else {
            dialog.setCancelable(false);
            dialog.findViewById(R.id.bt_decline).setOnClickListener((view) -> System.exit(0));

        }

        dialog.show();

    }


    /**
     * commit writes synchronously, so counters such as exit_counter and athkar_counter are on disk
     * before the System.exit calls that can follow them.
     */
    private void savePreferences(String key, Integer value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    /**
     * Counts this exit and picks at most one prompt by exit_counter % 4. Contact appears on counts
     * 1, 5, 9 and 13 until used; rate on 2, 6, 10 and so on until pressed; share on 3, 7 and so on
     * up to 23. Every other case, such as 4, 8 or 17, removes the task and ends the process.
     */
    public final void onexit() {

        savePreferences("exit_counter", ++exit_counter);

        if (exit_counter % 4 == 2 && !rate_pressed)
            show_rate_dialog();

        else if (exit_counter % 4 == 3 && exit_counter < 25)
            show_share_dialog();

        else if (exit_counter % 4 == 1 && !contact_pressed && exit_counter < 15)
            show_contact_dialog();

        else {
            finishAndRemoveTask();
            System.exit(0);
        }

    }


    /**
     * Rate prompt in the shared dialog. onexit shows it only until the user has tapped rate once.
     * Exit finishes the activity, and cancelling ends the process.
     */
    public final void show_rate_dialog() {

        try {
            if (dialog == null) {
                dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.rate_dialog);
                dialog.setCancelable(true);
                LinearLayout linearLayout = findViewById(R.id.mainactivity);

                int w = (int) (linearLayout.getWidth() * 0.8);
                int h = (int) (linearLayout.getHeight() * 0.4);
                dialog.getWindow().setLayout(w, h);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            TextView tv2 = dialog.getWindow().findViewById(R.id.exit_dialogMessage);
            TextView tv1 = dialog.getWindow().findViewById(R.id.exit_dialogTitle);
            tv1.setText(getString(R.string.rate));
            tv2.setText(getString(R.string.rating));

            Button button_confirm = dialog.getWindow().findViewById(R.id.confirm);
            Button cancel_button = dialog.getWindow().findViewById(R.id.cancel);

            try {
                tv1.setTypeface(fontRegular);
                button_confirm.setTypeface(fontRegular);
                cancel_button.setTypeface(fontRegular);
            } catch (Exception ignored) {
            }

            button_confirm.setText(getString(R.string.rate));
            cancel_button.setText(getString(R.string.exit));

            // rate_pressed is set in memory and saved before leaving for the store, so the prompt
            // never returns. If anything throws, the web store page opens instead and the activity
            // still finishes.
            button_confirm.setOnClickListener((view) -> {
                try {
                    rate_pressed = true;
                    savePreferences("rate_key", true);
                    ratee();

                    finish();
                    dialog.dismiss();

                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName()));
                    startActivity(intent);
                    dialog.dismiss();
                    finish();
                }

            });

            cancel_button.setOnClickListener((view) -> {
                dialog.dismiss();
                finish();
            });

            dialog.setOnCancelListener((dialog1) -> System.exit(0));

            dialog.show();

        } catch (Exception e) {
            System.exit(0);
        }

    }


    private void ratee() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }


    /**
     * Exit from the drawer. When connected, the normal onexit rotation runs, and any exception
     * there ends the process.
     */
    public final void exit_function() {

        if (App.isConnected(this)) {
            try {
                onexit();
            } catch (Exception e) {
                System.exit(0);
            }
        } else {
            // Offline, the athkar dialog appears when app_opened % 5 == 1, for example on launch
            // counts 6, 11 and 16. Otherwise the process ends at once.
            if (app_opened % 5 == 1)
                show_athkar_dialog();
            else
                System.exit(0);

        }

    }


    /**
     * Sends plain text through the system chooser: welcome and share lines, the reciter string,
     * the app name, and a web store link built from this package name.
     */
    public final void onshare1() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.WelcomeMsg)
                + "\n" + getString(R.string.ShareMsg1)
                + " " + getString(R.string.qary) + "\n" + getString(R.string.app_name)
                + "\n" + "https://play.google.com/store/apps/details?id=" + this.getPackageName());

        String shareString = this.getResources().getString(R.string.app_name) + "\n" + this.getResources().getString(R.string.txtShare);
        startActivity(Intent.createChooser(sendIntent, shareString));

    }


    public final void show_athkar_dialog() {

        // The counter is raised before use and wraps at 12, so the shown index runs 1, 2, ..., 11,
        // 0, 1 and so on. The athkar array must hold at least 12 entries.
        athkar_counter++;
        // to avoid indexoutofrange error
        if (athkar_counter == 12) athkar_counter = 0;

        // Saved with the committing overload before the dialog opens, so the next launch shows the
        // following entry even when this one ends the process.
        savePreferences("athkar_counter", athkar_counter);
        try {
            if (dialog == null) {
                dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.adhkar_dialog);
                dialog.setCancelable(true);

                LinearLayout linearLayout = findViewById(R.id.mainactivity);
                int w = (int) (linearLayout.getWidth() * 0.8);
                int h = (int) (linearLayout.getHeight() * 0.4);
                dialog.getWindow().setLayout(w, h);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            }

            TextView tv2 = dialog.getWindow().findViewById(R.id.exit_dialogMessage);
            TextView tv1 = dialog.getWindow().findViewById(R.id.exit_dialogTitle);

            tv1.setText(getString(R.string.salam));
            String[] athkar = getResources().getStringArray(R.array.athkar);
            tv2.setText(athkar[athkar_counter]);

            Button confirm = dialog.getWindow().findViewById(R.id.confirm);
            try {
                tv1.setTypeface(fontRegular);
                confirm.setTypeface(fontRegular);
                confirm.setText(getString(R.string.exit));
            } catch (Exception ignored) {
            }

            // The only button ends the process. System.exit does not return, so the dismiss after
            // it never runs.
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        System.exit(0);
                        dialog.dismiss();

                    } catch (Exception e) {
                        dialog.dismiss();
                        System.exit(0);
                    }

                }
            });

            // Cancelling the athkar dialog also ends the process.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    System.exit(0);

                }
            });

            dialog.show();
        } catch (Exception e) {
            System.exit(0);
        }

    }


    /**
     * Searches the store for the publisher named by the Developer_Name string. It falls back to
     * the web store search, and if that also fails it does nothing.
     */
    public final void moreapps() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:" + getString(R.string.Developer_Name)));
        try {
            startActivity(intent);

        } catch (Exception e) {
            try {
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse("http://play.google.com/store/search?q=pub:" + getString(R.string.Developer_Name)));
                startActivity(intent1);
            } catch (Exception ignored) {
            }
        }

    }


    /**
     * Called from onCreate on the UI thread, where runOnUiThread runs the block at once. The
     * finishing and null checks cover a call made while the activity is closing or before its
     * layout exists.
     */
    public final void initSnackBar() {
        try {
            LinearLayout v = findViewById(R.id.mainactivity);
            runOnUiThread(() -> {
                if (isFinishing() || v == null)
                    return;

                Snackbar snackbar;
                if (congrat_message.equals("")) {
                    snackbar = Snackbar.make(v, (getString(R.string.WelcomeMsg)), Snackbar.LENGTH_LONG);
                } else {
                    snackbar = Snackbar.make(v, congrat_message, Snackbar.LENGTH_LONG);
                }

                // The text is centred with both alignment and gravity, since either can apply
                // depending on how the text view lays out its text.
                TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tv.setGravity(Gravity.CENTER_HORIZONTAL);

                snackbar.show();

            });
        } catch (Exception ignore) {
        }

    }


    /**
     * Loads one interstitial if the retry budget allows. On success the ad button appears. After
     * the ad is dismissed, the next load starts 1 s later. A failed load uses one unit of budget
     * and retries after 5 s while connected.
     */
    public final void initialize_interstitail_ads() {

        Timber.tag("a_testing").e("initialize_int_ads");
        Timber.tag("a_testing").e("initialize_int_ads interstitial_failed_counter " + interstitial_failed_counter);

        // A budget below 1, whether from failed loads or from release_interstitial, stops all
        // loading.
        if (interstitial_failed_counter < 1)
            return;

        try {
            AdRequest.Builder adRequest = new AdRequest.Builder();
            InterstitialAd.load(this, interstitialads1, adRequest.build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // Stored for the show_ads handler, which shows it after its 1 s delay.
                    mInterstial = interstitialAd;
                    show_ads.setVisibility(View.VISIBLE);
                    Timber.tag("a_testing").e("intestitial ad onAdLoaded");

                    mInterstial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The used ad is dropped, and after 1 s the button is hidden and the
                            // next ad requested.
                            Timber.tag("a_testing").e("The ad was dismissed.");
                            mInterstial = null;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    show_ads.setVisibility(View.GONE);
                                    initialize_interstitail_ads();
                                }
                            }, 1000);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            Timber.tag("a_testing").e("The ad failed to show. " + adError.getMessage());

                            try {
                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                                Bundle bundle = new Bundle();
                                bundle.putString("medium", adError.getMessage());
                                mFirebaseAnalytics.logEvent("Admob_interstitial_failed_toShow", bundle);
                            } catch (Exception ignore) {
                            }

                            // A failed show also closes the shared dialog, the same as a
                            // successful show does from the button handler.
                            if (dialog != null)
                                dialog.dismiss();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Cleared once the ad is on screen, so the same ad object is never
                            // shown twice.
                            mInterstial = null;
                        }
                    });

                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Handle the error
                    Timber.tag("a_testing").e("intestitial ad failed to load error is " + loadAdError.getMessage());

                    try {
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                        Bundle bundle = new Bundle();

                        bundle.putString("medium", loadAdError.getMessage());
                        bundle.putString("load_error", loadAdError.getMessage());

                        mFirebaseAnalytics.logEvent("Admob_interstitial_failed_toLoad", bundle);
                    } catch (Exception ignore) {
                    }

                    // With the starting budget of 4, failures leave 3, 2, 1 and then 0. Retries
                    // happen after the first three, so a chain of failures makes at most four
                    // attempts, 5 s apart, and none while offline.
                    mInterstial = null;
                    interstitial_failed_counter--;

                    Timber.tag("a_testing").e("intestitial ad interstitial_failed_counter " + interstitial_failed_counter);

                    if (App.isConnected(MainActivity.this) && interstitial_failed_counter > 0)
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                show_ads.setVisibility(View.GONE);
                                initialize_interstitail_ads();
                            }
                        }, 5000);
                }
            });

        } catch (Exception e) {
            Timber.tag("a_testing").e("intestitial ad exception " + e.getMessage());

            if (e.getMessage() != null)
                e.getMessage().contains("webview");
        }

    }

    /**
     * Shows a short toast at most once every 2000 ms. Calls within that window are silently
     * dropped, including the back-press hint.
     */
    private void showAToast(String msg) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastToastTime < 2000) {
            // Less than 2 seconds have passed, so do not show another toast
            return;
        }
        lastToastTime = currentTime;

        try {
            // runOnUiThread lets callers on other threads use this method. On the UI thread it
            // runs at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastCompat.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ignore) {
        }

    }


    /**
     * Returns the folder that holds downloaded Quran files, ending in a separator, or null when no
     * usable location exists.
     */
    public final String getQuranBaseDirectory(Context context) {

        // From API 30, the app-specific external files folder is always used. If reading it
        // throws, the folder for an empty type name is tried instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            try {
                return context.getExternalFilesDir(null).toString() + "/";

            } catch (Exception e) {
                return getApplicationContext().getExternalFilesDir("") + "/";
            }

        String customLocation = getAppCustomLocation();

        // && binds tighter than ||, so the location is dropped only when the SD card is not
        // mounted and the location is null, equals the storage root, or contains the fixed
        // package-name string while the app's external files folder is null.
        if (!isSDCardMounted() && (customLocation == null || customLocation.equals(Environment.getExternalStorageDirectory().getAbsolutePath()) || (customLocation.contains("com.allevia.mentajweed")) && (context.getExternalFilesDir(null) == null)))
            customLocation = null;

        // A fixed two-level subfolder is appended, adding a separator only when needed. For
        // example, "/sdcard" and "/sdcard/" give the same result.
        if (customLocation != null) {
            String path = "Muslim_Pro";
            path += File.separator + "quran_reading" + File.separator;
            if (customLocation.endsWith(File.separator)) {
                return customLocation + path;
            } else {
                return customLocation + File.separator + path;
            }
        } else {
            return null;
        }
    }


    /**
     * Reads the per-installation storage location, defaulting to the external storage root when
     * none is saved.
     */
    public final String getAppCustomLocation() {
        SharedPreferences prefs = getSharedPreferences("com.allevia.quran.per_installation", Context.MODE_PRIVATE);
        return prefs.getString("appLocation", getDefaultLocation());
    }


    public final String getDefaultLocation() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }


    /**
     * True only when external storage is mounted with read and write access.
     */
    public final boolean isSDCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a bottom sheet about the denied notification permission. The close button dismisses
     * it, with a toast first if the permission is still missing. The details button opens
     * notification settings until the permission is granted.
     */
    public final void showBottomSheetDialog() {
        // The layout must contain a bottom_sheet view; an expanded one is collapsed so it doesn't
        // cover the dialog.
        BottomSheetBehavior bottomSheet = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));

        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED)
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

        View view = getLayoutInflater().inflate(R.layout.sheet_basic, null);

        view.findViewById(R.id.bt_close).setOnClickListener(v -> {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                if (mBottomSheetDialog == null)
                    return;

                mBottomSheetDialog.dismiss();

            } else {
                showAToast(getString(R.string.rejected_permissions));

                if (mBottomSheetDialog == null)
                    return;

                mBottomSheetDialog.dismiss();
            }

        });

        view.findViewById(R.id.bt_details).setOnClickListener((view1) -> {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                if (mBottomSheetDialog == null)
                    return;

                mBottomSheetDialog.dismiss();
            } else openNotificationSettings();
        });

        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mBottomSheetDialog.show();
        // Clears the field on every dismiss path, so onRequestPermissionsResult and the buttons
        // can test it for null.
        mBottomSheetDialog.setOnDismissListener(dialog -> mBottomSheetDialog = null);
    }

    /**
     * Opens this app's notification settings page on API 26 and above, and its app details page
     * below that.
     */
    public final void openNotificationSettings() {
        notification_setting_opened = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 (API level 26) and higher.
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            startActivity(intent);
        } else {
            // For Android 7 (API level 25) and lower.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }

    }

    /**
     * Reads the selected language and applies it to this context and, if different, to the
     * application context.
     */
    private void refreshLocale( Context context, boolean recreate) {
        String languageCode = PreferenceUtil.getSelectedLanguage(this);
        Locale locale = new Locale(languageCode);
        updateLocale(context, locale);

        Context appContext = context.getApplicationContext();
        // The application context has its own resources, so it is updated too, and strings read
        // through getApplicationContext use the same language.
        if (context != appContext) {
            updateLocale(appContext, locale);
        }

    }

    /**
     * Changes the Configuration in place, sets the layout direction from the locale (right to left
     * for Arabic), and pushes it to the resources with updateConfiguration.
     */
    private void updateLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }


    /**
     * Makes the toolbar the action bar, links it to the drawer through an ActionBarDrawerToggle,
     * and routes each drawer item to its action.
     */
    public final void initNavigationMenu() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.basmalah));

        final NavigationView nav_view = findViewById(R.id.nav_view);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        drawer.setDrawerListener(toggle);
        // syncState sets the drawer indicator to match the drawer's current open or closed state.
        toggle.syncState();

        // Settings and tour set nav_choice before calling Load_settings_tour_activity, which reads
        // it. Exit runs the connection-dependent exit_function.
        nav_view.setNavigationItemSelectedListener((item) -> {
            actionBar.setTitle(getString(R.string.basmalah));
            switch (item.getItemId()) {
                case R.id.nav_settings:
                    nav_choice = 1;
                    Load_settings_tour_activity();
                    break;
                case R.id.nav_tour:
                    nav_choice = 2;
                    Load_settings_tour_activity();
                    break;
                case R.id.nav_rate:
                    ratee();
                    break;
                case R.id.nav_share:
                    onshare1();
                    break;
                case R.id.nav_exit:
                    exit_function();
                    break;
                case R.id.nav_more_apps:
                    moreapps();
                    break;
                case R.id.nav_faq:
                    startActivity(new Intent(MainActivity.this, Faq.class));
                    break;
                case R.id.nav_contact:
                    startActivity(new Intent(MainActivity.this, Email.class));
                    break;
                case R.id.nav_help:
                    startActivity(new Intent(MainActivity.this, Help.class));
                    break;
                // The privacy form opens only when UMP requires it; otherwise a toast says the
                // user is outside the region that needs it.
                case R.id.grp_policy:
                    if (isPrivacyOptionsRequired()) {
                        UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> {
                        });
                    } else
                        showAToast(getString(R.string.user_not_within_eea_msg));
                    break;

            }

            // Every item, including one not listed, closes the drawer and returns true to mark the
            // selection as handled.
            drawer.closeDrawers();
            return true;

        });

    }


    /**
     * Closes any shared dialog first (dismiss, as cancel would run its exit listener), then opens
     * settings for nav_choice 1 or the tour for 2. Any other value opens nothing, which is why the
     * ad button sets it to 0.
     */
    public final void Load_settings_tour_activity() {
        if (dialog != null)
            dialog.dismiss();

        if (nav_choice == 1) {
            Intent intent1 = new Intent(this, Setting.class);
            startActivity(intent1);

        } else if (nav_choice == 2) {
            Intent intent1 = new Intent(this, WelcomeActivity.class);
            startActivity(intent1);
        }

    }

}
