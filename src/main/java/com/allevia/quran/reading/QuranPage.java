package com.allevia.quran.reading;

/**
 * One page of the older pager: the image file's path and the page number.
 */
public class QuranPage {
    /**
     * Public, mutable fields and no constructor; callers fill both.
     */
    public String pageImage;
    public int pageAya;
}
