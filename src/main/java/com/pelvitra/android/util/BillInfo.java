/*
 * Immutable pair of a payment number and a product type string, both set once in the constructor
 * and read through getters.
 */
package com.pelvitra.android.util;

/**
 * 账单列表的一行：缴费号与类型（"电费"/"水费"）
 */
public class BillInfo {
	private String jiaofeihao;
	private String productType;

	public BillInfo(String jiaofeihao, String productType) {
		this.jiaofeihao = jiaofeihao;
		this.productType = productType;
	}

	public String getJiaofeihao() {
		return jiaofeihao;
	}

	public String getProductType() {
		return productType;
	}
}
