/*
 * Stand-in for the maker's utility library class cn.yohoutils.StringUtil (not served by any
 * registry).
 */
package cn.yohoutils;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
