/*
 * Loads configuration from the assets once in Application.onCreate, which runs before any activity
 * is created.
 */
package com.zennolio.mxdl.activity;

import android.app.Application;

import com.pelvitra.android.config.ConfigManager;

/**
 * 应用启动时读取 assets/config.xml，各界面（包括字段初始化）都从 ConfigManager 取配置。
 */
public class MXDLApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ConfigManager.getInstance().loader(getAssets());
	}
}
