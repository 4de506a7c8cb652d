/*
 * Shows a passed text under a toolbar title, with the font, size and colours read from
 * PreferenceUtil. Buttons share the text, change its size, or open activity_color for a result.
 * Request code 100 means the result is a text colour and 101 means a background colour.
 * onActivityResult saves the picked colour and applies it at once, so the choice is kept across
 * launches.
 */
package com.allevia.quran.reading;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.reading.activity.ActivityUtils;

public class TextActivity extends AppCompatActivity {
    public TextView tvText;
    public String text;
    public View background;

    /**
     * Puts the text and title in the standard EXTRA_TEXT and EXTRA_TITLE extras, which onCreate
     * reads back.
     */
    public static void start(Activity context, String text, String title) {
        Intent intent = new Intent(context, TextActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ActivityUtils.setupToolbar(this, getIntent().getStringExtra(Intent.EXTRA_TITLE));

        tvText = findViewById(R.id.tv_text);

        background = findViewById(R.id.background);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/dinnext.otf");
        tvText.setTypeface(tf);

        text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        tvText.setText(text);
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, PreferenceUtil.getTextSizePref(this));
        // The stored colour strings go through Color.parseColor, so they must be in a format it
        // accepts, such as "#RRGGBB".
        tvText.setTextColor(Color.parseColor(PreferenceUtil.getTextColorPref(this)));

        background.setBackgroundColor(Color.parseColor(PreferenceUtil.getBackColorPref(this)));

        findViewById(R.id.share).setOnClickListener((v) -> ContentUtil.shareText(v.getContext(), text));

        // The request codes here must match the ones tested in onActivityResult.
        findViewById(R.id.text_color).setOnClickListener((v) -> pickColor(100));
        findViewById(R.id.bg_color).setOnClickListener((v) -> pickColor(101));

        findViewById(R.id.zoom_in).setOnClickListener((v) -> setTextSize(true));
        findViewById(R.id.zoom_out).setOnClickListener((v) -> setTextSize(false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode , data);
        // Results other than RESULT_OK leave the colours unchanged; a result must carry a "color"
        // string extra.
        if(resultCode == RESULT_OK){
            if (requestCode == 100) {
                changeTextColor(data.getExtras().getString("color"));
            } else if(requestCode == 101){
                changeBackColor(data.getExtras().getString("color"));
            }
        }
    }

    /**
     * setTextSizePref stores the size one step larger or smaller and returns it, and the returned
     * value is applied in sp.
     */
    public final void setTextSize(boolean bigger) {
        int newSizePref = PreferenceUtil.setTextSizePref(this, bigger);
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSizePref);
    }


    public final void pickColor(int colCode) {
        startActivityForResult(new Intent(getApplicationContext(), activity_color.class), colCode);
    }

    /**
     * Saves the colour before showing it, so the next launch starts with it too.
     */
    public final void changeTextColor(String color) {
        PreferenceUtil.setTextColorPref(this, color);
        tvText.setTextColor(Color.parseColor(color));
    }

    public final void changeBackColor(String color){
        PreferenceUtil.setBackColorPref(this, color);
        background.setBackgroundColor(Color.parseColor(color));
    }
}
