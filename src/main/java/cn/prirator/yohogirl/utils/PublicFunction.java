/*
 * Static helpers shared across the reader: screen measurement, a page-fitting scale with centering
 * offsets, SharedPreferences persistence, network checks, file download and opening through view
 * intents, magazine folder discovery, bitmap decoding with an out-of-memory fallback, and view
 * snapshots saved as JPEG. The scale state is the main shared thread. setStatusBarHeight should
 * run before getScaling, because getScaling subtracts the status bar height. getScaling fills
 * mScaling, widthOffset, heightOffset and the screen size, which setDockView, the rescaling bitmap
 * path and both snapshot methods then read. Magazine listing runs getZineBaseInfoList, then
 * getZineBaseInfo, then the index and doc-props XML parsers, and most methods swallow failures and
 * report them as null, 0, -1 or a toast.
 */
package cn.prirator.yohogirl.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.YohoBoyApplcation;
import cn.prirator.yohogirl.ZineStaticVariable;
import cn.prirator.yohogirl.model.ConstEnum;
import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.model.ZineBaseInfo;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.utils.XMLParse.DocPropsXmlParse;
import cn.prirator.yohogirl.utils.XMLParse.IndexXmlParse;
import cn.yohoutils.Logger;
import cn.yohoutils.Model.VersionBaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class PublicFunction {
	/**
	 * Uniform scale chosen by getScaling: the smaller of the width and height ratios, so the whole
	 * source page fits on screen; it stays 1 until getScaling runs.
	 */
	public static float	mScaling		= 1;
	/**
	 * Raw per-axis ratios from the last getScaling call, stored even for the axis that was not
	 * chosen.
	 */
	public static float	mWidthScaling	= 1;
	public static float	mHeightScaling	= 1;

	/**
	 * Top of the visible window frame, filled by setStatusBarHeight; getScaling subtracts it from
	 * the display height, so it only counts if set first.
	 */
	public static int	mStatusBarHeight	= 0;

	/**
	 * Letterbox margins in pixels from getScaling, at most one of them nonzero when the ratios
	 * differ; setDockView adds them to positions and the snapshot methods crop by them.
	 */
	public static int	widthOffset			= 0;
	public static int	heightOffset		= 0;
	/**
	 * Full display size from the last getScaling call, status bar included, used by the snapshot
	 * methods as the crop bounds.
	 */
	public static int	mScreenWidth		= 0;
	public static int	mScreenHeight		= 0;

	/* 检测屏幕分辨率。不同设备有时候会返回相反宽高的值，将较大的值为高，较小的为宽 */
	public static void getScreenSize(Context context) {
		// Metrics are read only while either cached dimension is still 0, and an already set DPI
		// is kept, so later calls only re-run the swap below.
		if (YohoBoyApplcation.SCREEN_W == 0 || YohoBoyApplcation.SCREEN_H == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			YohoBoyApplcation.SCREEN_H = dm.heightPixels;
			YohoBoyApplcation.SCREEN_W = dm.widthPixels;
			if (YohoBoyApplcation.SCREEN_DPI == 0) {
				YohoBoyApplcation.SCREEN_DPI = dm.densityDpi;
			}
		}

		// Swaps on every call, so a landscape report of 1920x1080 is stored as width 1080, height
		// 1920; the cached values are always portrait-ordered after this.
		if (YohoBoyApplcation.SCREEN_W > YohoBoyApplcation.SCREEN_H) {
			int temp = YohoBoyApplcation.SCREEN_H;
			YohoBoyApplcation.SCREEN_H = YohoBoyApplcation.SCREEN_W;
			YohoBoyApplcation.SCREEN_W = temp;
		}

	}

	/**
	 * Returns the first non-loopback address found, walking interfaces and their addresses in
	 * enumeration order, which may be IPv4 or IPv6; returns an empty string if none exists or
	 * enumeration throws.
	 */
	public static String getLocalIpAddress() {
		String ipFromWifi = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						ipFromWifi = inetAddress.getHostAddress().toString();
						return ipFromWifi;
					}
				}
			}
		} catch (SocketException ex) {
			Logger.e("ifo", ex.toString());
		}
		return ipFromWifi;
	}

	/* 打开应用：已安装则直接启动，否则打开下载页面 */
	public static void openApp(Context context, int appType) {
		String packagename, html;
		String[] tip = new String[1];
		// appType 0, 1 and 2 each pick a package to look for and a download page; any other value
		// returns without doing anything.
		if (appType == 0) {
			packagename = "com.yoho";
			tip[0] = "buy";
			html = "buya.html";
		} else if (appType == 1) {
			packagename = "cn.prirator.evogue.activity";
			tip[0] = "e";
			html = "ea.html";
		} else if (appType == 2) {
			packagename = "com.gw.adidasorignal";
			tip[0] = "adidas";
			html = "http://www.partner-event.example/app/Partner.apk";
		} else {
			return;
		}

		PackageManager packageManager = context.getPackageManager();
		// Presence is decided by an exact package-name match over every installed package.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		boolean present = false;
		for (int i = 0; i < pinfo.size(); i++) {
			PackageInfo pak = pinfo.get(i);
			if (pak.applicationInfo.packageName.equals(packagename)) {
				present = true;
				break;
			}
		}
		Intent t = new Intent();
		if (present) {
			t = packageManager.getLaunchIntentForPackage(packagename);
		} else {
			// A relative page name is appended to the base download address, while a value already
			// starting with http replaces it whole, as for appType 2.
			String out = "http://app.vendor.example/wap/";

			if (!html.startsWith("http")) {
				out += html;
			} else {
				out = html;
			}
			t = new Intent(Intent.ACTION_VIEW, Uri.parse(out));
		}

		// No new-task flag is set here, unlike openLocalFile, so this relies on the caller's
		// context being able to start activities directly, such as an Activity.
		context.startActivity(t);
	}

	/* 清除书签Magazine ID对应的键值 */
	public static void clearZinebookmark(Context parent, String key) {
		// Removes one key from the private zinebookmark file; a null context or a null or empty
		// key makes the call a no-op, and commit writes synchronously.
		if (parent != null && key != null && !key.equals("")) {
			SharedPreferences mySharedPreferences = parent.getSharedPreferences("zinebookmark", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.remove(key);
			editor.commit();
		}
	}

	/* 修改储存在文件中某个键值的数据 */
	public static void saveIntDataBySharedPreferences(Context parent, String mSharedPreferencesName, String key, int value) {
		// Writes only when context, file name and key are all non-null and non-empty; otherwise it
		// silently does nothing.
		if (parent != null && mSharedPreferencesName != null && key != null && !mSharedPreferencesName.equals("") && !key.equals("")) {
			SharedPreferences mySharedPreferences = parent.getSharedPreferences(mSharedPreferencesName, Activity.MODE_PRIVATE);

			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}

	public static void saveStringDataBySharedPreferences(Context parent, String backupName, String key, String value) {
		// Same guard as the int version, but an empty value is also rejected, so this cannot store
		// an empty string over an existing value.
		if (parent != null && backupName != null && key != null && value != null && !backupName.equals("") && !key.equals("") && !value.equals("")) {

			SharedPreferences backupSharedPreferences = parent.getSharedPreferences(backupName, Activity.MODE_PRIVATE);

			SharedPreferences.Editor editor = backupSharedPreferences.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	/* 从文件中获取某个键值的数据 */
	public static int getIntDataFromSharedPreferences(Context parent, String name, String key) {
		// Returns -1 when the arguments fail the guard and 0 when the key is absent, so a stored 0
		// reads the same as a missing key but a bad call stays distinguishable.
		int nReadChapter = -1;
		if (parent != null && name != null && key != null && !name.equals("") && !key.equals("")) {

			SharedPreferences mySharedPreferences = parent.getSharedPreferences(name, Activity.MODE_PRIVATE);

			nReadChapter = mySharedPreferences.getInt(key, 0);
		}
		return nReadChapter;
	}

	public static String getStringDataFromSharedPreferences(Context parent, String backupName, String key) {
		// Returns null both for a rejected call and for a missing key.
		String nReadChapter = null;
		if (parent != null && backupName != null && key != null && !backupName.equals("") && !key.equals("")) {
			SharedPreferences backupSharedPreferences = parent.getSharedPreferences(backupName, Activity.MODE_PRIVATE);
			nReadChapter = backupSharedPreferences.getString(key, null);
		}
		return nReadChapter;
	}

	/* 判断当前日期距发布日期是否在14天内 */
	public static boolean isShowNew(long release_date) {
		boolean bShowNew = false;

		long ct = new Date().getTime();
		// Whole days since release_date in epoch milliseconds, truncated toward zero: 14.9 days
		// gives 14 and counts as new, 15.0 gives 15 and does not. A future date gives negative
		// days and also counts as new.
		int days = (int) ((ct - release_date) / (24 * 60 * 60 * 1000));
		if (days <= 14) {
			bShowNew = true;
		}
		return bShowNew;
	}

	/**
	 * Only direct subdirectories of strPath are tried, and each is kept when getZineBaseInfo
	 * accepts it; plain files are ignored. Returns null, not an empty list, when strPath cannot be
	 * listed, and an empty list when it holds no valid magazine folder.
	 */
	public static ArrayList<ZineBaseInfo> getZineBaseInfoList(String strPath) {
		ZineBaseInfo zineBaseInfo;
		ArrayList<ZineBaseInfo> zineBaseInfoList = new ArrayList<ZineBaseInfo>();
		File dir = new File(strPath);
		File[] files = dir.listFiles();

		if (files == null) {
			zineBaseInfoList = null;
		} else {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					zineBaseInfo = getZineBaseInfo(files[i].getAbsolutePath());
					if (zineBaseInfo != null) {
						zineBaseInfoList.add(zineBaseInfo);
					}
				}
			}
		}
		return zineBaseInfoList;
	}

	/**
	 * A folder counts as a magazine only if it directly contains a doc directory, a docProps
	 * directory and an index.xml file; otherwise null is returned.
	 */
	public static ZineBaseInfo getZineBaseInfo(String folderPath) {
		ZineBaseInfo zineBaseInfo = null;
		boolean bHasDocFolder = false;
		boolean bHasDocPropsFolder = false;
		boolean bHasIndexFile = false;

		File dir = new File(folderPath);
		File[] files = dir.listFiles();
		if (files == null) {
			return zineBaseInfo;
		}


		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				if (files[i].getName().equals("doc")) {
					bHasDocFolder = true;
				} else if (files[i].getName().equals("docProps")) {
					bHasDocPropsFolder = true;
				}
			} else {
				if (files[i].getName().equals("index.xml")) {
					bHasIndexFile = true;
				}
			}
		}

		// index.xml names the doc-props and doc XML files relative to the folder; the doc-props
		// file supplies the base info, and a blank ZineBaseInfo is used when that path is missing
		// or its parse returns null, so a valid folder never yields null.
		if (bHasIndexFile && bHasDocFolder && bHasDocPropsFolder) {
			boolean bHasIndexXmlParsed = false;
			boolean bHasParsedDocPropsXml = false;
			String docPropsXmlFile = null;
			boolean bHasParsedDocXml = false;
			String docXmlFile = null;

			// A trailing slash is added so the relative names read from index.xml can be appended
			// directly.
			if (!folderPath.endsWith("/")) {
				folderPath += "/";
			}

			if (!bHasIndexXmlParsed || !bHasParsedDocXml) {
				IndexXmlParse indexXmlParse= new IndexXmlParse(null, folderPath + "index.xml");
				docPropsXmlFile = indexXmlParse.getDocPropsXmlPath();
				docXmlFile = indexXmlParse.getDocXmlPath();
			}
			if (!bHasParsedDocPropsXml && (docPropsXmlFile != null) && (!docPropsXmlFile.equals(""))) {
				DocPropsXmlParse docPropsXmlParse = new DocPropsXmlParse();
				zineBaseInfo = docPropsXmlParse.getZineInfoFromXML(folderPath + docPropsXmlFile);
			}

			if (zineBaseInfo == null) {
				zineBaseInfo = new ZineBaseInfo();
			}
			// Both paths are stored exactly as index.xml gave them, possibly null.
			zineBaseInfo.setDocXmlFile(docXmlFile);
			zineBaseInfo.setDocPropsXmlFile(docPropsXmlFile);

		}
		return zineBaseInfo;
	}

	/**
	 * Combines an alpha fraction with the low 24 bits of color into ARGB: alpha 0.5 gives
	 * (int)127.5 = 127 = 0x7f, so color 0xFF0000 becomes 0x7fff0000. The hex string is parsed as a
	 * long because alpha at or above 0x80 exceeds int range, and the int cast keeps the bit
	 * pattern, so alpha 1 gives 0xffff0000, a negative int. Alpha outside 0..1 wraps through the
	 * 0xFF mask, e.g. 1.5 gives 382 & 0xFF = 0x7e.
	 */
	public static int getColor(float alpha, int color) {
		int alphaColor = 0;
		int _AlphaTemp = (int) (255 * alpha);
		String _Alpha = String.format("%02x", _AlphaTemp & 0xFF);
		String _Color = String.format("%06x", color & 0xFFFFFF);
		String s = _Alpha + _Color;
		try {
			long longColor = Long.parseLong(s, 16);
			alphaColor = (int) longColor;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return alphaColor;
	}

	/**
	 * Takes the top of the decor view's visible display frame as the status bar height and caches
	 * it for getScaling.
	 */
	public static int setStatusBarHeight(Activity context) {
		Rect frame = new Rect();
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		mStatusBarHeight = frame.top;
		return mStatusBarHeight;
	}

	/**
	 * Adds mDockView as its own non-focusable translucent window. Size and position are in
	 * source-page units, scaled by mScaling and then shifted by the letterbox offsets: with
	 * mScaling 1.5 and widthOffset 40, x = 100 gives 190. Relies on getScaling having run.
	 */
	public static void setDockView(Context context, View mDockView, int gravityValue, int x, int y, int w, int h, float alpha) {

		WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams mDockParams;

		int _width = (int) (w * mScaling);
		int _height = (int) (h * mScaling);
		mDockParams = new WindowManager.LayoutParams(_width, _height, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		mDockParams.gravity = gravityValue;
		mDockParams.alpha = alpha;
		mDockParams.x = (int) (x * mScaling) + widthOffset;
		mDockParams.y = (int) (y * mScaling) + heightOffset;

		// The added view stays attached until the caller removes it through the WindowManager.
		mWindowManager.addView(mDockView, mDockParams);

	}

	/**
	 * Fits a pageSourceWidth x pageSourceHeight page into the display minus the status bar while
	 * keeping aspect: the smaller ratio wins and the spare space on the other axis is split
	 * evenly. Example: display 1080x1920, status bar 60, source 768x1024 gives width ratio 1.40625
	 * and height ratio 1860/1024 ≈ 1.816; width wins, the page is 1440 tall, and heightOffset =
	 * (1860 - 1440) / 2 = 210.
	 */
	public static float getScaling(Activity context, int pageSourceWidth, int pageSourceHeight) {

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels - mStatusBarHeight;

		float widthScaling = (float) widthPixels / pageSourceWidth;
		float heightScaling = (float) heightPixels / pageSourceHeight;

		mWidthScaling = widthScaling;
		mHeightScaling = heightScaling;
		// Equal ratios return early without touching widthOffset or heightOffset.
		if (widthScaling == heightScaling) {
			mScaling = widthScaling;
			return mScaling;
		} else if (widthScaling < heightScaling) {
			mScaling = widthScaling;
			widthOffset = 0;
			heightOffset = (heightPixels - ((int) (pageSourceHeight * mScaling))) / 2;
			return mScaling;
		} else {
			// The height ratio is smaller, so the page fills the height and is centered
			// horizontally.
			mScaling = heightScaling;
			widthOffset = (widthPixels - ((int) (pageSourceWidth * mScaling))) / 2;
			heightOffset = 0;
		}
		return mScaling;
	}
	
	/**
	 * Same computation and same shared static state as the Activity overload, for callers that
	 * hold only a WindowManager; a change to one should be mirrored in the other.
	 */
	public static float getScaling(WindowManager windowManager, int pageSourceWidth, int pageSourceHeight) {

		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels - mStatusBarHeight;

		float widthScaling = (float) widthPixels / pageSourceWidth;
		float heightScaling = (float) heightPixels / pageSourceHeight;

		mWidthScaling = widthScaling;
		mHeightScaling = heightScaling;
		if (widthScaling == heightScaling) {
			mScaling = widthScaling;
			return mScaling;
		} else if (widthScaling < heightScaling) {
			mScaling = widthScaling;
			widthOffset = 0;
			heightOffset = (heightPixels - ((int) (pageSourceHeight * mScaling))) / 2;
			return mScaling;
		} else {
			mScaling = heightScaling;
			widthOffset = (widthPixels - ((int) (pageSourceWidth * mScaling))) / 2;
			heightOffset = 0;
		}
		return mScaling;
	}

	/* 检测网络状态 */
	public static boolean checkNetworkInfo(Context context) {
		boolean bConnect = false;
		boolean bMobileConnect = false;
		boolean bWifiConnect = false;

		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// mobile 3G Data Network
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A type with no NetworkInfo is treated as UNKNOWN, which counts as not connected, while
		// CONNECTING counts as connected.
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.UNKNOWN;
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.UNKNOWN;

		if ((mobile == NetworkInfo.State.CONNECTED) || (mobile == NetworkInfo.State.CONNECTING)) {
			bMobileConnect = true;
		}

		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			bWifiConnect = true;
		}

		if (bMobileConnect || bWifiConnect) {
			bConnect = true;
		}
		// Warns about mobile data use only when mobile is up without Wi-Fi and shows an error
		// toast when neither is up; true is returned if either is up.
		if (bMobileConnect && !bWifiConnect) {
			FileUtil.t(context, "当前连接为手机网络，请注意流量");
		}
		if (!bMobileConnect && !bWifiConnect) {
			FileUtil.t(context, "网络连接错误");
		}

		return bConnect;
	}

	private static File createSDFile(String strurl, String name) {
		File file = new File(strurl, name);
		try {
			// A creation failure is only logged; the File is returned anyway and the caller's open
			// of it then fails.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Copies the whole stream into localPath + filename in 1 KB chunks and returns that path, or
	 * null on any I/O error. localPath must end with a separator, because the returned path is
	 * plain concatenation even though File(path, name) inserts one.
	 */
	private static String FileInputToSD(String filename, InputStream inputstream, String localPath) {
		String path = localPath;
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}

		String filePath = path + filename;

		OutputStream outputstream = null;
		File file = createSDFile(path, filename);
		try {
			outputstream = new FileOutputStream(file);
			byte buffer[] = new byte[1024];
			int size = 0;
			while ((size = inputstream.read(buffer)) != (-1)) {
				outputstream.write(buffer, 0, size);
			}
			outputstream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			filePath = null;
		} finally {
			if (outputstream != null) {
				try {
					outputstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return filePath;
	}

	public static String downFile(Context context, String downPath, String loaclPath) {
		String localFilePath = loaclPath;

		String remotePath = downPath;
		if (!remotePath.startsWith("http://")) {
			FileUtil.t(context, "文件路径错误，无法打开该文件");
			return null;
		}

		String fileName = remotePath.substring(remotePath.lastIndexOf("/") + 1);
		localFilePath = localFilePath + fileName;

		File file = new File(localFilePath);
		// An existing non-empty file is treated as already downloaded and returned with no network
		// call, while an empty file is fetched again.
		if (!file.exists() || !(file.length() > 0)) {
			try {
				URL url = new URL(remotePath);
				InputStream in = url.openStream();
				if (in != null) {
					if (FileInputToSD(fileName, in, loaclPath) == null) {
						// A failed copy deletes the partial file, so the next call retries instead
						// of returning it as complete.
						file.delete();
						return null;
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				file.delete();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
				return null;
			}
		}
		return localFilePath;
	}

	/**
	 * Opens href with whatever activity handles ACTION_VIEW; an ActivityNotFoundException from an
	 * unhandled scheme is not caught here.
	 */
	public static void openUrl(Context context, String href) {

		Uri uri = Uri.parse(href);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	/**
	 * Returns the installed version name, or an empty string when it is null, empty or the lookup
	 * fails.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
			if (null != versionName && versionName.length() > 0) {
				return versionName;
			} else {
				versionName = "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	public static void openLocalFile(Context context, String filepath, String strFileName) {
		String filename = "";
		// The name used for the type lookup is strFileName when non-blank, otherwise the last path
		// segment of filepath; FLAG_ACTIVITY_NEW_TASK lets any Context start the intent, and a
		// missing viewer shows a toast.
		if (null == strFileName || strFileName.trim().length() <= 0 ) {
			filename = filepath.substring(filepath.lastIndexOf("/") + 1);
		} else {
			filename = strFileName;
		}

		String mimetype = getMIMEType(filename);

		Uri uri = Uri.fromFile(new File(filepath));
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(uri, mimetype);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			FileUtil.t(context, "无法打开该文件");
		}

	}

	public static void openLocalFileByIDF(Context context, String filepath, ConstEnum.ResourceType resType) {
		// Null or empty filepath does nothing; otherwise the path is resolved through IDFParse
		// with an .mp4 argument and opened with resType choosing the MIME type.
		if (filepath != null && filepath.length() > 0) {
			String audioPath = IDFParse.getFileFullPath(filepath, ".mp4");

			openLocalFile(context, audioPath, null, resType);
		}
	}

	public static void openLocalFile(Context context, String filepath, String strFileName, ConstEnum.ResourceType resType) {
		String filename = "";
		String mimetype = null;

		if (null == strFileName || strFileName.trim().length() <= 0) {
			filename = filepath.substring(filepath.lastIndexOf("/") + 1);
		} else {
			filename = strFileName;
		}

		if (resType == ConstEnum.ResourceType.RESOURCETYPE_NULL) {
			mimetype = getMIMEType(filename);
		} else if (resType == ConstEnum.ResourceType.RESOURCETYPE_VIDEO) {
			mimetype = "video/*";
		}

		Uri uri = Uri.fromFile(new File(filepath));
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(uri, mimetype);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			FileUtil.t(context, "无法打开该文件");
		}

	}

	private static String getMIMEType(String strFileName) {
		String type = "";
		/* 取得扩展名 */
		String end = strFileName.substring(strFileName.lastIndexOf(".") + 1, strFileName.length()).toLowerCase();

		/* 依扩展名的类型决定MimeType */
		if (end.equals("amr") || end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio/*";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video/*";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
			type = "image/*";
		} else if (end.equals("doc")||end.equals("docx")) {
			type = "application/msword";
		} else if (end.equals("xls") || end.equals("xlsx")) {
			type = "application/vnd.ms-excel";
		} else if (end.equals("ppt")||end.equals("pptx")) {
			type = "application/vnd.ms-powerpoint";
		} else {
			if (end.equals("txt")) {
				type = "text/plain";
			} else if (end.equals("chm")) {
				type = "application/x-chm";
			} else if (end.equals("pdf")) {
				type = "application/pdf";
			} else {
				type = "*";
			}
		}
		return type;
	}

	/**
	 * Returns the text after the first match of strSeparator, or the input unchanged when absent:
	 * getKey("page#12", "#") gives "12". The skip past the match is always exactly one character,
	 * whatever the separator's length.
	 */
	public static String getKey(String strReference, String strSeparator) {

		int idx = strReference.indexOf(strSeparator);
		if (idx != -1) {
			String key = strReference.substring(idx + 1);
			strReference = key;
		}

		return strReference;
	}

	/* 字符串转换为int型 */
	public static int toInteger(String str) {
		// Cuts everything from the first dot when the dot is not at position 0, then parses, so
		// "12.9" gives 12 by truncation. null, ".5" and any other unparsable text give 0.
		int value = 0;
		if (str != null) {
			int index = str.indexOf(".");
			String s = str;
			if (index > 0) {
				s = str.substring(0, index);
			}
			try {
				value = Integer.parseInt(s);
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}

	/* 字符串转float型 */
	public static float toFloat(String str) {
		// Returns 0 for null or unparsable input, so a parsed 0 cannot be told apart from a
		// failure.
		float value = 0;
		if (str != null) {
			try {
				value = Float.parseFloat(str);
			} catch (NumberFormatException e) {
			}
		}

		return value;
	}

	/* 读取图片资源 */
	public static Bitmap getBitMapFromFile(Context mContext, String strPicture, int barWidth, int barHeight) {
		// The public overloads differ only in whether barWidth triggers subsampling and whether
		// the result is rescaled by mScaling; all decode as RGB_565 at 2 bytes per pixel, starting
		// with no subsampling.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = 1;
		return getBitMapFromFile(mContext, strPicture, options, false, barWidth, barHeight);
	}

	/* 读取图片资源 */
	public static Bitmap getBitMapFromFile(Context mContext, String strPicture) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = 1;
		return getBitMapFromFile(mContext, strPicture, options, false, 0, 0);
	}

	/* 读取图片资源 */
	public static Bitmap getBitMapFromFile(Context mContext, String strPicture, boolean bCompress, int barWidth, int barHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = 1;
		return getBitMapFromFile(mContext, strPicture, options, bCompress, barWidth, barHeight);
	}

	/* 读取图片资源 */
	public static Bitmap getBitMapFromFile(Context mContext, String strPicture, boolean bCompress) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = 1;
		return getBitMapFromFile(mContext, strPicture, options, bCompress, 0, 0);
	}

	/* 读取图片资源 */
	private static Bitmap getBitMapFromFile(Context mContext, String strPicture, BitmapFactory.Options options, boolean bCompress, int barWidth, int barHeight) {
		Bitmap bmp = null;
		if (strPicture != null && !strPicture.equals("")) {
			byte[] temp = null;
			try {
				temp = IDFParse.getImageByteArray(strPicture);
				if ((temp != null) && (temp.length > 0)) {
					if (barWidth != 0) {
						// inJustDecodeBounds为true只是确定图片大小,
						// 而不用真正的把图片加载到内存中.
						options.inJustDecodeBounds = true;
						bmp = BitmapFactory.decodeByteArray(temp, 0, temp.length, options);

						// 计算缩小的比例为原图的几分之几
						options.inSampleSize = options.outWidth / barWidth;

						options.inJustDecodeBounds = false;
					}
					bmp = BitmapFactory.decodeByteArray(temp, 0, temp.length, options);
				}
				// Rescales to the last decode's outWidth and outHeight times mScaling; if decoding
				// produced null, zoomImage returns null.
				if (bCompress) {
					int width = (int) (options.outWidth * mScaling);
					int height = (int) (options.outHeight * mScaling);

					bmp = zoomImage(mContext, bmp, width, height, strPicture);
				}

			} catch (OutOfMemoryError e) {
				// inJustDecodeBounds为true只是确定图片大小, 而不用真正的把图片加载到内存中.
				options.inJustDecodeBounds = true;
				if ((temp != null) && (temp.length > 0)){
					bmp = BitmapFactory.decodeByteArray(temp, 0, temp.length, options);
				}

				// On OutOfMemoryError the bounds are re-read and a sample size is picked from
				// pixel count: width times height times 2 bytes, divided by 8 MB, plus 1, never
				// below 2. A 4000x3000 image gives 24,000,000 / 1024 / 1024 / 8 = 2, plus 1 = 3.
				// This fallback result skips the mScaling rescale.
				options.inSampleSize = (options.outWidth * options.outHeight * 2) / 1024 / 1024 / 8 + 1;
				if (options.inSampleSize <= 1) {
					options.inSampleSize = 2;
				}
				options.inJustDecodeBounds = false;
				if ((temp != null) && (temp.length > 0)) {
					try {
						bmp = BitmapFactory.decodeByteArray(temp, 0, temp.length, options);
					} catch (OutOfMemoryError err) {
						err.printStackTrace();
					}
				}
				e.printStackTrace();
			}
		} else {
			bmp = null;
		}
		return bmp;
	}

	/* 按指定的宽高缩放图片，内存不足时返回null */
	public static Bitmap zoomImage(Context mContext, Bitmap bgimage, double newWidth, double newHeight, String fileName) {
		if (bgimage == null) {
			return null;
		} else {

			// 获取这个图片的宽和高
			float width = bgimage.getWidth();
			float height = bgimage.getHeight();
			// 创建操作图片用的matrix对象
			Matrix matrix = new Matrix();
			// 计算宽高缩放率
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// 缩放图片动作
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap bitmap = null;

			int intWidth = (int) width;
			int intHeight = (int) height;
			try {
				bitmap = Bitmap.createBitmap(bgimage, 0, 0, intWidth, intHeight, matrix, true);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			return bitmap;
		}

	}

	/**
	 * Snapshots the view's drawing cache, crops away the letterbox margins from getScaling and
	 * writes a JPEG at quality 70 under ConfigManager.ZINE and the magazine id. The name appends
	 * spot and the current time in milliseconds, so each call writes a new file, and fname is
	 * returned once built even if writing then fails.
	 */
	public static String getHtmlViewPagerView(Context context, View mHtmlView, int spot, Magazine mItem) {

		String fname = null;

		mHtmlView.setDrawingCacheEnabled(true);
		mHtmlView.buildDrawingCache();
		Bitmap bitmap = mHtmlView.getDrawingCache();
		try {
			if (bitmap != null) {
				String root = ConfigManager.ZINE + mItem.getId() + File.separator;
				String fileName = mItem.getId() + "_" + spot + System.currentTimeMillis() + ".jpg";

				fname = root + fileName;
				File file = new File(fname);
				if (!file.exists()) {
					cn.yohoutils.FileUtil.createFile(fname);
					FileOutputStream out = new FileOutputStream(fname);
					int startX = widthOffset;
					int startY = heightOffset;

					// The crop removes both margins: display 1080x1920 with heightOffset 210 keeps
					// 1080x1500 starting at y 210. If cropping runs out of memory, the uncropped
					// cache bitmap is compressed instead.
					int width = mScreenWidth - widthOffset * 2;
					int height = mScreenHeight - heightOffset * 2;
					try {
						bitmap = Bitmap.createBitmap(bitmap, startX, startY, width, height, null, false);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}

					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return fname;
	}

	/**
	 * Same capture as getHtmlViewPagerView, but the name comes from the shared ZineStaticVariable
	 * magazine id and section index plus currentItem with no timestamp, so an existing file is
	 * kept and returned as is.
	 */
	public static String getViewPagerView(Context context, View mHtmlView, int currentItem) {

		String fname = null;

		mHtmlView.setDrawingCacheEnabled(true);
		mHtmlView.buildDrawingCache();
		Bitmap bitmap = mHtmlView.getDrawingCache();
		try {
			if (bitmap != null) {
				String root = ConfigManager.ZINE + ZineStaticVariable.mMagazineID + File.separator;
				String fileName = ZineStaticVariable.mMagazineID + "_" + ZineStaticVariable.mCurSectionIndex + "5" + currentItem + ".jpg";
				fname = root + fileName;
				File file = new File(fname);
				if (!file.exists()) {
					cn.yohoutils.FileUtil.createFile(fname);
					FileOutputStream out = new FileOutputStream(fname);
					int startX = widthOffset;
					int startY = heightOffset;

					int width = mScreenWidth - widthOffset * 2;
					int height = mScreenHeight - heightOffset * 2;
					try {
						bitmap = Bitmap.createBitmap(bitmap, startX, startY, width, height, null, false);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}

					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return fname;
	}

	/* 生成UA */
	public static String getUserAgentInfo(Context parent) {
		// Builds a user-agent string from a fixed product word, the version name, device model,
		// Android release and the default locale as language-country, with a trailing space after
		// the closing parenthesis.
		StringBuilder UA = new StringBuilder();

			VersionBaseInfo verInfo = getAppVerInfo(parent);

			UA.append("YOHO!E ");
			UA.append(verInfo.mVerName);
			UA.append(" (");
			UA.append(Build.MODEL + "; ");
			UA.append("Android " + Build.VERSION.RELEASE + "; ");
			UA.append(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry() + ") ");

			return UA.toString();
	}

	/**
	 * 说明：获得软件版本信息
	 * @return versionBaseInfo
	 */
	public static VersionBaseInfo getAppVerInfo(Context parent) {
		// Returns a VersionBaseInfo whose fields keep their defaults if the app's own package
		// cannot be found.
		VersionBaseInfo verInfo = new VersionBaseInfo();

		PackageManager packageManager = parent.getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(parent.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packInfo != null) {
			verInfo.mVerName = packInfo.versionName;
			verInfo.mVerCode = packInfo.versionCode;
		}
		return verInfo;
	}

	/**
	 * 说明：检测网络是否可用，并记录当前网络类型
	 * @return 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Looks only at the active network; type 1 is ConnectivityManager.TYPE_WIFI. NET_TYPE
		// changes only when connected, while ConfigManager.isNetAvailable is overwritten on every
		// call.
		boolean isNetAvailable = false;
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo info = connManager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					isNetAvailable = true;
					if (info.getType() == 1) {
						ConfigManager.NET_TYPE = "WiFi";
					} else {
						ConfigManager.NET_TYPE = "WWAN";
					}
				}
			}
		}

		ConfigManager.isNetAvailable = isNetAvailable;
		return isNetAvailable;
	}

	public static void showlog(String tag,String msg) {

		// bShowLog is a local constant, so every call logs at info level through Logger.
		boolean bShowLog = true;
		
		if (bShowLog) {
			Logger.i(tag, msg);
		}
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static long getUsableSpace(File path) {
      // Uses File.getUsableSpace from GINGERBREAD on; older devices multiply StatFs block size by
      // available blocks, cast to long so the product does not overflow int.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
          return path.getUsableSpace();
      }
      StatFs stats = new StatFs(path.getPath());
      return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
	}
	
	
	/**
	 * Does nothing unless external storage is mounted; otherwise creates the SD root, each app
	 * folder named in ConfigManager and the NOMEDIA file when missing, ignoring mkdirs results, so
	 * a folder that could not be made only shows up when a later write fails.
	 */
	public static void checkSDCardFolder(){
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        } else {
            File fileSDRoot = new File(ConfigManager.SDCARD_ROOT);
            if (!fileSDRoot.exists()) {
                fileSDRoot.mkdirs();
            }

            // The children are created only once the root exists, so a failed root mkdirs skips
            // all of them.
            if (fileSDRoot.exists() && (fileSDRoot != null)) {
                File file = new File(ConfigManager.SOURCE);
                if (!file.exists()) {
                    file.mkdirs();
                }

                File nomediaNoMedia = new File(ConfigManager.NOMEDIA);
                if (!nomediaNoMedia.exists()) {
                    try {
                        nomediaNoMedia.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                File filezine = new File(ConfigManager.ZINE);
                if (!filezine.exists()) {
                    filezine.mkdirs();
                }
               
                file = new File(ConfigManager.ZINE_AUDIO_RECORD_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                
                file = new File(ConfigManager.ZINE_FRAGMENTCONTENT);
                if (!file.exists()) {
                    file.mkdirs();
                }
                file = new File(ConfigManager.ZINE_COLLECTIONS_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                file = new File(ConfigManager.ZINE_FRAGMENT_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                file = new File(ConfigManager.ZINE_FRAGMENT_SHARE);
                if (!file.exists()) {
                    file.mkdirs();
                }

                File cacheZine = new File(ConfigManager.CACHE);
                if (!cacheZine.exists()) {
                    cacheZine.mkdirs();
                }
            }
        }
	}

}
