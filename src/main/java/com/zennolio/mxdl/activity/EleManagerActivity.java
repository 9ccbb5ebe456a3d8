/*
 * Hosts three tabs in one fragment container. It starts with ChargeEleFragment and puts in a new
 * fragment instance each time a radio button in the tab group is checked. onCreate registers the
 * static _interface and calls fenzu on PayElectricCostActivity._interface, so that screen must
 * already have set its own reference.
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
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.pelvitra.android.fragment.ChargeEleFragment;
import com.pelvitra.android.fragment.EleInfoFragment;
import com.pelvitra.android.fragment.EleMonthFragment2;

/**
 * @category  水电圆主界面，充值电费，电费账单,电费缴费查询
 *
 */
public class EleManagerActivity extends Activity{
	RadioButton radio1=null;
	RadioButton radio2=null;
	RadioButton radio3=null;
	public static EleManagerActivity _interface;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ele_manger_main);
		_interface=this;
		PayElectricCostActivity._interface.fenzu();
		RadioGroup group = (RadioGroup) this.findViewById(R.id.main_tab_group);
		
		radio2 = (RadioButton) this.findViewById(R.id.ele_charge);
		// The listener is attached only after this, so this first transaction supplies the
		// starting content.
		Fragment fm = new ChargeEleFragment();
		FragmentManager fmm= EleManagerActivity.this.getFragmentManager();
		FragmentTransaction trans = fmm.beginTransaction();
		trans.replace(R.id.fragment, fm);
		trans.commit();
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {		
				// Each change builds a fresh fragment, so a tab's state is not kept between
				// switches; an unknown id leaves the current fragment in place.
				Fragment fm = null;
				FragmentManager fmm= EleManagerActivity.this.getFragmentManager();
				FragmentTransaction trans = fmm.beginTransaction();
				switch (checkedId) {
					case R.id.ele_month:			
						fm = new EleMonthFragment2();
						break;
					case R.id.ele_charge:				
						fm = new ChargeEleFragment();
						radio2.setChecked(true);
						break;
					case R.id.ele_bill:						
						fm = new EleInfoFragment();
						break;
					default:
						break;
				}	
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
		// The static is cleared only if it still points here, so a newer instance keeps its
		// reference.
		if (_interface == this) {
			_interface = null;
		}
	}
}
