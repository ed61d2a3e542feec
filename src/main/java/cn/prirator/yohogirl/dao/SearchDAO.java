/*
 * Keeps a search history in the search table through the database that SearchDBTools returns. The
 * context and database are static, so every SearchDAO shares them. setContext must run before any
 * other method, because each method re-fetches the database with that context. addSearch removes
 * identical content-and-type entries before inserting, so a repeated search is kept once, as a new
 * row. queryInfo returns up to ten of the last rows, newest first.
 */
package cn.prirator.yohogirl.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.prirator.yohogirl.db.SearchDBTools;
import cn.prirator.yohogirl.model.SearchDBInfo;

import java.util.ArrayList;

public class SearchDAO extends SearchDBTools{
	
	static Context context;
	static  SQLiteDatabase db;
	/**
	 * Reassigned on each queryInfo call, and the list returned is this field.
	 */
	ArrayList<SearchDBInfo> mSearchDBInfoList;
	
	public void setContext(Context context){
		SearchDAO.context = context;
		db = getDataBase(context);
	}
	
	public boolean addSearch( SearchDBInfo info ) {
		deleteSameContent(info.getContent(),info.getType());
		db = getDataBase(context);
		try {
			ContentValues value = new ContentValues();
			value.put("content", info.getContent());
			value.put("type", info.getType());
			
			if(-1 < db.insert("search", null, value))
				return true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public ArrayList<SearchDBInfo> queryInfo(){
		mSearchDBInfoList = new ArrayList<SearchDBInfo>();
		ArrayList<SearchDBInfo> saveDBInfoList = new ArrayList<SearchDBInfo>();
		db = getDataBase(context);
		String sql = "select * from search";
		Cursor cr = null;
		try {
			cr = db.rawQuery(sql, null);
			while (cr.moveToNext()) {
				SearchDBInfo info = new SearchDBInfo();
				// Reads id and content by column positions 0 and 1; the type is not read.
				info.setId(cr.getInt(0));
				info.setContent(cr.getString(1));
				saveDBInfoList.add(info);
			}
			
			// 倒序取最近的最多10条记录
			if (saveDBInfoList!=null&&saveDBInfoList.size()>0) {
				if (saveDBInfoList.size()>=10) {
					for (int i = saveDBInfoList.size()-1; i >= saveDBInfoList.size()-10; i--) {
						mSearchDBInfoList.add(saveDBInfoList.get(i));
					}
				}else{
					for (int i = saveDBInfoList.size()-1; i >= 0; i--) {
						mSearchDBInfoList.add(saveDBInfoList.get(i));
					}
				}
			}
			
			return mSearchDBInfoList;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(cr);
		}
		
		return mSearchDBInfoList;
	}
	
	public boolean deleteAll() {
		db = getDataBase(context);
		try {
			String sql = "delete from search";
			db.execSQL(sql);
			// Returns true unless execSQL throws, even when the table was already empty.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean deleteOne(int id) {
		db = getDataBase(context);
		try {
			int ret = db.delete("search", "id=?", new String[]{String.valueOf(id)});
			if (ret > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean deleteSameContent(String content,String type) {
		db = getDataBase(context);
		try {
			int ret = db.delete("search", "content=? and type=?", new String[]{content,type});
			if (ret > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
