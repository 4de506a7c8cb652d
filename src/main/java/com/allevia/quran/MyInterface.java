package com.allevia.quran;

/**
 * Row callback of the sura list adapters: position is the row, action what was tapped on it.
 */
public interface MyInterface {
    /**
     * The adapters give each action value its meaning.
     */
    void onRowAction(int position, int action);
}
