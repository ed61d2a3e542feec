/*
 * Builds and migrates the local SQLite database that holds magazine records and their per-section
 * download rows. The framework calls onCreate on a fresh install to create both tables. It calls
 * onUpgrade when the stored schema version is below the current one; from version 1 that copies
 * magazine rows out of the older table into the new one and then drops the old table. getDatabase
 * opens a connection and keeps it in a field so that close can shut that same connection. All
 * table and column names come from ImagazineTable.
 */
package cn.prirator.yohogirl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.prirator.yohogirl.db.IMagazineDataBase.ImagazineTable;

/**
 * Subclass of SQLiteOpenHelper; the constructors do not open the file, which happens on the first
 * getWritableDatabase or getReadableDatabase call.
 */
public class DBService extends SQLiteOpenHelper{
	
	/**
	 * Raising this number makes the framework call onUpgrade with the stored version as
	 * oldVersion; for example, a file at version 1 opened with 2 takes the copy-and-drop path.
	 */
	private final static int DATABASE_VERSION = 2;
	
	private final static String DATABASE_NAME = "magazine.db";
	
	/**
	 * Last connection handed out by getDatabase; close acts only on this one.
	 */
	private SQLiteDatabase db = null;
	
	public DBService(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		
		super(context, name, factory, version);
	}
	
	public DBService(Context context){
		// The shorter constructors chain down to the four-argument one, passing null as the cursor
		// factory so the default cursor is used.
		this(context, DATABASE_NAME, DATABASE_VERSION);
	}
	
	public DBService(Context context,String dbname,int dbversion){
		this(context, dbname, null, dbversion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Magazine table keyed by the text magazine id, so inserting a second row with the same id
		// fails the primary key. Title and magazine type are NOT NULL; the integer state flags
		// default to 0 and totalBytes to -1.
		String create_magazine_table_one = "CREATE TABLE " + ImagazineTable.MAGAZINE_TABLE_NEW_ONE +"("
				//主键
				+ ImagazineTable.MAGAZINE_ID + " TEXT PRIMARY KEY , " 
				+ ImagazineTable.TITLE + " TEXT NOT NULL , "
				+ ImagazineTable.DESCRIPTION + " TEXT ,"
				+ ImagazineTable.RELEASEDATE + " TEXT , "
				+ ImagazineTable.MAGAZINETYPE + " TEXT NOT NULL,"
				+ ImagazineTable.DEVICETYPE + " TEXT ," 
				+ ImagazineTable.JOURNAL+ " TEXT ," 
				+ ImagazineTable.SIZE+ " TEXT ," 
				+ ImagazineTable.IDFSIZE+ " TEXT , " 
				+ ImagazineTable.COVER + " TEXT ," 
				+ ImagazineTable.BESTVERSION + " TEXT ," 
				//ISH5判断是否是H5杂志
				+ ImagazineTable.ISH5 + " INTEGER DEFAULT 0  ,"
				//杂志状态
				+ ImagazineTable.MAGAZINESTATE + " INTEGER DEFAULT 0 ," 
				+ ImagazineTable.TOTALBYTES + " INTEGER DEFAULT -1 ," 
				//杂志下载状态
				+ ImagazineTable.DOWNLOADSTATUS + " INTEGER DEFAULT 0 ," 
				//杂志是否解压
				+ ImagazineTable.ISUNCOMPRESS + " INTEGER DEFAULT 0 ," 
				+ ImagazineTable.ISDELETED + " INTEGER DEFAULT 0 ," 
				+ ImagazineTable.IDFBYTES + " INTEGER DEFAULT 0 ," 
				+ ImagazineTable.BYTES + " INTEGER DEFAULT 0 ," 
				//是否需要更新
				+ ImagazineTable.ISNEEDUPDATE + " INTEGER DEFAULT 0 "+");";
		
		// Section rows get their own autoincrement _id and refer to a magazine only through the
		// magazine_id text column, with no foreign key, so removing a magazine row does not remove
		// its sections. sectionRealBytes defaults to -1.
		String create_section_table = "create table " + ImagazineTable.SECTION_TATBLE + "("
				+ "_id integer primary key autoincrement ,"
				+ ImagazineTable.MAGAZINE_ID + " text ," 
				+ ImagazineTable.DEVICETYPE + " text ," 
                + ImagazineTable.SECTIONID + " integer default 0," 
                + ImagazineTable.SECTIONTITLE + " text ," 
                + ImagazineTable.SECTIONTHUMB + " text ," 
                + ImagazineTable.SECTIONURL + " text ," 
                + ImagazineTable.SECTIONADDRESS + " text ," 
                + ImagazineTable.SECTIONBYTES + " integer default 0," 
                + ImagazineTable.SECTIONSIZE + " integer default 0," 
                + ImagazineTable.SECTIONDOWNSTATE + " integer default 0," 
                + ImagazineTable.DOWNLOADBYTE + " integer default 0 ," 
                + ImagazineTable.SECTIONREALBYTES + " integer default -1"+");";
		
		db.execSQL(create_magazine_table_one);
		db.execSQL(create_section_table);

	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Same two schemas as onCreate, built here so the new tables exist before any data is
		// copied into them.
		String create_magazine_table_one = "CREATE TABLE " + ImagazineTable.MAGAZINE_TABLE_NEW_ONE +"("
				//主键
				+ ImagazineTable.MAGAZINE_ID + " TEXT PRIMARY KEY , " 
				+ ImagazineTable.TITLE + " TEXT NOT NULL , "
				+ ImagazineTable.DESCRIPTION + " TEXT ,"
				+ ImagazineTable.RELEASEDATE + " TEXT , "
				+ ImagazineTable.MAGAZINETYPE + " TEXT NOT NULL,"
				+ ImagazineTable.DEVICETYPE + " TEXT ," 
				+ ImagazineTable.JOURNAL+ " TEXT ," 
				+ ImagazineTable.SIZE+ " TEXT ," 
				+ ImagazineTable.IDFSIZE+ " TEXT , " 
				+ ImagazineTable.COVER + " TEXT ," 
				+ ImagazineTable.BESTVERSION + " TEXT ," 
				//ISH5判断是否是H5杂志
				+ ImagazineTable.ISH5 + " INTEGER DEFAULT 0  ,"
				//杂志状态
				+ ImagazineTable.MAGAZINESTATE + " INTEGER DEFAULT 0 ," 
				+ ImagazineTable.TOTALBYTES + " INTEGER DEFAULT -1 ," 
				//杂志下载状态
				+ ImagazineTable.DOWNLOADSTATUS + " INTEGER DEFAULT 0 ," 
				//杂志是否解压
				+ ImagazineTable.ISUNCOMPRESS + " INTEGER DEFAULT 0 ," 
				+ ImagazineTable.ISDELETED + " INTEGER DEFAULT 0 ," 
				+ ImagazineTable.IDFBYTES + " INTEGER DEFAULT 0 ," 
				+ ImagazineTable.BYTES + " INTEGER DEFAULT 0 ," 
				//是否需要更新
				+ ImagazineTable.ISNEEDUPDATE + " INTEGER DEFAULT 0 "+");";
		
		String create_section_table = "create table " + ImagazineTable.SECTION_TATBLE + "("
				+ "_id integer primary key autoincrement ,"
				+ ImagazineTable.MAGAZINE_ID + " text ," 
				+ ImagazineTable.DEVICETYPE + " text ," 
                + ImagazineTable.SECTIONID + " integer default 0," 
                + ImagazineTable.SECTIONTITLE + " text ," 
                + ImagazineTable.SECTIONTHUMB + " text ," 
                + ImagazineTable.SECTIONURL + " text ," 
                + ImagazineTable.SECTIONADDRESS + " text ," 
                + ImagazineTable.SECTIONBYTES + " integer default 0," 
                + ImagazineTable.SECTIONSIZE + " integer default 0," 
                + ImagazineTable.SECTIONDOWNSTATE + " integer default 0," 
                + ImagazineTable.DOWNLOADBYTE + " integer default 0 ," 
                + ImagazineTable.SECTIONREALBYTES + " integer default -1"+");";
		
		// Both stay null unless oldVersion is 1, and they are executed only under that same
		// condition.
		String update_magazine_table_one = null;
		String drop_table = null;
		
		if (oldVersion == 1) {
			// Copies the eighteen shared columns by name from the old table; isH5 and isNeedUpdate
			// are not listed, so every copied row gets their default 0.
			update_magazine_table_one = "INSERT INTO " + ImagazineTable.MAGAZINE_TABLE_NEW_ONE + " (" 
					+ ImagazineTable.MAGAZINE_ID +", "
					+ ImagazineTable.TITLE + ", "
					+ ImagazineTable.DESCRIPTION + ","
					+ ImagazineTable.RELEASEDATE + ","
					+ ImagazineTable.MAGAZINETYPE + ","
					+ ImagazineTable.DEVICETYPE + "," 
					+ ImagazineTable.JOURNAL+ "," 
					+ ImagazineTable.SIZE+ "," 
					+ ImagazineTable.IDFSIZE+ "," 
					+ ImagazineTable.COVER + "," 
					+ ImagazineTable.BESTVERSION + "," 
					+ ImagazineTable.MAGAZINESTATE + "," 
					+ ImagazineTable.TOTALBYTES + "," 
					+ ImagazineTable.DOWNLOADSTATUS + "," 
					+ ImagazineTable.ISUNCOMPRESS + "," 
					+ ImagazineTable.ISDELETED + "," 
					+ ImagazineTable.IDFBYTES + "," 
					+ ImagazineTable.BYTES 
			+") SELECT " +ImagazineTable.MAGAZINE_ID +", "
					+ ImagazineTable.TITLE + ", "
					+ ImagazineTable.DESCRIPTION + ","
					+ ImagazineTable.RELEASEDATE + ","
					+ ImagazineTable.MAGAZINETYPE + ","
					+ ImagazineTable.DEVICETYPE + "," 
					+ ImagazineTable.JOURNAL+ "," 
					+ ImagazineTable.SIZE+ "," 
					+ ImagazineTable.IDFSIZE+ "," 
					+ ImagazineTable.COVER + "," 
					+ ImagazineTable.BESTVERSION + "," 
					+ ImagazineTable.MAGAZINESTATE + "," 
					+ ImagazineTable.TOTALBYTES + "," 
					+ ImagazineTable.DOWNLOADSTATUS + "," 
					+ ImagazineTable.ISUNCOMPRESS + "," 
					+ ImagazineTable.ISDELETED + "," 
					+ ImagazineTable.IDFBYTES + "," 
					+ ImagazineTable.BYTES
					+" FROM " + ImagazineTable.MAGAZINE_TABLE ;
			
			drop_table = "drop table if exists " + " " + ImagazineTable.MAGAZINE_TABLE;
		}
		// Creation must come first because the INSERT targets the new table, and the drop must
		// follow the copy because the copy reads from the old table.
		db.execSQL(create_magazine_table_one);
		db.execSQL(create_section_table);
		
		if(oldVersion == 1){
			db.execSQL(update_magazine_table_one);
			db.execSQL(drop_table);
		}
	}
	
	/**
	 * Prefers a writable connection; if opening it throws, falls back to a readable one, so
	 * callers may receive a database on which writes fail. Either result replaces the stored
	 * field.
	 */
	public SQLiteDatabase getDatabase() {
		try {
			db = getWritableDatabase();
			if (db == null) {
				db = getReadableDatabase();
			}
		} catch (Exception e) {
			db = getReadableDatabase();
		}
		return db;
	}

	/**
	 * Closes only the connection stored by getDatabase, and only while it is open, so calling it
	 * twice or before getDatabase does nothing.
	 */
	@Override
	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
	
}
