package com.allevia.quran;

/**
 * Static tables of the app: the printed mushaf's page tables, and the expansion files that the
 * offline recitation ships in.
 */
public class Config {

    // Mushaf page tables

    // Expansion files

    /** The main expansion file, version 3 (the recitation's NNN.mp3 entries, stored). */
    public static final XFile[] xAPKS = {
            new XFile(true, 3, 1066L)
    };

}
