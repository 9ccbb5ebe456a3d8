/*
 * Lets a logged-in user look up a water payment account, either by typing its number or by tapping
 * one saved earlier in a group list. On creation, fenzu reads the cached user's id and queryGroup
 * fetches that user's saved groups. Only entries of type W are kept in list and shown through
 * MyAdapter. Both a typed query and a list tap build parameters for getSDDate, which sends them to
 * getByPayment and opens ReturnInfoSDActivity or WaterManagerActivity depending on reCode. id is
 * filled in fenzu and tip by the radio group before the button query reads them.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.util.HistotyQurey;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.android.util.ResponseMessage_80;
import com.pelvitra.data.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayWaterCostActivity extends Activity {

	private LinearLayout lishichaxun;
	private ImageView backbtn;
	private ListView dianListView;
	/**
	 * Saved W accounts, replaced on each successful queryGroup; the same list object backs the
	 * adapter, so an item-click position indexes it directly.
	 */
	private List<HistotyQurey> list;
	private LayoutInflater mInflater;
	private ThreadHelper helper = new ThreadHelper(new Handler());
	/**
	 * Cached user's id, set in fenzu; it stays 0 until then and is sent as userId by the button
	 * query.
	 */
	private int id;
	private EditText waternum;
	private Button water_query_button;
	private RadioGroup danxuankongjian;
	/**
	 * Group label sent as groupName with a typed query; it starts at the same value the radio
	 * listener falls back to.
	 */
	private String tip="自己";
	/**
	 * Set to this instance in onCreate and cleared when it is destroyed.
	 */
	public static PayWaterCostActivity _interface;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_water_cost);
		_interface = this;
		this.init();
		// Must follow init, because queryGroup's result fills dianListView, which init looks up.
		fenzu();
	}

	void init() {
		waternum = (EditText) this.findViewById(R.id.waternum);
		water_query_button = (Button) this
				.findViewById(R.id.water_query_button);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		danxuankongjian=(RadioGroup) this.findViewById(R.id.danxuankongjian);
		water_query_button.setOnClickListener(onclick);

		dianListView = (ListView) findViewById(R.id.dianListView);

		backbtn.setOnClickListener(onclick);
		dianListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tapped row re-queries that account with groupState NO and sends no userId or
				// groupName, unlike the button path, which sends OK with both.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("paymentNum", list.get(position).getJiaofeihao()));
				params.add(new BasicNameValuePair("sdbz", "W"));
				params.add(new BasicNameValuePair("groupState", "NO"));
				getSDDate(params);
			}

		});
		// Maps button2, button3 and button4 to their own labels; any other checked id resets tip
		// to the default label.
		danxuankongjian.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.button2){
					tip="家人";
				}else if(checkedId==R.id.button3){
					tip="朋友";
				}else if(checkedId==R.id.button4){
					tip="同事";
				}else{
					tip="自己";
				}
			}
		});
		

	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == water_query_button) {
				// Only emptiness is checked, so input made only of spaces is still sent.
				if (waternum.getText().toString().length() > 0) {
					// 发送http请求到后台查询
					// 参数为waternum.getText().toString()
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("paymentNum", waternum
							.getText().toString()));
					params.add(new BasicNameValuePair("sdbz", "W"));
					
					// groupState OK, together with userId, companyName and the chosen groupName,
					// separates this path from a list tap.
					params.add(new BasicNameValuePair("groupState", "OK"));
					params.add(new BasicNameValuePair("userId", id+""));
					params.add(new BasicNameValuePair("companyName", "示例能源集团"));
					params.add(new BasicNameValuePair("groupName", tip));
					getSDDate(params);

				} else {
					Toast.makeText(PayWaterCostActivity.this, "缴费帐号不能为空",
							Toast.LENGTH_LONG).show();
				}
			} else if (v == backbtn) {
				finish();
			}
		}
	};


	private boolean isLogin() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", "1"));
		
		queryGroup(params);
		return true;
	}

	/**
	 * Shows a loading dialog, posts params to getByPayment and routes the reply. run() returns a
	 * caught exception instead of throwing it, so result() can tell a network failure from a
	 * reply; the dialog is dismissed first in every outcome. Any reply other than the literal text
	 * ERROR is parsed as JSON: reCode 03 forwards reMsg to ReturnInfoSDActivity, and any other
	 * code expects an eight object whose five fields are packed into a ResponseMessage_80 for
	 * WaterManagerActivity, together with item, req80Id and res80Id.
	 */
	public void getSDDate(final List<NameValuePair> params) {
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在查询..");
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				try {
					return new HttpUtil().excute(params, "getByPayment");
				} catch (Exception e) {
					e.printStackTrace();
					return e;
				}
			}

			@Override
			public void result(Object result) {
				dialog.dismiss();
				System.out.println("数据:" + result);
				try {
					if (result instanceof Exception) {
						Toast.makeText(PayWaterCostActivity.this, "网络异常，请稍后在试",
								Toast.LENGTH_LONG).show();

					} else if (result == null) {

						Toast.makeText(PayWaterCostActivity.this, "返回数据为空",
								Toast.LENGTH_LONG).show();

					}

					else if (result != null
							&& !result.toString().equals("ERROR")) {
						JSONObject jsonObject = new JSONObject(result.toString());
						if (jsonObject.getString("reCode").equals("03")) {
							String reMsg = jsonObject.getString("reMsg");
							Bundle budle = new Bundle();
							budle.putString("remsg", reMsg);
							budle.putString("sdbz", "W");
							Intent intent = new Intent();
							intent.setClass(PayWaterCostActivity.this,
									ReturnInfoSDActivity.class);
							intent.putExtras(budle);
							startActivity(intent);

						} else {
							// eight is read as text and parsed a second time; a missing key in
							// either object throws JSONException and ends in the generic error
							// toast.
							String eight = jsonObject.getString("eight");
							JSONObject jsonObject1 = new JSONObject(eight);
							String CLM = jsonObject1.getString("CLM");
							String JFH = jsonObject1.getString("JFH");
							String QFI = jsonObject1.getString("QFI");
							String QFM = jsonObject1.getString("QFM");
							String SDBZ = jsonObject1.getString("SDBZ");
							ResponseMessage_80 consumer = new ResponseMessage_80(
									CLM, JFH, QFI, QFM, SDBZ);
							String item = jsonObject.getString("item");
							String req80Id = jsonObject.getString("req80Id");
							String res80Id = jsonObject.getString("res80Id");

							Bundle budle = new Bundle();
							budle.putSerializable("consumer", consumer);
							budle.putString("req80Id", req80Id);
							budle.putString("res80Id", res80Id);
							budle.putString("item", item);
							Intent intent = new Intent();
							intent.setClass(PayWaterCostActivity.this,
									WaterManagerActivity.class);
							intent.putExtras(budle);
							startActivity(intent);
						}
					}

					else if (result != null
							&& result.toString().equals("ERROR")) {
						// Reached only when the body's text is exactly ERROR.
						Toast.makeText(PayWaterCostActivity.this, "后台异常",
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					Toast.makeText(PayWaterCostActivity.this, "出错",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			}
		});
	}


	/**
	 * Fetches the user's saved groups from findAllGroup and rebuilds list and the adapter from
	 * them. A body whose text is null leaves the current rows in place. Entries are kept only when
	 * groupType is W, so rows and list indices stay aligned; for example, entries of types W,
	 * another type, W give a two-row list whose positions 0 and 1 are the first and third entries.
	 */
	private void queryGroup(final List<NameValuePair> params) {
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				try {
					return new HttpUtil().excute(params, "findAllGroup");
				} catch (Exception e) {
					e.printStackTrace();
					return e;
				}
			}

			@Override
			public void result(Object result) {
				System.out.println("数据:" + result);
				try {
					if (result instanceof Exception) {
						Toast.makeText(PayWaterCostActivity.this, "网络异常，请稍后在试",
								Toast.LENGTH_LONG).show();

					} else if (result == null) {

						Toast.makeText(PayWaterCostActivity.this, "返回数据为空",
								Toast.LENGTH_LONG).show();

					}

					else if (!result.toString().equals("null")) {
						list = new ArrayList<HistotyQurey>();
						JSONArray array = new JSONArray(result.toString());
						for (int i = 0; i < array.length(); i++) {
							JSONObject entry = array.getJSONObject(i);
							String jiaofeihao = entry.getString("paymentNum");
							String fenzu = entry.getString("groupName");
							if (entry.getString("groupType").equals("W")) {
								HistotyQurey history = new HistotyQurey(jiaofeihao,
										fenzu);
								list.add(history);
							}
						}
						MyAdapter myAdapter = new MyAdapter(
								PayWaterCostActivity.this, list);
						dianListView.setAdapter(myAdapter);

					}

				} catch (Exception e) {
					// Any failure here, such as a missing key in one entry, skips setAdapter, so
					// the view keeps its previous rows.
					Toast.makeText(PayWaterCostActivity.this, "出错",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Holds a row's two text views and is stored as that row's tag.
	 */
	public class ViewHolder {
		private TextView diannum; // 缴费帐号
		private TextView yonghufenzu; // 用户分组
	}

	/**
	 * Shows each HistotyQurey as its account number and group name in sd_queryhistory_item rows;
	 * it keeps the list reference it is given, so queryGroup builds a new adapter for each
	 * refresh.
	 */
	public class MyAdapter extends BaseAdapter {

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
			ViewHolder holder = null;
			// A row is inflated only when none is offered for recycling; a recycled row already
			// carries its ViewHolder as its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.sd_queryhistory_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Looked up on every call, for fresh and recycled rows alike.
			holder.diannum = (TextView) convertView.findViewById(R.id.diannum);
			holder.yonghufenzu = (TextView) convertView
					.findViewById(R.id.yonghufenzu);

			holder.diannum.setText(list1.get(position).getJiaofeihao());
			holder.yonghufenzu.setText(list1.get(position).getFenzu());
			return convertView;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Reads the logged-in user from the cache, stores its id for the button query and requests
	 * that user's groups. The cached entry is cast and dereferenced directly, so a User must
	 * already be cached under CACHE_USERLOGIN_KEY when this screen is created.
	 */
	void fenzu(){
		User systemUser = (User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		id=systemUser.getId();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", "" + id));
		queryGroup(params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points here, so a newer instance that has
		// already replaced it keeps its own.
		if (_interface == this) {
			_interface = null;
		}
	}
}
