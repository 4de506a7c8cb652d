/*
 * Chooses a seasonal drawable from today's Umm al-Qura Hijri date, shifted by the user's saved day
 * adjustment, on a background thread. The drawable is then set as the background of the given
 * ImageView on the UI thread. If the date step throws, the result is null and the view is left
 * unchanged.
 */
package com.allevia.quran;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.allevia.mentajweed.R;
import com.allevia.quran.common.PreferenceUtil;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.Calendar;

import timber.log.Timber;

public class ImageLoadTask_fromDrawable extends AsyncTask<Void, Void, Integer>{

    public final ImageView imageView;
    public final Context ctx;

    public ImageLoadTask_fromDrawable(Context ctx, ImageView imageView) {
        Timber.tag("a_testing").e("image load from drawable imageView is " + imageView);

        this.imageView = imageView;
        this.ctx = ctx;
    }

    @Override
    public Integer doInBackground(Void... voids) {
        try {

            int adjustment = PreferenceUtil.getdateAdjustment(ctx);
            Calendar cal = new UmmalquraCalendar();
            // The saved adjustment moves the Hijri date by whole days before the month and day are
            // read. For example, +1 on the 8th of month 12 reads as the 9th.
            cal.add(Calendar.DAY_OF_MONTH, adjustment);
            int hijDay = cal.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH counts from 0, so 1 is added to give months 1 to 12.
            int hijMon = cal.get(Calendar.MONTH) + 1;

            int drawable = 0;

            Timber.tag("a_testing").e("hijMonth " + hijMon + " hijDay " + hijDay);

            switch (hijMon) {
                case 1:
                    // Days 1 to 4 give hig_year, days 5 to 9 give ashoura, and later days give
                    // moharram.
                    if (hijDay < 5) {
                        drawable = R.drawable.hig_year;
                    }
                    else if(hijDay < 10){
                        drawable = R.drawable.ashoura;
                    }
                    else{
                        drawable = R.drawable.moharram;
                    }
                    break;
                case 2:
                    drawable = R.drawable.safar;

                    break;
                case 3:
                    drawable = R.drawable.rabie_awal;

                    break;
                case 4:
                    drawable = R.drawable.rabie_tani;

                    break;
                case 5:
                    drawable = R.drawable.jummad_awwal;

                    break;
                case 6:
                    drawable = R.drawable.jummad_thani;
                    break;
                case 7:
                    drawable = R.drawable.ragab;

                    break;
                case 8:
                    // From the 27th of month 8 the Ramadan image is already shown.
                    if (hijDay < 27) {
                        drawable = R.drawable.shabaan;
                    }
                    else
                        drawable = R.drawable.ramadan;

                    break;
                case 9:
                    // Days 29 and 30 of month 9 show the eid image. It continues in month 10 up to
                    // the 3rd.
                    if (hijDay < 29) {
                        drawable = R.drawable.ramadan;
                    }
                    else
                        drawable = R.drawable.eid;
                    break;

                case 10:
                    if (hijDay < 4) {
                    drawable = R.drawable.eid;
                    }
                    else
                        drawable = R.drawable.shawal;

                    break;
                case 11:
                    drawable = R.drawable.dolqedah;

                    break;
                case 12:
                    // Days 1 to 6 give ashr, 7 and 8 give arafa, 9 gives arafa2, 10 to 15 give
                    // eid_adha, and 16 onward give dolhejah.
                    if (hijDay < 7) {
                        drawable = R.drawable.ashr;
                    }
                    else if(hijDay < 9){
                        drawable = R.drawable.arafa;
                    }
                    else if(hijDay < 10){
                        drawable = R.drawable.arafa2;
                    }

                    else if(hijDay < 16){
                        drawable = R.drawable.eid_adha;
                    }
                    else {
                        drawable = R.drawable.dolhejah;
                    }

                    break;
                default: drawable = 0;

            }
            Timber.tag("a_testing").e("image load from drawable do in back ground is ");

            return drawable;
        } catch (Exception error) {
            return null;
        }
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);

        Timber.tag("a_testing").e("image load from drawable result is " + result );
        // Only a null result is skipped. A result of 0 is still passed to setBackgroundResource,
        // which clears any background.
        if (result != null) {
            try {
                imageView.setBackgroundResource(result);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } catch (Exception ignored) {
            }
        }
    }
}
