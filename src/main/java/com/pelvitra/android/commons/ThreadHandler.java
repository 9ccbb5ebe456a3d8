package com.pelvitra.android.commons;

/**
 * 后台请求：run 在工作线程执行，其返回值交给 UI 线程上的 result。
 */
public interface ThreadHandler {

	/**
	 * Runs off the UI thread, so it must not touch views.
	 */
	Object run();

	/**
	 * Receives run's return value, or the exception run threw.
	 */
	void result(Object obj);
}
