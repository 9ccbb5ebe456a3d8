/*
 * Fragment that lists payment records for the logged-in user. onCreateView inflates the layout,
 * makes the back image finish the host activity, reads the cached User and starts queryGroup with
 * that user's id. queryGroup shows a loading dialog and runs the getOrder request through
 * threadHelper. In result() it parses the JSON array into BillInfo entries held in list and binds
 * them to the ListView through MyAdapter. Each adapter row shows one entry's payment number and
 * type and opens PaymentRecordsActivity when tapped.
 */
package com.zennolio.mxdl.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.util.BillInfo;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.data.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillInfoActivity extends Fragment {
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	private ListView bill_listview;//缴费道账记录列表
	private ImageView btnBack;
	/**
	 * Rebuilt from scratch on every successful query; MyAdapter keeps a reference to this same
	 * list.
	 */
	private List<BillInfo> list;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bill_info, null);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
				
			}
		});
		bill_listview = (ListView) view.findViewById(R.id.bill_listview);
		// 查询数据
		User user = (User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A User must already be cached under the login key; its id is joined to an empty string
		// so it is sent as a text value.
		params.add(new BasicNameValuePair("userId",user.getId()+""));
		queryGroup(params);
		return view;
	}
	
	
	private void queryGroup(final List<NameValuePair> params) {
		final Dialog dialog = LoadingDialog.makeDialog(getActivity());
		LoadingDialog.showDialog(getActivity(), dialog, "正在查询数据...");
		// Touches outside the dialog do not close it, so the screen stays blocked until result()
		// dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		threadHelper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				Object obj = null;
				try {
					obj = new HttpUtil().excute(params, "getOrder");
				} catch (Exception e) {
					e.printStackTrace();
					// The exception is returned as the result so that result() can show the
					// network toast instead of the request failing silently.
					obj = e;
				}
				return obj;
			}

			@Override
			public void result(Object result) {
				dialog.dismiss();
				Log.e("BillInfoActivity",result.toString());
				System.out.println("账单信息"+result.toString());
				
				if (result instanceof Exception) {
					Toast.makeText(getActivity(), "网络异常，请稍后在试", Toast.LENGTH_SHORT).show();
				} else if (result.toString().equals("null")) {
					Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
				} else {
					try {
						
						list = new ArrayList<BillInfo>();
						
						// Each element must be an object with paymentNum and productType; for
						// example paymentNum 1001 with productType W becomes a row showing 1001
						// and 水费.
						JSONArray array = new JSONArray(result.toString());
						
						for(int i =0;i<array.length();i++){
							JSONObject obj = array.getJSONObject(i);
							String jiaofeihao = obj.getString("paymentNum");
							String productType = obj.getString("productType");
							// P becomes 电费 and W becomes 水费; any other code is shown exactly as
							// received.
							if(productType.equals("P")){
								productType = "电费";
							}else if(productType.equals("W")){
								productType = "水费";
							}
							BillInfo bill = new BillInfo(jiaofeihao, productType);
							list.add(bill);
						}
						
						// A new adapter is set on each result, replacing any earlier one on the
						// list view.
						MyAdapter myAdapter = new MyAdapter(getActivity(), list);
						bill_listview.setAdapter(myAdapter);
						
						
					} catch (JSONException e) {
						Toast.makeText(getActivity(), "出错", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	public class MyAdapter extends BaseAdapter {
		
		private List<BillInfo> list1;
		private LayoutInflater mInflater;
		
		

		public MyAdapter(Context context, List<BillInfo> list) {
			super();
			this.list1 = list;
			// If LayoutInflater.from throws, the exception is swallowed and mInflater stays null.
			try {
				mInflater = LayoutInflater.from(context);
			} catch (Exception e) {
			}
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
			// Row ids are simply the positions.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A row is inflated only when there is no recycled view to reuse; its holder travels
			// with it as the view's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.billifo_item,null);
				holder = new ViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 赋值
			holder.diannum = (TextView) convertView.findViewById(R.id.diannum);//缴费号
			// The child views are looked up again on every call, recycled or not, so the holder
			// always points at this row's children before the texts are set.
			holder.waterOrElectric = (TextView) convertView.findViewById(R.id.waterOrElectric);//水电类型
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			holder.diannum.setText(list1.get(position).getJiaofeihao());
			holder.waterOrElectric.setText(list1.get(position).getProductType());
			
			// A fresh listener is attached on each bind; the intent carries no extras, so every
			// row opens PaymentRecordsActivity in the same way.
			holder.rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), PaymentRecordsActivity.class);
					startActivity(intent);
					
				}
			});
			

			return convertView;
		}

	}
	
	/**
	 * Holds one row's views; one instance is attached to each inflated row view.
	 */
	public class ViewHolder {
		private TextView diannum;//缴费号
		private TextView waterOrElectric;//水电类型
		private RelativeLayout rl;
		
	}
	
}
