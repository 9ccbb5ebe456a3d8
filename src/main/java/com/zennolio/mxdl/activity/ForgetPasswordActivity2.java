/*
 * Second step of password recovery: takes a new password twice, checks it, and submits it for the
 * phone number passed in by the first step. Focus listeners give early toasts while typing, but
 * only loginBtn's click gates submission. resetPwd shows a loading dialog that outside taps cannot
 * close, sends the "resetPwd" action in a ThreadHandler's run, and in result either saves the
 * credentials and opens LoginOrRegActivity, or reports failure or an unknown user. The starting
 * Intent must carry the "phoneNum" extra, since both run and the success branch read it.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.data.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgetPasswordActivity2 extends Activity {
	
	private EditText password1;
	private EditText password2;
	private ImageView btnBack;
	private Button loginBtn;
	private ThreadHelper helper = new ThreadHelper(new Handler());
	
	//验证规则格式
		private String pwReg = "[a-zA-Z0-9]{6,18}";
		/**
		 * Six to eighteen ASCII letters or digits and nothing else: "abc123" passes, while "abc12"
		 * (too short) and "abc_123" (underscore) fail.
		 */
		User user = new User();
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.forget_password2);		
			initView();
		}
		private void initView() {
			btnBack = (ImageView)findViewById(R.id.btnBack);
			btnBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ForgetPasswordActivity2.this.finish();
				}
			});
			
			password1 = (EditText) findViewById(R.id.password1);
			password1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						if(password1.getText().toString().trim().equals("")){
							Toast.makeText(ForgetPasswordActivity2.this, "密码不能为空", Toast.LENGTH_SHORT).show();
						}else if(!password1.getText().toString().matches(pwReg)){
							Toast.makeText(ForgetPasswordActivity2.this, "密码格式不对", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			
			password2 = (EditText) findViewById(R.id.password2);
			password2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						// Unlike password1 this check does not trim, so a confirmation of only
						// spaces passes here; the submit handler's trim check still rejects it.
						if(password2.getText().toString().equals("")){
							Toast.makeText(ForgetPasswordActivity2.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
						}else if(!password1.getText().toString().equals(password2.getText().toString())){
							Toast.makeText(ForgetPasswordActivity2.this, "两次密码不相同", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			
			loginBtn = (Button) findViewById(R.id.loginBtn);
			loginBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String passwordTV1 = password1.getText().toString();
					String passwordTV2 = password2.getText().toString();
					// Both entries must be non-blank, match pwReg and be equal; since they must be
					// equal, checking pwReg on both gives the same answer as on one.
					if(!passwordTV1.trim().equals("") && !passwordTV2.trim().equals("") && 
							passwordTV1.matches(pwReg) && passwordTV2.matches(pwReg) && 
							passwordTV1.equals(passwordTV2)){
						resetPwd(passwordTV1);
					}else{
						// One toast per click, checked in order: blank, then format, then
						// mismatch.
						if(passwordTV1.trim().equals("") || passwordTV2.trim().equals("")){
							Toast.makeText(ForgetPasswordActivity2.this, "密码为空", Toast.LENGTH_SHORT).show();
						}
						else if(!passwordTV1.matches(pwReg) || !passwordTV2.matches(pwReg)){
							Toast.makeText(ForgetPasswordActivity2.this, "密码格式不正确", Toast.LENGTH_SHORT).show();
						}else if(!passwordTV1.equals(passwordTV2)){
							Toast.makeText(ForgetPasswordActivity2.this, "两次密码不相同", Toast.LENGTH_SHORT).show();
						}
					}	
		}

		/**
		 * 提交重置密码
		 * @param userPwd	
		 */
			private void resetPwd(String userPwd) {
				final Dialog dialog = LoadingDialog.makeDialog(ForgetPasswordActivity2.this);
				LoadingDialog.showDialog(ForgetPasswordActivity2.this, dialog, " 正在验证用户...");
				// Stops a tap outside the dialog from closing it while the request is in flight.
				dialog.setCanceledOnTouchOutside(false);
				helper.dataHander(new ThreadHandler() {
					@Override
					public void result(Object obj) {
						dialog.dismiss();
						if(obj instanceof Exception){
							Toast.makeText(ForgetPasswordActivity2.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						}else{
							System.out.println("数据:"+obj);
							// A null reply, or any string other than "ok", "error" or "S",
							// produces no toast; only the dialog is dismissed.
							String result = obj == null ? null : obj.toString();
							if(result!=null){
								if(result.equals("ok")){
									Toast.makeText(ForgetPasswordActivity2.this, "登录成功", Toast.LENGTH_LONG).show();
									// 记住新密码，由启动页登录后进入主界面
									getSharedPreferences("eleShared", MODE_PRIVATE).edit().putString("loginname", getIntent().getExtras().getString("phoneNum"))
											.putString("password", password1.getText().toString()).commit();
									// The phone and new password are now in the eleShared
									// preferences as loginname and password; finishing before
									// starting LoginOrRegActivity keeps this step off the back
									// stack.
									Intent intent = new Intent();
									intent.setClass(ForgetPasswordActivity2.this, LoginOrRegActivity.class);
									finish();
									startActivity(intent);
								}else if(result.equals("error"))
								{
									Toast.makeText(ForgetPasswordActivity2.this, "登录失败", Toast.LENGTH_SHORT).show();
								}
								else if(result.equals("S"))
								{
									// "S" means no account exists for the number, so the user is
									// sent to RegisteredAppActivity instead.
									Toast.makeText(ForgetPasswordActivity2.this, "用户不存在", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									intent.setClass(ForgetPasswordActivity2.this, RegisteredAppActivity.class);
									finish();
									startActivity(intent);
								}
							}
						}					
					}

					@Override
					public Object run() {
						// Reads the phone from the extra set by ForgetPasswordActivity1 and the
						// password from password1 when run executes, not from the userPwd
						// argument.
						String phone =getIntent().getExtras().getString("phoneNum");
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("userPhone", phone));
						params.add(new BasicNameValuePair("loginPwd", password1.getText().toString()));
						Object obj = null;
						try {
							// Exceptions are returned, not thrown, so result tells them apart with
							// instanceof and shows the network-failure toast.
							obj = new HttpUtil().excute(params,"resetPwd");
						} catch (Exception e) {
							e.printStackTrace();
							return e;
						}
						return obj;	
					}
				});
			}  
		});
			
	}

	
	
}
