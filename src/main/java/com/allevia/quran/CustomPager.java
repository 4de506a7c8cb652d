/*
 * ViewPager whose height follows the page given to measureCurrentView. That page is measured with
 * unbounded height, and the pager is then measured at exactly that height. Until a page is given,
 * it measures like a normal ViewPager.
 */
package com.allevia.quran;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomPager extends ViewPager {
    public View mCurrentView;

    public CustomPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mCurrentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The width spec passes through unchanged; the height is UNSPECIFIED, so the page reports
        // its natural height.
        mCurrentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int h = mCurrentView.getMeasuredHeight();
        if (h <= 0) {
            h = 0;
        }
        //wrap size only in the current tab
        int newHeight = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, newHeight);
    }

    /**
     * Callers pass the page that just became current; requestLayout makes onMeasure run again with
     * it.
     */
    public void measureCurrentView(View currentView) {
        mCurrentView = currentView;
        requestLayout();
    }
}
