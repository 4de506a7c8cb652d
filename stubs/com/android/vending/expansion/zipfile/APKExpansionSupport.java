package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the expansion library's APKExpansionSupport (not served by the
 * registry): opens the main and patch expansion files of the given versions that are in the app's
 * OBB folder as one ZipResourceFile, or gives null when there is none.
 */
public final class APKExpansionSupport {

    private APKExpansionSupport() {
    }

    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        ZipResourceFile zrf = null;
        // Unlike the library, a version of 0 is not skipped.
        for (String name : new String[]{"main." + mainVersion, "patch." + patchVersion}) {
            File file = new File(ctx.getObbDir(), name + "." + ctx.getPackageName() + ".obb");
            if (!file.isFile()) {
                continue;
            }
            if (zrf == null) {
                zrf = new ZipResourceFile(file.getPath());
            } else {
                zrf.addPatchFile(file.getPath());
            }
        }
        return zrf;
    }
}
