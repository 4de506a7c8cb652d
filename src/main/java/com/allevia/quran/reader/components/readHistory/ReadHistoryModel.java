/*
 * Immutable value for one read-history row: its id, the reading's type and style, juz and chapter
 * numbers, a verse range and a date string.
 */
package com.allevia.quran.reader.components.readHistory;

/**
 * One row of the read history.
 */
public class ReadHistoryModel {
    public final long id;
    public final int readType, readerStyle, juzNumber, chapterNumber, fromVerse, toVerse;
    public final String date;

    /**
     * Each argument is stored unchanged; nothing is checked.
     */
    public ReadHistoryModel(long id, int readType, int readerStyle, int juzNumber, int chapterNumber, int fromVerse, int toVerse, String date) {
        this.id = id;
        this.readType = readType;
        this.readerStyle = readerStyle;
        this.juzNumber = juzNumber;
        this.chapterNumber = chapterNumber;
        this.fromVerse = fromVerse;
        this.toVerse = toVerse;
        this.date = date;
    }
}
