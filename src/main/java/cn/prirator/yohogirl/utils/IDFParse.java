/*
 * Reads an IDF package: one file holding many embedded files, with a final "start length EOF$"
 * line that points to a text index. Each index line maps a path-derived key to a byte offset, a
 * length and a type code. getIndexFileInfo finds that last line, getIndex or getIndexForInstall
 * turns the index into a map, and fileReadBuffer and getByteArray cut entries out of the package
 * by offset. init then parses the index XML, Doc.xml and DocProps.xml, while getPage, findResById
 * and getPageCountInSection parse section, page, region, resource and action XML only when asked.
 * All results live in static fields of ZineStaticVariable, so every instance shares one package's
 * state, and init must run (through the constructor) before the page methods.
 */
package cn.prirator.yohogirl.utils;

import android.util.Log;

import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.ZineStaticVariable;
import cn.prirator.yohogirl.model.ActionInfo;
import cn.prirator.yohogirl.model.ConstEnum;
import cn.prirator.yohogirl.model.IndexInfo;
import cn.prirator.yohogirl.model.OperateActionList;
import cn.prirator.yohogirl.model.PageInfo;
import cn.prirator.yohogirl.model.RegionInfo;
import cn.prirator.yohogirl.model.RegionShowInfo;
import cn.prirator.yohogirl.model.RegionSimpleInfo;
import cn.prirator.yohogirl.model.ResourceInfo;
import cn.prirator.yohogirl.model.SectionBaseInfo;
import cn.prirator.yohogirl.model.SectionInfo;
import cn.prirator.yohogirl.utils.XMLParse.ActionXmlParse;
import cn.prirator.yohogirl.utils.XMLParse.DocPropsXmlParse;
import cn.prirator.yohogirl.utils.XMLParse.DocXmlParse;
import cn.prirator.yohogirl.utils.XMLParse.IndexXmlParse;
import cn.prirator.yohogirl.utils.XMLParse.PageXmlParse;
import cn.prirator.yohogirl.utils.XMLParse.RegionXmlParse;
import cn.prirator.yohogirl.utils.XMLParse.ResourceXmlParse;
import cn.prirator.yohogirl.utils.XMLParse.SectionXmlParse;
import cn.yohoutils.FileUtil;
import cn.yohoutils.SafetyUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 获取idf文件里的页面xml解析后的数据结构信息
 * 
 */
public class IDFParse {
	
	/**
	 * Type codes from the fourth field of an index line; parseTheVideoAndMusic copies entries with
	 * these codes out as .mp3 and .mp4 files and skips every other code.
	 */
	private final static int MEDIA_TYPE_MUSIC = 3;
	private final static int MEDIA_TYPE_VIDEO = 4;

	/**
	 * 
	 * @param IDFFilePath：传进来的MP电子书idf文件的绝对路径
	 */
	public IDFParse(String IDFFilePath) {
		// The path goes into shared static state before init, so static helpers such as
		// getImageByteArray read from this package too; init skips any step whose static result is
		// already set, so data cached from an earlier package stays in place.
		ZineStaticVariable.mIDFFilePath = IDFFilePath;
		init(IDFFilePath);
	}
	
	/**
	 * 读取idf版本号，如"1.0"
	 * @param IDFFilePath idf路径
	 * @return 版本号(%IDF x.x)，读取文件失败，读取文件错误等情况，默认为1.0F。
	 */
	public static float getFormatVer(String IDFFilePath) {
		// getRAFContext gives null for a missing file or one of three bytes or fewer, and then the
		// default 1.0F is returned.
		RandomAccessFile raf = getRAFContext(IDFFilePath);
		float ver = 1.0F;
		if (raf != null) {
			try {
				String startLine = raf.readLine();
				if (startLine == null) {
					return ver;
				}
				// The first four characters are dropped without checking that they are "%IDF";
				// e.g. "%IDF 1.2" leaves " 1.2", which is trimmed to "1.2" and parsed as 1.2F. A
				// line of four characters or fewer, or text that is not a number, keeps 1.0F.
				if (startLine.length() > "%IDF".length()) {
					startLine = startLine
							.substring("%IDF".length());
					startLine = startLine.trim();
					if (startLine.length() > 0) {
						try {
							ver = Float.valueOf(startLine);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ver;
	}
	/**
	 * 将电子杂志里的图导出到sdcard
	 * 
	 */
	public static String exportBitmap2Sdcard(String path) {
		String fullPath = null;
		// Index keys are the digest SafetyUtil.encryptStringToMd5 makes from an entry's packed
		// path, so the caller's path must match the packed path exactly, prefix included, for the
		// lookup to hit.
		String md5 = SafetyUtil.encryptStringToMd5(path, "32");

		IndexInfo info = null;
		if (ZineStaticVariable.mIndexMap != null) {
			info = ZineStaticVariable.mIndexMap.get(md5);
		}

		// With no index map or no matching entry, info stays null and createNewMdeiaFile returns
		// null; I/O errors are printed and also give null.
		try {
			fullPath = createNewMdeiaFile(ZineStaticVariable.mIDFFilePath,
					info, ".jpg");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return fullPath;
	}

	/**
	 * 从idf导出音乐、视频等文件，并且返回保存路径。。
	 * 
	 * @param fileName
	 *            和IDF内一致的文件路径
	 * @param type
	 *            视频为.mp4，音频为.mp3
	 * @return
	 */
	public static String getFileFullPath(String fileName, String type) {
		// The file name is built the way createNewMdeiaFileForInstall names its output (folder,
		// then key, then suffix), so the two match only when fileName is the exact packed path.
		String md5 = SafetyUtil.encryptStringToMd5(fileName, "32");

		String filePath = ZineStaticVariable.mCurZineResFolder + md5 + type;
		File file = new File(filePath);

		// A missing file triggers extraction of every music and video entry, not just this one;
		// the path is returned even if extraction failed or the entry is not media, so callers
		// should check that the file exists.
		if (!file.exists()) {
			parseTheVideoAndMusic(ZineStaticVariable.mIDFFilePath);
		}

		return filePath;
	}

	/**
	 * 根据*.idf文件和拆拿东西文件信息
	 * 
	 * @param IDFFilePath
	 * @param indexInfo
	 * @param type
	 *            后缀类型 .xml .mp3 .mp4 .jpg等等
	 * @return 新文件的路径
	 * @throws Exception
	 */
	private static String createNewMdeiaFile(String IDFFilePath,
			IndexInfo indexInfo, String type) throws Exception {
		if (IDFFilePath == null || IDFFilePath.length() <= 0) {
			return null;
		}
		File file = new File(IDFFilePath);
		if (!file.exists()) {
			return null;
		}
		if (indexInfo == null) {
			return null;
		}
		String MD5 = indexInfo.getmMD5();
		long StartPos = indexInfo.getmStartPos();
		long Length = indexInfo.getmLength();

		// The output name is the entry's index key plus the suffix, placed in the folder that
		// createCurZineFolder stored.
		String filePath = ZineStaticVariable.mCurZineResFolder + MD5 + type;

		File tar = new File(filePath);
		// A canonical-path check makes sure the output file resolves inside the resource folder;
		// when it does not, null is returned and nothing is written.
		if (!isInsideFolder(ZineStaticVariable.mCurZineResFolder, tar)) {
			return null;
		}
		// An existing file counts as already extracted and is returned without being rewritten or
		// its size checked.
		if (tar.exists()) {
			return filePath;
		}

		tar = FileUtil.createFile(filePath);
		OutputStream op = new FileOutputStream(tar);
		BufferedOutputStream bos = new BufferedOutputStream(op);

		// Copies in chunks of at most 2048 bytes and shrinks the last one: for a Length of 5000
		// the reads are 2048, 2048 and 904 bytes. Each read opens the package afresh through
		// fileReadBuffer.
		long mCurLength = 0;
		int READ_LENGTH = 2048;
		long pos = StartPos;
		while (mCurLength < Length) {
			if (mCurLength + READ_LENGTH > Length) {
				READ_LENGTH = (int) (Length - mCurLength);
			}
			byte[] data = fileReadBuffer(IDFFilePath, pos, READ_LENGTH);
			if (data != null && data.length > 0) {
				mCurLength += data.length;
				pos += data.length;
				bos.write(data);
			}
		}

		bos.close();
		return filePath;
	}

	/**
	 * 初始化电子杂志根目录
	 * 
	 * @param IDFFilePath
	 */
	public static void createCurZineFolder(String IDFFilePath) {
		if (IDFFilePath == null || IDFFilePath.length() <= 0) {
			return;
		}
		
		String root = ConfigManager.ZINE;
		// The folder name is the text between the last '/' and the last '.', e.g.
		// "/sdcard/zines/mag01.idf" gives ConfigManager.ZINE + "mag01/". A path missing either
		// character leaves mCurZineResFolder unchanged.
		int startindex = IDFFilePath.lastIndexOf('/');
		int endindex = IDFFilePath.lastIndexOf('.');

		if (startindex < 0 || endindex < 0) {
			return;
		}
		String folderName = IDFFilePath.substring(startindex + 1, endindex);

		String folderPath = root + folderName + "/";
		File file = new File(folderPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// createNewMdeiaFile and getFileFullPath build their output file names from this value.
		ZineStaticVariable.mCurZineResFolder = folderPath;
	}

	/**
	 * 初始化杂志的根目录，将全部索引信息，杂志的一些基础信息放入到杂志对应的静态变量中
	 * 
	 * @param IDFFilePath
	 *            电子杂志的路径
	 */
	private void init(String IDFFilePath) {
		if (IDFFilePath == null || IDFFilePath.length() == 0) {
			return;
		}

		File file = new File(IDFFilePath);
		if (!file.exists()) {
			return;
		}

		// The resource folder is set again on every call, even when the cached index below is
		// kept.
		createCurZineFolder(IDFFilePath);

		// The index is loaded only when either static is missing, so once a package's index is
		// loaded, later calls reuse it.
		if (ZineStaticVariable.mIndexFileInfo == null
				|| ZineStaticVariable.mIndexMap == null) {
			getIndex(IDFFilePath);
		}
		// 1.获取doc.xml的MD5值
		if ((ZineStaticVariable.mDocXmlMD5 == null 
				|| ZineStaticVariable.mDocXmlMD5.length() <= 0)
				&& ZineStaticVariable.mIndexFileInfo != null) {
			//获取索引文件的二进制流数组
			byte[] indexByte = fileReadBuffer(IDFFilePath, 
					ZineStaticVariable.mIndexFileInfo.getmStartPos(), 
					ZineStaticVariable.mIndexFileInfo.getmLength());
			// The type-0 entry holds the index XML that names Doc.xml and DocProps.xml. Their keys
			// are digests of mCurZineRootPath joined with those paths, so these lookups succeed
			// only if the packed entries were keyed with the same prefix.
			IndexXmlParse indexXmlParse = new IndexXmlParse(indexByte);
			String docXmlPath = indexXmlParse.getDocXmlPath();
			ZineStaticVariable.mDocXmlMD5 = SafetyUtil.encryptStringToMd5(
					ZineStaticVariable.mCurZineRootPath + docXmlPath, "32");
			Log.i("s","ZineStaticVariable.mDocXmlMD5: "+ZineStaticVariable.mDocXmlMD5);
			String docPropsXmlPath = indexXmlParse.getDocPropsXmlPath();
			ZineStaticVariable.mDocPropsXmlMD5 = SafetyUtil.encryptStringToMd5(
					ZineStaticVariable.mCurZineRootPath + docPropsXmlPath, "32");
		}

		// 2.获取Doc.xml里的内容，包括版型（BASIC,CLASSIC等），和section基本信息（个数，以及section文件夹名等）
		if (ZineStaticVariable.mIndexMap != null) {
			// Doc.xml gives the section list that getSectionCount, getPage and the other section
			// methods index into; it is parsed only once, while mSectionsBaseInfo is null.
			IndexInfo docFileInfo = ZineStaticVariable.mIndexMap
					.get(ZineStaticVariable.mDocXmlMD5);
			if (ZineStaticVariable.mSectionsBaseInfo == null
					&& docFileInfo != null) {
				DocXmlParse docXmlParse = new DocXmlParse();
				byte[] docByte = fileReadBuffer(IDFFilePath,
						docFileInfo.getmStartPos(), docFileInfo.getmLength());
				ZineStaticVariable.mSectionsBaseInfo = docXmlParse
						.getSectionsBaseInfoFromXML(docByte);
			}
		}
		// 3.获取DocProps.xml里的杂志基础信息
		
		if (ZineStaticVariable.mZineInfo == null
				&& ZineStaticVariable.mIndexMap != null) {
			// DocProps.xml fills mZineInfo once; if its key is missing from the index, mZineInfo
			// stays null and this step runs again on the next init call.
			IndexInfo docPropsFileInfo = ZineStaticVariable.mIndexMap
					.get(ZineStaticVariable.mDocPropsXmlMD5);
			if (ZineStaticVariable.mZineInfo == null
					&& docPropsFileInfo != null) {
				DocPropsXmlParse docPropsXmlParse = new DocPropsXmlParse();
				byte[] docByte = fileReadBuffer(IDFFilePath,
						docPropsFileInfo.getmStartPos(),
						docPropsFileInfo.getmLength());
				ZineStaticVariable.mZineInfo = docPropsXmlParse
						.getZineInfoFromXML(docByte);
				
			}
		}
	}

	/**
	 * 根据当前的IDFFilePath获得section的总数目
	 * 
	 * @return
	 */
	public int getSectionCount() {
		return getSectionCount(ZineStaticVariable.mIDFFilePath);
	}

	/**
	 * 给出idf的路径，返回Doc.xml里sections的总数目
	 * 
	 * @param IDFFilePath
	 * @return
	 */
	public int getSectionCount(String IDFFilePath) {
		// A failed init leaves the list null and the count 0, so callers get an empty count
		// instead of an exception.
		if (ZineStaticVariable.mSectionsBaseInfo == null) {
			init(IDFFilePath);
		}
		return ZineStaticVariable.mSectionsBaseInfo != null ? ZineStaticVariable.mSectionsBaseInfo
				.size() : 0;
	}

	/**
	 * 
	 * 返回此部分所有的电子杂志的基础信息，给出具体某一页,只得到id为resID的ResourceInfo
	 * 
	 * @param sectionIndex
	 *            section索引
	 * @param resID
	 *            当前Section内资源的id
	 * @return
	 */
	public ResourceInfo findResById(int sectionIndex, String resID) {
		// Needs mSectionsBaseInfo filled by init, mSectionInfoMap already created by getPage or
		// getPageCountInSection, and a sectionIndex inside the list's range.
		String sectionPath = ZineStaticVariable.mSectionsBaseInfo.get(
				sectionIndex).getContentPath();
		if (!sectionPath.endsWith("/")) {
			sectionPath = sectionPath + "/";
		}
		// A content path such as "sec1" becomes mCurZineSectionPath + "sec1/", which is both the
		// cache key and the prefix for every file the section's XML names.
		sectionPath = ZineStaticVariable.mCurZineSectionPath + sectionPath;	
		//解析section.xml,构造section结构信息
		SectionInfo sectionInfo = ZineStaticVariable.mSectionInfoMap
				.get(sectionPath);
		if (sectionInfo == null) {
			String sectionFile = sectionPath + "section.xml";
			byte[] sectionData = getByteArray(ZineStaticVariable.mIDFFilePath,
					sectionFile);
			SectionXmlParse sectionXmlParse = new SectionXmlParse();
			sectionInfo = sectionXmlParse.getSectionsInfoFromXML(sectionData,
					sectionPath);
			ZineStaticVariable.mSectionInfoMap.put(sectionPath, sectionInfo);
		}
		//查找section.xml中id对应的res.xml路径
		HashMap<String, String> indexMap = sectionInfo.getIndexMap();
		String resXmlFile = indexMap.get(resID);
		resXmlFile = sectionPath + resXmlFile;
		//获得该res.xml的二进制流数据
		byte[] resData = getByteArray(ZineStaticVariable.mIDFFilePath,
				resXmlFile);
		//构造res.xml数据结构
		ResourceXmlParse resXmlParse = new ResourceXmlParse();
		ResourceInfo resInfo = resXmlParse.getResInfoFromXML(resData,
				sectionPath);
		// The resource's content path is made absolute within the package by adding the section
		// path in front.
		if(resInfo!=null){
			String mFullPath = sectionPath + resInfo.getContent();
			resInfo.setmFullPath(mFullPath);
		}
		
		return resInfo;
	}

	/**
	 * 返回图片的二进制流数组,如可以根据此byte数组创建bitmap
	 * 
	 * @param fileName
	 *            图片文件在idf打包前的绝对或相对路径
	 * @return byte[]
	 */
	public static byte[] getImageByteArray(String fileName) {

		// Empty or null names return null; otherwise the name is hashed and must match the packed
		// path exactly.
		if (fileName == null || fileName.length() <= 0) {
			return null;
		}

		return getByteArray(ZineStaticVariable.mIDFFilePath, fileName);
	}
	/**
	 * 给出sectionIndex，返回当前section内包含有多少个page
	 * @param sectionIndex section的索引
	 * @return
	 */
	public int getPageCountInSection(int sectionIndex){
		int count = 0;
		// The section cache is created on first use here, as it is in getPage.
		if (ZineStaticVariable.mSectionInfoMap == null) {
			ZineStaticVariable.mSectionInfoMap = new HashMap<String, SectionInfo>();
		}
		
		// Sections are loaded through init if needed; a package with no sections gives a count of
		// 0.
		if(ZineStaticVariable.mSectionsBaseInfo == null){
			getSectionCount(ZineStaticVariable.mIDFFilePath);
		}

		if (ZineStaticVariable.mSectionsBaseInfo == null) {
			return count;
		}

		String sectionPath = ZineStaticVariable.mSectionsBaseInfo.get(
				sectionIndex).getContentPath();
		if (!sectionPath.endsWith("/")) {
			sectionPath = sectionPath + "/";
		}
		// The cache key here is the relative section path, while getPage and findResById use the
		// path with mCurZineSectionPath in front, so the two don't hit each other's entries.
		SectionInfo sectionInfo = ZineStaticVariable.mSectionInfoMap.get(sectionPath);
		if (sectionInfo == null) {
			String sectionFile = ZineStaticVariable.mCurZineSectionPath + sectionPath;
			if (!sectionFile.endsWith("/")) {
				sectionFile = sectionFile + "/";
			}
			sectionFile += "section.xml";

			String sectionFileMD5 = SafetyUtil.encryptStringToMd5(sectionFile, "32");

			// Goes to mIndexMap directly instead of through getByteArray, so the index must be
			// loaded and section.xml must be present in it.
			IndexInfo info = ZineStaticVariable.mIndexMap.get(sectionFileMD5);

			long pos = info.getmStartPos();
			int length = info.getmLength();

			byte[] data = fileReadBuffer(ZineStaticVariable.mIDFFilePath, pos,
					length);

			SectionXmlParse sectionXmlParse = new SectionXmlParse();
			sectionInfo = sectionXmlParse.getSectionsInfoFromXML(data,
					sectionPath);

			ZineStaticVariable.mSectionInfoMap.put(sectionPath, sectionInfo);
		}

		// The page count is the number of page ids listed in section.xml.
		if (sectionInfo != null) {
			ArrayList<String> pages = sectionInfo.getmPages();
			if (pages != null) {
				count = pages.size();
			}
		}
		
		return count;
	}

	/**
	 * 
	 * 返回此部分所有的电子杂志的基础信息，给出具体某一页
	 * 
	 * @param sectionIndex
	 *            section索引
	 * @param pageIndex
	 *            当前Section内指定page的索引
	 * @return pageInfo
	 */
	public PageInfo getPage(int sectionIndex, int pageIndex) {
		// init runs on every request; its null checks keep repeat calls cheap, and only the folder
		// check and creation run each time.
		init(ZineStaticVariable.mIDFFilePath);

		int i = 0;

		if (ZineStaticVariable.mSectionInfoMap == null) {
			ZineStaticVariable.mSectionInfoMap = new HashMap<String, SectionInfo>();
		}

		String sectionPath = ZineStaticVariable.mSectionsBaseInfo.get(
				sectionIndex).getContentPath();
		if (!sectionPath.endsWith("/")) {
			sectionPath = sectionPath + "/";
		}
		// Same absolute section path as findResById, so both share cached SectionInfo entries.
		sectionPath = ZineStaticVariable.mCurZineSectionPath + sectionPath;

		SectionInfo sectionInfo = ZineStaticVariable.mSectionInfoMap
				.get(sectionPath);
		if (sectionInfo == null) {
			String sectionFile = sectionPath;
			if (!sectionFile.endsWith("/")) {
				sectionFile = sectionFile + "/";
			}
			sectionFile += "section.xml";
			byte[] data = getByteArray(ZineStaticVariable.mIDFFilePath,
					sectionFile);

			SectionXmlParse sectionXmlParse = new SectionXmlParse();
			sectionInfo = sectionXmlParse.getSectionsInfoFromXML(data,
					sectionPath);

			ZineStaticVariable.mSectionInfoMap.put(sectionPath, sectionInfo);
		}

		ArrayList<String> pages = sectionInfo.getmPages();
		String key = null;
		// A pageIndex past the end of the page list leaves key null, and the page cache and index
		// map are then queried with null.
		if (pages != null && pages.size() > pageIndex) {
			key = pages.get(pageIndex);
		}

		if (ZineStaticVariable.mPageInfoMap == null) {
			ZineStaticVariable.mPageInfoMap = new HashMap<String, PageInfo>();
		}
		// Built pages are cached by page id in the static map, so the XML below is parsed once per
		// page and changes made to a cached PageInfo last.
		PageInfo pageInfo = ZineStaticVariable.mPageInfoMap.get(key);
		if (pageInfo == null) {
			HashMap<String, String> indexMap = sectionInfo.getIndexMap();
			String pagexmlfile = indexMap.get(key);
			pagexmlfile = sectionPath + pagexmlfile;

			byte[] data = getByteArray(ZineStaticVariable.mIDFFilePath,
					pagexmlfile);
			PageXmlParse pageXmlParse = new PageXmlParse();
			pageInfo = pageXmlParse.getPageInfoFromXML(data, sectionInfo, sectionPath);
			if (pageInfo != null) {
				// Page-level actions come as ids only. Each one whose ActionInfo list is still
				// null is looked up in the section index map, and that action XML is parsed; an
				// empty or failed parse leaves it unset.
				ArrayList<OperateActionList> actionForPage = pageInfo
						.getActionsForPage();
				// 获取page级操作
				if (actionForPage != null) {
					for (i = 0; i < actionForPage.size(); i++) {
						OperateActionList action = actionForPage.get(i);
						if (action.getActionInfoes() == null) {

							String actionXmlFile = indexMap.get(action
									.getActionID());
							actionXmlFile = sectionPath + actionXmlFile;

							byte[] actionData = getByteArray(
									ZineStaticVariable.mIDFFilePath,
									actionXmlFile);

							ActionXmlParse actionXmlParse = new ActionXmlParse();
							ArrayList<ActionInfo> actionInfoList = actionXmlParse
									.getActionInfoFromXML(actionData,
											sectionPath);
							if (actionInfoList != null
									&& actionInfoList.size() > 0) {
								action.setActionInfoes(actionInfoList);
							}
						}
					}
				}

				// 获取region级资源和操作信息
				ArrayList<RegionSimpleInfo> regions = pageInfo.getRegions();
				// Each region entry from the page XML is merged with its region XML (geometry,
				// alpha, anchor, rotation) and its resource XML into one RegionShowInfo, in the
				// page's region order. Null entries are skipped, so the result can be shorter than
				// regions.
				int iLen = regions.size();

				ArrayList<RegionShowInfo> regionShowInfoList = new ArrayList<RegionShowInfo>(
						iLen);
				RegionXmlParse regionXmlParse = new RegionXmlParse();
				for (i = 0; i < iLen; i++) {
					RegionShowInfo regionShowInfo = new RegionShowInfo();
					RegionSimpleInfo regionSimpleInfo = regions.get(i);

					if (regionSimpleInfo != null) {
						regionShowInfo.setPageBgColor(pageInfo.getBgColor());
						regionShowInfo.setIsDiaplay(regionSimpleInfo.isDiaplay);
						regionShowInfo.setRegionID(regionSimpleInfo.regionID);

						String regionXmlPath = regionSimpleInfo.regionPath;

						// 获取region.xml的内容
						if (regionXmlPath == null) {
							regionXmlPath = indexMap
									.get(regionSimpleInfo.regionID);
							regionSimpleInfo.regionPath = regionXmlPath;
						}
						regionXmlPath = sectionPath + regionXmlPath;
						byte[] regionData = getByteArray(
								ZineStaticVariable.mIDFFilePath, regionXmlPath);
						RegionInfo regionInfo = regionXmlParse
								.getRegionInfoFromXML(regionData, sectionPath);

						// set属性
						regionShowInfo.setAlpha(regionInfo.getAlpha());
						regionShowInfo.setAnchor_x(regionInfo.getAnchor_x());
						regionShowInfo.setAnchor_y(regionInfo.getAnchor_y());
						regionShowInfo.setDisplay_mode(regionInfo
								.getDisplay_mode());
						regionShowInfo.setHeight(regionInfo.getHeight());
						regionShowInfo.setWidth(regionInfo.getWidth());
						regionShowInfo.setRotateType(regionInfo
								.getRotateType());
						regionShowInfo.setX(regionInfo.getX());
						regionShowInfo.setY(regionInfo.getY());

						// 获取此region的resource信息
						String resID = regionInfo.getRegionResourceID();
						String resXmlFile = indexMap.get(resID);
						if (resXmlFile != null) {
							resXmlFile = sectionPath + resXmlFile;
							byte[] resData = getByteArray(
									ZineStaticVariable.mIDFFilePath, resXmlFile);
							ResourceXmlParse resXmlParse = new ResourceXmlParse();
							ResourceInfo resInfo = resXmlParse
									.getResInfoFromXML(resData, sectionPath);
							regionShowInfo.setResType(resInfo.getResType());

							// Playback fields are copied only for the types that use them: video
							// and GSF get autoplay, play type and loop; GSF also gets interval and
							// active; ISR gets activity type; gallery gets gallery play type.
							if (resInfo.getResType() == ConstEnum.ResourceType.RESOURCETYPE_VIDEO
									|| resInfo.getResType() == ConstEnum.ResourceType.RESOURCETYPE_GSF) {
								regionShowInfo.setAutoPlay(resInfo
										.getAutoPlay());
								regionShowInfo
										.setPlayType(resInfo.getPlayType());
								regionShowInfo.setLoop(resInfo.getLoop());
							}

							if (resInfo.getResType() == ConstEnum.ResourceType.RESOURCETYPE_GSF) {
								regionShowInfo
										.setInterval(resInfo.getInterval());
								regionShowInfo.setActive(resInfo.getActive());
							}

							if (resInfo.getResType() == ConstEnum.ResourceType.RESOURCETYPE_ISR) {
								regionShowInfo.setActivityType(resInfo
										.getActivityType());
							}

							if (resInfo.getResType() == ConstEnum.ResourceType.RESOURCETYPE_GALLERY) {
								regionShowInfo.setGalleryPlayType(resInfo
										.getGalleryPlayType());
							}

							String content = resInfo.getContent();
							// Content that names a file is made section-absolute, e.g. "img/a.jpg"
							// becomes sectionPath + "img/a.jpg"; text, HTML5 and GSF content, and
							// content whose type is null, pass through unchanged.
							if (resInfo.getResType() != null
									&& resInfo.getResType() != ConstEnum.ResourceType.RESOURCETYPE_TEXT
									&& resInfo.getResType() != ConstEnum.ResourceType.RESOURCETYPE_HTML5
									&& resInfo.getResType() != ConstEnum.ResourceType.RESOURCETYPE_GSF) {
								content = sectionPath + resInfo.getContent();
							}
							regionShowInfo.setResList(resInfo.getResList());
							regionShowInfo.setContent(content);
							regionShowInfo.setResWidth(resInfo.getResWidth());
							regionShowInfo
									.setResHeight(resInfo.getResHeight());
						}

						// 获取region级操作列表
						ArrayList<OperateActionList> actionForOPList = regionInfo
								.getActionForOP();
						if (actionForOPList != null) {
							for (int j = 0; j < actionForOPList.size(); j++) {
								OperateActionList actionForOP = actionForOPList
										.get(j);
								// Region actions are resolved the same way as page actions, and
								// the same list object is attached to the show info, so resolved
								// entries are shared with regionInfo.
								if (actionForOP.getActionInfoes() == null) {
									String actionXmlFile = indexMap
											.get(actionForOP.getActionID());
									actionXmlFile = sectionPath + actionXmlFile;
									byte[] actionData = getByteArray(
											ZineStaticVariable.mIDFFilePath,
											actionXmlFile);
									ActionXmlParse actionXmlParse = new ActionXmlParse();
									ArrayList<ActionInfo> actionInfoList = actionXmlParse
											.getActionInfoFromXML(actionData,
													sectionPath);
									if (actionInfoList != null
											&& actionInfoList.size() > 0) {
										actionForOP.setActionInfoes(actionInfoList);
									}
								}
							}
							regionShowInfo.setOpActions(actionForOPList);
						}

						regionShowInfoList.add(regionShowInfo);
					} // end if regionSimpleInfo != null
				} // end for regionSimpleInfo
				pageInfo.setRegionsToShow(regionShowInfoList);
				if (pageInfo != null) {
					// The page type comes from section.xml, not from the page XML, so every page
					// in a section has the same type.
					pageInfo.setPageType(sectionInfo.getPageType());
				}
				ZineStaticVariable.mPageInfoMap.put(key, pageInfo);
			} else {
				// A null parse result is not cached, so the page is parsed again on the next call.
				pageInfo = null;
			}
		}

		return pageInfo;
	}

	/**
	 * 
	 * @param idfFileName
	 *            电子杂志文件idf路径
	 * @param resFile
	 *            资源在idf打包文件之前的路径
	 * @return 由idf文件路径和在idf文件里的字节偏移得到的二进制流数组
	 */
	private static byte[] getByteArray(String idfFileName, String resFile) {
		if (idfFileName == null || idfFileName.length() <= 0 || resFile == null
				|| resFile.length() <= 0) {
			return null;
		}
		// The packed path is hashed to get the index key; the index is loaded on first use if init
		// has not run.
		String MD5 = SafetyUtil.encryptStringToMd5(resFile, "32");
		if (ZineStaticVariable.mIndexMap == null) {
			getIndex(idfFileName);
		}

		IndexInfo info = null;

		if (ZineStaticVariable.mIndexMap != null) {
			info = ZineStaticVariable.mIndexMap.get(MD5);
		}

		byte[] data = null;

		// An unknown path gives null instead of an exception.
		if (info != null) {
			data = fileReadBuffer(idfFileName, info.getmStartPos(),
					info.getmLength());
		}

		return data;
	}

	/**
	 * 获取idf文件的文件描述上下文环境
	 * 
	 * @param filename
	 * @return
	 */
	private static RandomAccessFile getRAFContext(String filename) {
		if (filename == null || filename.length() == 0) {
			return null;
		}

		RandomAccessFile raf = null;
		File idfFile = new File(filename);
		try {
			// A missing file gives null, as does a file of three bytes or fewer; on success the
			// caller owns the open handle and must close it.
			if (idfFile.exists()) {
				raf = new RandomAccessFile(idfFile, "r");
				if (raf.length() <= 3) {
					System.out.println("the flie is NULL!");
					return null;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return raf;
	}

	/**
	 * 在对idf文件进行读写操作之前调用此方法，获取索引文件，并将索引信息填充到ZineStaticVariable.mIndexMap中
	 * 
	 */
	public static void getIndex(String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return;
		}

		IndexInfo indexinfo = getIndexFileInfo(fileName);
		if (indexinfo == null) {
			return;
		}

		long pos = indexinfo.getmStartPos();
		long mTotalLength = indexinfo.getmLength();

		// Entries are added to any existing map and never cleared, so keys from a second package
		// would be merged into the first package's map.
		if (ZineStaticVariable.mIndexMap == null) {
			ZineStaticVariable.mIndexMap = new HashMap<String, IndexInfo>();
		}

		IndexInfo info = null;
		String indexStr = null;
		byte indexByte[] = fileReadBuffer(fileName, pos, (int) mTotalLength);
		if (indexByte == null || indexByte.length < 0) {
			return;
		}
		// The index is text with one entry per line; str2IndexInfo drops lines with fewer than
		// four fields.
		String[] indexStrArry = new String(indexByte).split("\n");

		if (indexStrArry == null || indexStrArry.length < 0) {
			return;
		}

		for (int i = 0; i < indexStrArry.length; i++) {
			indexStr = indexStrArry[i];
			info = str2IndexInfo(indexStr);
			if (info != null) {
				// The entry with type 0 is kept as mIndexFileInfo, and init parses its bytes as
				// the index XML.
				if (info.getmType() == 0) {
					ZineStaticVariable.mIndexFileInfo = info;
				}
				ZineStaticVariable.mIndexMap.put(info.getmMD5(), info);
			}
		}
	}

	/**
	 * 将一段字符串构造成index索引信息的结构
	 * 
	 * @param line
	 * @return
	 */
	private static IndexInfo str2IndexInfo(String line) {
		if (line == null || line.length() <= 0) {
			return null;
		}
		// Fields are separated by single spaces as "key start length type"; e.g. "k 1024 300 3"
		// gives start 1024, length 300 and type 3, and trim removes a trailing "\r". A field that
		// is not a number throws NumberFormatException, which getIndex and getIndexForInstall do
		// not catch.
		String[] value = line.split(" ");

		if (value.length >= 4) {
			IndexInfo info = new IndexInfo();
			value[0] = value[0].trim();
			info.setmMD5(value[0]);
			value[1] = value[1].trim();
			info.setmStartPos(Long.valueOf(value[1]));
			value[2] = value[2].trim();
			info.setmLength(Integer.valueOf(value[2]));
			value[3] = value[3].trim();
			info.setmType(Integer.valueOf(value[3]));// 对照封装协议里的文件类型
			return info;
		}
		return null;
	}

	/**
	 * 找到索引文件所在本Zine文件内的起始偏移和总长度
	 * 
	 * @param fileName
	 * @return 包含起始位置和总长度的IndexInfo对象
	 */
	public static IndexInfo getIndexFileInfo(String fileName) {
		IndexInfo info = null;
		try {
			RandomAccessFile raf = getRAFContext(fileName);
			// Scans backward for the newline that begins the last line; because it starts at
			// length-1 and steps back first, the final byte is skipped and a trailing newline is
			// ignored.
			long pos = raf.length() - 1;
			while (pos > 0) {
				pos--;
				raf.seek(pos);
				if (raf.readByte() == '\n') {
					// 只检查文件末尾的最后一行
					String endLine = raf.readLine();

					// Only that last line is examined: "1024 300EOF$" or "1024 300 EOF$" gives
					// start 1024 and length 300. A line without "EOF$" or with fewer than two
					// numbers leaves the result null.
					if (endLine.endsWith("EOF$")) {
						int end = endLine.indexOf("EOF$");
						endLine = endLine.substring(0, end);
						String[] value = endLine.split(" ");
						if (value.length >= 2) {
							info = new IndexInfo();
							value[0] = value[0].trim();
							long startPos = Long.valueOf(value[0]);
							info.setmStartPos(startPos);

							value[1] = value[1].trim();
							int length = Integer.valueOf(value[1]);
							info.setmLength(length);
						}
					}
					break;
				}
			}
			if (raf != null) {
				raf.close();
			}
		} catch (Exception e) {
			// Every failure, including a missing file or numbers that don't parse, is caught here
			// and gives null.
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 根据其实位置和长度读取得到二进制流数据
	 * 
	 * @param fileName
	 *            idf包文件路径
	 * @param pos
	 *            所需资源在包文件中的起始地址
	 * @param length
	 *            所需资源的总长度
	 * @return 读取得到的二进制流数据
	 */
	public static byte[] fileReadBuffer(String fileName, long pos, int length) {
		// A negative offset or length returns null; each call opens and closes its own handle, so
		// calls never share a file position.
		if (fileName == null || fileName.length() == 0 || pos < 0 || length < 0) {
			return null;
		}

		byte buffer[] = null;
		RandomAccessFile raf = getRAFContext(fileName);

		if (raf != null) {
			try {
				buffer = new byte[length];

				raf.seek(pos);
				// One read call fills the buffer; if the entry runs past the end of the file, the
				// remaining bytes stay zero.
				raf.read(buffer, 0, length);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return buffer;
	}

	/**
	 * 解析电子杂志内MP4文件、 * MP3文件、或者PDF文件 
	 * @param IDFFilePath
	 * 
	 * @return 0:成功 1：IDFFilePath不合法 2：索引文件错误
	 */
	public static int parseTheVideoAndMusic(String IDFFilePath) {
		// Returns 1 for an empty or missing path and 2 when the index can't be loaded or fails
		// checkFile; otherwise 0, even if some copies failed.
		if (IDFFilePath == null || IDFFilePath.length() <= 0) {
			// parse file path error
			return 1;
		}
		File file = new File(IDFFilePath);
		if (!file.exists()) {
			return 1;
		}
		// The folder is computed without touching mCurZineResFolder; for the same path its name
		// matches the one createCurZineFolder produces.
		String sizeResFolder = createCurZineFolderForInstall(IDFFilePath);
		Map<String, IndexInfo> indexMap = getIndexForInstall(IDFFilePath);
		if (indexMap == null || indexMap.size() == 0) {
			// index file error
			return 2;
		}

		Iterator<?> iter = indexMap.entrySet().iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, IndexInfo> entry = (Map.Entry<String, IndexInfo>) iter
					.next();
			IndexInfo info = (IndexInfo) entry.getValue();
			String type = null;
			// Any type code other than music or video leaves type null, and the entry is skipped.
			switch (info.getmType()) {

			case MEDIA_TYPE_MUSIC: {
				type = ".mp3";
				break;
			}

			case MEDIA_TYPE_VIDEO: {
				type = ".mp4";
				break;
			}
			}
			if (null != type) {
				try {
					createNewMdeiaFileForInstall(sizeResFolder,
							IDFFilePath, info, type);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return 0;
	}

	/**
	 * 解析此idf电子杂志索引文件必须要用到的索引表数据结构
	 * 
	 * @param IDFFilePath
	 *            电子杂志文件idf的绝对路径
	 * @return 索引文件构造成的键值对（md5值和索引对象）
	 */
	public static Map<String, IndexInfo> getIndexForInstall(String IDFFilePath) {
		if (IDFFilePath == null || IDFFilePath.length() == 0) {
			return null;
		}
		// Parses the index the same way getIndex does, but into a new local map without touching
		// the statics; the map is returned only if checkFile accepts the package.
		IndexInfo indexinfo = getIndexFileInfo(IDFFilePath);
		if (indexinfo == null) {
			return null;
		}

		long pos = indexinfo.getmStartPos();
		long mTotalLength = indexinfo.getmLength();

		Map<String, IndexInfo> indexMap = null;
		indexMap = new HashMap<String, IndexInfo>();

		byte[] indexByte = fileReadBuffer(IDFFilePath, pos, (int) mTotalLength);
		if (indexByte == null || indexByte.length < 0) {
			return null;
		}

		String[] indexStrArry = new String(indexByte).split("\n");

		if (indexStrArry == null || indexStrArry.length < 0) {
			return null;
		}

		IndexInfo info = null;
		String indexStr = null;
		// Holds the type-0 entry, from which checkFile reads the index XML.
		IndexInfo indexFileInfo = null;

		for (int i = 0; i < indexStrArry.length; i++) {
			indexStr = indexStrArry[i];
			info = str2IndexInfo(indexStr);
			if (info != null) {
				if (info.getmType() == 0) {
					indexFileInfo = info;
				}

				indexMap.put(info.getmMD5(), info);
			}
		}

		int isRight = checkFile(IDFFilePath, indexMap, indexFileInfo);

		return isRight == 0 ? indexMap : null;
	}

	/**
	 * @param IDFFilePath
	 * @param indexMap
	 * @param indexFileInfo
	 * @return 0:表示成功，其他均表示失败
	 */
	private static int checkFile(String IDFFilePath,
			Map<String, IndexInfo> indexMap, IndexInfo indexFileInfo) {

		// The package passes only if the index XML names Doc.xml, that path's key is in the map,
		// and Doc.xml parses to at least one section; every other outcome returns -1.
		// indexFileInfo must be non-null.
		byte[] indexByte = fileReadBuffer(IDFFilePath,
				indexFileInfo.getmStartPos(), indexFileInfo.getmLength());
		if (indexByte == null || indexByte.length <= 0) {
			// 获取索引文件失败
			return -1;
		}
		IndexXmlParse indexXmlParse = new IndexXmlParse(indexByte);
		String docXmlPath = null;
		if (indexXmlParse != null) {
			docXmlPath = indexXmlParse.getDocXmlPath();
		}

		if (docXmlPath != null) {

			// The key is formed as in init, so mCurZineRootPath must already hold the value init
			// would use.
			String docXmlMD5 = SafetyUtil.encryptStringToMd5(
					ZineStaticVariable.mCurZineRootPath + docXmlPath, "32");
			ArrayList<SectionBaseInfo> sectionsBaseInfo = null;

			if (indexMap != null) {
				IndexInfo docFileInfo = indexMap.get(docXmlMD5);

				if (docFileInfo != null) {
					DocXmlParse docXmlParse = new DocXmlParse();
					byte[] docByte = fileReadBuffer(IDFFilePath,
							docFileInfo.getmStartPos(),
							docFileInfo.getmLength());
					sectionsBaseInfo = docXmlParse
							.getSectionsBaseInfoFromXML(docByte);

					if (sectionsBaseInfo == null || sectionsBaseInfo.size() == 0) {
						// 获取doc.xml解析后的相关数据失败
						return -1;
					}

				} else {
					return -1;
				}
			}
		} else {
			// null == docXmlPath
			return -1;
		}
		return 0;

	}

	/**
	 * 根据*.idf文件和拆拿东西文件信息
	 * 
	 * @param sizeResFolder
	 * @param IDFFilePath
	 * @param indexInfo
	 * @param type
	 *            后缀类型 .xml .mp3 .mp4 .jpg等等
	 * @return 新文件的路径
	 * @throws Exception
	 */
	private static String createNewMdeiaFileForInstall(
			String sizeResFolder, String IDFFilePath, IndexInfo indexInfo,
			String type) throws Exception {

		if (IDFFilePath == null || IDFFilePath.length() <= 0) {
			return null;
		}
		File file = new File(IDFFilePath);
		if (!file.exists()) {
			return null;
		}

		if (indexInfo == null) {
			return null;
		}
		String MD5 = indexInfo.getmMD5();
		long StartPos = indexInfo.getmStartPos();
		long Length = indexInfo.getmLength();

		// An empty folder argument falls back to computing the folder again from the package path.
		String resFolder = (sizeResFolder == null || sizeResFolder.length() == 0 ? 
				createCurZineFolderForInstall(IDFFilePath) : sizeResFolder);
		String filePath = resFolder + MD5 + type;

		File tar = new File(filePath);
		// Same canonical-path check as createNewMdeiaFile: an entry that would resolve outside the
		// folder gives null.
		if (!isInsideFolder(resFolder, tar)) {
			return null;
		}
		if (tar.exists()) {
			return filePath;
		}

		tar = FileUtil.createFile(filePath);
		OutputStream op = new FileOutputStream(tar);
		BufferedOutputStream bos = new BufferedOutputStream(op);

		long mCurLength = 0;
		int READ_LENGTH = 2048;
		long pos = StartPos;
		while (mCurLength < Length) {
			if (mCurLength + READ_LENGTH > Length) {
				READ_LENGTH = (int) (Length - mCurLength);
			}
			byte[] data = fileReadBuffer(IDFFilePath, pos, READ_LENGTH);
			if (data != null && data.length > 0) {
				mCurLength += data.length;
				pos += data.length;
				bos.write(data);
			}
		}

		bos.close();
		return filePath;
	}

	/**
	 * 判断目标文件是否位于指定目录之内
	 */
	private static boolean isInsideFolder(String folder, File target)
			throws IOException {
		// Both paths are made canonical and the base gets a trailing separator, so "/z/mag/a.mp4"
		// passes while "/z/mag2/x" is rejected for base "/z/mag"; an empty folder means the
		// current directory.
		String base = new File(folder == null || folder.length() == 0 ? "."
				: folder).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return target.getCanonicalPath().startsWith(base);
	}

	/**
	 * 初始化电子杂志根目录
	 * 
	 * @param IDFFilePath
	 */
	public static String createCurZineFolderForInstall(String IDFFilePath) {
		// Names the folder the same way createCurZineFolder does, but returns the path (or null
		// for a path lacking '/' or '.') instead of storing it.
		if (IDFFilePath == null || IDFFilePath.length() <= 0) {
			return null;
		}
		
		String root = ConfigManager.ZINE;
		int startindex = IDFFilePath.lastIndexOf('/');
		int endindex = IDFFilePath.lastIndexOf('.');

		if (startindex < 0 || endindex < 0) {
			return null;
		}
		String folderName = IDFFilePath.substring(startindex + 1, endindex);

		String folderPath = root + folderName + "/";
		File file = new File(folderPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		return folderPath;
	}
}
