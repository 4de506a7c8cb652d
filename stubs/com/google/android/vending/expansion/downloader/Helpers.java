package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import com.allevia.mentajweed.R;

import java.io.File;

/**
 * Stand-in for the expansion downloader library's Helpers (the app's modified version, which the
 * registry does not serve): expansion file names, where they are saved, and the text of a
 * download state.
 */
public class Helpers {

    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    public static String generateSaveFileName(Context c, String fileName) {
        return c.getObbDir() + File.separator + fileName;
    }

    /**
     * Whether the file is in the OBB folder with the given size, or with any length when the size
     * given is 0 or less (not known, as Config.xAPKS declares it); a wrong-sized one may be deleted.
     */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        return doesFileExist(new File(generateSaveFileName(c, fileName)), fileSize, deleteFileOnMismatch);
    }

    /** The same check in the shared-storage OBB folder used before Android 11. */
    public static boolean doesFileExist_old(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName());
        return doesFileExist(new File(dir, fileName), fileSize, deleteFileOnMismatch);
    }

    private static boolean doesFileExist(File file, long fileSize, boolean deleteFileOnMismatch) {
        if (file.exists()) {
            if (fileSize <= 0 || file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }

    public static int getDownloaderStringResourceIDFromState(int state) {
        switch (state) {
            case IDownloaderClient.STATE_FETCHING_URL:
                return R.string.state_fetching_url;
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                return R.string.state_failed_unlicensed;
            // Every other state gets state_unknown here; the library gives each state its own
            // text.
            default:
                return R.string.state_unknown;
        }
    }
}
