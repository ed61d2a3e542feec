package cn.prirator.yohogirl;

import android.content.Context;

import cn.prirator.yohogirl.model.IndexInfo;
import cn.prirator.yohogirl.model.PageInfo;
import cn.prirator.yohogirl.model.SectionBaseInfo;
import cn.prirator.yohogirl.model.SectionInfo;
import cn.prirator.yohogirl.model.ZineBaseInfo;
import cn.prirator.yohogirl.utils.PublicFunction;

import java.util.ArrayList;
import java.util.Map;

/**
 * This holds process-wide state of the currently open magazine, reset by clearCurInfo.
 */
public final class ZineStaticVariable {
    
    public static final String MAGAZINE_FINISH = "finish";    
    public static final String MAGAZINE_MRAK = "zinebookmark";   
    /**
     * All Magazine Info
     */
    public static Map<String, IndexInfo> mIndexMap = null;
    
    public static IndexInfo mIndexFileInfo = null;
    /**
     * current Magazine idf file path
     */
    public static String mIDFFilePath = null;
    /**
     * current Magazine Res folder
     */
    public static String mCurZineResFolder = null;
    /**
     * current Magazine root path.
     */
    public static String mCurZineRootPath = "";
    /**
     * current Magazine doc folder path.
     */
    public static String mCurZineSectionPath = mCurZineRootPath + "doc/";
    /**
     * current Magazine sections Info
     */
    public static ArrayList<SectionBaseInfo> mSectionsBaseInfo = null;
    /**
     * current Magazine doc props xml file MD5
     */
    public static String mDocPropsXmlMD5 = null;
    /**
     * current Magazine doc.xml file MD5
     */
    public static String mDocXmlMD5 = null;
    /**
     * current Magazine Info
     */
    public static ZineBaseInfo mZineInfo = null;
    /**
     * current Magazine section detail Info Map
     */
    public static Map<String, SectionInfo> mSectionInfoMap = null;
    /**
     * current Magazine page detail Info Map
     */
    public static Map<String, PageInfo> mPageInfoMap = null;
    /**
     * current magazine section index
     */
    public static int mCurSectionIndex = 0;
    /**
     * current magazine section count
     */
    public static int mSectionCount = 0;
    /**
     * current magazine ID
     */
    public static String mMagazineID = "";
    /**
     * the max section index user Fetch to read
     */
    private static int mMaxSectionIndex = 0;
    /**
     * the max page index user Fetch to read in mMaxSectionIndex
     */
    private static int mMaxPageInSection = 0;
    
    public static String mShareString = null;
    public static String mShareTitle = null;
    
    public void setCurInfo() {
        
    }
    
    /**
     * This overload always marks the magazine as finished.
     */
    public static void clearCurInfo(Context content,int curPage){
    	clearCurInfo(content,true,curPage);
    }
    /**
     * clear current Magazine info.
     */
    public static void clearCurInfo(Context content,boolean isendRead,int curPage) {
    	// This writes 0 under the current mMagazineID. It must run before mMagazineID is nulled
    	// below, or the value would be stored under a null key.
    	if(isendRead){
    		PublicFunction.saveIntDataBySharedPreferences(content, MAGAZINE_FINISH, mMagazineID, 0);
    	}
        mIDFFilePath = null;
        mCurZineResFolder = null;
        mIndexFileInfo = null;
        // After clearing, mMagazineID is null rather than its initial "", so readers must handle
        // null.
        mMagazineID = null;
        mCurSectionIndex = 0;
        mSectionCount = 0;
        mShareString = null;
        mMaxSectionIndex = 0;
        mMaxPageInSection = 0;
        // mCurZineSectionPath was built once from the initial empty root as "doc/". It is neither
        // reset here nor updated when the root changes.
        mCurZineRootPath = "";
        mDocPropsXmlMD5 = null;
        mDocXmlMD5 = null;
        mZineInfo = null;
        // Each collection is cleared before its reference is dropped, so any other holder of the
        // same instance also sees it empty.
        if (mSectionsBaseInfo != null) {
            mSectionsBaseInfo.clear();
            mSectionsBaseInfo = null;
        }
        if (mSectionInfoMap != null) {
            mSectionInfoMap.clear();
            mSectionInfoMap = null;
        }
        if (mPageInfoMap != null) {
            mPageInfoMap.clear();
            mPageInfoMap = null;
        }
        if (mIndexMap != null) {
            mIndexMap.clear();
            mIndexMap = null;
        }
    }
    
    /**
     * get the max section index user Fetch to read
     * @return int
     */
    public static int getmMaxSectionIndex() {
        return mMaxSectionIndex;
    }
    /**
     * set the max section index user Fetch to read
     * @param maxSectionIndex
     */
    public static void setMaxSectionIndex(int maxSectionIndex) {
    	// This only raises the stored maximum; equal is accepted and lower is ignored. Going back
    	// to an earlier section therefore never lowers reading progress.
    	if (maxSectionIndex >= mMaxSectionIndex) {
    		if (maxSectionIndex > mMaxSectionIndex) {
    			mMaxPageInSection = 0;
    		}
    		mMaxSectionIndex = maxSectionIndex;
    	}
    }
    /**
     * get the max page index user Fetch to read in mMaxSectionIndex
     * @return int
     */
    public static int getMaxPageInSection() {
        return mMaxPageInSection;
    }
    /**
     * set the max page index user Fetch to read in maxSectionIndex
     * @param maxSectionIndex
     * @param maxPageInSection
     */
    public static void setMaxPageInSection(int maxSectionIndex, int maxPageInSection) {
    	// The page maximum changes only when the section is at or past the stored maximum and the
    	// page is not lower. This method never changes mMaxSectionIndex, so call
    	// setMaxSectionIndex first. For example, with a stored section 2 and page 5, a call with
    	// (2, 7) sets 7, while (1, 9) is ignored.
    	if (maxSectionIndex >= mMaxSectionIndex && maxPageInSection >= mMaxPageInSection) {
    		mMaxPageInSection = maxPageInSection;
    	}
    }
}
