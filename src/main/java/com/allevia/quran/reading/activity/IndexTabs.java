/*
 * Shows a three-tab Quran index: suras grouped under juz headers, hizb quarters grouped the same
 * way, and the last-read page with the favourite pages. A tap opens the chosen place either in the
 * translation reader through ReaderFactory.startChapter or in QuranReadingActivity at a page
 * number. Which one is used depends on a page-style string. That string is taken from the
 * launching intent, or from preferences when the intent has none, and is kept in a static field
 * that all three fragments read at click time. The selected tab and the scroll rows of the sura
 * and hizb lists are saved to preferences and restored the next time the views are built.
 */
package com.allevia.quran.reading.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allevia.mentajweed.R;
import com.allevia.quran.Config;
import com.allevia.quran.Tools;
import com.allevia.quran.common.PreferenceUtil;
import com.allevia.quran.reader.utils.reader.factory.ReaderFactory;
import com.allevia.quran.reading.adapter.FavAdapterSectioned;
import com.allevia.quran.reading.adapter.HizbAdapterSectioned;
import com.allevia.quran.reading.adapter.SuraAdapterSectioned;
import com.allevia.quran.reading.model.Hizb_model;
import com.allevia.quran.reading.model.Surat_model;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IndexTabs extends AppCompatActivity {

    public ViewPager view_pager;
    public TabLayout tab_layout;
    /**
     * Static so the static nested fragments can read it without an activity reference. It holds
     * whatever value the latest initComponent stored, and each click handler compares it with
     * "QuranWithTranslation".
     */
    public static String QuranPageThemValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before setContentView and before the getString calls for the tab titles, so the
        // layout and the titles resolve in the saved language.
        refreshLocale(IndexTabs.this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs_basic);
        initToolbar();
        initComponent();
    }



    private void initToolbar() {
        Tools.setSystemBarColor(this);
    }

    private void initComponent() {

        Intent intent = getIntent();
        // An extra on the launching intent takes precedence; only when it is absent does the style
        // come from the saved preference.
        QuranPageThemValue = intent.getStringExtra("QuranPageThemValue");
        if (QuranPageThemValue == null) {
             QuranPageThemValue= (PreferenceUtil.getPageThemePrefString (this));
        }

        TextView tab_rewaya = findViewById(R.id.tab_rewaya);
         // The style is already non-null here, so update_rewaya_name does not need its own
         // preference fallback on this call.
         update_rewaya_name(tab_rewaya,QuranPageThemValue);
        tab_rewaya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(IndexTabs.this, QuranRewayaOption.class);

                startActivity(intent);
                // The index read its style once; it closes, and MainActivity opens it afresh with
                // the style picked.
                finish();

            }
        });

        ImageView index_rewaya = findViewById(R.id.index_rewaya);
        index_rewaya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as the tab_rewaya label: open the style options and close this
                // index.
                Intent intent = new Intent(IndexTabs.this, QuranRewayaOption.class);
                startActivity(intent);
                finish();
            }
        });

        ImageView index_back = findViewById(R.id.index_back);
        index_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // get the reference of ViewPager and TabLayout
        view_pager = findViewById(R.id.view_pager);
        tab_layout = findViewById(R.id.tab_layout);
        // The adapter must be set before setupWithViewPager, because TabLayout builds its tabs
        // from the adapter's page count and getPageTitle.
        setupViewPager(view_pager);

        tab_layout.setupWithViewPager(view_pager);
        // Restores the tab index that onPageSelected stored. Any exception from reading the
        // preference or from setCurrentItem is dropped, and the pager keeps its current tab.
        try {
            view_pager.setCurrentItem(PreferenceUtil.getQuranIndexPagerSuraHizb(this));
        } catch (Exception ignore) {
        }
        // Registered after the restore, so restoring the tab does not write the preference again.
        // Only tab changes made after this point are saved.
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {

                PreferenceUtil.setQuranIndexPagerSuraHizb(IndexTabs.this, position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        handle_onback_pressed();
    }


    private void handle_onback_pressed() {

        // Bound to this activity's lifecycle. Back simply closes the index.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                finish();
            }
        });
    }




    /**
     * Page order is Sura (0), Hizb (1), Fav (2). The tab position saved in preferences refers to
     * this order, so reordering these calls changes which tab a stored index restores.
     */
    public final void setupViewPager(ViewPager viewPager) {

        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(SuraIndexFragment.newInstance(1), getString(R.string.surat));
        adapter.addFragment(HizbIndexFragment.newInstance(2), getString(R.string.quran_hizb));
        adapter.addFragment(FavIndexFragment.newInstance(3), getString(R.string.fav));
        viewPager.setAdapter(adapter);

    }

    public static class SuraIndexFragment extends Fragment {

        public RecyclerView recyclerView;

        public SuraIndexFragment() {
        }

        public static SuraIndexFragment newInstance(int sectionNumber) {
            SuraIndexFragment fragment = new SuraIndexFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }
        public final void load_list_view_position_sura() {
            // load firstVisiblePosition from SharedPreferences
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Shares the default preferences with the rest of the app under this key. With no
            // saved value the list starts at row 0.
            int firstVisiblePosition = sp.getInt("lastFirstVisiblePosition_quran_reading_index", 0);
            // Called only after the adapter is set in onCreateView, so the layout manager has rows
            // to scroll to.
            recyclerView.getLayoutManager().scrollToPosition(firstVisiblePosition);
        }

        public final void save_current_list_position_sura() {
            //save listVIew Position
            int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            savePreferences("lastFirstVisiblePosition_quran_reading_index", firstVisiblePosition);
        }
        private void savePreferences(String key, Integer value) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            // commit writes synchronously, so the position is on disk before the click handler
            // starts another screen.
            editor.commit();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_reading_surah, container, false);

            recyclerView = rootView.findViewById(R.id.rec_quran_index_reading_sura);
            recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
            recyclerView.setHasFixedSize(true);

            //set data and list adapter
            List<Surat_model> items = DataGenerator.getSuraData(getActivity(), QuranPageThemValue);
            List<String> GetStringsJuz=DataGenerator.getStringsJuz(getActivity());

            // insert the juz section headers between the suras
            items.add(0,new Surat_model(GetStringsJuz.get(0),Config.getPageForJuzArray[0],true,0));
            items.add(3,new Surat_model(GetStringsJuz.get(1),Config.getPageForJuzArray[1],true,1));
            items.add(4,new Surat_model(GetStringsJuz.get(2),Config.getPageForJuzArray[2],true,2));
            items.add(6,new Surat_model(GetStringsJuz.get(3),Config.getPageForJuzArray[3],true,3));
            items.add(8,new Surat_model(GetStringsJuz.get(4),Config.getPageForJuzArray[4],true,4));
             items.add(9,new Surat_model(GetStringsJuz.get(5),Config.getPageForJuzArray[5],true,5));
            items.add(11,new Surat_model(GetStringsJuz.get(6),Config.getPageForJuzArray[6],true,6));
            items.add(13,new Surat_model(GetStringsJuz.get(7),Config.getPageForJuzArray[7],true,7));
            items.add(15,new Surat_model(GetStringsJuz.get(8),Config.getPageForJuzArray[8],true,8));
            items.add(17,new Surat_model(GetStringsJuz.get(9),Config.getPageForJuzArray[9],true,9));
            items.add(19,new Surat_model(GetStringsJuz.get(10),Config.getPageForJuzArray[10],true,10));
            items.add(22,new Surat_model(GetStringsJuz.get(11),Config.getPageForJuzArray[11],true,11));
            items.add(24,new Surat_model(GetStringsJuz.get(12),Config.getPageForJuzArray[12],true,12));
            items.add(27,new Surat_model(GetStringsJuz.get(13),Config.getPageForJuzArray[13],true,13));
            items.add(30,new Surat_model(GetStringsJuz.get(14),Config.getPageForJuzArray[14],true,14));
            items.add(33,new Surat_model(GetStringsJuz.get(15),Config.getPageForJuzArray[15],true,15));
            items.add(36,new Surat_model(GetStringsJuz.get(16),Config.getPageForJuzArray[16],true,16));
            items.add(39,new Surat_model(GetStringsJuz.get(17),Config.getPageForJuzArray[17],true,17));
            items.add(43,new Surat_model(GetStringsJuz.get(18),Config.getPageForJuzArray[18],true,18));
            items.add(46,new Surat_model(GetStringsJuz.get(19),Config.getPageForJuzArray[19],true,19));
            items.add(49,new Surat_model(GetStringsJuz.get(20),Config.getPageForJuzArray[20],true,20));
            items.add(54,new Surat_model(GetStringsJuz.get(21),Config.getPageForJuzArray[21],true,21));
            items.add(58,new Surat_model(GetStringsJuz.get(22),Config.getPageForJuzArray[22],true,22));
            items.add(62,new Surat_model(GetStringsJuz.get(23),Config.getPageForJuzArray[23],true,23));
            items.add(65,new Surat_model(GetStringsJuz.get(24),Config.getPageForJuzArray[24],true,24));
            items.add(70,new Surat_model(GetStringsJuz.get(25),Config.getPageForJuzArray[25],true,25));
            items.add(77,new Surat_model(GetStringsJuz.get(26),Config.getPageForJuzArray[26],true,26));
            items.add(84,new Surat_model(GetStringsJuz.get(27),Config.getPageForJuzArray[27],true,27));
            items.add(94,new Surat_model(GetStringsJuz.get(28),Config.getPageForJuzArray[28],true,28));
            items.add(106,new Surat_model(GetStringsJuz.get(29),Config.getPageForJuzArray[29],true,29));


            SuraAdapterSectioned mAdapter = new SuraAdapterSectioned(getActivity(), items);
            recyclerView.setAdapter(mAdapter);

            // on item list clicked
            mAdapter.setOnItemClickListener(new SuraAdapterSectioned.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Surat_model obj, int position) {


                    // Saves the scroll row first, so returning to the index restores it in
                    // onCreateView.
                    save_current_list_position_sura();

                    if (QuranPageThemValue.equals("QuranWithTranslation")) {
                        int sura_number =obj.index;
                        // An index of 0 means the row carries no sura number. The sura is then
                        // looked up from the 1-based page, so page 1 reads entry 0 of
                        // getSuraForPageArray.
                        if(sura_number==0)
                        {
                            sura_number= Config.getSuraForPageArray[obj.page_number-1];
                        }


                            // The quarter table is read with a stride of 8 per juz. For example,
                            // juz_number 2 reads entry 16.
                            int aya_number = Config.getquarterayabArray[obj.juz_number * 8];

                        // Passes the application context, so the call does not depend on this
                        // fragment's activity staying alive.
                        ReaderFactory.startChapter(getActivity().getApplicationContext(), sura_number, aya_number);

                    } else {
                        // Any other style opens the page reader with the int page number in
                        // EXTRA_TEXT and the style string. The index stays open behind it.
                        Intent i = new Intent(getActivity(), QuranReadingActivity.class);
                        i.putExtra(Intent.EXTRA_TEXT, obj.page_number);
                        i.putExtra("QuranPageThemValue", QuranPageThemValue);
                        getActivity().startActivity(i);
                    }


                }
            });

            load_list_view_position_sura();
            return rootView;
        }
    }

    public static class HizbIndexFragment extends Fragment {

        public RecyclerView recyclerView;



        public HizbIndexFragment() {

        }

        public static HizbIndexFragment newInstance(int sectionNumber) {
            HizbIndexFragment fragment = new HizbIndexFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }
        public final void load_list_view_position_hizb() {
            // load firstVisiblePosition from SharedPreferences
            int lastFirstVisiblePosition = PreferenceUtil.getQuranIndexPageHizbPosition(getActivity());
            recyclerView.getLayoutManager().scrollToPosition(lastFirstVisiblePosition);
        }

        public final void save_current_list_position_hizb() {
            //save listVIew Position
            int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            PreferenceUtil.setQuranIndexPageHizbPosition(getActivity(),firstVisiblePosition);
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_reading_surah, container, false);

            recyclerView = rootView.findViewById(R.id.rec_quran_index_reading_sura);
            recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
            recyclerView.setHasFixedSize(true);

            //set data and list adapter
            List<Hizb_model> items = DataGenerator.get_hizb_array(getActivity());
            List<String> GetStringsJuz=DataGenerator.getStringsJuz(getActivity());

            // a juz header (serial 1000) before every ninth entry
            int juz_counter=-1;
            // Inserts at i = 0, 9, ..., 261, which gives 30 headers. After H0 at 0, the insert at
            // 9 lands after eight entries, so each juz header is followed by eight hizb rows. The
            // last insert needs at least 232 original entries, since 29 headers are already in the
            // list by then. Here the juz number passed is 1-based (juz_counter + 1).
            for(int i=0;i<270;i++)
            {
                if(i%9==0)
                {
                    juz_counter++;
                    items.add(i,new Hizb_model(1000, GetStringsJuz.get(juz_counter),Config.getPageForJuzArray[juz_counter],true,juz_counter+1));
                }
            }


            HizbAdapterSectioned mAdapter = new HizbAdapterSectioned(getActivity(), items);
            recyclerView.setAdapter(mAdapter);

            // on item list clicked
            mAdapter.setOnItemClickListener(new HizbAdapterSectioned.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Hizb_model obj, int position) {

                    save_current_list_position_hizb();

                    if (QuranPageThemValue.equals("QuranWithTranslation")) {
                        int sura_number, aya_number;
                        // Serial 1000 marks the header rows added above. Regular rows carry their
                        // own sura and aya.
                        if(obj.serial!=1000)
                        {
                            aya_number = obj.aya_number;
                            sura_number = obj.sura_number;

                        }else {
                            sura_number= Config.getSuraForPageArray[obj.page_number-1];
                            // The header's juz number is 1-based, hence the -1 before the stride
                            // of 8. For example, juz 3 reads entry 16.
                            aya_number = Config.getquarterayabArray[(obj.juz_number-1) * 8];
                        }


                        ReaderFactory.startChapter(getActivity().getApplicationContext(), sura_number, aya_number);

                    } else {
                        Intent i = new Intent(getActivity(), QuranReadingActivity.class);
                        // Same page-reader path as the sura list. The index also stays open here.
                        i.putExtra(Intent.EXTRA_TEXT, obj.page_number);
                        i.putExtra("QuranPageThemValue", QuranPageThemValue);
                        getActivity().startActivity(i);
                    }

                }
            });

            load_list_view_position_hizb();


            return rootView;
        }
    }

    public static class FavIndexFragment extends Fragment {

        public FavAdapterSectioned mFavAdapter;
        public List<Surat_model> favItems;

        public FavIndexFragment() {


        }

        public static FavIndexFragment newInstance(int sectionNumber) {
            FavIndexFragment fragment = new FavIndexFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_reading_fav, container, false);

            int LastPagePref = PreferenceUtil.getLastPagePref(getActivity());
            // With a stored last page of 0, neither list gets a layout manager or an adapter, and
            // favItems and mFavAdapter stay null.
            if (LastPagePref != 0) {
                RecyclerView recyclerView = rootView.findViewById(R.id.rec_quran_index_reading_fav);
                recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
                recyclerView.setHasFixedSize(true);

                //set data and list adapter
                List<Surat_model> items = DataGenerator.getlastPage(getActivity(), PreferenceUtil.getLastPagePref(getActivity()));

                final FavAdapterSectioned mAdapter = new FavAdapterSectioned(getActivity(), items);
                recyclerView.setAdapter(mAdapter);


                // The same local is reused for the second list. The first RecyclerView keeps its
                // adapter through the view itself.
                recyclerView = rootView.findViewById(R.id.rec_quran_index_fav);
                recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
                recyclerView.setHasFixedSize(true);


                // Reads the stored favourites string, which the long-press handler below rewrites
                // as a Gson JSON array of page numbers.
                favItems = DataGenerator.getfavPages(getActivity(), PreferenceUtil.getQuranReadingFavePages(getActivity()));
                mFavAdapter = new FavAdapterSectioned(getActivity(), favItems);
                recyclerView.setAdapter(mFavAdapter);

                // on item list clicked
                mAdapter.setOnItemClickListener(new FavAdapterSectioned.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, Surat_model obj, int position) {

                        if (QuranPageThemValue.equals("QuranWithTranslation")) {

                            int sura_number = obj.index;
                            if(sura_number==0)
                            {
                                sura_number= Config.getSuraForPageArray[obj.page_number-1];
                            }
                            // The last-page entry resumes at the saved verse number instead of the
                            // start of a quarter.
                            int verse_no = PreferenceUtil.getlastVerseNoPref(getActivity());
                            ReaderFactory.startChapter(getActivity().getApplicationContext(), sura_number, verse_no);

                        } else {
                            Intent i = new Intent(getActivity(), QuranReadingActivity.class);
                            i.putExtra(Intent.EXTRA_TEXT, obj.page_number);
                            i.putExtra("QuranPageThemValue", QuranPageThemValue);
                            getActivity().startActivity(i);
                        }

                        // Unlike the sura and hizb lists, choosing from this tab closes the index
                        // after starting the reader.
                        getActivity().finish();
                    }

                    @Override
                    public void onItemLongClick(View view, Surat_model obj, int position) {

                    }
                });

                mFavAdapter.setOnItemClickListener(new FavAdapterSectioned.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, Surat_model obj, int position) {

                        if (QuranPageThemValue.equals("QuranWithTranslation")) {


                            int sura_number =obj.index;
                            // Page numbers below 605 are looked up in the standard sura-per-page
                            // table, higher ones in the indopak table. For example, page 10 reads
                            // entry 9 of getSuraForPageArray. The lookup only happens when index
                            // is 0.
                            if (obj.page_number < 605) {

                                if(sura_number==0)
                                sura_number = Config.getSuraForPageArray[obj.page_number-1];

                            } else {
                                if(sura_number==0)
                                sura_number = Config.getSuraForPageArray_indopak[obj.page_number-1];
                            }

                            // Uses the same stride of 8 on the 0-based juz number as the sura
                            // list.
                            int aya_number = Config.getquarterayabArray[obj.juz_number * 8];

                            ReaderFactory.startChapter(getActivity().getApplicationContext(), sura_number, aya_number);

                        } else {
                            Intent i = new Intent(getActivity(), QuranReadingActivity.class);
                            i.putExtra(Intent.EXTRA_TEXT, obj.page_number);
                            i.putExtra("QuranPageThemValue", QuranPageThemValue);
                            getActivity().startActivity(i);
                        }

                        // Closes the index after opening the favourite, matching the last-page
                        // row.
                        getActivity().finish();
                    }

                    @Override
                    public void onItemLongClick(View view, Surat_model obj, int position) {

                        // The row is removed by adapter position, so position must still match
                        // favItems; the stored favourites are then rebuilt from what remains.
                        favItems.remove(position);


                        // Redraws the whole list after the removal, because every position after
                        // the removed row has shifted by one.
                        mFavAdapter.notifyDataSetChanged();


                        //update the array of fav Pages
                        List<Integer> favePages = new ArrayList<>();

                        // Rebuilds the stored list in the current display order from the remaining
                        // rows, keeping only their page numbers.
                        for (int i = 0; i < favItems.size(); i++) {
                            favePages.add(favItems.get(i).page_number);

                        }
                        Gson gson = new Gson();
                        String jsonText = gson.toJson(favePages);
                        // Overwrites the whole stored favourites list. The next call to
                        // getfavPages reads this value.
                        PreferenceUtil.setQuranReadingFavePages(getActivity(), jsonText);


                    }
                });
            }

            return rootView;
        }
    }


    /**
     * Keeps two parallel lists, fragments and titles, where the same index gives the page and its
     * tab title.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> mFragmentList = new ArrayList<>();
        public final List<String> mFragmentTitleList = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager manager) {

            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * A fragment that is already added is skipped for both lists together, which keeps the
         * titles aligned with the fragments. A null fragment is appended with its title.
         */
        public void addFragment(Fragment fragment, String title) {
            if (fragment != null) {
                if (fragment.isAdded()) {
                    return;
                }
            }
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    //----------------code language switching code------------------//
    @SuppressWarnings("deprecation")
    private void refreshLocale(Context context, boolean needUpdate) {
        // The stored language code is turned directly into a Locale and applied to this activity's
        // resources.
        String language = PreferenceUtil.getSelectedLanguage(this);
        Locale locale = new Locale(language);
        updateLocale(context, locale);
        Context appContext = context.getApplicationContext();
        // The application context has its own Resources. It is updated as well when it differs, so
        // strings loaded through it use the same language.
        if (context != appContext)
            updateLocale(appContext, locale);
    }

    @SuppressWarnings("deprecation")
    private void updateLocale(Context ctx, Locale locale) {
        Resources res = ctx.getResources();
        Configuration conf = res.getConfiguration();
        // Setting the layout direction from the locale switches the layout to right-to-left for
        // right-to-left languages. updateConfiguration applies the change to these Resources in
        // place.
        conf.locale = locale;
        conf.setLayoutDirection(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }


    public final void update_rewaya_name(TextView text_view_rewaya_name, String sPageThemeValue) {

        // The fallback must run before the switch, because a switch on a null String throws
        // NullPointerException.
        if (sPageThemeValue == null)
            sPageThemeValue = (PreferenceUtil.getPageThemePrefString (this));

        // The switch compares the style with String.equals. Any style not listed, including an
        // empty string, falls to the default label.
        switch (sPageThemeValue) {
            case "quran_indopak":
                text_view_rewaya_name.setText("Indopak");
                break;

            case "quran_indopak_frameless":
                text_view_rewaya_name.setText("Indopack big line");
                break;

            case "QuranWithTranslation":
                text_view_rewaya_name.setText("قرآن مع الترجمة");
                break;

            case "quran_madina_warch":
                text_view_rewaya_name.setText("ورش عن نافع");
                break;

            case "quran_madina_qaloon":
                text_view_rewaya_name.setText("قالون عن نافع");
                break;
            case "quran_madina_green":
                text_view_rewaya_name.setText("حفص عن عاصم - أخضر");
                break;
            case "quran_madina_brown":
                text_view_rewaya_name.setText("حفص عن عاصم - بني");
                break;

            case "quran_madina_black":
                text_view_rewaya_name.setText("حفص عن عاصم - ابيض واسود");
                break;

            case "quran_madina_sousy":
                text_view_rewaya_name.setText("Sousy an abi Amro");
                break;

            default:
                text_view_rewaya_name.setText("قرآن مع الترجمة حفص عن عاصم");
        }

    }



}
