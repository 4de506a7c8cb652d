/*
 * Serves the reminders table through content URIs under one authority. A static matcher maps six
 * URI forms to codes 1 to 6: odd codes are the note, alert and all lists, and even codes are
 * single rows addressed by a trailing id. Queries add a type filter for the note and alert lists,
 * none for all, and an _id filter for single rows. Insert accepts only the note and alert list
 * forms, while update and delete accept codes 1 to 4. Writes notify observers on the URI they were
 * given.
 */
package com.allevia.quran.hadithToday;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class ReminderContentProvider extends ContentProvider {

	/**
	 * The # pattern matches a numeric segment only, so a path such as alert/abc matches nothing
	 * and reaches the unsupported-URI branch.
	 */
	public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI("com.allevia.mentajweed.hadith", "note", 1);
		URI_MATCHER.addURI("com.allevia.mentajweed.hadith", "note/#", 2);

		URI_MATCHER.addURI("com.allevia.mentajweed.hadith", "alert", 3);
		URI_MATCHER.addURI("com.allevia.mentajweed.hadith", "alert/#", 4);

		URI_MATCHER.addURI("com.allevia.mentajweed.hadith", "all", 5);
		URI_MATCHER.addURI("com.allevia.mentajweed.hadith", "all/#", 6);
	}

	/**
	 * Created in onCreate; the database file opens on the first getReadableDatabase or
	 * getWritableDatabase call.
	 */
	public ReminderDataHelper mOpenHelper;

	public ReminderContentProvider() {
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new ReminderDataHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		switch (URI_MATCHER.match(uri)) {
			case 1:
				builder.setTables("reminders");
				builder.appendWhere("type = 'note'");
				break;
			case 2:
				builder.setTables("reminders");
				// The matched # ensures a numeric id, so note/7 gives _id = 7. No type filter is
				// added, so note/7 and alert/7 return the same row.
				builder.appendWhere("_id = " + uri.getLastPathSegment());
				break;
			case 3:
				builder.setTables("reminders");
				builder.appendWhere("type = 'alert'");
				break;
			case 4:
				builder.setTables("reminders");
				builder.appendWhere("_id = " + uri.getLastPathSegment());
				break;
			case 5:
				builder.setTables("reminders");
				break;
			case 6:
				builder.setTables("reminders");
				builder.appendWhere("_id = " + uri.getLastPathSegment());
				break;

			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		// The caller's selection is ANDed with any appendWhere filter, and no grouping is applied.
		Cursor c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// Cursors watch the base URI with descendants included. A change notified on any note,
		// alert or item URI therefore makes open cursors of every kind report a change.
		c.setNotificationUri(getContext().getContentResolver(), HadithContract.BASE_CONTENT_URI);

		return c;
	}

	/**
	 * Lists get a dir MIME type and single rows an item type; unmatched URIs give null.
	 */
	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
			case 1:
				return "vnd.android.cursor.dir/com.allevia.mentajweed.hadith/note";
			case 2:
				return "vnd.android.cursor.item/com.allevia.mentajweed.hadith/note";
			case 3:
				return "vnd.android.cursor.dir/com.allevia.mentajweed.hadith/alert";
			case 4:
				return "vnd.android.cursor.item/com.allevia.mentajweed.hadith/alert";
			case 5:
				return "vnd.android.cursor.dir/com.allevia.mentajweed.hadith/all";
			case 6:
				return "vnd.android.cursor.item/com.allevia.mentajweed.hadith/all";
			default:
				return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Context context = getContext();
		if (context == null) {
			return null;
		}

		ContentResolver resolver = context.getContentResolver();
		if (resolver == null) {
			return null;
		}


		// Only the note and alert list forms insert. The URI adds no type, so the row's type comes
		// only from values, and a row inserted without type = 'note' will not appear in the note
		// list.
		if (URI_MATCHER.match(uri) != 1 && URI_MATCHER.match(uri) != 3) {
			throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		if (URI_MATCHER.match(uri) == 1) {
			// SQLiteDatabase.insert returns -1 on failure, and the returned URI then ends in -1.
			long id = db.insert("reminders", null, values);
			resolver.notifyChange(uri, null);
			return ContentUris.withAppendedId(uri, id);
		}

		long id = db.insert("reminders", null, values);
		resolver.notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int n_row = -1;
		Context context = getContext();
		if (context == null) {
			return 0;
		}

		ContentResolver resolver = context.getContentResolver();
		if (resolver == null) {
			return 0;
		}

		switch (URI_MATCHER.match(uri)) {
			case 1:
				// The list forms add the type filter, so a null selection removes only that type.
				n_row = db.delete("reminders", DatabaseUtils.concatenateWhere("type = 'note'", selection), selectionArgs);
				break;
			case 2:
				// For example, alert/7 with selection title = ? becomes _id = 7 AND title = ?,
				// with selectionArgs binding only the caller's part.
				String selection1 = "_id = " + uri.getLastPathSegment();
				if (!TextUtils.isEmpty(selection)) {
					selection1 += " AND " + selection;
				}
				n_row = db.delete("reminders", selection1, selectionArgs);
				break;
			case 3:
				n_row = db.delete("reminders", DatabaseUtils.concatenateWhere("type = 'alert'", selection), selectionArgs);
				break;
			case 4:
				String selection2 = "_id = " + uri.getLastPathSegment();
				if (!TextUtils.isEmpty(selection)) {
					selection2 += " AND " + selection;
				}
				n_row = db.delete("reminders", selection2, selectionArgs);
				break;
			// The all and all/# forms are not writable here and throw.
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		// Notifies even when no row matched, unlike update.
		resolver.notifyChange(uri, null);
		return n_row;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
					  String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int n_row = -1;

		switch (URI_MATCHER.match(uri)) {
			case 1:
				n_row = db.update("reminders", values, DatabaseUtils.concatenateWhere("type = 'note'", selection), selectionArgs);
				break;
			case 2:
				String selection1 = "_id = " + uri.getLastPathSegment();
				if (!TextUtils.isEmpty(selection)) {
					selection1 += " AND " + selection;
				}
				n_row = db.update("reminders", values, selection1, selectionArgs);
				break;
			case 3:
				n_row = db.update("reminders", values, DatabaseUtils.concatenateWhere("type = 'alert'", selection), selectionArgs);
				break;
			case 4:
				String selection2 = "_id = " + uri.getLastPathSegment();
				if (!TextUtils.isEmpty(selection)) {
					selection2 += " AND " + selection;
				}
				n_row = db.update("reminders", values, selection2, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		// Observers are notified only when at least one row changed.
		if (n_row > 0) {
			Context context = getContext();
			if (context == null) {
				return 0;
			}

			ContentResolver resolver = context.getContentResolver();
			if (resolver == null) {
				return 0;
			}

			resolver.notifyChange(uri, null);
		}
		return n_row;
	}
}
