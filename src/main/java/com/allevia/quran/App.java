/*
 * Application subclass that holds process-wide static flags, for activity visibility and for
 * offline, online and d work, plus ten static ad unit strings loaded from the bundled asset
 * data/ac.dat. onCreate starts a background thread that reads the asset and decodes each unit with
 * StringDecoder.coco. That thread reports a problem, through a Firebase Analytics event and an
 * HTTP GET, when the asset's first field does not match the package, when the unit count is not
 * ten, or when a decoded unit lacks the expected prefix. Each GET runs in JsonTask_asset_problem,
 * whose completion schedules a RuntimeException on the main thread one second later. onCreate also
 * installs the Play services security provider and builds a TLSv1.2 context.
 */
package com.allevia.quran;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import androidx.multidex.MultiDex;

import com.allevia.quran.util.StringDecoder;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Objects;

import javax.net.ssl.SSLContext;

import timber.log.Timber;

public class App extends Application {
    public static boolean activityVisible;
    /**
     * No method in this class clears d_working; Set_d_working only sets it to true.
     */
    public static boolean d_working;
    public static boolean b_offline_working;
    public static boolean b_online_working;
    /**
     * Filled by read_asset_ad on the background thread, so code that reads them before that thread
     * finishes sees "".
     */
    public static String b1 = "";
    public static String b2 = "";
    public static String b3 = "";
    public static String nv1 = "";
    public static String nv2 = "";
    public static String nv3 = "";
    public static String int1 = "";
    public static String nv_online1 = "";
    public static String nv_online2 = "";
    public static String nv_online3 = "";

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static boolean isd_working() {
        return d_working;
    }

    public static void Set_d_working() {
        d_working = true;
    }

    public static boolean isB_offline_working() {
        return b_offline_working;
    }

    public static void B_offline_working_true() {
        b_offline_working = true;
    }

    public static void B_offline_working_false() {
        b_offline_working = false;
    }

    public static boolean isB_online_working() {
        return b_online_working;
    }

    public static void B_online_working_true() {
        b_online_working = true;
    }

    public static void B_online_working_false() {
        b_online_working = false;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * Returns true whenever an active network object exists, without checking whether it is
     * connected; any exception, including a missing service, gives false.
     */
    public static boolean isConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Objects.requireNonNull(cm);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null;
        } catch (Exception e) {
            return false;
        }
    }

    public String real_package = "";

    @Override
    public void onCreate() {
        Timber.tag("a_testing").e("app on create");
        super.onCreate();
        // The asset is read on its own thread, so onCreate returns before the ad units are loaded.
        Read_a_u();
        try {
            // installIfNeeded updates the platform security provider through Google Play services;
            // failures are only printed, so startup continues.
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        Timber.tag("a_testing").e("app end of on create");
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public final void Read_a_u() {
        Thread thread = new Thread(() -> {
            read_asset_ad();
            // Each unit is checked on its own, so every empty or mismatched unit sends a separate
            // report tagged with real_package. If read_asset_ad throws, the thread ends and none
            // of these checks run.
            if (b1.isEmpty() || !b1.startsWith("ca-app-pub-0000000000000000")) {
                send_asset_problem(real_package + "_adunit__b1_" + b1 + "&vers=1.35.191", getPackageName());
            }
            if (b2.isEmpty() || !b2.startsWith("ca-app-pub-0000000000000000")) {
                send_asset_problem(real_package + "_adunit__b2_" + b2 + "&vers=1.35.191", getPackageName());
            }
            if (b3.isEmpty() || !b3.startsWith("ca-app-pub-0000000000000000")) {
                send_asset_problem(real_package + "_adunit__b3_" + b3 + "&vers=1.35.191", getPackageName());
            }
            if (nv1.isEmpty() || !nv1.startsWith("ca-app-pub-0000000000000000")) {
                send_asset_problem(real_package + "_adunit__nv1_" + nv1 + "&vers=1.35.191", getPackageName());
            }
            if (nv2.isEmpty() || !nv2.startsWith("ca-app-pub-0000000000000000")) {
                send_asset_problem(real_package + "_adunit__nv2_" + nv2 + "&vers=1.35.191", getPackageName());
            }
            if (nv3.isEmpty() || !nv3.startsWith("ca-app-pub-0000000000000000")) {
                send_asset_problem(real_package + "_nv3_" + nv3 + "&vers=1.35.191", getPackageName());
            }
            if (int1.isEmpty() || !int1.startsWith("ca-app-pub-0000000000000000")) {
                send_asset_problem(real_package + "_int1_" + int1 + "&vers=1.35.191", getPackageName());
            }
            if (nv_online1.isEmpty() || !nv_online1.startsWith("ca-app-pub-0000000000000000")) {
                send_asset_problem(real_package + "_nv_online1_" + nv_online1 + "&vers=1.35.191", getPackageName());
            }
            if (nv_online2.isEmpty() || !nv_online2.startsWith("ca-app-pub-0000000000000000")) {
                send_asset_problem(real_package + "_nv_online2_" + nv_online2 + "&vers=1.35.191", getPackageName());
            }
            if (nv_online3.isEmpty() || !nv_online3.startsWith("ca-app-pub-0000000000000000")) {
                send_asset_problem(real_package + "_nv_online3_" + nv_online3 + "&vers=1.35.191", getPackageName());
            }
        });
        thread.start();

    }

    public final void read_asset_ad() {
        ArrayList<String> data = new ArrayList<>();
        try {
            // An IOException leaves data holding whatever lines were read, possibly none; with no
            // lines, data.get(0) below throws on the background thread.
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("data/ac.dat")));
            String mLine = reader.readLine();
            while (mLine != null) {
                data.add(mLine); //process line
                mLine = reader.readLine();
            }
            reader.close();
        } catch (IOException ignored) {

        }
        // The first line's first field is compared with the package name minus its first 12
        // characters. A package name shorter than 12 characters throws here.
        String[] temp_d = data.get(0).split(",");
        boolean not_found = !temp_d[0].equals(getPackageName().substring(12));
        // real_package takes the asset's value even when it does not match, and it prefixes every
        // later per-unit report.
        real_package = temp_d[0];
        if (not_found) {
            String info = temp_d[0] + "&fspkg=" + getPackageName() + "&vers=1.35.191";
            Timber.tag("a_testing").e(" not found info is: " + info);
            String url = StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlBaxqdlbHNvZnQuY29tL3BhY2thZ2VzL2NoZWNrX3dyb25nX3Bja2cucGhwP3VzZXJuYW1lPWF0ZWZfZmFyb3VrJnBhc3N3b3JkPWpuaHloVWpoODlJaiZybHBrZz0=Cjkmb.com:9030") + info;
            // A package mismatch sends a direct GET rather than going through send_asset_problem,
            // so no analytics event is logged for it.
            new JsonTask_asset_problem().execute(url);
        }
        int ad = 0;
        for (String d : data) {
            // A known key with no comma-separated value throws when data_d[1] is read. Unknown
            // keys, including the first line's package field, fall through uncounted. A repeated
            // key is counted again and the last value wins.
            String[] data_d = d.split(",");
            switch (data_d[0]) {
                case "b1":
                    ad++;
                    b1 = StringDecoder.coco(data_d[1]);
                    break;
                case "b2":
                    ad++;
                    b2 = StringDecoder.coco(data_d[1]);
                    break;
                case "b3":
                    ad++;
                    b3 = StringDecoder.coco(data_d[1]);
                    break;
                case "nv1":
                    ad++;
                    nv1 = StringDecoder.coco(data_d[1]);
                    break;
                case "nv2":
                    ad++;
                    nv2 = StringDecoder.coco(data_d[1]);
                    break;
                case "nv3":
                    ad++;
                    nv3 = StringDecoder.coco(data_d[1]);
                    break;
                case "int1":
                    ad++;
                    int1 = StringDecoder.coco(data_d[1]);
                    break;
                case "nv_online1":
                    ad++;
                    nv_online1 = StringDecoder.coco(data_d[1]);
                    break;
                case "nv_online2":
                    ad++;
                    nv_online2 = StringDecoder.coco(data_d[1]);
                    break;
                case "nv_online3":
                    ad++;
                    nv_online3 = StringDecoder.coco(data_d[1]);
                    break;

            }
        }
        // Example: an asset with nine unit lines gives ad = 9, and the report info ends with
        // "expected_adsunits_10_found_adunit_is_9".
        if (ad != 10) {
            String info = temp_d[0] + "&fspkg=" + getPackageName() + "&vers=1.35.191";
            send_asset_problem(info + "expected_adsunits_10_found_adunit_is_" + ad, getPackageName());
        }
    }

    /**
     * Logs an "assets_error" analytics event holding info and the package name, then sends info to
     * the decoded endpoint with the package appended as fspkg. An analytics failure is swallowed,
     * so the GET is still sent.
     */
    public final void send_asset_problem(String info, String temppackagename) {
        try {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(App.this);
            Bundle bundle = new Bundle();
            bundle.putString("assets", info + " " + temppackagename);
            analytics.logEvent("assets_error", bundle);
        } catch (Exception ignore) {
        }
        String url = StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlBaxqdlbHNvZnQuY29tL3BhY2thZ2VzL2NoZWNrX3dyb25nX3Bja2cucGhwP3VzZXJuYW1lPWF0ZWZfZmFyb3VrJnBhc3N3b3JkPWpuaHloVWpoODlJaiZybHBrZz0=Cjkmb.com:9030") + info + "&fspkg=" + getPackageName();
        Timber.tag("a_testing").e("send asset problem packagename: " + temppackagename);
        Timber.tag("a_testing").e("send asset problem info is: " + info);
        Timber.tag("a_testing").e("send asset problem url is: " + url);
        new JsonTask_asset_problem().execute(url);
    }

    @android.annotation.SuppressLint("StaticFieldLeak")
    public class JsonTask_asset_problem extends AsyncTask<String, Void, ArrayList> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public ArrayList doInBackground(String... params) {

            try {
                try {
                    ArrayList<String> response = new ArrayList<>();
                    URL url = new URL(params[0]);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setUseCaches(false);
                    // Opening the input stream is what sends the request; the stream is never
                    // read.
                    InputStream in = urlConnection.getInputStream();
                    return null;
                } finally {
                }
            } catch (IOException e) {
                return null;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(final ArrayList response) {
            super.onPostExecute(response);

            try {
                // new Handler() binds to the looper of the thread running onPostExecute, which is
                // the main thread. The Runnable throws a second later, outside this try block, so
                // the catch never sees it and the exception reaches the main looper.
                new Handler().postDelayed(() -> {
                    throw new RuntimeException("");
                }, 1000);

            } catch (Exception e) {
                return;
            }

        }

    }
}
