/*
 * Two no-argument actions, a switch and a quit, for implementing classes to define.
 */
package cn.prirator.yohogirl.download;

public interface IDownloadSwitch {
	
	/**
	 * 切换动作
	 * 
	 */
	void switchTo();

	/**
	 * 退出
	 * 
	 */
	void quit();

}
