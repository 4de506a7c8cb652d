/*
 * Downloads one archive in the background, writes it to a temporary file under
 * downloadDir/targetDir, then on the UI thread renames it to the URL's last path segment and
 * unpacks it there. Progress and outcome go to the OnFileDownloadListener: onDownloadStart from
 * onPreExecute, percentages from onProgressUpdate, then onDownloadSuccess or onDownloadFailed from
 * onPostExecute. The constructor's fields are shared by all these steps, and dbFile is set by
 * doInBackground for onPostExecute to rename.
 */
package com.allevia.quran.reading.db;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileAsync extends AsyncTask<String, String, Boolean> {
    final public DownloadManager.OnFileDownloadListener listener;
    final public String fileurl;
    final public String mParentDirPath;
    final public String mParentDir;
    final public String mZipFileName;
    final public String fileName;
    public File dbFile;

    public DownloadFileAsync(String url, String downloadDir, String targetDir, String zipFileName, DownloadManager.OnFileDownloadListener l) {
        listener = l;
        fileurl = url;

        mParentDir = targetDir;
        mParentDirPath = (downloadDir + "/" + mParentDir);
        mZipFileName = zipFileName;
        // Text after the last slash names the saved archive, so a URL ending in /data/pages.zip
        // gives pages.zip; a URL with no slash is used whole.
        fileName = fileurl.substring(fileurl.lastIndexOf("/") + 1);
    }

    /**
     * Sends the GET and, for a 301, 302, 303 or 307 reply, calls itself on the Location header, so
     * chains of redirects are followed; any other status comes back for the caller to check.
     */
    public static HttpURLConnection getConnection(String path) throws IOException {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        int status = conn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            if (status == HttpURLConnection.HTTP_MOVED_TEMP
                    || status == HttpURLConnection.HTTP_MOVED_PERM
                    || status == HttpURLConnection.HTTP_SEE_OTHER
                    || status == 307) {
                String redirectUrl = conn.getHeaderField("Location");
                System.out.println("Redirect to URL : " + redirectUrl);
                conn = getConnection(redirectUrl);
            }
        }
        return conn;
    }


    public void onPreExecute() {
        super.onPreExecute();
        // Type 1 marks the quran_db.zip download and 2 any other file; it becomes
        // onDownloadStart's dbVersion argument.
        int type = fileurl.endsWith("quran_db.zip") ? 1 : 2;
        if (listener != null)
            listener.onDownloadStart(type);
    }

    public Boolean doInBackground(String... strings) {
        try {
            HttpURLConnection con = getConnection(fileurl);
            // con.getURL() gives the address after any redirects; the data is then read through a
            // fresh stream opened on that URL.
            URL url = con.getURL();
            con.connect();
            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = con.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream());

                // Output stream
                File parentDir = new File(mParentDirPath);
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                // Data goes to the fixed name "temp" first, and only a completed download is
                // renamed to its real name in onPostExecute.
                dbFile = new File(parentDir, "temp");
                OutputStream output = new FileOutputStream(dbFile);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // A cancelled task returns here; AsyncTask then calls onCancelled instead of
                    // onPostExecute, so neither listener outcome fires.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // total is a long so total * 100 cannot overflow on large files; with
                    // fileLength 2048 and 512 bytes read the published percent is 25.
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
            } else {
                throw new FileNotFoundException("No file to download. Server replied HTTP code: " + responseCode);
            }
        } catch (Exception e) {
            // Any failure, including a non-200 reply, becomes false, which onPostExecute reports
            // as onDownloadFailed.
            return false;
        }
        return true;
    }

    public void onProgressUpdate(String... vals) {
        // Parses back the percentage string published by doInBackground.
        if (listener != null)
            listener.onDownloadProgress(Integer.parseInt(vals[0]));
    }

    @Override
    public void onPostExecute(Boolean success) {
        if (listener != null)
            if (success) {
                File zipFile = new File(mParentDirPath, fileName);
                dbFile.renameTo(zipFile);
                try {
                    String canonicalPath = zipFile.getCanonicalPath();
                    // The renamed archive must resolve inside the target directory; otherwise the
                    // failure path runs and nothing is unpacked.
                    if (!canonicalPath.startsWith(mParentDirPath)) {
                        throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath));
                    }
                    DecompressFast.decompress(mParentDirPath + "/" + fileName, mParentDirPath);
                    // Success reports the zipFileName given to the constructor, not the name taken
                    // from the URL.
                    listener.onDownloadSuccess(mZipFileName);
                } catch (Exception exception) {
                    listener.onDownloadFailed(exception);
                }
            } else {
                listener.onDownloadFailed(new Exception(""));
            }
    }

    public abstract static class DecompressFast {
        public static void decompress(String zipFile, String location) throws Exception {
            // Appends a slash so DownloadManager.DecompressFast can join entry names straight onto
            // the directory.
            new DownloadManager.DecompressFast(zipFile, location + "/").unzip();
        }
    }
}
