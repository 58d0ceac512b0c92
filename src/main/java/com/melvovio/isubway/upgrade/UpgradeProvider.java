/*
 * Keeps a SQLite table, "status" in upgrade.db, behind the ContentProvider calls. Each of query,
 * getType, insert, update and delete first passes the URI through checkUri, then works on the
 * helper's database. The three write calls notify observers of the URI, and query registers its
 * cursor for those notifications. onCreate sets the helper, so it must run before any of them.
 */
package com.melvovio.isubway.upgrade;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Shares the subscription state of the apps of the family: table "status" under
 * content://&lt;package&gt;.database/status, one row per app package (package_name, app_name,
 * sps_city, status 1 subscribed / 2 lapsed / 0 neither, name, had_trial, type, endtime,
 * starttime). An insert for a package replaces that package's row.
 */
public final class UpgradeProvider extends ContentProvider {
    private static final int STATUS = 1;
    private static final String TABLE = "status";

    /** Matches the status table under any authority. */
    public static final UriMatcher MATCH_EVERYTHING = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The "*" authority lets the path "status" match under any authority. Paths with more
        // segments, such as status/7, fail checkUri.
        MATCH_EVERYTHING.addURI("*", TABLE, STATUS);
    }

    // Variables
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new StatusDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkUri(uri);
        // Projection, selection and sort order come straight from the caller; no grouping is
        // applied.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the URI, so the notifyChange calls in the write methods tell its
        // observers to requery.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        checkUri(uri);
        // For an authority a.b this gives "vnd.android.cursor.dir/vnd.a.b.status".
        return "vnd.android.cursor.dir/vnd." + uri.getAuthority() + "." + TABLE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkUri(uri);
        // CONFLICT_REPLACE works with the UNIQUE package_name column: a second insert for a
        // package deletes the old row and adds a new one. AUTOINCREMENT then gives the returned id
        // as a new _id, not the old one.
        long id = helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned URI ends in the row id, for example .../status/7.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static void checkUri(Uri uri) {
        if (MATCH_EVERYTHING.match(uri) != STATUS) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /** The provider's database: the status table, one row per package. */
    private static final class StatusDatabase extends SQLiteOpenHelper {
        StatusDatabase(Context context) {
            // Schema version 1. onUpgrade does nothing, so raising the version would leave the
            // existing table as it is.
            super(context, "upgrade.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // package_name is the UNIQUE column that insert's replace policy keys on.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT UNIQUE, "
                    + "app_name TEXT, sps_city TEXT, status INTEGER, name TEXT, had_trial INTEGER, type TEXT, "
                    + "endtime INTEGER, starttime INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
