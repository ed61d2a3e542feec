/*
 * Wraps every IMagazineDAO call in the same pattern: build a MagazineDAOImpl on
 * dbservice.getDatabase(), forward the call, and close dbservice in finally. Any exception is
 * caught and turned into a default result of false, 0 or null, sometimes after a log line, so
 * callers see failures only through those values. The dao and dbservice fields are shared by all
 * methods of one proxy, and dao is overwritten on each call. addMagazine, deleteMagazine and
 * updateMagazine first look the id up through the same impl and skip the write when the lookup
 * disagrees.
 */
package cn.prirator.yohogirl.dao;

import android.content.Context;

import cn.prirator.yohogirl.db.DBService;
import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.model.MagazineSession;
import cn.yohoutils.Logger;

import java.util.List;

public class MagazineDAOProxy implements IMagazineDAO {

	private static final String TAG = "MagazineDAOProxy";
	/**
	 * Holds only the impl built by the latest call; no method reads it before reassigning it.
	 */
	private IMagazineDAO dao = null;
	private DBService dbservice;

	public MagazineDAOProxy(Context context)
	{
		dbservice = new DBService(context);
		// Each proxy method builds the inner dao on a database freshly asked of dbservice, since
		// the previous call closed it.
	}

	/**
	 * Returns nothing, so a failure here is invisible to the caller.
	 */
	@Override
	public void updateMagazineNeedUpdate(Magazine magazine, int isNeedUpdate) {
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			this.dao.updateMagazineNeedUpdate(magazine, isNeedUpdate);
		} catch(Exception e){

		} finally{
			dbservice.close();
		}
	}

	/**
	 * Null comes back when the lookup throws, so callers must check for it.
	 */
	@Override
	public List<MagazineSession> findMagazineSectionsByMagId(String magid) {
		List<MagazineSession> lsSection = null;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			lsSection = this.dao.findMagazineSectionsByMagId(magid);
		} catch(Exception e){

		} finally{
			dbservice.close();
		}
		return lsSection;
	}

	@Override
	public void updateMagazineSectionDownStates(String magazineId,
			String sectionId, String states, long h5DownLoadByte) {
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			this.dao.updateMagazineSectionDownStates(magazineId, sectionId, states,h5DownLoadByte);
		} catch(Exception e){

		} finally{
			dbservice.close();
		}

	}

	@Override
	public boolean addMagazineSection(String magazineId,
			List<MagazineSession> lsMagazineSession) {
		boolean bIsAdd = false;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			bIsAdd = this.dao.addMagazineSection(magazineId, lsMagazineSession);
		} catch(Exception e){

		} finally{
			dbservice.close();
		}
		return bIsAdd;
	}

	/**
	 * Writes only when no record has this id, so once one exists another add returns false without
	 * writing. A null magazine makes the log call in the catch throw as well, so that exception
	 * leaves the method after finally closes the database.
	 */
	@Override
	public boolean addMagazine(Magazine magazine) {
		boolean isScuess = false;
		try {
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			if(this.dao.findMagazineById(magazine.getId())==null){
				isScuess = this.dao.addMagazine(magazine);
			}
		} catch (Exception e) {
			Logger.d(TAG, "addMagazine --->" + magazine.getJournal() + "  failed");
		}finally{
			dbservice.close();
		}
		return isScuess;
	}

	/**
	 * False both when the id is absent and when the delete throws.
	 */
	@Override
	public boolean deleteMagazine(String magazineId) {
		boolean isScuess = false;
		try {
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			if(this.dao.findMagazineById(magazineId)!=null){
				isScuess = this.dao.deleteMagazine(magazineId);
			}
		} catch (Exception e) {
			Logger.d(TAG, "deleteMagazine-->" + magazineId + "\u3000failed");
		}finally{
			dbservice.close();
		}
		return isScuess;
	}

	/**
	 * addMagazine, deleteMagazine and updateMagazine treat a null from the impl's lookup as "no
	 * such id". Here null also means the lookup threw.
	 */
	@Override
	public Magazine findMagazineById(String magazineId) {
		Magazine magazine = null;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			magazine =  this.dao.findMagazineById(magazineId);
		} catch(Exception e){
			Logger.d(TAG, "findMagazineById---->" + magazineId + " failed");
		} finally{
			 dbservice.close();
		}
		return magazine;
	}

	/**
	 * Forwards only when a record with this id exists; otherwise returns false with no write.
	 */
	@Override
	public boolean updateMagazine(Magazine magazine) {
		boolean isScuess = false;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			if(this.dao.findMagazineById(magazine.getId())!=null){
				isScuess = this.dao.updateMagazine(magazine);
			}
		} catch(Exception e){
			Logger.d(TAG, "updateMagazine()--> " + magazine.getTitle() + " failed");
		} finally{
			dbservice.close();
		}
		return isScuess;
	}

	@Override
	public List<Magazine> findMagazinesByType(String magazineType,String releaseDate,int duration) {
		List<Magazine> lsMagazine = null;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			// The impl is built and the database opened before this check, so a null or empty type
			// still opens and closes the database before returning null.
			if(magazineType != null && !"".equals(magazineType)){
				lsMagazine = this.dao.findMagazinesByType(magazineType,releaseDate,duration);
			}
		} catch(Exception e){
			Logger.e("error", e.getMessage());
			Logger.d(TAG, "QUERY magazineType = " + magazineType + " failed");
		} finally{
			 dbservice.close();
		}
		return lsMagazine;
	}

	/**
	 * No lookup here; the impl decides between update and insert. A null mag makes the log call
	 * throw, and that exception escapes after finally.
	 */
	@Override
	public boolean updateOrInsert(Magazine mag) {
		boolean isSuc = false;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			 isSuc = this.dao.updateOrInsert(mag);
		} catch(Exception e){
			Logger.d(TAG, mag.getId() + "---->updateOrInsert failed");
		} finally{
			dbservice.close();
		}
		return isSuc;
	}

	@Override
	public int updateOrInsertList(List<Magazine> magList) {
		int influenceLineNumber = 0;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			// A failure leaves the count at 0, the same as a batch that changed nothing.
			influenceLineNumber = this.dao.updateOrInsertList(magList);
		} catch(Exception e){

		} finally{
			dbservice.close();
		}
		return influenceLineNumber;
	}

	@Override
	public boolean updateDownloadStatus(Magazine magazine) {
		boolean bIsSuc = false;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			// Failures print a stack trace and return false.
			bIsSuc = this.dao.updateDownloadStatus(magazine);
		} catch(Exception e){
			e.printStackTrace();
		} finally{
				dbservice.close();
		}
		return bIsSuc;
	}

	@Override
	public boolean updateCompressStatus(Magazine magazine) {
		boolean bIsSuc = false;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			bIsSuc = this.dao.updateCompressStatus(magazine);
		} catch(Exception e){

		} finally{
				dbservice.close();
		}
		return bIsSuc;
	}

	@Override
	public List<Magazine> findAllMagazine() {
		List<Magazine> magazineList = null;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			// Null here means the query threw.
			magazineList =  this.dao.findAllMagazine();
		} catch(Exception e){
		} finally{
			 dbservice.close();
		}
		return magazineList;
	}

	/**
	 * Both paused-status updates return false on failure, with no log.
	 */
	@Override
	public boolean updateThreadStatusToPaused() {
		boolean bIsSuc = false;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			bIsSuc = this.dao.updateThreadStatusToPaused();
		} catch(Exception e){

		} finally{
				dbservice.close();
		}
		return bIsSuc;
	}

	@Override
	public boolean updateH5ThreadStatusToPaused() {
		boolean bIsSuc = false;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			bIsSuc = this.dao.updateH5ThreadStatusToPaused();
		} catch(Exception e){

		} finally{
				dbservice.close();
		}
		return bIsSuc;
	}

	@Override
	public boolean updateOperation(Magazine magazine) {
		boolean bIsSuc = false;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			bIsSuc = this.dao.updateOperation(magazine);
		} catch(Exception e){

		} finally{
				dbservice.close();
		}
		return bIsSuc;
	}

	@Override
	public boolean updateTotalBytes(Magazine magazine) {
		boolean bIsSuc = false;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			bIsSuc = this.dao.updateTotalBytes(magazine);
		} catch(Exception e){

		} finally{
				dbservice.close();
		}
		return bIsSuc;
	}

	/**
	 * A failure returns 0, the same value as a real count of zero.
	 */
	@Override
	public int countIsNotInit() {
		int result = 0;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			result = this.dao.countIsNotInit();
		} catch(Exception e){
		} finally{
				dbservice.close();
		}
		return result;
	}

	@Override
	public List<Magazine> findMineMagazines() {
		List<Magazine> mineMagazine = null;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			// Null here means the query threw.
			mineMagazine = this.dao.findMineMagazines();
		}catch(Exception e){
		} finally{
			dbservice.close();
		}
		return mineMagazine;
	}

	@Override
	public List<String> findAllIds() {
		List<String> idList = null;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			idList = this.dao.findAllIds();
		}catch(Exception e){
		} finally{
			dbservice.close();
		}
		return idList;
	}

	@Override
	public List<Magazine> findMagzinesByIDS(List<String> mids) {
		List<Magazine> magList = null;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			// A null or empty id list skips the query and gives null, but the database is still
			// opened and closed.
			if(mids !=null){
				if(mids.size() >0){
					magList = this.dao.findMagzinesByIDS(mids);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally{
			dbservice.close();
		}
		return magList;
	}

	@Override
	public List<Magazine> findLastMagazines(int num) {
		List<Magazine> lastMagaseList = null;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			// num is passed through here with no range check.
			lastMagaseList = this.dao.findLastMagazines(num);
		}catch(Exception e){
		} finally{
			dbservice.close();
		}
		return lastMagaseList;
	}

	@Override
	public List<String> findMineMagazineIds() {
		List<String> mineMagazineList = null;
		try{
			this.dao = new MagazineDAOImpl(dbservice.getDatabase());
			mineMagazineList = this.dao.findMineMagazineIds();
		}catch(Exception e){
		} finally{
			dbservice.close();
		}
		return mineMagazineList;
	}



}
