/*
 * Coordinates magazine data: it asks the server for magazine lists and for which ids are still
 * valid, writes the results through the magazine DAO, and answers callers from the database, so
 * cached rows are still returned when a request fails. Downloads go through a DownloadManager that
 * is built on first use, after a free-space check against the magazine's size. Every DAO and
 * SharedPreferences call here goes through a Context stored by setContext, so that call must come
 * first. setHandler supplies the Handler given to downloads. Per-category counts are read from the
 * public categoryCountMap and mirrored into private preferences.
 */
package cn.prirator.yohogirl.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.dao.DAOFactory;
import cn.prirator.yohogirl.download.DownloadManager;
import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.request.GetCategoryMagRequest;
import cn.prirator.yohogirl.request.GetMagazineForLibRequest;
import cn.prirator.yohogirl.request.NewValidateIdsRequest;
import cn.prirator.yohogirl.utils.NetWorkUtil;
import cn.prirator.yohogirl.utils.PublicFunction;
import cn.yohoutils.FileUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*********************************************************************
 * 文件名 : MagazineManager.java
 * 功能描述 : 杂志Manager，实现杂志相关功能
 **********************************************************************/
public class MagazineManager {

    /**
     * Context for DAO lookups and for the "magazinecount" preferences; set by setContext. Methods
     * that also take a Context argument still use this field, except getFirstThreeMags.
     */
    private Context mContext;
    /**
     * Built by the first downLoadMagazine or pausedDownLoad call, using the context and handler
     * current at that moment, and reused after that.
     */
    private DownloadManager mDownloadManager;
    private Handler mHandler;
    Dialog dialog = null;
    /**
     * Holds the last value returned by getFashionCount or getSpecialCount; starts as "0".
     */
    private String fashionCount = "0";
    private String specialCount = "0";

    private MagazineManager() {

    }

    

    /**
     * Holder idiom: the JVM creates the single instance when this nested class is first loaded,
     * which happens on the first getInstance call.
     */
    private static class MagazineManagerHolder {

        static MagazineManager nManager = new MagazineManager();
    }

    public static MagazineManager getInstance() {

        return MagazineManagerHolder.nManager;
    }

    /**
     * One NetWorkUtil shared by every server request this manager makes.
     */
    private NetWorkUtil mNetWorkUtil = new NetWorkUtil();

    /**
     * 设置Handler
     * @param handler
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
        // This is a static call on DownloadManager, so it takes effect even before any
        // DownloadManager instance exists.
        DownloadManager.setAllThreadHandler(handler);
    }

    /**
     * 设置Context 
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 功能描述: 创建要保存文件的文件夹
     */
    public void checkSDCardFolder() {
        PublicFunction.checkSDCardFolder();
    }

    /**
     * 功能描述:联网请求判断已下载杂志的有效性（提交已下载的id）
     * @param ids    已下载杂志的id的集合
     * @param mContext
     * @return   判断之后不存在的id的集合
     */
    public List<String> getInValidateIds(List<String> ids, Context mContext) {
        // Starts empty so a failed request yields an empty list rather than null; on success the
        // list the request parsed is returned as is.
        List<String> idList = new ArrayList<String>();
        NewValidateIdsRequest allRequest = new NewValidateIdsRequest(ids);
        mNetWorkUtil.httpPost(allRequest, "http://h5api.example/index.php");
        // The outcome is read from the request object as soon as httpPost returns; a non-empty
        // error info string counts as failure.
        if (allRequest.getmErrorInfo() == null || "".equals(allRequest.getmErrorInfo())) {
            idList = allRequest.getInValidateIds();
        }
        return idList;
    }

    /**
     * 功能类型:判断文件是否有效，并删除数据库中
     * @param ids
     * @param context
     */
    public void validateMagazines(List<String> ids, Context context) {
        // Null or empty input sends no request at all.
        if (ids != null && ids.size() > 0) {
            List<String> invalidateIds = getInValidateIds(ids, context);
            if (invalidateIds != null && invalidateIds.size() > 0) {
                for (String invalidateId : invalidateIds) {
                    // Database rows are removed first and on the calling thread, so the magazines
                    // drop out of queries before their files are gone.
                    DAOFactory.getIMagazineDAOInstance(mContext).deleteMagazine(invalidateId);
                }
                // File removal runs on a new background thread; this method returns without
                // waiting for it.
                DeleteFilesThread deleteTask = new DeleteFilesThread(invalidateIds);
                Thread thread = new Thread(deleteTask);
                thread.start();
            }
        }
    }

    /**
     * 功能描述: 删除数据库中过期的杂志信息,并删除本地文件
     * @param ids    要删除的杂志的id的集合
     * @param context
     */
    public void deleteMagazine(List<String> ids, Context context) {
        // Same deletion order as validateMagazines, but without asking the server: every given id
        // is removed.
        if (ids != null && ids.size() > 0) {
            for (String id : ids) {
                DAOFactory.getIMagazineDAOInstance(mContext).deleteMagazine(id);
            }
            DeleteFilesThread deleteTask = new DeleteFilesThread(ids);
            Thread thread = new Thread(deleteTask);
            thread.start();
        }
    }

    /**
     * 功能描述: 从数据库查询所有的杂志
     * @return    杂志集合
     */
    public List<Magazine> getAllMagazinesFromDB() {
        List<Magazine> magazines = new ArrayList<Magazine>();
        magazines = DAOFactory.getIMagazineDAOInstance(mContext).findAllMagazine();
        return magazines;
    }

    /**
     * 功能描述: 从数据库查询所有的杂志的id
     * @return    id的集合
     */
    public List<String> getAllIdsFromDB() {
        List<String> ids = new ArrayList<String>();
        ids = DAOFactory.getIMagazineDAOInstance(mContext).findAllIds();
        return ids;
    }

    /**
     * 功能描述: 从数据库查询指定类型，指定时间前的指定数量的杂志
     * @param    magazineType:杂志的类型，明星走秀、设计帅哥啊...
     * @param    mReleaseDateBefore:发布时间在此时间之前
     * @param    mExpectedMagazineCount:要发布的数量
     * @return    查询到的杂志
     */
    public List<Magazine> getOneCategoryMagFromDB(String magazineType,
            String mReleaseDateBefore, int mExpectedMagazineCount) {
        // Note the argument order: the type comes first here but last in getOneCategoryMag.
        List<Magazine> magazines = new ArrayList<Magazine>();
        magazines =
                DAOFactory.getIMagazineDAOInstance(mContext).findMagazinesByType(magazineType,
                        mReleaseDateBefore, mExpectedMagazineCount);
        return magazines;
    }

    /**
     * 功能描述: 从服务器查询指定时间前指定数量的杂志
     * @param mReleaseDateBefore    发布时间要在此之前
     * @param mExpectedMagazineCount    查询到的杂志的数量
     * @param magazineType    杂志的类型
     * @return    杂志的集合
     */

    public List<Magazine> getOneCategoryMag(String mReleaseDateBefore,
            int mExpectedMagazineCount, String magazineType) {
        List<Magazine> magazines = new ArrayList<Magazine>();
        GetCategoryMagRequest allRequest =
                new GetCategoryMagRequest(mReleaseDateBefore, mExpectedMagazineCount, magazineType);
        mNetWorkUtil.httpGet(allRequest);
        // If the request fails, magazines stays an empty list, so nothing is written and the
        // result below comes only from rows already cached.
        if (allRequest.getmErrorInfo() == null || "".equals(allRequest.getmErrorInfo())) {
            magazines = allRequest.getMagazineList();
        }
        if (magazines != null) {
            // Writing before the query below lets newly fetched magazines appear in the returned
            // list.
            DAOFactory.getIMagazineDAOInstance(mContext).updateOrInsertList(magazines);
        }
        // The return value is always this database query, never the network list, filtered by
        // type, date and count like getOneCategoryMagFromDB.
        List<Magazine> magazinesDB =
                DAOFactory.getIMagazineDAOInstance(mContext).findMagazinesByType(magazineType,
                        mReleaseDateBefore, mExpectedMagazineCount);
        return magazinesDB;
    }

    /**
     * 功能描述：从数据库查询已下载成功的杂志
     * @return    获取到的杂志集合
     */
    public List<Magazine> getMineMagazinesFromDB() {
        List<Magazine> magazines = new ArrayList<Magazine>();
        magazines = DAOFactory.getIMagazineDAOInstance(mContext).findMineMagazines();
        return magazines;
    }

    /**
     * 功能描述: 判断空间是否足够 
     * @param magazine
     * @return
     */
    private boolean isStorageSpaceEnough(Magazine magazine) {
        long mReadRemaining;
        /** 获取可用空间 */
        boolean isEnough = true;
        // Free space is measured on the volume holding ConfigManager.SOURCE, the folder where the
        // magazine file is looked up below.
        File f = new File(ConfigManager.SOURCE);
        mReadRemaining = PublicFunction.getUsableSpace(f);
        // The size string is read as megabytes: idfSize first, then size, then a default of 50
        // when both are null or empty.
        String idfSize = magazine.getIdfSize();
        if (idfSize == null || "".equals(idfSize)) {
            idfSize = magazine.getSize();
            if (idfSize == null || "".equals(idfSize)) {
                idfSize = "50";
            }
        }

        DecimalFormat decimalFormat = new DecimalFormat("0");
        // Required bytes are the size rounded to a whole number plus a 10 MB margin; for idfSize
        // "2.5" that is 2,621,440 + 10,485,760 = 13,107,200. A non-numeric string makes
        // Float.parseFloat throw NumberFormatException.
        long mReadTotal =
                Long.parseLong(decimalFormat.format(Float.parseFloat(idfSize) * 1024 * 1024)) + 10
                        * 1024 * 1024;
        if (mReadRemaining <= mReadTotal) {// 可用空间与(错误处理)zine所占空间的比较
            String zineName = magazine.getId();
            // When free space falls short, bytes already in this magazine's file count toward the
            // requirement. With 12,000,000 bytes free and a 2,000,000-byte partial file,
            // 12,000,000 > 11,107,200, so the method still returns true.
            f = new File(ConfigManager.SOURCE + zineName + ConfigManager.ZINE_SUFFIX);
            long fileLength = FileUtil.getFileSize(f);
            if (mReadRemaining <= mReadTotal - fileLength) {// 可用空间与(内容下载完成)zine文件比较
                isEnough = false;
            }
        }
        return isEnough;
    }

    /**
     * 功能描述: 创建新的下载线程  
     * @param magazine
     */
    public void downLoadMagazine(Magazine magazine) {
        // Created lazily so that setContext and setHandler can run first; the new manager receives
        // the context and handler as they are now.
        if (mDownloadManager == null) {
            mDownloadManager = new DownloadManager(mContext, mHandler);
        }
        if (isStorageSpaceEnough(magazine)) {
            // The handler is passed again on every call because setHandler on this class does not
            // update an existing DownloadManager instance.
            mDownloadManager.setHandler(mHandler);
            mDownloadManager.newDownloadThread(magazine);
        } else {
            // With too little space no download thread starts, and the message goes to
            // cn.prirator.yohogirl.util.FileUtil.t, which is not the cn.yohoutils FileUtil
            // imported above.
            cn.prirator.yohogirl.util.FileUtil.t(mContext, "存储空间不足，请检查");
        }
    }

    /**
     * 功能描述: 停止下载线程的调用
     * @param magazine
     * @param isQuit
     */
    public void pausedDownLoad(Magazine magazine, boolean isQuit) {

        if (mDownloadManager == null) {
            // Building the DownloadManager here too lets a pause be issued before any
            // downLoadMagazine call; isQuit is passed through unchanged.
            mDownloadManager = new DownloadManager(mContext, mHandler);
        }
        mDownloadManager.setHandler(mHandler);
        mDownloadManager.pausedDownLoad(magazine, isQuit);
    }

    /**
     * 功能描述:将下载中的杂志状态更新为暂停
     */
    public void updateThreadStatusToPaused() {
        // Two separate status updates run one after the other: the plain one and the H5 one.
        DAOFactory.getIMagazineDAOInstance(mContext).updateThreadStatusToPaused();
        DAOFactory.getIMagazineDAOInstance(mContext).updateH5ThreadStatusToPaused();

    }

    /**
     * 功能描述: 请求服务器杂志接口，新杂志标记红点
     * @param mNum
     * @param type
     * @param ltime
     * @param stime
     * @param mContext
     * @return
     */
    public List<Magazine> getFirstThreeMags(int mNum, String type, String ltime, String stime,
            Context mContext) {
        // Inside this method mContext is the parameter, which hides the field of the same name;
        // only the fallback getFirstThreeMagsFromDB uses the field.
        List<Magazine> magazines = null;
        List<Magazine> magazinesDB;
        List<Magazine> newMagazines = new ArrayList<Magazine>();
        List<String> ids = new ArrayList<String>();
        GetMagazineForLibRequest newRequest =
                new GetMagazineForLibRequest(mNum, type, ltime, stime);
        mNetWorkUtil.httpGet(newRequest);
        if (newRequest.getmErrorInfo() == null || "".equals(newRequest.getmErrorInfo())) {
            magazines = newRequest.getFirstThreeMags();
        }
        if (magazines != null) {
            // New magazines must be found before the list is written to the database, because
            // afterwards every fetched id would already be there. Type "4" skips this check, so it
            // never gets red points.
            for (int i = 0; i < magazines.size(); i++) {
                if (!("4".equals(type))) {
                    Magazine magazine1 = magazines.get(i);
                    Magazine magazine =
                            DAOFactory.getIMagazineDAOInstance(mContext).findMagazineById(
                                    magazine1.getId());
                    if (magazine == null) {
                        newMagazines.add(magazine1);
                    }
                }
            }
            // Writes all fetched magazines, then stores each one's section list and collects the
            // ids needed to reload them.
            DAOFactory.getIMagazineDAOInstance(mContext).updateOrInsertList(magazines);
            for (int i = 0; i < magazines.size(); i++) {
                Magazine magazine = magazines.get(i);
                DAOFactory.getIMagazineDAOInstance(mContext).addMagazineSection(magazine.getId(),
                        magazine.getLsMagSession());
                ids.add(magazine.getId());
            }
            // If every fetched magazine is new, as when the database starts empty, only the first
            // one keeps the mark: 3 new out of 3 fetched leaves 1 red point.
            if (!("4".equals(type)) && newMagazines.size() == magazines.size() && magazines.size() > 0) {
                Magazine mag = magazines.get(0);
                newMagazines.clear();
                newMagazines.add(mag);
            }
            // The result is the set of database copies of the fetched ids, so red points are set
            // on those objects, matched by id equality, not on the network objects.
            magazinesDB = DAOFactory.getIMagazineDAOInstance(mContext).findMagzinesByIDS(ids);
            if (!("4".equals(type))) {
                for (Magazine mag : newMagazines) {
                    for (Magazine mags : magazinesDB) {
                        if (mag.getId().equals(mags.getId())) {
                            mags.setRedPoint(true);
                        }
                    }
                }
            }

        } else {
            // This branch is reached when the request's list is null. An error response
            // leaves the list null and also takes this branch.
            magazinesDB = getFirstThreeMagsFromDB(mNum);
        }
        return magazinesDB;

    }

    /**
     * 功能描述: 从数据库中查询每个分类中最新的前几本杂志
     * @param    num:每个分类查询的数量
     * @return    符合要求的杂志的集合
     */
    public List<Magazine> getFirstThreeMagsFromDB(int num) {
        List<Magazine> magazines = new ArrayList<Magazine>();
        List<Magazine> tempMagazines = new ArrayList<Magazine>();
        tempMagazines = getAllMagazinesFromDB();
        // i counts GIRL_FASHION magazines taken and j counts GIRL_SPECIAL ones. Each stops at num,
        // and the loop ends once they total 2*num, so with num 3 the walk stops after the sixth
        // pick. The DAO's order is kept, other types are skipped, and num 0 returns an empty list.
        int i = 0, j = 0;
        for (Magazine magazine : tempMagazines) {
            if (j + i >= num * 2) {
                break;
            }
            if (magazine != null) {
                switch (magazine.getMagazineType()) {
                    case GIRL_FASHION:
                        if (i < num) {
                            magazines.add(magazine);
                            i++;
                        }
                        break;
                    case GIRL_SPECIAL:
                        if (j < num) {
                            magazines.add(magazine);
                            j++;
                        }
                        break;
                    default:
                        break;

                }
            }

        }
        return magazines;
    }
    /**
     * 功能描述:从内存中获取杂志的数量
     * @return
     */
    public String getFashionCount(){
        // The map key is the integer of MagazineType.FASHION as a decimal string. A missing or "0"
        // entry falls back to the saved preference, which defaults to "0". Any other value is
        // saved, so the last non-zero count is still returned when the map is empty.
        fashionCount = (String)categoryCountMap.get(Magazine.MagazineType.intOf(Magazine.MagazineType.FASHION) + "");
        if (fashionCount == null || "0".equals(fashionCount)) {
            fashionCount = getMagCountFromShared("fashionCount");
        }else{
            setMagCountFromShared("fashionCount", fashionCount);
        }
        return fashionCount;
    }
    /**
     * 功能描述:从内存中获取杂志的数量
     * @return 返回总的记录条数
     */
    public String getSpecialCount(){
        // Same rule as getFashionCount, using SPECIAL and the "specialCount" preference key.
        specialCount = (String)categoryCountMap.get(Magazine.MagazineType.intOf(Magazine.MagazineType.SPECIAL) + "");
        if (specialCount == null || "0".equals(specialCount)) {
            specialCount = getMagCountFromShared("specialCount");
        }else{
            setMagCountFromShared("specialCount", specialCount);
        }
        return specialCount;
    }
    
    /**
     * 功能描述:一些数量保存再手机内存中
     * @param  typeName   type名字
     * @return             
     */
    private String getMagCountFromShared(String typeName) {
        String isFirstOpen = "0";
        // Both preference helpers use the private "magazinecount" file through the field mContext,
        // keyed by the name passed in.
        SharedPreferences sharePreference =
                mContext.getSharedPreferences("magazinecount", Context.MODE_PRIVATE);
        isFirstOpen = sharePreference.getString(typeName, "0");
        return isFirstOpen;
    }
    /**
     * 功能描述:一些数量保存再手机内存中
     * @param typeName
     * @param typeValue
     */
    private void setMagCountFromShared(String typeName, String typeValue) {
        SharedPreferences sharePreference =
                mContext.getSharedPreferences("magazinecount", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreference.edit();
        editor.putString(typeName, typeValue);
        // commit writes synchronously and returns a success flag, which this method does not
        // check.
        editor.commit();
    }

    /**
     * Only read in this class: keys are MagazineType integers as strings, and values are counts as
     * strings.
     */
    public Map<String, String> categoryCountMap = new HashMap<String, String>();//记录每种杂志的数量
}
