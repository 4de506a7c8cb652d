package com.allevia.quran.downloadManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One queue of downloads shared by the whole app. Items run one at a time through DownloadTask,
 * and every registered listener hears each item's progress and end; the end of the last queued
 * item is reported as the end of the queue.
 */
public class DownloadManager implements DownloadTaskListener {

    private static DownloadManager instance;

    private final LinkedList<DownloadItem> queue = new LinkedList<>();
    private final List<DownloadManagerListener> listeners = new ArrayList<>();
    private DownloadTask currentTask;
    /**
     * 1-based number of the running item, counted since the queue last emptied; sent with each
     * progress event.
     */
    private int currentItem = 0;

    public static synchronized DownloadManager getInstance() {
        if (instance == null)
            instance = new DownloadManager();
        return instance;
    }

    public void addListener(DownloadManagerListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(DownloadManagerListener listener) {
        listeners.remove(listener);
    }

    public void addToDownload(String url, String outFile, String RealName) {
        queue.add(new DownloadItem(url, outFile, RealName));
        // A task starts here only when none is running; otherwise the item waits in the queue.
        if (currentTask == null)
            startNext();
    }

    /**
     * Cancels the running item and drops the rest of the queue. A cancelled task sends no finish
     * event.
     */
    public void stopDownloading() {
        queue.clear();
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
        currentItem = 0;
    }

    private void startNext() {
        DownloadItem item = queue.poll();
        if (item == null) {
            // Reset when the queue runs dry, so the next batch counts from 1 again.
            currentItem = 0;
            return;
        }
        currentItem++;
        currentTask = new DownloadTask(item, this);
        currentTask.execute();
    }

    @Override
    public void onProgressUpdate(int progress, String RealName) {
        // Iterates over a copy so a listener may add or remove listeners inside its callback.
        for (DownloadManagerListener listener : new ArrayList<>(listeners))
            listener.onProgressUpdate(currentItem, progress, RealName);
    }

    @Override
    public void onDownloadFinish(String url, String outFile, boolean state, String RealName) {
        currentTask = null;
        // Read before startNext polls the next item, so it is true only for the last queued item.
        boolean queueFinished = queue.isEmpty();
        for (DownloadManagerListener listener : new ArrayList<>(listeners))
            listener.onDownloadFinish(url, outFile, state, RealName, queueFinished);
        startNext();
    }
}
