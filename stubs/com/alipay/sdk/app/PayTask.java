// Stand-in for the Alipay payment service (billing, not served here): it takes no money and answers unpaid; only a test's own call to setPaidForTest makes it answer paid.
package com.alipay.sdk.app;

public class PayTask {
	private static boolean paid;

	public static void setPaidForTest(boolean value) {
		paid = value;
	}

	/** 提交订单，返回是否已支付 */
	public boolean pay(String orderInfo) {
		return paid;
	}
}
