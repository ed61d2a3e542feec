/*
 * Answers connectivity questions from the ConnectivityManager system service obtained from the
 * given Context. Each method queries the service afresh and keeps no state, so results reflect the
 * moment of the call.
 */
package cn.prirator.yohogirl.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class NetworkUtils {
	/**
	 * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. It returns
	 * false when the service or the list is null, or when none is connected.
	 */
	public static boolean isNetworkAvalible(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo net_info[] = cm.getAllNetworkInfo();
			if (net_info != null) {
				for (int i = 0; i < net_info.length; i++) {
					if (net_info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Reports isAvailable of the active network. When there is no active network, networkinfo is
	 * null and the call on it throws NullPointerException, which the catch turns into false.
	 */
	public static boolean netState(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
		try {
			if (networkinfo.isAvailable()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Checks only the mobile network's state. Any exception from the lookup, such as a null
	 * NetworkInfo for that type, is caught and gives false.
	 */
	public static boolean IsMobileNetConnect(Context mContext) {
		try {
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			State mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if (State.CONNECTED == mobile) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The result starts true and is cleared unless there is an active network and the Wi-Fi
	 * NetworkInfo is CONNECTED.
	 */
	public static boolean isWifiConnected(final Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		boolean bool = true;
		if (netInfo != null) {
			State wifiState = wifiInfo.getState();
			if (State.CONNECTED != wifiState) {
				bool = false;
			}
		} else {
			bool = false;
		}
		return bool;
	}
	
	/**
	 * Same test as isWifiConnected but for Ethernet, starting from false and also requiring the
	 * Ethernet NetworkInfo to be non-null.
	 */
	public static boolean isEthConnected(final Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ethInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		boolean bool = false;
		if (info != null && ethInfo != null) {
			State state = ethInfo.getState();
			if (State.CONNECTED == state) {
				bool = true;
			}
		}
		return bool;
	}
}
