/*
 * Lets the user look up an electricity bill by payment number, either typed in or picked from a
 * saved history list. On creation it reads the logged-in User from Cache and asks the server
 * (findAllGroup) for that user's saved numbers, keeping those of group type P for the ListView. A
 * typed query sends the number with the chosen relation label and user id to getByPayment, while a
 * history pick resends the stored number with groupState NO. getSDDate shows a loading dialog and
 * then routes the JSON reply to the bill screen or a message screen, or shows a toast.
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

import com.zennolio.mxdl.R;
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

/**
 * 缴费页面
 */
public class PayElectricCostActivity extends Activity {

	/**
	 * Both server calls go through this helper, whose Handler is bound to the looper of the thread
	 * building the activity.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());
	private Button electric_query_button;
	private ImageView backbtn;
	private LinearLayout lishichaxun;// 上面的历史查询四个字
	private EditText electricnum;
	private LayoutInflater mInflater;
	private ListView dianListView;
	/**
	 * Each successful queryGroup reply replaces this list and hands it to the adapter, so
	 * item-click positions index the rows shown. It stays null until the first reply arrives.
	 */
	private List<HistotyQurey> list;

	/**
	 * Relation label sent as groupName with a typed query; it starts as 自己 and the radio group
	 * listener rewrites it.
	 */
	private RadioGroup danxuankongjian; // 自己、家人、同事、朋友 单选按钮
	private String tip = "自己";
	/**
	 * Id of the cached logged-in User, set in fenzu and sent as userId with typed queries; it is 0
	 * until fenzu runs.
	 */
	private int id;

	/**
	 * Static reference to the latest created instance; it is overwritten on every onCreate and
	 * cleared when that instance is destroyed.
	 */
	public static PayElectricCostActivity _interface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.pay_electric_cost);
		_interface = this;
		// init must run before fenzu, because the group reply fills dianListView and the typed
		// query relies on the id that fenzu sets.
		init();

		fenzu();

	}

	void init() {
		electricnum = (EditText) findViewById(R.id.electricnum);
		electric_query_button = (Button) findViewById(R.id.electric_query_button);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		danxuankongjian = (RadioGroup) findViewById(R.id.danxuankongjian);

		electric_query_button.setOnClickListener(onclick);
		dianListView = (ListView) findViewById(R.id.dianListView);

		backbtn.setOnClickListener(onclick);

		dianListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A history pick sends only the stored number with sdbz P and groupState NO. The
				// typed query instead sends groupState OK along with userId, companyName and
				// groupName.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("paymentNum",
						list.get(position).getJiaofeihao()));
				params.add(new BasicNameValuePair("sdbz", "P"));
				params.add(new BasicNameValuePair("groupState", "NO"));
				getSDDate(params);

			}
		});

		danxuankongjian
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int checkedid) {
						// Any checked id other than button2, button3 or button4, including -1
						// after the selection is cleared, falls back to 自己.
						switch (checkedid) {
						case R.id.button2:
							tip = "家人";
							break;
						case R.id.button3:
							tip = "朋友";
							break;
						case R.id.button4:
							tip = "同事";
							break;
						default:
							tip = "自己";

						}

					}

				});
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == electric_query_button) {

				// Only emptiness is checked and the text is sent as typed, so a single space
				// counts as non-empty.
				if (electricnum.getText().toString().length() > 0) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("paymentNum", electricnum
							.getText().toString()));
					params.add(new BasicNameValuePair("sdbz", "P"));
					params.add(new BasicNameValuePair("groupState", "OK"));
					params.add(new BasicNameValuePair("userId", "" + id));
					params.add(new BasicNameValuePair("companyName",
							"Example Utility Co."));
					params.add(new BasicNameValuePair("groupName", tip));
					getSDDate(params);

				} else {
					Toast.makeText(PayElectricCostActivity.this, "缴费帐号不能为空",
							Toast.LENGTH_LONG).show();
				}

			}
			// This is tested separately rather than as an else branch; only these two views use
			// this listener.
			if (v == backbtn) {
				finish();
			}

		}

	};

	/**
	 * 以固定用户查询分组，始终返回 true
	 */
	private boolean isLogin() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", "1"));
		queryGroup(params);
		return true;

	}

	public void getSDDate(List<NameValuePair> params) {
		final List<NameValuePair> pp = params;
		// Each call creates its own dialog, and result captures it and dismisses it before
		// inspecting the reply, so it closes on every branch result reaches.
		final Dialog dialog = LoadingDialog.makeDialog(this);
		// 显示提交dialog
		LoadingDialog.showDialog(this, dialog, "正在查询..");

		helper.dataHander(new ThreadHandler() {
			public Object run() {
				Object data = null;
				try {
					// On failure the exception replaces the response, so it reaches the Exception
					// branch.
					data = new HttpUtil().excute(pp, "getByPayment");

				} catch (Exception e) {
					e.printStackTrace();
					data = e;
				}

				return data;
			}

			public void result(Object data) {
				dialog.dismiss();
				System.out.println("数据:" + data);
				try {
					// Order matters. The exception test comes first because run stores a caught
					// exception in data, then null is tested, then the literal ERROR, the only
					// non-JSON reply handled without a JSONException.
					if (data instanceof Exception) {
						Toast.makeText(PayElectricCostActivity.this,
								"网络异常，请稍后在试", Toast.LENGTH_LONG).show();
					} else if (data == null) {

						Toast.makeText(PayElectricCostActivity.this, "返回数据为空",
								Toast.LENGTH_LONG).show();

					} else if (data != null
							&& !data.toString().equals("ERROR")) {

						JSONObject jsonObject = new JSONObject(data.toString());
						// Any reCode other than 03 and 39 is treated as a bill. A reply without
						// reCode makes getString throw JSONException and ends in the 出错 toast.
						if (!jsonObject.getString("reCode").equals("03")
								&& !jsonObject.getString("reCode").equals("39")) {
							// eight is read as a string and parsed again as its own object, whose
							// five fields are passed to ResponseMessage_80 in this order.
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
							// EleManagerActivity receives the bill object as a Serializable under
							// consumer, plus the item, req80Id and res80Id strings.
							Bundle budle = new Bundle();
							budle.putSerializable("consumer", consumer);
							budle.putString("req80Id", req80Id);
							budle.putString("res80Id", res80Id);
							budle.putString("item", item);
							Intent intent = new Intent();
							intent.setClass(PayElectricCostActivity.this,
									EleManagerActivity.class);
							intent.putExtras(budle);

							PayElectricCostActivity.this
									.startActivity(intent);

						} else if (jsonObject.getString("reCode")
								.equals("39")
								|| jsonObject.getString("reCode").equals("03")) {

							// For codes 03 and 39 the server's reMsg is shown on
							// ReturnInfoSDActivity, and the same P flag sent with the request is
							// forwarded as sdbz.
							String reMsg = jsonObject.getString("reMsg");

							Bundle budle = new Bundle();
							budle.putString("remsg", reMsg);
							budle.putString("sdbz", "P");
							Intent intent = new Intent();
							intent.setClass(PayElectricCostActivity.this,
									ReturnInfoSDActivity.class);

							intent.putExtras(budle);

							PayElectricCostActivity.this
									.startActivity(intent);
						}

					} else if (data != null && data.toString().equals("ERROR")) {
						Toast.makeText(PayElectricCostActivity.this, "后台异常", Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					// Only JSONException is caught here; the branches above already handle the
					// exception, null and ERROR reply shapes before any parsing.
					Toast.makeText(PayElectricCostActivity.this, "出错", Toast.LENGTH_LONG)
							.show();
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * Loads the saved payment numbers for the userId in params; unlike getSDDate it shows no
	 * loading dialog.
	 */
	private void queryGroup(List<NameValuePair> params) {

		final List<NameValuePair> pp = params;
		helper.dataHander(new ThreadHandler() {
			public Object run() {
				Object data = null;
				try {
					data = new HttpUtil().excute(pp, "findAllGroup");

				} catch (Exception e) {
					e.printStackTrace();
					data = e;
				}

				return data;
			}

			public void result(Object data) {

				System.out.println("数据:" + data);
				try {
					if (data instanceof Exception) {
						Toast.makeText(PayElectricCostActivity.this,
								"网络异常，请稍后在试", Toast.LENGTH_LONG).show();

					} else if (data == null) {
						Toast.makeText(PayElectricCostActivity.this, "返回数据为空",
								Toast.LENGTH_LONG).show();


					} else {
						// A literal null body means there are no saved entries, so the list view
						// keeps its current adapter.
						if (data.toString().equals("null")) {

						} else {

							list = new ArrayList<HistotyQurey>();
							JSONArray array = new JSONArray(data.toString());

							for (int i = 0; i < array.length(); i++) {

								JSONObject entry = array.getJSONObject(i);

								String jiaofeihao = entry
										.getString("paymentNum");
								String fenzu = entry.getString("groupName");
								// Only entries with groupType P are kept. For example, three
								// entries typed P, S, P give a two-row list holding the first and
								// third.
								if (entry.getString("groupType").equals("P")) {
									HistotyQurey history = new HistotyQurey(jiaofeihao, fenzu);
									list.add(history);
								}

							}
							MyAdapter myAdapter = new MyAdapter(
									PayElectricCostActivity.this, list);
							dianListView.setAdapter(myAdapter);

						}
					}
				} catch (Exception e) {
					// This catches any Exception, so one malformed entry shows 出错 and the new
					// adapter is never set.
					Toast.makeText(PayElectricCostActivity.this, "出错", Toast.LENGTH_LONG)
							.show();
					e.printStackTrace();
				}

			}

		});
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	void fenzu() {
		// Expects Cache to hold a User under CACHE_USERLOGIN_KEY. The cast and getId run before
		// any request, so id is ready for the typed query.
		User user = (User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		id = user.getId();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", id + ""));
		queryGroup(params);
		
	}

	/**
	 * Shows each HistotyQurey as its payment number and group name. getItem and getItemId return
	 * fixed values, so the item click handler reads the outer list directly.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<HistotyQurey> list;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, List<HistotyQurey> list2) {
			this.list = list2;
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A row is inflated only when convertView is null; otherwise the holder in its tag is
			// reused. In both cases the TextViews are looked up from convertView and filled for
			// this position.
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.sd_queryhistory_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.diannum = (TextView) convertView.findViewById(R.id.diannum);
			holder.yonghufenzu = (TextView) convertView
					.findViewById(R.id.yonghufenzu);
			holder.diannum.setText(list.get(position).getJiaofeihao());

			holder.yonghufenzu.setText(list.get(position).getFenzu());

			return convertView;
		}

	}

	public class ViewHolder {
		private TextView diannum;
		private TextView yonghufenzu;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is cleared only if no newer instance has replaced it, so destroying an older
		// screen does not wipe the newer one's reference.
		if (_interface == this) {
			_interface = null;
		}
	}
}
