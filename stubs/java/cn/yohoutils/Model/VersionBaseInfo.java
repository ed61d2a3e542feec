/*
 * Stand-in for the maker's utility library class cn.yohoutils.Model.VersionBaseInfo (not served by
 * any registry): the app's version name and code.
 */
package cn.yohoutils.Model;

public class VersionBaseInfo {
	public String mVerName;
	public int mVerCode;
}
