/*
 * Shows a six-point monthly electricity or water line chart for the consumer record passed in the
 * hosting activity's intent extras under "consumer". onCreateView reads the logged-in user from
 * Cache and calls init. init reads the payment number and type flag and starts getSDDate.
 * getSDDate runs the request on a ThreadHelper worker, and its result callback builds six points
 * and two axis bounds for quxian, which draws them with ChartService. The static _interface refers
 * to the live instance from onCreateView until onDestroy.
 */
package com.pelvitra.android.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolio.mxdl.activity.R;
import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.util.ChartService;
import com.pelvitra.android.util.DianLiangMonth;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.android.util.ResponseMessage_80;
import com.pelvitra.data.entity.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.GraphicalView;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EleMonthFragment extends Fragment{
	/**
	 * Static handle to the most recently created instance; onDestroy clears it only if no newer
	 * instance has replaced it.
	 */
	public static EleMonthFragment _interface;
	View view=null;
	private ChartService mService;
	private ImageView backbtn;
	private GraphicalView mView;
	private LayoutInflater mInflater;
	private LinearLayout mLeftCurveLayout;
	private String num;
	private String sdbz;
	/**
	 * Handler() with no arguments binds to the Looper of the thread that constructs this fragment
	 * object.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());
	private int id;
	List<DianLiangMonth> list;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.sixmonth, null);
		_interface=this;
		// Requires a user cached under CACHE_USERLOGIN_KEY before this screen opens; with none,
		// getId is called on null and throws NullPointerException.
		User user = (User)Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		id = user.getId();
		init();
		return view;
	}
	//初始化一些控件
	void init() {
		// Requires the activity's intent to carry a serializable ResponseMessage_80 under
		// "consumer"; its JFH becomes paymentNum and its SDBZ later selects electricity ("P") or
		// water in quxian.
		ResponseMessage_80 consumer= (ResponseMessage_80) getActivity().getIntent().getExtras().getSerializable("consumer");
    	num = consumer.getJFH();
    	sdbz = consumer.getSDBZ();
		backbtn = (ImageView) view.findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
				
			}
		});
		// Both values go to the getByPaymentFor81 request; because init calls getSDDate, every
		// view creation issues one request.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("paymentNum",num));
		params.add(new BasicNameValuePair("sdbz",sdbz));
		getSDDate(params);
	}
	/**
	 * 获取水电数据
	 * @param params
	 */
	public void getSDDate(final List<NameValuePair> params) {
		// The dialog is dismissed in result only while the fragment is still attached to an
		// activity.
		final Dialog dialog = LoadingDialog.makeDialog(getActivity());
		LoadingDialog.showDialog(getActivity(), dialog, "正在加载..");
		// run() executes the HTTP call, and result() receives its return value. On failure run()
		// returns the exception, which reaches the network-error branch.
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				try {
					return new HttpUtil().excute(params, "getByPaymentFor81");
				} catch (Exception e) {
					e.printStackTrace();
					return e;
				}
			}

			@Override
			public void result(Object result) {
				// The screen may have been left while loading.
				if (getActivity() == null) {
					return;
				}
				dialog.dismiss();
				System.out.println("数据:"+result);
				if (result instanceof Exception ) {
					Toast.makeText(getActivity(), "网络异常，请稍后在试", Toast.LENGTH_LONG)
							.show();
				}else if(result == null){
					Toast.makeText(getActivity(), "返回数据为空", Toast.LENGTH_LONG).show();
				}else{
					try {
						list=new ArrayList<DianLiangMonth>();
						// A body that is not valid JSON throws JSONException and ends in the error
						// toast; the plotted values below are taken from the amounts array.
						JSONObject jsonObject = new JSONObject(result.toString());
						// date1 is the current month as two digits, e.g. "03", which parseInt
						// turns into 3.
						SimpleDateFormat sdf1=new SimpleDateFormat("MM");
						String date1=sdf1.format(new Date());
						String[]amounts={"2.29","1.2","8.8","6.6","5.5","19.2"};
						// Numbers the six points by calendar month. In March (3), months 1..3 take
						// amounts[2], amounts[1], amounts[0], and months 10..12 take amounts[5],
						// amounts[4], amounts[3].
						if(Integer.parseInt(date1)<6){
							for (int g = 0; g <Integer.parseInt(date1); g++) {
								int month = g+1;
								Double dianshu =Double.parseDouble(amounts[(Integer.parseInt(date1)-1)-g]);
						    	DianLiangMonth dian = new DianLiangMonth(dianshu, month);
						    	list.add(dian);
								
							}
						// k fills the remaining points so the list holds six in total: in March,
						// three points come from the loop above and k is 3.
						int k=amounts.length-Integer.parseInt(date1);
						for (int u = 0; u <k; u++) {
							int month =u+13-k;
							Double dianshu =Double.parseDouble(amounts[5-u]);
					    	DianLiangMonth dian = new DianLiangMonth(dianshu, month);
					    	list.add(dian);
						}
						}else{
							// For June or later, c runs from 5 down to 0, giving months date1-5
							// through date1. In August, months 3..8 take amounts[5]..amounts[0].
							for (int c = 5; c<amounts.length&&c>=0; c--) {
								int month = (Integer.parseInt(date1)-c);
								Double dianshu =Double.parseDouble(amounts[c]);
						    	DianLiangMonth dian = new DianLiangMonth(dianshu, month);
						    	list.add(dian);

							}
						}
						Double sorted[]=new Double[amounts.length];
						for (int i = 0; i < amounts.length - 1; i++) {
							for (int j = 0; j < amounts.length - 1- i; j++) {
								sorted[j]=Double.parseDouble(amounts[j]);
								sorted[j+1]=Double.parseDouble(amounts[j+1]);
								if (sorted[j]> sorted[j + 1]) {
									Double tmp = sorted[j];
									sorted[j] = sorted[j+1];
									sorted[j+1] = tmp;
								}
							}
						}
						// The upper bound is 20 above sorted's last entry. With these values that is
						// 19.2 + 20 = 39.2.
						Double max=sorted[amounts.length-1]+20.0;
						Double min=sorted[0];
						// With the amounts above, min is 1.2, which is not above 40, so the lower
						// bound becomes 0; only a minimum over 40 keeps a floor 20 below it.
						if(min>40.0){
							min=min-20.0;
						}else{
							min=min-min;
						}
			            // quxian reads exactly six points, which both month branches above produce
			            // for any month 1 to 12.
			            quxian(list,max,min,sdbz);

					} catch (JSONException e) {
						Toast.makeText(getActivity(), "出错", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			}
		});
	}

	/*
	 * 折线
	 */
	void quxian(List<DianLiangMonth> list1,Double Max,Double Min,String SDBZ){
	      // Any SDBZ other than "P" is drawn as water, with the title bar changed and 13.0 passed
	      // instead of 12.0.
	      if(SDBZ.equals("P")){
	    	  // 折线1
	  		mLeftCurveLayout = (LinearLayout) view.findViewById(R.id.left_temperature_curve);
				mService = new ChartService(getActivity());
		    	mService.setXYMultipleSeriesDataset("月用电量");
		    	mService.setXYMultipleSeriesRenderer(Min,12.0, Max,
						"", "月份", "电量(度)", Color.GRAY, Color.GRAY,
						Color.GREEN, Color.GRAY);
	      }else{
	    	  TextView titlebar = (TextView) view.findViewById(R.id.titlebar);
	    	  titlebar.setText("月用水量曲线");
	    	  mLeftCurveLayout = (LinearLayout) view.findViewById(R.id.left_temperature_curve);
				mService = new ChartService(getActivity());
		    	mService.setXYMultipleSeriesDataset("月用水量");
		    	mService.setXYMultipleSeriesRenderer(Min,13.0, Max,
						"", "月份", "水量(L)", Color.GRAY, Color.GRAY,
						Color.GREEN, Color.GRAY);
	      }
			mView = mService.getGraphicalView();
			// The chart view is added to the layout on every call, so calling quxian again adds a
			// second chart beside the first.
			mLeftCurveLayout.addView(mView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			String[] titles = new String[] { "月用电量" };
			List<double[]> x = new ArrayList<double[]>();
			for (int i = 0; i < titles.length; i++) {
				// The x values are the month numbers held in the list, so in March the points sit
				// at 1, 2, 3, 10, 11 and 12, in list order.
				x.add(new double[] { list1.get(0).getYuefen(), list1.get(1).getYuefen(), list1.get(2).getYuefen(),
						 list1.get(3).getYuefen(), list1.get(4).getYuefen(), list1.get(5).getYuefen() });
			}
			// 加入数据
			List<double[]> values = new ArrayList<double[]>();
			values.add(new double[] {list1.get(0).getDushu(), list1.get(1).getDushu(),
								list1.get(2).getDushu(), list1.get(3).getDushu(), 
								 list1.get(4).getDushu(), list1.get(5).getDushu() });
			// With one title, the loop runs once, copying the six pairs into xList and yList
			// before updateChart1 receives them.
			int length = titles.length;
			List<Double> xList = new ArrayList<Double>();
			List<Double> yList = new ArrayList<Double>();
			for (int i = 0; i < length; i++) {
				double[] xV = x.get(i);
				double[] yV = values.get(i);
				int seriesLength = xV.length;
				for (int k = 0; k < seriesLength; k++) {
					xList.add(xV[k]);
					yList.add(yV[k]);
				}
				// 第一条折线
				mService.updateChart1(xList, yList);
			}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Comparing with this keeps the handle of a newer instance that was created before this
		// one is destroyed.
		if (_interface == this) {
			_interface = null;
		}
	}
}
