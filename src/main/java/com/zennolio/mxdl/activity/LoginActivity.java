/*
 * Logs a user in with phone number, password and an SMS code. A four-digit code is generated on
 * creation. The get-code button validates phone and password and sends them, with a message
 * containing that code, to "LoginUserExist"; on "ok" it records the phone number and starts a
 * 60-second countdown that disables the button. The login button goes ahead only when the typed
 * code matches and the phone equals the recorded one, then calls "userLogin". A JSON user reply is
 * cached, the credentials are saved to the "eleShared" preferences, and MainActivity opens.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

public class LoginActivity extends Activity {
	// 返回按钮
	private ImageView btnBack;
	// 忘记密码按钮
	private TextView forgetButton;
	// 手机号码
	private EditText phoneNum;
	// 密码
	private EditText password;
	// 登录按钮
	private Button loginBtn;
	private ThreadHelper helper = new ThreadHelper(new Handler());
	/**
	 * The whole string must match: 6 to 18 ASCII letters or digits. "abc123" passes; "abc12" (5
	 * characters) and "abc 123" fail.
	 */
	private String pwReg = "[a-zA-Z0-9]{6,18}";
	/**
	 * 11 digits starting with 13, 14, 15, 17 or 18. "13812345678" passes; "12812345678" fails.
	 */
	private String phoneReg = "^((13)|(15)|(18)|(17)|(14))\\d{9}$";
	private String loginCode = "";
	private String passwordTV = "";
	private String verificationTV = "";
	// 验证码输入框
	private EditText verification;
	// 获取验证码
	private TextView verificationBtn;
	/**
	 * Holds the generated code and the phone number the code was sent to; the user built after a
	 * successful login is a separate local object.
	 */
	User user = new User();
	private MyCount mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		AppManager.getAppManager().addActivity(this);
		// 60000 ms in total with a tick every 1000 ms, so the label counts down from about 60
		// seconds.
		mc = new MyCount(60000, 1000);
		// 四位验证码
		user.setGetVerification(Integer.toString(new SecureRandom().nextInt(9000) + 1000));
		init();
		initViews();
		setListenEvent();

	}

	private void init() {
		btnBack = (ImageView) findViewById(R.id.btnBack);
		forgetButton = (TextView) findViewById(R.id.forgetPassword);
		phoneNum = (EditText) findViewById(R.id.et_phoneNum);
		password = (EditText) findViewById(R.id.password);
		loginBtn = (Button) findViewById(R.id.btn_login);
		verification = (EditText) findViewById(R.id.verification);
		verificationBtn = (TextView) findViewById(R.id.verificationBtn);
		// 返回监听
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// 忘记密码监听
		forgetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, ForgetPasswordActivity1.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops later onTick/onFinish calls from touching views after the activity is
		// destroyed.
		mc.cancel();
	}

	// 最小间隔60秒
	public class MyCount extends CountDownTimer {

		/**
		 * millisInFuture:从开始调用start()到倒计时完全结束的时间,countDownInterval:间隔时间
		 * */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables the button and restores its label and colour after the countdown.
			verificationBtn.setText("获取验证码");
			verificationBtn.setEnabled(true);// 控制按钮可以点击
			verificationBtn.setTextColor(Color.parseColor("#009B9B"));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder: 45999 ms shows as 45.
			verificationBtn.setText(millisUntilFinished / 1000 + "秒后获取");
			verificationBtn.setEnabled(false);// 控制按钮倒计时过程中不可以点击
			verificationBtn.setTextColor(Color.GRAY);
		}
	}

	private void initViews() {
		// These focus checks only show a toast when the field loses focus; they block nothing, and
		// the click handlers repeat the same checks.
		phoneNum.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (phoneNum.getText().toString().trim().equals("")) {
						Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					}

					else if (!phoneNum.getText().toString().matches(phoneReg)) {
						Toast.makeText(LoginActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
		password.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (password.getText().toString().trim().equals("")) {
						Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					}

					else if (!password.getText().toString().matches(pwReg)) {
						Toast.makeText(LoginActivity.this, "密码格式不对", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		verificationBtn.setOnClickListener(new OnClickListener() {// 获取验证码

					@Override
					public void onClick(View v) {
						if (verification()) {
							// The message embeds the locally generated code, so the server
							// receives the code inside the text it sends by SMS.
							final String smsContent = "您正在进行登陆操作，短信验证码为：" + user.getGetVerification();
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							// The phone number must stay first: result() reads it back with
							// params.get(0).
							params.add(new BasicNameValuePair("phoneNumber", phoneNum.getText().toString()));
							params.add(new BasicNameValuePair("pwd", password.getText().toString()));
							params.add(new BasicNameValuePair("smsContent", smsContent));
							addSMS(params);
						}

					}

					private void addSMS(final List<NameValuePair> params) {
						final Dialog dialog = LoadingDialog.makeDialog(LoginActivity.this);
						LoadingDialog.showDialog(LoginActivity.this, dialog, " 正在获取验证码...");
						helper.dataHander(new ThreadHandler() {

							@Override
							public Object run() {
								Object obj = null;
								try {
									obj = new HttpUtil().excute(params, "LoginUserExist");
								} catch (Exception e) {
									e.printStackTrace();
									obj = e;
								}
								return obj;
							}

							@Override
							public void result(Object obj) {
								dialog.dismiss();
								// Replies are compared as strings: "error", "ok", "E" (daily
								// limit), "C" (wrong credentials); anything else counts as
								// failure.
								if (obj instanceof Exception) {
									Toast.makeText(LoginActivity.this, "网络连接失败", 3).show();
								} else if (obj == null || obj.toString().equals("error")) {
									Toast.makeText(LoginActivity.this, "获取验证码失败", 5).show();
								} else {
									if (obj != null) {
										if (obj.toString().equals("ok")) {
											Toast.makeText(LoginActivity.this, "获取成功，请查收短信", 5).show();
											// 验证码只对收到短信的手机号有效
											user.setPhoneNum(params.get(0).getValue());
											// The button stays clickable until the first tick
											// disables it.
											mc.start();
										} else if (obj.toString().equals("E")) {
											Toast.makeText(LoginActivity.this, "一天获取验证码不能超过十次", 5).show();
										} else if (obj.toString().equals("C")) {
											Toast.makeText(LoginActivity.this, "用户名或者密码错误", 5).show();
										} else {
											Toast.makeText(LoginActivity.this, "获取验证码失败", 5).show();
										}
									}
								}
							}

						});
					}

					// 校验手机号和密码
					private boolean verification() {
						String phoneNumTV = phoneNum.getText().toString();
						String passwordTV1 = password.getText().toString();
						// Checks run in order and stop at the first failure, with one toast each.
						if (phoneNumTV.trim().equals("")) {
							Toast.makeText(LoginActivity.this, "手机号不能为空", 3).show();
							return false;
						} else if (!phoneNumTV.matches(phoneReg)) {
							Toast.makeText(LoginActivity.this, "手机号格式不正确", 3).show();
							return false;
						} else if (passwordTV1.trim().equals("")) {
							Toast.makeText(LoginActivity.this, "密码不能为空", 3).show();
							return false;
						} else if (!passwordTV1.matches(pwReg)) {
							Toast.makeText(LoginActivity.this, "密码格式不对", 3).show();
							return false;
						}
						return true;
					}
				});

	}

	// 登录
	private void setListenEvent() {
		loginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 1、验证手机号正确性 2、验证验证码正确性 3、验证密码的正确性 为真则跳转到主界面
				 */
				loginCode = phoneNum.getText().toString();
				passwordTV = password.getText().toString();
				verificationTV = verification.getText().toString();
				String code = user.getGetVerification();
				// Login needs every condition: non-empty fields, both formats valid, the trimmed
				// code equal to the generated one, and the phone equal to the one the code went
				// to. That phone is null until a code request succeeds, so equals() is false
				// before then.
				if (!loginCode.trim().equals("") && !passwordTV.trim().equals("") && !verificationTV.trim().equals("") && loginCode.matches(phoneReg)
						&& passwordTV.matches(pwReg)
						&& code.trim().equals(verificationTV.trim()) && loginCode.equals(user.getPhoneNum())) {
					login(loginCode, passwordTV);
				} else if (loginCode.matches(phoneReg) && passwordTV.matches(pwReg)) {
					if (verificationTV.equals("")) {
						Toast.makeText(LoginActivity.this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
					} else if (!code.equals(verificationTV) || !loginCode.equals(user.getPhoneNum())) {
						Toast.makeText(LoginActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
					} else if (passwordTV.trim().equals("") || loginCode.trim().equals("")) {
						Toast.makeText(LoginActivity.this, "登录名、密码不能为空", Toast.LENGTH_SHORT).show();
					}
				}

				else {
					// Reached when either format fails, including empty input.
					Toast.makeText(LoginActivity.this, "手机号或者密码格式不正确", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void login(final String loginCode, final String passwordTV) {
		final Dialog dialog = LoadingDialog.makeDialog(LoginActivity.this);
		LoadingDialog.showDialog(LoginActivity.this, dialog, " 正在验证用户...");
		// The dialog cannot be dismissed by touching outside it while the login request runs.
		dialog.setCanceledOnTouchOutside(false);
		helper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("loginName", phoneNum.getText().toString()));
				params.add(new BasicNameValuePair("password", password.getText().toString()));
				Object obj = null;
				try {
					obj = new HttpUtil().excute(params, "userLogin");
				} catch (Exception e) {
					e.printStackTrace();
					obj = e;
				}
				return obj;
			}

			@Override
			public void result(Object obj) {
				dialog.dismiss();
				if (obj instanceof Exception) {
					Toast.makeText(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				} else if (obj == null) {
					Toast.makeText(LoginActivity.this, "用户或密码错误", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsoObject;
					try {
						System.out.println("数据:" + obj.toString());
						String result = obj.toString();
						if (result != null) {
							// "ERROR@0" means the user does not exist, and "ERROR@1" a wrong
							// password; any other reply is parsed as a JSON user object.
							if (result.equals("ERROR@0")) {
								Toast.makeText(LoginActivity.this, "用户不存在", Toast.LENGTH_LONG).show();
							} else if ("ERROR@1".equals(result)) {
								Toast.makeText(LoginActivity.this, "用户或者密码错误", Toast.LENGTH_SHORT).show();
							} else {
								jsoObject = new JSONObject(obj.toString());
								User user = (User) SetValue.bindInstance(User.class, jsoObject);
								// The bound user is cached under CACHE_USERLOGIN_KEY for other
								// screens to read.
								Cache.getInstance().add(Cache.CACHE_USERLOGIN_KEY, user);
								Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
								SharedPreferences preferences = getSharedPreferences("eleShared", MODE_PRIVATE);
								Editor edit = preferences.edit();
								// clear() removes any earlier keys, so after commit() the file
								// holds only loginname and password; commit() writes
								// synchronously.
								edit.clear();
								edit.putString("loginname", loginCode);
								edit.putString("password", passwordTV);
								edit.commit();
								Intent intent = new Intent();
								intent.setClass(LoginActivity.this, MainActivity.class);
								// Finishing first takes the login screen off the back stack before
								// MainActivity starts.
								finish();
								startActivity(intent);
							}
						}
					} catch (JSONException e) {
						// A reply that is neither an error code nor valid JSON lands here.
						Toast.makeText(LoginActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
}
