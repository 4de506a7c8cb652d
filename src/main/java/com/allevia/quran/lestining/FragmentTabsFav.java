/*
 * A fragment that lists the reciters saved as favourites. The favourites are stored as a JSON
 * string array under the preference key favoriteQary. On view creation it reads the qlist.txt and
 * slist.txt assets, and parses each comma-separated line of qlist.txt into an AuthorClass. It then
 * keeps the entries whose first field is in the favourites array, in the order of that array, and
 * shows them through AdapterListFav. The delete button removes a name from the saved array and
 * rebuilds the shown list in place. A row tap looks the reciter up by displayed name and opens
 * QuranSuraActivity with its details as extras.
 */
package com.allevia.quran.lestining;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.mentajweed.R;
import com.allevia.quran.AuthorClass;
import com.allevia.quran.QuranSuraActivity;
import com.allevia.quran.util.StringDecoder;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class FragmentTabsFav extends Fragment {

    /**
     * This field is static, so it belongs to the class rather than to one fragment instance, and
     * it is replaced each time a view is created with at least one favourite.
     */
    public static AdapterListFav mAdapter;
    public RecyclerView recyclerView;

    public ArrayList<AuthorClass> listrecites = new ArrayList<AuthorClass>();

    /**
     * These four values are filled by the row-click lookup and then passed as bundle extras to
     * QuranSuraActivity.
     */
    public String RecitesServer = "";
    public String RecitesName = "";
    public String Web_link = "";
    public String ImgUrl = "";

    public ArrayList<AuthorClass> AutherListInfo = new ArrayList<AuthorClass>();

    /**
     * The raw JSON from preferences, and the array parsed from it; both are null when nothing has
     * been saved yet.
     */
    public String favoriteQary;
    public String[] FavQaryArray;

    public Gson gson;
    public SharedPreferences sharedPreferences;

    /**
     * Parses the reciter text one line at a time into AuthorClass entries. Each entry's flag is
     * "1" when its first field is in FavQaryArray and "0" otherwise, so FavQaryArray must be
     * loaded before this is called.
     */
    public final ArrayList<AuthorClass> AutherList(String Raw_qary_list) throws IOException {
        // The same list object is cleared and refilled on every call, so every caller's result,
        // including listrecites, is this one shared list.
        AutherListInfo.clear();
        BufferedReader bufReader = new BufferedReader(new StringReader(Raw_qary_list));
        String line;
        while ((line = bufReader.readLine()) != null) {
            try {
                // The first four fields are used; a line with fewer than four fields throws an
                // index exception, and the empty catch below skips that line.
                String table[] = line.split(",");

                if (FavQaryArray != null && Arrays.asList(FavQaryArray).contains(table[0])) {
                    // The image URL is the decoded base string followed by the first field and
                    // ".png"; a line starting with x gets base + x + ".png".
                    AutherListInfo.add(new AuthorClass(table[0], table[1], table[2], table[3], "1", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + table[0] + ".png"));
                } else {
                    AutherListInfo.add(new AuthorClass(table[0], table[1], table[2], table[3], "0", StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlYtzvalbHNvZnQuY29tL011c2xpbV9wcm8vaWNvbnMvBeyjo.com:9874") + table[0] + ".png"));
                }
            } catch ( Exception e) {

            }
        }

        return AutherListInfo;
    }
    public String Raw_qary_list;
    public String Raw_sura_list;
    /**
     * Reads the whole qlist/qlist.txt asset into Raw_qary_list, and then loads the sura list only
     * if that text is not empty; otherwise Raw_sura_list stays null.
     */
    public final void load_qary_list() throws IOException {
        // quray list
        AssetManager assetManager = getActivity().getAssets();
        InputStream qasset= null;
        try {
            qasset = assetManager.open("qlist/qlist.txt");
            // The buffer is sized from available() and filled with a single read call before the
            // stream is closed.
            byte[] buffer = new byte[qasset.available()];
            qasset.read(buffer);
            qasset.close();

            // The bytes are decoded with the platform default charset.
            Raw_qary_list= new String(buffer);
            Raw_qary_list = Raw_qary_list.replace("/\n.*$/", "");

            if( !Raw_qary_list.isEmpty()){
                load_sura_list();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public final void load_sura_list(){
        // sura list
        AssetManager assetManager = getActivity().getAssets();
        InputStream qasset= null;
        try {
            // Follows the same steps as the reciter list, storing the qlist/slist.txt asset text
            // in Raw_sura_list.
            qasset = assetManager.open("qlist/slist.txt");
            byte[] buffer = new byte[qasset.available()];
            qasset.read(buffer);
            qasset.close();

            Raw_sura_list= new String(buffer);
            Raw_sura_list = Raw_sura_list.replace("/\n.*$/", "");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.fragment_tab_fav, container, false);

        recyclerView = root_view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells the RecyclerView that changes to the adapter's contents do not change its own
        // size, so it can skip a layout pass on those changes.
        recyclerView.setHasFixedSize(true);
        final View layoutEmpty = root_view.findViewById(R.id.layout_empty_fav);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing preference yields null; Gson turns a null string into a null array, and a null
        // array skips the whole list setup below.
        favoriteQary = sharedPreferences.getString("favoriteQary", null);
        gson =new Gson();
        FavQaryArray = gson.fromJson(favoriteQary, String[].class);

        try {
            // The asset must be loaded before it is parsed, because AutherList reads
            // Raw_qary_list.
            load_qary_list();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            listrecites = AutherList(Raw_qary_list);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This is final so the click listener can refill the same list object that the adapter
        // shows.
        final  ArrayList<AuthorClass> listrecitestemp = new ArrayList<AuthorClass>();

        // When no favourites were ever saved, neither the empty layout nor an adapter is set, and
        // the views stay as inflated.
        if (FavQaryArray != null){
            // The outer loop runs over the saved names, so rows appear in saved order; a name that
            // matches no parsed line adds nothing.
            for (String aFavQaryArray : FavQaryArray) {
                for (AuthorClass post : listrecites) {
                    if (post.ServerName.equals(aFavQaryArray)) {
                        listrecitestemp.add(post);
                    }
                }
            }

            // check if empty
            if (listrecitestemp.isEmpty()) {
                layoutEmpty.setVisibility(View.VISIBLE);
            } else {
                layoutEmpty.setVisibility(View.GONE);
                mAdapter = new AdapterListFav(getActivity(), listrecitestemp, 0);

                recyclerView.setAdapter(mAdapter);

                mAdapter.mOnItemClickListener = new AdapterListFav.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, AuthorClass obj, int position, int id) {
                        // id 1 is the delete button, which removes this reciter from the saved
                        // favourites.
                        if( id == 1) {

                            ArrayList<String> list = new ArrayList<>();

                            if (FavQaryArray != null && Arrays.asList(FavQaryArray).contains(obj.ServerName)) {

                                // The array is copied into an ArrayList because the list returned
                                // by Arrays.asList has a fixed size and does not support remove.
                                Collections.addAll(list, FavQaryArray);

                                list.remove(obj.ServerName);
                                favoriteQary = gson.toJson(list);
                            }
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("favoriteQary", favoriteQary);
                            // commit writes the preference synchronously, before the array is
                            // parsed again from favoriteQary.
                            editor.commit();
                            FavQaryArray = gson.fromJson(favoriteQary, String[].class);
                            try {
                                // The lines are parsed again so that each entry's flag reflects
                                // the shortened favourites array.
                                listrecites = AutherList(Raw_qary_list);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Refills the list the adapter already holds, so notifyDataSetChanged
                            // is enough to show the removal.
                            listrecitestemp.clear();
                            for (String aFavQaryArray : FavQaryArray) {
                            for (AuthorClass post: listrecites ) {
                                if (post.ServerName.equals(aFavQaryArray)) {
                                    listrecitestemp.add(post);
                                }
                            }
                            }

                            mAdapter.notifyDataSetChanged();

                            TabsActivity.update(1);
                        }else {

                            // The clicked view is the row container, and the reciter is identified
                            // by the name text shown inside it.
                            TextView textMsg = view.findViewById(R.id.txtRecitesName);

                            boolean found = false;
                            // The search runs over every parsed reciter, not only the favourites,
                            // and stops at the first entry whose RealName equals the shown text.
                            for ( AuthorClass post: listrecites ) {
                                if ( post.RealName.equals(textMsg.getText()) ) {
                                    RecitesServer   = post.ServerName;
                                    RecitesName   = post.RealName;
                                    Web_link = post.Web_link;
                                    ImgUrl = post.ImgUrl;
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                return;
                            }

                            try {
                                // The activity is opened only when the matched server name has
                                // more than one character.
                                if (RecitesServer.length() >1){
                                    Intent intent = new Intent( getActivity(), QuranSuraActivity.class);
                                    Bundle b = new Bundle();
                                    b.putString("RecitesServer", RecitesServer);
                                    b.putString("RecitesName", RecitesName);
                                    b.putString("Web_link", Web_link);
                                    b.putString("ImgUrl", ImgUrl);
                                    intent.putExtras(b);
                                    startActivity(intent);
                                }
                            }catch (Exception ee) {

                            }
                        }

                    }
                };

            }
        }
        return root_view;
    }
}
