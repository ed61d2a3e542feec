/*
 * Base class and registry for the app's request managers. Each subclass is a singleton that keeps
 * a Context, a Handler and its own NetWorkUtil client. Its request methods build a request object,
 * post it through mClient and read the parsed result back from that same object. The static get
 * method maps a name string to one of these singletons and caches it in a static field.
 */
package cn.prirator.yohogirl.controller;

import android.content.Context;
import android.os.Handler;

import cn.prirator.yohogirl.utils.NetWorkUtil;

public class Manager {
    /**
     * Keys accepted by get, matched with case-sensitive equals.
     */
    public static final String BASE_MANAGER = "BaseManager";
    public static final String CHANNEL_MANAGER = "ChannelManager";
    public static final String CONTENTDETAIL_MANAGER = "ContentDetailManager";
    public static final String MAP_MANAGER = "mapManager";
    public static final String SHOP_MANAGER = "shopManager";
	public static final String FEEDBACK_MANAGER = "feedbackManager";
	public static final String SETTING_MANAGER = "settingManager";
	public static final String Reg_MANAGER = "regManager";
 
    /**
     * Each field caches the getInstance result on the first get; because getInstance returns a
     * holder-held singleton, the cached object is that same instance.
     */
    private static BaseInfoManager mBaseManager;
    private static ChannelManager mChannelManager;
    private static ContentDetailManager mContentDetailManager;
    private static MapManager mMapManager;
    private static ShopManager mShopManager;
	private static  FeedBackMananger mfeedBackManager;
	private static SettingMananger mSettingManager;
	private static RegManager mRegManager;

    protected Context mContext;
    protected Handler mHandler;
    protected NetWorkUtil mClient = new NetWorkUtil();

    protected Manager() {}

    /**
     * equals is called on the constant, so a null type returns null instead of throwing; any
     * unmatched name also returns null.
     */
    public static Manager get(String type) {
        Manager ret = null;
        if (BASE_MANAGER.equals(type)) {
            if (mBaseManager == null) {
                mBaseManager = BaseInfoManager.getInstance();
            }
            ret = mBaseManager;
        }else if (CHANNEL_MANAGER.equals(type)) {
            if (mChannelManager == null) {
                mChannelManager = ChannelManager.getInstance();
            }
            ret =mChannelManager;
        }else if (CONTENTDETAIL_MANAGER.equals(type)) {
            if (mContentDetailManager == null) {
                mContentDetailManager = ContentDetailManager.getInstance();
            }
            ret = mContentDetailManager;
        }else if (MAP_MANAGER.equals(type)) {
            if (mMapManager == null) {
                mMapManager = MapManager.getInstance();
            }
            ret = mMapManager;
        }else if (SHOP_MANAGER.equals(type)) {
            if (mShopManager == null) {
                mShopManager = ShopManager.getInstance();
            }
            ret = mShopManager;
        }

		else if (FEEDBACK_MANAGER.equals(type)) {
			if (mfeedBackManager == null) {
				mfeedBackManager = FeedBackMananger.getInstance();
			}
			ret = mfeedBackManager;
		}

		else if (SETTING_MANAGER.equals(type)) {
			if (mSettingManager == null) {
				mSettingManager = SettingMananger.getInstance();
			}
			ret = mSettingManager;
		}else if (Reg_MANAGER.equals(type)) {
			if (mRegManager == null) {
				mRegManager = RegManager.getInstance();
			}
			ret = mRegManager;
		}
	
        return ret;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void release() {
        // Only the references are cleared: the singleton stays cached by get, so setContext and
        // setHandler must be called again before anything relies on them.
        mContext = null;
        mHandler = null;
    }
}
