package com.allevia.quran;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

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
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's start: runs the app in Robolectric (through App, from the launcher or a named
 * activity), performs the steps given in -Dstart, and after each prints the texts on screen and
 * writes a PNG under target/screens/. Run by ./run; not part of the test suite.
 *
 * -Dstart="[Activity] [extra:key=value ...] step ..." where a step is an id name (click), long:id,
 * type:id=text, item:id=N (list or recycler row), positive|negative|neutral (dialog buttons),
 * back, wait, or obb:PATH (copies the file in as the expansion file; also before the Activity).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Start.ShadowServices.class)
public class Start {
    /** Runs services as a device does: one instance per class, made at its first start or bind. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowServices extends ShadowContextImpl {
        private static final Map<String, ServiceController<?>> services = new HashMap<>();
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
            new Handler(Looper.getMainLooper()).post(() -> service(intent).withIntent(intent).startCommand(0, ++starts));
            return super.startService(intent);
        }

        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    intent, intent.getComponent(), service(intent).get().onBind(intent));
            return super.bindService(intent, connection, flags);
        }
    }

    private final Deque<Activity> stack = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private String lastToast;
    private int shot;

    @Test
    public void start() throws Exception {
        String spec = System.getProperty("start", "").trim();
        String[] words = spec.isEmpty() ? new String[0] : spec.split("\\s+");
        int i = 0;
        Intent intent;
        // A device has external storage, with the app's OBB folder.
        if (app.getObbDir() == null || app.getExternalFilesDir(null) == null) {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowEnvironment.addExternalDir("storage");
        }
        for (; i < words.length && words[i].startsWith("obb:"); i++) {
            obb(words[i]);
        }
        String cls = i < words.length ? activityClass(words[i]) : null;
        if (cls != null) {
            intent = new Intent().setClassName(app, cls);
            i++;
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        for (; i < words.length && words[i].startsWith("extra:"); i++) {
            String[] kv = words[i].substring(6).split("=", 2);
            if (kv[1].matches("-?\\d+")) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        // Any sound that the app plays lasts one second here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        launch(intent);
        show("start");
        for (; i < words.length; i++) {
            step(words[i]);
            show(words[i]);
        }
    }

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
    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(c, intent).setup().get());
        settle();
    }

    private void step(String word) throws Exception {
        Activity act = stack.peek();
        Dialog dialog = dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : act.getWindow().getDecorView();
        if (word.equals("back")) {
            if (dialog != null) {
                dialog.cancel();
            } else if (act instanceof ComponentActivity) {
                ((ComponentActivity) act).getOnBackPressedDispatcher().onBackPressed();
            } else {
                act.onBackPressed();
            }
        } else if (word.equals("wait")) {
            Thread.sleep(1000);
        } else if (word.startsWith("obb:")) {
            obb(word);
        } else if (word.matches("positive|negative|neutral") && dialog != null) {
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
            int pos = Integer.parseInt(kv[1]);
            if (list instanceof RecyclerView) {
                RecyclerView rv = (RecyclerView) list;
                rv.scrollToPosition(pos);
                layout(act.getWindow().getDecorView());
                rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
            } else {
                AdapterView<?> av = (AdapterView<?>) list;
                av.performItemClick(av.getAdapter().getView(pos, null, av), pos, av.getItemIdAtPosition(pos));
            }
        } else {
            int id = id(word);
            View v = root.findViewById(id);
            if (v != null) {
                v.performClick();
            } else {
                NavigationView nav = findNav(act.getWindow().getDecorView());
                if (nav != null && nav.getMenu().findItem(id) != null) {
                    nav.getMenu().performIdentifierAction(id, 0);
                } else {
                    shadowOf(act).clickMenuItem(id);
                }
            }
        }
        settle();
    }

    private void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && activityClass(next.getComponent().getClassName()) != null) {
                System.out.println("  -> starts " + next.getComponent().getShortClassName());
                launch(next);
            } else if (next != null) {
                System.out.println("  -> sends " + next.getAction() + " " + next.getExtras());
            }
            while (stack.size() > 1 && stack.peek().isFinishing()) {
                stack.pop();
            }
            Thread.sleep(20);
        }
    }

    private void obb(String word) throws Exception {
        File obb = new File(app.getObbDir(), "main.3." + app.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        Files.copy(Paths.get(word.substring(4)), obb.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println("  -> " + obb);
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private int id(String name) {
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
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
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
        layout(decor);
        texts(dialog != null ? dialog.getWindow().getDecorView() : decor, out);
        System.out.println("== " + what + ": " + act.getClass().getSimpleName()
                + (dialog != null ? " (dialog)" : "") + (act.isFinishing() ? " (finishing)" : ""));
        for (String t : out) {
            System.out.println("   " + t);
        }
        String toast = ShadowToast.getTextOfLatestToast();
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
            d.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h * 9 / 10, View.MeasureSpec.AT_MOST));
            d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
            canvas.drawColor(0x80000000);
            canvas.translate((w - d.getMeasuredWidth()) / 2f, (h - d.getMeasuredHeight()) / 2f);
            d.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", shot++, act.getClass().getSimpleName()));
        try (FileOutputStream fos = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("   [screen] " + png.getPath());
    }
}
