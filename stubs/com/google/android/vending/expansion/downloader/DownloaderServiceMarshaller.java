/*
 * Carries the screen's four requests to the download service as Messages with fixed codes, then
 * turns them back into IDownloaderService calls on the main thread; unlike the library's
 * marshaller, it has no abort or pause request.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Stand-in for the expansion downloader library's service marshaller (not served by the registry):
 * carries the screen's requests to the download service.
 */
public class DownloaderServiceMarshaller {
    static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 1;
    static final int MSG_SET_DOWNLOAD_FLAGS = 2;
    static final int MSG_REQUEST_DOWNLOAD_STATE = 3;
    static final int MSG_REQUEST_CLIENT_UPDATE = 4;

    /** The screen's side: sends to the service's messenger. */
    public static IDownloaderService CreateProxy(final Messenger msg) {
        return new IDownloaderService() {
            @Override
            public void requestContinueDownload() {
                send(Message.obtain(null, MSG_REQUEST_CONTINUE_DOWNLOAD));
            }

            @Override
            public void setDownloadFlags(int flags) {
                send(Message.obtain(null, MSG_SET_DOWNLOAD_FLAGS, flags, 0));
            }

            @Override
            public void requestDownloadStatus() {
                send(Message.obtain(null, MSG_REQUEST_DOWNLOAD_STATE));
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                send(Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE, clientMessenger));
            }

            private void send(Message m) {
                try {
                    msg.send(m);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /** The service's side: hands the screen's requests to the service. */
    public static IStub CreateStub(final IDownloaderService itf) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                switch (m.what) {
                    case MSG_REQUEST_CONTINUE_DOWNLOAD:
                        itf.requestContinueDownload();
                        break;
                    case MSG_SET_DOWNLOAD_FLAGS:
                        itf.setDownloadFlags(m.arg1);
                        break;
                    case MSG_REQUEST_DOWNLOAD_STATE:
                        itf.requestDownloadStatus();
                        break;
                    case MSG_REQUEST_CLIENT_UPDATE:
                        itf.onClientUpdated((Messenger) m.obj);
                        break;
                }
            }
        });
        return new IStub() {
            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
            }

            @Override
            public void disconnect(Context c) {
            }
        };
    }
}
