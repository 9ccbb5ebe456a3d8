/*
 * Registers a new user by phone number in two steps: requesting an SMS code, then submitting the
 * account. A four-digit code is generated locally when the screen is created and stored in the
 * shared User object. The code button validates the form and posts the phone and an SMS text to
 * the server. On an "ok" reply it records that phone and starts a 60-second countdown that locks
 * the button. The register button submits only when the typed code and phone match those stored
 * values; getSDDate then caches the returned user, saves login preferences and opens MainActivity.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.AppManager;
import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.SetValue;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.data.entity.User;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredAppActivity extends Activity {
	private ImageView btnBack;
	// 验证码倒计时
	private MyCount mc;
	private TextView verificationBtn;
	private EditText password, password2, phoneNum, verification, referrer;
	private Button registBtn;
	/**
	 * The Handler is made when the activity is constructed, so it belongs to the main thread's
	 * looper.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());
	/**
	 * Whole-string match of 6 to 18 ASCII letters or digits; e.g. "abc123" passes, while "abc12"
	 * (5 chars) and "abc_123" fail.
	 */
	private String pwReg = "[a-zA-Z0-9]{6,18}";

	/**
	 * Eleven digits starting with 13, 14, 15, 17 or 18; "13812345678" passes, "12812345678" fails
	 * on the prefix and "1381234567" fails on length.
	 */
	private String phoneReg = "^((13)|(15)|(18)|(17)|(14))\\d{9}$";
	String loginCode = "";
	String passwordTV = "";
	/**
	 * Shared between the SMS callback and the register click: it holds the generated code and the
	 * phone number that code was sent to.
	 */
	User user = new User();

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registeredapp);

		
		AppManager.getAppManager().addActivity(this);
		// The timer runs 60 s with 1 s ticks and is started only after the server accepts an SMS
		// request; the code below comes from nextInt(9000) + 1000, so it always lies in 1000..9999
		// with no leading zero.
		mc = new MyCount(60000, 1000);	
		// 获取四位随机验证码
		user.setGetVerification(Integer.toString(new SecureRandom().nextInt(9000) + 1000));
		initViews();
	}

	private void initViews() {
		referrer = (EditText) findViewById(R.id.referrer);
		// Referrer is optional: blank passes, and any other text must match phoneReg; this check
		// runs only when the field loses focus and only shows a toast.
		referrer.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
				{
					if(!referrer.getText().toString().matches(phoneReg) && !referrer.getText().toString().trim().equals("")) 
					{
						Toast.makeText(RegisteredAppActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		phoneNum = (EditText) findViewById(R.id.phone);
		// A blank phone is reported separately from a bad format, so each loss of focus shows at
		// most one message.
		phoneNum.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				{
					if(phoneNum.getText().toString().trim().equals(""))
					{
						Toast.makeText(RegisteredAppActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					}else if(!phoneNum.getText().toString().matches(phoneReg))
					{
						Toast.makeText(RegisteredAppActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		});
		password = (EditText) findViewById(R.id.password);
		// The blank test trims, but the format test runs on the raw text, so a space anywhere
		// makes pwReg fail.
		password.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				{
					if(password.getText().toString().trim().equals(""))
					{
						Toast.makeText(RegisteredAppActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					}else if(!password.getText().toString().matches(pwReg))
					{
						Toast.makeText(RegisteredAppActivity.this, "密码格式不对", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		password2 = (EditText) findViewById(R.id.password2);
		// Compares the confirmation with the password field's current untrimmed text; blank here
		// means the exact empty string.
		password2.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				{
					if (password2.getText().toString().equals("")) {

						Toast.makeText(RegisteredAppActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();

					} else if (!password.getText().toString().equals(password2.getText().toString())) {

						Toast.makeText(RegisteredAppActivity.this, "两次密码不相同", Toast.LENGTH_SHORT).show();
					}
				}	
			}
		});
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}

		});
		verification = (EditText) findViewById(R.id.verification);
		verificationBtn = (TextView) findViewById(R.id.verificationBtn);
		// An SMS is requested only when verification() passes; the message text embeds the locally
		// generated code.
		verificationBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (verification()) {
					String smsContent = "您正在进行注册操作，短信验证码为："+user.getGetVerification();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// phoneNumber must stay first, because the success branch reads params.get(0)
					// to learn which number the code was sent to.
					params.add(new BasicNameValuePair("phoneNumber", phoneNum.getText().toString()));
					params.add(new BasicNameValuePair("smsContent", smsContent));
					addSMS(params);
				}
			}

			// Shows a loading dialog; run() calls regUserExist and returns either the reply or the
			// caught exception, which result() receives after dismissing the dialog.
			private void addSMS(final List<NameValuePair> params) {
				final Dialog dialog = LoadingDialog.makeDialog(RegisteredAppActivity.this);
				LoadingDialog.showDialog(RegisteredAppActivity.this, dialog, " 正在获取验证码...");
				helper.dataHander(new ThreadHandler() {
					@Override
					public Object run() {
						try {
							return new HttpUtil().excute(params,
									"regUserExist");
						} catch (Exception e) {
							e.printStackTrace();
							return e;
						}
					}
					@Override
					public void result(Object obj) {
						dialog.dismiss();

						// An exception from run() means the call failed; a null or "error" reply
						// falls through to the generic failure toast at the end.
						if (obj instanceof Exception)
							Toast.makeText(RegisteredAppActivity.this, "网络连接失败",
									3).show();
						else if (obj != null && !obj.toString().equals("error")) 
						{

							// Reply codes: "E" gives the daily-limit message, "C" the
							// already-registered message and "ok" the sent message; any other text
							// counts as failure.
							if (obj.toString().equals("E"))
							{
								Toast.makeText(RegisteredAppActivity.this, "一天获取验证码不能超过十次",
										Toast.LENGTH_SHORT).show();
							} 
							else if (obj.toString().equals("C"))
							{
								Toast.makeText(RegisteredAppActivity.this, "该手机号已经被注册",
										Toast.LENGTH_SHORT).show();
							}
							else if (obj.toString().equals("ok"))
							{
								Toast.makeText(RegisteredAppActivity.this, "获取成功，请查收短信",
										5).show();
								// 验证码只对收到短信的手机号有效
								user.setPhoneNum(params.get(0).getValue());
								// Starting the countdown disables the button until onFinish
								// re-enables it about 60 s later.
								mc.start();
								
							} 
							else 
							{
								Toast.makeText(RegisteredAppActivity.this, "获取验证码失败",
										5).show();
							}
						} 
						else {
							Toast.makeText(RegisteredAppActivity.this, "获取验证码失败", 5).show();
						}
					}
				});
			}

			// 验证
			private Boolean verification() {

				// Checks run in a fixed order (phone, password, confirmation, match, referrer) and
				// stop at the first failure, so at most one toast is shown; e.g. a valid phone
				// with an empty password yields only the password message.
				Boolean result = true;
				String phoneNumTV = phoneNum.getText().toString();
				String passwordTV = password.getText().toString();
				String passwordTV2 = password2.getText().toString();

				if (phoneNum != null && !phoneNumTV.trim().equals("")) {//手机号不能为空
					if (!phoneNumTV.matches(phoneReg)) {//验证手机号
						Toast.makeText(RegisteredAppActivity.this, "手机号格式不正确", 3)
								.show();
						result = false;
					} else {
						if (password != null && !passwordTV.trim().equals("")) {
							if (!passwordTV.matches(pwReg)) {
								Toast.makeText(RegisteredAppActivity.this, "密码格式不对", 3)
										.show();
								result = false;
							} else if (password2 != null && !passwordTV2.trim().equals("")) {
								if (!password.getText().toString().equals(password2.getText().toString())) {//判断密码一致
									Toast.makeText(RegisteredAppActivity.this, "两次密码不相同", Toast.LENGTH_SHORT)
											.show();
									result = false;
								
								}
								
								else if(!referrer.getText().toString().matches(phoneReg) && !referrer.getText().toString().trim().equals("")) 
								{
									// Reached only when both passwords match; the referrer rule is
									// the same as in its focus listener.
									Toast.makeText(RegisteredAppActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
									result = false;
								}

							} 
							else {
								Toast.makeText(RegisteredAppActivity.this, "确认密码不能为空", 3)
										.show();
								result = false;
							}
						} 
						else {
							Toast.makeText(RegisteredAppActivity.this, "密码不能为空", 3)
									.show();
							result = false;
						}

					}

				} 
				else {
					Toast.makeText(RegisteredAppActivity.this, "手机号不能为空", 3).show();
					result = false;
				}
				return result;
			}

		});
	    registBtn = (Button) findViewById(R.id.registBtn);
		registBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 // Every field is read fresh at click time, so edits made after requesting a code
				 // are seen.
				 String referrerTV = referrer.getText().toString();
				String phoneNumTV = phoneNum.getText().toString();
				String passwordTV = password.getText().toString();
				String passwordTV2 = password2.getText().toString();
				String verificationTV = verification.getText().toString();
				String code = user.getGetVerification();
				
				// Submits only when all hold: phone non-blank and valid, referrer blank or valid,
				// passwords equal and matching pwReg, typed code equal to the generated one after
				// trimming, and phone equal to the number the code was sent to. Because the
				// passwords must be equal, testing pwReg on passwordTV2 covers both.
				if (!phoneNumTV.trim().equals("")
						&&(referrerTV.matches(phoneReg) || referrerTV.trim().equals(""))
						&& !passwordTV.trim().equals("")
						&& passwordTV.equals(passwordTV2)
						&& phoneNumTV.trim().matches(phoneReg)
						&& passwordTV2.matches(pwReg)&&
						code.trim().equals(verificationTV.trim()) && phoneNumTV.equals(user.getPhoneNum())) {//全部校验通过则提交注册
					// referencesNum is sent even when blank.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userPhone", phoneNum.getText().toString()));
					params.add(new BasicNameValuePair("referencesNum", referrer.getText().toString()));
					params.add(new BasicNameValuePair("password", password.getText().toString()));			
					getSDDate(params);
				} 
				
				else {
					// When all three formats are valid, the first of password mismatch, bad
					// referrer or wrong code/phone is reported; otherwise one combined message is
					// shown.
					if (phoneNum.getText().toString().matches(phoneReg) && 
							password.getText().toString().matches(pwReg) && password2.getText().toString().matches(pwReg)) 
					{
						if (!password.getText().toString().equals(password2.getText().toString())) //判断密码一致
						{						
							Toast.makeText(RegisteredAppActivity.this, "两次密码不相同", Toast.LENGTH_SHORT).show();
							
						}
						else if(!referrerTV.matches(phoneReg) && !referrerTV.trim().equals("")) 
						{
							Toast.makeText(RegisteredAppActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
						}
						else if(!code.equals(verificationTV) || !phoneNumTV.equals(user.getPhoneNum()))
						{
							Toast.makeText(RegisteredAppActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
						}
						
						
						
					}
					else
					{
						Toast.makeText(RegisteredAppActivity.this, "手机号、密码或者确认密码不正确",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	
	/**
	 * 启动另一个线程向服务器提交注册数据
	 * 
	 * @param params
	 */
	public void getSDDate(final List<NameValuePair> params) {
		// The dialog is shown before the request and is dismissed first in result(), whatever the
		// outcome.
		final Dialog dialog = LoadingDialog.makeDialog(RegisteredAppActivity.this);
		LoadingDialog.showDialog(RegisteredAppActivity.this, dialog, "正在注册..");

		helper.dataHander(new ThreadHandler() {

			public Object run() {
				try {

					return new HttpUtil().excute(params, "registerUser");

				} catch (Exception e) {
					e.printStackTrace();
					return e;
				}
			}

			public void result(Object object) {
				dialog.dismiss();
				try {
					// Outcomes are checked in order: exception from run(), null reply, "ERROR@0"
					// for an already-registered number, otherwise a JSON user record.
					if (object instanceof Exception) {
						Toast.makeText(RegisteredAppActivity.this, "网络异常，请稍后在试",
								Toast.LENGTH_SHORT).show();
					} else if (object == null) {
						Toast.makeText(RegisteredAppActivity.this, "返回数据为空",
								Toast.LENGTH_SHORT).show();
					} else if ("ERROR@0".equals(object.toString())) {
						Toast.makeText(RegisteredAppActivity.this, "该手机号已经被注册",
								Toast.LENGTH_SHORT).show();
					} else if (object != null) {
						System.out.println("数据:" + object.toString());
						// A reply that is not valid JSON throws JSONException, caught below with a
						// generic error toast; in that case no cache or preferences are written.
						JSONObject jsoObject = new JSONObject(object.toString());
						// Binds the JSON into a User, stores it under the login cache key, then
						// saves credentials and opens MainActivity; this screen itself is not
						// finished.
						User systemUser = (User) SetValue.bindInstance(User.class,
								jsoObject);

						Cache.getInstance().add(Cache.CACHE_USERLOGIN_KEY,
								systemUser);
						Toast.makeText(RegisteredAppActivity.this, "登录成功",
								Toast.LENGTH_SHORT).show();
						SharedPreferences userDetails = getSharedPreferences("eleShared",
								MODE_PRIVATE);
						// 用户配置信息
						SharedPreferences.Editor edit = userDetails.edit();
						// clear() drops every key in eleShared before the typed login name and the
						// server-returned password are written; commit() writes synchronously.
						edit.clear();
						edit.putString("loginname", phoneNum.getText().toString());
						edit.putString("password", systemUser.getLoginPwd());
						edit.commit();

						Intent intent = new Intent();
						intent.setClass(RegisteredAppActivity.this, MainActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					Toast.makeText(RegisteredAppActivity.this, "出错", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}

		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further onTick/onFinish calls that would touch the button after the
		// activity is gone; it is harmless if the timer was never started.
		mc.cancel();
	}

	/*
	 * 定义一个倒计时的内部类
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label, enabled state and colour used for requesting a new code.
			verificationBtn.setText("获取验证码");
			verificationBtn.setEnabled(true);
			verificationBtn.setTextColor(Color.parseColor("#009B9B"));			
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division floors, e.g. 59400 ms shows 59; the button stays disabled and grey
			// on every tick.
			verificationBtn.setText((millisUntilFinished / 1000) + "秒后获取");

			verificationBtn.setEnabled(false);
			verificationBtn.setTextColor(Color.GRAY);
		}

	}

}
