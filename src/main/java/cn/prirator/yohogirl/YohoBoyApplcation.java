/*
 * Sets up process-wide state at startup. onCreate picks the UI language and locale, builds a
 * device id and a user-agent string, configures the shared image loader and records the
 * application instance. The results go into public static fields that other code reads later, so
 * they stay null until onCreate has run. getDeviceInfo is a separate helper that packs a MAC
 * address and a device id into a JSON string.
 */
package cn.prirator.yohogirl;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.prirator.yohogirl.utils.PublicFunction;
import cn.yohoutils.Logger;
import cn.yohoutils.Model.VersionBaseInfo;
import cn.yohoutils.SafetyUtil;
import cn.yohoutils.SystemUtil;

import com.baidu.frontia.FrontiaApplication;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：初始化全局变量
 *
 */
public class YohoBoyApplcation extends FrontiaApplication {
	/**
	 * mHashMap 集合，用于全局变量
	 */
	public static Map<String, Object> mHashMap = new HashMap<String, Object>();
	/**
     * is application run or killed
     */
	public static boolean isrunning = false;
	/**
     * is notification running
     */
	public static boolean isNotificationIn = false;
	public static boolean isLogining = false;
	/**
     * is need close menu
     */
	public static boolean IS_CLOSE_MENU = false;
	/**
	 * 保存上次选过的语言
	 */
	public static String LAST_LANGUAGE = null;
	/**
	 * 保存现在选过的语言
	 */
	public static String NOW_LANGUAGE = null;
	public static String cacheDir;
	@SuppressWarnings("unused")
    private static YohoBoyApplcation context;

    public static String USER_AGENT;
	public static String DEVICEID;
	public static String LANGUAGE;
	public static String LOCALE;
	public static String VERNAME;
	@SuppressWarnings("unused")
    private final String CHECKSUM_KEY = "CHECKSUM_KEY_PLACEHOLDER";
	private DisplayImageOptions loadingOptions;
	
	public static int SCREEN_H = 0;
	public static int SCREEN_W = 0;
	public static int SCREEN_DPI = 0;

	public static boolean isDebug = true;
	public static boolean IsDownLoad = true;

	@Override
	public void onCreate() {
		super.onCreate();
		// This runs before the user agent is built, which reads SCREEN_W and SCREEN_H as they
		// stand after this call.
		PublicFunction.getScreenSize(this.getApplicationContext());
		Logger.setIsDebug(true);
		MobclickAgent.openActivityDurationTrack(false);
		
		// getLanguage returns "0" when nothing was saved, and then the system locale is used
		// instead.
		if (!"0".equals(getLanguage())) {
			LANGUAGE = getLanguage();
			LOCALE = getLanguage();			
			Resources resources = getResources();
			Configuration config = resources.getConfiguration();
			DisplayMetrics dm = resources.getDisplayMetrics();			
			// Only the exact strings "zh-Hans" and "zh-Hant" select a Chinese locale, and any
			// other saved value falls back to English; updateConfiguration then applies the locale
			// to this process's resources.
			if (LANGUAGE.equals("zh-Hans"))	{
				config.locale = Locale.SIMPLIFIED_CHINESE;
			} else if (LANGUAGE.equals("zh-Hant")) {
				config.locale = Locale.TRADITIONAL_CHINESE;
			} else {
				config.locale = Locale.ENGLISH;
			}			
			resources.updateConfiguration(config, dm);
			
		} else {
			// Builds language_country from the system locale, e.g. "en_US". Any value containing
			// "CN", such as "zh_CN", becomes "zh-Hans", while "zh_TW" is kept as it is.
			LANGUAGE = getResources().getConfiguration().locale.getLanguage() + "_" +getResources().getConfiguration().locale.getCountry();
			LOCALE = getResources().getConfiguration().locale.getLanguage() + "_" +getResources().getConfiguration().locale.getCountry();
			if (LANGUAGE.contains("CN")) {
				LANGUAGE = "zh-Hans";
				LOCALE = "zh-Hans";
			}
		}
		TelephonyManager mTelephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony id and ANDROID_ID are joined, so "123" and "abc" give "123abc". When the
		// telephony id is null, ANDROID_ID alone is used.
		String mstrDeviceId = mTelephonyManager.getDeviceId();
		String android_id = Settings.Secure.getString(YohoBoyApplcation.this.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (null == mstrDeviceId) {
			mstrDeviceId = android_id;
		} else {
			if (null != android_id) {
				mstrDeviceId += android_id;
			}
		}
		DEVICEID = mstrDeviceId;
			
		String mstrAppName = getResources().getString(R.string.app_name);
		VersionBaseInfo versionInfo = SystemUtil.getAppVerInfo(this.getApplicationContext());
		if (null != versionInfo) {
			VERNAME = versionInfo.mVerName;
		}
		// This is in seconds, and the same value goes into both the plain field and the signed
		// string deviceId_time_key.
		long time = System.currentTimeMillis() / 1000;
        String productSign = mstrDeviceId + "_" + time + "_" + CHECKSUM_KEY;
        StringBuilder mUserAgent = new StringBuilder();
        // The fields are joined by commas in a fixed order: device id, timestamp, MD5 signature,
        // model, WxH, Android release, app name and version, and "+8"; if VERNAME is still null,
        // "null" appears.
        mUserAgent.append(mstrDeviceId).append(",").
                   append(time).append(",").
                   append(SafetyUtil.encryptStringToMd5(productSign, "32")).append(",").
                   append(android.os.Build.MODEL).append(",").
                   append(SCREEN_W + "x" + SCREEN_H).append(",").
                   append("Android " + android.os.Build.VERSION.RELEASE).append(",").
                   append(mstrAppName + " " + VERNAME).append(",").
                   append("+8");
        USER_AGENT = mUserAgent.toString();
		
		initUILImageLoader();
		ConfigManager.setRootFilesDir(this.getApplicationContext());
		// Assigned last, so getContext returns null to any caller before onCreate finishes.
		context = this;
	}
	
	private void initUILImageLoader() {
		// Images are cached only on disk, with no size limit and MD5-derived file names, under
		// "yoho_girl/cache" in the app's own cache directory.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "yoho_girl/cache");
		
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. One placeholder is shown
		// while loading, for empty URIs and on failure, and images fade in over 300 ms.
		DisplayImageOptions options =  new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_load) // resource or drawable
		.showImageForEmptyUri(R.drawable.img_load) // resource or drawable
		.showImageOnFail(R.drawable.img_load) // resource or drawable
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) 
		.displayer(new FadeInBitmapDisplayer(300))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		// NORM_PRIORITY - 2 is 3, which is below normal. LIFO loads the most recently requested
		// image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.defaultDisplayImageOptions(options)
		.diskCache(new UnlimitedDiskCache(cacheDir))
		.imageDownloader(new BaseImageDownloader(this))
		.build();

		// The loader must be initialised before any display call on ImageLoader.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * 描述:设置App语言
	 * @param language
	 * @return void
	 */
	public void setAppLanguage(String language) {
		// This only stores the value; unlike onCreate, it does not update the resource
		// configuration.
		LANGUAGE = language;
	}
	
	/**
	 * 描述:设置App语言和地区
	 * @param locale
	 * @return void
	 */
	public void setAppLocale(String locale) {
		LOCALE = locale;
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}	
	
	/**
	 * 描述：get Application context.
	 * @return Context
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * 描述：gte Application language setting.
	 * @return String
	 */
	private String getLanguage() {
	    // The call returns "0" when nothing has been saved.
	    return getSharedPreferences("shared_file_sub", MODE_PRIVATE).getString("yohoboyLanguage", "0");
	}

    /**
     * Returns JSON with "mac" and "device_id". The device id falls back from the telephony id to
     * the MAC, then to ANDROID_ID, each time the earlier value is null or empty.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is reached only after an exception, such as a SecurityException from getDeviceId,
        // so callers must handle null.
        return null;
    }
}
