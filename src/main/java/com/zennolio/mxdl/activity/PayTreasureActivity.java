/*
 * Shows an order from Intent extras and, on the pay button, builds an order string, hands it to
 * the Alipay PayTask on a worker thread behind a loading dialog, then writes success or failure
 * text.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;

/**
 * 支付宝支付：显示订单，交给支付宝支付并显示结果
 */
public class PayTreasureActivity extends Activity {
	/**
	 * Created with the activity on the main thread, so payment results are posted back to the UI
	 * thread.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());
	private TextView payResult;
	private String orderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_treasure);
		Bundle budle = getIntent().getExtras();
		String orderNo = budle.getString("OrderNo");
		String paymentNum = budle.getString("paymentNum");
		String amount = budle.getString("orderAmount");
		// Only "W" maps to water; any other or missing type is shown as electricity.
		String type = "W".equals(budle.getString("type")) ? "水费" : "电费";
		((TextView) findViewById(R.id.orderNo)).setText(orderNo);
		((TextView) findViewById(R.id.paymentNum)).setText(paymentNum);
		((TextView) findViewById(R.id.orderType)).setText(type);
		((TextView) findViewById(R.id.orderAmount)).setText(amount + "元");
		// e.g. order A1, number 88, type W and amount 12.50 give
		// "out_trade_no=A1&subject=水费88&total_fee=12.50".
		orderInfo = "out_trade_no=" + orderNo + "&subject=" + type + paymentNum + "&total_fee=" + amount;
		payResult = (TextView) findViewById(R.id.payResult);
		((ImageView) findViewById(R.id.backbtn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_alipay)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	private void pay() {
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在支付..");
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				// Runs on the worker thread; an exception thrown here reaches result as the value.
				return new PayTask().pay(orderInfo);
			}

			@Override
			public void result(Object paid) {
				dialog.dismiss();
				// Only a Boolean true counts as paid; false, null, an Exception or any other value
				// shows the incomplete message.
				payResult.setText(Boolean.TRUE.equals(paid) ? "支付成功" : "支付未完成，订单未支付");
			}
		});
	}
}
