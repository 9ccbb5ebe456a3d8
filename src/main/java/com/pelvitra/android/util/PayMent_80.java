/*
 * A getter/setter bean for one record of the "80" data set, with no logic of its own. Text fields
 * default to null, and the int fields default to 0 when never set.
 */
package com.pelvitra.android.util;

public class PayMent_80 {
	/**
	 * As primitives, ID, qfxxh and qfxqfje cannot tell "unset" apart from a real 0.
	 */
	private int ID;
	private int qfxxh;
	private String qfxqfnr;
	private String khmc;
	private String jldh;
	private String yspzh;
	private String dj;
	private String tbdl;// 台变容量
	private String syhm;// 上一户码
	private String byhm;// 本期户码
	private String dbzcbh;// 电表资产编号
	private String dbcxbh;// 电表出线编号
	private String cbrq;
	/**
	 * Held as an int while most other values in the record are Strings, so callers convert between
	 * the two themselves.
	 */
	private int qfxqfje;
	private String cs;
	private String yf;
	private String wyj;
	private String bj;
	private String dl;// 电量
	private String sdbz;
	/**
	 * An Integer rather than an int, so it stays null until set and unboxing it unset throws
	 * NullPointerException.
	 */
	private Integer res80Id;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getQfxxh() {
		return qfxxh;
	}

	public void setQfxxh(int qfxxh) {
		this.qfxxh = qfxxh;
	}

	public String getQfxqfnr() {
		return qfxqfnr;
	}

	public void setQfxqfnr(String qfxqfnr) {
		this.qfxqfnr = qfxqfnr;
	}

	public String getKhmc() {
		return khmc;
	}

	public void setKhmc(String khmc) {
		this.khmc = khmc;
	}

	public String getJldh() {
		return jldh;
	}

	public void setJldh(String jldh) {
		this.jldh = jldh;
	}

	public String getYspzh() {
		return yspzh;
	}

	public void setYspzh(String yspzh) {
		this.yspzh = yspzh;
	}

	public String getDj() {
		return dj;
	}

	public void setDj(String dj) {
		this.dj = dj;
	}

	// 台变容量
	public String getTbdl() {
		return tbdl;
	}

	public void setTbdl(String tbdl) {
		this.tbdl = tbdl;
	}

	// 上一户码
	public String getSyhm() {
		return syhm;
	}

	public void setSyhm(String syhm) {
		this.syhm = syhm;
	}

	// 本期户码
	public String getByhm() {
		return byhm;
	}

	public void setByhm(String byhm) {
		this.byhm = byhm;
	}

	public String getDbzcbh() {
		return dbzcbh;
	}

	public void setDbzcbh(String dbzcbh) {
		this.dbzcbh = dbzcbh;
	}

	public String getDbcxbh() {
		return dbcxbh;
	}

	public void setDbcxbh(String dbcxbh) {
		this.dbcxbh = dbcxbh;
	}

	public String getCbrq() {
		return cbrq;
	}

	public void setCbrq(String cbrq) {
		this.cbrq = cbrq;
	}

	public int getQfxqfje() {
		return qfxqfje;
	}

	public void setQfxqfje(int qfxqfje) {
		this.qfxqfje = qfxqfje;
	}

	public String getCs() {
		return cs;
	}

	public void setCs(String cs) {
		this.cs = cs;
	}

	public String getYf() {
		return yf;
	}

	public void setYf(String yf) {
		this.yf = yf;
	}

	public String getWyj() {
		return wyj;
	}

	public void setWyj(String wyj) {
		this.wyj = wyj;
	}

	public String getBj() {
		return bj;
	}

	public void setBj(String bj) {
		this.bj = bj;
	}

	public String getDl() {
		return dl;
	}

	public void setDl(String dl) {
		this.dl = dl;
	}

	public String getSdbz() {
		return sdbz;
	}

	public void setSdbz(String sdbz) {
		this.sdbz = sdbz;
	}

	public Integer getRes80Id() {
		return res80Id;
	}

	public void setRes80Id(Integer res80Id) {
		this.res80Id = res80Id;
	}

}
