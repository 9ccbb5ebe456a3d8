/*
 * Walks the payment screens under Robolectric after logging in a new user. An account number is
 * queried, the charge screen that opens is filled with an amount, and the PayTreasureActivity it
 * starts shows the order, which is then read back from the backend's getOrder list. Screens fill
 * from backend replies, so tests use waitFor until a view or adapter exists before reading it. The
 * Alipay outcome is switched with PayTask.setPaidForTest and reset in a finally block. The
 * bill-screen test moves the wall clock by changing the default time zone and restores it
 * afterwards.
 */
package com.zennolio.mxdl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.android.util.ResponseMessage_80;
import com.pelvitra.data.entity.User;
import com.zennolio.mxdl.activity.ConSerSDPaymentActivity;
import com.zennolio.mxdl.activity.EleManagerActivity;
import com.zennolio.mxdl.activity.PayElectricCostActivity;
import com.zennolio.mxdl.activity.PayTreasureActivity;
import com.zennolio.mxdl.activity.PayWaterCostActivity;
import com.zennolio.mxdl.activity.R;
import com.zennolio.mxdl.activity.ReturnInfoSDActivity;
import com.zennolio.mxdl.activity.WaterManagerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Paying electricity, water and from the bill screen, and the charge screen's amount rules. */
public class PayTest extends AppTestSupport {

	@Test
	public void paysElectricity() throws Exception {
		// login returns the User whose id lastOrder later uses to fetch orders.
		User user = login(newUser("pay123"), "pay123");
		PayElectricCostActivity pay = Robolectric.buildActivity(PayElectricCostActivity.class).setup().get();
		// An unknown number opens ReturnInfoSDActivity with a message instead of a charge screen.
		ReturnInfoSDActivity info = (ReturnInfoSDActivity) open(query(pay, R.id.electricnum, R.id.electric_query_button, "1009999"));
		assertEquals("缴费号1009999不存在，请核对后重新输入", text(info, R.id.reMsg));

		click(pay, R.id.button2);
		final Activity ele = open(query(pay, R.id.electricnum, R.id.electric_query_button, "1001001"));
		assertEquals(EleManagerActivity.class, ele.getClass());
		// the typed account is now saved under the chosen group and listed
		final ListView saved = (ListView) pay.findViewById(R.id.dianListView);
		// The saved-account list gets its adapter asynchronously, so the test waits rather than
		// reading a null adapter.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return saved.getAdapter() != null;
			}
		});
		assertEquals(1, saved.getAdapter().getCount());
		TextView row = (TextView) saved.getAdapter().getView(0, null, saved).findViewById(R.id.yonghufenzu);
		assertEquals("家人", row.getText().toString());

		// The charge view exists only once the backend reply has been shown.
		waitForCharge(ele);
		assertEquals("张伟", text(ele, R.id.consumername));
		assertEquals("1001001", text(ele, R.id.consumernum));
		assertEquals("滨江路18号3栋201", text(ele, R.id.consumerdizhi));
		assertEquals("-170.55", text(ele, R.id.consumermoney));
		// the totals row, then one row per unpaid month
		LinearLayout arrears = (LinearLayout) ele.findViewById(R.id.contentLY);
		// A totals row plus one row per month. The total charge of 170.55 matches the -170.55
		// shown as owed and includes the 2.55 late fee.
		assertEquals(3, arrears.getChildCount());
		assertEquals("总用电量：300.0", text(arrears.getChildAt(0), R.id.txtydl));
		assertEquals("170.55", text(arrears.getChildAt(0), R.id.txtdfje));
		assertEquals("2.55", text(arrears.getChildAt(0), R.id.txtwyjje));
		assertEquals("用电量:158", text(arrears.getChildAt(1), R.id.txtydl));
		assertEquals("88.48", text(arrears.getChildAt(1), R.id.txtdfje));

		// 200 is above the 170.55 owed, so the charge screen accepts it and starts the order
		// screen.
		PayTreasureActivity treasure = (PayTreasureActivity) open(order(ele, "200"));
		assertEquals("1001001", text(treasure, R.id.paymentNum));
		assertEquals("电费", text(treasure, R.id.orderType));
		assertEquals("200元", text(treasure, R.id.orderAmount));
		// Without the test flag, Alipay reports the order as unpaid.
		assertEquals("支付未完成，订单未支付", payWithAlipay(treasure));
		PayTask.setPaidForTest(true);
		try {
			assertEquals("支付成功", payWithAlipay(treasure));
		} finally {
			// Reset even on failure, so later tests start from the unpaid answer.
			PayTask.setPaidForTest(false);
		}

		// the order is kept by the backend and listed for the user afterwards
		JSONObject order = lastOrder(user);
		assertEquals(text(treasure, R.id.orderNo), order.getString("orderNo"));
		assertEquals("1001001", order.getString("paymentNum"));
		// The backend keeps the amount with two decimals, while the screen shows whole yuan
		// ("200元").
		assertEquals("200.00", order.getString("orderAmount"));
		// The account in arrears gets J; the account in credit in chargeScreenAmountRules gets Y.
		assertEquals("J", order.getString("businessType"));
	}

	@Test
	public void paysWater() throws Exception {
		login(newUser("pay123"), "pay123");
		PayWaterCostActivity pay = Robolectric.buildActivity(PayWaterCostActivity.class).setup().get();
		ReturnInfoSDActivity info = (ReturnInfoSDActivity) open(query(pay, R.id.waternum, R.id.water_query_button, "1001001"));
		// An electricity number is refused on the water screen with its own message.
		assertEquals("该缴费号是电费户号，不是水费户号", text(info, R.id.reMsg));

		Activity water = open(query(pay, R.id.waternum, R.id.water_query_button, "3001001"));
		assertEquals(WaterManagerActivity.class, water.getClass());
		waitForCharge(water);
		assertEquals("缴费购水", text(water, R.id.title));
		assertEquals("当前水费余额为:", text(water, R.id.xianshi));
		assertEquals("陈静", text(water, R.id.consumername));
		assertEquals("-41.0", text(water, R.id.consumermoney));
		LinearLayout arrears = (LinearLayout) water.findViewById(R.id.contentLY);
		assertEquals(2, arrears.getChildCount());
		assertEquals("总水费", text(arrears.getChildAt(0), R.id.txtdf));
		assertEquals("总用水量：14.0", text(arrears.getChildAt(0), R.id.txtydl));
		assertEquals("水费:", text(arrears.getChildAt(1), R.id.txtdf));

		// 50 is above the 41.0 owed, so the order goes through.
		PayTreasureActivity treasure = (PayTreasureActivity) open(order(water, "50"));
		assertEquals("3001001", text(treasure, R.id.paymentNum));
		assertEquals("水费", text(treasure, R.id.orderType));
		assertEquals("50元", text(treasure, R.id.orderAmount));
	}

	@Test
	public void paysFromTheBillScreenOutsideTheNightHour() throws Exception {
		User user = login(newUser("pay123"), "pay123");
		Intent intent = new Intent();
		// The consumer is handed in directly rather than queried; its "-3500" is shown as "35.0"
		// below.
		intent.putExtra("consumer", new ResponseMessage_80("王芳", "1001002", "和平街6号1单元502", "-3500", "P"));
		intent.putExtra("req80Id", "1");
		intent.putExtra("res80Id", "2");
		ConSerSDPaymentActivity bill = Robolectric.buildActivity(ConSerSDPaymentActivity.class, intent).setup().get();
		assertEquals("35.0", text(bill, R.id.consumermoney));
		((EditText) bill.findViewById(R.id.paymoney)).setText("100");
		// shijian() reads the wall clock (Robolectric fakes only SystemClock), so the time of day is
		// set through the default time zone
		TimeZone real = TimeZone.getDefault();
		try {
			// 23:30 local time falls in the refused hour; 12:00 then passes the time check, and
			// the amount-format check still applies.
			localTime(23, 30);
			click(bill, R.id.payok);
			assertEquals("晚上11点到12点之间不能缴费", nextToast());
			localTime(12, 0);
			assertEquals("缴费金额格式不正确", amountRefused(bill, "."));
			PayTreasureActivity treasure = (PayTreasureActivity) open(order(bill, "100"));
			assertEquals("1001002", text(treasure, R.id.paymentNum));
			assertEquals("100元", text(treasure, R.id.orderAmount));
			// The order just made must be the one getOrder lists first.
			assertEquals(text(treasure, R.id.orderNo), lastOrder(user).getString("orderNo"));
		} finally {
			TimeZone.setDefault(real);
		}
	}

	@Test
	public void chargeScreenAmountRules() throws Exception {
		User user = login(newUser("pay123"), "pay123");
		PayElectricCostActivity pay = Robolectric.buildActivity(PayElectricCostActivity.class).setup().get();
		Activity owing = open(query(pay, R.id.electricnum, R.id.electric_query_button, "1001001"));
		waitForCharge(owing);
		// Checks in order: empty, format, under 1 yuan, not above the 170.55 owed (an equal amount
		// is refused), and 5000 refused.
		assertEquals("缴费金额不能为空", amountRefused(owing, ""));
		assertEquals("缴费金额格式不正确", amountRefused(owing, "."));
		assertEquals("缴费金额不能少于1元", amountRefused(owing, "0.99"));
		assertEquals("缴费金额不能低于或等于欠费金额", amountRefused(owing, "170.55"));
		assertEquals("缴费金额不能超过5000元", amountRefused(owing, "5000"));

		Activity credit = open(query(pay, R.id.electricnum, R.id.electric_query_button, "1001002"));
		waitForCharge(credit);
		assertEquals("35.0", text(credit, R.id.consumermoney));
		// The credit account refuses 5000 with a different message, and 4999.99 is accepted.
		assertEquals("缴费金额不能超过或等于5000", amountRefused(credit, "5000"));
		open(order(credit, "4999.99"));
		JSONObject order = lastOrder(user);
		assertEquals("1001002", order.getString("paymentNum"));
		assertEquals("Y", order.getString("businessType"));
	}

	private static JSONObject lastOrder(User user) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", "" + user.getId()));
		// Takes element 0 as the newest order. If the user has no orders, getJSONObject(0) throws
		// JSONException.
		return new JSONArray(new HttpUtil().excute(params, "getOrder").toString()).getJSONObject(0);
	}

	/**
	 * Types the number, taps query, and returns whichever screen it started.
	 */
	private static Intent query(Activity pay, int field, int button, String number) throws Exception {
		((EditText) pay.findViewById(field)).setText(number);
		click(pay, button);
		return nextStarted(pay);
	}

	private static void waitForCharge(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// payok appears only once the charge view has been built from the reply.
				return activity.findViewById(R.id.payok) != null;
			}
		});
	}

	/**
	 * Same input steps as amountRefused, but reads the started intent where amountRefused reads
	 * the toast.
	 */
	private static Intent order(Activity charge, String amount) throws Exception {
		((EditText) charge.findViewById(R.id.paymoney)).setText(amount);
		click(charge, R.id.payok);
		return nextStarted(charge);
	}

	private static String amountRefused(Activity charge, String amount) throws Exception {
		((EditText) charge.findViewById(R.id.paymoney)).setText(amount);
		click(charge, R.id.payok);
		return nextToast();
	}

	private static String payWithAlipay(final PayTreasureActivity treasure) throws Exception {
		final TextView result = (TextView) treasure.findViewById(R.id.payResult);
		// Cleared first so that waitFor waits for this tap's answer, not the text left by an
		// earlier payment.
		result.setText("");
		click(treasure, R.id.btn_alipay);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return result.getText().length() > 0;
			}
		});
		return result.getText().toString();
	}

	/** Makes the wall clock read hour:minute today by choosing the default time zone. */
	private static void localTime(int hour, int minute) {
		long day = 24 * 3600000L;
		// Offset from UTC that makes local time hit hour:minute. Adding day before the modulo
		// keeps the value non-negative. Example: for 23:30 while UTC reads 10:00, (84,600,000 −
		// 36,000,000 + 86,400,000) % 86,400,000 = 48,600,000.
		long offset = ((hour * 60 + minute) * 60000L - System.currentTimeMillis() % day + day) % day;
		// Offsets over half a day are moved back by a day, keeping the zone within ±12h. The
		// 48,600,000 above becomes −37,800,000 (−10:30), and 10:00 UTC then reads 23:30.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
	}
}
