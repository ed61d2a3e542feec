/*
 * Shares one SQLiteOpenHelper per application context for search.db. getDataBase creates the
 * helper lazily under the class lock and returns its writable database; closeCursor closes the
 * cursors that the DAO reads from it.
 */
package cn.prirator.yohogirl.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of dao.SearchDAO: opens search.db, which holds the search history table "search", and
 * closes the cursors the DAO reads. Column 0 is the row id and column 1 the searched text, as
 * SearchDAO.queryInfo reads them by index.
 */
public class SearchDBTools {

	private final static int DATABASE_VERSION = 1;

	private final static String DATABASE_NAME = "search.db";

	/**
	 * One helper for the application that opened it, so every DAO shares its connection.
	 */
	private static SearchDBHelper helper;

	/**
	 * The application context the helper was made with; compared by identity, so a different
	 * application context gets a new helper.
	 */
	private static Context helperContext;

	public SQLiteDatabase getDataBase(Context context) {
		synchronized (SearchDBTools.class) {
			// Keying on the application context means the static helper never holds on to an
			// activity.
			if (helper == null || helperContext != context.getApplicationContext()) {
				helperContext = context.getApplicationContext();
				helper = new SearchDBHelper(helperContext);
			}
			// Runs inside the lock, so two threads never open the database through the helper at
			// the same time.
			return helper.getWritableDatabase();
		}
	}

	public void closeCursor(Cursor cursor) {
		// Null and already closed cursors are ignored, so callers can call this unconditionally in
		// a finally block.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	private static class SearchDBHelper extends SQLiteOpenHelper {

		public SearchDBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// type is "2" for a search that opened its only hit, "1" for any other search.
			db.execSQL("create table search (id integer primary key autoincrement, content text, type text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
