/*
 * Compares the installed versionCode with the version number in an XML file fetched from the
 * configured URL, and when the remote one is higher posts a download prompt to the main thread.
 * checkUpdate drives the flow: readVersionXml turns the file into a tag-to-text map, and
 * showNoticeDialog opens the download URL in a viewer on confirm. Every failure, including network
 * errors and a missing or non-numeric version, is only printed.
 */
package com.pelvitra.android.commons;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.pelvitra.android.config.ConfigManager;

/**
 * 版本检查：读取 versionxmlUrl 处的版本文件（&lt;update&gt;&lt;version/&gt;&lt;name/&gt;&lt;url/&gt;&lt;/update&gt;），
 * 比本机 versionCode 新时弹框提示下载。在工作线程调用，对话框在主线程显示。
 */
public class UpdateManager {

	private Context mContext;
	/**
	 * Bound to the main looper so the dialog can be posted from the worker thread that calls
	 * checkUpdate.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 已是最新版本时不提示（首页以 "main" 调用）。
	 */
	public void checkUpdate(String from) {
		try {
			int versionCode = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0).versionCode;
			final Map<String, String> info = readVersionXml(ConfigManager.getInstance()
					.getConfig().getVersionxmlUrl());
			// A missing version tag makes info.get return null and trim throw, which lands in the
			// catch and shows nothing; e.g. remote 12 against local 11 prompts, 11 against 11 does
			// not.
			if (Integer.parseInt(info.get("version").trim()) > versionCode) {
				mainHandler.post(new Runnable() {
					public void run() {
						showNoticeDialog(info.get("name"), info.get("url"));
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Map<String, String> readVersionXml(String path) throws Exception {
		Map<String, String> info = new HashMap<String, String>();
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		InputStream is = conn.getInputStream();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, null);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// Every start tag other than the root is stored with its text, so a repeated tag
				// keeps only its last value; nextText expects an element holding only text.
				if (event == XmlPullParser.START_TAG && !"update".equals(parser.getName())) {
					String name = parser.getName();
					info.put(name, parser.nextText());
				}
				event = parser.next();
			}
		} finally {
			is.close();
			conn.disconnect();
		}
		return info;
	}

	private void showNoticeDialog(String name, final String url) {
		new AlertDialog.Builder(mContext)
				.setTitle("软件更新")
				.setMessage("发现" + name + "新版本，是否下载更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}
}
