/*
 * Declares the magazine and magazine-section storage operations. In the shown code
 * MagazineDAOProxy implements it by forwarding each call to a MagazineDAOImpl built on a freshly
 * obtained database.
 */
package cn.prirator.yohogirl.dao;

import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.model.MagazineSession;

import java.util.List;

public interface IMagazineDAO {

	public void updateMagazineNeedUpdate(Magazine magazine, int isNeedUpdate);
	/**
	 * MagazineDAOProxy forwards this only when findMagazineById finds no record for the id, so
	 * through the proxy it never replaces an existing record.
	 */
	public boolean addMagazine(Magazine magazine);
	public boolean deleteMagazine(String magId);
	public boolean updateMagazine(Magazine magazine);
	public Magazine findMagazineById(String magazineId);
	public List<Magazine> findMagazinesByType(String type,String releaseDate,int duration);
	public boolean updateOrInsert(Magazine mag);
	/**
	 * Through the proxy, 0 comes back both on failure and when nothing changed.
	 */
	public int updateOrInsertList(List<Magazine> magList);
	public void updateMagazineSectionDownStates(String magazineId,String sectionId,String states, long h5DownLoadByte);
	public boolean addMagazineSection(String magazineId,List<MagazineSession> lsMagazineSession);
	public List<MagazineSession> findMagazineSectionsByMagId(String magid);
	public boolean updateDownloadStatus(Magazine magazine);
	public boolean updateCompressStatus(Magazine magazine);
	public List<Magazine> findAllMagazine();
	public boolean updateThreadStatusToPaused();
	public boolean updateH5ThreadStatusToPaused();
	public boolean updateOperation(Magazine magazine);
	public boolean updateTotalBytes(Magazine magazine);
	public int countIsNotInit();
	public List<Magazine> findMineMagazines();
	public List<String> findAllIds();
	/**
	 * The proxy returns null without querying for a null or empty id list.
	 */
	public List<Magazine> findMagzinesByIDS(List<String> mids);
	public List<Magazine> findLastMagazines(int num);
	public List<String> findMineMagazineIds();
}
