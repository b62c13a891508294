/*
 * Returns a new, independent HttpWorker on each call.
 */
package com.lanveria.prayscreenlock.network.main;

public class HttpWorkerFactory {

	public static HttpWorker createHttpWorker() {
		return new HttpWorker();
	}
}
