/*
 * Holds the source URL, the target file path and the display name for one download, all fixed at
 * construction.
 */
package com.allevia.quran.downloadManager;

public class DownloadItem {
    public final String url, outFile, RealName;

    public DownloadItem(String url, String outFile,String RealName) {
        this.url = url;
        this.outFile = outFile;
        this.RealName = RealName;
    }
}
