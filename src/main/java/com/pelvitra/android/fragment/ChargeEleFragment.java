/*
 * Shows one consumer's electricity or water account and lets the user start a payment order for
 * it. init reads the account and its line items from the activity's intent extras, and an sdbz of
 * "W" switches the labels to water. A valid amount sends an "addOrder" request through getSDDate.
 * An "OK|orderNo" reply then opens PayTreasureActivity. The static _interface points at the live
 * instance and is cleared in onDestroy.
 */
package com.pelvitra.android.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolio.mxdl.activity.PayTreasureActivity;
import com.zennolio.mxdl.activity.R;
import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.android.util.PayMent_80;
import com.pelvitra.android.util.ResponseMessage_80;
import com.pelvitra.data.entity.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class ChargeEleFragment extends Fragment {

	private LayoutInflater mInflater;
	private ImageView backbtn;
	private EditText paymoney;
	private Button payok;
	private TextView consumername;
	private TextView consumernum;
	private TextView consumerdizhi;
	private TextView consumermoney;
	private ImageView pay_bg03;
	private LinearLayout contentLY;
	private String name;
	private String num;
	private String dizhi;
	private String money;
	/**
	 * JSON array text of per-period charges, read from the "item" extra and drawn by get.
	 */
	private String ITEM;
	/**
	 * Signed balance in hundredths: negative means the consumer owes, and zero or positive is
	 * credit. It is set by init and checked on every pay click.
	 */
	private Double money1;
	private String sdbz;
	private int id;
	private List<PayMent_80> list;
	private ThreadHelper helper = new ThreadHelper(new Handler());
	View view = null;
	private String req80Id;
	private String res80Id;
	/**
	 * Sums over all rows of ITEM, built in get for the totals row; they start at 0.0 and are only
	 * ever added to.
	 */
	private Double QFXQFJE = 0.0;
	private Double WYJ = 0.0;
	private Double DL = 0.0;
	public static ChargeEleFragment _interface;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.cs_sd_payment, null);
		_interface = this;
		// Expects a logged-in User in the cache, since its id goes into every order as userId.
		User user = (User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		id = user.getId();
		init();
		return view;
	}

	/**
	 * Needs view to be inflated first, because every lookup below goes through it.
	 */
	void init() {
		Bundle budle = getActivity().getIntent().getExtras();
		ResponseMessage_80 consumer = (ResponseMessage_80) budle
				.getSerializable("consumer");
		name = consumer.getCLM();
		num = consumer.getJFH();
		dizhi = consumer.getQFI();
		money = consumer.getQFM();
		sdbz = consumer.getSDBZ();
		ITEM = budle.getString("item");
		if (sdbz.equals("W")) {
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText("缴费购水");
			TextView xianshi = (TextView) view.findViewById(R.id.xianshi);
			xianshi.setText("当前水费余额为:");
		}
		req80Id = budle.getString("req80Id");
		res80Id = budle.getString("res80Id");
		// A positive QFM means arrears. It is negated so that money1 < 0 marks debt: for example,
		// "1250" becomes -1250 and is shown in red as -12.5 with the breakdown rows. contentLY is
		// looked up only on this path, which is the only one that calls get.
		money1 = Double.parseDouble(money);
		if (money1 > 0) {
			money1 = -1 * money1;
			consumermoney = (TextView) view.findViewById(R.id.consumermoney);
			contentLY = (LinearLayout) view.findViewById(R.id.contentLY);
			consumermoney.setText(money1 / 100 + "");
			consumermoney.setTextColor(Color.RED);
			pay_bg03 = (ImageView) view.findViewById(R.id.pay_bg03);
			pay_bg03.setVisibility(View.VISIBLE);
			get(ITEM, sdbz);
		} else if (money1 <= 0) {
			// A zero or negative QFM is shown as its absolute value; for example, "-300" becomes
			// money1 = 300 and is displayed as 3.0.
			if (money1 < 0) {
				money1 = -1 * money1;
			}
			consumermoney = (TextView) view.findViewById(R.id.consumermoney);
			consumermoney.setText(money1 / 100 + "");
		}
		consumername = (TextView) view.findViewById(R.id.consumername);
		consumernum = (TextView) view.findViewById(R.id.consumernum);
		consumerdizhi = (TextView) view.findViewById(R.id.consumerdizhi);
		paymoney = (EditText) view.findViewById(R.id.paymoney);
		payok = (Button) view.findViewById(R.id.payok);
		backbtn = (ImageView) view.findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		payok.setOnClickListener(onclick);
		consumername.setText(name);
		consumernum.setText(num);
		consumerdizhi.setText(dizhi);
	}

	/**
	 * Checks the entered amount and builds the order. Empty text, non-numeric text and amounts
	 * below 1 are rejected first. With debt, the amount must be strictly above the debt and below
	 * 5000, and the business type is "J". With credit, the amount must be below 5000, and the type
	 * is "Y". For example, with money1 = -1250, an amount of 12.5 is refused and 13 is sent.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (paymoney.getText().toString().length() > 0) {
				Double amount;
				try {
					amount = Double.parseDouble(paymoney.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), "缴费金额格式不正确", Toast.LENGTH_LONG).show();
					return;
				}
				if (amount >= 1) {
					// -1 * money1 / 100 turns the stored debt back into display units, the same
					// figure shown on screen.
					if (money1 < 0 && -1 * money1 / 100 < amount) {
						if (amount >= 5000) {
							Toast.makeText(getActivity(), "缴费金额不能超过5000元",
									Toast.LENGTH_LONG).show();
						} else {
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("paymentNum", num));
							params.add(new BasicNameValuePair("sdbz", sdbz));
							params.add(new BasicNameValuePair("orderPayPlatform",
									"P01"));
							params.add(new BasicNameValuePair("userId", id + ""));
							params.add(new BasicNameValuePair("orderAmount",
									paymoney.getText().toString()));
							params.add(new BasicNameValuePair("businessType", "J"));
							params.add(new BasicNameValuePair("requestID80", req80Id));
							params.add(new BasicNameValuePair("responseID80", res80Id));
							getSDDate(params);
						}
					} else if (money1 >= 0 && amount < 5000) {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("paymentNum", num));
						params.add(new BasicNameValuePair("sdbz", sdbz));
						params.add(new BasicNameValuePair("orderPayPlatform",
								"P01"));
						params.add(new BasicNameValuePair("userId", id + ""));
						params.add(new BasicNameValuePair("orderAmount",
								paymoney.getText().toString()));
						params.add(new BasicNameValuePair("businessType", "Y"));
						params.add(new BasicNameValuePair("requestID80", req80Id));
						params.add(new BasicNameValuePair("responseID80", res80Id));
						getSDDate(params);
					} else if ((money1 < 0 && -1 * money1 / 100 >= amount)) {
						Toast.makeText(getActivity(), "缴费金额不能低于或等于欠费金额",
								Toast.LENGTH_LONG).show();

					} else if (money1 >= 0 && amount >= 5000) {
						Toast.makeText(getActivity(), "缴费金额不能超过或等于5000",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getActivity(), "缴费金额不能少于1元", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getActivity(), "缴费金额不能为空", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Returns false only when the current time is strictly after 23:00:00 today and before the
	 * next midnight, and true otherwise, including at exactly 23:00:00. A parse failure also
	 * yields false.
	 */
	Boolean shijian() {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		String date1 = sdf1.format(new Date());// 得到当前的时间
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
		String date2 = sdf2.format(new Date());// 得到当前的日期
		String kaishi = date2 + "23时00分00秒";
		// The lenient default of SimpleDateFormat rolls hour 24 over to 00:00:00 of the next day.
		String jieshu = date2 + "24时00分00秒";

		Boolean result = false;
		try {
			Date kaishiDate = sdf1.parse(kaishi);
			Date jieshuDate = sdf1.parse(jieshu);
			Date dangqianDate = sdf1.parse(date1);
			long kaishimiaoshu = kaishiDate.getTime();
			long jieshumiaoshu = jieshuDate.getTime();
			long date1miaoshu = dangqianDate.getTime();
			if (date1miaoshu > kaishimiaoshu && date1miaoshu < jieshumiaoshu) {
				result = false;
			} else {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 获得数据
	 */
	public void getSDDate(final List<NameValuePair> params) {
		// The dialog is created here so that result can dismiss it once the reply arrives.
		final Dialog dialog = LoadingDialog.makeDialog(getActivity());
		LoadingDialog.showDialog(getActivity(), dialog, "正在加载..");
		// run performs the request, and its return value (the reply, null or the caught exception)
		// is the object that result checks below.
		helper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				Object result = null;
				try {
					HttpUtil http = new HttpUtil();
					result = http.excute(params, "addOrder");
				} catch (Exception e) {
					e.printStackTrace();
					// A failure is passed on as the exception, so it reaches the instanceof branch.
					result = e;
				}
				return result;
			}

			@Override
			public void result(Object result) {
				// The screen may have been left while loading.
				if (getActivity() == null) {
					return;
				}
				dialog.dismiss();
				System.out.println("数据:" + result);
				if (result instanceof Exception) {
					Toast.makeText(getActivity(), "网络连接失败", 3).show();
				} else if (result == null) {
					Toast.makeText(getActivity(), "返回为空", 3).show();
				} else if (result.toString().trim().startsWith("OK")) {
					// The "[|]" character class is needed because split takes a regex, in which a
					// bare | would mean alternation; for example, "OK|20240001" gives OrderNo
					// "20240001". A reply of "OK" with no bar has no element 1.
					String OrderNo=result.toString().trim().split("[|]")[1];
					Bundle budle = new Bundle();
					// The amount is read from the field again at reply time, so
					// PayTreasureActivity receives whatever the field holds now.
					budle.putString("orderAmount", paymoney.getText().toString());
					budle.putString("paymentNum", consumernum.getText().toString());
					budle.putString("type", sdbz);
					budle.putString("OrderNo", OrderNo);
					try {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								PayTreasureActivity.class);
						intent.putExtras(budle);
						getActivity().startActivity(intent);
					} catch (Exception e) {
						Log.e("ERROR", "intent", e);
					}
				} else if (result.toString().equals("PKERROR")) {
					Toast.makeText(getActivity(), "水电接口通信失败", 5).show();
				} else if (result.toString().equals("ERROR")) {
					Toast.makeText(getActivity(), "插入订单和产品数据失败",
							5).show();
				}
			}

		});
	}

	/**
	 * 费用信息
	 * 
	 * @param item
	 * @param sd
	 */
	void get(String item, String sd) {
		// Rebuilds the breakdown from scratch. The item and sd parameters do not affect this: the
		// rows come from the ITEM field, while sd only picks the water or electricity labels.
		contentLY.removeAllViews();
		JSONArray data;
		try {
			data = new JSONArray(ITEM);
			// Runs data.length() + 1 times: pass 0 draws a totals row, and pass i draws entry i -
			// 1. Two periods give three rows.
			for (int i = 0; i < data.length() + 1; i++) {
				LinearLayout llyout = (LinearLayout) LayoutInflater.from(
						getActivity()).inflate(R.layout.cs_powr_payment_item,
						null);
				
				if (i == 0) {
					// Adds up qfxqfje, wyj and dl across all entries. For example, wyj values
					// "100" and "50" give WYJ = 150, shown as 1.5; usage DL is shown without the
					// division.
					for (int y = 0; y < data.length(); y++) {
						QFXQFJE += Double.parseDouble(data.getJSONObject(y)
								.getString("qfxqfje"));
						WYJ += Double.parseDouble(data.getJSONObject(y)
								.getString("wyj"));
						DL += Double.parseDouble(data.getJSONObject(y)
								.getString("dl"));
					}
					TextView txtwyjje = (TextView) llyout
							.findViewById(R.id.txtwyjje);
					TextView txtydl = (TextView) llyout.findViewById(R.id.txtydl);
					TextView txtdfje = (TextView) llyout
							.findViewById(R.id.txtdfje);
					if (sd.equals("W")) {
						TextView txtdf = (TextView) llyout
								.findViewById(R.id.txtdf);
						txtdf.setText("总水费");
						txtydl.setText("总用水量：" + DL);
						txtdfje.setText(QFXQFJE / 100+"");
						txtwyjje.setText(WYJ / 100+"");
					} else {
						txtydl.setText("总用电量：" + DL);
						txtdfje.setText(QFXQFJE / 100+"");
						txtwyjje.setText(WYJ / 100+"");
					}
					contentLY.addView(llyout);
				} else {
					TextView txttitlea = (TextView) llyout
							.findViewById(R.id.txttitle);
					txttitlea.setBackgroundResource(R.drawable.thbgb);
					TextView txtwyja = (TextView) llyout
							.findViewById(R.id.txtwyj);
					TextView txtwyjjea = (TextView) llyout
							.findViewById(R.id.txtwyjje);
					TextView txtydla = (TextView) llyout.findViewById(R.id.txtydl);
					TextView txtdfa = (TextView) llyout.findViewById(R.id.txtdf);
					TextView txtdfjea = (TextView) llyout
							.findViewById(R.id.txtdfje);
					// Each detail row shows its period label ("yf"), its late fee ("wyj") and its
					// bill ("bj") divided by 100, and its usage ("dl") as given.
					txttitlea.setText(data.getJSONObject(i - 1).getString("yf"));
					txtwyja.setText("违约金:");
					if (sd.equals("W")) {
						txtwyjjea.setText(Double.parseDouble(data.getJSONObject(i - 1)
								.getString("wyj"))/100+"");
						txtydla.setText("用水量:"
								+ data.getJSONObject(i - 1).getString("dl"));
						txtdfa.setText("水费:");
						txtdfjea.setText(Double.parseDouble(data.getJSONObject(
								i - 1).getString("bj"))/100+"");
					} else {
						txtwyjjea.setText(Double.parseDouble(data.getJSONObject(i - 1)
								.getString("wyj"))/100+"");
						txtydla.setText("用电量:"
								+ data.getJSONObject(i - 1).getString("dl"));
						txtdfa.setText("电费:");
						txtdfjea.setText(Double.parseDouble(data.getJSONObject(
								i - 1).getString("bj"))/100+"");
					}
					contentLY.addView(llyout);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points at this instance, so a newer
		// fragment that has already replaced it keeps its entry.
		if (_interface == this) {
			_interface = null;
		}
	}
}
