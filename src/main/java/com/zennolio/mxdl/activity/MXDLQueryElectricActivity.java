/*
 * Looks up an electricity payment account by payment number and lists the logged-in user's saved
 * payment numbers for reuse. On creation it takes the user id from the cache and sends
 * "findAllGroup", keeping only entries of group type "P" as list rows. Pressing query with a typed
 * number, or tapping a saved row, calls getSDDate, which sends "getByPayment" with type "P".
 * Depending on the reply, getSDDate opens an error screen, an ordinary-user screen or a VIP
 * screen. Both requests go through one ThreadHelper, and the field list links the rows shown to
 * the payment numbers sent on a tap.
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

public class MXDLQueryElectricActivity extends Activity{
	/**
	 * Runs both server calls: each call gives it a ThreadHandler whose run() makes the HTTP
	 * request and whose result() turns the reply into toasts, list rows or a new screen.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());
	private EditText electricnum;
	private Button electric_query_button;
	private ListView dianListView;
	private LayoutInflater mInflater;
	/**
	 * History rows, replaced on each usable findAllGroup reply; the adapter is built on this same
	 * list object, so a tapped position indexes the entry shown in that row.
	 */
	private List<HistotyQurey> list;
	private LinearLayout lishichaxun;
	private ImageView backbtn;
	private int id;//客户ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
		setContentView(R.layout.mxdl_query_electric);
		init();
		// Needs a User cached at login; if the cache returns null, getId() throws and creation
		// stops.
		User user = (User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		id= user.getId();
		//根据用户ID获取用户戴分组：缴费号历史查询
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The id is sent as decimal text, for example 42 becomes "42".
		params.add(new BasicNameValuePair("userId", id+""));
		queryGroup(params);
	}

	void init() {
		electricnum = (EditText) findViewById(R.id.electricnum);
		electric_query_button = (Button) findViewById(R.id.electric_query_button);
		dianListView = (ListView) findViewById(R.id.dianListView);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		/************************矿物电力查询主窗口查询事件  **********************************/
		electric_query_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty field is rejected; whitespace or any other text is sent unchanged.
				if (electricnum.getText().toString().length() > 0) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("paymentNum", electricnum
							.getText().toString()));
					// "P" is the same type code the history list keeps, so a typed number and a
					// tapped saved row send identical parameters.
					params.add(new BasicNameValuePair("sdbz", "P"));
					params.add(new BasicNameValuePair("groupState", "NO"));
					getSDDate(params);
				} else {
					Toast.makeText(MXDLQueryElectricActivity.this, "缴费帐号不能为空",Toast.LENGTH_LONG).show();
				}
			}
		});

		/*******************************矿物电力：历史查询缴费号列表单击事件 ****************************/
		dianListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/**
				 * 历史查询 列表的点击事件
				 * */
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Position 0 is the first "P" entry of the server array, not necessarily the
				// array's first element, because other types were filtered out when list was
				// built.
				params.add(new BasicNameValuePair("paymentNum", list.get(position).getJiaofeihao()));
				params.add(new BasicNameValuePair("sdbz", "P"));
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

	/**************** 历史查询缴费号列表 ******************/
	private void queryGroup(final List<NameValuePair> params) {
		// The reply is parsed as JSON array text; the literal text "null" counts as no data and
		// leaves the current list and adapter as they were.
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
					// run() returns the exception on a network failure, so it reaches this branch.
					if (data instanceof Exception) {
						Toast.makeText(MXDLQueryElectricActivity.this, "网络异常，请稍后在试", Toast.LENGTH_LONG).show();
					} else if (data == null) {
						Toast.makeText(MXDLQueryElectricActivity.this, "返回数据为空", Toast.LENGTH_LONG).show();
					} else if (!data.toString().equals("null")) {
						// A new list and a new adapter are made each time, so earlier rows are
						// replaced, not appended to.
						list = new ArrayList<HistotyQurey>();
						JSONArray array = new JSONArray(data.toString());
						for (int i = 0; i < array.length(); i++) {
							JSONObject entry = array.getJSONObject(i);
							String jiaofeihao = entry.getString("paymentNum");
							String fenzu = entry.getString("groupName");
							// Only "P" entries become rows: an array typed P, W, P gives two rows,
							// taken from its first and third elements. A missing key makes
							// getString throw, which ends in the catch below.
							if(entry.getString("groupType").equals("P")){
								HistotyQurey history = new HistotyQurey(jiaofeihao, fenzu);
								list.add(history);
							}
						}
						MyAdapter myAdapter = new MyAdapter(MXDLQueryElectricActivity.this, list);
						dianListView.setAdapter(myAdapter);
					}
				} catch (Exception e) {
					// Any exception here, including a JSON parse error, only shows a toast, and
					// the list view keeps its previous adapter.
					Toast.makeText(MXDLQueryElectricActivity.this, "出错", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
	}

	/**************************** 矿物电力缴费号查询 ***********************************/
	public void getSDDate(final List<NameValuePair> params) {
		// The loading dialog opens before the request, and result() closes it first, so it closes
		// for every outcome, including an exception returned by run().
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
					// Order matters: the Exception and null checks run before any toString(), and
					// the literal "ERROR" reply is kept out of JSON parsing.
					if (data instanceof Exception) {
						Toast.makeText(MXDLQueryElectricActivity.this, "网络异常，请稍后在试", Toast.LENGTH_LONG).show();
					} else if (data == null) {
						Toast.makeText(MXDLQueryElectricActivity.this, "返回数据为空", Toast.LENGTH_LONG).show();
					} else if (data != null && !data.toString().equals("ERROR")) {
						System.out.println("数据:" + data.toString());
						JSONObject jsonObject = new JSONObject(data.toString());
						// A reCode of "03" or "39" marks an error reply, and its reMsg goes to
						// ReturnInfoSDCXActivity under the key "remsg"; any other reCode is
						// treated as a result.
						if (jsonObject.getString("reCode").equals("03") || jsonObject.getString("reCode").equals("39")) {
							if (jsonObject.getString("reCode").equals("39") || jsonObject.getString("reCode").equals("03")) {
								// 返回错误信息
								String reMsg = jsonObject.getString("reMsg");
								Bundle budle = new Bundle();
								budle.putString("remsg", reMsg);
								Intent intent = new Intent();
								intent.setClass(MXDLQueryElectricActivity.this,ReturnInfoSDCXActivity.class);
								intent.putExtras(budle);
								startActivity(intent);
							}
						} else {
							// 正常信息
							String eight = jsonObject.getString("eight");
							// "eight" holds a JSON object encoded as a string, so it is parsed a
							// second time.
							JSONObject jsonObject1 = new JSONObject(eight);
							// FKF picks the screen: 0 opens the ordinary-user view with the
							// reply's item text, and 1 opens the VIP view with TMP and
							// eightCreateTime. Any other value opens nothing and shows no message.
							// A non-numeric FKF throws JSONException.
							int fkf = jsonObject1.getInt("FKF");//标记信息
							if(fkf==0){
								//普通用户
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
								intent.setClass(MXDLQueryElectricActivity.this,QueryElectricOrdinaryUserActivity.class);
								intent.putExtras(budle);
								startActivity(intent);
							}else if(fkf==1){
								//vip用户
								String CLM = jsonObject1.getString("CLM");
								String JFH = jsonObject1.getString("JFH");
								String QFI = jsonObject1.getString("QFI");
								String QFM = jsonObject1.getString("QFM");
								String TMP = jsonObject1.getString("TMP");
								String SDBZ = jsonObject1.getString("SDBZ");
								ResponseMessage_80 consumer = new ResponseMessage_80(
										CLM, JFH, QFI, QFM, TMP, SDBZ);
								String CreateTime = jsonObject.getString("eightCreateTime");
								Bundle budle = new Bundle();
								budle.putSerializable("consumer", consumer);
								budle.putString("CreateTime", CreateTime);
								Intent intent = new Intent();
								intent.setClass(MXDLQueryElectricActivity.this,QueryElectricVIPUserActivity.class);
								intent.putExtras(budle);
								startActivity(intent);
							}
							
						}
					} else if (data != null && data.toString().equals("ERROR")) {
						Toast.makeText(MXDLQueryElectricActivity.this, "后台异常", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// Only JSONException is caught here, for missing keys or bad JSON; the dialog
					// is already closed when this toast shows.
					Toast.makeText(MXDLQueryElectricActivity.this, "出错", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Binds each HistotyQurey to an sd_queryhistory_item row showing its payment number and group
	 * name; the row count follows the size of the list it was given.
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
			// A recycled row already carries its ViewHolder as its tag; a holder is created and
			// attached only when a row is newly inflated.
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
	 * Per-row holder for the two text views, stored as the row view's tag.
	 */
	public class ViewHolder {
		private TextView diannum;
		private TextView yonghufenzu;
	}

}
