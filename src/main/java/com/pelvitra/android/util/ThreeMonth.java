/*
 * A serializable holder for one month's figures: dushu, the YM label, shuidianfei, and the qidu
 * and zhidu readings. The only constructor sets all five fields, and the setters can change them
 * later. Every numeric field is a boxed Double that may be null, so unboxing a missing value
 * throws NullPointerException.
 */
package com.pelvitra.android.util;

import java.io.Serializable;

public class ThreeMonth implements Serializable {
	private Double dushu;
	private String YM;
	private Double shuidianfei;
	private Double qidu;
	private Double zhidu;
	public Double getDushu() {
		return dushu;
	}
	public void setDushu(Double dushu) {
		this.dushu = dushu;
	}
	public String getYM() {
		return YM;
	}
	public void setYM(String yM) {
		YM = yM;
	}
	public Double getShuidianfei() {
		return shuidianfei;
	}
	public void setShuidianfei(Double shuidianfei) {
		this.shuidianfei = shuidianfei;
	}
	public Double getQidu() {
		return qidu;
	}
	public void setQidu(Double qidu) {
		this.qidu = qidu;
	}
	public Double getZhidu() {
		return zhidu;
	}
	public void setZhidu(Double zhidu) {
		this.zhidu = zhidu;
	}
	public ThreeMonth(Double dushu, String yM, Double shuidianfei,
			Double qidu, Double zhidu) {
		super();
		this.dushu = dushu;
		YM = yM;
		this.shuidianfei = shuidianfei;
		this.qidu = qidu;
		this.zhidu = zhidu;
	}
	
	
	
	
}
