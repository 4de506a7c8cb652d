package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for the expansion downloader library's progress record (not served by the registry):
 * bytes done and bytes in all.
 */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
}
