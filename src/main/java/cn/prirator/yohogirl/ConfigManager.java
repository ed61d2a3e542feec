/*
 * Holds process-wide static settings, storage paths and the signed-in user. The storage paths are
 * built once from the external storage root when the class loads. CACHE_FILE_DIR stays null until
 * setRootFilesDir runs. The user record lives in a multi-process SharedPreferences file named by
 * ACCOUNT_PAHT. getUserInfo(Context) loads it into the shared mUserInfo, setUser and the avatar,
 * nickname and mail setters write to both memory and file, and clearUser wipes both. The
 * no-argument getUserInfo only returns what the last load or save left in memory, so it is null
 * before either has run.
 */
package cn.prirator.yohogirl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import cn.prirator.yohogirl.model.SettingInfo;
import cn.prirator.yohogirl.model.UserInfo;

import java.io.File;

public class ConfigManager {
	public static double screenInches;
	public static int mDeviceType;
	public static String NET_TYPE;
	/**
	 * Null until setRootFilesDir is called, and it always ends with a separator once set.
	 */
	public static String CACHE_FILE_DIR = null;// /storage.../.../Android/data/pkg/files/
	public static boolean isNetAvailable = false;
	public static String SDCARD_PATH = Environment.getExternalStorageDirectory().toString();
	public static String YOHO_FRAGMENT_PATH = null;
	
	public static String mBaiduChannelId = null;
	public static String mBaiduUserId = null;
	
	/**
	 * Computed once from SDCARD_PATH when the class loads, so later changes to SDCARD_PATH do not
	 * change this or any path built from it.
	 */
	public static final String ROOT = SDCARD_PATH + File.separator + "Yoho" + File.separator;
	public static final String SDCARD_ROOT = ROOT + "YohoGirlHD";
	public static final String NOMEDIA = SDCARD_ROOT + File.separator + ".nomedia";
	public static final String SOURCE = SDCARD_ROOT + File.separator + "source" + File.separator;

	public static final String ZINE = SDCARD_ROOT + File.separator + "zine" + File.separator;
	public static final String ZINE_AUDIO_RECORD_PATH = SDCARD_ROOT + File.separator + "record/" + File.separator;
	public static final String ZINE_FRAGMENTCONTENT = SDCARD_ROOT + File.separator + "fragmentContent" + File.separator;
	public static final String ZINE_COLLECTIONS_PATH = SDCARD_ROOT + File.separator + "collections" + File.separator;
	public static final String ZINE_FRAGMENT_PATH = SDCARD_ROOT + File.separator + "fragments" + File.separator;
	public static final String ZINE_FRAGMENT_SHARE = SDCARD_ROOT + File.separator + "share" + File.separator;

	public static final String CACHE = SDCARD_ROOT + File.separator + "cache" + File.separator;
	
	public static String ZINE_SUFFIX = ".idf";
	public static String SECTION_SUFFIX = ".zip";
	
	/**
	 * Kept only in memory; nothing in this class saves or loads it.
	 */
	private static SettingInfo settingInfo = null;
	private static UserInfo mUserInfo = null;
	
	/**
	 * Uses the app's external files directory when storage reports MEDIA_MOUNTED, and the internal
	 * files directory otherwise. A trailing separator is appended so callers can add a file name
	 * directly.
	 */
	public static void setRootFilesDir(Context context) {
		if (isExistSDCard()) {
			ConfigManager.CACHE_FILE_DIR = context.getExternalFilesDir(null).getAbsolutePath() + File.separator;
		} else {
			ConfigManager.CACHE_FILE_DIR = context.getFilesDir().getAbsolutePath() + File.separator;
		}
	}
	/**
	 * True only when the storage state equals MEDIA_MOUNTED; a read-only mount gives false.
	 */
	private static boolean isExistSDCard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

	public static SettingInfo getSettingInfo() {
		return settingInfo;
	}

	public static void setSettingInfo(SettingInfo save_settingInfo) {
		settingInfo = save_settingInfo;
	}
	public static UserInfo getUserInfo() {
		return mUserInfo;
	}
	public static final String ACCOUNT_PAHT = "info.bean";
	
	/**
	 * 从sp读取保存的User
	 * 
	 * @param context
	 * @return
	 */
	public static UserInfo getUserInfo(Context context) {
		// Every read has a default, so an empty preferences file gives a UserInfo with empty
		// strings and login type "0" rather than null fields. Each call builds a new UserInfo and
		// replaces mUserInfo, so objects returned earlier are no longer the shared instance.
		try{
			SharedPreferences infoBean = context.getSharedPreferences(ACCOUNT_PAHT, Context.MODE_MULTI_PROCESS);
			String account = infoBean.getString("account", "");
			String pwd = infoBean.getString("password", "");
			int sinaWeibo = infoBean.getInt("sinaWeibo", 0);
			int tencentWeibo = infoBean.getInt("tencentWeibo", 0);
			int facebook = infoBean.getInt("facebook", 0);
			String userID = infoBean.getString("userID", "");
			String userNickname = infoBean.getString("userNickname", "");
			String type = infoBean.getString("type", "0");
			String avatar = infoBean.getString("avatar", "");
			String phone = infoBean.getString("phone", "");
			String mail = infoBean.getString("mail", "");
			String sessionCode = infoBean.getString("sessionCode", "");

			mUserInfo = new UserInfo();
			mUserInfo.setAccount(account);
			mUserInfo.setPassword(pwd);
			mUserInfo.setLoginType(type);
			mUserInfo.setUserID(userID);
			mUserInfo.setUserNickname(userNickname);
			mUserInfo.setAvatar(avatar);
			mUserInfo.setPhone(phone);
			mUserInfo.setMail(mail);
			mUserInfo.setSessionCode(sessionCode);
		}catch(NullPointerException e){
		}
		return mUserInfo;
	}

	/**
	 * Reloads from preferences on every call, so the ID matches the last committed save. It is an
	 * empty string when no ID is stored.
	 */
	public static String getUserID(Context context) {
		UserInfo user = getUserInfo(context);
		return user == null ? null : user.getUserID();
	}
	
	public static void setUserAvatar(String avatar, Context context){
		// Does nothing when no user is held in memory, so getUserInfo(Context) or setUser must run
		// first.
		if (mUserInfo != null) {
			mUserInfo.setAvatar(avatar);
			SharedPreferences pref = context.getSharedPreferences(ACCOUNT_PAHT, Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor prefEditor = pref.edit();
			prefEditor.putString("avatar", mUserInfo.getAvatar());
			prefEditor.commit();
		}
	}
	public static void setUserNicknameAndMail(Context context,String nickname, String mMail) {
		if (mUserInfo != null) {
			SharedPreferences pref = context.getSharedPreferences(ACCOUNT_PAHT, Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor prefEditor = pref.edit();
			// Null or empty values are skipped, so passing only one of the two updates just that
			// field. commit still runs when nothing was put.
			if (nickname != null && nickname.length() > 0) {
				mUserInfo.setUserNickname(nickname);
				prefEditor.putString("userNickname", nickname);
			}
			if (mMail != null && mMail.length() > 0) {
				mUserInfo.setMail(mMail);
				prefEditor.putString("mail", mMail);
			}
			prefEditor.commit();
		}
	}
	
	/**
	 * Preference key names; this class does not use them.
	 */
	public static String pushStatePrefrenceString = "setting_Push_State";
	public static String pushStateMag = "push_State_Mag";
	public static String pushStateCms = "push_State_Cms";
	public static String pushAutoDownload = "push_Auto_Download";
	
	/**
	 * 保存User到sp
	 * 
	 * @param user
	 *            保存成功的User
	 * @param context
	 */
	public static void setUser(UserInfo user, Context context) {
		// The in-memory user is replaced before the write. commit writes synchronously, so a later
		// getUserInfo(Context) returns these values.
		mUserInfo = user;
		SharedPreferences pref = context.getSharedPreferences(ACCOUNT_PAHT, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putString("sessionCode", user.getSessionCode());
		prefEditor.putString("account", user.getAccount());
		prefEditor.putString("password", user.getPassword());
		prefEditor.putString("userID", user.getUserID());
		prefEditor.putString("avatar", user.getAvatar());
		prefEditor.putString("userNickname", user.getUserNickname());
		prefEditor.putString("phone", user.getPhone());
		prefEditor.putString("mail", user.getMail());
		prefEditor.putString("type", user.getLoginType());
		prefEditor.commit();
	}
	
	/**
	 * 清除sp中保存的全部User信息
	 * 
	 * @param context
	 */
	public static void clearUser(Context context) {
		// clear removes every key in this preferences file, not only those setUser writes.
		// mUserInfo is then nulled, so the no-argument getter returns null until the next load or
		// save.
		SharedPreferences sharedPref = context.getSharedPreferences(ACCOUNT_PAHT, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.clear();
		editor.commit();
		mUserInfo = null;
	}
}
