package com.ixvonia.rjt.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class ThreadPoolManager {
	private static ThreadPoolManager instance = new ThreadPoolManager();
	/**
	 * At most three tasks run at once and the rest wait in the queue. The pool is never shut down.
	 */
	private ExecutorService pool = Executors.newFixedThreadPool(3);

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	public void addTask(Runnable runnable) {
		pool.execute(runnable);
	}
}
