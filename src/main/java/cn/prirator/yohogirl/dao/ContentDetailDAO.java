/*
 * Stores a per-id "islove" value in the t_content table of the yoho_boy database, using a
 * DatabaseHelper built for each instance. Two separate schemes share the table. changeLove(cid,
 * level) toggles a numeric level through loveLevel and updateLove. changeLove(cid) toggles by
 * inserting a row with islove "1" or deleting it, using isLove. The read methods close
 * databaseHelper when they finish, so each writer reads first and only then opens its writable
 * handle.
 */
package cn.prirator.yohogirl.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.prirator.yohogirl.db.DatabaseHelper;

public class ContentDetailDAO {

	private DatabaseHelper databaseHelper;

	public ContentDetailDAO(Context context) {
		databaseHelper = new DatabaseHelper(context, "yoho_boy");
	}

	/**
	 * 修改Islove操作
	 * @param cid
	 * @param loveLevel = 0 不喜欢
	 * loveLevel = 1 喜欢
	 * @return
	 */
	public int changeLove(String cid,int loveLevel){
		// Toggle rule: a request equal to the stored level clears it to 0; otherwise the request
		// is stored. For example, stored 1 with request 1 writes and returns 0, while stored -1
		// (no row) with request 1 writes and returns 1.
		int scuessLevel;
		//查询数据库中的love
		if(loveLevel(cid)!=loveLevel){
			updateLove(cid, loveLevel);
			scuessLevel = loveLevel;
		}else{//与数据库中相同则重置为0
			updateLove(cid, 0);
			scuessLevel = 0;
		}
		return scuessLevel;
	}

	/**
	 * 修改islove 为可以设置喜欢和不喜欢
	 * @param cid
	 * @param loveLevel
	 */
	public void updateLove(String cid,int loveLevel){
		// This is read before getWritableDatabase because loveLevel closes databaseHelper on exit.
		// A result below 0 turns the write into an insert instead of an update.
		int mLovelevel = loveLevel(cid);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues contentValues = null;
		contentValues = new ContentValues();
		contentValues.put("cid", cid);
		contentValues.put("islove", String.valueOf(loveLevel));
		db.beginTransaction();
		if(mLovelevel < 0){
			db.insert("t_content", null, contentValues);
		}else{
			db.update("t_content", contentValues, "cid=?", new String[]{cid});
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		contentValues.clear();
		db.close();
	}

	/**
	 * 查询记录的islove值，没有记录时返回-1
	 */
	public int loveLevel(String cid){
		int isLove = 0;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select *  from t_content where cid=?", new String[]{cid});
		if(cursor!=null){
			if(cursor.moveToFirst()){
				int columIndex = cursor.getColumnIndex("islove");
				// -1 is also returned when the islove column's index is not above 0, not only when
				// no row matches.
				if(columIndex>0){
					isLove = Integer.parseInt(cursor.getString((columIndex)));
				}else{
					isLove = -1;
				}
			}else{
				isLove = -1;
			}
			cursor.close();
		}
		databaseHelper.close();
		return isLove;
	}

	/**
	 * 喜欢输入id来判断
	 * @param cid
	 * @return
	 */
	public boolean changeLove(String cid){
		boolean isLove = isLove(cid);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		boolean isScuess;
		// When isLove reports false, a row with islove "1" is inserted and true is returned.
		// Otherwise every row for this cid is deleted and false is returned.
		if(!isLove){
			ContentValues contentValues = null;
			contentValues = new ContentValues();
			contentValues.put("cid", cid);
			contentValues.put("islove", "1");
			db.beginTransaction();
			db.insert("t_content", null, contentValues);
			db.setTransactionSuccessful();
			db.endTransaction();
			contentValues.clear();
			isScuess = true;
		}else{//查询到记录就执行删除操作
			db.delete("t_content", "cid=?", new String[]{cid});
			isScuess = false;
		}
		db.close();
		return isScuess;
	}




	public boolean isLove(String cid){
		boolean isLove = false;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select *  from t_content where cid=?", new String[]{cid});
		if(cursor!=null){
			if(cursor.moveToFirst()){
				int columIndex = cursor.getColumnIndex("islove");
				if(columIndex>0){
					isLove = true;
				}else{
					isLove = false;
				}
			}
			cursor.close();
		}
		databaseHelper.close();
		return isLove;
	}
}
