/*
 * Serializable holder of 26 string values with no behaviour of its own. Each private field is read
 * and written only through its matching get/set pair, and nothing checks, converts or links one
 * value to another. An instance starts with every field null through the implicit no-argument
 * constructor. It changes only when a setter is called, so a caller fills it field by field and
 * then reads back what it needs.
 */
package com.pelvitra.data.entity;

import java.io.Serializable;

public class RealTimePayment implements Serializable {

	/**
	 * Field names keep their exact letters and case. Because the first two letters are upper case,
	 * java.beans.Introspector derives property names such as Q8ED or YSDBZ from the accessors
	 * unchanged rather than lower-casing them.
	 */
	private String Q8ED;
	private String QCLZ;
	private String QECD;
	private String QFYM;
	private String QJFH;
	private String QQFG;
	private String QSDBZ;
	private String QSTO;
	private String QTMN;
	private String QWD0;
	private String QWTC;
	private String Y051;
	private String YCLM;
	private String YCLZ;
	private String YECD;
	private String YJFH;
	private String YOAN;
	private String YOCC;
	private String YOCN;
	private String YOLZ;
	private String YPCF;
	private String YQF0;
	private String YQFI;
	private String YQFM;
	private String YSDBZ;
	private String YWD0;

	/**
	 * The accessors are in a different order from the field list, so look a field up by name. Each
	 * getter returns the stored reference, or null if it was never set.
	 */
	public String getQWTC() {
		return QWTC;
	}

	/**
	 * Every setter stores its argument as given, including null or an empty string, with no
	 * trimming or validation.
	 */
	public void setQWTC(String qwtc) {
		this.QWTC = qwtc;
	}

	public String getQTMN() {
		return QTMN;
	}

	public void setQTMN(String qtmn) {
		this.QTMN = qtmn;
	}

	public String getQWD0() {
		return QWD0;
	}

	public void setQWD0(String qwd0) {
		this.QWD0 = qwd0;
	}

	public String getQCLZ() {
		return QCLZ;
	}

	public void setQCLZ(String qclz) {
		this.QCLZ = qclz;
	}

	public String getQECD() {
		return QECD;
	}

	public void setQECD(String qecd) {
		this.QECD = qecd;
	}

	public String getQ8ED() {
		return Q8ED;
	}

	public void setQ8ED(String q8ed) {
		this.Q8ED = q8ed;
	}

	public String getQJFH() {
		return QJFH;
	}

	public void setQJFH(String qjfh) {
		this.QJFH = qjfh;
	}

	public String getQFYM() {
		return QFYM;
	}

	public void setQFYM(String qfym) {
		this.QFYM = qfym;
	}

	public String getQQFG() {
		return QQFG;
	}

	public void setQQFG(String qqfg) {
		this.QQFG = qqfg;
	}

	public String getQSTO() {
		return QSTO;
	}

	public void setQSTO(String qsto) {
		this.QSTO = qsto;
	}

	public String getQSDBZ() {
		return QSDBZ;
	}

	public void setQSDBZ(String qsdbz) {
		this.QSDBZ = qsdbz;
	}

	public String getYECD() {
		return YECD;
	}

	public void setYECD(String yecd) {
		this.YECD = yecd;
	}

	public String getYWD0() {
		return YWD0;
	}

	public void setYWD0(String ywd0) {
		this.YWD0 = ywd0;
	}

	public String getYCLZ() {
		return YCLZ;
	}

	public void setYCLZ(String yclz) {
		this.YCLZ = yclz;
	}

	public String getY051() {
		return Y051;
	}

	public void setY051(String y051) {
		this.Y051 = y051;
	}

	public String getYOCC() {
		return YOCC;
	}

	public void setYOCC(String yocc) {
		this.YOCC = yocc;
	}

	public String getYOCN() {
		return YOCN;
	}

	public void setYOCN(String yocn) {
		this.YOCN = yocn;
	}

	public String getYOLZ() {
		return YOLZ;
	}

	public void setYOLZ(String yolz) {
		this.YOLZ = yolz;
	}

	public String getYJFH() {
		return YJFH;
	}

	public void setYJFH(String yjfh) {
		this.YJFH = yjfh;
	}

	public String getYCLM() {
		return YCLM;
	}

	public void setYCLM(String yclm) {
		this.YCLM = yclm;
	}

	public String getYQFI() {
		return YQFI;
	}

	public void setYQFI(String yqfi) {
		this.YQFI = yqfi;
	}

	public String getYQFM() {
		return YQFM;
	}

	public void setYQFM(String yqfm) {
		this.YQFM = yqfm;
	}

	public String getYPCF() {
		return YPCF;
	}

	public void setYPCF(String ypcf) {
		this.YPCF = ypcf;
	}

	public String getYOAN() {
		return YOAN;
	}

	public void setYOAN(String yoan) {
		this.YOAN = yoan;
	}

	public String getYSDBZ() {
		return YSDBZ;
	}

	public void setYSDBZ(String ysdbz) {
		this.YSDBZ = ysdbz;
	}

	public String getYQF0() {
		return YQF0;
	}

	public void setYQF0(String yqf0) {
		this.YQF0 = yqf0;
	}
}
