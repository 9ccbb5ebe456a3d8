/*
 * Settings screen that opens one of four other screens or closes itself. onCreate registers this
 * activity as the single click listener for the back image and four text entries. onClick tells
 * the tapped view apart by comparing it by identity with the stored fields. Back finishes the
 * activity, and every other view starts its matching screen through an explicit intent.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 系统设置：修改密码、帮助、意见反馈、关于
 */
public class SystemSettingActivity extends Activity implements OnClickListener {
	private ImageView backbtn;
	private TextView changePwd, help, feedback, about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_setting);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		changePwd = (TextView) findViewById(R.id.setting_change_pwd);
		help = (TextView) findViewById(R.id.setting_help);
		feedback = (TextView) findViewById(R.id.setting_feedback);
		about = (TextView) findViewById(R.id.setting_about);
		backbtn.setOnClickListener(this);
		changePwd.setOnClickListener(this);
		help.setOnClickListener(this);
		feedback.setOnClickListener(this);
		about.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back check must come first and return, because any view that none of the branches
		// below matches falls through to the about screen.
		if (v == backbtn) {
			finish();
			return;
		}
		Intent intent = new Intent();
		if (v == changePwd) {
			intent.setClass(this, ChangePwdActivity.class);
		} else if (v == help) {
			intent.setClass(this, HelpActivity.class);
		} else if (v == feedback) {
			intent.setClass(this, FeedBakViewActivity.class);
		} else {
			intent.setClass(this, AboutActivity.class);
		}
		startActivity(intent);
	}
}
