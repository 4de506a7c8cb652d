/*
 * Lets the user pick a Quran page style from a swipeable carousel of nine cards, then opens the
 * reader for that choice. onCreate applies the saved language and fills three parallel caption
 * arrays. Together with about_images_array, these arrays give MyViewPagerAdapter each card's text
 * and picture by position. onCreate also reopens the carousel on the last saved pick. The
 * page-change listener redraws the dot indicator on each selection, and the next and previous
 * buttons step the pager. The select button maps the current page to a theme key, starts the
 * matching reader, saves both the key and index+1, and closes the picker.
 */
package com.allevia.quran.reading.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.allevia.mentajweed.R;
import com.allevia.quran.Tools;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.reader.utils.reader.factory.ReaderFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public class QuranRewayaOption extends AppCompatActivity {


    public ViewPager viewPager;
    public MyViewPagerAdapter myViewPagerAdapter;
    public LinearLayout rewaya_option_layout;
    public Button btnNext, selected,btn_prev_rewaya_option;
    /**
     * Parallel arrays indexed by pager position: entry i of each, joined by newlines, forms card
     * i's caption. Each must have at least getCount() entries, which is the title array's length.
     */
    public String[] about_title_array,about_style_array,about_year_array;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the inflated layout and every
        // getString below resolve in the language saved in preferences.
        refreshLocale(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_rewayah);

        rewaya_option_layout = findViewById(R.id.rewaya_option_layout);
        viewPager = findViewById(R.id.view_pager);
        btnNext = findViewById(R.id.btn_next);
        btn_prev_rewaya_option = findViewById(R.id.btn_prev_rewaya_option);
        selected = findViewById(R.id.selected);

        // Sizes and colours the navigation-bar spacer; its height follows the window insets, see
        // initDummyBars.
        initDummyBars();
        // Entries 6 and 7 share a title and are told apart only by their style line in
        // about_style_array.
        about_title_array = new String[]{
                getString(R.string.ayatWithTranslation),
                getString(R.string.madina_green),
                getString(R.string.madina_brown),
                getString(R.string.madina_black),
                getString(R.string.warch),
                getString(R.string.qaloon),
                getString(R.string.indopak),
                getString(R.string.indopak),
                getString(R.string.sousy)};
        // An empty entry leaves the third line of that card's caption blank.
        about_year_array =new String[]{
                "",
                getString(R.string.madina_green_year),
                getString(R.string.madina_brown_year),
                getString(R.string.madina_brown_year),
                "",
                "",
                "" ,
                "" ,
                ""};
        about_style_array = new String[]{
                getString(R.string.arab_all),
                getString(R.string.arab_east),
                getString(R.string.arab_east),
                getString(R.string.arab_east),
                getString(R.string.arab_west),
                getString(R.string.arab_Libya),
                getString(R.string.india_style),
                getString(R.string.india_style_frameless),
                getString(R.string.sousy_style)};
        // Draws the indicator for page 0 first; the listener added below redraws it on each page
        // selection, including when the saved page is restored.
        bottomProgressDots(0);

        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        viewPager.setClipToPadding(false);
        viewPager.setPadding(0, 0, 0, 0);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin_overlap));
        // Keeps up to four pages on each side of the current one inflated, so with nine cards most
        // stay alive while swiping instead of being destroyed and reinflated.
        viewPager.setOffscreenPageLimit(4);

        // The preference holds the chosen page as index+1, as saved by the select handler, so
        // subtracting 1 restores the index. For example, a stored 3 opens page 2, while 0 or less
        // gives a negative value and falls back to page 0.
        int val = PreferenceUtil.getPageThemePref(QuranRewayaOption.this)-1 ;
        viewPager.setCurrentItem((val>=0)?val:0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageSelected(int position) {
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = viewPager.getCurrentItem();
                // Steps forward one card; ViewPager itself keeps the requested index within its
                // page count.
                if (current < 9) {
                    viewPager.setCurrentItem(current + 1);
                }
            }
        });

        btn_prev_rewaya_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = viewPager.getCurrentItem();
                // Steps back one card and does nothing on page 0.
                if (current > 0) {
                    viewPager.setCurrentItem(current - 1);
                }
            }
        });
        selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = viewPager.getCurrentItem();
                String selectedQuran;

                // Page 0 bypasses QuranReadingActivity and opens chapter 1 through ReaderFactory.
                // Every other page starts the page reader with its theme key in the
                // QuranPageThemValue extra.
                if (current == 0) {
                    selectedQuran = "QuranWithTranslation";

                    ReaderFactory.startChapter(QuranRewayaOption.this, 1);
                } else {
                    Intent intent = new Intent(QuranRewayaOption.this, QuranReadingActivity.class);

                    // Case numbers must match the card order in the arrays above; for example,
                    // page 4 is the warch card and sends quran_madina_warch.
                    switch (current) {
                        case 1:
                            selectedQuran = "quran_madina_green";
                            intent.putExtra("QuranPageThemValue", selectedQuran);
                            break;
                        case 2:
                            selectedQuran = "quran_madina_brown";
                            intent.putExtra("QuranPageThemValue", selectedQuran);
                            break;
                        case 3:
                            selectedQuran = "quran_madina_black";
                            intent.putExtra("QuranPageThemValue", selectedQuran);
                            break;
                        case 4:
                            selectedQuran = "quran_madina_warch";
                            intent.putExtra("QuranPageThemValue", selectedQuran);
                            break;
                        case 5:
                            selectedQuran = "quran_madina_qaloon";
                            intent.putExtra("QuranPageThemValue", selectedQuran);
                            break;
                        case 6:
                            selectedQuran = "quran_indopak";
                            intent.putExtra("QuranPageThemValue", selectedQuran);
                            break;
                        case 7:
                            selectedQuran = "quran_indopak_frameless";
                            intent.putExtra("QuranPageThemValue", selectedQuran);
                            break;
                        case 8:
                            selectedQuran = "quran_madina_sousy";
                            intent.putExtra("QuranPageThemValue", selectedQuran);
                            break;
                        default:
                            selectedQuran = "";
                            break;
                    }

                    QuranRewayaOption.this.startActivity(intent);
                }

                // Both the key and the 1-based index are saved, and onCreate reads the index back
                // to reopen on the same card; for example, choosing page 2 stores 3.
                PreferenceUtil.setPageThemePrefString(QuranRewayaOption.this, selectedQuran);
                PreferenceUtil.setPageThemePref(QuranRewayaOption.this, current + 1);

                FirebaseCrashlytics.getInstance().log(" Quran Rewaya option  :" + selectedQuran);
                // Finishing removes the picker from the back stack, so Back from the reader does
                // not return here.
                finish();
            }
        });


        Tools.setSystemBarColor(this, R.color.black);
        Tools.setSystemBarLight(this);
    }
    /**
     * Rebuilds the indicator from scratch: it removes all dots, adds nine grey circles, then tints
     * the one at current_index green. current_index must lie in 0..8, or the array access throws.
     * Each dot's side and margins are 2% of the real screen width; for example, 1080 px gives 21
     * px dots with 21 px margins on every side.
     */
    public final void bottomProgressDots(int current_index) {
        int dotsCount = 9;
        LinearLayout dotsLayout = findViewById(R.id.layoutDots);
        ImageView[] dots = new ImageView[dotsCount];
        int width_lay = 5;

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            wm.getDefaultDisplay().getRealSize(size);
            width_lay = (size.x * 2) / 100;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(width_lay, width_lay));
            params.setMargins(width_lay, width_lay, width_lay, width_lay);

            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.shape_circle);
            dots[i].setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
            dotsLayout.addView(dots[i]);
        }
        dots[current_index].setImageResource(R.drawable.shape_circle);
        dots[current_index].setColorFilter(getResources().getColor(R.color.light_green_600), PorterDuff.Mode.SRC_IN);
    }

    //  viewpager change listener
    public ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Only selection matters here: the dots are redrawn so the highlight follows the newly
        // selected page.
        @Override
        public void onPageSelected(int position) {
            bottomProgressDots(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Builds a Locale from the saved language code. It applies that locale to this activity's
     * resources and, when it is a different object, to the application context's resources, so
     * strings fetched through either context use the same language.
     */
    private void refreshLocale(Context context, boolean recreate) {
        String language = PreferenceUtil.getSelectedLanguage(QuranRewayaOption.this);

        Locale locale = new Locale(language);
        updateLocale(context, locale);

        Context app = context.getApplicationContext();
        if (context != app) {
            updateLocale(app, locale);
        }
    }

    /**
     * Writes the locale and its layout direction into the resources' configuration, so a
     * right-to-left language also mirrors layouts.
     */
    private void updateLocale(Context context, Locale locale) {
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        conf.setLayoutDirection(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * Gives the navigation-bar spacer a fixed background colour. Each time window insets are
     * applied, the spacer's height is set to the bottom navigation-bar inset, so content above it
     * clears the system bar.
     */
    private void initDummyBars() {
        View navigationBarDummyView = findViewById(R.id.navigationBarDummy_rewaya);

        // Apply window insets to the decor view
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
            int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            int navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

            navigationBarDummyView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,  // width
                    navigationBarHeight                   // height
            ));
            // Returning CONSUMED stops the insets from being dispatched on to child views, so only
            // this spacer accounts for the navigation bar.
            return WindowInsetsCompat.CONSUMED;
        });

        int bgColor = getResources().getColor(R.color.colorBGReaderHeader);
        navigationBarDummyView.setBackgroundColor(bgColor);
    }
    /**
     * Builds each carousel card on demand. The object returned for a page is the card's view
     * itself, which is what isViewFromObject and destroyItem rely on.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        public LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false, so the view is added to the container explicitly
            // below. The caption is title, style and year on three lines, read from the arrays at
            // this position.
            View view = layoutInflater.inflate(R.layout.item_card_wizard, container, false);
            ((TextView) view.findViewById(R.id.title)).setText(about_title_array[position]
                    + "\n"+about_style_array[position]
                    + "\n"+about_year_array[position]);
            try {
                ((ImageView) view.findViewById(R.id.image)).setImageResource(about_images_array[position]);
            } catch (OutOfMemoryError e) {
                // fall back to Glide when the bitmap is too large to decode directly
                Glide.with(((ImageView) view.findViewById(R.id.image)).getContext())
                        .load(about_images_array[position])
                        .into(((ImageView) view.findViewById(R.id.image)));
            }
            // ViewPager expects instantiateItem to add the page view to the container itself
            // before returning it.
            container.addView(view);
             return view;
        }

        @Override
        public int getCount() {
            // The title array sets the page count (nine), so the style, year and image arrays
            // indexed in instantiateItem must be at least as long.
            return about_title_array.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes exactly the view that instantiateItem returned for this position.
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // An identity check is enough because instantiateItem returns the inflated view as the
            // page key.
            return view == obj;
        }
    }
       /**
        * Card pictures by pager position. As an instance field, it is filled when the activity
        * object is constructed, before onCreate builds the adapter.
        */
       public final int[] about_images_array = {
            R.drawable.img_wizard_0,
            R.drawable.img_wizard_1,
            R.drawable.img_wizard_2,
            R.drawable.img_wizard_3,
            R.drawable.img_wizard_4,
            R.drawable.img_wizard_5,
            R.drawable.img_wizard_6,
            R.drawable.img_wizard_7,
            R.drawable.img_wizard_8
    };


}
