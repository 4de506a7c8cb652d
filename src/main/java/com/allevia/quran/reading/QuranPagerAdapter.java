/*
 * Supplies ViewPager pages, each an item_quran_page view whose ImageView shows a bitmap decoded
 * from the file path in QuranPage.pageImage. The image is drawn through a colour matrix chosen by
 * isColorFilterWhite when the page is created, so changing the flag affects only pages
 * instantiated afterwards. Each page also gets the shared onClickListener on its image and a
 * border on one side based on page parity. Each view serves as its own key, which is what
 * isViewFromObject checks.
 */
package com.allevia.quran.reading;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.allevia.mentajweed.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class QuranPagerAdapter extends PagerAdapter {
    /**
     * Inverts each RGB channel (255 minus value) and keeps alpha, so dark text on a light page
     * becomes light on dark.
     */
    public static final float[] MASK_WHITE = {
            -1.0f, 0f, 0f, 0f, 255f,
            0f, -1.0f, 0f, 0f, 255f,
            0f, 0f, -1.0f, 0f, 255f,
            0f, 0f, 0f, 1.0f, 0f
    };

    /**
     * Identity matrix, so colours pass through unchanged.
     */
    public static final float[] MASK_BLACK = {
            1.0f, 0f, 0f, 0f, 0f,
            0f, 1.0f, 0f, 0f, 0f,
            0f, 0f, 1.0f, 0f, 0f,
            0f, 0f, 0f, 1.0f, 0f
    };

    public boolean isColorFilterWhite = false;
    public List<QuranPage> pages;
    public LayoutInflater inflater;
    public View.OnClickListener onClickListener;

    public QuranPagerAdapter(View.OnClickListener onClickListener, List<QuranPage> pages) {
        this.onClickListener = onClickListener;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup collection, final int position) {

        // The inflater is taken from the first container's context and reused for every later
        // page.
        if (inflater == null)
            inflater = (LayoutInflater) collection.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent, so the root's layout params are not applied; the view is
        // attached to the pager further down.
        View view = inflater.inflate(R.layout.item_quran_page, null);
        final ImageView ivPageImage = view.findViewById(R.id.page_image);

        Bitmap image = null;
        final Uri imageUri = Uri.fromFile(new File(pages.get(position).pageImage));

        final ContentResolver contentResolver = ivPageImage.getContext().getContentResolver();
        ParcelFileDescriptor fileDescriptor = null;
        // Any failure to open or decode is logged, and image stays null.
        try {
            fileDescriptor = contentResolver.openFileDescriptor(imageUri, "r");
            image = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor());
            fileDescriptor.close();
        } catch (Exception e) {
            Log.e("page_testing", "Failed to load image.", e);
        } finally {
            // Closes the descriptor on the failure path, where the close inside try was skipped.
            try {
                if (fileDescriptor != null) {
                    fileDescriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("page_testing", "Error closing ParcelFile Descriptor");
            }
        }

        ivPageImage.setImageBitmap(image);

        ivPageImage.getDrawable().setColorFilter(new ColorMatrixColorFilter(
                isColorFilterWhite ? MASK_WHITE : MASK_BLACK));

        // Set up click listener.
        view.findViewById(R.id.page_image).setOnClickListener(onClickListener);

        // pageAya parity picks the border. Even pages show only right_border and odd pages only
        // left_border, so page 3 shows left_border.
        boolean isEvenPage = (pages.get(position).pageAya % 2 == 0);
        view.findViewById(R.id.left_border).setVisibility(
                isEvenPage ? View.INVISIBLE : View.VISIBLE);
        view.findViewById(R.id.right_border).setVisibility(
                isEvenPage ? View.VISIBLE : View.INVISIBLE);

        // The same view is added to the container and returned as the page key, and destroyItem
        // removes it by that key.
        collection.addView(view);

        return view;
    }

    @Override
    public void destroyItem(final ViewGroup collection, final int position, final Object view) {
        collection.removeView((View) view);
    }
}
