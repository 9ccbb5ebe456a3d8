/*
 * A serializable getter/setter bean for one "80" response message, with no logic of its own. Two
 * convenience constructors fill the subset CLM, JFH, QFI, QFM and SDBZ, and the larger one also
 * fills TMP. All other fields keep their defaults until their setters are called.
 */
package com.pelvitra.android.util;

import java.io.Serializable;
import java.util.Date;

public class ResponseMessage_80 implements Serializable {
	/**
	 * The int fields (ID, WD0, zero_51, OCC, FKF, PCF) default to 0, so an unset value reads the
	 * same as a real 0.
	 */
	private int ID;
	private String ECD;
	private int WD0;
	private String CLZ;
	private int zero_51;
	private int OCC;
	private String OCN;
	private String OLZ;
	private String JFH;
	private String CLM;
	private String QFI;
	private String QFM;
	private String FMZ;
	private String SMZ;
	private String TMZ;
	private String TMP;
	private String QF0;
	private int FKF;
	private int PCF;
	private String OAN;
	private String SDBZ;
	/**
	 * responseStr and createTime are set only through their setters; no constructor touches them.
	 */
	private String responseStr;
	/**
	 * The getter and setter pass the same Date object in and out, so changing it later changes the
	 * stored value.
	 */
	private Date createTime;

	public ResponseMessage_80() {
		super();

	}

	public ResponseMessage_80(String cLM, String jFH, String qFI, String qFM,
			String sDBZ) {
		super();
		CLM = cLM;
		JFH = jFH;
		QFI = qFI;
		QFM = qFM;
		SDBZ = sDBZ;
	}

	/**
	 * The same as the five-argument constructor plus TMP; the five-argument form leaves TMP null.
	 */
	public ResponseMessage_80(String cLM, String jFH, String qFI, String qFM,
			String tMP, String sDBZ) {
		super();
		CLM = cLM;
		JFH = jFH;
		QFI = qFI;
		QFM = qFM;
		TMP = tMP;
		SDBZ = sDBZ;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getECD() {
		return ECD;
	}

	public void setECD(String eCD) {
		ECD = eCD;
	}

	public int getWD0() {
		return WD0;
	}

	public void setWD0(int wD0) {
		WD0 = wD0;
	}

	public String getCLZ() {
		return CLZ;
	}

	public void setCLZ(String cLZ) {
		CLZ = cLZ;
	}

	public int getZero_51() {
		return zero_51;
	}

	public void setZero_51(int zero_51) {
		this.zero_51 = zero_51;
	}

	public int getOCC() {
		return OCC;
	}

	public void setOCC(int oCC) {
		OCC = oCC;
	}

	public String getOCN() {
		return OCN;
	}

	public void setOCN(String oCN) {
		OCN = oCN;
	}

	public String getOLZ() {
		return OLZ;
	}

	public void setOLZ(String oLZ) {
		OLZ = oLZ;
	}

	public String getJFH() {
		return JFH;
	}

	public void setJFH(String jFH) {
		JFH = jFH;
	}

	public String getCLM() {
		return CLM;
	}

	public void setCLM(String cLM) {
		CLM = cLM;
	}

	public String getQFI() {
		return QFI;
	}

	public void setQFI(String qFI) {
		QFI = qFI;
	}

	public String getQFM() {
		return QFM;
	}

	public void setQFM(String qFM) {
		QFM = qFM;
	}

	public String getFMZ() {
		return FMZ;
	}

	public void setFMZ(String fMZ) {
		FMZ = fMZ;
	}

	public String getSMZ() {
		return SMZ;
	}

	public void setSMZ(String sMZ) {
		SMZ = sMZ;
	}

	public String getTMZ() {
		return TMZ;
	}

	public void setTMZ(String tMZ) {
		TMZ = tMZ;
	}

	public String getTMP() {
		return TMP;
	}

	public void setTMP(String tMP) {
		TMP = tMP;
	}

	public int getFKF() {
		return FKF;
	}

	public void setFKF(int fKF) {
		FKF = fKF;
	}

	public int getPCF() {
		return PCF;
	}

	public void setPCF(int pCF) {
		PCF = pCF;
	}

	public String getOAN() {
		return OAN;
	}

	public void setOAN(String oAN) {
		OAN = oAN;
	}

	public String getSDBZ() {
		return SDBZ;
	}

	public void setSDBZ(String sDBZ) {
		SDBZ = sDBZ;
	}

	public String getQF0() {
		return QF0;
	}

	public void setQF0(String qF0) {
		QF0 = qF0;
	}

	public String getResponseStr() {
		return responseStr;
	}

	public void setResponseStr(String responseStr) {
		this.responseStr = responseStr;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

}
