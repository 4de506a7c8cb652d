package com.allevia.quran;

import android.content.Context;

import com.allevia.quran.reciters.AuthorClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the player's playlist from a reciter's suras: one map per row of the sura list, in the
 * same order, with "songPath" (the local file or the web address) and "songTitle".
 */
public class SongsManager {

    /**
     * Entry i matches row i of the sura list, so a list position can be used directly as a
     * playlist index.
     */
    public ArrayList getPlayList(Context context, String RecitesServer, String Suralist, String SDPath, String Web_link) {
        ArrayList songsList = new ArrayList();
        ArrayList suras = new LnaguageClass().GuranAya(context, RecitesServer, Suralist, SDPath, Web_link);
        for (Object o : suras) {
            AuthorClass sura = (AuthorClass) o;
            HashMap<String, String> song = new HashMap<>();
            // The sura's ImgUrl is what the player plays.
            song.put("songPath", sura.ImgUrl);
            song.put("songTitle", sura.arabicName);
            songsList.add(song);
        }
        return songsList;
    }
}
