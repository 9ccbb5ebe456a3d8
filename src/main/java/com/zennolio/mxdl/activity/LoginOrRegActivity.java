/*
 * Start screen whose two buttons open login or registration. On creation it reads a stored login
 * name and password and, when both exist, posts them to the userLogin request on a worker thread.
 * A reply that parses as a JSON object is bound into a User, cached under the login key, and the
 * app moves to MainActivity and finishes this screen; any failure leaves the buttons usable.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.pelvitra.android.commons.AppManager;
import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.SetValue;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.data.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页：选择登录或注册，未登录的用户都会被送到这里；记住的登录（eleShared）直接登录进主界面
 */
public class LoginOrRegActivity extends Activity implements OnClickListener {
	private Button loginBtn;
	private Button regBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_or_reg);
		AppManager.getAppManager().addActivity(this);
		loginBtn = (Button) findViewById(R.id.btn_to_login);
		regBtn = (Button) findViewById(R.id.btn_to_reg);
		loginBtn.setOnClickListener(this);
		regBtn.setOnClickListener(this);
		SharedPreferences preferences = getSharedPreferences("eleShared", MODE_PRIVATE);
		String loginname = preferences.getString("loginname", null);
		String password = preferences.getString("password", null);
		if (loginname != null && password != null) {
			autoLogin(loginname, password);
		}
	}

	// 用记住的登录名和密码登录，失败时留在本页
	private void autoLogin(String loginname, String password) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("loginName", loginname));
		params.add(new BasicNameValuePair("password", password));
		// The Handler is created here on the main thread, so result runs on the UI thread and may
		// start activities.
		new ThreadHelper(new Handler()).dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				try {
					// Exceptions are returned as the result rather than thrown, so result sees
					// either a reply or an Exception.
					return new HttpUtil().excute(params, "userLogin");
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			public void result(Object obj) {
				// A null or Exception result means the request failed; nothing is shown and the
				// user stays on this screen.
				if (obj == null || obj instanceof Exception) {
					return;
				}
				try {
					// A reply that is not a JSON object, such as an error string, makes JSONObject
					// throw, which is handled as a failed login.
					User user = (User) SetValue.bindInstance(User.class, new JSONObject(obj.toString()));
					Cache.getInstance().add(Cache.CACHE_USERLOGIN_KEY, user);
				} catch (JSONException e) { // ERROR@0 用户不存在, ERROR@1 密码错误
					return;
				}
				startActivity(new Intent(LoginOrRegActivity.this, MainActivity.class));
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Any click not on the login button opens registration; only these two buttons use this
		// listener.
		if (v == loginBtn) {
			intent.setClass(this, LoginActivity.class);
		} else {
			intent.setClass(this, RegisteredAppActivity.class);
		}
		startActivity(intent);
	}
}
