/*
 * Plain bean of the logged-in user's fields with a getter and setter each; no field is validated,
 * and bindInstance fills only those present and non-null in the JSON.
 */
package com.pelvitra.data.entity;

/**
 * 登录用户。除 getVerification（本地生成的短信验证码）外，字段名与服务器返回的 JSON 键相同，
 * 由 SetValue.bindInstance 按名赋值。
 */
public class User {

	/**
	 * An int, so bindInstance reads it with getInt; when absent from the JSON it stays 0.
	 */
	private int id;
	/**
	 * bindInstance would still fill this from a JSON key of the same name, since it matches every
	 * declared field.
	 */
	private String getVerification;
	private String phoneNum;
	private String loginPwd;
	private String nickName;
	/**
	 * Separate from phoneNum; each binds from its own JSON key.
	 */
	private String userPhone;
	private String userAddress;
	private String userMail;
	private String regDateTime;
	private String userPhoto;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGetVerification() {
		return getVerification;
	}

	public void setGetVerification(String getVerification) {
		this.getVerification = getVerification;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getUserMail() {
		return userMail;
	}

	public void setUserMail(String userMail) {
		this.userMail = userMail;
	}

	public String getRegDateTime() {
		return regDateTime;
	}

	public void setRegDateTime(String regDateTime) {
		this.regDateTime = regDateTime;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
}
