/*
 * Holds one process-wide ExecutorService, created by the holder class on the first getInstance
 * call. A single-thread executor runs queued downloads one after another. setPool swaps the
 * executor for every user.
 */
package cn.prirator.yohogirl.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单例线程池
 * 
 */
public class DownloadThreadPool {
	private ExecutorService pool;

	private DownloadThreadPool() {
		pool = Executors.newSingleThreadExecutor();
	}

	/**
	 * 静态内部类获取实例
	 * 
	 */
	private static class DownloadThreadPoolrHolder {
		static DownloadThreadPool mThreadPool = new DownloadThreadPool();
	}

	public static DownloadThreadPool getInstance() {
		return DownloadThreadPoolrHolder.mThreadPool;
	}

	public ExecutorService getPool() {
		return pool;
	}

	public void setPool(ExecutorService pool) {
		this.pool = pool;
	}

}
