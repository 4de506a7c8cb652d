/*
 * Mutable record with public JVM fields, filled by two constructors that each set a different
 * subset. Any field a constructor leaves out keeps its empty-string or false default.
 */
package com.allevia.quran.reciters

class AuthorClass {


    @JvmField var ayaindex: String = ""
    @JvmField var arabicName: String = ""
    @JvmField var EnglishName: String = ""
    @JvmField var EnglishDescription: String = ""
    @JvmField var uIndex: String = ""
    @JvmField var RealName: String = ""
    @JvmField var ServerName: String = ""
    @JvmField var iconPath: String = ""
    @JvmField var Web_link: String = ""
    @JvmField var ImgUrl: String = ""
    /**
     * Neither constructor sets this, so it stays empty unless assigned directly.
     */
    @JvmField var fav: String = ""
    @JvmField var isDownloaded: Boolean = false

    /**
     * Fills the index, Arabic name and description fields; ServerName, RealName, Web_link and
     * iconPath stay empty.
     */
    constructor(ayaindex: String, uIndex: String, arabicName: String, englishName: String, englishDescription: String, isDownloaded: Boolean, imgUrl: String) {
        this.ayaindex = ayaindex
        this.uIndex = uIndex
        this.arabicName = arabicName
        this.EnglishName = englishName
        this.EnglishDescription = englishDescription
        this.isDownloaded = isDownloaded
        this.ImgUrl = imgUrl
    }

    /**
     * Fills the fields the reciter adapter reads; ayaindex, uIndex, arabicName, EnglishDescription
     * and isDownloaded keep their defaults.
     */
    constructor(ServerName: String, RealName: String, EnglishName: String, Web_link: String, ImgUrl: String, iconPath: String) {
        this.ServerName = ServerName
        this.RealName = RealName
        this.EnglishName = EnglishName
        this.Web_link = Web_link
        this.ImgUrl = ImgUrl
        this.iconPath = iconPath
    }

}
