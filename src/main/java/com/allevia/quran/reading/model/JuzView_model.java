/*
 * Drawable that outlines a circle in the primary colour and then fills it by quarter index: index
 * 1 fills the whole circle and writes the hizb number in white, and any other index fills a wedge
 * starting at twelve o'clock.
 */
package com.allevia.quran.reading.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.allevia.mentajweed.R;

/**
 * The quarter icon of a hizb row: for the first quarter (index 1) a full circle with the hizb
 * number, then a circle filled by one, two and three quarters (index 2, 3 and 0).
 */
public class JuzView_model extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int index;
    private final String hizbNumber;
    private final int color;

    public JuzView_model(Context context, int index, String hizbNumber) {
        this.index = index;
        this.hizbNumber = hizbNumber;
        this.color = context.getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF r = new RectF(getBounds());
        // Inset by the stroke width so the 2-pixel outline is not clipped at the bounds.
        r.inset(2, 2);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawOval(r, paint);
        paint.setStyle(Paint.Style.FILL);
        if (index == 1) {
            canvas.drawOval(r, paint);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(r.height() / 2);
            // The text size is half the circle's height and the baseline sits a sixth of the
            // height below the centre, which roughly centres the digits; a null number draws
            // nothing.
            canvas.drawText(hizbNumber == null ? "" : hizbNumber, r.centerX(), r.centerY() + r.height() / 6, paint);
        } else {
            // The sweep is (index + 3) % 4 quarters clockwise: index 2 gives 90°, 3 gives 180° and
            // 0 gives 270°.
            canvas.drawArc(r, -90, (index + 3) % 4 * 90, true, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
