/*
 * Shows a water or electricity account taken from the "consumer" extra and turns an entered amount
 * into an order. init reads the account fields and normalises the owed amount into money1, so that
 * a negative value means arrears. It also wires the buttons. The click listener checks the time
 * window with shijian, applies the amount rules against money1, and builds the same eight-field
 * form with businessType "Y" or "J" for getSDDate. getSDDate posts "addOrder" and, on an "OK"
 * reply, opens PayTreasureActivity with the order number. The static _interface points at the live
 * instance.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.android.util.ResponseMessage_80;
import com.pelvitra.data.entity.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @category 缴费界面
 */
public class ConSerSDPaymentActivity extends Activity {

	private EditText paymoney;                      //缴费金额
	private Button payok;                            //确认缴费按钮
	private ImageView backbtn;                          //返回按钮
	private TextView consumername;                   //用户名
	private String name;                              //用户姓名
	private TextView consumernum;                    //用户缴费号
	private String num;                               //用户缴费号
	private TextView consumerdizhi;                  //用户地址
	private String dizhi;                             //用户地址
	private TextView consumermoney;                  //用户余额
	private String money;                             //用户余额
	/**
	 * After init, money1 holds cents with the sign inverted from QFM: below zero is an amount
	 * owed, zero or above is a balance.
	 */
	private Double money1;                            //用户余额
	/**
	 * "W" switches the title and label to the water wording; any other value keeps the layout's
	 * own text.
	 */
	private String sdbz;                //对应报文里的SDBZ
	private int id;
	private String req80Id;
	private String res80Id;
	private LayoutInflater mInflater;
	/**
	 * Set in onCreate and cleared in onDestroy, so other code can reach the current screen.
	 */
	public static ConSerSDPaymentActivity _interface;
	private ThreadHelper helper = new ThreadHelper(new Handler()); //调用Handler 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cs_sd_payment);
		_interface=this;
		User user=(User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);//将对象user从Cache中取出
		// Requires a logged-in user in Cache; its id is sent with every order.
		id=user.getId();   //取出id
		init();
	}

	void init(){			
		// Expects extras with "consumer", "req80Id" and "res80Id"; if the bundle or the consumer
		// is absent, this method fails.
		final Bundle budle = this.getIntent().getExtras();		 		 
		ResponseMessage_80 consumer = (ResponseMessage_80)budle.getSerializable("consumer");
		name=consumer.getCLM();
		num=consumer.getJFH();
		dizhi=consumer.getQFI();
		money=consumer.getQFM();	
		sdbz=consumer.getSDBZ();
		
		// sdbz is dereferenced here, so the consumer must carry a non-null SDBZ.
		if(sdbz.equals("W")){
			((TextView)this.findViewById(R.id.title)).setText("缴费购水");     //修改标题
			((TextView)this.findViewById(R.id.xianshi)).setText("当前水费余额为:");     //修改显示，显示为水费余额
		}
		req80Id=budle.getString("req80Id");
		res80Id=budle.getString("res80Id");
		// parseDouble throws on a non-numeric QFM, which ends onCreate.
		money1=Double.parseDouble(money);
	
	
		// A positive QFM is arrears: "2550" becomes -2550 and is shown in red as 25.5.
		if (money1 > 0) { //代表为欠费					
				money1=money1*-1;
				consumermoney=(TextView)this.findViewById(R.id.consumermoney); 
				consumermoney.setText(String.valueOf(money1.doubleValue()/100.0));  //余额除以100
				consumermoney.setTextColor(Color.RED);	//余额颜色改成红色
			
		}
		else if(money1 <=0) { 
			// A negative QFM is a credit: "-800" becomes 800 and is shown as 8.0 in the normal
			// color; zero stays 0.
			if(money1<0)		    
		     	money1=money1*-1;
			consumermoney=(TextView)this.findViewById(R.id.consumermoney);
			consumermoney.setText(String.valueOf(money1.doubleValue()/100.0)); 	    						
		}	
		
		consumername=(TextView)this.findViewById(R.id.consumername);  			
		consumernum=(TextView)this.findViewById(R.id.consumernum);
		consumerdizhi=(TextView)this.findViewById(R.id.consumerdizhi);
		paymoney=(EditText)this.findViewById(R.id.paymoney);
		payok=(Button)this.findViewById(R.id.payok);
		backbtn=(ImageView)this.findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new OnClickListener() {  //返回按钮				
			@Override
			public void onClick(View v) {
				finish();  //结束销毁当前Activity											
			}				
		});	
		payok.setOnClickListener(onclick);	 
		consumername.setText(name);
		consumernum.setText(num);
		consumerdizhi.setText(dizhi);	
		
	}
	
	/**
	 * 获得当前时间，时间段在23:00:01~23:59:59是系统不能交易。
	 * @return 如果是交易时间返回true,否则返回false
	 */
	Boolean shijian(){
		Boolean result;
		  //获得当前时间
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒"); //设置时间格式 
	    // Takes the current time to the second, in the same pattern used below to parse the two
	    // bounds.
	    String date1 =sdf.format(new java.util.Date());  //获得当前时间
	    
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日"); 
        String date =sdf1.format(new java.util.Date());
        String kaishi=  date+"23时00分00秒";
        // Hour 24 is accepted by the parser, which is lenient by default, and rolls over to
        // midnight of the next day, so the window runs from today 23:00:00 to the next midnight.
        String jieshu=  date+"24时00分00秒";	
    
		try {
			Date kaishiDate=sdf.parse(kaishi);
			Date jieshuDate=sdf.parse(jieshu);
			Date dangqianDate=sdf.parse(date1);
			long kaishimiaoshu=kaishiDate.getTime();
			long jieshumiaoshu=jieshuDate.getTime();
			long dangqianmiaoshu=dangqianDate.getTime();	
			// The comparisons are strict, so exactly 23:00:00 still counts as trading time while
			// 23:30:00 does not.
			if(dangqianmiaoshu>kaishimiaoshu&&dangqianmiaoshu<jieshumiaoshu)
				result=false;
			else
				result=true;
		} catch (ParseException e) {					
			e.printStackTrace();
			// A parse failure blocks payment rather than allowing it.
			result=false;
		}	
		return result;	
	}
	
	//实现缴费的点击事件
	OnClickListener onclick=new OnClickListener() {	 
		@Override
		public void onClick(View v) {
		 if(shijian()){
			if(paymoney.getText().toString().length()>0){
				
				Double amount;
				try {
					amount=Double.parseDouble(paymoney.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(ConSerSDPaymentActivity.this,"缴费金额格式不正确", Toast.LENGTH_LONG).show();
					return;
				}
				// Example with money1 = -2550 (25.5 owed): 30 orders as "Y", 25.5 orders as "J"
				// and 20 is refused. With money1 = 800, any amount from 1 up to just under 5000
				// orders as "Y".
				if(amount>=1.0){
					// The nested if takes the first else, so the following else if pairs with this
					// outer condition.
					if (money1 < 0&&-1.0*money1/100<amount)
						if(amount>=5000.0)
							Toast.makeText(ConSerSDPaymentActivity.this,"缴费金额不能超过5000元", Toast.LENGTH_LONG).show();		
							else{
							// Arrears case where the payment exceeds the debt and is under 5000.
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("paymentNum",num)); //用户缴费号							
							params.add(new BasicNameValuePair("sdbz",sdbz)); //水电标志位
							params.add(new BasicNameValuePair("orderPayPlatform", "P01")); //订单支付平台	
							params.add(new BasicNameValuePair("userId", id+""));//用户ID		
							params.add(new BasicNameValuePair("orderAmount",paymoney.getText().toString()));//订单金额	
							params.add(new BasicNameValuePair("businessType", "Y")); //业务类型					 																		
							params.add(new BasicNameValuePair("requestID80", req80Id));					 																		
							params.add(new BasicNameValuePair("responseID80", res80Id));											
							getSDDate(params);
						}				
					else if (money1 >= 0&&amount<5000.0){
						List<NameValuePair> params = new ArrayList<NameValuePair>();	
						params.add(new BasicNameValuePair("paymentNum",num)); //用户缴费号								
						params.add(new BasicNameValuePair("sdbz",sdbz)); //水电标志位
						params.add(new BasicNameValuePair("orderPayPlatform", "P01")); //订单支付平台	
						params.add(new BasicNameValuePair("userId", id+""));//用户ID		
						params.add(new BasicNameValuePair("orderAmount",paymoney.getText().toString()));//订单金额	
						params.add(new BasicNameValuePair("businessType", "Y")); //业务类型					 																		
						params.add(new BasicNameValuePair("requestID80", req80Id));					 																		
						params.add(new BasicNameValuePair("responseID80", res80Id));																				
						getSDDate(params);	
					}		
					else if(money1 < 0&&-1.0*money1/100>amount){
						Toast.makeText(ConSerSDPaymentActivity.this,"缴费金额不能低于欠费金额", Toast.LENGTH_LONG).show();
					}	
					else if(money1 < 0&&-1.0*money1/100==amount){
						List<NameValuePair> params = new ArrayList<NameValuePair>();					 																		
						params.add(new BasicNameValuePair("paymentNum",num)); //用户缴费号						
						params.add(new BasicNameValuePair("sdbz",sdbz)); //水电标志位
						params.add(new BasicNameValuePair("orderPayPlatform", "P01")); //订单支付平台	
						params.add(new BasicNameValuePair("userId", id+""));//用户ID		
						params.add(new BasicNameValuePair("orderAmount",paymoney.getText().toString()));//订单金额	
						// "J" is used only when the amount equals the debt exactly.
						params.add(new BasicNameValuePair("businessType", "J")); //业务类型					 																		
						params.add(new BasicNameValuePair("requestID80", req80Id));					 																		
						params.add(new BasicNameValuePair("responseID80", res80Id));												
						getSDDate(params);
					}
					else if(money1>=0&&amount>=5000.0){
						Toast.makeText(ConSerSDPaymentActivity.this,"缴费金额不能超过或等于5000", Toast.LENGTH_LONG).show();
					}
				}
				else
				   Toast.makeText(ConSerSDPaymentActivity.this,"缴费金额不能少于1元", Toast.LENGTH_LONG).show();
				
			}
			else				
				Toast.makeText(ConSerSDPaymentActivity.this,"缴费金额不能为空", Toast.LENGTH_LONG).show();
		 }
		 else
			 Toast.makeText(ConSerSDPaymentActivity.this,"晚上11点到12点之间不能缴费", Toast.LENGTH_LONG).show();	 
		}
	};	

	/**
	 * @category 加载线程
	 * @param params 封装表单数据
	 */
	public void getSDDate(final List<NameValuePair> params){
		// The dialog is shown until result dismisses it.
		final Dialog dialog = LoadingDialog.makeDialog(this);  //进度提示				
		LoadingDialog.showDialog(this, dialog, "正在加载..");			
		helper.dataHander(new ThreadHandler() {																																							
			@Override
			public Object run() {
				try {
					HttpUtil util = new HttpUtil();
					// A failure is returned as the exception object so result can tell it apart
					// with instanceof.
					return util.excute(params, "addOrder");
				} catch (Exception e) {				
					e.printStackTrace();
					return e;
				}
			};
			@Override
			public void result(Object result) {
				dialog.dismiss();
				System.out.println("数据:"+ result );	
				if (result instanceof Exception){
					Toast.makeText(ConSerSDPaymentActivity.this,"网络连接失败",3).show();
				}					
				else if(result==null){
					Toast.makeText(ConSerSDPaymentActivity.this,"返回为空",3).show();
				}
				else if (result.toString().trim().startsWith("OK")){
					// The reply is read as "OK|orderNo": splitting on '|' and taking the second
					// part gives the order number, so "OK|123" yields "123".
					String OrderNo=result.toString().trim().split("[|]")[1];										
					Bundle budle = new Bundle();
					// The amount and payment number are read from the views again, so they reflect
					// the fields as they are when the reply arrives.
					budle.putString("orderAmount",paymoney.getText().toString()); //缴费金额										
					budle.putString("paymentNum",consumernum.getText().toString()); //用户缴费号	
					budle.putString("type",sdbz); //业务类型										
					budle.putString("OrderNo",OrderNo); //订单编号					  										
					Intent intent = new Intent(); //调到支付页面
					intent.setClass(ConSerSDPaymentActivity.this, PayTreasureActivity.class);	
					intent.putExtras(budle);
					startActivity(intent);					
				}	
				else if(result.toString().equals("PKERROR")) {
					Toast.makeText(ConSerSDPaymentActivity.this,"水电接口通信失败",5).show();
				}	
				else if(result.toString().equals("ERROR")){
					Toast.makeText(ConSerSDPaymentActivity.this,"插入订单和产品数据失败",5).show();
				}			
			};
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static is cleared only if it still points here, so a newer instance keeps its
		// reference.
		if (_interface == this) {
			_interface = null;
		}
	}
}
