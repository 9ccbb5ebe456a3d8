/*
 * Shows a six-month usage curve for the payment number and sdbz flag passed in the launching
 * intent's extras. init reads the extras and builds the request parameters. getSDDate posts them
 * to getByPaymentFor81 behind a loading dialog. Its result callback parses the reply into
 * month/value pairs and computes a padded vertical range. quxian then builds the chart through
 * ChartService, picks labels by sdbz, adds the chart view to the curve layout and feeds it the
 * first six points. The list field is replaced on each reply and carries the pairs from parsing to
 * drawing.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.util.ChartService;
import com.pelvitra.android.util.DianLiangMonth;
import com.pelvitra.android.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SixMonth1Activity extends Activity {
	private Timer timer;

	private LinearLayout mLeftCurveLayout;

	private GraphicalView mView;

	private ChartService mService;

	View chart;
	
	List<DianLiangMonth> list;
	
	/**
	 * new Handler() binds to the looper of the thread that constructs the activity, which for an
	 * activity is the main thread.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sixmonth);
		init();
	}

	ImageView backbtn;
	
	String num;
	String sdbz;
	
	void init(){
		backbtn=(ImageView) findViewById(R.id.backbtn);		
		backbtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SixMonth1Activity.this.finish();
			}
		});
		
		// The launching intent must carry extras. With none, getExtras returns null and the next
		// line throws. sdbz is kept in a field because quxian later uses it to pick the chart
		// labels.
		Bundle budle=this.getIntent().getExtras();
		num=budle.getString("paymentNum");
		sdbz=budle.getString("sdbz");
		
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("paymentNum", num));
		params.add(new BasicNameValuePair("sdbz", sdbz));
		
		getSDDate(params);
	}
	
	/**
	 * Shows the loading dialog, then hands helper a ThreadHandler. Its run performs the request
	 * and its result consumes what run returned. result dismisses the dialog before looking at the
	 * outcome, so the dialog closes on success and failure alike.
	 */
	public void getSDDate(final List<NameValuePair> params){		
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在加载..");

		helper.dataHander(new ThreadHandler(){

			@Override
			public Object run() {
				Object data=null; 
				// Any exception is returned as the data instead of being rethrown, so result can
				// recognise a failure with instanceof.
				try{
					HttpUtil http=new HttpUtil();				
					data=http.excute(params,"getByPaymentFor81");
				}catch(Exception e){
					e.printStackTrace();
					data=e;
				}			
				return data;
			}

			@Override
			public void result(Object result) {
				dialog.dismiss();
				Toast.makeText(SixMonth1Activity.this, String.valueOf(result), Toast.LENGTH_LONG).show();
				
				System.out.println("数据:"+result);
				
				// Checked in this order: exception first, then null, then a reply parsed as JSON.
				if(result instanceof Exception){
					Toast.makeText(SixMonth1Activity.this, "网络异常，请稍后在试", Toast.LENGTH_LONG).show();
				}else if(result==null){
					Toast.makeText(SixMonth1Activity.this, "返回数据为空", Toast.LENGTH_LONG).show();	
				}else{
					try {					
						list = new ArrayList<DianLiangMonth>();
						JSONObject jsonObject=new JSONObject(result.toString());	
						// eight1 holds JSON text inside a string, so it is parsed a second time.
						JSONObject jsonObject2=new JSONObject(jsonObject.getString("eight1"));
						// An empty CLM leaves the list empty and draws nothing.
						if(!jsonObject2.getString("CLM").equals("")){
							String dianliang=jsonObject2.getString("w_POWER_STR");
							// Only the first semicolon-separated record is used. Its
							// comma-separated fields are the monthly values, and amounts[0] is the
							// newest month, as the month loops below show.
							String[] records=dianliang.split("[;]");
							String dianliang2=records[0];						
							String amounts [] = dianliang2.split("[,]");					
							// Two-digit current month, 01 to 12, from the device clock;
							// Integer.parseInt turns 03 into 3.
							SimpleDateFormat sdf = new SimpleDateFormat("MM");
						    String date = sdf.format(new Date());
						   
						    // Before June the six values cross a year boundary, so the current
						    // year's months are numbered first and last year's after. In March,
						    // months 1 to 3 take amounts[2], amounts[1] and amounts[0].
						    if(Integer.parseInt(date)<6){
						    	//在1~5月
						    	for (int g = 0; g < Integer.parseInt(date); g++) {
					    			 //计算月份g+1:1~
					    			 int month1= g+1;
					    			 Double dianshu1= Double.parseDouble(amounts[(Integer.parseInt(date)-1-g)]);
					    			 DianLiangMonth dian1 = new DianLiangMonth(dianshu1, month1);										
									 list.add(dian1);
					    		}
						    	// Needs amounts to hold at least six entries. k counts the entries left
						    	// for last year's months. With six entries in March, k is 3, so
						    	// months 10, 11 and 12 take amounts[5], amounts[4] and amounts[3].
						    	int k=amounts.length-Integer.parseInt(date);
						    	for (int u = 0; u < k; u++) {
						    		 //计算去年的月份u+13-k
					    			 int month2= u+13-k;
					    			 Double dianshu2= Double.parseDouble(amounts[5-u]);
					    			 DianLiangMonth dian2 = new DianLiangMonth(dianshu2, month2);										
									 list.add(dian2);
								}
						    	
						    }else{
						    	//在6~12月
						    	for (int c = 5; c < amounts.length; c--) {
						    		if(c<0){
						    			break;
						    		}else{
						    			 int month = Integer.parseInt(date)-c;
						    			 Double dianshu= Double.parseDouble(amounts[c]);
							    		 DianLiangMonth dian = new DianLiangMonth(dianshu, month);
							    		 list.add(dian);
						    		}						
								}
						    }
							
							//将字符串中的数据转换为数组,并进行排序
							Double[] sorted=new Double[amounts.length];
							for (int i = 0; i < amounts.length; i++) {
								sorted[i]=Double.parseDouble(amounts[i]);
							}
							
							// Bubble sort in ascending order, so the smallest value ends in sorted[0]
							// and the largest in the last slot.
							for (int i = 0; i < amounts.length-1; i++) {
								for (int j = 0; j < amounts.length-1-i; j++) {
									if (sorted[j]>sorted[j+1]) {
										Double tmp=sorted[j];
										sorted[j]=sorted[j+1];
										sorted[j+1]=tmp;
									}
								}
							}
							//最大值加20、最小值减20（不大于40时取0），作为纵坐标范围
							Double max=sorted[amounts.length-1]+20.0;
							Double min=sorted[0];
							if(min>40.0){
								min=min-20.0;
							}else{
								min=min-min;
							}							
							Toast.makeText(SixMonth1Activity.this, min+"网络异常，请稍后在试"+max, Toast.LENGTH_LONG).show();
							
							// Passes the list built by whichever month branch ran, together with
							// the padded range.
							quxian(list, max, min,sdbz);
							
						}		
					} catch (JSONException e) {						
						// A missing key or unparsable JSON at either parsing step ends here, and
						// no chart is drawn.
						Toast.makeText(SixMonth1Activity.this, "出错", Toast.LENGTH_LONG).show();
						e.printStackTrace();					
					}
				}
			}		
		});
	}
	
	
	/**
	 * Expects list to hold at least six entries. Only the first six become points, in list order,
	 * with months as x values and readings as y values. SDBZ equal to P keeps the title bar as it
	 * is. Any other value replaces the title bar text and uses a different series title and axis
	 * label.
	 */
	void quxian(List<DianLiangMonth> list,Double Max,Double Min,String SDBZ){
		if(SDBZ.equals("P")){
			mLeftCurveLayout = (LinearLayout) findViewById(R.id.left_temperature_curve);
			mService = new ChartService(this);		
			mService.setXYMultipleSeriesDataset("月用电量");
			mService.setXYMultipleSeriesRenderer(Min, 13,Max, "", "月份", "电量(度)",
	    			Color.GRAY, Color.GRAY, Color.GREEN, Color.GRAY);
		}else{
			TextView titlebar=(TextView) findViewById(R.id.titlebar);
			titlebar.setText("月用水量曲线");
			mLeftCurveLayout = (LinearLayout) findViewById(R.id.left_temperature_curve);
			mService = new ChartService(this);		
			mService.setXYMultipleSeriesDataset("月用水量");
			mService.setXYMultipleSeriesRenderer(Min, 13,Max, "", "月份", "水量(L)",
	    			Color.GRAY, Color.GRAY, Color.GREEN, Color.GRAY);
		}
		
		mView = mService.getGraphicalView();
		
		// The chart view is sized to fill the curve layout in both directions.
		mLeftCurveLayout.addView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		
		String[] titles = new String[] { "月用电量" };	
		
		List<double[]> x = new ArrayList<double[]>();
		// titles has a single entry, so this loop and the one below each run once.
		for (int i = 0; i < titles.length; i++) {
			x.add(new double[] { list.get(0).getYuefen(),  list.get(1).getYuefen(),
					list.get(2).getYuefen(), list.get(3).getYuefen(),  list.get(4).getYuefen(),
					list.get(5).getYuefen()});
					}
		List<double[]> values = new ArrayList<double[]>();
		
		values.add(new double[] { list.get(0).getDushu(),  list.get(1).getDushu(),
				list.get(2).getDushu(), list.get(3).getDushu(),  list.get(4).getDushu(),
				list.get(5).getDushu()});;
		int length = titles.length;
		List<Double> xList = new ArrayList<Double>();
		List<Double> yList = new ArrayList<Double>();
		for (int i = 0; i < length; i++) {		
			new XYSeries(titles[i]);
			double[] xV = x.get(i);
			double[] yV = values.get(i);
			int seriesLength = xV.length;			
			for (int k = 0; k < seriesLength; k++) {
				xList.add(xV[k]);
				yList.add(yV[k]);
			}
			// updateChart1 receives the six months and the six readings as parallel lists, matched
			// by index.
			mService.updateChart1(xList, yList);
		}
	
	}

}
