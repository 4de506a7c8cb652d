/*
 * On each broadcast it calls PrayerUtil.setupNextPrayer and then reads the next-prayer index.
 * Unless that index is 2, it starts prayerservice with the index and a message. The message is a
 * fixed Arabic line, then a newline, then the current prayer's name.
 */
package com.allevia.quran.prayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

public class PrayerReceiver extends BroadcastReceiver {
    public boolean serviceBound = false;
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            prayerservice.LocalBinder_prayer_service binder = (prayerservice.LocalBinder_prayer_service) service;

            throw null;


        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            serviceBound = false;

        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {

        PrayerUtil.setupNextPrayer(context, true);

        int index = PrayerUtil.getNextPrayerIndex(context);

        if (index != 2) {
            openService(index, context, "حان الآن ميقات صلاة\n" + PrayerUtil.getCurrentPrayerName(context));
        }

    }

    public final void openService(int index, Context context, String message) {
        Intent mIntent = new Intent(context, prayerservice.class);
        mIntent.putExtra("message", message);
        mIntent.putExtra("prayerIndex", index);

        // From API 26 on, starting a service from the background needs startForegroundService, and
        // the service must then call startForeground soon after; older versions use startService.
        // The application context is used because the receiver's own context lasts only for
        // onReceive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getApplicationContext().startForegroundService(mIntent);
        } else {
            context.getApplicationContext().startService(mIntent);
        }

    }


}
