/*
 * Handles a reminder broadcast by picking a random zikr from reminder_azkar, showing it in an
 * overlay window at the top of the screen when the app may draw over others, and playing salle.mp3
 * from assets unless the silent preference is set. The overlay and the sound are independent, so
 * either can happen without the other.
 */
package com.allevia.quran.reminders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.PreferenceUtil;

import java.io.IOException;
import java.util.Random;

/**
 * The zikr reminder fired by NotificationUtil's repeating alarm: a zikr of the app shown over other
 * apps (a tap closes it, else it goes after 15 s), with the salle.mp3 sound unless the reminder's
 * silent switch is on.
 */
public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Context app = context.getApplicationContext();
        String[] azkar = app.getResources().getStringArray(R.array.reminder_azkar);
        // nextInt(length) returns a value from 0 to length-1, so the array must hold at least one
        // zikr.
        String zikr = azkar[new Random().nextInt(azkar.length)];

        if (Settings.canDrawOverlays(app)) {
            final WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            final View view = LayoutInflater.from(app).inflate(R.layout.content_toast, null);
            TextView textView = view.findViewById(R.id.tv_message);
            textView.setText(zikr);
            textView.setTypeface(Typeface.createFromAsset(app.getAssets(), "fonts/dinnext.otf"));
            // Overlay window sized to its content; from API 26 on, apps must use
            // TYPE_APPLICATION_OVERLAY, older releases use TYPE_PHONE, and FLAG_NOT_FOCUSABLE
            // leaves input focus with the app below.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            windowManager.addView(view, params);
            Runnable remove = () -> {
                // The attach check lets both the tap and the timeout run this: whichever comes
                // second finds the view gone and skips removeView, which would throw on a detached
                // view.
                if (view.isAttachedToWindow()) {
                    windowManager.removeView(view);
                }
            };
            view.setOnClickListener(v -> remove.run());
            new Handler(Looper.getMainLooper()).postDelayed(remove, 15000);
        }

        if (!PreferenceUtil.getPrefRemind_silent_Status(app)) {
            MediaPlayer player = new MediaPlayer();
            try {
                // An asset descriptor points into the APK, so the offset and length pick out the
                // file; the descriptor can be closed once the data source is set.
                AssetFileDescriptor afd = app.getAssets().openFd("salle.mp3");
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                player.setOnCompletionListener(MediaPlayer::release);
                player.prepare();
                player.start();
            } catch (IOException e) {
                player.release();
            }
        }
    }
}
