/*
 * Hosts the payment screens as a title-less activity with a tab bar: it opens on ChargeEleFragment
 * and replaces the container's fragment whenever a tab is checked. While alive, it publishes
 * itself in the static _interface field. On creation it calls fenzu on the instance that
 * PayWaterCostActivity keeps in its own static field, so that activity's field must already be
 * set.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelvitra.android.fragment.ChargeEleFragment;
import com.pelvitra.android.fragment.EleInfoFragment;
import com.pelvitra.android.fragment.EleMonthFragment2;

//主页面
public class WaterManagerActivity extends Activity{
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance.
	 */
	public static WaterManagerActivity _interface=null;
	RadioButton radio1=null;
	RadioButton radio2=null;
	RadioButton radio3=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.water_manger_main);
		WaterManagerActivity._interface=this;
		// Throws if PayWaterCostActivity has not yet stored an instance in its static field.
		PayWaterCostActivity._interface.fenzu();
		
		RadioGroup group =(RadioGroup) this.findViewById(R.id.main_tab_group);
		radio2 =(RadioButton) this.findViewById(R.id.ele_charge);
		//缴费流程默认类	
		Fragment fm = new ChargeEleFragment();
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
				FragmentManager fmm =  getFragmentManager();
				FragmentTransaction trans = fmm.beginTransaction();
				switch (checkedId) {
				case R.id.ele_month:
					fm = new EleMonthFragment2();
					break;
					//缴费流程
				case R.id.ele_charge:				
					fm = new ChargeEleFragment();
					// Re-checks the charge tab, the same button the default fragment belongs to.
					radio2.setChecked(true);
					break;
					//缴费详情
				case R.id.ele_bill:
					fm = new EleInfoFragment();
					break;
				}
				// Any other checked ID leaves the current fragment in place.
				if(fm!=null){
					trans.replace(R.id.fragment, fm);
					trans.commit();
				}
				
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check keeps an older instance being destroyed from clearing the reference held by a
		// newer one.
		if (_interface == this) {
			_interface = null;
		}
	}
}
