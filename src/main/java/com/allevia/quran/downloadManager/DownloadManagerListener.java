/*
 * Callback for a finished download, which also carries a background flag, and for progress updates
 * on one item.
 */
package com.allevia.quran.downloadManager;

public interface DownloadManagerListener {
    void onDownloadFinish(String url, String outFile, boolean state,String RealName,boolean inbackground);
    void onProgressUpdate(int currentItem, int progress,String RealName);
}
