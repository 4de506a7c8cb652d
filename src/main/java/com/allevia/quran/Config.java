package com.allevia.quran;

/**
 * Static tables of the app: the printed mushaf's page tables, and the expansion files that the
 * offline recitation ships in.
 */
public class Config {

    // Mushaf page tables

    // Expansion files

}
