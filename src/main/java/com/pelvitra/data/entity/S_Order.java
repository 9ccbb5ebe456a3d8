/*
 * Serializable order record holding an order's identity, user, amounts, timestamps and status. It
 * also defines shared constants for the status codes, their Chinese descriptions and the
 * payment-platform codes. The class only stores values: no setter checks its argument against
 * these constants. Status code and status description are separate fields, and callers keep them
 * in step themselves.
 */
package com.pelvitra.data.entity;

import java.io.Serializable;

public class S_Order implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized orders readable across compatible changes to the
	 * fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Status codes are two-character strings, so compare them with equals, not ==. Each code from
	 * 00 to 05 pairs with the S_ORDERSTATUSDES constant of the same suffix, e.g. 02 with the
	 * description for payment success.
	 */
	public static final String S_ORDERSTATUS_00 = "00"; // 00---订单取消
	public static final String S_ORDERSTATUS_01 = "01"; // 01---待支付
	public static final String S_ORDERSTATUS_02 = "02"; // 02---支付成功
	public static final String S_ORDERSTATUS_03 = "03"; // 03---支付失败
	public static final String S_ORDERSTATUS_04 = "04"; // 04---已退款
	public static final String S_ORDERSTATUS_05 = "05"; // 05---退款失败

	public static final String S_ORDERSTATUSDES_00 = "订单取消"; // 00---订单取消
	public static final String S_ORDERSTATUSDES_01 = "待支付"; // 01---待支付
	public static final String S_ORDERSTATUSDES_02 = "支付成功"; // 02---支付成功
	public static final String S_ORDERSTATUSDES_03 = "支付失败"; // 03---支付失败
	public static final String S_ORDERSTATUSDES_04 = "已退款"; // 04---已退款
	public static final String S_ORDERSTATUSDES_05 = "退款失败"; // 05---退款失败

	/**
	 * Platform codes are plain strings meant for orderPayPlatform; the comment on each constant
	 * names the bank or payment service it marks.
	 */
	public static final String PAYPLATFORM_BOC = "PO1"; // 中国银行
	public static final String PAYPLATFORM_ABC = "PO2"; // 农业银行
	public static final String PAYPLATFORM_ICBC = "PO3"; // 工商银行
	public static final String PAYPLATFORM_CCB = "PO4"; // 建设银行
	public static final String PAYPLATFORM_ALIPAY = "PO5"; // 支付宝

	/**
	 * id is a primitive int, so an order whose id was never set reads 0 rather than null.
	 */
	private int id; // 主键
	private String orderNo; // 订单编号
	private String orderUser; // 订单用户（用户ID）
	private String orderPayPlatform; // 支付平台标识
	/**
	 * Date and time are kept as separate strings; the time holds hours, minutes and seconds, and
	 * neither field has an enforced format.
	 */
	private String orderDate; // 订单日期
	private String orderTime; // 订单时间(时:分:秒)
	/**
	 * Amounts are doubles that default to 0.0, so an unset refund or payment amount cannot be told
	 * apart from a real zero.
	 */
	private double orderAmount; // 订单金额
	private String orderStatus; // 订单状态【00:订单取消|01:待支付|02:支付成功|03:支付失败|04:已退款|05:退款失败】
	private double refundAmount; // 退款金额
	private double payAmount; // 实际支付金额
	private String orderDes; // 订单说明
	private String paymentNum; // 缴费单号
	private String orderStatusUpdateTime; // 订单状态更新时间
	private String orderStatusDes; // 00---订单取消 01---待支付 02---支付成功 03---支付失败 04---已退款
									// 05---退款失败

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderUser() {
		return orderUser;
	}

	public void setOrderUser(String orderUser) {
		this.orderUser = orderUser;
	}

	public String getOrderPayPlatform() {
		return orderPayPlatform;
	}

	public void setOrderPayPlatform(String orderPayPlatform) {
		this.orderPayPlatform = orderPayPlatform;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public double getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(double orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	/**
	 * Setting the status leaves orderStatusDes and orderStatusUpdateTime untouched, so update them
	 * too, e.g. code 04 with S_ORDERSTATUSDES_04 and a new update time.
	 */
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public double getRefundAmount() {
		return refundAmount;
	}

	public void setRefundAmount(double refundAmount) {
		this.refundAmount = refundAmount;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	public String getOrderDes() {
		return orderDes;
	}

	public void setOrderDes(String orderDes) {
		this.orderDes = orderDes;
	}

	public String getPaymentNum() {
		return paymentNum;
	}

	public void setPaymentNum(String paymentNum) {
		this.paymentNum = paymentNum;
	}

	public String getOrderStatusUpdateTime() {
		return orderStatusUpdateTime;
	}

	public void setOrderStatusUpdateTime(String orderStatusUpdateTime) {
		this.orderStatusUpdateTime = orderStatusUpdateTime;
	}

	public String getOrderStatusDes() {
		return orderStatusDes;
	}

	public void setOrderStatusDes(String orderStatusDes) {
		this.orderStatusDes = orderStatusDes;
	}

}
