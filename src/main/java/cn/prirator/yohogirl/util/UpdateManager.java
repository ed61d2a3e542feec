/*
 * Runs the app update in steps. checkUpdate compares the server's version with the installed one
 * and, if the server's is newer, shows a notice dialog. Confirming it opens a progress dialog and
 * starts a background thread that streams the package into the cache folder. That thread reports
 * only through mHandler, which updates or closes the dialog on the thread that created this
 * object, so that thread needs a Looper and must be the one that owns the dialogs. The progress,
 * cancelUpdate and mSavePath fields are shared between the thread and the handler; after a
 * finished download the installer is opened for the saved file.
 */
package cn.prirator.yohogirl.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.model.UpdateVersionInfo;
import cn.prirator.yohogirl.ui.UpdateDialog;
import cn.prirator.yohogirl.ui.UpdateDownDialog;
import cn.yohoutils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新：服务器版本比当前版本新时提示更新，确认后下载安装包到应用目录并显示进度，下载完成后打开安装界面。
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";
	/** 下载中 */
	private static final int DOWNLOAD = 1;
	/** 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	/** 下载失败 */
	private static final int DOWNLOAD_FAIL = 3;
	private static final String APK_NAME = "yohogirl.apk";

	private Context mContext;
	/** 安装包保存目录 */
	private String mSavePath;
	/** 下载进度（百分比） */
	private int progress;
	/** 是否取消下载 */
	private boolean cancelUpdate = false;
	private UpdateDownDialog mDownloadDialog;
	private UpdateVersionInfo mVersionInfo;

	/**
	 * Bound to the constructing thread's Looper. Messages carry no data, so progress is read from
	 * the field when the message is handled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mDownloadDialog.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				// Checked again because the user may cancel after the last chunk, between the
				// message being sent and being handled.
				if (!cancelUpdate) {
					installApk();
				}
				break;
			case DOWNLOAD_FAIL:
				mDownloadDialog.dismiss();
				FileUtil.t(mContext, R.string.network_error);
				break;
			}
		};
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检测更新。有新版本时弹出更新提示；没有新版本且isShowToast为true时提示已是最新版本。
	 */
	public void checkUpdate(UpdateVersionInfo info, boolean isShowToast) {
		mVersionInfo = info;
		if (isUpdate(info)) {
			showNoticeDialog();
		} else if (isShowToast) {
			FileUtil.t(mContext, R.string.soft_update_no);
		}
	}

	/**
	 * 服务器版本号是否比当前版本号新。版本号按“.”分段逐段比较数字，例如1.10比1.9新。
	 */
	public boolean isUpdate(UpdateVersionInfo info) {
		String current = "0";
		try {
			current = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A missing server version or version name never offers an update.
		if (info == null || info.getVersion() == null || current == null) {
			return false;
		}
		String[] server = info.getVersion().trim().split("\\.");
		String[] local = current.trim().split("\\.");
		// Missing segments count as 0, so "2.0" equals "2". "1.10" against "1.9" compares 10 with
		// 9 and returns true at the first segment that differs.
		for (int i = 0; i < Math.max(server.length, local.length); i++) {
			int s = i < server.length ? parseNumber(server[i]) : 0;
			int l = i < local.length ? parseNumber(local[i]) : 0;
			if (s != l) {
				return s > l;
			}
		}
		return false;
	}

	private int parseNumber(String part) {
		try {
			// Non-digits are stripped, so "3-beta" reads as 3; an empty or too-long segment throws
			// and counts as 0.
			return Integer.parseInt(part.replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 显示更新提示对话框
	 */
	private void showNoticeDialog() {
		UpdateDialog dialog = new UpdateDialog(mContext, R.style.CommentCopyDialog,
				mContext.getString(R.string.soft_update_title, mVersionInfo.getVersion()), mVersionInfo.getInfo(),
				new UpdateDialog.UpdateDialogListener() {

					@Override
					public void RefreshUpdateDialog(String action) {
						showDownloadDialog();
					}
				});
		dialog.show();
	}

	/**
	 * 显示下载进度对话框并开始下载
	 */
	private void showDownloadDialog() {
		// Reset so that a download after an earlier cancel is not stopped at once.
		cancelUpdate = false;
		mDownloadDialog = new UpdateDownDialog(mContext, R.style.CommentCopyDialog,
				new UpdateDownDialog.UpdateDownListener() {

					// Cancelling only sets the flag. The download thread sees it before its next
					// read, deletes the partial file and sends no finish message.
					@Override
					public void RefreshUpdateDialog(String action) {
						// 取消下载
						cancelUpdate = true;
					}
				});
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.show();
		new DownloadApkThread().start();
	}

	/**
	 * 下载安装包的线程
	 */
	private class DownloadApkThread extends Thread {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				// The path is kept in the field so that installApk, run later on the handler's
				// thread, finds the same file.
				mSavePath = ConfigManager.CACHE_FILE_DIR + "download";
				File dir = new File(mSavePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				conn = (HttpURLConnection) new URL(mVersionInfo.getUpdateUrl()).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				// The length is -1 when the server sends none, and then no progress messages are
				// sent.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File apkFile = new File(mSavePath, APK_NAME);
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[4096];
				int numread;
				// cancelUpdate is checked before each read, so a cancel takes effect within one
				// 4096-byte chunk.
				while (!cancelUpdate && (numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					if (length > 0) {
						// For example, 2,500,000 of 10,000,000 bytes gives 25; a message goes out
						// after every chunk.
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(DOWNLOAD);
					}
				}
				fos.close();
				is.close();
				if (cancelUpdate) {
					// A cancelled download leaves no partial package behind and sends no message.
					apkFile.delete();
				} else {
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				}
			} catch (Exception e) {
				// Any failure, including a bad url, reaches the handler as DOWNLOAD_FAIL, which
				// closes the dialog and shows a network error toast.
				Logger.e(TAG, "download failed: " + e);
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * 打开安装界面
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, APK_NAME);
		// Nothing happens when the file is gone.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start from a context that may not be an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
