package com.allevia.quran;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.allevia.mentajweed.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Small view helpers shared by the screens: status bar colour, scrolling to an expanded section
 * and round reciter images.
 */
public class Tools {

    public static void setSystemBarColor(Activity act) {
        setSystemBarColor(act, R.color.colorPrimaryDark);
    }

    public static void setSystemBarColor(Activity act, int colorRes) {
        Window window = act.getWindow();
        // The window must draw the bar background, and must not be translucent, for the status bar
        // colour to show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(act, colorRes));
    }

    /** Dark status bar icons, for a light status bar colour. */
    public static void setSystemBarLight(Activity act) {
        // The light status bar flag exists only from API 23. Older devices keep their light icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = act.getWindow().getDecorView();
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void nestedScrollTo(final NestedScrollView nested, final View targetView) {
        // Posting runs the scroll after layout. Before layout, targetView.getBottom() is still 0.
        nested.post(new Runnable() {
            @Override
            public void run() {
                // The vertical target is the bottom edge of targetView within its parent.
                nested.scrollTo(500, targetView.getBottom());
            }
        });
    }

    public static void displayImageRound(Context ctx, ImageView img, String imgUrl) {
        // With an empty iconPath, imgUrl is always used.
        displayImageRound(ctx, img, imgUrl, "");
    }

    /**
     * Shows the downloaded icon at iconPath when it is a file, else the image at imgUrl, cut round.
     * The reciters list passes the reciter's folder as iconPath and the picture file as imgUrl.
     */
    public static void displayImageRound(Context ctx, ImageView img, String imgUrl, String iconPath) {
        Object source = imgUrl;
        // Falls back to imgUrl when iconPath is null, empty, missing or a folder. A reciter's
        // folder therefore shows imgUrl.
        if (iconPath != null && !iconPath.isEmpty() && new File(iconPath).isFile()) {
            source = new File(iconPath);
        }
        // The launcher icon shows while the image loads, and stays if the load fails.
        Glide.with(ctx).load(source).apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.ic_launcher).into(img);
    }
}
