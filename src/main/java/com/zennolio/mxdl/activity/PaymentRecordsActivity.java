/*
 * Shows the logged-in user's payment orders. initView first checks the cached user: with none, it
 * opens LoginOrRegActivity and finishes; otherwise queryGroup asks getOrder for that user's
 * orders. Each returned order becomes a row of date and amount through MyAdapter, and the header
 * text views show the payment number and owner name taken from the entries. The request is started
 * before the views are looked up, while its result writes to them.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.util.HistotyQurey;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.data.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentRecordsActivity extends Activity {

	private ListView payment_records_listview;
	private ImageView btnBack;
	/**
	 * Set by isLogin from the cache; null means no user is logged in.
	 */
	private User systemUser;
	private ThreadHelper helper = new ThreadHelper(new Handler());
	/**
	 * Orders stored as HistotyQurey, with the order date in the account-number slot and the amount
	 * in the group slot.
	 */
	private List<HistotyQurey> list;
	private TextView userCount, userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payment_records);
		initView();
	}

	private void initView() {
		isLogin();// 验证用户是否登录
		btnBack = (ImageView) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		userCount = (TextView) findViewById(R.id.userCount);
		userName = (TextView) findViewById(R.id.userName);
		payment_records_listview = (ListView) findViewById(R.id.payment_records_listview);

	}

	private boolean isLogin() {
		systemUser = (User) Cache.getInstance().get(
				Cache.CACHE_USERLOGIN_KEY);
		Intent intent = new Intent();
		// With no cached user, the login screen opens and this screen finishes without requesting
		// orders.
		if (systemUser == null) {
				intent.setClass(this, LoginOrRegActivity.class);
				startActivity(intent);
				Toast.makeText(this, "用户尚未登录或注册，请先登录或注册！", Toast.LENGTH_LONG)
				.show();
			finish();
			return false;
		}else{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", "" + systemUser.getId()));
			queryGroup(params);
			return true;
		}
		
		
	}

	/**
	 * Posts params to getOrder and turns the returned JSON array into list rows. run() returns a
	 * caught exception rather than throwing it, so result() shows the network toast; a body whose
	 * text is null leaves the screen unchanged.
	 */
	private void queryGroup(final List<NameValuePair> params) {
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				try {
					return new HttpUtil().excute(params, "getOrder");
				} catch (Exception e) {
					e.printStackTrace();
					return e;
				}
			}

			@Override
			public void result(Object result) {
				System.out.println("数据:" + result);
				try {
					// run() returns the exception on a network failure, so it reaches this branch.
					if (result instanceof Exception) {
						Toast.makeText(PaymentRecordsActivity.this,
								"网络异常，请稍后在试", Toast.LENGTH_LONG).show();

					} else if (!result.toString().equals("null")) {
						System.out.println("result:" + result);
						list = new ArrayList<HistotyQurey>();
						JSONArray array = new JSONArray(result.toString());
						for (int i = 0; i < array.length(); i++) {
							JSONObject entry = array.getJSONObject(i);
							String paymentNum = entry.getString("paymentNum");
							String orderMasterName = entry
									.getString("orderMasterName");
							// Set once per entry, so the header ends up with the last entry's
							// values; for orders A then B it shows B's payment number and owner
							// name.
							userCount.setText(paymentNum);
							userName.setText(orderMasterName);
							// The date goes into the first HistotyQurey field and the amount into
							// the second, which the adapter shows in diannum and waterOrElectric.
							String jiaofeihao = entry.getString("orderDate");

							String fenzu = entry.getString("orderAmount");
							HistotyQurey history = new HistotyQurey(jiaofeihao,
									fenzu);
							list.add(history);
						}
						MyAdapter myAdapter = new MyAdapter(
								PaymentRecordsActivity.this, list);
						payment_records_listview.setAdapter(myAdapter);

					}

				} catch (Exception e) {
					// Any parse failure or missing key skips setAdapter and leaves the previous
					// rows shown.
					Toast.makeText(PaymentRecordsActivity.this, "出错",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 自定义数据适配器
	 */
	public class MyAdapter extends BaseAdapter {

		/**
		 * The same list object queryGroup has just built; each refresh creates a new adapter.
		 */
		private List<HistotyQurey> list1;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, List<HistotyQurey> list) {
			list1 = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list1.size();
		}

		@Override
		public Object getItem(int mPosition) {
			return null;
		}

		@Override
		public long getItemId(int mPosition) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row is reused together with the ViewHolder stored as its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.payment_records_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.diannum = (TextView) convertView.findViewById(R.id.diannum);
			holder.yonghufenzu = (TextView) convertView
					.findViewById(R.id.waterOrElectric);

			holder.diannum.setText(list1.get(position).getJiaofeihao());
			holder.yonghufenzu.setText(list1.get(position).getFenzu());
			return convertView;
		}

	}

	/**
	 * Holds a row's two text views and is stored as that row's tag.
	 */
	public class ViewHolder {
		private TextView diannum; // 订单日期
		private TextView yonghufenzu; // 订单金额
	}
}
