package cn.prirator.yohogirl.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 评论登录用户信息存储
 *
 * Keeps the comment login (account and password, or the third-party platform user), the login
 * state, a comment written while offline and the followed platform in one preferences file. It
 * runs beside ConfigManager's "info.bean", which keeps the user the server returned.
 */
public class UserInfoOperateUtil {

	private static final String USER_INFO_FILE = "comment_user_info";

	private static final String YOHO_ACCOUNT = "yohoAccount";
	private static final String YOHO_PASSWORD = "yohoPassword";

	private static final String PLATFORM_TOKEN = "platformToken";
	private static final String PLATFORM_USER_ID = "platformUserId";
	private static final String PLATFORM_NAME = "platformName";
	private static final String PLATFORM_USER_ICON = "platformUserIcon";
	private static final String PLATFORM_USER_NAME = "platformUserName";

	private static final String LOGIN_STATE = "loginState";

	private static final String OFFLINE_FLAG = "offLineFlag";
	private static final String OFFLINE_COMMENT = "offLineComment";

	private static final String PLATFORM_FOLLOW = "platformFollow";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(USER_INFO_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * 保存Yoho账号登录信息
	 */
	public static void setUserInfo(Context context, String account, String password) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(YOHO_ACCOUNT, account);
		editor.putString(YOHO_PASSWORD, password);
		editor.commit();
	}

	/**
	 * @return "account=password", or "=" when no account is logged in
	 */
	public static String getUserInfo(Context context) {
		SharedPreferences preferences = getPreferences(context);
		return preferences.getString(YOHO_ACCOUNT, "") + "=" + preferences.getString(YOHO_PASSWORD, "");
	}

	/**
	 * 保存第三方平台登录信息
	 */
	public static void setPlatformUserInfo(Context context, String token, String userId, String platformName, String userIcon, String userName) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(PLATFORM_TOKEN, token);
		editor.putString(PLATFORM_USER_ID, userId);
		editor.putString(PLATFORM_NAME, platformName);
		editor.putString(PLATFORM_USER_ICON, userIcon);
		editor.putString(PLATFORM_USER_NAME, userName);
		editor.commit();
	}

	/**
	 * @return "token=userId#platformName" (platformName as the platform names itself, e.g.
	 *         "QZone"), or "=#" when no platform user is logged in
	 */
	public static String getPlatformUserInfo(Context context) {
		SharedPreferences preferences = getPreferences(context);
		return preferences.getString(PLATFORM_TOKEN, "") + "=" + preferences.getString(PLATFORM_USER_ID, "") + "#"
				+ preferences.getString(PLATFORM_NAME, "");
	}

	public static String getPlatformUserIcon(Context context) {
		return getPreferences(context).getString(PLATFORM_USER_ICON, "");
	}

	public static String getPlatformUserName(Context context) {
		return getPreferences(context).getString(PLATFORM_USER_NAME, "");
	}

	/**
	 * 注销: removes the logged-in user, whether it logged in with an account or a platform.
	 */
	public static void delPlatformUserInfo(Context context) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.remove(YOHO_ACCOUNT);
		editor.remove(YOHO_PASSWORD);
		editor.remove(PLATFORM_TOKEN);
		editor.remove(PLATFORM_USER_ID);
		editor.remove(PLATFORM_NAME);
		editor.remove(PLATFORM_USER_ICON);
		editor.remove(PLATFORM_USER_NAME);
		editor.remove(LOGIN_STATE);
		editor.commit();
	}

	public static void setLoginState(Context context, int state) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putInt(LOGIN_STATE, state);
		editor.commit();
	}

	/**
	 * 保存离线时写下的评论, flag 1 meaning it waits to be sent.
	 */
	public static void setOffLineComment(Context context, String comment, int flag) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putInt(OFFLINE_FLAG, flag);
		editor.putString(OFFLINE_COMMENT, comment);
		editor.commit();
	}

	/**
	 * @return "flag=comment", "0=" when no comment waits
	 */
	public static String getOffLineComment(Context context) {
		SharedPreferences preferences = getPreferences(context);
		return preferences.getInt(OFFLINE_FLAG, 0) + "=" + preferences.getString(OFFLINE_COMMENT, "");
	}

	public static void clearOffLine(Context context) {
		setOffLineComment(context, "", 0);
	}

	/**
	 * 保存已关注的平台
	 */
	public static void setPlatformFollowInfo(Context context, String platform) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(PLATFORM_FOLLOW, platform);
		editor.commit();
	}

	public static String getPlatformFollowInfo(Context context) {
		return getPreferences(context).getString(PLATFORM_FOLLOW, "");
	}
}
