package com.solravia.data.google;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The service that fetches the expansion files (see Config.xAPKS) from Google Play; DownloadActivity
 * starts it and shows its progress.
 */
public class ExpansionDownloadService extends DownloaderService {
}
