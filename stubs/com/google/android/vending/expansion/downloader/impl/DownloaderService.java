package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

/**
 * Stand-in for the expansion downloader library's DownloaderService (not served by the registry).
 * The real one asks the Google Play licence server for the expansion files' addresses, then
 * downloads them. That server is not rebuilt here: this licence check always refuses, so the
 * service ends in the unlicensed state and downloads nothing.
 */
public abstract class DownloaderService extends Service implements IDownloaderService {
    public static final String EXTRA_PENDING_INTENT = "EPI";
    public static final int LVL_CHECK_REQUIRED = 1;

    private final IStub mServiceStub = DownloaderServiceMarshaller.CreateStub(this);
    private IDownloaderClient mClientProxy;
    private int mState = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceStub.getMessenger().getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkLicence();
        return START_NOT_STICKY;
    }

    private void checkLicence() {
        setState(IDownloaderClient.STATE_FETCHING_URL);
        setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
    }

    private void setState(int state) {
        mState = state;
        requestDownloadStatus();
    }

    @Override
    public void requestContinueDownload() {
        checkLicence();
    }

    @Override
    public void setDownloadFlags(int flags) {
        // Only a download reads the flags, and this stand-in never gets that far.
    }

    @Override
    public void requestDownloadStatus() {
        if (mClientProxy != null && mState != -1) {
            mClientProxy.onDownloadStateChanged(mState);
        }
    }

    @Override
    public void onClientUpdated(Messenger clientMessenger) {
        mClientProxy = DownloaderClientMarshaller.CreateProxy(clientMessenger);
        requestDownloadStatus();
    }
}
