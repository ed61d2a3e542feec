/*
 * Gathers the app's shared constants into nested groups that hold only fields: server addresses
 * and API paths, JSON and request parameter names, channel and tab numbers, storage file and key
 * names, and the element names read from downloaded zine XML. No member has behaviour or state;
 * other code reads these values directly. Fields declared in an interface are implicitly public,
 * static and final, so the repeated modifiers change nothing. String and int fields set from
 * literals or constant expressions are compile-time constants that Java copies into each class
 * that reads them, so a changed value reaches a caller only once that caller is recompiled.
 */
package cn.prirator.yohogirl;

/**
 * Callers name a group as well as a field, as in IYohoBoyConst.IMethodName.GET_CHANNEL, so the
 * same field name, such as CODE, URL or ID, can appear in several groups with equal or different
 * values without clashing.
 */
public interface IYohoBoyConst {

    /**
     * This group has no access modifier, but a type declared inside an interface is implicitly
     * public and static, so it is visible exactly like the groups marked public below.
     */
    interface IRequestConst {
        public static final String URL = "http://new.portal-a.example";
        /**
         * The value is joined from URL at compile time, so editing URL also changes this field. It
         * ends in a slash, so appending a path with no leading slash, such as
         * channel/getNavigation, gives a single separator: the host, then
         * /appins/v2/channel/getNavigation.
         */
        public static final String BASE_URL = URL + "/appins/v2/";
        public static final String url_config = "http://h5api.zine-c.example/index.php";
        public static final String TERMS_URL = "http://www.portal-a.example/channel/about/servers?nohead=1";
        public static final String PRIVACY_URL = "http://www.portal-a.example/channel/about/privacy?nohead=1";
        public static final String CACHE_FILE_NAME = "cache";
        public static final String PROJECT_FILE_NAME = "yoho_girl";
        public static final String PHOTO_FILE_NAME = "photo";
        /**
         * Map keys are matched by exact string. CONTENT_POSTION holds the literal "postion", so
         * the writer and the reader must both go through this constant; any other spelling is a
         * different key and finds nothing.
         */
        public static final String CONTENT_INFO = "content";
        public static final String CONTENT_POSTION = "postion";
        public static final String CONTENT_CURRENT_IMG_POSITION = "CONTENT_CURRENT_IMG_POSITION";
        public static final String YOHOBOYS_APK_DOWNLOAD_URL = "http://www.portal-d.example/download/default/app";
        public static final String YOHO_SHARE_MAGEZINE_URL = "http://new.portal-a.example/magazine/index.html";
        public static final String CURRENT_VERSION = "1.0.1";
        /**
         * The %s is filled by String.format. For example, String.format(YOHO_RULE_IMAGE_HTML,
         * "42") puts 42 between id/ and /show. Any literal percent sign added to this text would
         * have to be written as %%, or format would throw.
         */
        public static final String YOHO_RULE_IMAGE_HTML = "http://www.portal-d.example/channel/detail/rules/id/%s/show/mobile.html";
        /**
         * This field holds the same string as PRIVACY_URL, and TERMS_TW_OR_EN_URL the same as
         * TERMS_URL, so choosing between the two fields of a pair loads the same page. They are
         * separate constants, so editing one does not change its twin.
         */
        public static final String PRIVACY_TW_OR_EN_URL = "http://www.portal-a.example/channel/about/privacy?nohead=1";
        public static final String TERMS_TW_OR_EN_URL = "http://www.portal-a.example/channel/about/servers?nohead=1";


        /* 杂志 */

        public static final String BASE_URL2 = "http://www.brand-b.example/ezine/v2/";

        /**
         * The string ends inside the r query parameter, after apiv2/, so whatever text is appended
         * becomes part of r's value. IZineParameterName.METHOD holds that same parameter name,
         * "r".
         */
        public static final String ZINE_BASE_URL = "http://h5api.zine-c.example/index.php?r=apiv2/";

        //获取杂志列表地址
        public static final String GETMAGAZINELIST_URL = "http://h5api.zine-c.example/index.php?r=apizine/list";
        public static final String GETMAGA_H_ZINELIST_URL = "http://h5api.zine-c.example/index.php?r=Apiemag/magList";
        //验证杂志列表地址
        public static final String VALIDATEIDS_URL = "http://h5api.zine-c.example/index.php?r=Apizine/validateids";
        //获取杂志图片地址列表
        public static final String GETZINEBANNER_URL = "http://api.brand-b.example/mobile/ezinebanners2?";
        //获取杂志类型列表
        public static final String GETCATEGORYMAG_URL = "http://h5api.zine-c.example/index.php?r=apizine/TypeList";
        //获取第1页的三期杂志
        public static final String GETFIRSTTHREEZINE = "http://h5api.zine-c.example/index.php?r=apizine/firstPage2";
        //新获取杂志列表地址
        public static final String NEWVALIDATEIDS_URL = "http://h5api.zine-c.example/index.php?r=apiemag/newvalidateids";
        //下载杂志idf文件
        public static final String DOWNLOAD_ZINE_URL = "http://apiezine.zine-c.example/index.php";
        /**
         * The string ends with id= and no value, so the magazine id is concatenated straight on;
         * appending 12 gives ...&id=12. The filetype=idf part is already fixed. NOTIFYDOWN_URL
         * ends with mid= in the same way.
         */
        public static final String DOWNLOADMAGAZINE_URL = "http://apiezine.zine-c.example/index.php?r=apizine/download&filetype=idf&id=";
        //通知服务器已经下载完成
        public static final String NOTIFYDOWN_URL = "http://h5api.zine-c.example/index.php?r=apizine/DownloadCallback&mid=";
        //  检查杂志所有文件存在不存在
        public static final String CHECKMAGAZINEFILE_URL = "http://h5api.zine-c.example/index.php?r=apizine/checkFile";

        /**
         * 杂志模块
         */
        public static final String MAGAZINE_EXTRA = "extra_from";
        /**
         * "yoho_boy" is also the value of IdbName.DATABASE_NAME. The two are separate fields, so
         * changing one leaves the other as it is.
         */
        public static final String MAGAZINE_FASHION = "yoho_boy";
        public static final String MAGAZINE_SPECIAL = "special";
    }

    /**
     * These fields have no modifiers at all, yet as interface fields they are still public static
     * final constants. String.equals is case sensitive, so "wechat" would not match Wechat;
     * compare against these exact spellings.
     */
    public interface ThirdPlatformShare {

        String Wechat = "Wechat";
        String WechatMoments = "WechatMoments";
        String WechatFavorite = "WechatFavorite";
        String SinaWeibo = "SinaWeibo";
        String TencentWeibo = "TencentWeibo";
        String Instagram = "Instagram";
        String Twitter = "Twitter";
        String Facebook = "Facebook";
        String QQ = "QQ";
        String QZone = "QZone";
        /**
         * Unlike the platform labels above it, this value is written in dotted Java package-name
         * form.
         */
        String yohoShowPackage = "cn.prirator.show";
        String ShareByAppClient = "ShareByAppClient";
        /**
         * The path both starts and ends with a slash. Concatenated after a storage root that
         * already ends in a slash, it produces a double slash; concatenated before a file name, it
         * needs no extra separator.
         */
        String yohoboyCache = "/ShareSDK/cn.prirator.yohogirl/cache/";
    }

    /**
     * These are seven consecutive positions from 0 to 6. Each value and its order match the first
     * seven fields of ChannelCurrent (HOME and CHANNEL_YOHO are both 0; MAGAZINE and
     * CHANNEL_MAGEZINE are both 5). Because they are zero-based and have no gaps, they can be used
     * directly as list or array positions.
     */
    public interface HomeIndex {

        public static final int HOME = 0;
        public static final int FASHION = 1;
        public static final int BEAUTY = 2;
        public static final int SPORTS = 3;
        public static final int LIFESTYLE = 4;
        public static final int MAGAZINE = 5;
        public static final int VIDEO = 6;
    }

    /**
     * Key lookups in parsed JSON are case sensitive. Keep exact spellings such as the capital V in
     * "inValidated"; IDS shares its value "ids" with IZineParameterName.IDS.
     */
    public interface IArrayName {
        public static final String LIST = "list";
        public static final String INVALIDATED = "inValidated";
        public static final String VALIDATED = "validated";
        public static final String IDS = "ids";

        public static final String MAGAZINELIST = "magazineList";

    }

    /**
     * Each value is a relative path in the form group/action, with no leading slash.
     */
    public interface IMethodName {
        public static final String GET_CHANNEL = "channel/getNavigation";
        public static final String GET_DOWNLOAD = "channel/getDownloadList";
        public static final String GET_CHANNEL_LIST = "channel/getContentList";
        public static final String GET_CONTENTINFO = "channel/getContentDetail";
        public static final String GET_CONTENTINFONEW = "channel/getContentDetailnew";
        public static final String GET_RELATED_POST = "channel/getRelatedPosts";
        public static final String GTE_SPLASHINFO = "common/getSplashScreen";
        public static final String GET_SETTING = "common/getSetting";
        public static final String POST_SETTING = "common/setSetting";
        public static final String GET_SUGGEST = "common/searchSuggestion";
        public static final String GET_SHOPS = "common/getShopList";
        public static final String GET_MAPS = "common/getMapList";
        public static final String GET_UPDATE_INFO = "common/getUpdateInfo";
        public static final String POST_Feedback = "common/feedback";
        public static final String GET_COMMENTLIST = "comment/getCommentList";
        /**
         * POST_PUSH and POST_PUSH_STATE both hold setting/setAosPushToken, so either name builds
         * the same path.
         */
        public static final String POST_PUSH = "setting/setAosPushToken";
        public static final String DEL_COMMENT = "comment/delComment";
        public static final String GET_COMMENT_LOGIN = "comment/login";
        public static final String GET_COMMENT_PUBLISH = "comment/publish";
        public static final String GET_PUSH_STATE = "setting/getPushSetting";
        public static final String POST_PUSH_STATE = "setting/setAosPushToken";
        public static final String GET_EXPRESSION = "channel/getExpression";
        public static final String UPT_EXPRESSION = "channel/uptExpression";
        public static final String GET_COMMON_SEARCH = "common/search";
        public static final String GET_TVS = "channel/getTVs";
        public static final String GET_BANNERS = "channel/getBanners";
        /**
         * The path decides which endpoint is called, not the field name: GET_RULES holds
         * channel/addLike.
         */
        public static final String GET_RULES = "channel/addLike";

    }

    /**
     * MAGAZINETYPE holds "magazineType". This differs from the "magType" held by
     * IZineParameterName.MAGTYPE and IZineValueName.MAGAZINETYPE, so the groups cannot be swapped
     * for one another.
     */
    public interface IKey {
        public static final String DEVICETYPE = "deviceType";
        public static final String ISNEEDREQUEST = "isNeedRequest";
        public static final String ZINERECIDS = "zinerecids";

        public static final String MAGAZINETYPE = "magazineType";

        public static final String BUNDLE = "bundle";
    }

    /**
     * CID and IdbName.T_CONTENT_COLUM_CID share the value "cid" but are separate constants.
     * Editing one does not keep the other in step.
     */
    public interface IObjectName {
        public static final String CHANNEL = "channel";
        public static final String CHANNELCOLOR = "channelColor";
        public static final String CHANNELID = "channelID";
        public static final String CID = "cid";
        public static final String CODE = "code";
        public static final String CONTENTS = "contents";
        public static final String CURSOR = "cursor";
        public static final String DATA = "data";
        public static final String LASTTIME = "lastTime";
        public static final String LIMIT = "limit";
        public static final String LOCAL_NUM = "localNum";
        public static final String MESSAGE = "message";
        public static final String POP = "pop";
        public static final String REFRESH_TYPE = "refreshType";
        public static final String REQUEST = "request";
        public static final String START_TIME = "startTime";
        public static final String STATUS = "status";
        public static final String TWOCHANNEL = "twoChannel";
    }

    /**
     * Renaming a value here only changes the string passed to whatever opens or queries by it.
     * Anything already stored under the old string is not renamed along with it.
     */
    public interface IdbName {
        public static final String DATABASE_NAME = "yoho_boy";
        public static final String ISHIDDLEN_TABHOST = "isHiddlen";
        public static final String MAGAZINE_BORADCAST = "cn.yohoboy.broadcast";
        public static final String T_CONTENT_COLUM_CID = "cid";
        public static final String T_CONTENT_COLUM_ISLOVE = "islove";
        public static final String T_CONTENT_TABLE_NAME = "t_content";
    }

    /**
     * These numbers are a separate scheme from ChannelCurrent. CHANNEL_FASHION is 302 here but 1
     * there, so a value taken from one group and read against the other picks a different channel.
     */
    public interface ChannelID {
        /**
         * CHANNEL_YOHO through CHANNEL_VIRAL run without gaps from 300 to 310, in declaration
         * order. The next three stand apart at 104 to 106 and are declared in the order 106, 104,
         * 105.
         */
        public static final int CHANNEL_YOHO = 300;
        public static final int CHANNEL_POP = 301;
        public static final int CHANNEL_FASHION = 302;
        public static final int CHANNEL_BEAUTY = 303;
        public static final int CHANNEL_SPORTS = 304;
        public static final int CHANNEL_SNAP = 305;
        public static final int CHANNEL_LIFESTYLE = 306;
        public static final int CHANNEL_ITGIRL = 307;
        public static final int CHANNEL_MAGEZINE = 308;
        public static final int CHANNEL_VIDEO = 309;
        public static final int CHANNEL_VIRAL = 310;
        public static final int CHANNEL_MAP = 106;
        public static final int CHANNEL_PEOPLE = 104;
        public static final int CHANNEL_RULES = 105;
        public static final int FOR_SEARCH = 209;           // 搜索接口用的channel值

        /**
         * These nine-digit values, the largest being 108001003, are still far below
         * Integer.MAX_VALUE (2147483647), so they fit in an int. Each one is exactly one more than
         * the one before it.
         */
        public static final int CHANNEL_VIDEO_AH_UM = 108001001;
        public static final int CHANNEL_VIDEO_PLAYBOY = 108001002;
        public static final int CHANNEL_VIDEO_SNEAKER_FILE = 108001003;

    }

    /**
     * The eleven values are all distinct and cover 0 to 10, so each can serve as a switch case
     * label without clashing with another.
     */
    public interface ChannelCurrent {
        //频道自身的id
        public static final int CHANNEL_YOHO = 0;
        public static final int CHANNEL_FASHION = 1;
        public static final int CHANNEL_BEAUTY = 2;
        public static final int CHANNEL_SPORTS = 3;
        public static final int CHANNEL_LIFESTYLE = 4;
        public static final int CHANNEL_MAGEZINE = 5;
        public static final int CHANNEL_VIDEO = 6;
        /**
         * CHANNEL_VIRAL is 8 and CHANNEL_PEOPLE is 7, the reverse of their declaration order. Code
         * that depends on numeric order must follow the values, not the listing.
         */
        public static final int CHANNEL_VIRAL = 8;
        public static final int CHANNEL_PEOPLE = 7;
        public static final int CHANNEL_RULES = 9;
        public static final int CHANNEL_MAP = 10;
    }

    /**
     * This group mixes storage file names, entry keys, dialog labels and one message text, all as
     * plain strings.
     */
    public interface IThirdConst {
        /**
         * File names and key names are separate strings. The same key written under two different
         * files holds two independent values.
         */
        public static final String Home_FRAGMENT_FILE = "shared_file_home";
        public static final String SUB_FRAGMENT_FILE = "shared_file_sub";
        public static final String VIRAL_SUB_FRAGMENT_FILE = "shared_file_viral";

        public static final String Home_FRAGMENT_KEY = "homeFragmentPublishTime";//首页重点推荐的key-- 发布时间，用来对比日期
        public static final String FASHION_FRAGMENT_KEY = "fashionFragmentPublishTime"; //fashion 页面
        public static final String VIDEO_FRAGMENT_KEY = "videoFragmentPublishTime"; //videoFragment
        public static final String SPORTS_FRAGMENT_KEY = "sportsFragmentPublishTime";
        public static final String LIFESTYLE_FRAGMENT_KEY = "lifeStyleFragmentPublishTime";
        public static final String SUB_FRAGMENT_KEY = "subFragmentPublishTime";
        public static final String RULES_FRAGMENT_KEY = "rulesFragmentPublishTime";
        public static final String VIRAL_SUB_FRAGMENT_KEY = "viralPublishTime";
        public static final String POLYMERZATION_ID = "polymerizationId";
        public static final String POLYMERZATION_NAME = "polymerizationName";
        public static final String POLYMERZATION_FRAGMENT = "polymerizationFragment";
        public static final String LANGUAGE = "yohoboyLanguage";
        public static final String DIALOG_UPDATE = "UpdateVersion";

        public static final String MAIN_FRAME_FIRST = "mainFrameFirst";   //判断是不是首次进入主界面
        public static final String SUB_FRAGMENT_FIRST = "file_subfirstJoin";
        public static final String SUB_FRAGMENT_FIRST_KEY = "isFirstJoinsub";
        public static final String SUB_FRAGMENT = "subFragment";
        public static final String VIRAL_SUB_FRAGMENT = "viralubFragment";

        //===================fragment start recore time======================
        public static final String HOME_START_TIME = "home_start_time";
        /**
         * The field name is spelled LIFETSTYLE_START_TIME, but the value is
         * "lifestyle_start_time"; callers must use the field name as written.
         * SERVICE_DOWNLOAD_TIME likewise stores the shorter "service_down_time".
         */
        public static final String FASHION_START_TIME = "fashion_start_time";
        public static final String BEAUTY_START_TIME = "beauty_start_time";
        public static final String SPORT_START_TIME = "sport_start_time";
        public static final String LIFETSTYLE_START_TIME = "lifestyle_start_time";


        public static final String SERVICE_DOWNLOAD_TIME = "service_down_time";

        //---------------------fragment start recore time--------------------

        public static final String DIALOG_OK_BUTTON = "ok";
        /**
         * These are short lowercase or camelCase identifiers, not display text. Any translation
         * shown to the user must come from somewhere other than these strings.
         */
        public static final String DIALOG_CANCEL_BUTTON = "cancel";
        public static final String DIALOG_ENGLISH = "english";
        public static final String DIALOG_SIMPLIFIED_CHINESE = "simplifiedChinese";
        public static final String DIALOG_TRADITIONAL_CHINESE = "traditionalChinese";
        public static final String MAGAZINE_AUTOMATIC_ID = "automaticZineId";

        public static final String FOLLOW_PLATFORM_FACEBOOK = "follow_platform_facebook";
        public static final String FOLLOW_PLATFORM_INS = "follow_platform_ins";
        public static final String FOLLOW_PLATFORM_SINA = "follow_platform_sina";

        /**
         * The values end in "platfrom" exactly as written. Since matching is by exact string, keep
         * that spelling wherever these values are compared or stored.
         */
        public static final String COMMENT_FACEBOOK_PLATFROM = "comment_facebook_platfrom";
        public static final String COMMENT_INS_PLATFROM = "comment_ins_platfrom";
        public static final String COMMENT_SINA_PLATFROM = "comment_sina_platfrom";
        public static final String COMMENT_QQ_PLATFROM = "comment_qq_platfrom";
        public static final String COMMENT_YOHO_PLATFROM = "comment_yoho_platfrom";
        public static final String REPORT_COMMENT = "report_comment";
        public static final String DELETE_COMMENT = "delete_comment";
        public static final String COPY_COMMENT = "copy_comment";

        /**
         * Unlike its neighbours, this field holds Chinese message text rather than a key: the same
         * comment cannot be posted again within five minutes.
         */
        public static final String COMMENT_SAME = "5分钟内不能评论相同内容";
        public static final String YOHOBOY_FACEBOOK_UID = "YOUR_FACEBOOK_UID";
        public static final String YOHOBOY_INSTAGRAM_UID = "YOUR_INSTAGRAM_UID";
        public static final String YOHOBOY_SINAWEIBO_UID = "YOUR_SINAWEIBO_UID";

        public static final String LIST_SCROLL_KEY = "subListScrollKey";

    }

    /**
     * ZINE_VER is declared as a boxed Float, so it is not a compile-time constant. Comparing it
     * with == against another Float compares references, not numbers; use equals or floatValue
     * instead.
     */
    public interface IZineConfig {
        /**
         * The folder constants already end in a separator. Joining a zine root, SEPARATOR,
         * DOC_FOLDER and INDEX_XML therefore gives root/doc/index.xml with no doubled slash.
         */
        public static final String SEPARATOR = "/";
        // zine目录下的doc子目录
        public static final String DOC_FOLDER = "doc/";
        // zine目录下的docProps子目录
        public static final String DOCPROPS_FOLDER = "docProps/";
        // doc子目录下的index.xml文件名
        public static final String INDEX_XML = "index.xml";
        // doc子目录下的section.xml文件名
        public static final String SECTION_XML = "section.xml";
        // 目前支持的zine版本号
        public static final Float ZINE_VER = 1.0f;
        // 指定屏幕宽高的字段(@screenspace)
        public static final String AT = "@";
        // 为了提升精度，将设定的距离和时间放大的倍数
        public static final int SCALE = 10000;
        // 每次单位时间直接滑动或放大缩小的距离(实际为SLIDE_DIS/SCALE)
        public static final int SLIDE_DIS = 150;
        /**
         * Scaled back, one step is SLIDE_DIS/SCALE = 150/10000 = 0.015, and the MINUS twin is the
         * same step in the opposite direction. In integer arithmetic 150/10000 is 0, so convert to
         * float or double before dividing.
         */
        public static final int SLIDE_DIS_MINUS = -150;
        // 滑动或者放大缩小单位时间(毫秒)(实际为SLIDE_SPEED/SCALE)
        public static final int SLIDE_SPEED = (int) (0.8 * SCALE);
        /**
         * (int)(0.8 * 10000) evaluates to 8000, and (int)(-0.8 * 10000) to -8000. A cast to int of
         * a constant expression is still a constant, so both remain compile-time constants. Scaled
         * back, 8000/10000 gives 0.8, but only in floating point.
         */
        public static final int SLIDE_SPEED_MINUS = (int) (-0.8 * SCALE);
        public static final int OFFSET = 15;
    }

    public interface IZineParameterName {
        public static final String CODE = "code";
        public static final String ID = "id";
        public static final String BATCH = "batch";
        public static final String DEVICETYPE = "deviceType";
        public static final String MD5VALUE = "md5Value";
        public static final String MAGTYPE = "magType";
        public static final String NUM = "num";
        public static final String LASTTIME = "lastTime";
        public static final String MAGCOUNT = "magCount";
        public static final String STARTTIME = "startTime";
        /**
         * "r" is the same query parameter the zine URLs in IRequestConst already carry, as in
         * index.php?r=apizine/list.
         */
        public static final String METHOD = "r";
        public static final String HEIGHT = "height";
        public static final String WIDTH = "width";
        /**
         * The name sent is "ppi", not the field name, so the value is what appears on the wire.
         */
        public static final String DPI = "ppi";
        public static final String IDS = "ids";
        public static final String CONTENT = "content";
        public static final String CHECKLENGTH = "checkLength";
        public static final String MAGAZINEID = "magazineID";
        public static final String STARTINDEX = "startIndex";

        /**
         * These values follow BCP 47 language tags: Hant and Hans are script subtags for
         * traditional and simplified Chinese. The field names use region codes, but the script
         * form is the value actually sent.
         */
        public static final String LANGUAGE_ZH_TW = "zh-Hant";
        public static final String LANGUAGE_ZH_CN = "zh-Hans";
        public static final String LANGUAGE_EN = "en";
    }

    public interface IZineValueName {
        public static final String DEVICETYPE = "deviceType";
        public static final String VERNAME = "verName";
        public static final String VERCODE = "verCode";
        public static final String TOTAL = "total";
        public static final String JOURNAL = "journal";
        public static final String MAGAZINETYPE = "magType";
        public static final String RELEASEDATE = "releaseDate";
        public static final String SIZE = "size";
        public static final String TITLE = "title";
        public static final String COVER = "cover";
        public static final String IDFSIZE = "idfsize";
        public static final String BESTVERSION = "bestVersion";
        public static final String ISH5 = "isH5";
        /**
         * ID holds "magId", while IZineParameterName.ID holds "id". The value name and the
         * parameter name for a magazine id differ and cannot be swapped.
         */
        public static final String ID = "magId";
        public static final String FLAG = "flag";
        public static final String COUNT = "count";
        public static final String BYTE = "bytes";
        public static final String IDF_BYTE = "idfbytes";
        public static final String DESC = "desc";
        public static final String DESCRIPTION = "description";
        public static final String URL = "url";
        public static final String SECTIONID = "sectionId";
        public static final String SECTIONTITLE = "sectionTitle";
        public static final String SECTIONTHUMB = "sectionThumb";
        public static final String SECTIONURL = "sectionUrl";
        public static final String SECTIONSIZE = "sectionSize";
        public static final String SECTIONREALBYTES = "sectionRealBytes";
        public static final String SECTIONBYTES = "sectionBytes";
        public static final String SECTIONADDRESS = "sectionAddress";
        public static final String STATUS = "status";
        public static final String FAILINFO = "failInfo";

    }

    /**
     * A class nested inside an interface is implicitly public and static, so it is reached as
     * IYohoBoyConst.NodeKey; its final modifier only prevents subclassing. Element names are
     * matched by exact string.
     */
    public final class NodeKey {
        // 开头节点
        public static final String DOCPROPS = "docProps";
        /**
         * DOCPROPS and DOC equal the IZineConfig folder names without their trailing slash
         * ("docProps/", "doc/"). They are separate strings, so renaming one does not rename the
         * other.
         */
        public static final String DOC = "doc";

        // TODO: 忽略的节点
        public static final String KEYLIST = "keyList";
        public static final String KEY = "key";
        public static final String PROPS = "props";

        // 开头节点下的子节点
        public static final String TITLE = "title";
        public static final String AUTHOR = "author";
        public static final String TOOL_VER = "tool_version";
        public static final String LOCATION = "location";
        public static final String ISSUE_TIME = "issue_time";
        public static final String CREATE_TIME = "create_time";
        // TODO: 忽略的节点
        public static final String COPY_RIGHT = "copy_right";
        public static final String DESC = "desc";
        public static final String CONTENT = "content";
        public static final String SIZE = "size";
        // 封面
        public static final String COVER = "cover";
        // 封面，目录下的子节点
        public static final String PATH = "path";


        // 目录
        public static final String INDEX = "index";
        // 总目录下的子节点
        public static final String ITEM = "item";
        // TODO: 文章section目录下的子节点
        public static final String SECTIONS = "sections";
        /**
         * The singular and plural names differ by one letter. An exact match on "section" does not
         * accept "sections", and the same holds for REGION and REGIONS.
         */
        public static final String SECTION = "section";

        // 文章详情
        public static final String MAGAZINE = "magazine";
        // 文章详情下的子节点
        public static final String REGION = "region";
        public static final String REGIONS = "regions";
        // 文章内容节点下的子节点
        public static final String PAGE = "page";
        // TODO: 文章每页的资源,每个元素下的子节点
        public static final String EMBEDED = "embeded";
        /**
         * The field is named THUNBNAIL, but its value is "thumbnail"; callers use the field name
         * as written.
         */
        public static final String THUNBNAIL = "thumbnail";
        public static final String IMAGE = "image";
        public static final String AUDIO = "audio";
        public static final String VIDEO = "video";

    }

    //节点 element
    public static final class NodeElem {
        /**
         * This class is declared static explicitly, though a class inside an interface is
         * implicitly static and public already. Its names mix styles, including camelCase
         * onZoomIn, snake_case page_type and all-lowercase onload. Since matching is exact, each
         * one must be kept as written.
         */
        public static final String NAME = "name";
        /**
         * The field is named STYPE, but it holds "style".
         */
        public static final String STYPE = "style";
        public static final String TRANSITION = "transition";
        public static final String DISPLAY = "display";
        public static final String ONZOOMIN = "onZoomIn";
        public static final String ONZOOMOUT = "onZoomOut";
        public static final String ONLONGPRESS = "onLongPress";
        public static final String ONDOUBLETAP = "onDoubleTap";
        public static final String ONDISAPPEAR = "onDisappear";
        public static final String ONTAP = "onTap";
        public static final String ONSLIDE = "onSlide";
        public static final String ONSLIDEUP = "onSlideUp";
        public static final String ONSLIDEDOWN = "onSlideDown";
        public static final String ONSLIDELEFT = "onSlideLeft";
        public static final String ONSLIDERIGHT = "onSlideRight";

        //        <pages>
        public static final String INCLUDE = "include";
        public static final String ONAPPEAR = "onAppear";
        //        <region>
        public static final String URL = "url";
        public static final String SRC = "src";
        public static final String PAGE_TYPE = "page_type";


        //        <item>
        public static final String SCHEME = "scheme";
        // 激活开关
        public static final String ACTIVE = "active";

        //新增加的
        public static final String ACTIVITYTYPE = "activeType";
        /**
         * ACTIVITYTYPE holds "activeType", which differs from both its field name and ACTIVE
         * ("active").
         */
        public static final String ALPHA = "alpha";
        public static final String BGIMG = "bgImg";
        public static final String COLOR = "color";
        public static final String FONT = "font";
        public static final String BGCOLOR = "bgColor";
        public static final String TEXT_ALIGN = "text_align";
        public static final String ANCHOR_X = "anchor_x";
        public static final String ANCHOR_Y = "anchor_y";
        //        pages

        public static final String WIDTH_SRC = "width_s";
        public static final String HEIGHT_SRC = "height_s";
        public static final String X_S = "x_s";
        public static final String Y_S = "y_s";
        public static final String DEST_X_S = "dest_x_s";
        public static final String DEST_Y_S = "dest_y_s";
        /**
         * Most geometry names carry an _s suffix (width_s, x_s, dest_x_s). DEST_W_S and DEST_H_S
         * hold dest_width and dest_height without it.
         */
        public static final String DEST_W_S = "dest_width";
        public static final String DEST_H_S = "dest_height";
        public static final String SIZE_S = "size_s";


//        <mobile>
        public static final String WIDTH = "width";
        /**
         * These are the same strings as IZineParameterName.WIDTH and HEIGHT, but they are declared
         * separately, so each pair can be changed independently.
         */
        public static final String HEIGHT = "height";

//        theme
        public static final String DELAY = "delay";
        public static final String DURATION = "duration";
        public static final String PLAYTYPE = "playType";
        public static final String INTERVAL = "interval";

        public static final String IMGS = "imgs";
        public static final String AUTOPLAY = "autoPlay";
        public static final String LOOP = "loop";
        public static final String EASE = "ease";
        public static final String SEQUENCE = "sequence";
        public static final String ONLOAD = "onload";
        public static final String CREATETIME = "createTime";
        public static final String VERSION  = "version";
        public static final String TEXT = "text";

        /**
         * "display_mode" and DISPLAY's "display" are distinct names; matching one does not match
         * the other.
         */
        public static final String DISPLAY_MODE = "display_mode";
    }

}
