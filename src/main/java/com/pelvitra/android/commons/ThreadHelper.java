/*
 * Runs work on a new thread for each call; the ThreadHandler form posts the return value, or the
 * caught exception, to the Handler given at construction, so result runs on that Handler's thread.
 */
package com.pelvitra.android.commons;

import android.os.Handler;

/**
 * 在工作线程执行耗时操作，结果经构造时传入的 Handler 回到其线程。
 */
public class ThreadHelper {

	private Handler handler;

	public ThreadHelper(Handler handler) {
		this.handler = handler;
	}

	/**
	 * run 抛出的异常作为结果交给 result，调用方用 instanceof Exception 判断。
	 */
	public void dataHander(final ThreadHandler threadHandler) {
		new Thread() {
			public void run() {
				Object obj;
				try {
					obj = threadHandler.run();
				} catch (Exception e) {
					e.printStackTrace();
					obj = e;
				}
				final Object result = obj;
				handler.post(new Runnable() {
					public void run() {
						threadHandler.result(result);
					}
				});
			}
		}.start();
	}

	public void dataHander(Runnable runnable) {
		new Thread(runnable).start();
	}
}
