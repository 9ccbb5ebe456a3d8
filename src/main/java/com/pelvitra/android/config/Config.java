/*
 * A plain holder for seven string settings, each with its own getter and setter and no other
 * logic. Nothing is set by default, so every getter returns null until its setter runs.
 * ConfigManager.loader gets a filled instance from its parser and keeps it for the rest of the app
 * to read.
 */
package com.pelvitra.android.config;

public class Config {

	private String httpUrl;
	private String imagecache;
	private String sdcard;
	private String sdcardtemp;
	private String webHost;
	private String wsHost;
	private String versionxmlUrl;

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public String getImagecache() {
		return imagecache;
	}

	public void setImagecache(String imagecache) {
		this.imagecache = imagecache;
	}

	public String getSdcard() {
		return sdcard;
	}

	public void setSdcard(String sdcard) {
		this.sdcard = sdcard;
	}

	public String getSdcardtemp() {
		return sdcardtemp;
	}

	public void setSdcardtemp(String sdcardtemp) {
		this.sdcardtemp = sdcardtemp;
	}

	public String getWebHost() {
		return webHost;
	}

	public void setWebHost(String webHost) {
		this.webHost = webHost;
	}

	public String getWsHost() {
		return wsHost;
	}

	public void setWsHost(String wsHost) {
		this.wsHost = wsHost;
	}

	public String getVersionxmlUrl() {
		return versionxmlUrl;
	}

	public void setVersionxmlUrl(String versionxmlUrl) {
		this.versionxmlUrl = versionxmlUrl;
	}


}
