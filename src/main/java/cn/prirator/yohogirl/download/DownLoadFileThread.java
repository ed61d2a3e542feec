/*
 * Downloads one magazine on a worker thread and reports every state change to a UI Handler as
 * Messages whose what codes are the constants below. For H5 magazines each section archive is
 * fetched in turn with a resuming Range request, unzipped into its section folder and then
 * deleted. For other magazines a single file is resumed from its current length, after the tail of
 * the partial file has been checked against server MD5s and truncated or deleted on a mismatch.
 * The pause flag is shared between the caller (switchTo, quit) and the byte loops, which check it
 * once per 8 KB buffer. When a file completes, parseTheVideoAndMusic decides whether ISUNCOMPRESS
 * or INSTALLERROR follows FINISHED.
 */
package cn.prirator.yohogirl.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import cn.prirator.yohogirl.ConfigManager;
import cn.prirator.yohogirl.YohoBoyApplcation;
import cn.prirator.yohogirl.model.Magazine;
import cn.prirator.yohogirl.model.MagazineSession;
import cn.prirator.yohogirl.request.CheckMagazineFileRequest;
import cn.prirator.yohogirl.utils.IDFParse;
import cn.prirator.yohogirl.utils.NetWorkUtil;
import cn.yohoutils.FileUtil;
import cn.yohoutils.Logger;
import cn.yohoutils.SafetyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a pool task through run(); the IDownloadSwitch methods only flip the pause flag that the
 * running loops poll.
 */
public class DownLoadFileThread implements Runnable,IDownloadSwitch {
	private Magazine magazine;
	
	private Handler handler;
	
	/**
	 * Set by switchTo and quit and by the IOException handlers; once true the byte loop stops
	 * after the current buffer and the H5 section loop stops before the next section.
	 */
	private boolean pause;
	
	private String strUrl;

	private Context mContext;
	
	/**
	 * Result of IDFParse.parseTheVideoAndMusic; 0 selects ISUNCOMPRESS and any other value selects
	 * INSTALLERROR.
	 */
	private int installSuccessFlag;
	
	/**
	 * Bytes already on disk for the current target file; it is both the Range start and the seek
	 * offset, and the H5 path overwrites it for each section.
	 */
	private long downloadedSize;
	
	/**
	 * Current target file, reassigned for every H5 section.
	 */
	private File file;
	
	/**
	 * Number of tail chunks hashed by makeCheckSectionFile.
	 */
	private static final int CHECKSECTIONNUM = 5;
	
	/**
	 * One instance is mutated and reused for most messages, so the handler always reads the latest
	 * values; ERROR and section-state messages build fresh instances instead.
	 */
	private DownLoadInfo downloadInfo = new DownLoadInfo();
	
	/**
	 * Becomes true once enough H5 sections are done for FINISHED to be sent; after that START,
	 * progress and error reporting for later sections are suppressed.
	 */
	private boolean mIsFinished = false;
	public DownLoadFileThread(Context context,Magazine magazine, Handler handler) {
		this.magazine = magazine;
		// Only the non-H5 path in download() uses this URL.
		this.strUrl = "http://zine-api.example/index.php?r=apizine/download&filetype=idf&id="
				+ magazine.getId();
		this.handler = handler;
		this.mContext = context;
	}

	// 下载状态
	public final static int CONNECTING = 0;

	public final static int DOWNLOADING = 1;

	public final static int START = 2;

	public final static int PAUSE = 3;

	public final static int FINISHED = 4;
	public final static int ISUNCOMPRESS = 5;
	
	public final static int ERROR = 6;
	
	public final static int INSTALLERROR = 7;
	
	public final static int CLEARTHREAD = 8;
	
	public final static int UPDATE_SECTION_DOWNLOAD_STATES = 9;
	
	public final static int UPDATE_SECTION_PAUSE_DOWNLOAD_BYTES = 10;

	/**
	 * A task that is already paused when it starts returns without doing anything.
	 */
	@Override
	public void run() {
		if (!pause) {
			download();
		}
	}

	@Override
	public void switchTo() {
		// Pausing stops a running loop, but toggling back does not restart one that has already
		// exited; run must be invoked again.
		pause = !pause;
	}
	
	@Override
	public void quit() {
		pause = true;
	}
	

	public void setFinished () {
		mIsFinished = true;
	}
	
	/**
	 * Chooses a chunk size from the partial length: up to 10 KB the whole file is checked in one
	 * GET, 10–100 KB uses a tenth of the size, and above that 10 KB chunks. Example: 51200 bytes
	 * gives 5120-byte chunks covering the last 25600 bytes. An empty file is not checked.
	 */
	private void checkSectionFile () {
		if(0 < downloadedSize && downloadedSize <=10*1024 ) {
			byte[] sectionFileBuffer = new byte[(int) downloadedSize];
			InputStream is;
			try {
				is = new FileInputStream(file);
				is.read(sectionFileBuffer, 0, (int)downloadedSize);
				String fileMd5 = SafetyUtil.encryptBytesToMd5(sectionFileBuffer, "");
				// Sends the magazine id, the partial length and the MD5 of the whole partial file;
				// a nonzero status deletes it so the download restarts from byte zero.
				CheckMagazineFileRequest request = new CheckMagazineFileRequest(magazine.getId(), "0", (int)downloadedSize, fileMd5, null);
				NetWorkUtil netWorkUtil = new NetWorkUtil();
				netWorkUtil.httpGet(request);
				JSONObject checkFileJson = request.getmResponse();
				if(checkFileJson != null) {
					int status = checkFileJson.optInt("status", 0);
					String failInfo = checkFileJson.optString("failInfo");
					if(status != 0) {
						Logger.v("checkfile_failInfo",failInfo);
						file.delete();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(10*1024 < downloadedSize && downloadedSize <= 100*1024) {
			int perSectionSize;
			perSectionSize = (int) (downloadedSize/10);
			validateSectionFile (perSectionSize);
		}else if(downloadedSize > 100*1024) {
			int perSectionSize;
			perSectionSize = 10*1024;
			validateSectionFile (perSectionSize);
		}
	}
	
	/**
	 * Response entry i is the verdict for chunk i counted back from the end of the file. The loop
	 * keeps the highest failing index, which is the failing chunk farthest from the end.
	 */
	private void validateSectionFile(int perSectionSize) {
		JSONArray checkFileJson;
		checkFileJson = makeCheckSectionFile (perSectionSize,downloadedSize);//获得需要校验的json
		CheckMagazineFileRequest request = new CheckMagazineFileRequest(checkFileJson.toString());
		NetWorkUtil netWorkUtil = new NetWorkUtil();
		netWorkUtil.httpPost(request,"http://h5-api.example/index.php");
		JSONArray response = request.getArrayResponse();
		if (response != null && response.length() > 0) {
			int theLastedErroIndex = -1,arrayLength;
			arrayLength = response.length();
			for (int i = 0; i < arrayLength; i++) {
				JSONObject errorInfo = response.optJSONObject(i);
				if(errorInfo != null) {
					int status = errorInfo.optInt("status", 0);
					String failInfo = errorInfo.optString("failInfo");
					if(status != 0) {
						theLastedErroIndex = i ;
						Logger.v("checkfile_failInfo",failInfo);
					}
				}
			}
			
			// Truncates to the start of that chunk, dropping it and every later byte. Example:
			// size 60000, chunk 6000, failure at index 2 gives 60000 - 3*6000 = 42000, which is
			// where chunk 2 begins.
			if(theLastedErroIndex != -1) {
				// A failure on the oldest checked chunk leaves nothing verified, so the whole file
				// is discarded.
				if(theLastedErroIndex >= arrayLength - 1 ) {
					file.delete();
				}else {
					RandomAccessFile raf = null;
					FileChannel inChannel = null;
					try {
						raf = new RandomAccessFile(file,"rw");
						inChannel = raf.getChannel();
						inChannel.truncate(downloadedSize - (theLastedErroIndex+1) * perSectionSize );
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					finally{
						if(inChannel != null ) {
							try {
								inChannel.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if( raf != null )
							try {
								raf.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							
					}
				}
			}
		}
	}
	
	/**
	 * Chunk i covers [downloadedSize-(i+1)*perSectionSize, downloadedSize-i*perSectionSize).
	 * Example: 51200 bytes with 5120-byte chunks gives starts 46080 down to 25600. The chosen
	 * sizes keep five chunks inside the file, so startIndex stays non-negative.
	 */
	private JSONArray makeCheckSectionFile ( int perSectionSize, long downloadedSize ) {
		JSONArray checkFileJson = new JSONArray(); 
		byte[] sectionFileBuffer;
		RandomAccessFile fos = null;
		for (int i = 0; i < CHECKSECTIONNUM; i++) {
			JSONObject requestParam = new JSONObject();
			int startIndex;
			startIndex = (int) ( downloadedSize - (i+1)*perSectionSize );
			try {
				sectionFileBuffer = new byte[perSectionSize];
				// The file is opened again for each chunk and closed in the finally block.
				fos = new RandomAccessFile(file,"rw");
				fos.seek(startIndex);
				fos.read(sectionFileBuffer, 0, perSectionSize);
				String md5Value = SafetyUtil.encryptBytesToMd5(sectionFileBuffer, "");
				requestParam.put("magazineID", magazine.getId());
				requestParam.put("startIndex", startIndex );
				requestParam.put("checkLength", perSectionSize);
				requestParam.put("md5Value", md5Value);
				checkFileJson.put(requestParam);			
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (JSONException e) {
				e.printStackTrace();
			}finally{
				if(fos != null ) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
					
		}
		
		return checkFileJson;
	}
	
	/**
	 * Runs one of two paths. H5 magazines go section by section; any other magazine is resumed as
	 * a single file.
	 */
	private void download() {
		HttpURLConnection connection = null;
		// State 0 means the section still needs downloading; state 1 means it is done and only its
		// bytes are counted. downCount counts both, and downloadH5 uses it as the section index
		// for the first-six finish rule.
		if (magazine.getIsH5() == 1) {//说明是H5的杂志
			int i = 0;
			int downCount = 0;
			// The total covers only the first six sections, so progress reaches 100 when FINISHED
			// is sent.
			long totalByte = getH5DownLoadTotalByte(magazine);
			long downLoadBytes = 0;
			List<MagazineSession> lsSection = magazine.getLsMagSession();
			for (; i < lsSection.size(); i++) {
				if (pause) {
					break;
				}
				MagazineSession magazineSession = lsSection.get(i);
				if (magazineSession.getDownLoadState() == 0) {
					downLoadBytes += downloadH5(totalByte, magazineSession,
							downLoadBytes, downCount, lsSection.size());
					downCount++;
				} else if (magazineSession.getDownLoadState() == 1) {
					downLoadBytes += magazineSession.getSectionBytes();
					downCount++;
				}
			}
			// FINISHED for the whole set is sent only when the loop ends without a pause.
			if(!pause) {
				downloadInfo.setH5(true);
				downLoadFinished(totalByte, true);
			}
			return;
		}
		file = FileUtil.createFile(ConfigManager.SOURCE + magazine.getId()
				+ ConfigManager.ZINE_SUFFIX);
		if (file != null) {
			downloadedSize = FileUtil.getFileSize(file);
			//断点续传前进行文件校验
			if( downloadedSize != magazine.getmIdfBytes() ) {
				checkSectionFile();//每次进行下载先进行idf文件校验
			}
			// The size is read again because the check may have truncated or deleted the file.
			downloadedSize = FileUtil.getFileSize(file);
			// The file already has the full idf size, so it goes straight to ISUNCOMPRESS with no
			// network request.
			if (downloadedSize == magazine.getmIdfBytes()) {
				Message msg = new Message();
				msg.what = ISUNCOMPRESS;
				downloadInfo.setMagazineId(magazine.getId());
				msg.obj = downloadInfo;
				handler.sendMessage(msg);// 发送消息到页面
			} else if (magazine.getIsUncompress() == 0 && downloadedSize == magazine.getTotalBytes()) {
				Message msg = new Message();
				msg.what = FINISHED;
				downloadInfo.setMagazineId(magazine.getId());
				msg.obj = downloadInfo;
				handler.sendMessage(msg);// 发送消息到页面
				installSuccessFlag = IDFParse.parseTheVideoAndMusic(ConfigManager.SOURCE + magazine.getId() + ConfigManager.ZINE_SUFFIX);
				SystemClock.sleep(3000);
				if(installSuccessFlag == 0) {
					Message msg1 = new Message();
					msg1.what = ISUNCOMPRESS;
					downloadInfo.setMagazineId(magazine.getId());
					msg1.obj = downloadInfo;
					handler.sendMessage(msg1);// 发送消息到页面
				}else {
					Message msg1 = new Message();
					msg1.what = INSTALLERROR;
					downloadInfo.setMagazineId(magazine.getId());
					msg1.obj = downloadInfo;
					handler.sendMessage(msg1);// 发送消息到页面
				}
			} else {
				URL url;
				RandomAccessFile output = null;
				HttpURLConnection statisticConnection = null;
				InputStream inputStream = null;
				// When the magazine does not know its size, the total is derived after connecting.
				long totalBytes = magazine.getTotalBytes();
				Message msg = new Message();
				msg.what = START;
				// The guard avoids dividing by zero. Example: 30000 of 120000 bytes gives 25.
				if( magazine.getTotalBytes() > 0) {
					downloadInfo.setmProgress( ( int ) (downloadedSize*100.0/magazine.getTotalBytes()));
				}
				downloadInfo.setMagazineId(magazine.getId());
				msg.obj = downloadInfo;
				handler.sendMessage(msg);// 发送消息到页面
				try {

					url = new URL(strUrl);
					// 打开连接
					connection = (HttpURLConnection) url.openConnection();
					// 超时设置为5s
					connection.setConnectTimeout(5000);
					// 设置为get请求，通过http协议获取服务器上的内容
					connection.setRequestMethod("GET");
					// 告知我们想要下载的内容，bytes=start（已下载文件大小）-
					connection.setRequestProperty("Range", "bytes="
							+ downloadedSize + "-");
					// 设置user-agent
					connection.setRequestProperty("User-Agent", YohoBoyApplcation.USER_AGENT);
					connection.setDoOutput(true);
					// 开始请求
					connection.connect();
					// The response length counts only the remaining bytes. Example: 4000 on disk
					// plus 6000 in the response gives 10000. If the length is unknown (-1), the
					// total falls below downloadedSize, so the loop never runs and no finish
					// message is sent.
					if( totalBytes <= 0) {
						int contentLength = connection.getContentLength();
						totalBytes = downloadedSize + contentLength;
					}
					output = new RandomAccessFile(file, "rw");
					connection.getResponseCode();
					// 获取从服务器返回的输入流
					inputStream = connection.getInputStream();
					// 创建缓冲区，大小为8KB
					byte[] buffer = new byte[8192];

					// Seeking appends after the bytes already present.
					output.seek(downloadedSize);// 从对应位置写入文件

					int len = 0;
					int count = 0;
					// A stream that ends before the total throws an IOException, which the error
					// handler below receives.
					while (downloadedSize < totalBytes && !pause) {
						len = inputStream.read(buffer);
						if (len == -1) {
							throw new IOException("unexpected end of stream");
						}
						output.write(buffer, 0, len);
						downloadedSize += len;
						count++;
						// A DOWNLOADING message is sent every 80 buffers, up to about 640 KB,
						// rather than on every read.
						if (count == 80 && !pause) {
							downloadInfo.setMagazineId(magazine.getId());
							int progress = (int) ((downloadedSize * 100.0) / totalBytes);
							downloadInfo.setmProgress(progress);
							downloadInfo.setTotalBytes(totalBytes);  
							Message msg1 = new Message();
							msg1.what = DOWNLOADING;
							msg1.obj = downloadInfo;
							handler.sendMessage(msg1);// 发送消息到页面
							count = 0;
						}
						SystemClock.sleep(5);
					}
					// Only an exact match counts as finished. After a pause the partial file is
					// kept so the next run can resume from its length.
					if (downloadedSize == totalBytes) {
						Message msg1 = new Message();
						msg1.what = FINISHED;
						downloadInfo.setMagazineId(magazine.getId());
						downloadInfo.setTotalBytes(totalBytes);
						msg1.obj = downloadInfo;
						handler.sendMessage(msg1);// 发送消息到页面
						url = new URL("http://h5-api.example/index.php?r=apizine/DownloadCallback&mid="+magazine.getId());
						statisticConnection = (HttpURLConnection) url.openConnection();
						// 超时设置为5s
						statisticConnection.setConnectTimeout(5000);
						// 设置为get请求，通过http协议获取服务器上的内容
						statisticConnection.setRequestMethod("GET");
						// 设置user-agent
						statisticConnection.setRequestProperty("User-Agent", YohoBoyApplcation.USER_AGENT);
						statisticConnection.connect();
						// Reading the response code makes the callback request actually go out;
						// its body is ignored.
						statisticConnection.getResponseCode();
						// 调用接口、没返回不影响功能
						installSuccessFlag = IDFParse.parseTheVideoAndMusic(ConfigManager.SOURCE + magazine.getId() + ConfigManager.ZINE_SUFFIX);
						// If a pause arrives during the callback or parse, no install result is
						// sent.
						if (!pause) {
							SystemClock.sleep(1000);
							if (installSuccessFlag == 0) {
								Message msg2 = new Message();
								msg2.what = ISUNCOMPRESS;
								downloadInfo.setMagazineId(magazine.getId());
								msg2.obj = downloadInfo;
								handler.sendMessage(msg2);// 发送消息到页面
							}else {
								Message msg2 = new Message();
								msg2.what = INSTALLERROR;
								downloadInfo.setMagazineId(magazine.getId());
								msg2.obj = downloadInfo;
								handler.sendMessage(msg2);// 发送消息到页面
							}
						}

					}
				} catch (MalformedURLException e) {
					// 地址错误时直接结束
				} catch (ProtocolException e) {
					// 协议错误时直接结束
				} catch (IOException e) {
					// The task marks itself paused and leaves DownloadManager.threadMap. Because
					// pause is already true, the copy submitted to the pool and then cancelled
					// returns at once if it ever runs. ERROR carries a fresh DownLoadInfo so the
					// shared one is left untouched.
					pause = true;
					DownloadManager.threadMap.remove(magazine.getId());
					Future<?> future = DownloadThreadPool.getInstance().getPool().submit(this);
					future.cancel(true);
					Message msg1 = new Message();
					DownLoadInfo downLoadInfo = new DownLoadInfo();
					msg1.what = ERROR;
					downLoadInfo.setMagazineId(magazine.getId());
					msg1.obj =downLoadInfo;
					handler.sendMessage(msg1);// 发送消息到页面
				} finally {
					if (output != null) {
						try {
							output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (statisticConnection != null) {
						statisticConnection.disconnect();
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}
	}

	/**
	 * Returns the section file's size when the section is fully downloaded and unzipped, and 0
	 * after a pause or an error, so the caller's running byte total counts only finished sections.
	 */
	public long downloadH5(long totalByte,
			MagazineSession magazineSession, long downLoadBytes, int i,
			int magSectionTotalSize) {
		HttpURLConnection connection = null;
		URL url;
		RandomAccessFile output = null;
		InputStream inputStream = null;
		
		// Each section gets its own archive named from the magazine id and the section id.
		file = FileUtil.createFile(ConfigManager.SOURCE + magazine.getId()
				+ "-" + magazineSession.getSectionId()
				+ ConfigManager.SECTION_SUFFIX);
		downloadedSize = FileUtil.getFileSize(file);
		// Runs before the download, with i being the number of sections already processed, so
		// sections beyond the first six are downloaded silently.
		setH5DownLoadFinished(magSectionTotalSize, i);
		boolean isUncompress = false;
		if (!mIsFinished) {
			Message msg = new Message();
			msg.what = START;
			downloadInfo.setH5(true);
			downloadInfo.setMagazineId(magazine.getId());
			msg.obj = downloadInfo;
			handler.sendMessage(msg);// 发送消息到页面
		}
		try {
			url = new URL(magazineSession.getSectionAddress());
			// 打开连接
			connection = (HttpURLConnection) url.openConnection();
			// 超时设置为5s
			connection.setConnectTimeout(5000);
			// 设置为get请求，通过http协议获取服务器上的内容
			connection.setRequestMethod("GET");
			// 告知我们想要下载的内容，bytes=start（已下载文件大小）-
			connection.setRequestProperty("Range", "bytes=" + downloadedSize
					+ "-");
			// 设置user-agent
			connection.setRequestProperty("User-Agent", YohoBoyApplcation.USER_AGENT);
			connection.setDoOutput(true);
			// 开始请求
			connection.connect();
			int contentLength = connection.getContentLength();
			// The total is rebuilt from the response on every call because no per-section total is
			// stored.
			long totalBytes = downloadedSize + contentLength;
			output = new RandomAccessFile(file, "rw");
			connection.getResponseCode();
			// 获取从服务器返回的输入流
			inputStream = connection.getInputStream();
			// 创建缓冲区，大小为8KB
			byte[] buffer = new byte[8192];

			output.seek(downloadedSize);// 从对应位置写入文件
			int len = 0;
			int count = 0;
			while (downloadedSize < totalBytes && !pause) {
				len = inputStream.read(buffer);
				if (len == -1) {
					throw new IOException("unexpected end of stream");
				}
				output.write(buffer, 0, len);
				downloadedSize += len;
				count++;
				if (count == 80 && !pause && !mIsFinished) {
					downloadInfo.setMagazineId(magazine.getId());
					// Progress spans sections: bytes of earlier sections plus this section's
					// bytes, over the first-six total. Example: 3 MB earlier plus 1 MB now over 8
					// MB gives 50.
					int progress = (int) (((downLoadBytes + downloadedSize ) * 100.0) / totalByte);
					downloadInfo.setmProgress(progress);
					downloadInfo.setTotalBytes(totalByte);
					Message msg1 = new Message();
					msg1.what = DOWNLOADING;
					msg1.obj = downloadInfo;
					handler.sendMessage(msg1);// 发送消息到页面
					count = 0;
				}
				SystemClock.sleep(5);
			}
			// After a pause the resume offset is reported so the section state can record it,
			// unless FINISHED has already been sent.
			if (pause) {
				if (downloadedSize < totalBytes && !mIsFinished) {
					UpdateSectionDownPauseByte(magazine.getId(), magazineSession.getSectionId()+"", downloadedSize);
				}
			}else {
				// A failure to unzip is rethrown as an IOException so the error path handles it;
				// the archive is deleted in either case.
				try {
					cn.prirator.yohogirl.util.FileUtil.UnZipFolder(file.toString(),
							cn.prirator.yohogirl.util.FileUtil.createAndGetSectionFilePath(
									magazine.getId(),
									magazineSession.getSectionId() + "").toString());
				} catch (Exception e) {
					e.printStackTrace();
					throw new IOException(e.getMessage());
				} finally {
					// 解压后删除压缩包
					try {
						cn.prirator.yohogirl.util.FileUtil.deleteFile(file.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Marks the section as done; the byte field is sent as 0.
				UpdateSectionDownState(magazine.getId(), magazineSession.getSectionId()+"",0);
				// Sends FINISHED when this is the sixth section, or the last one when there are
				// six or fewer.
				downLoadFinishedAction(magSectionTotalSize, i, totalByte,
						true);
				return downloadedSize; // 下完一个分页返回
			}
		} catch (MalformedURLException e) {
			// 地址错误时直接结束
		} catch (ProtocolException e) {
			// 协议错误时直接结束
		} catch (IOException e) {
			System.out.println("exception....");
			// Errors after FINISHED are ignored. Otherwise the handling matches download(), and
			// the partial archive is deleted so the next attempt starts from zero.
			if (!mIsFinished) {
				pause = true;
				DownloadManager.threadMap.remove(magazine.getId());
				Future<?> future = DownloadThreadPool.getInstance().getPool().submit(this);
				future.cancel(true);
				Message msg1 = new Message();
				DownLoadInfo downLoadInfo = new DownLoadInfo();
				msg1.what = ERROR;
				downLoadInfo.setMagazineId(magazine.getId());
				msg1.obj =downLoadInfo;
				handler.sendMessage(msg1);// 发送消息到页面
				
				try {
					cn.prirator.yohogirl.util.FileUtil.deleteFile(file.toString()); // 下载出异常的话要将下载的压缩包删除掉
				} catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (isUncompress) {
				connection.disconnect();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		// A pause or a swallowed error lands here, contributing nothing to the caller's total.
		return 0;
	}
	
	
	/**
	 * Always reports the magazine id from the field, together with the given section id and byte
	 * count, in a fresh DownLoadInfo.
	 */
	private void UpdateSectionDownState(String magId,String sectionId,long downLoadByte) {
		Message msg2 = new Message();
		DownLoadInfo downLoadInfo = new DownLoadInfo();
		msg2.what = UPDATE_SECTION_DOWNLOAD_STATES;
		downLoadInfo.setMagazineId(magazine.getId());
		downLoadInfo.setSectionId(sectionId);
		downLoadInfo.setH5DownLoadByte(downLoadByte);
		msg2.obj = downLoadInfo;
		handler.sendMessage(msg2);// 发送消息到页面
	}
	/**
	 * Same as UpdateSectionDownState but also carries the magazine's total byte count so the pause
	 * offset can be stored.
	 */
	private void UpdateSectionDownPauseByte(String magId,String sectionId,long downLoadedByte ) {
		Message msg2 = new Message();
		DownLoadInfo downLoadInfo = new DownLoadInfo();
		msg2.what = UPDATE_SECTION_PAUSE_DOWNLOAD_BYTES;
		downLoadInfo.setMagazineId(magazine.getId());
		downLoadInfo.setSectionId(sectionId);
		downLoadInfo.setH5DownLoadByte(downLoadedByte);
		downLoadInfo.setTotalBytes(magazine.getTotalBytes());
		msg2.obj = downLoadInfo;
		handler.sendMessage(msg2);// 发送消息到页面
	}
	
	/**
	 * Uses the zero-based index i. Example: with 10 sections FINISHED fires after index 5, the
	 * sixth; with 4 sections it fires after index 3. It also sets mIsFinished so later sections
	 * run without UI messages.
	 */
	public void downLoadFinishedAction(int magSectionTotalSize,
			int i, long totalByte, boolean isUncompress) {
		if (magSectionTotalSize <= 6) {
			if (i + 1 == magSectionTotalSize) {
				mIsFinished = true;
				downLoadFinished(totalByte, isUncompress);
			}
		} else {
			// > 6个，下载完成前6个，界面就开始展示
			if (i + 1 == 6) {
				mIsFinished = true;
				downLoadFinished(totalByte, isUncompress);
			}
		}
	}

	/**
	 * Compares i itself, the count of sections already processed, with no +1. Example: with 10
	 * sections, i == 6 means the first six are done before the seventh starts.
	 */
	public void setH5DownLoadFinished(int magSectionTotalSize, int i) {
		if (magSectionTotalSize <= 6) {
			if (i == magSectionTotalSize) {
				mIsFinished = true;
			}
		} else {
			// > 6个，下载完成前6个，界面就开始展示
			if (i == 6) {
				mIsFinished = true;
			}
		}
	}

	/**
	 * Writes into the shared downloadInfo, so the handler sees the total and the unzip flag from
	 * this call.
	 */
	public void downLoadFinished(long totalByte, boolean isUncompress) {
		Message msg2 = new Message();
		msg2.what = FINISHED;
		downloadInfo.setMagazineId(magazine.getId());
		downloadInfo.setTotalBytes(totalByte);
		downloadInfo.setUnzip(isUncompress);
		msg2.obj = downloadInfo;
		handler.sendMessage(msg2);// 发送消息到页面
	}

	/**
	 * Sums only the first six sections' sizes. Example: ten 1 MB sections give 6 MB, matching the
	 * point where FINISHED is sent.
	 */
	public long getH5DownLoadTotalByte(Magazine mag){
		long totalByte = 0;
		List<MagazineSession> lsSection = mag.getLsMagSession();
		if (lsSection.size() <= 6) {
			for (MagazineSession magazineSession : lsSection) {
				totalByte += magazineSession.getSectionBytes();
			}
		}else {
			// 只统计前6个分页
			for (int i = 0; i < lsSection.size(); i++) {
				totalByte +=  lsSection.get(i).getSectionBytes();
				if ( i == 5) {
					break;
				}
			}
		}
		return totalByte;
	}
	
	/**
	 * Messages sent after this call go to the new handler; earlier ones already queued stay with
	 * the old one.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
