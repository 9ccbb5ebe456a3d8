/*
 * A plain holder for a jiaofeihao/fenzu pair, with an optional ImageView and group id and type
 * that are set only through their setters.
 */
package com.pelvitra.android.util;

import android.widget.ImageView;

public class HistotyQurey {
	private String jiaofeihao;
	private String fenzu;
	/**
	 * The holder keeps a live view reference, so it is tied to the view's lifetime and context.
	 */
	private ImageView image;
	private String groupId;
	private String groupType;

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public ImageView getImage() {
		return image;
	}

	public void setImage(ImageView image) {
		this.image = image;
	}

	/**
	 * Only this constructor sets the image; the other two leave it null.
	 */
	public HistotyQurey(String jiaofeihao, String fenzu, ImageView image) {
		super();
		this.jiaofeihao = jiaofeihao;
		this.fenzu = fenzu;
		this.image = image;
	}

	/**
	 * groupId and groupType stay null after every constructor until their setters are called.
	 */
	public HistotyQurey(String jiaofeihao, String fenzu) {
		super();
		this.jiaofeihao = jiaofeihao;
		this.fenzu = fenzu;

	}

	public HistotyQurey() {
		super();
		
	}

	public String getJiaofeihao() {
		return jiaofeihao;
	}

	public void setJiaofeihao(String jiaofeihao) {
		this.jiaofeihao = jiaofeihao;
	}

	public String getFenzu() {
		return fenzu;
	}

	public void setFenzu(String fenzu) {
		this.fenzu = fenzu;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
