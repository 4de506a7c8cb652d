/*
 * Callback through which DownloadTask reports percent progress and the final success flag.
 */
package com.allevia.quran.downloadManager;

public interface DownloadTaskListener {
    void onDownloadFinish(String url, String outFile, boolean state,String RealName);
    void onProgressUpdate(int progress,String RealName);
}
