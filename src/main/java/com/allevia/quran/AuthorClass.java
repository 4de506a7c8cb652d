/*
 * Plain data holder for one author entry, read and written through public fields with no
 * validation.
 */
package com.allevia.quran;

public class AuthorClass {
    public String ServerName;
    public String RealName;
    public String EnglishName;
    public String ImgUrl;
    public String Web_link;
    public String fav;
    public boolean isDownloaded;

    /**
     * Leaves isDownloaded false, since only the other constructor sets it.
     */
    public AuthorClass(String ServerName, String RealName, String EnglishName, String Web_link, String fav, String ImgUrl) {
        this.ServerName = ServerName;
        this.RealName = RealName;
        this.EnglishName = EnglishName;
        this.Web_link = Web_link;
        this.fav = fav;
        this.ImgUrl = ImgUrl;
    }

    /**
     * Leaves Web_link and fav null; only the first constructor sets them.
     */
    public AuthorClass(String ServerName, String RealName, String EnglishName, boolean isDownloaded, String ImgUrl) {
        this.ServerName = ServerName;
        this.RealName = RealName;
        this.EnglishName = EnglishName;
        this.isDownloaded = isDownloaded;
        this.ImgUrl = ImgUrl;
    }
}
