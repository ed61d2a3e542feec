/*
 * Stores magazines and their sections in SQLite through one database handle given to the
 * constructor. Magazine rows live in t_magazine_new_one and section rows in t_section, keyed by
 * magazine_id and section_Id. Writes use parameterized execSQL and return true only when no
 * exception was caught. Reads walk a Cursor into Magazine or MagazineSession objects through two
 * private mapping helpers and close the cursor in finally. Most list queries then run a second
 * query per magazine row to attach its sections. Section sync (addMagazineSection) and the upsert
 * helpers are built on the single-row finders and writers.
 */
package cn.prirator.yohogirl.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.model.MagazineSession;
import cn.yohoutils.Logger;

import java.util.ArrayList;
import java.util.List;

public class MagazineDAOImpl implements IMagazineDAO {
	private final String TAG = "MagazineDAOImpl";

	/**
	 * Shared by every method; this class never opens, closes or wraps calls in a transaction, so
	 * each execSQL commits on its own.
	 */
	private SQLiteDatabase db;

	public MagazineDAOImpl(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Writes download state and downloaded byte count for one section row. If no row matches,
	 * nothing changes, and any exception is swallowed, so the caller gets no signal either way.
	 */
	@Override
	public void updateMagazineSectionDownStates(String mag_id, String sectionId, String downStates,long downLoadByte) {
		String sql = "";
		try{
			sql="update t_section set  sectionDownState =? ,downLoadByte =?  where magazine_id =? and section_Id =?";
			db.execSQL(
					sql,
					new Object[] {
							downStates,downLoadByte,mag_id,sectionId
					});
		}catch (Exception e) {
		}finally {
			
		}
		
	
	}

	/**
	 * Reconciles one magazine's stored sections with the given list in three passes. First it
	 * deletes stored rows whose id is absent from the list, then it inserts or updates each listed
	 * section, then it rewrites all rows in list order. Returns true only if every pass finishes
	 * without an exception.
	 */
	@Override
	public boolean addMagazineSection(String mag_id,List<MagazineSession> lsMagazineSession) {
		String sql = "";
		String sql_magsectionid = "";
		String updateSql="", insertSql="";
		boolean res = false;
		Cursor cur = null;
		List<MagazineSession> lsMagSec;
		String deleteDBsql = "delete from t_section where magazine_id= ? and section_Id = ?";
		String deleteNotInServer="delete from t_section where magazine_id= ?";
		try {
			// 删除DB中在服务器角置中不存在的数据
			lsMagSec = findMagazineSectionsByMagId(mag_id);
			// Matching is by section id only. For example, stored ids 1,2,3 against list ids 2,3,4
			// delete the row for 1 and keep 2 and 3.
			for (MagazineSession mag : lsMagSec) {
				boolean isDelete = true;
				for (MagazineSession magzine : lsMagazineSession) {
					if (magzine.getSectionId() != mag.getSectionId()) {
						continue;
					} else {
						isDelete = false;
						break;
					}
				}
				if (isDelete) {
					db.execSQL(deleteDBsql, new Object[] {mag_id,mag.getSectionId() });
				}
			}
			// For each listed section, a count query on (magazine_id, section_Id) decides between
			// insert and update.
			for (int i = 0 ; i < lsMagazineSession.size(); i++) {
				MagazineSession magazineSection = lsMagazineSession.get(i);
				sql_magsectionid = "select count(*) from t_section where magazine_id = ? and section_Id = ?";
				updateSql = "update t_section set deviceType = ? ,sectionTitle =? ,sectionThumb =? ,sectionUrl =? ,sectionAddress =? ,sectionBytes =? ,sectionSize =? ,sectionRealBytes =?  where magazine_id =? and section_Id =?";
				insertSql ="insert into t_section ( magazine_id , deviceType , section_Id , sectionTitle , sectionThumb , sectionUrl , sectionAddress , sectionBytes , sectionSize , sectionRealBytes , sectionDownState , downLoadByte  ) values ( ?,?,?,?,?,?,?,?,?,?,?,?)";
				cur = db.rawQuery(sql_magsectionid, new String[] {
						mag_id, magazineSection.getSectionId() + "" });
				// count(*) always yields exactly one row, so moveToFirst followed by getInt(0)
				// reads the count even when it is zero.
				cur.moveToFirst();
				int count = cur.getInt(0);
				if(count==0){
					// A new section row takes its download state and byte count from the incoming
					// object.
					sql = insertSql; 
					db.execSQL(
							sql,
							new Object[] {
									mag_id,
									Magazine.DeviceType.intOf(magazineSection.getDeviceType())
											+ "", magazineSection.getSectionId(),
									magazineSection.getSectionTitle(),
									magazineSection.getSectionThumb(),
									magazineSection.getSectionUrl(),
									magazineSection.getSectionAddress(),
									magazineSection.getSectionBytes(),
									magazineSection.getSectionSize(),
									magazineSection.getFoldSize(),
									magazineSection.getDownLoadState(),
									magazineSection.getDownLoadBytes()
							});
				}else{
					// The update leaves sectionDownState and downLoadByte out, so progress
					// recorded by updateMagazineSectionDownStates survives a refresh from the
					// list.
					sql = updateSql;
					db.execSQL(
							sql,
							new Object[] {
									Magazine.DeviceType
											.intOf(magazineSection.getDeviceType()) + "",
									magazineSection.getSectionTitle(),
									magazineSection.getSectionThumb(),
									magazineSection.getSectionUrl(),
									magazineSection.getSectionAddress(),
									magazineSection.getSectionBytes(),
									magazineSection.getSectionSize(),
									magazineSection.getFoldSize(),
									mag_id,magazineSection.getSectionId()
							});
				}
			}
			// 按服务器给出的顺序重新写入章节
			lsMagSec = findMagazineSectionsByMagId(mag_id);
			// Rows re-read from the table are placed at the index of the matching id in the given
			// list. For example, list order 4,2,3 with stored rows read as 2,3,4 gives 4,2,3.
			List<MagazineSession> lsMagSecTemp = new ArrayList<MagazineSession>();
			for (int i = 0; i < lsMagazineSession.size(); i++) {
				for (MagazineSession mgc : lsMagSec) {
					if(lsMagazineSession.get(i).getSectionId()==mgc.getSectionId()){
						lsMagSecTemp.add(i, mgc);
					}
				}
			}
			// Every row of the magazine is deleted and then re-inserted from the temp list, so
			// insertion order follows the given list. The stored download state and bytes are
			// carried through because the temp list holds rows read back from the table.
			db.execSQL(deleteNotInServer,
					new Object[] {mag_id});
			// insertSql is only assigned inside the earlier loop. With an empty input list the
			// temp list is empty as well, so the empty string is never executed.
			for (int i = 0; i < lsMagSecTemp.size(); i++) {
				MagazineSession magazineSection = lsMagSecTemp.get(i);
				db.execSQL(
						insertSql,
						new Object[] {
								mag_id,
								Magazine.DeviceType.intOf(magazineSection.getDeviceType())
										+ "", magazineSection.getSectionId(),
								magazineSection.getSectionTitle(),
								magazineSection.getSectionThumb(),
								magazineSection.getSectionUrl(),
								magazineSection.getSectionAddress(),
								magazineSection.getSectionBytes(),
								magazineSection.getSectionSize(),
								magazineSection.getFoldSize(),
								magazineSection.getDownLoadState(),
								magazineSection.getDownLoadBytes()
						});
			}
			
			res = true;
		} catch (Exception e) {
	
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return res;
	}

	/**
	 * Returns every section row of one magazine, in no ORDER BY order. The list is empty, never
	 * null, when there are no rows or a read fails.
	 */
	@Override
	public List<MagazineSession> findMagazineSectionsByMagId(String magid) {
		String sql = "select * from t_section where magazine_id = ? ";
		Cursor cur = null;
		List<MagazineSession> lsSection = new ArrayList<MagazineSession>();
		try {
				cur = db.rawQuery(sql, new String[] {magid });
				if (cur != null) {
					while (cur.moveToNext()) {
						lsSection.add(getMagzineSectionFromCur(cur));
					}
				}
			
			
		}catch(Exception e){
			
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return lsSection;
	}
	/**
	 * Inserts a new magazine row and stores both enum fields as their int code in string form.
	 * Download, decompression and flag columns are not written here, so they keep whatever the
	 * table supplies by default.
	 */
	@Override
	public boolean addMagazine(Magazine magazine) {
		String sql = "INSERT into t_magazine_new_one ( magazine_id , title , description , releaseDate , magazineType , deviceType , journal , size , idfsize , cover , bestVersion , magazineState , idfbytes  , bytes,isH5  ) values ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,? )";
		boolean res = false;
		try {
			db.execSQL(
					sql,
					new Object[] {
							magazine.getId(),
							magazine.getTitle(),
							magazine.getDescription(),
							magazine.getReleaseDate(),
							Magazine.MagazineType.intOf(magazine
									.getMagazineType()) + "",
							Magazine.DeviceType.intOf(magazine
									.getDeviceType()) + "",
							magazine.getJournal(), magazine.getSize(),magazine.getIdfSize(),
							magazine.getCover(), magazine.getBestVersion(),
							magazine.getMagazineState(),
							magazine.getmIdfBytes(),
							magazine.getmBytes(),
							magazine.getIsH5()
					});
			res = true;
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Removes only the magazine row; this method does not touch the magazine's rows in t_section.
	 */
	@Override
	public boolean deleteMagazine(String magazineId) {
		String sql = "DELETE FROM t_magazine_new_one WHERE magazine_id = ? ";
		boolean res = false;
		try {
			db.execSQL(sql, new String[] { magazineId });
			res = true;
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Returns null when no row matches or mapping fails, with the failure logged. If several rows
	 * match, the loop keeps the last one.
	 */
	@Override
	public Magazine findMagazineById(String magazineId) {
		Magazine magazine = null;
		String sql = "SELECT * FROM  t_magazine_new_one WHERE magazine_id = ? ";
		
		Cursor cur = null;
		try {
			cur = db.rawQuery(sql, new String[] { magazineId });
			if (cur != null) {
				while (cur.moveToNext()) {
					magazine = getMagazineFromCursor(cur);
				}
			}
		}catch (IllegalStateException e) {
			Logger.v("11",e.getMessage());
		}catch (Exception e) {
			Logger.v("11",e.getMessage());
		}finally {
			if (cur != null) {
				cur.close();
			}
		}

		return magazine;
	}

	/**
	 * Before overwriting, compares the stored release date with the incoming one and sets
	 * isNeedUpdate to 1 when the incoming date is newer. For example, stored 100 against incoming
	 * "200" sets the flag. A release date that cannot be parsed skips this step silently.
	 */
	@Override
	public boolean updateMagazine(Magazine magazine) {
		try{
			if(findMagazineRelaseDate(magazine)<Long.parseLong(magazine.getReleaseDate())){
				updateMagazineNeedUpdate(magazine, 1);
			} 
		}catch (Exception e) {
		}
		// This must run after the date comparison because it overwrites releaseDate; in the other
		// order both dates would always be equal. Download, decompression and isNeedUpdate columns
		// are left unchanged.
		String sql = "UPDATE t_magazine_new_one SET title = ? ,description = ? , releaseDate = ? , magazineType = ? , deviceType = ? , journal = ? , size = ? , idfsize = ? , cover = ? , bestVersion = ? , magazineState = ? ,idfbytes = ? , bytes = ? ,isH5 = ?  WHERE magazine_id = ? ";
		boolean res = false;
		try {
			db.execSQL(
					sql,
					new Object[] {
							magazine.getTitle(),
							magazine.getDescription(),
							magazine.getReleaseDate(),
							Magazine.MagazineType.intOf(magazine
									.getMagazineType()) + "",
							Magazine.DeviceType.intOf(magazine
									.getDeviceType()) + "",
							magazine.getJournal(), magazine.getSize(),magazine.getIdfSize(),
							magazine.getCover(), magazine.getBestVersion(),
							magazine.getMagazineState(),
							magazine.getmIdfBytes(),
							magazine.getmBytes(),
							magazine.getIsH5(),
							magazine.getId()
					});
			res = true;
		} catch (Exception e) {
		}
		return res;
	}
	
	/**修改是否需要更新的状态
	 * @param magazine
	 * @param isNeedUpdate
	 */
	@Override
	public void updateMagazineNeedUpdate(Magazine magazine,int isNeedUpdate) {
		String sql = "UPDATE t_magazine_new_one SET isNeedUpdate = ?  WHERE magazine_id = ? ";
		try{
			db.execSQL(sql, new Object[] { isNeedUpdate, magazine.getId() });
		}catch (Exception e) {
		}
		
	}

	/**查找当前更新杂志的发行时间
	 * @param magazine
	 * @return
	 */
	public long findMagazineRelaseDate(Magazine magazine) {
		long date = 0;
		Cursor cur = null;
		String sql = "select releaseDate from t_magazine_new_one where magazine_id = ?";
		try {
			cur = db.rawQuery(sql, new String[]{magazine.getId()});
			cur.moveToFirst();
			date = cur.getLong(cur.getColumnIndex("releaseDate"));

		}catch (Exception e) {
			return date;
		}finally{
			cur.close();
		}
		return date;
	}

	/**
	 * Fetches one page of a type: magazines released strictly before releaseDate, newest first, at
	 * most size rows. Passing the last release date of the previous page gives the next page.
	 * Returns null if the query fails before the list is created; if mapping fails partway, the
	 * rows read so far are returned.
	 */
	@Override
	public List<Magazine> findMagazinesByType(String magazineTypeId,String releaseDate,
			int size) {
		String sql = " SELECT * FROM t_magazine_new_one WHERE magazineType = ?  "
				+ "  AND releaseDate < ?  ORDER BY releaseDate DESC  LIMIT ? ";
		Cursor cur = null;
		List<Magazine> listResult = null;
		try {
			cur = db.rawQuery(sql, new String[] { magazineTypeId,releaseDate, size + "" });
			if (cur != null) {
				listResult = new ArrayList<Magazine>();
				Magazine magazine = null;
				while (cur.moveToNext()) {
					magazine = getMagazineFromCursor(cur);
					magazine.setLsMagSession(findMagazineSectionsByMagId(magazine.getId()));
					listResult.add(magazine);
				}
			}
		} catch (Exception e) {
			Logger.e("findMagazinesByType",e.getMessage());
		}finally {
			if (cur != null) {
				cur.close();
			}
		}
		return listResult;
	}

	/**
	 * Upserts by magazine id. Existence is decided by findMagazineById returning non-null, which
	 * sends the magazine to updateMagazine or addMagazine.
	 */
	@Override
	public boolean updateOrInsert(Magazine magazine) {
		Magazine local = findMagazineById(magazine.getId());
		boolean res = false;
		if (local != null) {
			res = updateMagazine(magazine);
		} else {
			res = addMagazine(magazine);
		}
		return res;
	}

	/**
	 * Counts magazines whose write returned true, not rows changed by SQL. An update whose WHERE
	 * matches nothing still counts.
	 */
	@Override
	public int updateOrInsertList(List<Magazine> magazines) {
		int influenceLineNumber = 0;
		for (Magazine magazine : magazines) {
			if (updateOrInsert(magazine)) {
				influenceLineNumber++;
			}
		}
		return influenceLineNumber;
	}

	/**
	 * 一个辅助方法，用于把某一个游标所指向的杂志字段转换为一个杂志实体。
	 * 
	 * @param cursor
	 *            数据库查询语句返回的游标。
	 * @return cursor所指向的杂志实体。
	 */
	private Magazine getMagazineFromCursor(Cursor cursor) {
		Magazine magazine = new Magazine();
		magazine.setId(cursor.getString(cursor.getColumnIndex("magazine_id")));
		magazine.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		magazine.setDescription(cursor.getString(cursor
				.getColumnIndex("description")));
		magazine.setReleaseDate(cursor.getString(cursor
				.getColumnIndex("releaseDate")));
		magazine.setMagazineType(Magazine.MagazineType.valueOf(Integer
				.parseInt(cursor.getString(cursor
						.getColumnIndex("magazineType")))));
		magazine.setDeviceType(Magazine.DeviceType.valueOf(Integer
				.parseInt(cursor.getString(cursor
						.getColumnIndex("deviceType")))));
		magazine.setJournal(cursor.getString(cursor.getColumnIndex("journal")));
		magazine.setSize(cursor.getString(cursor.getColumnIndex("size")));
		magazine.setIdfSize(cursor.getString(cursor.getColumnIndex("idfsize")));
		magazine.setCover(cursor.getString(cursor.getColumnIndex("cover")));
		magazine.setBestVersion(cursor.getString(cursor
				.getColumnIndex("bestVersion")));
		magazine.setMagazineState(cursor.getInt(cursor
				.getColumnIndex("magazineState")));
		magazine.setTotalBytes(cursor.getLong(cursor
				.getColumnIndex("totalBytes")));
		magazine.setDownLoadStatus(Magazine.DownloadStatus.valueOf(cursor
				.getInt(cursor.getColumnIndex("downLoadStatus"))));
		magazine.setIsUncompress(cursor.getInt(cursor
				.getColumnIndex("isUncompress")));
		magazine.setIsDeleted(cursor.getInt(cursor
				.getColumnIndex("isDeleted")));
		
		magazine.setmIdfBytes(cursor.getLong(cursor
				.getColumnIndex("idfbytes")));
		magazine.setmBytes(cursor.getInt(cursor
				.getColumnIndex("bytes")));
		magazine.setIsH5(cursor.getInt(cursor.getColumnIndex("isH5")));
		magazine.setIsNeedUpdate(cursor.getInt(cursor.getColumnIndex("isNeedUpdate")));
		return magazine;
	}

	/**
	 * Maps one t_section row. sectionRealBytes becomes foldSize, mirroring addMagazineSection,
	 * which writes getFoldSize into that column.
	 */
	private MagazineSession getMagzineSectionFromCur(Cursor cursor) {
		MagazineSession magazineSection = new MagazineSession();
		magazineSection.setDeviceType(Magazine.DeviceType.valueOf(Integer
				.parseInt(cursor.getString(cursor.getColumnIndex("deviceType")))));
		magazineSection.setSectionId(cursor.getInt(cursor.getColumnIndex("section_Id")));
		magazineSection.setSectionTitle(cursor.getString(cursor
				.getColumnIndex("sectionTitle")));
		magazineSection.setSectionThumb(cursor.getString(cursor
				.getColumnIndex("sectionThumb")));
		magazineSection.setSectionUrl(cursor.getString(cursor
				.getColumnIndex("sectionUrl")));
		magazineSection.setSectionAddress(cursor.getString(cursor
				.getColumnIndex("sectionAddress")));
		magazineSection.setSectionBytes(cursor.getLong(cursor
				.getColumnIndex("sectionBytes")));
		magazineSection.setSectionSize(cursor.getInt(cursor
				.getColumnIndex("sectionSize")));
		magazineSection.setDownLoadState(cursor.getInt(cursor
				.getColumnIndex("sectionDownState")));
		magazineSection.setDownLoadBytes(cursor.getInt(cursor
				.getColumnIndex("downLoadByte")));
		magazineSection.setFoldSize(cursor.getInt(cursor
				.getColumnIndex("sectionRealBytes")));
		return magazineSection;
	}

	/**
	 * Only SQLException is caught here, so any other runtime exception reaches the caller instead
	 * of returning false.
	 */
	@Override
	public boolean updateDownloadStatus(Magazine magazine) {
		String sql = "UPDATE t_magazine_new_one SET downLoadStatus = ?  WHERE magazine_id = ? ";
		boolean res = false;
		try {
			db.execSQL(sql, new Object[] {Magazine.DownloadStatus
								.intOf(magazine.getDownLoadStatus()),
						magazine.getId() });
			res = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Writes only isUncompress for one id. As with updateDownloadStatus, only SQLException is
	 * turned into a false result.
	 */
	@Override
	public boolean updateCompressStatus(Magazine magazine) {
		String sql = "UPDATE t_magazine_new_one SET isUncompress = ?  WHERE magazine_id = ? ";
		boolean res = false;
		try {
			db.execSQL(sql, new Object[] {
					magazine.getIsUncompress(), magazine.getId() });
			res = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Returns every magazine newest first with its sections attached, which costs one section
	 * query per magazine. Returns null only if the query itself fails before the list exists.
	 */
	@Override
	public List<Magazine> findAllMagazine() {
		String sql = "SELECT * FROM t_magazine_new_one ORDER BY releaseDate DESC ";

		Cursor cur = null;
		List<Magazine> listResult = null;
		try {
			cur = db.rawQuery(sql, null);
			if (cur != null) {
				listResult = new ArrayList<Magazine>();
				Magazine magazine = null;
				while (cur.moveToNext()) {
					magazine = getMagazineFromCursor(cur);
					magazine.setLsMagSession(findMagazineSectionsByMagId(magazine.getId()));
					listResult.add(magazine);
				}
			}

		} catch (Exception e) {
			Logger.e("MagazineDAOImpl", e.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return listResult;
	}

	/**
	 * Bulk-moves non-H5 magazines that are not yet uncompressed from status 1, 2 or 4 to status 3.
	 * The H5 variant below leaves status 4 out.
	 */
	@Override
	public boolean updateThreadStatusToPaused() {
		boolean res = false;
		String sql = "UPDATE t_magazine_new_one SET downLoadStatus = 3  WHERE isUncompress =0 AND downLoadStatus IN(1,2,4) AND isH5 !=1";
		try {
			db.execSQL(sql);
			res = true;
		} catch (Exception e) {
		}
		return res;
	}
	
	/**
	 * Same move to status 3, but only for isH5 = 1 rows that are in status 1 or 2.
	 */
	@Override
	public boolean updateH5ThreadStatusToPaused() {
		boolean res = false;
		String sql = "UPDATE t_magazine_new_one SET downLoadStatus = 3  WHERE isUncompress =0 AND downLoadStatus IN(1,2) AND isH5 =1";
		try {
			db.execSQL(sql);
			res = true;
		} catch (Exception e) {
		}
		return res;
	}
	/**
	 * Writes the four download-related columns in one statement, so they cannot be left
	 * half-updated relative to each other.
	 */
	@Override
	public boolean updateOperation(Magazine magazine) {
		String sql = "UPDATE t_magazine_new_one SET downLoadStatus =? ,totalBytes =? ,isUncompress =? ,isDeleted =?  WHERE magazine_id = ? ";
		boolean res = false;
		try {
			db.execSQL(
					sql,
					new Object[] {
							Magazine.DownloadStatus.intOf(magazine
									.getDownLoadStatus()),
							magazine.getTotalBytes(),
							magazine.getIsUncompress(),
						    magazine.getIsDeleted(),
							magazine.getId() });
			res = true;
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Only SQLException turns the result false; other exceptions propagate.
	 */
	@Override
	public boolean updateTotalBytes(Magazine magazine) {
		String sql = "UPDATE t_magazine_new_one SET totalBytes =?  WHERE magazine_id = ? ";
		boolean res = false;
		try {
			db.execSQL(sql,
					new Object[] { magazine.getTotalBytes(), magazine.getId() });
			res = true;
		} catch (SQLException e) {
		}
		return res;
	}

	/**
	 * COUNT(*) returns a single row aliased RESULT, so the loop runs once. Uses the same
	 * downLoadStatus <> 0 filter as findMineMagazines and returns 0 on any error.
	 */
	@Override
	public int countIsNotInit() {
		String sql = "SELECT COUNT(*) AS RESULT FROM t_magazine_new_one WHERE downLoadStatus <>0 ";
		int result = 0;
		Cursor cur = null;
		try {
			cur = db.rawQuery(sql, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					result = cur.getInt(cur.getColumnIndex("RESULT"));
				}
			}
		} catch (Exception e) {
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return result;
	}

	/**
	 * Same filter as countIsNotInit, newest first, with sections attached to each magazine.
	 */
	@Override
	public List<Magazine> findMineMagazines() {
		String sql = "SELECT * FROM t_magazine_new_one WHERE downLoadStatus <>0  ORDER BY releaseDate DESC ";
		Cursor cur = null;
		List<Magazine> listResult = null;
		try {
			cur = db.rawQuery(sql, null);
			if (cur != null) {
				listResult = new ArrayList<Magazine>();
				Magazine magazine = null;
				while (cur.moveToNext()) {
					magazine = getMagazineFromCursor(cur);
					magazine.setLsMagSession(findMagazineSectionsByMagId(magazine.getId()));
					listResult.add(magazine);
				}
			}
		} catch (Exception e) {
			Logger.e("MagazineDAOImpl", e.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return listResult;
	}
	/**
	 * Same filter and order as findMineMagazines but reads only magazine_id, so no section queries
	 * are made.
	 */
	@Override
	public List<String> findMineMagazineIds() {
		String sql = "SELECT * FROM t_magazine_new_one WHERE downLoadStatus <>0  ORDER BY releaseDate DESC ";
		Cursor cur = null;
		List<String> magazineIds = null;
		try {
			cur = db.rawQuery(sql, null);
			if (cur != null) {
				magazineIds = new ArrayList<String>();
				while (cur.moveToNext()) {
					String cursor = cur.getString(cur.getColumnIndex("magazine_id"));
					magazineIds.add(cursor);
				}
			}
		} catch (Exception e) {
			Logger.e("MagazineDAOImpl", e.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return magazineIds;
	}
	
	
	/**
	 * Returns every magazine id, newest first, or null if the query fails before the list is
	 * created.
	 */
	@Override
	public List<String> findAllIds() {
		String sql = "SELECT MAGAZINE_ID FROM t_magazine_new_one ORDER BY releaseDate DESC ";
		Cursor cur = null;
		List<String> idList = null;
		try {
			cur = db.rawQuery(sql, null);
			if (cur != null) {
				idList = new ArrayList<String>();
				while (cur.moveToNext()) {
					String cursor = cur.getString(cur.getColumnIndex("magazine_id"));
					idList.add(cursor);
				}
			}
		} catch (Exception e) {
			Logger.e("MagazineDAOImpl", e.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return idList;
	}
	
	/**根据ID找寻杂志
	 * @param ids
	 * @return
	 */
	@Override
	public List<Magazine> findMagzinesByIDS(List<String> ids){
		
		StringBuilder sb = new StringBuilder();
		for(String id : ids){
			sb.append("?").append(",");
		}
		// One "?" is built per id and the trailing comma is dropped; for three ids, "?,?,?,"
		// becomes "?,?,?". An empty list makes substring(0, -1) throw outside the try, so callers
		// must pass at least one id.
		String param = sb.substring(0, sb.length()-1);
		String sql = " SELECT * FROM t_magazine_new_one WHERE magazine_id IN ("+param+" ) ORDER BY releaseDate DESC ";
		Cursor cur = null;
		List<Magazine> listResult = null;
		try {
			cur = db.rawQuery(sql, ids.toArray(new String[ids.size()]));
			if (cur != null) {
				listResult = new ArrayList<Magazine>();
				Magazine magazine = null;
				while (cur.moveToNext()) {
					magazine = getMagazineFromCursor(cur);
					magazine.setLsMagSession(findMagazineSectionsByMagId(magazine.getId()));
					listResult.add(magazine);
				}
			}

		} catch (Exception e) {
			Logger.e("MagazineDAOImpl", e.getMessage());
		}finally {
			if(cur!=null)
			cur.close();
		}
		
		
		return listResult;
		
	}
	
	/**
	 * Returns the newest num magazines without attaching sections, unlike the other list queries.
	 * The list is pre-sized to num.
	 */
	@Override
	public List<Magazine> findLastMagazines(int num){
		String sql = " SELECT * FROM t_magazine_new_one ORDER BY releaseDate DESC  LIMIT ? ";
		Cursor cur = null;
		List<Magazine> listResult = null;
		try {
			cur = db.rawQuery(sql, new String[] { num+"" });
			if (cur != null) {
				listResult = new ArrayList<Magazine>(num);
				Magazine magazine = null;
				while (cur.moveToNext()) {
					magazine = getMagazineFromCursor(cur);
					listResult.add(magazine);
				}
			}
		} catch (Exception e) {
			Logger.e("MagazineDAOImpl", e.getMessage());

		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return listResult;
	}
}
