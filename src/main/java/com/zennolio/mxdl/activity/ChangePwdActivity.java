/*
 * Lets a logged-in user change the login password. The three fields are checked as they lose
 * focus, and the submit button repeats the checks against the user held in Cache before it sends
 * the user id and new password as the "changePwd" request through getSDDate. The reply is handled
 * in a callback that shows a toast for each outcome. On "ok" it rewrites the "eleShared"
 * preferences, updates the cached user's password and returns to MainActivity. A cached user must
 * exist before submit, because its password is read without a null check.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.data.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @category 设置-------修改密码界面
 */
public class ChangePwdActivity extends Activity{
	
	private ImageView btnBack;      //返回按钮
	private EditText nowPwd;       //当前密码
	private EditText newPwd;       //新密码
	private EditText confirmPwd;   //确认密码
	private Button   submit;       //提交修改
	
	/**
	 * Runs the request in getSDDate through a ThreadHandler; its Handler is created when the
	 * activity object is constructed.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());
	
	/**
	 * matches() tests the whole string for 6 to 18 ASCII letters or digits, so "abc12" fails as
	 * too short and "abc123_" fails on the underscore.
	 */
	private String pwReg = "[a-zA-Z0-9]{6,18}"; //正则表达式规定密码的格式
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_password);
		initView();
	}
	
	private void initView() {
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		nowPwd = (EditText) findViewById(R.id.nowPwd);
		// The blur checks only warn with a toast and never block input, so the submit handler has
		// to check everything again.
		nowPwd.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus == false){
					if(nowPwd.getText().toString().trim().equals("")){
						Toast.makeText(ChangePwdActivity.this, "密码不能为空",Toast.LENGTH_SHORT).show();
					}
					else if(!nowPwd.getText().toString().matches(pwReg)){
						Toast.makeText(ChangePwdActivity.this, "密码格式不对",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		newPwd = (EditText) findViewById(R.id.newPwd);
		newPwd.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus == false){
					if(newPwd.getText().toString().trim().equals("")){
						Toast.makeText(ChangePwdActivity.this, "密码不能为空",Toast.LENGTH_SHORT).show();
					}
					else if(!newPwd.getText().toString().matches(pwReg)){
						Toast.makeText(ChangePwdActivity.this, "密码格式不对",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		confirmPwd = (EditText) findViewById(R.id.confirmPwd);
		// The confirm field is only compared with newPwd, not with pwReg; on blur, an empty
		// confirm gets its own message first.
		confirmPwd.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus == false){
					if(confirmPwd.getText().toString().trim().equals("")){
						Toast.makeText(ChangePwdActivity.this, "确认密码不能为空",Toast.LENGTH_SHORT).show();
					}
					else if(!(confirmPwd.getText().toString().equals(newPwd.getText().toString()))){
						Toast.makeText(ChangePwdActivity.this, "两次密码不相同",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//提交之后再进行判断
				
				User user=(User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);//获取数据缓存中的用户类
				// The typed current password is compared with this cached value on the device. The
				// order of the checks below decides which toast appears: an entry equal to the
				// current password is reported as "same" before its format is looked at.
				String loginPwd = user.getLoginPwd(); //获取当前用户的密码
				
				/**
				 * 输入信息规范情况下
				 * 1.是否输入正确的旧密码
				 * 2.旧密码是否和新密码相同
				 * 3.是否符合规范
				 * 4.请求服务器验证
				 */
				if(!nowPwd.getText().toString().equals(loginPwd)){
					Toast.makeText(ChangePwdActivity.this,"当前密码不正确", Toast.LENGTH_SHORT).show();
					
				}
				else if(nowPwd.getText().toString().equals(newPwd.getText().toString())){
					Toast.makeText(ChangePwdActivity.this, "当前密码和新密码相同", Toast.LENGTH_SHORT).show();	
				}
				else if(!newPwd.getText().toString().matches(pwReg)){
					Toast.makeText(ChangePwdActivity.this, "密码格式不正确", Toast.LENGTH_SHORT).show();
				}
				else if(!confirmPwd.getText().toString().equals(newPwd.getText().toString())){
					Toast.makeText(ChangePwdActivity.this, "两次密码不相同", Toast.LENGTH_SHORT).show();
				}
				else{
					//将用户ID和修改后的密码传给服务端
	 				List<NameValuePair> params = new ArrayList<NameValuePair>();	
	 				// The user id is sent as decimal text together with only the new password; the
	 				// old password is not sent.
	 				params.add(new BasicNameValuePair("userId", user.getId()+""));
	 				params.add(new BasicNameValuePair("loginPwd", newPwd.getText().toString()));
	 				// Reached only when the current password matches, differs from the new one,
	 				// the new one fits pwReg and the confirmation equals it.
	 				getSDDate(params);
				}
				
			}
		});
	}
	
	/**
	 * 将用户ID和修改后的密码传给服务端返回结果
	 * @param params 用户ID以及要修改的密码
	 */
	public void getSDDate(List<NameValuePair> params) {

		// The dialog stays up until result dismisses it, and touches outside it do not close it.
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, " 正在修改密码...");
		dialog.setCanceledOnTouchOutside(false);
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				try {
					HttpUtil util = new HttpUtil();
					// A failure is returned as the exception object rather than thrown, so result
					// can tell it apart with instanceof.
					return util.excute(params, "changePwd");
				} catch (Exception e) {
					e.printStackTrace();
					return e;
				}
			}
			
			@Override
			public void result(Object result) {
				dialog.dismiss();
				User user=(User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
				String loginPwd = user.getLoginPwd();
				// The checks run in order: exception, then null, then format and current password
				// again, read from the fields as they are now, because the user may have edited
				// them while the request ran.
				if(result instanceof Exception){	
					Toast.makeText(ChangePwdActivity.this,"网络异常，请稍后在试", Toast.LENGTH_SHORT).show();
				}
				else if (result == null) {					
					Toast.makeText(ChangePwdActivity.this,"返回数据为空", Toast.LENGTH_SHORT).show();
				}
				else if(newPwd.getText().toString().matches(pwReg) && confirmPwd.getText().toString().matches(pwReg)){  //必须判断规范
					if(!nowPwd.getText().toString().equals(loginPwd)){
						
						Toast.makeText(ChangePwdActivity.this,"当前密码不正确", Toast.LENGTH_SHORT).show();
					}
					
					else if (result!=null&&"ok".equals(result)&&newPwd.getText().toString().matches(pwReg) && confirmPwd.getText().toString().matches(pwReg)&&nowPwd.getText().toString().equals(loginPwd)) {						
						System.out.println("数据:"+ result.toString());
						Intent intent = new Intent();					
						intent.setClass(ChangePwdActivity.this,MainActivity.class);
						SharedPreferences preferences = getSharedPreferences("eleShared",Activity.MODE_PRIVATE);  //存放记住密码的情况
						Editor edit = preferences.edit();
						// clear() empties every key in "eleShared", not just the password, so
						// after the second commit the file holds only "password".
						edit.clear();
						edit.remove("password");
						edit.commit();
						edit.putString("password", newPwd.getText().toString()); //修改后的新密
						edit.commit();
						
						User user1=(User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);//获取数据缓存中的用户类
						// The cached user is updated in place, so later checks on this and other
						// screens use the new password.
						user1.setLoginPwd(newPwd.getText().toString()); //将缓存中的密码修改
						Cache.getInstance().add(Cache.CACHE_USERLOGIN_KEY, user1);  //缓存赋值修改
						
						finish();	
						startActivity(intent);	//回到主界面	
						Toast.makeText(ChangePwdActivity.this,"修改密码成功", Toast.LENGTH_SHORT).show();												
					}		
					else{
						Toast.makeText(ChangePwdActivity.this,"修改密码失败", Toast.LENGTH_SHORT).show();
					}
					
				}
				else{
					Toast.makeText(ChangePwdActivity.this,"密码格式不正确", Toast.LENGTH_SHORT).show();
				}		
			}
		});
	}
}
