/*
 * Lazily creates one shared holder for a fixed pool of three threads. Tasks beyond three wait in
 * the pool's unbounded queue.
 */
package cn.prirator.yohogirl.request.download;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one pool of download threads: a few pictures are fetched at a time, the rest wait.
 */
public class YohoPoolExecutor {

	private static final int THREADS = 3;
	private static YohoPoolExecutor sInstance;

	private final ExecutorService mExecutor = Executors.newFixedThreadPool(THREADS);

	private YohoPoolExecutor() {
	}

	/**
	 * Synchronized so that concurrent first calls still create only one pool.
	 */
	public static synchronized YohoPoolExecutor getInstance() {
		if (sInstance == null) {
			sInstance = new YohoPoolExecutor();
		}
		return sInstance;
	}

	public Executor getExecutor() {
		return mExecutor;
	}
}
