/*
 * Keeps a playlist position in the private "STREAM1" preferences file: one method writes the
 * "audioIndex" key and the other removes every key in that file.
 */
package com.allevia.quran.util;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageUtil {

    public SharedPreferences preferences;
    public final Context context;

    public StorageUtil(Context context) {
        this.context = context;
    }



    public void storeAudioIndex(int index) {
        // The preferences handle is fetched again on each call and kept in the public field, so no
        // setup is needed after construction.
        preferences = context.getSharedPreferences("STREAM1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("audioIndex", index);
        editor.apply();
    }



    public void clearCachedAudioPlaylist() {
        preferences = context.getSharedPreferences("STREAM1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // commit writes synchronously, unlike apply in storeAudioIndex, so the file is already
        // empty when this returns.
        editor.commit();
    }

}
