/*
 * Shows the reciter list from a bundled comma-separated asset, lets the user star reciters as
 * favourites, filters by a search box, and opens the sura screen for a tapped reciter.
 * onCreateView loads the asset text into Raw_qary_list, reads the favourite names from shared
 * preferences into FavQaryArray, and builds listrecites with AutherList. Starring rewrites the
 * JSON favourites preference, rebuilds the list so each entry's favourite flag matches, and calls
 * TabsActivity.update(0) to refresh the pager. A normal tap copies the reciter's fields into
 * RecitesServer, RecitesName, Web_link and ImgUrl, then ListAya passes them to QuranSuraActivity.
 */
package com.allevia.quran.lestining;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.quran.Tools;
import com.allevia.mentajweed.R;
import com.allevia.quran.AuthorClass;
import com.allevia.quran.QuranSuraActivity;
import com.allevia.quran.util.StringDecoder;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class FragmentTabsReciters extends Fragment {
    public SharedPreferences sharedPreferences;
    public Gson gson;
    /**
     * Fields of the last selected reciter, copied from its AuthorClass entry just before ListAya
     * runs; favoriteQary holds the favourites list as a JSON string array.
     */
    public String RecitesServer = "", RecitesName = "", Web_link = "", favoriteQary, ImgUrl = "";
    public RecyclerView recyclerView;
    public AdapterListReciters mAdapter;
    public ArrayList<AuthorClass> listrecites = new ArrayList<AuthorClass>();
    public SearchView searchView;
    public Menu myMenu;
    /**
     * Parsed from favoriteQary; stays null when no favourites preference has been saved yet, which
     * every favourite check tests for.
     */
    public String[] FavQaryArray;
    public String congrat_message = "";
    /**
     * Backing list that AutherList clears and refills on each call and then returns, so every
     * caller receives this same object.
     */
    public ArrayList<AuthorClass> AutherListInfo = new ArrayList<AuthorClass>();
	public String Raw_qary_list;

    public void ListAya() {
        try {
            // RecitesServer starts as "", so nothing launches until a reciter has been picked; a
            // one-character value is also ignored.
            if (RecitesServer.length() > 1) {
                Intent intent = new Intent(getActivity(), QuranSuraActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("RecitesServer", RecitesServer);
                bundle.putString("RecitesName", RecitesName);
                bundle.putString("Web_link", Web_link);
                bundle.putString("ImgUrl", ImgUrl);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } catch (Exception ex) {
        }
    }

	/**
	 * Turns each text line into one AuthorClass by splitting on commas; a line with fewer than
	 * four fields throws inside the try and is skipped. For example "x,A,B,C" yields fields x, A,
	 * B, C, flag "1" if "x" is in FavQaryArray and "0" otherwise, and an icon URL of the decoded
	 * base plus "x.png".
	 */
	public final ArrayList<AuthorClass> AutherList(String raw_qary_list)
		throws IOException {
		AutherListInfo.clear();
		BufferedReader bufReader = new BufferedReader(new StringReader(raw_qary_list));
		String line;
		while ((line = bufReader.readLine()) != null) {
			try {
				String[] table = line.split(",");
				if (FavQaryArray != null && Arrays.asList(FavQaryArray).contains(table[0])) {
					AutherListInfo.add(new AuthorClass(table[0], table[1], table[2], table[3], "1", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + table[0] + ".png"));
				} else {
					AutherListInfo.add(new AuthorClass(table[0], table[1], table[2], table[3], "0", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + table[0] + ".png"));
				}
			} catch (Exception e) {
			}
		}
		// Returning the shared field means earlier holders of this list, such as an adapter built
		// from listrecites, see the refilled contents.
		return AutherListInfo;
	}

    public final void initSnackBar(View rootView) {
        try {
            LinearLayout layout = rootView.findViewById(R.id.qurankareem_main);
            Snackbar snackbar;
            // A stored congratulation message takes precedence; an empty one falls back to the
            // default welcome string.
            if (congrat_message.equals("")) {
                snackbar = Snackbar.make(layout, getString(R.string.WelcomeMsg), Snackbar.LENGTH_LONG);
            } else {
                snackbar = Snackbar.make(layout, congrat_message, Snackbar.LENGTH_LONG);
            }
            View view = snackbar.getView();
            TextView txtv = view.findViewById(R.id.snackbar_text);
            // setTextAlignment exists only from API 17, so older devices rely on gravity alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                txtv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } else {
                txtv.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            txtv.setGravity(Gravity.CENTER_HORIZONTAL);
            snackbar.show();
        } catch (Exception ex) {

        }
    }

	public final void load_qary_list()
		throws IOException {
		// Reads the whole asset in one read call into a buffer sized by available(), decoding with
		// the platform default charset; on IOException Raw_qary_list keeps its previous value,
		// null on first use.
		AssetManager assetManager = getActivity().getAssets();
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open("qlist/qlist.txt");
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();
			Raw_qary_list = new String(buffer);
			Raw_qary_list = Raw_qary_list.replace("/\n.*$/","");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_recites_name, menu);
        myMenu = menu;
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(getActivity().SEARCH_SERVICE);
        // The search view comes from the menu item's action view, so the menu layout must declare
        // one for R.id.search.
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                final ArrayList<AuthorClass> listrecitestemp = new ArrayList<AuthorClass>();
                for (AuthorClass reciter : listrecites) {
                    if (reciter.RealName.contains(newText) || reciter.EnglishName.toLowerCase().contains(newText.toLowerCase())) {
                        listrecitestemp.add(reciter);
                    }
                }
                mAdapter = new AdapterListReciters(getActivity(), listrecitestemp);
                recyclerView.setAdapter(mAdapter);
                mAdapter.mOnItemClickListener = new AdapterListReciters.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, AuthorClass obj, int position, int clickType) {
                        if (clickType == 1) {
                            ArrayList<String> favQaryArraylist = new ArrayList<String>();
                            // Toggles favourites: with stored ["a","b"], tapping "b" saves ["a"]
                            // and tapping "c" saves ["a","b","c"]; with nothing stored, tapping
                            // "c" saves ["c"].
                            if (FavQaryArray != null && Arrays.asList(FavQaryArray).contains(obj.ServerName)) {
                                Collections.addAll(favQaryArraylist, FavQaryArray);
                                favQaryArraylist.remove(obj.ServerName);
                                favoriteQary = gson.toJson(favQaryArraylist);
                            } else {
                                if (FavQaryArray != null) {
                                    Collections.addAll(favQaryArraylist, FavQaryArray);
                                    favQaryArraylist.add(obj.ServerName);
                                } else {
                                    favQaryArraylist.add(obj.ServerName);
                                }
                                favoriteQary = gson.toJson(favQaryArraylist);
                            }
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putString("favoriteQary", favoriteQary);
                            edit.commit();
                            // Re-parsing the saved JSON keeps FavQaryArray in step with the
                            // preference before AutherList recomputes the favourite flags.
                            FavQaryArray = gson.fromJson(favoriteQary, String[].class);
                            try {
								listrecites = AutherList(Raw_qary_list);
                            } catch (IOException e) {
								e.printStackTrace();
							}
                            // Refills the filtered list with the same query so the current search
                            // stays applied after the flags change.
                            listrecitestemp.clear();
                            for (AuthorClass reciter : listrecites) {
                                if (reciter.RealName.contains(newText) || reciter.EnglishName.toLowerCase().contains(newText.toLowerCase())) {
                                    listrecitestemp.add(reciter);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            // Page 0 is the reciters tab, so the pager refreshes and stays on it.
                            TabsActivity.update(0);
                        } else {
                            TextView txtRecitesName = view.findViewById(R.id.txtRecitesName);
                            // The reciter is found by comparing the row's displayed name with
                            // RealName across the full list, not the filtered one; the first match
                            // is used.
                            for (AuthorClass list_recit : listrecites) {
                                if (list_recit.RealName.equals(txtRecitesName.getText())) {
                                    RecitesServer = list_recit.ServerName;
                                    RecitesName = list_recit.RealName;
                                    Web_link = list_recit.Web_link;
                                    ImgUrl = list_recit.ImgUrl;
                                    ListAya();
                                    break;
                                }
                            }
                        }
                    }
                };
                // Returning false leaves default handling of the query change to the SearchView.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_tab_reciters, container, false);
        // Needed for onCreateOptionsMenu to be called, which is where the search view is wired up.
        setHasOptionsMenu(true);
        //Toolbar
        final Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.all_qary));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        Tools.setSystemBarColor(getActivity());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        congrat_message = sharedPreferences.getString("congrat_message", "");
        favoriteQary = sharedPreferences.getString("favoriteQary", null);
        gson = new Gson();
        // Gson returns null for a null string, so a missing preference leaves FavQaryArray null.
        FavQaryArray = gson.fromJson(favoriteQary, String[].class);
        try {
			load_qary_list();
        } catch (IOException e) {
			e.printStackTrace();
        }
        // The list, snackbar and adapter are set up only when the asset produced text.
        if (!Raw_qary_list.isEmpty()) {
        try {
			listrecites = AutherList(Raw_qary_list);
            initSnackBar(rootView);
            Typeface.createFromAsset(getActivity().getAssets(), "font2.ttf");
            Typeface.createFromAsset(getActivity().getAssets(), "font5.ttf");
            recyclerView = rootView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setHasFixedSize(true);
            //set data and list adapter
            mAdapter = new AdapterListReciters(getActivity(), listrecites);
            recyclerView.setAdapter(mAdapter);
            // on item list clicked
            mAdapter.mOnItemClickListener = new AdapterListReciters.OnItemClickListener() {
                @Override
                public void onItemClick(View view, AuthorClass obj, int position, int clickType) throws IOException {
                    // clickType 1 is the favourite toggle; any other value opens the reciter,
                    // following the same steps as the search listener.
                    if (clickType == 1) {
                        ArrayList<String> favQaryArraylist = new ArrayList<String>();
                        if (FavQaryArray != null && Arrays.asList(FavQaryArray).contains(obj.ServerName)) {
                            Collections.addAll(favQaryArraylist, FavQaryArray);
                            favQaryArraylist.remove(obj.ServerName);
                            favoriteQary = gson.toJson(favQaryArraylist);
                        } else {
                            if (FavQaryArray != null) {
                                Collections.addAll(favQaryArraylist, FavQaryArray);
                                favQaryArraylist.add(obj.ServerName);
                            } else {
                                favQaryArraylist.add(obj.ServerName);
                            }
                            favoriteQary = gson.toJson(favQaryArraylist);
                        }
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("favoriteQary", favoriteQary);
                        // commit writes synchronously so the value is saved before the fragment
                        // re-reads it and the pager is refreshed.
                        edit.commit();
                        FavQaryArray = gson.fromJson(favoriteQary, String[].class);
						listrecites = AutherList(Raw_qary_list);
                        mAdapter.notifyDataSetChanged();
                        TabsActivity.update(0);
                    } else {
                        // request reciev aya
                        TextView txtRecitesName = view.findViewById(R.id.txtRecitesName);
                        for (AuthorClass list_recit : listrecites) {
                            if (list_recit.RealName.equals(txtRecitesName.getText())) {
                                RecitesServer = list_recit.ServerName;
                                RecitesName = list_recit.RealName;
                                Web_link = list_recit.Web_link;
                                ImgUrl = list_recit.ImgUrl;
                                ListAya();
                                break;
                            }
                        }
                    }
                }
            };
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 123 launches the sura screen whether or not the permission was granted.
            case 123: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ListAya();
                } else {
                    ListAya();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
