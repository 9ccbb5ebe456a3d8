/*
 * Shows the user-management screen as a title-less activity that opens on UserManagerActivity and,
 * when a tab in main_tab_group is checked, replaces the fragment container's content with a new
 * fragment for that tab.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;

public class UserManagerMain extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_namager_main);
		RadioGroup group = (RadioGroup) this.findViewById(R.id.main_tab_group);
		//分组设置和账单查询默认类
		Fragment fm = new UserManagerActivity();
		FragmentManager fmm = getFragmentManager();
		FragmentTransaction trans = fmm.beginTransaction();
		//先放个控件的id，在放个类名
		trans.replace(R.id.fragment, fm);
		//提交事务
		trans.commit();
		
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Fragment fm=null;
				FragmentManager fmm = getFragmentManager();
				FragmentTransaction trans = fmm.beginTransaction();
				switch (checkedId) {
				//分组设置流程
				case R.id.user_manager:
					fm = new UserManagerActivity();
					break;
					//账单查询流程
				case R.id.bill_info:
					fm = new BillInfoActivity();
					break;
				}
				// Each tab change builds a fresh fragment, so returning to the user tab runs the
				// login check and group query again.
				trans.replace(R.id.fragment, fm);
				trans.commit();
			}
		});
		
	}

}
