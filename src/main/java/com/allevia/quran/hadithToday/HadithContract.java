/*
 * Defines the content URIs and column names that the fragment, the item class and the provider
 * share for one reminders table. Each nested group builds its URI by appending one path segment to
 * the base: note, alert or all. The provider's matcher maps these to a type filter or to no
 * filter. The column strings match the table the data helper creates.
 */
package com.allevia.quran.hadithToday;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class HadithContract {
	/**
	 * Names six columns. Notes and Alerts use the same strings for id, type, title and content, so
	 * this lists the same columns as Alerts.PROJECTION_ALL.
	 */
	public static final String[] PROJECTION_ALL = { Notes._ID, Notes.TYPE, Notes.TITLE, Notes.CONTENT, Alerts.TIME, Alerts.FREQUENCY };
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.allevia.mentajweed.hadith");

	public static abstract class Notes implements BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("note").build();

		// column names
		public static final String TYPE = "type";
		public static final String TITLE = "title";
		public static final String CONTENT = "content";

		public static final String[] PROJECTION_ALL = { _ID, TYPE, TITLE, CONTENT };
	}

	public static abstract class Alerts implements BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("alert").build();

		// column names
		public static final String TYPE = "type";
		public static final String TITLE = "title";
		public static final String CONTENT = "content";
		public static final String TIME = "time";
		public static final String FREQUENCY = "frequency";

		public static final String[] PROJECTION_ALL = { _ID, TYPE, TITLE, CONTENT, TIME, FREQUENCY };
	}

	public static abstract class All implements BaseColumns {
		/**
		 * The provider only queries this path, with no type filter; its insert, update and delete
		 * methods reject it.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("all").build();

		// column names
		public static final String TYPE = "type";
		public static final String TITLE = "title";
		public static final String CONTENT = "content";
		public static final String TIME = "time";
		public static final String FREQUENCY = "frequency";

		public static final String[] PROJECTION_ALL = { _ID, TYPE, TITLE, CONTENT, TIME, FREQUENCY };
	}
}
