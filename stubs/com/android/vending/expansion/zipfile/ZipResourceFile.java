package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.zip.ZipFile;

/**
 * Stand-in for the APK expansion zip-file library, which the registry does not serve: reads the
 * entries of real zip files from their central directory, and hands out a stored (uncompressed)
 * entry as a file descriptor over the zip file at the entry's offset, as the expansion files are
 * played. A patch file added later overrides the entries of the same name.
 */
public class ZipResourceFile {
    private final HashMap<String, ZipEntryRO> mHashMap = new HashMap<>();

    public static final class ZipEntryRO {
        public final File mFile;
        public final String mFileName;
        public final int mMethod;
        public final long mCRC32;
        public final long mCompressedLength;
        public final long mUncompressedLength;
        public final long mLocalHdrOffset;
        private long mOffset = -1;

        ZipEntryRO(File file, String fileName, int method, long crc32, long compressedLength,
                   long uncompressedLength, long localHdrOffset) {
            mFile = file;
            mFileName = fileName;
            mMethod = method;
            mCRC32 = crc32;
            mCompressedLength = compressedLength;
            mUncompressedLength = uncompressedLength;
            mLocalHdrOffset = localHdrOffset;
        }

        public boolean isUncompressed() {
            return mMethod == 0;
        }

        /** Where the entry's data starts in the zip: after its local header, name and extra field. */
        public long getOffset() throws IOException {
            if (mOffset == -1) {
                try (RandomAccessFile f = new RandomAccessFile(mFile, "r")) {
                    byte[] hdr = new byte[30];
                    f.seek(mLocalHdrOffset);
                    f.readFully(hdr);
                    ByteBuffer b = ByteBuffer.wrap(hdr).order(ByteOrder.LITTLE_ENDIAN);
                    if (b.getInt(0) != 0x04034b50) {
                        throw new IOException("Bad local header for " + mFileName);
                    }
                    mOffset = mLocalHdrOffset + 30 + (b.getShort(26) & 0xffff) + (b.getShort(28) & 0xffff);
                }
            }
            return mOffset;
        }
    }

    public ZipResourceFile(String zipFileName) throws IOException {
        addPatchFile(zipFileName);
    }

    public void addPatchFile(String zipFileName) throws IOException {
        File file = new File(zipFileName);
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            // The end-of-central-directory record is in the last 22 bytes plus a comment of up to 64 KiB.
            int scan = (int) Math.min(f.length(), 22 + 0xffff);
            byte[] tail = new byte[scan];
            f.seek(f.length() - scan);
            f.readFully(tail);
            ByteBuffer t = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = scan - 22;
            while (eocd >= 0 && t.getInt(eocd) != 0x06054b50) {
                eocd--;
            }
            if (eocd < 0) {
                throw new IOException("Not a zip file: " + zipFileName);
            }
            int count = t.getShort(eocd + 10) & 0xffff;
            byte[] cd = new byte[t.getInt(eocd + 12)];
            f.seek(t.getInt(eocd + 16) & 0xffffffffL);
            f.readFully(cd);
            ByteBuffer c = ByteBuffer.wrap(cd).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0, p = 0; i < count; i++) {
                if (c.getInt(p) != 0x02014b50) {
                    throw new IOException("Bad central directory in " + zipFileName);
                }
                int nameLength = c.getShort(p + 28) & 0xffff;
                String name = new String(cd, p + 46, nameLength, StandardCharsets.UTF_8);
                mHashMap.put(name, new ZipEntryRO(file, name, c.getShort(p + 10) & 0xffff,
                        c.getInt(p + 16) & 0xffffffffL, c.getInt(p + 20) & 0xffffffffL,
                        c.getInt(p + 24) & 0xffffffffL, c.getInt(p + 42) & 0xffffffffL));
                p += 46 + nameLength + (c.getShort(p + 30) & 0xffff) + (c.getShort(p + 32) & 0xffff);
            }
        }
    }

    public ZipEntryRO[] getAllEntries() {
        return mHashMap.values().toArray(new ZipEntryRO[0]);
    }

    /** A descriptor over a stored entry, or null for a missing or compressed one. */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        ZipEntryRO entry = mHashMap.get(assetPath);
        if (entry != null && entry.isUncompressed()) {
            try {
                ParcelFileDescriptor pfd = ParcelFileDescriptor.open(entry.mFile, ParcelFileDescriptor.MODE_READ_ONLY);
                return new AssetFileDescriptor(pfd, entry.getOffset(), entry.mUncompressedLength);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntryRO entry = mHashMap.get(assetPath);
        if (entry == null) {
            return null;
        }
        if (entry.isUncompressed()) {
            return getAssetFileDescriptor(assetPath).createInputStream();
        }
        ZipFile zf = new ZipFile(entry.mFile);
        return zf.getInputStream(zf.getEntry(assetPath));
    }
}
