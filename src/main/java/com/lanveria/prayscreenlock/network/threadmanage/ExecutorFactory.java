package com.lanveria.prayscreenlock.network.threadmanage;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorFactory {

	/**
	 * Threads at the given java.lang.Thread priority. Waiting tasks queue without bound, so the
	 * pool stays at corePoolSize threads.
	 */
	public static Executor createExecutor(int corePoolSize, int maxPoolSize, final int threadPriority) {
		// Core threads never time out, so they live as long as the executor does. The 60-second
		// keep-alive applies only to threads above the core count.
		return new ThreadPoolExecutor(corePoolSize, maxPoolSize, 60, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						// Every thread gets the same name, "server-request".
						Thread t = new Thread(r, "server-request");
						// threadPriority must be 1 to 10, or setPriority throws
						// IllegalArgumentException.
						t.setPriority(threadPriority);
						return t;
					}
				});
	}
}
