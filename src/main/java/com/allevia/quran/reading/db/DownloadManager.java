/*
 * Groups two helpers: decoding a page image from a local file path into a Bitmap, and unpacking a
 * downloaded zip archive into a directory. OnFileDownloadListener defines the callbacks a download
 * reports through. DecompressFast creates its target directory on construction, then unzip writes
 * each entry under that directory and deletes the archive once all entries are written.
 */
package com.allevia.quran.reading.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class DownloadManager {

    public static Bitmap getImageBitmap(Context context, String url_file_path) {
        // Wraps the path as a file Uri so it can be opened through the ContentResolver.
        return getBitmapFromUri(context, Uri.fromFile(new File(url_file_path)));
    }

    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // Any Exception here, such as a missing file, leads to the null return below; an
            // OutOfMemoryError from decoding is not caught and reaches the caller.
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
            return image;
        } catch (Exception e) {
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Callbacks for one download, in order: start, progress updates from 0 to 100, then success or
     * failure.
     */
    public interface OnFileDownloadListener {
        public void onDownloadStart(int dbVersion);

        public void onDownloadProgress(int progress);

        public void onDownloadSuccess(String zipFileName);

        public void onDownloadFailed(final Exception e);
    }

    public static class DecompressFast {
        public final String _zipFile;
        public final String _location;

        public DecompressFast(String zipFile, String location) {
            _zipFile = zipFile;
            _location = location;

            // Creates _location itself, since dir is empty.
            _dirChecker("");
        }

        /**
         * Throws what stopped the extraction (a broken archive, a failed write, an entry outside
         * _location), so the caller can report the failure.
         */
        public void unzip() throws Exception {
            ZipInputStream zin = null;
            try {
                FileInputStream fin = new FileInputStream(_zipFile);
                zin = new ZipInputStream(fin);
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    // Each entry's resolved path must begin with _location; an entry such as ../x
                    // resolves outside it and stops the whole extraction.
                    String canonicalPath = new File(_location, ze.getName()).getCanonicalPath();
                    if (!canonicalPath.startsWith(_location)) {
                        throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath));
                    }
                    if (ze.isDirectory()) {
                        _dirChecker(ze.getName());
                    } else {
                        // File entries are written to _location plus the entry name, so their
                        // parent directories must already exist, made by the constructor or an
                        // earlier directory entry.
                        FileOutputStream fout = new FileOutputStream(_location + ze.getName());
                        BufferedOutputStream bufferOut = new BufferedOutputStream(fout);
                        try {
                            byte[] buffer = new byte[1024];
                            int read = 0;
                            while ((read = zin.read(buffer)) != -1) {
                                bufferOut.write(buffer, 0, read);
                            }
                        } finally {
                            bufferOut.close();
                        }
                        // The output was already flushed and closed in the finally above, even if
                        // a read failed.
                        zin.closeEntry();
                        fout.close();
                    }
                }
                zin.close();
                File zipToDelete = new File(_zipFile);
                // The archive is deleted only after every entry is written; on failure it stays in
                // place.
                zipToDelete.delete();
            } catch (Exception e) {
                // Closes the stream before rethrowing so the caller sees the original exception.
                if (zin != null)
                    zin.close();
                throw e;
            }
        }

        public final void _dirChecker(String dir) {
            File f = new File(_location + dir);
            // Creates the directory and any missing parents when it does not exist yet.
            if (!f.isDirectory()) {
                f.mkdirs();
            }
        }
    }

}
