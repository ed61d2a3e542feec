/*
 * Holds the string and number constants shared by the magazine reader. These cover XML node and
 * attribute names, request and response field names for the magazine server, gesture thresholds,
 * server endpoints, and folders on external storage. The nested classes and interfaces only group
 * names. The top-level URL and path strings are built once, from url_config and the external
 * storage directory, when the class initializes.
 */
package cn.prirator.yohogirl.magazine.utils;

import android.os.Environment;

import java.io.File;

public final class Const {

	/**
	 * Node names from the magazine index and section.xml documents. Being compile-time String
	 * constants, their values are copied into every class that uses them, so changing one requires
	 * rebuilding those classes too.
	 */
	public final class NodeKey {
		// idf parameters
		public static final String MAGAZINE = "magazine";
		public static final String ISSUE_TIME = "issue_time";
		public static final String CREATE_TIME = "create_time";
		public static final String TITLE = "title";
		public static final String COVER = "cover";
		public static final String AUTHOR = "author";
		public static final String COPY_RIGHT = "copy_right";
		public static final String DESC = "desc";
		public static final String TOOL_VER = "tool_version";
		public static final String SECTIONS = "sections";
		public static final String SECTION = "section";
		public static final String DOCPROPS = "docProps";
		public static final String DOC = "doc";
		public static final String ITEM = "item";
		public static final String KEY = "key";
		public static final String VALUE = "value";
		public static final String PATH = "path";
		public static final String KEYLIST = "keyList";
		public static final String PROPS = "props";

		// section.xml
		public static final String PAGE = "page";
		/**
		 * The names from here on belong to section.xml markup and sit beside the index names above
		 * in the same class.
		 */
		public static final String SIZE = "size";
		public static final String CONTENT = "content";
		public static final String REGIONS = "regions";
		public static final String REGION = "region";
		public static final String IMAGE = "image";
		public static final String VIDEO = "video";
		/**
		 * THUNBNAIL holds the value "thumbnail", and EMBEDED holds "embeded", exactly as written.
		 */
		public static final String THUNBNAIL = "thumbnail";
		public static final String EMBEDED = "embeded";
		public static final String AUDIO = "audio";
		public static final String INDEX = "index";

		public static final String LOCATION = "location";
	}

	/**
	 * Attribute names on those nodes: sizes and positions, animation and playback settings,
	 * display and text styling, and the action names for gestures such as tap, slide and zoom.
	 */
	public final class NodeElem {
		/** idf parameters name **/
		public static final String WIDTH = "width";
		public static final String HEIGHT = "height";
		/** 参考矩阵宽度 **/
		public final static String WIDTH_SRC = "width_s";
		/** 参考矩阵高度 **/
		public final static String HEIGHT_SRC = "height_s";
		public static final String EASE = "ease";
		public static final String DEST_X_S = "dest_x_s";
		public static final String DEST_Y_S = "dest_y_s";
		public static final String SIZE_S = "size_s";
		/**
		 * DEST_W_S and DEST_H_S map to "dest_width" and "dest_height", without the _s suffix that
		 * DEST_X_S and DEST_Y_S carry.
		 */
		public static final String DEST_W_S = "dest_width";
		public static final String DEST_H_S = "dest_height";
		public static final String DURATION = "duration";
		/**
		 * STYPE holds "style".
		 */
		public static final String STYPE = "style";
		public static final String LOOP = "loop";
		public static final String PLAYTYPE = "playType";
		public static final String ONLOAD = "onload";

		/**
		 * ACTIVITYTYPE holds "activeType".
		 */
		public static final String ACTIVITYTYPE = "activeType";
		public static final String IMGS = "imgs";

		public static final String NAME = "name";
		public static final String PAGE_TYPE = "page_type";
		public final static String X_S = "x_s";
		public final static String Y_S = "y_s";
		public final static String BGCOLOR = "bgColor";
		public final static String BGIMG = "bgImg";

		public final static String DISPLAY = "display";
		public final static String DISPLAY_MODE = "display_mode";
		public final static String URL = "url";
		public static final String TEXT = "text";
		public static final String TEXT_ALIGN = "text_align";
		public static final String FONT = "font";
		public static final String COLOR = "color";
		public static final String ALPHA = "alpha";
		public static final String TRANSITION = "transition";
		public static final String AUTOPLAY = "autoPlay";
		public static final String INTERVAL = "interval";
		public static final String SEQUENCE = "sequence";
		public static final String PAGES = "pages";
		public static final String SCHEME = "scheme";
		public static final String INCLUDE = "include";
		public static final String DELAY = "delay";
		public static final String ANCHOR_X = "anchor_x";
		public static final String ANCHOR_Y = "anchor_y";
		public static final String ROTATE = "rotate";
		public static final String VERSION = "version";
		public static final String SRC = "src";
		public static final String ACTIVE = "active";
		public static final String CREATETIME = "createTime";
		/**
		 * -------------------------------ACTION NAME
		 * NODE-------------------------------------
		 * ---------------------------------------------------------------
		 **/
		public static final String ONAPPEAR = "onAppear";
		/**
		 * The slide gestures have one generic name plus one per direction, and zoom has an in and
		 * an out name.
		 */
		public static final String ONDISAPPEAR = "onDisappear";
		public static final String ONTAP = "onTap";
		public static final String ONDOUBLETAP = "onDoubleTap";
		public static final String ONLONGPRESS = "onLongPress";
		public static final String ONSLIDE = "onSlide";
		public static final String ONSLIDELEFT = "onSlideLeft";
		public static final String ONSLIDERIGHT = "onSlideRight";
		public static final String ONSLIDEUP = "onSlideUp";
		public static final String ONSLIDEDOWN = "onSlideDown";
		public static final String ONZOOMIN = "onZoomIn";
		public static final String ONZOOMOUT = "onZoomOut";
	}

	/**
	 * Plain key strings. DEVICETYPE and MAGAZINETYPE repeat values also found in IParameterName
	 * and IValueName, so each group can be changed without affecting the others.
	 */
	public interface IKey {

		String ISNEEDREQUEST = "isNeedRequest";
		String DEVICETYPE = "deviceType";
		String ZINERECIDS = "zinerecids";
		String MAGAZINETYPE = "magazineType";
		String BUNDLE = "bundle";
	}

	/**
	 * Array names. VALIDATED and INVALIDATED pair up as the two halves of an id check, and LIST
	 * and IDS name the magazine and id arrays.
	 */
	public interface IArrayName {
		/**
		 * 有效的id集
		 */
		String VALIDATED = "validated";
		/**
		 * 无效的id集
		 */
		String INVALIDATED = "inValidated";
		/**
		 * a array of magazine
		 */
		String LIST = "list";
		/**
		 * a array of ids
		 */
		String IDS = "ids";
		/**
		 * magazine list
		 */
		String MAGAZINELIST = "magazineList";

	}

	/**
	 * Declares no constants and serves only as a grouping namespace.
	 */
	public interface IObjectName {

	}

	/**
	 * Request parameter names. METHOD is "r", the same parameter every url_config endpoint below
	 * already carries in its query string, and DPI is sent under the name "ppi".
	 */
	public interface IParameterName {
		/**
		 * method name
		 */
		String METHOD = "r";
		/**
		 * 分批次
		 */
		String BATCH = "batch";
		/**
		 * 杂志id
		 */
		String ID = "id";

		/**
		 * 请求资源宽度
		 */
		String WIDTH = "width";

		/**
		 * 请求资源高度
		 */
		String HEIGHT = "height";
		/**
		 * 请求资源dpi
		 */
		String DPI = "ppi";
		/**
		 * 杂志类型
		 */
		String MAGAZINETYPE = "magazineType";
		/**
		 * 杂志的发布时间
		 */
		String RELEASEDATEBEFORE = "releaseDateBefore";
		/**
		 * 加载杂志的起始坐标
		 */
		String STARTINDEX = "startIndex";
		/**
		 * 请求杂志的数目
		 */
		String NUM = "num";
		/**
		 * magazine id
		 */
		String IDS = "ids";
		/**
		 * expected magazine count
		 */
		String EXPECTEDMAGAZINECOUNT = "expectedMagazineCount";
		/**
		 * parameter name of deviceType
		 */
		String DEVICETYPE = "deviceType";
		/**
		 * parameter name of magazine id
		 */
		String MAGAZINEID = "magazineID";
		/**
		 * These four parameter names carry no doc comments, and MD5VALUE is spelled "md5Value" on
		 * the wire.
		 */
		String CONTENT = "content";
		String CODE = "code";
		String CHECKLENGTH = "checkLength";
		String MD5VALUE = "md5Value";

	}

	/**
	 * Field names for magazine records. ID, MAGAZINETYPE and DEVICETYPE hold the same strings as
	 * the parameter names of the same name.
	 */
	public interface IValueName {
		/**
		 * magazine id
		 */
		String ID = "id";
		/**
		 * magazine type
		 */
		String MAGAZINETYPE = "magazineType";
		/**
		 * devices type
		 */
		String DEVICETYPE = "deviceType";
		/**
		 * STATUS, COVER, TITLE and IDFSIZE are used as given, with IDFSIZE lowercase "idfsize".
		 */
		String STATUS = "status";
		String COVER = "cover";
		String TITLE = "title";
		String IDFSIZE = "idfsize";
		/**
		 * 杂志的版本名字
		 */
		String VERNAME = "verName";

		/**
		 * 杂志的版本号
		 */
		String VERCODE = "verCode";

		/**
		 * 杂志的描述
		 */
		String DESC = "desc";
		/**
		 * 出版时间
		 */
		String RELEASEDATE = "releaseDate";
		/**
		 * base flag
		 */
		String FLAG = "flag";
		/**
		 * 杂志的类型
		 */
		String JOURNAL = "journal";
		/**
		 * 描述
		 */
		String DESCRIPTION = "description";

		String SIZE = "size";
		/**
		 * 杂志的最优版本
		 */
		String BESTVERSION = "bestVersion";
		String COUNT = "count";
		String URL = "url";
		/**
		 * 无效的时间
		 */
		String FAILINFO = "failInfo";
		/**
		 * 需要更新杂志的总数
		 */
		String TOTAL = "total";
	}

	/**
	 * Relative folder and file names. DOCPROPS_FOLDER and DOC_FOLDER already end in SEPARATOR, so
	 * DOC_FOLDER + INDEX_XML gives "doc/index.xml" with no extra slash.
	 */
	public static final String FOLDER_MEDIA = "media";
	public static final String FOLDER_PAGERS = "pages";
	public static final String FOLDER_REGIONS = "regions";
	public static final String FOLDER_ACTIONS = "actions";
	public static final String SEPARATOR = "/";
	public static final String DOCPROPS_FOLDER = "docProps" + SEPARATOR;
	public static final String DOC_FOLDER = "doc" + SEPARATOR;
	public static final String FOLDER_RESOURCES = "resources";
	public static final String INDEX_XML = "index.xml";
	public static final String SECTION_XML = "section.xml";
	public static final String AT = "@";

	/**
	 * ZINE_VER is a boxed Float, so compare it with equals rather than ==.
	 */
	public static final Float ZINE_VER = 1.0f;
	public static final int SCALE = 10000;
	/** 向右滑动的最小距离 **/
	public static final int SLIDE_DIS = 150;
	/**
	 * Negation of SLIDE_DIS, giving the same threshold for movement with the opposite sign.
	 */
	public static final int SLIDE_DIS_MINUS = -150;
	/** 滑动的速度 **/
	public static final int SLIDE_SPEED = 8000;
	/**
	 * Negation of SLIDE_SPEED, for speeds with the opposite sign.
	 */
	public static final int SLIDE_SPEED_MINUS = -8000;
	public static final int OFFSET = 15;

	/**
	 * Base server address. Every endpoint below except the banner one is this string plus an "?r="
	 * route. Because they are concatenated when the class initializes, reassigning url_config
	 * later does not change them.
	 */
	public static String url_config = "http://ezine.example/index.php"; // 杂志服务器的地址
	public static final String GETMAGAZINELIST_URL = url_config
			+ "?r=apizine/list";
	public static final String VALIDATEIDS_URL = url_config
			+ "?r=Apizine/validateids";// 验证杂志的有效性的网址
	public static final String NEWVALIDATEIDS_URL = url_config
			+ "?r=apizine/newvalidateids";// 新接口
	public static final String GETCATEGORYMAG_URL = url_config
			+ "?r=apizine/TypeList";// 获取特定分类杂志
	/**
	 * Ends with "id=", so the magazine id is appended to form the request, e.g.
	 * DOWNLOADMAGAZINE_URL + "42".
	 */
	public static final String DOWNLOADMAGAZINE_URL = url_config
			+ "?r=apizine/download&filetype=idf&id="; // 下载杂志的地址
	public static final String GETFIRSTTHREEZINE = url_config
			+ "?r=apizine/firstPage2";
	/**
	 * Ends with "mid=", waiting for a value appended by the caller.
	 */
	public static final String NOTIFYDOWN = url_config
			+ "?r=apizine/DownloadCallback&mid=";// 下载ok通知
	public static final String READERFEEDBACK_URL = url_config
			+ "?r=apizine/feedback";// 杂志反馈信息
	public static final String CHECKNEWVERSION_URL = url_config
			+ "?r=apizine/checkapk";// apk版本更新
	public static final String CHECKMAGAZINEFILE_URL = url_config
			+ "?r=apizine/checkFile";// 特定杂志更新检查
	/**
	 * Points at a separate host and is not derived from url_config. It ends with "?" so query
	 * parameters can be appended directly.
	 */
	public static final String GETZINEBANNER_URL = "http://api.example/mobile/ezinebanners2?";// zine
																								// banner
	public static final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "YOHO"
			+ File.separator + "YohoZine"; // sdcard 的根路径
	/**
	 * SDCARD_ROOT is read from the external storage directory when the class loads. NOMEDIA is a
	 * file directly inside it, and a file with that name makes the Android media scanner skip the
	 * folder.
	 */
	public static final String NOMEDIA = SDCARD_ROOT + File.separator
			+ ".nomedia";// 去除media 扫描
	/**
	 * SOURCE, ZINE and CACHE each end with a separator, so file names can be appended directly.
	 */
	public static final String SOURCE = SDCARD_ROOT + File.separator + "source"
			+ File.separator;// 存放目录
	public static final String ZINE = SDCARD_ROOT + File.separator + "zine"
			+ File.separator;// 存放目录
	public static final String CACHE = SDCARD_ROOT + File.separator + "cache"
			+ File.separator;// 存放缓存
	/**
	 * Relies on CACHE's trailing separator, giving a path of the form
	 * <root>/cache/bannerCacheFile.bin.
	 */
	public static final String ZINEBANNERCACHEFILE = CACHE
			+ "bannerCacheFile.bin";// zine banner的缓存

}
