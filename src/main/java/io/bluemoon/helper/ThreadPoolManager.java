/*
 * Holds two shared static executors: a general pool with seven core threads and an unbounded
 * queue, and a single-thread executor. submit_onlyOne uses the single-thread executor and skips a
 * task when another one is already waiting in its queue.
 */
package io.bluemoon.helper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
	private static ThreadPoolExecutor executor = new ThreadPoolExecutor(7, 10, 60000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	private static ThreadPoolExecutor executor_single = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	
	public static void submit(Runnable task) {
		executor.submit(task);
	}
	
	public static void submit_onlyOne(Runnable task) {
		// Only queued tasks count, not a running one: a task is accepted while another runs, but
		// is dropped if one is already waiting.
		if (executor_single.getQueue() == null || executor_single.getQueue().size() <= 0) {
			executor_single.submit(task);
		}
	}
}
