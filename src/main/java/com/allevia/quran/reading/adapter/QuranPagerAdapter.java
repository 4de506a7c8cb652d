/*
 * Supplies a ViewPager with one view per mushaf page: each page image is read from page_directory
 * as page<n>.png, tinted for the black background option, and labelled with its sura names, juz
 * and page number. The page count and the sura table follow QuranPageThemValue, which selects the
 * indopak layout when it contains "indopak". setOption, run by the constructor, sets the colour
 * mode that each later instantiateItem call reads, so pages already built keep the mode they were
 * created with. Each page view is its own key, so destroyItem and isViewFromObject work on the
 * view itself.
 */
package com.allevia.quran.reading.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.allevia.mentajweed.R;
import com.allevia.quran.Config;
import com.allevia.quran.reading.db.DownloadManager;

import java.io.File;

public class QuranPagerAdapter extends PagerAdapter {

    public final String page_directory;
    public final View.OnClickListener onClickListener;
    /**
     * Colour matrix that inverts red, green and blue (each becomes 255 minus itself) and leaves
     * alpha as is, so dark text on a light page turns light on a dark one.
     */
    public static final float[] MASK_WHITE = new float[]{
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0
    };

    /**
     * Identity colour matrix: every channel passes through unchanged.
     */
    public static final float[] MASK_BLACK = new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0
    };
    /**
     * Created lazily from the first container's context and reused for every later page.
     */
    public LayoutInflater inflater;
    /**
     * Set only by setOption; true selects the inverted image and white labels.
     */
    public boolean isColorFilterWhite = false;
    public String QuranPageThemValue;

    public QuranPagerAdapter(View.OnClickListener quranPageOnClickListener, String page_directory,String QuranPageThemValue,int optionID) {
        this.onClickListener = quranPageOnClickListener;
        this.page_directory = page_directory;
        this.QuranPageThemValue=  QuranPageThemValue;
        setOption(optionID);

    }

    @Override
    public int getCount() {
        // The theme string picks the page count, 610 for an indopak value and 604 otherwise;
        // positions run from 0 to count minus 1 and stand for page numbers one higher.
        if(QuranPageThemValue.contains("indopak")){
            return 610;
        }else{
            return 604;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (inflater == null) {
            inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        final View imageLayout = inflater.inflate(R.layout.item_quran_page, null);
        final String[] sura_name = imageLayout.getResources().getStringArray(R.array.sura_names);
        final String[] sura_name_ar = imageLayout.getResources().getStringArray(R.array.sura_names_ar);
        final ImageView imageView = imageLayout.findViewById(R.id.page_image);
        try {
            // Position 0 loads page1.png. getBitmapFromUri returns null for ordinary exceptions,
            // but an OutOfMemoryError is not an Exception and reaches the catch below, which lets
            // Glide load the same file.
            imageView.setImageBitmap(DownloadManager.getImageBitmap(imageView.getContext(), page_directory + "/page" + (position + 1) + ".png"));
        } catch (OutOfMemoryError err) {
            Glide.with(imageView.getContext())
                    .load(Uri.fromFile(new File(page_directory + "/page" + (position + 1) + ".png")))
                    .into(imageView);
        }


        // Only the black background option changes the image; otherwise it is drawn as stored.
        // The filter is set on the view, so it also covers an image that Glide sets later.
        if (isColorFilterWhite) {
            imageView.setColorFilter(new ColorMatrixColorFilter(isColorFilterWhite ? MASK_WHITE : MASK_BLACK));
        }


        imageLayout.findViewById(R.id.page_image).setOnClickListener(onClickListener);
        final int page = position + 1;
        // Odd page numbers count as left pages: page 1 shows left_border, page 2 shows
        // right_border.
        final boolean leftPage = page % 2 != 0;

        imageLayout.findViewById(R.id.left_border).setVisibility(leftPage ? View.VISIBLE : View.INVISIBLE);
        imageLayout.findViewById(R.id.right_border).setVisibility(leftPage ? View.INVISIBLE : View.VISIBLE);

        container.addView(imageLayout);
        final TextView tv_page_info_sura = imageLayout.findViewById(R.id.tv_page_info_sura);
        final TextView tv_page_info_juz = imageLayout.findViewById(R.id.tv_page_info_juz);
        final TextView tv_page_number = imageLayout.findViewById(R.id.tv_page_number);

        if(QuranPageThemValue.contains("indopak")){
            // The sura table is indexed by position and holds 1-based sura numbers, so subtracting
            // 1 gives the index into both name arrays; an entry of 2 picks the second name in
            // each.
            tv_page_info_sura.setText(imageLayout.getContext().getString(R.string.surat) + " " + sura_name[Config.getSuraForPageArray_indopak[position] - 1]+" "+sura_name_ar[Config.getSuraForPageArray_indopak[position] - 1]);
        }else{
            tv_page_info_sura.setText(imageLayout.getContext().getString(R.string.surat) + " " + sura_name[Config.getSuraForPageArray[position] - 1]+" "+sura_name_ar[Config.getSuraForPageArray[position] - 1]);
        }

        // The juz is the last one in Config's juz-to-page table that starts at or before the page.
        int juz = 0;
        while (juz < Config.getPageForJuzArray.length && Config.getPageForJuzArray[juz] <= page) juz++;
        // If the table's first entry is after this page, the loop never advances and juz 0 is
        // shown.
        tv_page_info_juz.setText(imageLayout.getContext().getString(R.string.quran_juz2) + " " + juz);
        tv_page_number.setText(" " + page);

        // Labels turn white only in the black background mode; otherwise they keep the layout's
        // colours.
        if (this.isColorFilterWhite) {
            tv_page_number.setTextColor(isColorFilterWhite ? Color.WHITE : Color.BLACK);
            tv_page_info_juz.setTextColor(isColorFilterWhite ? Color.WHITE : Color.BLACK);
            tv_page_info_sura.setTextColor(isColorFilterWhite ? Color.WHITE : Color.BLACK);
        }

        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * Only the black background menu id turns the inverted mode on; any other id turns it off.
     */
    public final void setOption(int itemID) {

        switch (itemID) {
            case R.id.mushaf_black_bg_option:
                isColorFilterWhite=true;
                break;
            default:
                isColorFilterWhite =false;
        }
    }
}
