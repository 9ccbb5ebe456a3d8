/*
 * Keeps a process-wide list of activities that register themselves, so AppExit can finish each
 * registered one not already finishing and then empty the list; nothing else ever removes entries.
 */
package com.pelvitra.android.commons;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;

/**
 * 记录打开的界面，退出时统一关闭（不结束进程）。
 */
public class AppManager {

	private static AppManager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭所有已加入且未在关闭的界面，并清空列表。
	 */
	public void AppExit(Context context) {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
