/*
 * Plain bean of four string fields, each starting null and exposed through a getter and a setter.
 */
package com.pelvitra.data.entity;

import java.io.Serializable;

/**
 * 服务指南条目，经 Intent 传给 ServiceNextGuideActivity。
 */
public class GiusObject implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java serialization from relying on a computed hash, so
	 * compatible edits to the class do not break reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String photoURL;
	private String infoContext;
	private String videoURL;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhotoURL() {
		return photoURL;
	}

	public void setPhotoURL(String photoURL) {
		this.photoURL = photoURL;
	}

	public String getInfoContext() {
		return infoContext;
	}

	public void setInfoContext(String infoContext) {
		this.infoContext = infoContext;
	}

	public String getVideoURL() {
		return videoURL;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}
}
