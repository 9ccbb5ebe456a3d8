/*
 * The data model for one published item, filled by Gson from the server's JSON or built directly
 * through the six-argument constructor. infoType holds a string code whose meanings are listed by
 * the static constants. StopS branches on "4" and "5", the values given to the two water-cut
 * codes.
 */
package com.pelvitra.android.util;

import com.google.gson.annotations.Expose;

public class Information {

	@Expose
	private int infoId;
	@Expose
	private String infoName;
	@Expose
	private String infoType;
	@Expose
	private String GuideLittlePic;
	private String GuideDocumentUrl;
	@Expose
	private String GuideVideoUrl;
	@Expose
	private String infoContent;
	@Expose
	private int infoOrder;
	/**
	 * Boxed, so a missing JSON value leaves it null, and unboxing it then throws
	 * NullPointerException.
	 */
	@Expose
	private Boolean isDisabled;
	@Expose
	private String TopicEnableDate;
	@Expose
	private String TopicEndDate;
	@Expose
	private String createDate;
	@Expose
	private Boolean isLogin;// 判断是否需要登录

	/**
	 * The codes are Strings that are compared with infoType: 1 用电指南, 2 计划停电, 3 临时停电, 4 计划时停水, 5
	 * 临时停水.
	 */
	private static String TYPEOF_GUIDE = "1";// 用电指南

	private static String TYPEOF_POWERCUT_PLAN = "2";// 计划停电

	private static String TYPEOF_POWERCUT_TEMP = "3";// 临时停电

	private static String TYPEOF_WATERCUT_PLAN = "4";// 计划时停水

	private static String TYPEOF_WATERCUT_TEMP = "5";// 临时停水

	/**
	 * Sets six fields only; infoId and infoOrder stay 0 and the guide URLs, isDisabled and isLogin
	 * stay null.
	 */
	public Information(String createDate, String topicEnableDate,
			String topicEndDate, String infoContent, String infoType,
			String infoName) {
		super();
		this.createDate = createDate;
		TopicEnableDate = topicEnableDate;
		TopicEndDate = topicEndDate;
		this.infoContent = infoContent;
		this.infoType = infoType;
		this.infoName = infoName;
	}

	public int getInfoId() {
		return infoId;
	}

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	public String getInfoName() {
		return infoName;
	}

	public void setInfoName(String infoName) {
		this.infoName = infoName;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getGuideLittlePic() {
		return GuideLittlePic;
	}

	public void setGuideLittlePic(String guideLittlePic) {
		GuideLittlePic = guideLittlePic;
	}

	public String getGuideDocumentUrl() {
		return GuideDocumentUrl;
	}

	public void setGuideDocumentUrl(String guideDocumentUrl) {
		GuideDocumentUrl = guideDocumentUrl;
	}

	public String getGuideVideoUrl() {
		return GuideVideoUrl;
	}

	public void setGuideVideoUrl(String guideVideoUrl) {
		GuideVideoUrl = guideVideoUrl;
	}

	public String getInfoContent() {
		return infoContent;
	}

	public void setInfoContent(String infoContent) {
		this.infoContent = infoContent;
	}

	public int getInfoOrder() {
		return infoOrder;
	}

	public void setInfoOrder(int infoOrder) {
		this.infoOrder = infoOrder;
	}

	public Boolean getIsDisabled() {
		return isDisabled;
	}

	public void setIsDisabled(Boolean isDisabled) {
		this.isDisabled = isDisabled;
	}

	public String getTopicEnableDate() {
		return TopicEnableDate;
	}

	public void setTopicEnableDate(String topicEnableDate) {
		TopicEnableDate = topicEnableDate;
	}

	public String getTopicEndDate() {
		return TopicEndDate;
	}

	public void setTopicEndDate(String topicEndDate) {
		TopicEndDate = topicEndDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public Boolean getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(Boolean isLogin) {
		this.isLogin = isLogin;
	}

}
