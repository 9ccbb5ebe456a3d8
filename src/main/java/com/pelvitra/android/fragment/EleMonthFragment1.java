/*
 * Shows the last six months of electricity or water use for the consumer record passed in the
 * hosting activity's intent, summing server-provided records per month. init reads the payment
 * number and type flag and starts getSDDate, whose worker calls getByPaymentFor81. The result
 * callback builds six yyyyMM slots ending at the current month and fills each from e_POWER_STR or
 * w_POWER_STR. It then derives axis bounds and passes everything to quxian, which draws one series
 * through ChartService1. Zdianshu and Zshuishu are shared accumulators that the parsing loops
 * reset to 0.0 after each matched piece.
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
import com.pelvitra.android.util.ChartService1;
import com.pelvitra.android.util.DianLiangMonth;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.android.util.ResponseMessage_80;
import com.pelvitra.data.entity.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.GraphicalView;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EleMonthFragment1 extends Fragment{
	/**
	 * Static handle to the most recently created instance; onDestroy clears it only if no newer
	 * instance has replaced it.
	 */
	public static EleMonthFragment1 _interface;
	View view=null;
	private ChartService1 mService;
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
	List<DianLiangMonth> list1;
	/**
	 * Holds the yyyyMM string of the slot last visited, which is the current month once the slot
	 * loop ends.
	 */
	private String month1;
	/**
	 * Running sum for one matched electricity piece; it is reset to 0.0 after being stored, so the
	 * next match starts from zero.
	 */
	private Double Zdianshu=0.0;
	private Double Zshuishu=0.0;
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
		// Requires a serializable ResponseMessage_80 under "consumer"; its JFH becomes paymentNum
		// and its SDBZ picks electricity ("P") or water.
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
		final Dialog dialog = LoadingDialog.makeDialog(getActivity());
		LoadingDialog.showDialog(getActivity(), dialog, "正在加载..");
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
					Toast.makeText(getActivity(), "网络异常，请稍后在试", Toast.LENGTH_LONG).show();
				}else if(result == null){
					Toast.makeText(getActivity(), "返回数据为空", Toast.LENGTH_LONG).show();
				}else if(result!=null&&!result.toString().equals("ERROR")){
					try {
						list=new ArrayList<DianLiangMonth>();
						list1=new ArrayList<DianLiangMonth>();
						JSONObject jsonObject = new JSONObject(result.toString());
						String[] shijian =new String[6];
						Calendar ca = Calendar.getInstance();  
						int zizeng =0;
						// ym runs from -5 to 0, so shijian is ordered oldest first: in March it
						// holds October to December of the previous year, then January to March.
						for(int ym=-5;ym<=0;ym++){   
					         // Resetting to now on each pass makes every offset relative to today
					         // rather than to the previous slot.
					         ca.setTime(new Date()); //设置时间为当前时间  
					         ca.add(Calendar.MONTH, ym);//月份偏移ym个月  
					         Date lastMonth = ca.getTime(); //结果 
					         SimpleDateFormat sdf=new SimpleDateFormat("yyyyMM");
								String date2=sdf.format(lastMonth);
								shijian[zizeng]=date2;
								zizeng++;
								System.out.println("上个月"+date2);
						}
						for (int q = 0; q <shijian.length ; q++) {
							month1 = shijian[q];
							// substring(4) keeps the two month digits after the four-digit year;
							// every slot starts at 0.0 and keeps that value if no piece matches
							// it.
							int month = Integer.parseInt(month1.substring(4));
							Double dianshu =0.0;
					    	DianLiangMonth dian = new DianLiangMonth(dianshu, month,month1);
					    	list1.add(dian);
				    	}

						// An empty JFH skips both parsing and drawing, with no toast, after the
						// dialog has already been dismissed.
						if(!jsonObject.getString("JFH").equals("")){
							if(sdbz.equals("P")){
							  String dianliang =jsonObject.getString("e_POWER_STR");
							  if(dianliang.length()>0){
								  // The character class splits on each single '|' or '&', so a run
								  // such as "|&|" leaves empty pieces, which the check below
								  // skips.
								  String[] pieces=dianliang.split("[|&|]");
								  for(int q1 =0;q1<pieces.length;q1++){
									  if(!pieces[q1].equals("")){
										  for (int q2 = 0; q2 < list1.size(); q2++) {
											// A piece goes to a slot when it contains that slot's
											// yyyyMM text anywhere; if several pieces match one
											// month, setDushu keeps only the last piece's sum.
											if(pieces[q1].indexOf(list1.get(q2).getYM())!=-1){//判断是否有符合该月份的字符串
												String[] records =pieces[q1].split("[;]");
												for(int q3=0;q3<records.length;q3++){
													if(!records[q3].equals("")){
														// Each record needs at least four comma-separated
														// fields, the fourth being the amount; records with
														// 12.5 and 7.5 give that month 20.0.
														Double dianshu =Double.parseDouble((records[q3].split("[,]"))[3]);
														Zdianshu=Zdianshu+dianshu;	
													}
												}
												list1.get(q2).setDushu(Zdianshu);
												Zdianshu=0.0;
											}
										}
									  }
								  }
							  }
						Double [] sorted=new Double [list1.size()];
						for (int y = 0; y <  list1.size(); y++) {
							sorted[y]=list1.get(y).getDushu();
						}
						// Sorts the copies ascending, so sorted[0] is the minimum and the last entry
						// is the maximum; list1 keeps its month order.
						for (int i = 0; i < list1.size() - 1; i++) {
							for (int j = 0; j <  list1.size() - 1- i; j++) {
								if (sorted[j]> sorted[j + 1]) {
									Double tmp = sorted[j];
									sorted[j] = sorted[j+1];
									sorted[j+1] = tmp;
								}
							}
						}
						Double min=sorted[0];
						// The top of the range adds a tenth of the spread: with minimum 50 and
						// maximum 150, max is 150 + 10 = 160 and min becomes 45. A minimum of 40
						// or less gives a floor of 0, applied only after max is computed.
						Double max=sorted[ list1.size()-1]+(sorted[list1.size()-1]-min)/10;
						if(min>40.0){
							min=min-5.0;
						}else{
							min=min-min;
						}
						quxian(list1,max,min,sdbz);
								  
							}else{
								  // The water branch repeats the electricity parsing using
								  // w_POWER_STR and Zshuishu, and derives its bounds the same way.
								  String shuiliang =jsonObject.getString("w_POWER_STR");
								  if(shuiliang.length()>0){
									  String[] pieces=shuiliang.split("[|&|]");
									  for(int q1 =0;q1<pieces.length;q1++){
										  if(!pieces[q1].equals("")){
											  for (int q2 = 0; q2 < list1.size(); q2++) {
												if(pieces[q1].indexOf(list1.get(q2).getYM())!=-1){//判断是否有符合该月份的字符串
													String[] records =pieces[q1].split("[;]");
													for(int q3=0;q3<records.length;q3++){
														if(!records[q3].equals("")){
															Double shuishu =Double.parseDouble((records[q3].split("[,]"))[3]);
															Zshuishu=Zshuishu+shuishu;	
														}
													}
													list1.get(q2).setDushu(Zshuishu);
													Zshuishu=0.0;
												}
											}
										  }
									  }
								  }
								  Double [] sorted=new Double [list1.size()];
								  for (int y = 0; y <  list1.size(); y++) {
										sorted[y]=list1.get(y).getDushu();
									}
								 for (int i = 0; i < list1.size() - 1; i++) {
										for (int j = 0; j <  list1.size() - 1- i; j++) {
											if (sorted[j]> sorted[j + 1]) {
												Double tmp = sorted[j];
												sorted[j] = sorted[j+1];
												sorted[j+1] = tmp;
											}
										}
									}
								 Double min=sorted[0];
									Double max=sorted[ list1.size()-1]+(sorted[list1.size()-1]-min)/10;
									if(min>40.0){
										min=min-5.0;
									}else{
										min=min-min;
									}
									quxian(list1,max,min,sdbz);
						}  
					}
				} catch (JSONException e) {
						Toast.makeText(getActivity(), "出错", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}else if(result!=null&&result.toString().equals("ERROR")){
					Toast.makeText(getActivity(), "后台异常", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/*
	 * 折线
	 */
	void quxian(List<DianLiangMonth> list1,Double Max,Double Min,String SDBZ){
	      if(SDBZ.equals("P")){
	    	  // 折线1
	  		mLeftCurveLayout = (LinearLayout) view.findViewById(R.id.left_temperature_curve);
				mService = new ChartService1(getActivity());
		    	mService.setXYMultipleSeriesDataset("月用电量");
		    	// list1 is handed to the renderer together with the bounds; both branches pass 6.0
		    	// as the x range.
		    	mService.setXYMultipleSeriesRenderer(list1,Min,6.0, Max,
						"", "月份", "电量(度)", Color.GRAY, Color.GRAY,
						Color.GREEN, Color.GRAY);
	      }else{
	    	  TextView titlebar = (TextView) view.findViewById(R.id.titlebar);
	    	  titlebar.setText("月用水量曲线");
	    	  mLeftCurveLayout = (LinearLayout) view.findViewById(R.id.left_temperature_curve);
				mService = new ChartService1(getActivity());
		    	mService.setXYMultipleSeriesDataset("月用水量");
		    	// The water branch also retitles the bar and labels the axis in cubic metres.
		    	mService.setXYMultipleSeriesRenderer(list1,Min,6.0, Max,
						"", "月份", "水量(立方)", Color.GRAY, Color.GRAY,
						Color.GREEN, Color.GRAY);
	      }
			mView = mService.getGraphicalView();
			// The chart view is added on every call, so calling quxian again adds another chart to
			// the same layout.
			mLeftCurveLayout.addView(mView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			String[] titles = new String[] { "月用电量" };
			List<double[]> x = new ArrayList<double[]>();
			for (int i = 0; i < titles.length; i++) {
				// Points sit at fixed positions 1 to 6 in slot order, oldest first, so a span that
				// crosses the year boundary stays in sequence.
				x.add(new double[] { 1, 2,3, 4, 5, 6});
			}
			// 加入数据
			List<double[]> values = new ArrayList<double[]>();
			// quxian reads six entries, which the six-slot list1 built in getSDDate supplies.
			values.add(new double[] {list1.get(0).getDushu(), list1.get(1).getDushu(),
								list1.get(2).getDushu(), list1.get(3).getDushu(), 
								 list1.get(4).getDushu(), list1.get(5).getDushu() });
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
