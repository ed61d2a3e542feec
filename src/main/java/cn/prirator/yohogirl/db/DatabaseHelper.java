/*
 * Creates the t_content table the first time the database is opened, and on any version change
 * drops and recreates it, so every stored row is lost. cid is the primary key, so each article has
 * at most one row.
 */
package cn.prirator.yohogirl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.prirator.yohogirl.IYohoBoyConst.IdbName;

/**
 * Opens the app's own database (IdbName.DATABASE_NAME) that holds the t_content table of
 * ContentDetailDAO: one row per article the user marked, with its cid and islove level.
 * islove is the second column, because the DAO treats a column index above 0 as present.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes onUpgrade run on existing installs, which discards every stored mark.
	 */
	private final static int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + IdbName.T_CONTENT_TABLE_NAME + "("
				+ IdbName.T_CONTENT_COLUM_CID + " TEXT PRIMARY KEY , "
				+ IdbName.T_CONTENT_COLUM_ISLOVE + " TEXT " + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + IdbName.T_CONTENT_TABLE_NAME);
		onCreate(db);
	}
}
