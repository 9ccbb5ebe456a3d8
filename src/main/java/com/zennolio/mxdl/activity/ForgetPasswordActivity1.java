/*
 * First step of password recovery: checks a phone number, asks the server to text a four-digit
 * code to it, and moves on once the user types that code back. The code is made once in onCreate
 * and kept in a local User, which also records which phone the SMS went to. nextStep only passes
 * when both the typed code and the typed number match those stored values. The fetch button
 * triggers addSMS, whose reply leads to registration, a daily-limit notice, or the sixty-second
 * MyCount that locks the button; the checked number goes to ForgetPasswordActivity2 as the
 * "phoneNum" extra.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.data.entity.User;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgetPasswordActivity1 extends Activity {	

	private EditText phoneNum;
	private EditText verification;
	private Button nextStep;
	private TextView verificationBtn;
	private ImageView btnBack;
	/**
	 * Created in onCreate and cancelled in onDestroy, so no tick touches the button after the
	 * screen is gone.
	 */
	private MyCount mc;
	
	private ThreadHelper helper = new ThreadHelper(new Handler());
	
	//验证规则
	private String phoneReg ="^((13)|(15)|(18)|(17)|(14))\\d{9}$";
	
	/**
	 * Holds the generated code and, after a successful send, the number it was sent to; the object
	 * itself is not sent, only its code inside the SMS text.
	 */
	User user = new User();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget_password1);
		
		// Sixty seconds in one-second steps; see MyCount.
		mc = new MyCount(60000, 1000);
		
		//四位验证码，1000-9999
		user.setGetVerification(Integer.toString(new SecureRandom().nextInt(9000)+1000));
		
		initView();
	}
	//初始化组建
	private void initView() {
		
		phoneNum = (EditText) findViewById(R.id.phoneNum);	
		//获取控件電話號碼
		user.setPhoneNum(phoneNum.getText().toString()); 
		
		phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validation runs only when the field loses focus and just shows a toast; it does
				// not block input.
				if(!hasFocus){
					if(phoneNum.getText().toString().trim().equals("")){
						Toast.makeText(ForgetPasswordActivity1.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					}else if(!phoneNum.getText().toString().matches(phoneReg)){
						Toast.makeText(ForgetPasswordActivity1.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		nextStep = (Button) findViewById(R.id.btn_nextStep);
		nextStep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNumTV = phoneNum.getText().toString();
				String verificationTV = verification.getText().toString();
				String code =user.getGetVerification();	
				// Code and number must both match what was stored at send time, so editing the
				// number after receiving a code makes this step fail with the wrong-code message.
				if(phoneNumTV.matches(phoneReg) && !phoneNumTV.trim().equals("") && 
					code.equals(verificationTV) && !verificationTV.trim().equals("") && phoneNumTV.equals(user.getPhoneNum())){
					Intent intent = new Intent();
					intent.setClass(ForgetPasswordActivity1.this, ForgetPasswordActivity2.class);
					intent.putExtra("phoneNum", phoneNumTV);
					// finish before startActivity removes this step from the back stack, so
					// pressing back in step two does not return here.
					finish();					
					startActivity(intent);
				}	
				else {
					// Errors are reported in priority order, one toast per click.
					if(phoneNumTV.trim().equals("")){
						Toast.makeText(ForgetPasswordActivity1.this, "手机号为空", Toast.LENGTH_SHORT).show();
					}
					else if(!phoneNumTV.matches(phoneReg)){
						Toast.makeText(ForgetPasswordActivity1.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
					}else if(verificationTV.trim().equals("")){
						Toast.makeText(ForgetPasswordActivity1.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					}else if(!code.equals(verificationTV) || !phoneNumTV.equals(user.getPhoneNum())){
						Toast.makeText(ForgetPasswordActivity1.this, "验证码不正确", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		// Looked up after the nextStep listener is set; that listener reads it only on click, by
		// which time it is assigned.
		verification =  (EditText) findViewById(R.id.verification);
		
		verificationBtn = (TextView) findViewById(R.id.verificationBtn);	
		
		/**
		 * 点击获取验证码事件
		 */	
		verificationBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(verification()){
					// The code is embedded in the SMS text here, so the server receives it only as
					// part of the message to deliver.
					String smsContent="您正在重置密码，短信验证码为："+user.getGetVerification()+"。若不是本人操作，请尽快修改密码。";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("phoneNumber", phoneNum.getText().toString()));
					params.add(new BasicNameValuePair("smsContent", smsContent));
					addSMS(params);
				}
			}
			
			/*发送短信*/
			private void addSMS(final List<NameValuePair> params) {
				final Dialog dialog = LoadingDialog.makeDialog(ForgetPasswordActivity1.this);
				LoadingDialog.showDialog(ForgetPasswordActivity1.this, dialog, " 正在获取验证码...");
				helper.dataHander(new ThreadHandler() {
					@Override
					public Object run() {
						Object obj=null;
						try {
							// Calls the "upUserExist" action with the phone and message;
							// exceptions are returned rather than thrown so result can detect them
							// with instanceof.
							obj = new HttpUtil().excute(params, "upUserExist");
						} catch (Exception e) {
							e.printStackTrace();
							return e;
						}
						return obj;
					}

	 		@Override
					public void result(Object obj) {
					 dialog.dismiss();
					if(obj instanceof Exception){
						Toast.makeText(ForgetPasswordActivity1.this, "网络连接失败", 3).show();					
					}else if(obj==null || obj.toString().equals("error")){
						Toast.makeText(ForgetPasswordActivity1.this, "获取验证码失败", 5).show();
					}else{
						// Reply "C" means the number is not registered and opens
						// RegisteredAppActivity, leaving this screen underneath; "E" means the
						// daily limit of ten requests was reached.
						if(obj.toString().equals("C")){
							Toast.makeText(ForgetPasswordActivity1.this, "该手机号没有被注册", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setClass(ForgetPasswordActivity1.this, RegisteredAppActivity.class);
							startActivity(intent);
						}else if(obj.toString().equals("E")){
							Toast.makeText(ForgetPasswordActivity1.this, "一天获取验证码不能超过十次", Toast.LENGTH_SHORT).show();
						}else if(obj.toString().equals("ok")){
							Toast.makeText(ForgetPasswordActivity1.this, "获取成功，请查收短信", 5).show();
							//验证码只对收到短信的手机号有效
							user.setPhoneNum(params.get(0).getValue());
							//设置时间限制60秒
							mc.start();
						}else{
							Toast.makeText(ForgetPasswordActivity1.this, "获取验证码失败", 5).show();
						}
					}	
				
				}
				});
			}		
			//验证手机号格式
			private boolean verification(){
			// Returns false after showing a toast for an empty or malformed number, and onClick
			// then skips the request.
			Boolean result= true;
			String phoneNumTV = phoneNum.getText().toString();
			if(phoneNum == null || phoneNumTV.trim().equals("")){
				Toast.makeText(ForgetPasswordActivity1.this, "手机号不能为空", 3).show();
				result = false;
			}else if(!phoneNumTV.matches(phoneReg)){
				Toast.makeText(ForgetPasswordActivity1.this, "手机号格式不正确", 3).show();
				result = false;
				} 
			return result;
			}
			
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mc.cancel();
	}
	
	/**
	 * Drives the fetch button's cooldown: each tick disables it and shows the remaining seconds,
	 * and onFinish restores the label, enables it and sets the teal colour.
	 */
	public class MyCount extends CountDownTimer{

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			verificationBtn.setText("获取验证码");
			verificationBtn.setEnabled(true);
			verificationBtn.setTextColor(Color.parseColor("#009B9B"));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59400 ms left shows as 59 seconds.
			verificationBtn.setText(millisUntilFinished/1000+"秒后获取");
			verificationBtn.setEnabled(false);
			verificationBtn.setTextColor(Color.GRAY);
		}	
	}
}
