/*
 * Downloads one DownloadItem on a background thread, writing the bytes to temp.mp3 in the output
 * file's directory and reporting percent progress through the DownloadTaskListener. If the plain
 * attempt throws, the whole download is retried once with http: replaced by https:. When the
 * background step returns true, onPostExecute renames temp.mp3 to the item's outFile and reports
 * the result, and a failed rename is reported as false. SDPath is the state shared between the
 * background step and onPostExecute.
 */
package com.allevia.quran.downloadManager;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

    public final DownloadItem item;
    public final DownloadTaskListener listener;
    /**
     * Set in doInBackground and read in onPostExecute to find temp.mp3.
     */
    public String SDPath;

    public DownloadTask(DownloadItem item, DownloadTaskListener listener) {
        this.item = item;
        this.listener = listener;
    }

    /**
     * Returns true after a completed copy, false when both attempts throw, and null on
     * cancellation. AsyncTask then calls onCancelled instead of onPostExecute, so the listener
     * gets no finish call.
     */
    @Override
    public Boolean doInBackground(Void... voids) {

        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(item.url);
            URLConnection connection = url.openConnection();
            connection.connect();
            // The content length is -1 when the server does not send it, and progress is then not
            // published.
            int fileLength = connection.getContentLength();
            // download the file
            input = new BufferedInputStream(url.openStream());

            // Drops the last 8 characters, taken as a slash plus the file name: /sdcard/q/001.mp3
            // gives /sdcard/q. A shorter outFile throws here and falls into the retry.
            SDPath = item.outFile.substring(0, item.outFile.length()-8) ;
            delete_file_if_needed (SDPath + "/temp.mp3"  );

            // The old output is removed before downloading, so a failed download leaves no file at
            // outFile.
            delete_file_if_needed (item.outFile);

            output = new FileOutputStream( SDPath + "/temp.mp3"    );

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // stop if the task was cancelled
                if (isCancelled()) {
                    input.close();

                    try {
                        output.close();
                        input.close();
                    } catch (IOException ignored) {
                    }

                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) {
                    // total is a long, so the multiplication cannot overflow; 2048 of 8192 bytes
                    // publishes 25.
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
            }

            try {
                output.close();
                input.close();
            } catch (IOException ignored) {
            }

            return true;
        } catch (Exception e) {

            // retry the download over https
            try {
                // Any exception, including one in the middle of the copy, restarts the download
                // from the beginning, and temp.mp3 is deleted again below. A URL that already uses
                // https is retried unchanged.
                URL url = new URL(item.url.replace("http:","https:"));
                URLConnection connection = url.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();
                // download the file
                input = new BufferedInputStream(url.openStream());

                SDPath = item.outFile.substring(0, item.outFile.length()-8) ;
                delete_file_if_needed (SDPath + "/temp.mp3"  );

                delete_file_if_needed (item.outFile);

                output = new FileOutputStream( SDPath + "/temp.mp3"    );

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();

                        try {
                            output.close();
                            input.close();
                        } catch (IOException ignored) {
                        }

                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) {
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }

                try {
                    output.close();
                    input.close();
                } catch (IOException ignored) {
                }

                return true;
            }
            catch(Exception ex2)
            {
                // Only the exception from the first attempt is printed.
                e.printStackTrace();

                return false;
            }
        }
        finally
        {
            // Runs after every return and closes any stream that a path left open.
            try
            {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            }
            catch (IOException ignored) {
            }

        }

    }

    @Override
    public void onProgressUpdate(Integer... progress) {
        // Forwards only the first published value, the percent.
        listener.onProgressUpdate(progress[0],item.RealName);
    }

    @Override
    public void onPostExecute(Boolean result) {

        if (result == true) {

            // Moves the finished temp.mp3 into place, so outFile appears only after a complete
            // copy.
            if (rename_files (SDPath + "/temp.mp3" , item.outFile)) {
                listener.onDownloadFinish(item.url, item.outFile, result,item.RealName);
            }
            else
            {
                listener.onDownloadFinish(item.url, item.outFile, false,item.RealName);
            }
        } else  {
            listener.onDownloadFinish(item.url, item.outFile, result,item.RealName);
        }

    }

    public final boolean rename_files(String old_name, String new_name) {
        File from = new File(old_name);

        File to = new File(new_name);
        return from.renameTo(to);
    }

    /**
     * The result of delete is ignored.
     */
    public final void delete_file_if_needed (String file_path)
    {
        File file = new File(file_path);
        if (file.exists()){
            file.delete();
        }
    }
}
