/*
 * Groups the enums used by the models. TransitionType and EaseType carry int codes with a lookup
 * that turns unknown codes into the default constant. The rest are plain enums identified only by
 * name and ordinal.
 */
package cn.prirator.yohogirl.model;

/**
 * 常量
 */

public final class ConstEnum {
    /** TransitionType 标识过度动画 */
    public static enum TransitionType {
        TRANSTYPE_DEFAULT(0),
        TRANSTYPE_FADE(1),
        /**
         * The codes skip 2 to 5, so those numbers map to TRANSTYPE_DEFAULT through valueOf.
         */
        TRANSTYPE_ZOOMOUT(6),
        TRANSTYPE_ZOOMIN(7);
        /**
         * Numeric code given in the constructor and read back through value().
         */
        private int mValue;

        private TransitionType(int v) {
            this.mValue = v;
        }

        /**
         * Returns the constructor code, not ordinal(); for TRANSTYPE_ZOOMIN it is 7 while the
         * ordinal is 3.
         */
        public int value() {
            return mValue;
        }

        /**
         * Overloads the built-in valueOf(String) and never throws; unknown codes such as 3 or -1
         * return TRANSTYPE_DEFAULT, so a bad code cannot be told apart from 0.
         */
        public static TransitionType valueOf(int v) {
            switch (v) {
                case 0:
                    return TRANSTYPE_DEFAULT;
                case 1:
                    return TRANSTYPE_FADE;
                case 6:
                    return TRANSTYPE_ZOOMOUT;
                case 7:
                    return TRANSTYPE_ZOOMIN;
                default:
                    return TRANSTYPE_DEFAULT;
            }
        }
    }

    /** LinkType 标识超链接 */
    public static enum LinkType {
        LINKTYPE_ZINE, // 跳转到另一期
        LINKTYPE_HTTP, // 跳转到一个web URL
        LINKTYPE_LHTTP, // 跳转到一个本地web URL
        LINKTYPE_SMS, // 跳转到一个SMS hyperlink
        LINKTYPE_EMAIL, // 跳转到一个email hyperlink
        LINKTYPE_TEL, // 跳转到一个电话
        LINKTYPE_APP// 跳转到一个App pageID

    }

    /** ActionType 标识动作类型 */
    public static enum ActionType {
        ACTIONTYPE_SHOW, // 显示
        ACTIONTYPE_HIDE, // 隐藏
        ACTIONTYPE_MOVE, // 移动
        ACTIONTYPE_LINK, // 超链接
        ACTIONTYPE_PLAY // 播放多媒体

    }

    /** FadeType 标识视图淡入淡出 */
    public static enum FadeType {
        FADEIN, FADEOUT
    }

    /** 放大类型 */
    public static enum ZoomType {
        ZOOMTYPE_FROM_LEFTTOP,
        ZOOMTYPE_FROM_TOP,
        ZOOMTYPE_FROM_LEFT,
        ZOOMTYPE_FROM_RIGHTTOP,
        ZOOMTYPE_FROM_RIGHT,
        ZOOMTYPE_FROM_LEFTBOTTOM,
        ZOOMTYPE_FROM_BOTTOM,
        ZOOMTYPE_FROM_RIGHTBOTTOM,
        ZOOMTYPE_FROM_CENTER,
        ZOOMTYPE_FROM_TOPCENTER,
        ZOOMTYPE_FROM_RIGHTCENTER,
        ZOOMTYPE_FROM_LEFTCENTER,
        ZOOMTYPE_FROM_BOTTOMCENTER
    }

    /** 页面事件类型 */
    public static enum PageEventType {
        PAGEEVENTTYPE_ONLOAD, // 页面初始加载时的事件
        PAGEEVENTTYPE_ONAPPEAR, // 页面开始显示前的事件
        PAGEEVENTTYPE_ONDISAPPEAR// 页面消失后的事件
    }

    /** 画廊播放类型 */
    public static enum GalleryPlayType {
        GALLERYTYPE_SlideInOut, // 画廊以左右推进进行切换
        GALLERYTYPE_3DWallInOut
        // 画廊以3D墙面翻转
    }

    /** 缓动类型 */
    public static enum EaseType {
        EASETYPE_DEFAULT(0), // 默认效果
        EASETYPE_FAST(1), // 渐快
        EASETYPE_SLOW(2), // 渐慢
        EASETYPE_SLOW2FAST2SLOW(3), // 慢-》快-》慢
        EASETYPE_FAST2SLOW2FAST(4);// 快-》慢-》快
        /**
         * Code given per constant; here each code equals the constant's position, from 0 to 4.
         */
        private int mValue;

        private EaseType(int v) {
            this.mValue = v;
        }

        public int value() {
            return mValue;
        }

        /**
         * Maps codes 0 to 4 to their constants; anything else, e.g. 9, falls back to
         * EASETYPE_DEFAULT instead of failing.
         */
        public static EaseType valueOf(int v) {
            switch (v) {
                case 0:
                    return EASETYPE_DEFAULT;
                case 1:
                    return EASETYPE_FAST;
                case 2:
                    return EASETYPE_SLOW;
                case 3:
                    return EASETYPE_SLOW2FAST2SLOW;
                case 4:
                    return EASETYPE_FAST2SLOW2FAST;
                default:
                    return EASETYPE_DEFAULT;
            }
        }
    }

    /** 相对类型 */
    public static enum RelativeType {
        RELATIVETYPE_TO_SELF, // 相对自身移动指定坐标
        RELATIVE_TO_PARENT// 相对容器移动指定坐标
    }

    /** 申明资源类型 */
    public static enum ResourceType {
        RESOURCETYPE_NULL, // 无
        RESOURCETYPE_TEXT, // 申明为纯文字
        RESOURCETYPE_HTML5, // 申明为h5页面
        RESOURCETYPE_VIDEO, // 申明为视频
        RESOURCETYPE_IAMGE, // 申明为图片
        RESOURCETYPE_AUDIO, // 申明为声音
        RESOURCETYPE_GSF, // 申明为gsf
        RESOURCETYPE_ISR, // scenario
        RESOURCETYPE_GALLERY
    }

    /** 操作类型 */
    public static enum OperateType {
        OPEVENTTYPE_TAP, // tap
        OPEVENTTYPE_DOUBLETAP, // doubletap
        OPEVENTTYPE_LONGPRESS, // longpress
        /**
         * OPEVENTTYPE_SLIDE covers every direction, while the next four constants name a single
         * direction.
         */
        OPEVENTTYPE_SLIDE, // slide - left, right, up, down
        OPEVENTTYPE_SLIDERIGHT, // slide right
        OPEVENTTYPE_SLIDELEFT, // slide left,标示
        OPEVENTTYPE_SLIDEUP, // slide up,标示
        OPEVENTTYPE_SLIDEDOWN,// slide down,标示
        OPEVENTTYPE_ZOOMIN, // zoom in
        OPEVENTTYPE_ZOOMOUT// zoom out
    }

    /** 活动类型 */
    public static enum ActivityType {
        ACTIVITYTYPE_WIPE
        // 丝带的展开与收缩
    }
}
