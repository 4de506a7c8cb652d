/*
 * Holds one reminder row as id, title and content, built either from a provider cursor or from a
 * Parcel so it can ride in an Intent extra. The type, time and frequency columns are not kept.
 */
package com.allevia.quran.hadithToday;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class HadithItem implements Parcelable {
    public int mId;
    public String mTitle;
    public String mContent;

    public HadithItem() {
		mId = -1;
    }

    /**
     * Reads by column name, so the column order in the cursor does not matter.
     * getColumnIndexOrThrow throws IllegalArgumentException if _id, title or content is absent.
     */
    public HadithItem(Cursor c) {
		mId = c.getInt(c.getColumnIndexOrThrow(HadithContract.Notes._ID));
		mContent = c.getString(c.getColumnIndexOrThrow(HadithContract.Notes.CONTENT));
		mTitle = c.getString(c.getColumnIndexOrThrow(HadithContract.Notes.TITLE));
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    // Parcelling part
    public int describeContents() {
        return 0;
    }

    // Write the data of this HadithItem instance to the Parcel
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.mId);
        out.writeString(this.mTitle);
        out.writeString(this.mContent);
    }

    public static final Parcelable.Creator<HadithItem> CREATOR = new Parcelable.Creator<HadithItem>() {
		@Override
		public HadithItem createFromParcel(Parcel parcel) {
			return new HadithItem(parcel);
		}

		@Override
		public HadithItem[] newArray(int size) {
			return new HadithItem[size];
		}
    }; // end CREATOR

    /**
     * Reads in the same order writeToParcel writes: id, title, content.
     */
    public HadithItem(Parcel parcel) {
        this.mId = parcel.readInt();
        this.mTitle = parcel.readString();
        this.mContent = parcel.readString();
    }
}
