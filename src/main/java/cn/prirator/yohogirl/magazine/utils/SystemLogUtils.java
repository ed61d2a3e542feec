/*
 * Records app and reading events in a line-based log file on external storage and uploads them in
 * batches. writeLog appends one '@'-prefixed JSON event line per call. Once the live file reaches
 * 1024 bytes, postData copies it to a snapshot file, resets the live file and, on a background
 * thread, turns the snapshot into a session-grouped JSON array and posts it. The snapshot is
 * deleted only after a successful post, and postDataWhenStart retries any snapshot left behind.
 */
package cn.prirator.yohogirl.magazine.utils;

import cn.prirator.yohogirl.YohoBoyApplcation;
import cn.prirator.yohogirl.util.FileUtil;
import cn.prirator.yohogirl.utils.NetWorkUtil;
import cn.yohoutils.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统日志的工具类
 */
public class SystemLogUtils {

	/**
	 * Event name strings passed to writeLog as its event argument.
	 */
	public final class EventName {
		// 用户主动行为
		/** 安装启动应用 **/
		public static final String OPEN_APP = "openApp";
		/** 访问我的杂志栏目 **/
		public static final String ZINE_MINE = "visiteMyMagazines";
		/** 访问推荐栏目 **/
		public static final String ZINE_TUIJIAN = "visiteRecommended";
		/** 访问分类栏目 **/
		public static final String ZINE_CATEGORY = "visiteCategory";
		// 删除杂志
		public static final String DELETE = "del";
		public static final String SETUP_START = "startInstalling";// 开始安装
		public static final String SETUP_FINISH = "installed";// 安装完成
		public static final String SETUP_FAILED = "installFailed";// 安装失败
		public static final String AUTHO_OK = "authorized";// 授权成功
		public static final String AUTHO_FAILED = "authorizationFailed";// 授权失败
		public static final String DOWANLOAD = "startDownloading";// 进入下载队列
		public static final String DOWANLOAD_FINISH = "downloaded";// 下载成功
		public static final String DOWANLOAD_PAUSE = "stopDownloading";// 暂停下载
		public static final String START_AUTHO = "startAuthorization";// 开始授权
		public static final String OOM = "OOM";
		/** 开始阅读 **/
		public static final String START_READING = "startReading";
		/** 结束阅读 **/
		public static final String FINISH_READING = "stopReading";
		/** 阅读中翻页事件 **/
		public static final String PAGE_CHANGE = "pageChanged";
		/** 阅读中切换小节事件 **/
		public static final String SECTION_CHANGE = "pageChanged";
		/** 阅读中分享 **/
		public static final String SHARE = "share";
		/** 阅读中分享追踪标记 **/
		public static final String SHARING = "sharing";
		/** 点击banner后跳转应用的事件 **/
		public static final String BANNER_TAPPED = "bannerTapped";
		/** 安装应用后跳转应用的事件 **/
		public static final String PURCHASE_APP = "purchaseApp";
	}

	/**
	 * Each log line starts with '#' for a session or '@' for an event, followed by a JSON fragment
	 * and CRLF. getInfoFromFile tells the two apart only by these prefixes.
	 */
	private final static String SESSION_FORMAT = "#\"session\":\"%s\"\r\n";
	private final static String SESSION_START = "#";
	/**
	 * The arguments slot takes raw JSON, so writeLogNew fills it with a JSONArray string rather
	 * than a quoted value.
	 */
	private final static String EVENT_FORMAT = "@{\"time\":\"%s\",\"event\":\"%s\",\"arguments\":%s}\r\n";
	private final static String EVENT_START = "@";
	/**
	 * BODY_ITEM wraps one session fragment with its comma-joined records, and BODY_MAIN wraps all
	 * such groups into the array that is uploaded.
	 */
	private final static String BODY_ITEM = "{%s,\"records\":[%s]}";
	private final static String BODY_MAIN = "[%s]";
	/**
	 * This is the live log that writeLogNew appends to. mOldLogName is the snapshot that gets
	 * uploaded and then deleted.
	 */
	private final static String mLogName = Const.SDCARD_ROOT + "/event.bin";
	private final static String mOldLogName = Const.SDCARD_ROOT
			+ "/oldevent.bin";

	/**
	 * 从本地文件中获取数据
	 */
	private static String getInfoFromFile() {
		// Parses the snapshot, never the live log.
		File log = new File(mOldLogName);
		boolean exists = log.exists();
		try {
			if (exists) {
				BufferedReader br = new BufferedReader(
						new InputStreamReader(new FileInputStream(log)));
				String line = "";
				String session = "";
				String eventList = "";
				String body = null;
				List<String> bodyList = new ArrayList<String>();
				while ((line = br.readLine()) != null) {
					if (line != null) {
						if (line.startsWith(SESSION_START)) {
							// A new session line closes the previous group, which is emitted only
							// if it had a session and at least one event.
							if (session.length() > 0 && eventList.length() > 0) {
								// Drops the trailing comma left by the event append below.
								eventList = eventList.substring(0,
										eventList.length() - 1);
								body = String.format(BODY_ITEM, session,
										eventList);
								bodyList.add(body);
								eventList = "";
							}
							// Keeps everything after '#', e.g. "session":"s1", which BODY_ITEM
							// places as the object's first member.
							session = line.substring(1);
						} else if (line.startsWith(EVENT_START)) {
							String event = line.substring(1);
							try {
								// Lines that are not valid JSON are skipped. Valid ones are
								// re-serialized and comma-terminated.
								JSONObject jb = new JSONObject(event);
								if (jb != null)
									eventList += jb.toString() + ",";
							} catch (JSONException e) {
							}
						}
					}
				}
				// Closes the last group after the loop. For lines #"session":"s1", @{a}, @{b}, the
				// result is [{"session":"s1","records":[{a},{b}]}].
				eventList = eventList.substring(0, eventList.length() - 1);
				body = String.format(BODY_ITEM, session, eventList);
				bodyList.add(body);
				StringBuffer strBody = new StringBuffer();
				if (bodyList.size() > 0) {
					for (int i = 0; i < bodyList.size(); i++) {
						strBody.append(bodyList.get(i)).append(",");
					}
				}
				String bodyMain = strBody.toString();
				if (bodyMain != null && bodyMain.length() > 0) {
					// Strips the comma after the final group before wrapping it in brackets.
					bodyMain = bodyMain.substring(0, bodyMain.length() - 1);
					body = String.format(BODY_MAIN, bodyMain);
				}
				return body;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 事件记录日志的方法
	 * 
	 * @param event
	 */
	public static void writeLog(String event, String[] arguments) {
		writeLogNew(event, arguments);
	}

	/**
	 * app启动时上传数据的方法
	 */
	public static void postDataWhenStart() {
		final File file = new File(mOldLogName);
		if (file == null) {
			return;
		}
		// A snapshot here is left over from an earlier postData, so it is re-sent on a background
		// thread.
		if (file.exists()) {
			new Thread() {
				@Override
				public void run() {

					super.run();
					String body = getInfoFromFile();
					boolean status = false;
					if (body != null && body.length() > 0) {
						status = NetWorkUtil.dopost(
								YohoBoyApplcation.USER_AGENT, body);
					}
					// Deleting only on success keeps a snapshot whose post failed for the next
					// start.
					if (status) {
						if (file.exists()) {
							file.delete();
						}
					}
				}
			}.start();
		}
		// Runs on the caller's thread and may start another upload if the live log has reached the
		// threshold.
		postData();
	}

	/**
	 * 日志文件超过1024字节时转存并上传
	 */
	public static void postData() {
		File log = new File(mLogName);
		Logger.i("log--size", "log--size" + log.length());
		// Smaller logs keep accumulating until they hold at least 1024 bytes.
		if (log == null || log.length() < 1024) {
			return;
		}
		File file = new File(mOldLogName);
		try {
			if (!file.exists()) {
				file = FileUtil.createFile(mOldLogName);
			}
			// The copy is taken before initFile empties the live log, so events written after this
			// point go into the fresh file.
			FileUtil.copyFile(log, file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initFile();
		new Thread() {
			@Override
			public void run() {
				super.run();
				String body = getInfoFromFile();
				boolean status = false;
				if (body != null) {
					status = NetWorkUtil.dopost(YohoBoyApplcation.USER_AGENT,
							body);
				}
				if (status) {
					File file = new File(mOldLogName);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}.start();
	}

	public static void initFile() {
		initFileNew();
	}

	/**
	 * 写日志到本地
	 * 
	 * @param event
	 */
	public static void writeLogNew(String event, String[] arguments) {
		File log = new File(mLogName);
		// A missing live log is only recreated empty, and the event from this call is not written.
		if (!log.exists()) {
			initFile();
		} else {
			JSONArray ja = new JSONArray();
			// Null arguments produce "[]" in the event line.
			if (arguments != null) {
				for (String argument : arguments) {
					ja.put(argument);
				}
			}
			// Whole seconds since the epoch as a string, e.g. 12345 ms becomes "12".
			long time = System.currentTimeMillis() / 1000;
			appentToFile(String.format(EVENT_FORMAT, time + "", event, ja.toString()));
		}
	}

	/**
	 * 初始化日志文件
	 */
	public static void initFileNew() {
		String buffer = "";
		// Deleting and then appending an empty string leaves the live log present but empty.
		new File(mLogName).delete();
		appentToFile(buffer);
	}

	private static void appentToFile(String content) {
		appentToFile(mLogName, content);
	}

	private static void appentToFile(String fileName, String content) {
		if (fileName == null)
			return;
		File log = new File(fileName);
		BufferedWriter out = null;
		try {
			if (!log.exists()) {
				log = FileUtil.createFile(fileName);
			}
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(log, true)));
			out.write(content);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
