/*
 * Home screen that, once the main layout is shown, routes ten image buttons through one click
 * handler, which either opens a feature screen or shows an under-construction toast. On creation
 * it registers itself with AppManager. Only when NetUtil reports a network or WLAN connection does
 * it hand an update check to threadHelper. Pressing back opens a confirmation dialog, and its yes
 * action exits through AppManager rather than simply closing this screen.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zennolio.mxdl.R;
import com.pelvitra.android.commons.AppManager;
import com.pelvitra.android.commons.NetUtil;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.commons.UpdateManager;
import com.pelvitra.android.util.DialogUtil;

/**
 * 首页
 */
public class MainActivity extends Activity implements View.OnClickListener {

	// 根据水电费编号查费缴费
	private ImageButton ydFind;
	// 根据水电费编号查费水费缴费
	private ImageButton ysFind;
	// 业务受理的按钮（正在建设中）
	private ImageButton businessaccept;
	// 停电公告
	private ImageButton stopSDNotice;
	// 服务指南
	private ImageButton serviceGuide;
	// 我的
	private ImageButton myInfo;

	// 电缴费查询
	private ImageButton ydcxjf;
	// 水缴费查询
	private ImageButton yscxjf;
	// 账户信息
	private ImageButton zhmessage;

	// 营业网点查询
	private ImageButton yingyewangdian;

	/**
	 * The Handler is created during field initialisation, so it is bound to the looper of the
	 * thread that constructs the activity, normally the main thread.
	 */
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, because Android throws if a
		// feature is requested after content is added, so these two lines must keep this order.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main);
		AppManager.getAppManager().addActivity(this);

		// Without a connection the update check is skipped entirely, and nothing in this class
		// retries it later.
		if (NetUtil.isExistNetWorkOrWlan(this)) {
			threadHelper.dataHander(new Runnable() {
				public void run() {
					checkVersion();
				}
			});
		}
		
		init();
	}

	/**
	 * Each findViewById result is cast and then used by setOnClickListener, so every id here must
	 * exist in R.layout.main or wiring fails with a null reference.
	 */
	void init() {
		ydFind = (ImageButton) findViewById(R.id.ydFind);
		ysFind = (ImageButton) findViewById(R.id.ysFind);
		businessaccept = (ImageButton) findViewById(R.id.businessaccept);
		stopSDNotice = (ImageButton) findViewById(R.id.stopSDNotice);
		serviceGuide = (ImageButton) findViewById(R.id.serviceGuide);
		myInfo = (ImageButton) findViewById(R.id.myInfo);

		ydcxjf = (ImageButton) findViewById(R.id.ydcxjf);
		yscxjf = (ImageButton) findViewById(R.id.yscxjf);
		zhmessage = (ImageButton) findViewById(R.id.zhmessage);
		yingyewangdian = (ImageButton) findViewById(R.id.yingyewangdian);

		ydFind.setOnClickListener(this);
		ysFind.setOnClickListener(this);
		businessaccept.setOnClickListener(this);
		stopSDNotice.setOnClickListener(this);
		serviceGuide.setOnClickListener(this);
		myInfo.setOnClickListener(this);
		ydcxjf.setOnClickListener(this);
		zhmessage.setOnClickListener(this);
		yscxjf.setOnClickListener(this);
		yingyewangdian.setOnClickListener(this);

	}

	/**
	 * Dispatch compares the clicked view by reference against the fields set in init, and a view
	 * matching none of them does nothing. businessaccept and yingyewangdian only show a toast,
	 * while the other eight each start one screen through an explicit Intent.
	 */
	@Override
	public void onClick(View v) {

		// 电缴费查询
		if (v == ydFind) {
			Intent intent = new Intent();
			intent.setClass(this, PayElectricCostActivity.class);
			this.startActivity(intent);
		}

		// 水缴费查询
		else if (v == ysFind) {
			Intent intent = new Intent();
			intent.setClass(this, PayWaterCostActivity.class);
			this.startActivity(intent);
		}

		// 业务受理
		else if (v == businessaccept) {
			Toast.makeText(this, "正在建设中", Toast.LENGTH_LONG).show();
		}

		// 停电公告
		else if (v == stopSDNotice) {
			Intent intent = new Intent();
			intent.setClass(this, StopSDNoticeActivity.class);
			this.startActivity(intent);
		}

		// 服务指南
		else if (v == serviceGuide) {
			Intent intent = new Intent();
			intent.setClass(this, ServiceGiusActivity.class);
			this.startActivity(intent);
		}

		// 我的
		else if (v == myInfo) {
			Intent intent = new Intent();
			intent.setClass(this, UserManagerMain.class);
			this.startActivity(intent);
		}

		// 电缴费查询
		else if (v == ydcxjf) {
			Intent intent = new Intent();
			intent.setClass(this, MXDLQueryElectricActivity.class);
			this.startActivity(intent);
		}

		// 水缴费查询
		else if (v == yscxjf) {
			Intent intent = new Intent();
			intent.setClass(this, MXDLQueryWaterActivity.class);
			this.startActivity(intent);
		}

		// 账户查询
		else if (v == zhmessage) {
			Intent intent = new Intent();
			intent.setClass(this, UserCenterActivity.class);
			this.startActivity(intent);
		}

		// 营业网点查询
		else if (v == yingyewangdian) {
			Toast.makeText(this, "正在建设中", Toast.LENGTH_LONG).show();

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here without calling super, so the default back handling does not close
		// this screen and the dialog alone decides. Returning false reports the event as not
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final DialogUtil dialog = new DialogUtil(this, "退出当前登录帐号提示",
					"确认退出吗?", "退出", "取消");
			dialog.show();
			dialog.setClickListener(new DialogUtil.ClickListenerInterface() {
				@Override
				public void doYes() {
					dialog.dismiss();
					// Exit goes through AppManager, the registry this activity joined in onCreate,
					// instead of through finish().
					AppManager.getAppManager().AppExit(MainActivity.this);
				}

				@Override
				public void doNo() {
					dialog.dismiss();
				}
			});

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 检查新版本
	 */
	public void checkVersion() {
		// 调用版本信息提示
		new UpdateManager(this).checkUpdate("main");

	}
}
