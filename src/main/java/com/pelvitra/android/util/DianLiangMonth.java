/*
 * A serializable value holder for a reading (dushu) tied to a month number (yuefen), with an
 * optional YM string.
 */
package com.pelvitra.android.util;

import java.io.Serializable;

public class DianLiangMonth implements Serializable {
	/**
	 * A boxed Double, so it can be null, and unboxing a null value throws NullPointerException.
	 */
	private Double dushu;
	private String YM;
	private int yuefen;
	/**
	 * This constructor leaves YM null; only the three-argument constructor or setYM fills it.
	 */
	public DianLiangMonth(Double dushu, int yuefen) {
		super();
		this.dushu = dushu;
		this.yuefen = yuefen;
	}
	public DianLiangMonth(Double dushu, int yuefen,String YM) {
		super();
		this.dushu = dushu;
		this.yuefen = yuefen;
		this.YM=YM;
	}
	public String getYM() {
		return YM;
	}
	public void setYM(String yM) {
		YM = yM;
	}
	public Double getDushu() {
		return dushu;
	}
	public void setDushu(Double dushu) {
		this.dushu = dushu;
	}
	public int getYuefen() {
		return yuefen;
	}
	public void setYuefen(int yuefen) {
		this.yuefen = yuefen;
	}
	
	
	
}
