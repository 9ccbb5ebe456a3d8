/*
 * Draws a six-month line chart after a reply from getByPaymentFor81 shows a non-empty CLM, with
 * sdbz always sent as P. init builds the request from the paymentNum extra. getSDDate runs the
 * request behind a loading dialog and, on a usable reply, turns six fixed sample values into
 * month/value pairs that end at the current month. quxian builds an AChartEngine dataset and
 * renderer directly from those pairs and adds the resulting line chart view to the curve layout.
 * The list field carries the pairs from the callback to the chart.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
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

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SixMonth2Activity extends Activity {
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
		//隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sixmonth);		
		init();
	}

	String num;
	
	void init(){
		// The launching intent must carry extras. With none, getExtras returns null and the next
		// line throws.
		Bundle budle=this.getIntent().getExtras();
		num=budle.getString("paymentNum");
		
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("paymentNum", num));
		// sdbz is fixed to P instead of being read from the extras.
		params.add(new BasicNameValuePair("sdbz", "P"));
		getSDDate(params);
	}
	
	/**
	 * Shows the loading dialog, then hands helper a ThreadHandler. Its run performs the request
	 * and its result consumes what run returned. result closes the dialog before inspecting the
	 * outcome.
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
				Toast.makeText(SixMonth2Activity.this, String.valueOf(result), Toast.LENGTH_LONG).show();
				
				System.out.println("数据:"+result);
				
				// Checked in this order: exception first, then null, then a reply parsed as JSON.
				if(result instanceof Exception){
					Toast.makeText(SixMonth2Activity.this, "网络异常，请稍后在试", Toast.LENGTH_LONG).show();
				}else if(result==null){
					Toast.makeText(SixMonth2Activity.this, "返回数据为空", Toast.LENGTH_LONG).show();	
				}else{
					try {
						list = new ArrayList<DianLiangMonth>();
						JSONObject jsonObject=new JSONObject(result.toString());	
						// eight1 holds JSON text inside a string, so it is parsed a second time.
						JSONObject jsonObject2=new JSONObject(jsonObject.getString("eight1"));
						// An empty CLM skips the chart entirely. The w_POWER_STR value is read but
						// not charted. The chart uses the fixed values in amounts below.
						if(!jsonObject2.getString("CLM").equals("")){
							String dianliang=jsonObject2.getString("w_POWER_STR");
							String[] records=dianliang.split("[;]");
							String dianliang2=records[0];	
							
							// Two-digit current month, 01 to 12, from the device clock;
							// Integer.parseInt turns 03 into 3.
							SimpleDateFormat sdf = new SimpleDateFormat("MM");
						    String date = sdf.format(new Date());
						      
						    //固定的示例数据
						    String amounts[] = new String[6];
						    amounts[0] = "2.2";
						    amounts[1] = "1.2";
						    amounts[2] = "8.8";
						    amounts[3] = "6.6";
						    amounts[4] = "5.5";
						    amounts[5] = "19.2";
						    
						    // c is how many months before now amounts[c] lies. When subtracting c
						    // gives zero or less, 12 is added to land in last year. In March, c
						    // from 0 to 5 gives months 3, 2, 1, 12, 11 and 10, so the list always
						    // gets six entries.
						    for (int c = 0; c < amounts.length; c++) {
							    int money2 = Integer.parseInt(date);
							    int month1= money2-c;
						    	
						    	// With c equal to 0 the month is the current one, 1 to 12, so it
						    	// never needs the wrap.
						    	if(c==0){
						    		 int month = Integer.parseInt(date)-c;
						    		 Double dianshu= Double.parseDouble(amounts[c]);
						    		 DianLiangMonth dian = new DianLiangMonth(dianshu, month);
						    		 list.add(dian);
						    	}else if(month1<=0){
						    		Double dianshu1= Double.parseDouble(amounts[c]);
						    		int month2 = money2+12-c;
						    		DianLiangMonth dian1 = new DianLiangMonth(dianshu1, month2);										
						    		list.add(dian1);
						    	}else if(month1>0){
						    		Double dianshu2= Double.parseDouble(amounts[c]);
						    		DianLiangMonth dian2 = new DianLiangMonth(dianshu2, month1);
						    		list.add(dian2);
						    	}
							}
							
							//将字符串中的数据转换为数组,并进行排序
							Double[] sorted=new Double[amounts.length];
							for (int i = 0; i < amounts.length; i++) {
								sorted[i]=Double.parseDouble(amounts[i]);
							}
							
							// Ascending bubble sort, so the smallest value ends in sorted[0] and
							// the largest in the last slot; for the sample data these are 1.2 and
							// 19.2.
							for (int i = 0; i < amounts.length-1; i++) {
								for (int j = 0; j < amounts.length-1-i; j++) {
									if (sorted[j]>sorted[j+1]) {
										Double tmp=sorted[j];
										sorted[j]=sorted[j+1];
										sorted[j+1]=tmp;
									}
								}
							}
							Double max=sorted[amounts.length-1];
							Double min=sorted[0];
							Toast.makeText(SixMonth2Activity.this, min+"网络异常，请稍后在试"+max, Toast.LENGTH_LONG).show();
							
							// The extremes are passed without padding.
							quxian(list, max, min);
							
						}		
					} catch (JSONException e) {						
						// A missing key or unparsable JSON at either parsing step ends here, and
						// no chart is drawn.
						Toast.makeText(SixMonth2Activity.this, "出错", Toast.LENGTH_LONG).show();
						e.printStackTrace();					
					}
				}
			}		
		});
	}
	
	
	/**
	 * Reads the first six entries of list in order, and each becomes one point with its month as x
	 * and its reading as y. The list built in the callback always holds exactly six, so every
	 * index here exists.
	 */
	void quxian(List<DianLiangMonth> list,Double Max,Double Min){
		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();//存放数据
		   XYSeries series = new XYSeries("第一条线");
		   Double number = 0.00;
		   for (int po = 0; po < 6; po++) {
			   int x = list.get(po).getYuefen();
			   Double y = list.get(po).getDushu();
			   series.add(x, y);
		   }
		   
		   mDataset.addSeries(series);//数据集
		   /* 创建拆线对象 */
		   XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();//visual presentation整体描绘器
		   mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);//横向显示
		   mRenderer.setXTitle("日期");//x轴说明
		   mRenderer.setYTitle("价格");//y轴说明
		   mRenderer.setAxisTitleTextSize(20);//坐标轴说明的字体大小
		   mRenderer.setChartTitle("价格走势图");//设置图表标题
		   mRenderer.setChartTitleTextSize(30);//图表标题字体大小
		   mRenderer.setLabelsTextSize(18);//设置刻度显示字体大小
		   mRenderer.setLegendTextSize(20);//图例文字大小
		   mRenderer.setPointSize(10f);//设置点的大小(图上显示的点的大小和图例中点的大小)
		   mRenderer.setYAxisMin(0);//y轴最小值
		   mRenderer.setYAxisMax(30);//y轴最大值
		   mRenderer.setYLabels(30);//y轴坐标数目
		   // Every month the callback can produce lies between 1 and 12, so this bound covers all
		   // x values.
		   mRenderer.setXAxisMax(12);//x轴坐标最大值
		   mRenderer.setShowGrid(true);//在图表中显示网格
		   mRenderer.setMargins(new int[] {20, 30, 15, 20});//顺序为：上左下右
		   XYSeriesRenderer r = new XYSeriesRenderer();
		   r.setColor(Color.BLUE);//蓝色
		   r.setPointStyle(PointStyle.CIRCLE);//点的风格，CIRCLE圆点
		   r.setFillPoints(true);//Fill the points in the given series
		   r.setDisplayChartValues(true);//Display values along the chart.显示数值
		   r.setChartValuesSpacing(10);//设置数值与点的间距
		   r.setChartValuesTextSize(25);//设置数值的文字大小
		   r.setLineWidth(3f);//设置线宽
		   // The single series renderer pairs with the single series by position in the dataset.
		   mRenderer.addSeriesRenderer(r);//Add a new series renderer.
		   /* 根据数据集和描绘器获得一个拆线图的graphical view */
		   GraphicalView view = ChartFactory.getLineChartView(this, mDataset, mRenderer);
		   // The chart view is added to the curve layout and stretched to fill it in both
		   // directions.
		   mLeftCurveLayout = (LinearLayout) findViewById(R.id.left_temperature_curve);
		   mLeftCurveLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				   LinearLayout.LayoutParams.MATCH_PARENT));
		   view.setBackgroundColor(Color.WHITE);
	}
}
