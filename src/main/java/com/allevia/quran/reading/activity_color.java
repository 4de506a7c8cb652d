/*
 * Lists each colour string of the reading_colors array as a full-width tappable swatch and returns
 * the tapped string unchanged as the result.
 */
package com.allevia.quran.reading;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.allevia.mentajweed.R;

/**
 * Colour picker: one swatch per entry of reading_colors; a tap returns it as the "color" extra.
 */
public class activity_color extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);
        setTitle(R.string.choose_color);
        LinearLayout list = findViewById(R.id.color_list);
        for (String color : getResources().getStringArray(R.array.reading_colors)) {
            View swatch = new View(this);
            // Color.parseColor throws IllegalArgumentException on a string it can't parse, so
            // every array entry must be a valid colour.
            swatch.setBackgroundColor(Color.parseColor(color));
            swatch.setContentDescription(color);
            // The height 120 and the margins of 8 are raw pixels, so the swatch size changes with
            // screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
            params.setMargins(0, 8, 0, 8);
            list.addView(swatch, params);
            swatch.setOnClickListener(v -> {
                setResult(RESULT_OK, new Intent().putExtra("color", color));
                finish();
            });
        }
    }
}
