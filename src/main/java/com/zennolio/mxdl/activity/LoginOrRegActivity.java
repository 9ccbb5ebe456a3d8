package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.pelvitra.android.commons.AppManager;

/**
 * 启动页：选择登录或注册，未登录的用户都会被送到这里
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
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (v == loginBtn) {
			intent.setClass(this, LoginActivity.class);
		} else {
			intent.setClass(this, RegisteredAppActivity.class);
		}
		startActivity(intent);
	}
}
