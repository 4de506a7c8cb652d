package com.allevia.quran;

/**
 * One expansion file that the offline recitation needs: main or patch, its version and its size
 * in bytes.
 */
public class XFile {
    public final boolean mIsMain;
    public final int mFileVersion;
    public final long mFileSize;

    /**
     * Package-private. The values are fixed once the object is built.
     */
    XFile(boolean isMain, int fileVersion, long fileSize) {
        mIsMain = isMain;
        mFileVersion = fileVersion;
        mFileSize = fileSize;
    }
}
