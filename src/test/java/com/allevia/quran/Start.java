/*
 * Runs the app under Robolectric as a scripted session, driven by the -Dstart words. Leading obb
 * and loc steps run first, then an optional activity name resolved against the manifest, then
 * extra: words for its intent, then the remaining steps. After every launch or step, settle pumps
 * the main looper in rounds. It brings up screens the app starts, records intents meant for the
 * system in sent, pops finished screens and passes their results down. show then prints the texts
 * and writes a PNG. ShadowServices keeps one live controller per service class, which the key:
 * step also walks.
 */
package com.allevia.quran;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.allevia.quran.listening.SuraPlayerTest;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import fileserver.FileServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's start: runs the app in Robolectric (through App, from the launcher or a named
 * activity), performs the steps given in -Dstart, and after each prints the texts on screen and
 * writes a PNG under target/screens/. Run by ./run; not part of the test suite.
 *
 * -Dstart="[Activity] [extra:key=value ...] step ..." where a step is an id name (click), long:id,
 * type:id=text, ime:id (the keyboard's Done), item:id=N (list or recycler row, tab, page, spinner
 * row), positive|negative|neutral (dialog buttons), back, wait, allow (grants what the app asked
 * for), alarm (delivers the next alarm), obb:PATH (copies the file in as the expansion file) or
 * loc:LAT,LNG (the GPS fix, with the location permissions); the last two also before the Activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Start.ShadowServices.class)
public class Start {
    /** Runs services as a device does: one instance per class, made at its first start or bind. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowServices extends ShadowContextImpl {
        /**
         * Static and keyed by class name, so every context shares one controller per service, as
         * on a device; the key: step iterates it too.
         */
        private static final Map<String, ServiceController<?>> services = new HashMap<>();
        /**
         * Start ids for onStartCommand, 1 for the first start and one higher for each start after
         * it.
         */
        private static int starts;

        @SuppressWarnings("unchecked")
        private static ServiceController<?> service(Intent intent) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService((Class<android.app.Service>) Class.forName(name), intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException(e);
                }
                services.put(name, service);
                service.create();
            }
            return service;
        }

        @Implementation
        protected ComponentName startService(Intent intent) {
            // onStartCommand is posted to the main looper, so it runs on a later looper pass,
            // after the caller has returned; super still does the shadow's own handling of the
            // start.
            new Handler(Looper.getMainLooper()).post(() -> service(intent).withIntent(intent).startCommand(0, ++starts));
            return super.startService(intent);
        }

        @Implementation
        protected ComponentName startForegroundService(Intent intent) {
            // A foreground start is treated exactly like a plain start.
            return startService(intent);
        }

        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // A bind from another thread (Firebase's) reaches the service on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> bindService(intent, connection, flags));
                // Reports the bind as accepted now; the actual bind happens when the posted call
                // runs.
                return true;
            }
            // Gives Robolectric the binder from the shared service's onBind for this intent, so
            // super's bind hands that binder to the connection.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    intent, intent.getComponent(), service(intent).get().onBind(intent));
            return super.bindService(intent, connection, flags);
        }
    }

    /**
     * The top is the screen in front; launch pushes and settle pops finished screens.
     */
    private final Deque<Activity> stack = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();
    // The request code each activity was started with, and the system screens the app sent the user to.
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * Kept per activity so settle and launch can drive its lifecycle (pause, stop, restart,
     * resume) later.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /**
     * Linked so that allow grants in the order the app asked; the key holds the intent and request
     * code, and the value is the screen that asked.
     */
    private final Map<ShadowActivity.IntentForResult, Activity> sent = new LinkedHashMap<>();
    /**
     * Everything news has already printed, so each overlay window, playing player and notification
     * is reported once.
     */
    private final Set<Object> seen = new HashSet<>();
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * The last toast show printed; the same text is not printed again.
     */
    private String lastToast;
    /**
     * Milliseconds the faketime clock has been moved forward so far, summed over every alarm step.
     */
    private long shift;
    /**
     * Numbers the PNG files in order: 00, 01, and so on.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        String spec = System.getProperty("start", "").trim();
        // An unset or blank property gives no words, which simply launches the app from the
        // launcher.
        String[] words = spec.isEmpty() ? new String[0] : spec.split("\\s+");
        int i = 0;
        Intent intent;
        // A device has external storage, with the app's OBB folder.
        if (app.getObbDir() == null || app.getExternalFilesDir(null) == null) {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowEnvironment.addExternalDir("storage");
        }
        // The device trusts the stand-in's HTTPS key (stubs/fileserver), and its clock is the time of day.
        HttpsURLConnection.setDefaultSSLSocketFactory(FileServer.ssl().getSocketFactory());
        SystemClock.setCurrentTimeMillis(new java.util.Date().getTime());
        // obb and loc words may come before the activity. The stack is still empty here, so step
        // does not settle after them.
        for (; i < words.length && words[i].matches("(obb|loc):.*"); i++) {
            step(words[i]);
        }
        // If the first remaining word names no activity in the manifest, it is not consumed; it
        // stays as the first step and the launcher intent is used.
        String cls = i < words.length ? activityClass(words[i]) : null;
        if (cls != null) {
            intent = new Intent().setClassName(app, cls);
            i++;
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        for (; i < words.length && words[i].startsWith("extra:"); i++) {
            // Each extra needs an '='. With limit 2 the value keeps any later '=': extra:sura=3
            // puts the int 3, and extra:q=a=b puts the string "a=b".
            String[] kv = words[i].substring(6).split("=", 2);
            // Only an optional minus sign and digits count as an int, so "-2" is an int while
            // "2.5" stays a string.
            if (kv[1].matches("-?\\d+")) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        // Any sound that the app plays lasts one second here. An asset's sound is named by its file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Every player the app creates is kept, so news can see which ones have started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // File-descriptor sources are renamed through asset(), so news prints the asset's name
        // rather than a descriptor.
        DataSource.setFileDescriptorTransform((fd, offset) -> asset(offset));
        // -1 means the first screen was not started for a result, so nothing is delivered when it
        // finishes.
        launch(intent, -1);
        show("start");
        for (; i < words.length; i++) {
            step(words[i]);
            show(words[i]);
        }
    }

    /**
     * Scans the manifest text for activity tags and returns the first android:name equal to the
     * word or ending in "." plus the word. For example, "Email" matches "com.allevia.quran.Email"
     * or ".Email". Returns null if none matches, which settle also uses to tell the app's own
     * screens from system ones.
     */
    private String activityClass(String name) throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        Matcher m = Pattern.compile("<activity[^>]*android:name=\"([^\"]+)\"").matcher(manifest);
        while (m.find()) {
            String c = m.group(1);
            if (c.equals(name) || c.endsWith("." + name)) {
                return c;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // A finishing top screen is not paused, since settle will pop it.
        if (!stack.isEmpty() && !stack.peek().isFinishing()) {
            // As on a device, the screen below stops while another is in front of it.
            controllers.get(stack.peek()).pause().stop();
        }
        // setup takes the new screen through create, start and resume until it is visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
        controllers.put(controller.get(), controller);
        stack.push(controller.get());
        requestCodes.put(stack.peek(), requestCode);
        // settle may start further screens, which calls launch again, so a chain of screens is
        // followed to its end.
        settle();
    }

    /**
     * Returns the top-level asset whose uncompressed descriptor starts at that offset. Compressed
     * files and folders cannot be opened as descriptors and are skipped, so a sound from them
     * prints as "fd@" and the offset.
     */
    private String asset(long offset) {
        try {
            for (String name : app.getAssets().list("")) {
                try {
                    if (app.getAssets().openFd(name).getStartOffset() == offset) {
                        return name;
                    }
                } catch (java.io.IOException compressedOrFolder) {
                }
            }
        } catch (java.io.IOException e) {
        }
        return "fd@" + offset;
    }

    private void step(String word) throws Exception {
        // These need no screen, so they can run before the activity exists; settle is skipped
        // while the stack is empty because it reads the top.
        if (word.matches("(obb|loc):.*")) {
            if (word.startsWith("obb:")) {
                obb(word);
            } else {
                loc(word.substring(4).split(","));
            }
            if (!stack.isEmpty()) {
                settle();
            }
            return;
        }
        Activity act = stack.peek();
        Dialog dialog = dialog();
        // While a dialog is showing, ids are looked up in the dialog's window rather than the
        // activity's.
        View root = dialog != null ? dialog.getWindow().getDecorView() : act.getWindow().getDecorView();
        if (word.equals("allow")) {
            allow(act, dialog);
        } else if (word.equals("alarm")) {
            AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
            if (alarm == null) {
                System.out.println("  -> no alarm is set");
            } else {
                String clock = System.getenv("FAKETIME_TIMESTAMP_FILE");
                if (clock != null) {
                    // ./run's faketime moves the clock of java.util.Date and Calendar too (it reads the file each second).
                    shift += alarm.triggerAtTime - new java.util.Date().getTime();
                    Files.write(Paths.get(clock), ("+" + (shift + 999) / 1000 + "s\n").getBytes());
                    Thread.sleep(1100);
                }
                // The Robolectric clock jumps to the trigger time as well, so the app reads the
                // same time the alarm expects.
                SystemClock.setCurrentTimeMillis(alarm.triggerAtTime);
                // With faketime the printout shows the moved system clock; without it, the trigger
                // time.
                System.out.println("  -> the clock reads " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss z")
                        .format(clock != null ? new java.util.Date().getTime() : alarm.triggerAtTime));
                // Fires the alarm so it is delivered to the app.
                shadowOf(am).fireAlarm(alarm);
            }
        } else if (word.startsWith("key:")) {
            // The system hands a media key to the media session of the app's running player.
            for (ServiceController<?> s : ShadowServices.services.values()) {
                try {
                    // For example, key:MEDIA_PLAY_PAUSE sends KEYCODE_MEDIA_PLAY_PAUSE. A service
                    // with no media session throws NoSuchFieldException and is passed over.
                    SuraPlayerTest.press(s.get(), KeyEvent.keyCodeFromString("KEYCODE_" + word.substring(4)));
                    System.out.println("  -> " + word.substring(4) + " to " + s.get().getClass().getSimpleName());
                } catch (NoSuchFieldException noSession) {
                }
            }
        } else if (word.startsWith("ime:")) {
            ((TextView) find(root, word.substring(4))).onEditorAction(EditorInfo.IME_ACTION_DONE);
        } else if (word.equals("back")) {
            // Back closes a showing dialog first. On a ComponentActivity it goes through the
            // dispatcher, so registered back callbacks get it before the activity does.
            if (dialog != null) {
                dialog.cancel();
            } else if (act instanceof ComponentActivity) {
                ((ComponentActivity) act).getOnBackPressedDispatcher().onBackPressed();
            } else {
                act.onBackPressed();
            }
        } else if (word.equals("wait")) {
            // A real second passes; the settle after the step then runs the main looper as usual.
            Thread.sleep(1000);
        } else if (word.matches("positive|negative|neutral") && dialog != null) {
            // -1, -2 and -3 are the dialog button constants for positive, negative and neutral.
            // The button is fetched by reflection so framework and AndroidX alert dialogs both
            // work.
            int which = word.equals("positive") ? -1 : word.equals("negative") ? -2 : -3;
            View b = (View) dialog.getClass().getMethod("getButton", int.class).invoke(dialog, which);
            b.performClick();
        } else if (word.startsWith("long:")) {
            find(root, word.substring(5)).performLongClick();
        } else if (word.startsWith("type:")) {
            String[] kv = word.substring(5).split("=", 2);
            ((TextView) find(root, kv[0])).setText(kv[1].replace('_', ' '));
        } else if (word.startsWith("item:")) {
            String[] kv = word.substring(5).split("=", 2);
            View list = find(root, kv[0]);
            // An optional "/child" picks a view inside the row: item:list=4/play clicks the view
            // "play" in row 4. Only list and recycler rows use it.
            String[] at = kv[1].split("/", 2);
            int pos = Integer.parseInt(at[0]);
            if (list instanceof TabLayout) {
                ((TabLayout) list).getTabAt(pos).select();
            } else if (list instanceof ViewPager) {
                ((ViewPager) list).setCurrentItem(pos);
            } else if (list instanceof ViewPager2) {
                ((ViewPager2) list).setCurrentItem(pos);
            } else if (list instanceof Spinner) {
                ((Spinner) list).setSelection(pos);
            } else if (list instanceof RecyclerView) {
                RecyclerView rv = (RecyclerView) list;
                // The recycler only binds a holder for a position after it is scrolled to and laid
                // out, so without the layout the holder lookup finds nothing.
                rv.scrollToPosition(pos);
                layout(act.getWindow().getDecorView());
                View row = rv.findViewHolderForAdapterPosition(pos).itemView;
                (at.length > 1 ? find(row, at[1]) : row).performClick();
            } else {
                AdapterView<?> av = (AdapterView<?>) list;
                // The row is built fresh from the adapter, with no view to reuse, and is not the
                // one on screen. A bare item: goes to the list's item-click listener with the
                // adapter's id for that position.
                View row = av.getAdapter().getView(pos, null, av);
                if (at.length > 1) {
                    find(row, at[1]).performClick();
                } else {
                    av.performItemClick(row, pos, av.getItemIdAtPosition(pos));
                }
            }
        } else {
            // A plain word clicks the view with that id. If the view is not there, it tries an
            // item of a navigation drawer menu, and then the options menu.
            int id = id(word);
            View v = root.findViewById(id);
            if (v != null) {
                v.performClick();
            } else {
                // The drawer is searched in the activity's window even while a dialog is showing.
                NavigationView nav = findNav(act.getWindow().getDecorView());
                if (nav != null && nav.getMenu().findItem(id) != null) {
                    nav.getMenu().performIdentifierAction(id, 0);
                } else {
                    shadowOf(act).clickMenuItem(id);
                }
            }
        }
        // Every screen step ends with settle, so its effects appear before show prints the screen.
        settle();
    }

    /**
     * As a user who taps Allow: if the top screen has asked nothing of the system yet, taps OK on
     * its dialog in front. Then grants what the app asked for: the runtime permissions, and the
     * special ones of the system screens it sent the user to; hands each asking screen its result.
     */
    private void allow(Activity act, Dialog dialog) throws Exception {
        // -1 is the positive button. It is only tapped when the top screen has sent nothing yet,
        // since the dialog then is its own question rather than a system one.
        if (dialog != null && !sent.containsValue(act)) {
            ((View) dialog.getClass().getMethod("getButton", int.class).invoke(dialog, -1)).performClick();
            settle();
        }
        for (Map.Entry<ShadowActivity.IntentForResult, Activity> e : sent.entrySet()) {
            Intent asked = e.getKey().intent;
            String action = String.valueOf(asked.getAction());
            Intent result = null;
            // A permission request is answered with an array of zeros, and zero is
            // PERMISSION_GRANTED, so every asked permission reads as granted.
            if (action.equals(PackageManager.ACTION_REQUEST_PERMISSIONS)) {
                String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                shadowOf(app).grantPermissions(names);
                result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
                // For the printout, the action is replaced by the names of the permissions
                // granted.
                action = String.join(", ", names);
            } else if (action.equals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
                ShadowSettings.setCanDrawOverlays(true);
            } else if (action.equals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)) {
                ShadowAlarmManager.setCanScheduleExactAlarms(true);
            } else if (action.equals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)) {
                shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
            } else if (action.equals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)) {
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
            }
            System.out.println("  -> allowed " + action);
            // A result goes back only for a request made for a result. Only a permission request
            // gets RESULT_OK with data; settings screens get RESULT_CANCELED with no data.
            if (e.getKey().requestCode >= 0) {
                shadowOf(e.getValue()).receiveResult(asked, result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
            }
        }
        // Each request is granted once; later allow steps only see requests made after this one.
        sent.clear();
    }

    /**
     * Twenty rounds, each with 100 ms of looper time and a 20 ms real pause, give the app about 2
     * s of simulated time and 0.4 s of real time to react.
     */
    private void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Only one start is taken from the top screen each round; further starts wait for
            // later rounds.
            ShadowActivity.IntentForResult started = shadowOf(stack.peek()).getNextStartedActivityForResult();
            Intent next = started == null ? null : started.intent;
            // Screens listed in the manifest are run in place. Anything else, such as an implicit
            // action or a system screen, is only recorded in sent against the screen that asked,
            // for allow to answer.
            if (next != null && next.getComponent() != null
                    && activityClass(next.getComponent().getClassName()) != null) {
                System.out.println("  -> starts " + next.getComponent().getShortClassName());
                launch(next, started.requestCode);
            } else if (next != null) {
                System.out.println("  -> sends " + next.getAction() + " " + next.getExtras());
                sent.put(started, stack.peek());
            }
            boolean popped = false;
            // The bottom screen is never popped, so the stack is never emptied and the top can
            // always be read.
            while (stack.size() > 1 && stack.peek().isFinishing()) {
                // As on a device, the screen below receives the result of one it started for a result.
                Activity done = stack.pop();
                popped = true;
                Integer code = requestCodes.remove(done);
                if (code != null && code >= 0) {
                    // The result is matched to the request by the intent the finished screen was
                    // started with.
                    shadowOf(stack.peek()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
            }
            // Only a screen uncovered by a pop is restarted, and only if it is not itself
            // finishing.
            if (popped && !stack.peek().isFinishing()) {
                // Then it comes back to the front.
                controllers.get(stack.peek()).restart().resume();
            }
            news();
            Thread.sleep(20);
        }
    }

    /** Prints what the app shows or plays outside its screens: windows over other apps, sounds, notifications. */
    private void news() {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // Only windows of the overlay type are reported, and add returns false for one already
            // printed.
            if (v.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY && seen.add(v)) {
                List<String> out = new ArrayList<>();
                texts(v, out);
                System.out.println("  -> shows over other apps: " + String.join(" / ", out));
            }
        }
        for (MediaPlayer p : players) {
            if (shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED && seen.add(p)) {
                // Reads the source's private field by reflection; for a descriptor it holds the
                // name asset() found.
                System.out.println("  -> plays " + org.robolectric.util.ReflectionHelpers.getField(shadowOf(p).getDataSource(), "dataSource"));
            }
        }
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (seen.add(n)) {
                // Newlines in the title or text are flattened so each notification stays on one
                // line.
                System.out.println(("  -> notifies: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT)).replace('\n', ' '));
            }
        }
    }

    /** The GPS is on at that place, and the app may use it. */
    private void loc(String[] ll) {
        // Grants both location permissions without a request dialog. For example, loc:30.0,31.2
        // gives latitude 30.0 and longitude 31.2.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(ll[0]));
        fix.setLongitude(Double.parseDouble(ll[1]));
        fix.setTime(System.currentTimeMillis());
        // The provider is enabled first. The fix is then sent to current listeners and also kept
        // as the last known location for code that asks for it later.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        System.out.println("  -> GPS at " + fix.getLatitude() + "," + fix.getLongitude());
    }

    private void obb(String word) throws Exception {
        // The OBB folder is created if missing, and a file already there is replaced.
        File obb = new File(app.getObbDir(), "main.3." + app.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        Files.copy(Paths.get(word.substring(4)), obb.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println("  -> " + obb);
    }

    private Dialog dialog() {
        // Only the latest dialog is checked, and only while it is showing; a dismissed one counts
        // as no dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private int id(String name) {
        // Looks in the app's ids first, then the platform's, so ids such as android's list ids
        // also work. An unknown name throws instead of returning 0.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + name);
        }
        return id;
    }

    private View find(View root, String name) {
        View v = root.findViewById(id(name));
        if (v == null) {
            throw new IllegalArgumentException("no view " + name + " on this screen");
        }
        return v;
    }

    /**
     * Searches depth first and returns the first NavigationView found, or null.
     */
    private NavigationView findNav(View v) {
        if (v instanceof NavigationView) {
            return (NavigationView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NavigationView n = findNav(((ViewGroup) v).getChildAt(i));
                if (n != null) {
                    return n;
                }
            }
        }
        return null;
    }

    private void texts(View v, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree from the printout.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                // Texts are trimmed and kept on one line each; blank texts are left out.
                out.add(t.toString().trim().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private void layout(View decor) {
        // Uses the configured w360dp-h640dp at xhdpi, which is twice the dp size, so the window is
        // laid out at exactly 720 by 1280 pixels.
        int w = app.getResources().getDisplayMetrics().widthPixels;
        int h = app.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
    }

    private void show(String what) throws Exception {
        Activity act = stack.peek();
        Dialog dialog = dialog();
        List<String> out = new ArrayList<>();
        View decor = act.getWindow().getDecorView();
        // The window is laid out before its texts are read and drawn, so the views have their
        // current sizes.
        layout(decor);
        texts(dialog != null ? dialog.getWindow().getDecorView() : decor, out);
        System.out.println("== " + what + ": " + act.getClass().getSimpleName()
                + (dialog != null ? " (dialog)" : "") + (act.isFinishing() ? " (finishing)" : ""));
        for (String t : out) {
            System.out.println("   " + t);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // Only a toast different from the last one printed is shown, so an identical later toast
        // is not printed again.
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("   [toast] " + toast);
            lastToast = toast;
        }
        int w = decor.getWidth();
        int h = decor.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            // The dialog may take at most nine tenths of the screen (648 by 1152 at 720 by 1280).
            // It is drawn centred over a half-transparent black layer.
            d.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h * 9 / 10, View.MeasureSpec.AT_MOST));
            d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
            canvas.drawColor(0x80000000);
            canvas.translate((w - d.getMeasuredWidth()) / 2f, (h - d.getMeasuredHeight()) / 2f);
            d.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // Named by shot number and screen class, for example 00-Main.png for the first picture.
        File png = new File(dir, String.format("%02d-%s.png", shot++, act.getClass().getSimpleName()));
        try (FileOutputStream fos = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("   [screen] " + png.getPath());
    }
}
