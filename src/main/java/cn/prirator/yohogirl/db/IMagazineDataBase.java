/*
 * Central list of table names, column names and SQL strings shared by the database helper and its
 * callers. The nested interface holds only constants, which are implicitly public static final, so
 * each statement is built once when the interface is first used. Statements with ? placeholders
 * expect their bind arguments in exactly the order the columns appear in each string. Magazine
 * statements target t_magazine_new_one, while t_magazine is read only during the upgrade from
 * version 1.
 */
package cn.prirator.yohogirl.db;

public class IMagazineDataBase {
	
	public interface ImagazineTable{
		
		/**
		 * Older magazine table; an upgrade from version 1 copies its rows out and then drops it.
		 */
		String MAGAZINE_TABLE = "t_magazine";
		
		String SECTION_TATBLE = "t_section";
		
		String MAGAZINE_TABLE_NEW_ONE = "t_magazine_new_one";

		/**
		 * Column names used by both magazine tables; magazine_id and deviceType are also columns
		 * of the section table.
		 */
		String MAGAZINE_ID = "magazine_id";
		String TITLE = "title";
		String DESCRIPTION = "description";
		String RELEASEDATE = "releaseDate";
		String MAGAZINETYPE = "magazineType";
		String DEVICETYPE = "deviceType";
		String JOURNAL = "journal";
		String SIZE = "size";
		String IDFSIZE = "idfsize";
		String COVER = "cover";
		String BESTVERSION = "bestVersion";
		String MAGAZINESTATE = "magazineState";
		String TOTALBYTES = "totalBytes";
		String DOWNLOADSTATUS = "downLoadStatus";
		String ISUNCOMPRESS = "isUncompress";
		String ISDELETED = "isDeleted";
		String IDFBYTES = "idfbytes";
		String BYTES = "bytes";
		String ISH5 = "isH5";
		String ISNEEDUPDATE = "isNeedUpdate";

		//杂志section
		String SECTIONID = "section_Id";
		String SECTIONTITLE  = "sectionTitle";
		String SECTIONTHUMB = "sectionThumb";
		String SECTIONURL = "sectionUrl";
		String SECTIONADDRESS = "sectionAddress";
		String SECTIONBYTES = "sectionBytes";
		String SECTIONSIZE = "sectionSize";
		String SECTIONDOWNSTATE = "sectionDownState";
		String DOWNLOADBYTE = "downLoadByte";
		String SECTIONREALBYTES = "sectionRealBytes";
		
		/**
		 * Twelve bind arguments in this order: magazine id, device type, section id, title, thumb,
		 * url, address, bytes, size, real bytes, download state, downloaded bytes. Real bytes
		 * comes before download state here, unlike the table's column order.
		 */
		String ADD_MAGAZINE_SECTION = new StringBuilder("insert into " + SECTION_TATBLE + " ( "
                + MAGAZINE_ID + " , ")
				.append(DEVICETYPE + " , ")
				.append(SECTIONID + " , ")
                .append(SECTIONTITLE + " , ")
                .append(SECTIONTHUMB + " , ")
                .append(SECTIONURL + " , ")
                .append(SECTIONADDRESS + " , ")
                .append(SECTIONBYTES + " , ")
                .append(SECTIONSIZE + " , ")
                .append(SECTIONREALBYTES + " , ")
                .append(SECTIONDOWNSTATE + " , ")
                .append(DOWNLOADBYTE + " ")
                .append(" ) values ( ?,?,?,?,?,?,?,?,?,?,?,?)")
                .toString();
		
		/**
		 * Fifteen bind arguments ending with idfbytes, bytes and isH5. totalBytes, download
		 * status, isUncompress, isDeleted and isNeedUpdate are not set, so a new row takes their
		 * defaults: -1 for totalBytes and 0 for the rest. A duplicate magazine id violates the
		 * primary key.
		 */
		String ADD_MAGAZINE = new StringBuilder("INSERT into " + MAGAZINE_TABLE_NEW_ONE + " ( "
                + MAGAZINE_ID + " , ")
				.append(TITLE + " , ")
				.append(DESCRIPTION + " , ")
                .append(RELEASEDATE + " , ")
                .append(MAGAZINETYPE + " , ")
                .append(DEVICETYPE + " , ")
                .append(JOURNAL + " , ")
                .append(SIZE + " , ")
                .append(IDFSIZE + " , ")
                .append(COVER + " , ")
                .append(BESTVERSION + " , ")
                .append(MAGAZINESTATE + " , ")
				.append(IDFBYTES + "  , ")
				.append(BYTES + ",")
				.append(ISH5 + " ")
                .append(" ) values ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,? )")
                .toString();
		String DELETE_MAGAZINE = new StringBuilder("DELETE FROM ")
                .append(MAGAZINE_TABLE_NEW_ONE + " ")
                .append("WHERE " + MAGAZINE_ID + " = ? ")
                .toString();
		/**
		 * Fourteen SET values, then the magazine id as the fifteenth and last argument; download
		 * and unzip state columns are left untouched.
		 */
		String UPDATE_MAGAZINEINFO = new StringBuilder("UPDATE " + MAGAZINE_TABLE_NEW_ONE + " ").append("SET "
                + TITLE + " = ? ,")
				.append (DESCRIPTION + " = ? , ")
                .append(RELEASEDATE + " = ? , ")
                .append(MAGAZINETYPE + " = ? , ")
                .append(DEVICETYPE + " = ? , ")
                .append(JOURNAL + " = ? , ")
                .append(SIZE + " = ? , ")
                .append(IDFSIZE + " = ? , ")
                .append(COVER + " = ? , ")
                .append(BESTVERSION + " = ? , ")
                .append(MAGAZINESTATE + " = ? ,")
				.append(IDFBYTES + " = ? , ")
				.append(BYTES + " = ? ,")
				.append(ISH5 + " = ?  ")
                .append("WHERE " + MAGAZINE_ID + " = ? ")
                .toString();
		/**
		 * releaseDate is a TEXT column, so ordering is by string comparison, which follows date
		 * order only when every date uses one fixed-width format. The single argument is the row
		 * limit.
		 */
		String FIND_LAST_MAGAZINES = new StringBuilder(" SELECT * ")
                .append("FROM " + MAGAZINE_TABLE_NEW_ONE + " ")
                .append("ORDER BY " + RELEASEDATE + " DESC ")
                .append(" LIMIT ? ")
                .toString();
		String FIND_MAGAZINEINFO_BY_ID = "SELECT * FROM "
                + " " + MAGAZINE_TABLE_NEW_ONE + " WHERE " + MAGAZINE_ID + " = ? ";
		String SELECT_RELEASE_DATE = "select " + RELEASEDATE + " from " + MAGAZINE_TABLE_NEW_ONE + " where " + MAGAZINE_ID + " = ?";
		/**
		 * Any non-zero download status counts as a magazine the user has; SELECT_COUNT uses the
		 * same filter and names its result column RESULT.
		 */
		String FIND_ALL_MINEMAGZINE = "SELECT * FROM "
                + MAGAZINE_TABLE_NEW_ONE + " WHERE " + DOWNLOADSTATUS + " <>0  ORDER BY " + RELEASEDATE + " DESC ";
		String SELECT_COUNT = "SELECT COUNT(*) AS RESULT FROM "
                + MAGAZINE_TABLE_NEW_ONE + " WHERE " + DOWNLOADSTATUS + " <>0 ";
		String FIND_ALL_MAGAZINE = "SELECT * FROM "
                + MAGAZINE_TABLE_NEW_ONE + " ORDER BY " + RELEASEDATE + " DESC ";
		/**
		 * Ends right after the id column name, so the caller must append a condition, such as an
		 * IN list, before running it.
		 */
		String FIND_MAGAZINE_BY_IDS = " SELECT * FROM "+ MAGAZINE_TABLE_NEW_ONE + " WHERE " + MAGAZINE_ID;
		/**
		 * The column is written as MAGAZINE_ID in upper case; SQLite matches column names
		 * regardless of case, so this reads magazine_id.
		 */
		String FIND_ALL_IDS	= new StringBuilder("SELECT ")
                .append("MAGAZINE_ID FROM " +MAGAZINE_TABLE_NEW_ONE+ " ")
                .append("ORDER BY " + RELEASEDATE + " DESC ")
                .toString();
		String UPDATE_DOWNLOADINFO = new StringBuilder("UPDATE " + MAGAZINE_TABLE_NEW_ONE + " ").append("SET "
                + DOWNLOADSTATUS + " = ?  ")
                .append("WHERE " + MAGAZINE_ID + " = ? ")
                .toString();
		String UPDATE_COMPRESS = new StringBuilder("UPDATE " + MAGAZINE_TABLE_NEW_ONE + " ").append("SET "
                + ISUNCOMPRESS + " = ?  ")
                .append("WHERE " + MAGAZINE_ID + " = ? ")
                .toString();
		/**
		 * Five arguments: download status, total bytes, unzip flag, deleted flag, then the
		 * magazine id.
		 */
		String UPDATEOPERATION = new StringBuilder("UPDATE " + MAGAZINE_TABLE_NEW_ONE + " ").append("SET "
                + DOWNLOADSTATUS + " =? ,")
                .append(TOTALBYTES + " =? ,")
				.append(ISUNCOMPRESS + " =? ,")
				.append(ISDELETED + " =?  ")
                .append("WHERE " + MAGAZINE_ID + " = ? ")
                .toString();
		/**
		 * Ten arguments: eight SET values ending with real bytes, then the magazine id and the
		 * section id, which together select the row.
		 */
		String UPDATE_MAGAZINE_SECTION = new StringBuilder("update "+SECTION_TATBLE+" set ")
                .append(DEVICETYPE + " = ? ,")
				.append(SECTIONTITLE + " =? ,")
				.append(SECTIONTHUMB + " =? ,")
                .append(SECTIONURL + " =? ,")
                .append(SECTIONADDRESS + " =? ,")
                .append(SECTIONBYTES + " =? ,")
				.append(SECTIONSIZE + " =? ,")
				.append(SECTIONREALBYTES + " =? ")
                .append(" where " + MAGAZINE_ID + " =? and " + SECTIONID + " =?")
                .toString();

		/**
		 * These spell out table and column names equal to SECTION_TATBLE, MAGAZINE_ID and
		 * SECTIONID, so renaming one of those constants leaves these strings unchanged. The count
		 * query tells a caller whether a given section row already exists.
		 */
		String FIND_MAGZINE_SECTION_BY_MAGID = "select * from t_section where magazine_id = ? ";
		String FIND_MAGZINE_SECTION_BY_MAGID_AND_SECID = "select count(*) from t_section where magazine_id = ? and section_Id = ?";
		String DEL_MAGZINE_SECTION_BY_MAGID =  "delete from t_section where magazine_id= ?";
		String DEL_MAGZINE_SECTION_BY_MAGID_SECID =  "delete from t_section where magazine_id= ? and section_Id = ?";
		/**
		 * Four arguments: download state, downloaded bytes, magazine id, section id.
		 */
		String UPDATE_MAGAZINE_SECTION_DOWNSTATES = new StringBuilder("update "+SECTION_TATBLE+" set  ")
				.append(SECTIONDOWNSTATE + " =? ,")
				.append(DOWNLOADBYTE + " =? ")
				.append(" where " + MAGAZINE_ID + " =? and " + SECTIONID + " =?")
				.toString();
		/**
		 * Takes no arguments. In one pass it sets status 3 on every non-H5 magazine that is not
		 * yet unzipped and whose status is 1, 2 or 4. A row whose isH5 is NULL would not match,
		 * because != against NULL is not true.
		 */
		String UPDATE_MAGAZINE_DOWNLOADING = new StringBuilder("UPDATE " + MAGAZINE_TABLE_NEW_ONE + " ").append("SET "
                + DOWNLOADSTATUS + " = 3 ")
				.append(" WHERE " + ISUNCOMPRESS + " =0 AND " + DOWNLOADSTATUS + " IN(1,2,4) AND " + ISH5 + " !=1")
				.toString();
		String UPDATE_MAGAZINE_NEED_UPDATE = new StringBuilder("UPDATE " + MAGAZINE_TABLE_NEW_ONE + " ").append("SET "
                + ISNEEDUPDATE + " = ? ")
				.append(" WHERE " + MAGAZINE_ID + " = ? ")
				.toString();
		/**
		 * Three arguments: magazine type, an exclusive upper bound on releaseDate compared as
		 * text, and the row limit. Results come newest first, so passing the oldest date of one
		 * page returns the next older page.
		 */
		String FIND_MAGAZINE_BY_TYPE = new StringBuilder(" SELECT * ")
				.append("FROM " + MAGAZINE_TABLE_NEW_ONE + " ")
				.append("WHERE " + MAGAZINETYPE + " = ? ")
				.append("  AND "+RELEASEDATE+" < ? ")
				.append(" ORDER BY " + RELEASEDATE + " DESC ")
				.append(" LIMIT ? ")
				.toString();
		/**
		 * H5 counterpart of UPDATE_MAGAZINE_DOWNLOADING; it moves only statuses 1 and 2, so an H5
		 * row in status 4 keeps its status.
		 */
		String UPDATE_H5_MAGAZINE_DOWNLOADING = new StringBuilder("UPDATE " + MAGAZINE_TABLE_NEW_ONE + " ").append("SET "
				+ DOWNLOADSTATUS + " = 3 ")
				.append(" WHERE " + ISUNCOMPRESS + " =0 AND " + DOWNLOADSTATUS + " IN(1,2) AND " + ISH5 + " =1")
				.toString();
		/**
		 * Two arguments: total bytes, then the magazine id.
		 */
		String UPDATE_TOTALBYTES = new StringBuilder("UPDATE "+ MAGAZINE_TABLE_NEW_ONE + " ")
				.append("SET "+TOTALBYTES+" =?  ")
				.append("WHERE "+ MAGAZINE_ID +" = ? ")
				.toString();
		
 	}

}
