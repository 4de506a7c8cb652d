package com.allevia.quran.reading;

import android.content.Context;
import android.content.Intent;

public abstract class ContentUtil {
    /**
     * Offers the text to the apps that accept plain text.
     */
    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null title gives the chooser its default title. The chooser shows each time rather
        // than a remembered app.
        context.startActivity(Intent.createChooser(intent, null));
    }
}
