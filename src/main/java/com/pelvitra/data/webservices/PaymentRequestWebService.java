/*
 * Client for a remote SOAP payment-request service: it starts payments, resumes them and looks up
 * orders, order groups and order items. Each call places its arguments in a new map under the
 * remote parameter names and sends them through WSHelper.getResponse with the shared WSDL address
 * and namespace. sendPaymentRequest and continuePayment are static. The lookups are instance
 * methods reached through getInstance, which creates one instance on first use and returns that
 * same instance afterwards.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public class PaymentRequestWebService {
	private static PaymentRequestWebService service = null;

	public static PaymentRequestWebService getInstance() {
		if (service == null)
			service = new PaymentRequestWebService();
		return service;
	}

	/**
	 * The WSDL address is fixed when the class is first initialised, so later configuration
	 * changes are not seen.
	 */
	private static final String WSDL = ConfigManager.getInstance().getConfig()
			.getWsHost()
			+ "paymentrequestws?wsdl";
	private static final String NAMESPACE = "http://ws.example/paymentrequest";

	/**
	 * 发起支付
	 * 
	 * @param OrderAmount
	 * @param paymentNum
	 * @param json
	 * @param packedId
	 * @param jftype
	 * @param userId
	 * @param orderNo
	 * @return
	 */
	public static Object sendPaymentRequest(String OrderAmount,
			String paymentNum, String json, String packedId, String jftype,
			String userId, String orderNo) {
		Map<String, Object> params = new HashMap<String, Object>();
		// All seven values are strings, including the amount. The keys are sent exactly as written
		// and are case-sensitive, e.g. OrderAmount with a capital O.
		params.put("OrderAmount", OrderAmount);
		params.put("paymentNum", paymentNum);
		params.put("json", json);
		params.put("packedId", packedId);
		params.put("jftype", jftype);
		params.put("userId", userId);
		params.put("orderNo", orderNo);
		Object obj = null;
		// On failure the exception object itself is returned, as getAbcOrder, getSOrderByorderId
		// and continuePayment also do.
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE, "sendPaymentRequest",
					params);
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

	/**
	 * 获取农业银行订单
	 * 
	 * @param packedId
	 * @return
	 */
	public Object getAbcOrder(String packedId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("packedId", packedId);
		Object obj = null;
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE, "getAbcOrder", params);
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

	/**
	 * 通过订单号查询订单
	 * 
	 * @param orderNum
	 * @return
	 */
	public Object getSOrderByorderId(String orderNum) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderNum", orderNum);
		Object obj = null;
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE, "getSOrderByorderId",
					params);
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}

	/**
	 * 用户Id查询订单
	 * 
	 * @param userId
	 * @return
	 */
	public Object getSOrderByUserId(String userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		Object obj = null;
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE, "getSOrderByUserId",
					params);
		} catch (Exception e) {
			// Unlike the methods above, a failure here only prints the stack trace and returns
			// null, as in getOrderGroupByUserId and getSOrderItemByOrderId. Callers of these three
			// check for null rather than for an exception.
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 用户Id查询订单组
	 * 
	 * @param userId
	 * @return
	 */
	public Object getOrderGroupByUserId(String userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		Object obj = null;
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE, "getOrderGroupByUserId",
					params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 通过订单id获取item集合实体
	 * 
	 * @param orderId
	 * @return
	 */
	public Object getSOrderItemByOrderId(String orderId) {
		Object shotParkingFee = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		try {
			shotParkingFee = WSHelper.getResponse(WSDL, NAMESPACE,
					"getSOrderItemByOrderId", params);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return shotParkingFee;
	}
	
	/**
	 * 继续支付
	 * 
	 * @param OrderNum
	 * @return
	 */
	public static Object continuePayment(String OrderNum) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("OrderNum", OrderNum);
		Object obj = null;
		try {
			obj = WSHelper.getResponse(WSDL, NAMESPACE, "continuePayment", params);
		} catch (Exception e) {
			e.printStackTrace();
			obj = e;
		}
		return obj;
	}
}
