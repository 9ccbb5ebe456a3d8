/*
 * Looks up a drinking-water payment account by payment number and lists the logged-in user's saved
 * payment numbers of group type "W". On creation it sends the cached user's id to "findAllGroup"
 * and shows the matching entries. A typed number or a tapped row is sent through getSDDate to
 * "getByPayment" with type "W". A result reply always opens the ordinary-user water screen, and an
 * error reply opens the shared error screen. Both calls share one ThreadHelper, and the field list
 * maps tapped rows back to payment numbers.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class MXDLQueryWaterActivity extends Activity{
	/**
	 * Runs both server calls: run() makes the HTTP request and result() acts on what run()
	 * produced.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());
	private EditText waternum;
	private Button water_query_button;
	private ListView dianListView;
	private LayoutInflater mInflater;
	/**
	 * The history rows shown; it is the same object the adapter holds, so tap positions index the
	 * visible entries.
	 */
	private List<HistotyQurey> list;
	private LinearLayout lishichaxun;
	private ImageView backbtn;
	private int id;//客户ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
		setContentView(R.layout.mxdl_query_water);
		init();
		// Expects a User cached at login; a null from the cache makes getId() throw during
		// creation.
		User user = (User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		id= user.getId();
		//根据用户ID获取用户戴分组：缴费号历史查询
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", id+""));
		queryGroup(params);
	}

	void init() {
		waternum = (EditText) findViewById(R.id.waternum);
		water_query_button = (Button) findViewById(R.id.water_query_button);
		dianListView = (ListView) findViewById(R.id.dianListView);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		/************************矿物饮用水查询主窗口查询事件  **********************************/
		water_query_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty field is rejected; any other text, spaces included, is sent as
				// typed.
				if (waternum.getText().toString().length() > 0) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("paymentNum", waternum
							.getText().toString()));
					// "W" is the type code the history list keeps, so typed and tapped queries
					// send identical parameters.
					params.add(new BasicNameValuePair("sdbz", "W"));
					params.add(new BasicNameValuePair("groupState", "NO"));
					getSDDate(params);
				} else {
					Toast.makeText(MXDLQueryWaterActivity.this, "缴费帐号不能为空",Toast.LENGTH_LONG).show();
				}
			}
		});

		/*******************************历史查询缴费号列表单击事件 ****************************/
		dianListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/**
				 * 历史查询 列表的点击事件
				 * */
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Position 1 here is the second "W" entry of the server reply, since other group
				// types were dropped when list was filled.
				params.add(new BasicNameValuePair("paymentNum", list.get(position).getJiaofeihao()));
				params.add(new BasicNameValuePair("sdbz", "W"));
				params.add(new BasicNameValuePair("groupState", "NO"));
				getSDDate(params);
			}
		});

	}

	private boolean isLogin() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", "1"));
		//根据用户ID获取用户戴分组：缴费号历史查询
		queryGroup(params);
		return true;
	}

	/**************************** 查询缴费号 ***********************************/
	public void getSDDate(final List<NameValuePair> params) {
		// The dialog opens before the request; result() closes it before any check, so no outcome
		// leaves it open.
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在查询..");
		helper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				Object responseObj = null;
				try {
					responseObj = new HttpUtil().excute(params,"getByPayment");
				} catch (Exception e) {
					e.printStackTrace();
					responseObj = e;
				}
				return responseObj;
			}

			@Override
			public void result(Object data) {
				dialog.dismiss();
				try {
					// The Exception and null checks come first so toString() is never called on
					// null, and "ERROR" text is handled before JSON parsing.
					if (data instanceof Exception) {
						Toast.makeText(MXDLQueryWaterActivity.this, "网络异常，请稍后在试", Toast.LENGTH_LONG).show();
					} else if (data == null) {
						Toast.makeText(MXDLQueryWaterActivity.this, "返回数据为空", Toast.LENGTH_LONG).show();
					} else if (data != null && !data.toString().equals("ERROR")) {
						System.out.println("数据:" + data.toString());
						JSONObject jsonObject = new JSONObject(data.toString());
						// reCode "03" or "39" means an error reply whose reMsg goes to
						// ReturnInfoSDCXActivity as "remsg"; any other code is read as a result.
						if (jsonObject.getString("reCode").equals("03") || jsonObject.getString("reCode").equals("39")) {
							if (jsonObject.getString("reCode").equals("39") || jsonObject.getString("reCode").equals("03")) {
								// 返回错误信息
								String reMsg = jsonObject.getString("reMsg");
								Bundle budle = new Bundle();
								budle.putString("remsg", reMsg);
								Intent intent = new Intent();
								intent.setClass(MXDLQueryWaterActivity.this,ReturnInfoSDCXActivity.class);
								intent.putExtras(budle);
								startActivity(intent);
							}
						} else {
							// 正常信息
							String eight = jsonObject.getString("eight");
							// "eight" is JSON stored as a string inside the reply, hence the
							// second parse.
							JSONObject jsonObject1 = new JSONObject(eight);
							// This query has no FKF branch: every result reply opens
							// QueryWaterOrdinaryUserActivity with these five fields and the
							// reply's item text.
							String CLM = jsonObject1.getString("CLM");
							String JFH = jsonObject1.getString("JFH");
							String QFI = jsonObject1.getString("QFI");
							String QFM = jsonObject1.getString("QFM");
							String SDBZ = jsonObject1.getString("SDBZ");
							ResponseMessage_80 consumer = new ResponseMessage_80(
									CLM, JFH, QFI, QFM, SDBZ);
							//model:信息返回的详细信息
							String item = jsonObject.getString("item");
							Bundle budle = new Bundle();
							budle.putSerializable("consumer", consumer);
							budle.putString("item", item);
							Intent intent = new Intent();
							intent.setClass(MXDLQueryWaterActivity.this,QueryWaterOrdinaryUserActivity.class);
							intent.putExtras(budle);
							startActivity(intent);
						}
					} else if (data != null && data.toString().equals("ERROR")) {
						Toast.makeText(MXDLQueryWaterActivity.this, "后台异常", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// Only JSONException reaches here, for a missing key or bad JSON, after the
					// dialog has already closed.
					Toast.makeText(MXDLQueryWaterActivity.this, "出错", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
	}

	/**************** 历史查询缴费号列表 ******************/
	private void queryGroup(final List<NameValuePair> params) {
		// The reply should be a JSON array as text; the literal "null" reply skips the update and
		// keeps the old rows.
		helper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				Object responseObj = null;
				try {
					responseObj = new HttpUtil().excute(params,"findAllGroup");
				} catch (Exception e) {
					e.printStackTrace();
					responseObj = e;
				}
				return responseObj;
			}

			@Override
			public void result(Object data) {
				System.out.println("数据:" + data);
				try {
					if (data instanceof Exception) {
						Toast.makeText(MXDLQueryWaterActivity.this, "网络异常，请稍后在试", Toast.LENGTH_LONG).show();
					} else if (data == null) {
						Toast.makeText(MXDLQueryWaterActivity.this, "返回数据为空", Toast.LENGTH_LONG).show();
					} else if (!data.toString().equals("null")) {
						// A new list and a new adapter replace the old rows instead of adding to
						// them.
						list = new ArrayList<HistotyQurey>();
						JSONArray array = new JSONArray(data.toString());
						for (int i = 0; i < array.length(); i++) {
							JSONObject entry = array.getJSONObject(i);
							String jiaofeihao = entry.getString("paymentNum");
							String fenzu = entry.getString("groupName");
							// Keeps "W" entries only: types W, P, W yield two rows, taken from
							// elements 0 and 2. A missing key throws into the catch below.
							if(entry.getString("groupType").equals("W")){
								HistotyQurey history = new HistotyQurey(jiaofeihao, fenzu);
								list.add(history);
							}
						}
						MyAdapter myAdapter = new MyAdapter(MXDLQueryWaterActivity.this, list);
						dianListView.setAdapter(myAdapter);
					}
				} catch (Exception e) {
					// Any failure while parsing only shows a toast; the list view keeps whatever
					// adapter it had.
					Toast.makeText(MXDLQueryWaterActivity.this, "出错", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
	}

	/*****************************矿物饮用水：历史查询缴费号列表******************************/
	
	public class MyAdapter extends BaseAdapter {
		/**
		 * Rows to display, the same object the activity keeps in list.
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
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row gets a fresh ViewHolder set as its tag; a recycled row reuses the one it
			// carries.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sd_queryhistory_item,
						null);
				holder = new ViewHolder();

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.diannum = (TextView) convertView.findViewById(R.id.diannum);
			holder.yonghufenzu = (TextView) convertView.findViewById(R.id.yonghufenzu);
			holder.diannum.setText(list1.get(position).getJiaofeihao());
			holder.yonghufenzu.setText(list1.get(position).getFenzu());

			return convertView;
		}
	}

	/**
	 * Holder for a row's two text views, kept as the row's tag.
	 */
	public class ViewHolder {
		private TextView diannum;
		private TextView yonghufenzu;
	}

}
