/*
 * Fetches notice records from the server, sorts them by type into four lists, and shows them on
 * two swipeable pages. getnotice posts the request and shows a loading dialog. Its result callback
 * parses the JSON array into list_a to list_d and only then calls init, which builds the two
 * fragments from those lists and wires the pager, tabs and buttons. Every view field is assigned
 * only in init, so onClick and the page listener depend on a successful fetch having run first.
 * tiaozhuan opens the detail screen for one notice.
 */
package com.zennolio.mxdl.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.fragment.StopD;
import com.pelvitra.android.fragment.StopS;
import com.pelvitra.android.util.FragAdapter;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.android.util.Information;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StopSDNoticeActivity extends FragmentActivity implements
		View.OnClickListener {
	
	private StopD stopd;
	private StopS stops;
	/**
	 * Static handle to the live instance, set in onCreate so other code can reach this screen.
	 */
	public static StopSDNoticeActivity _interface;
	private ViewPager mPager;// 页卡内容
	private TextView tv1, tv2;
	private ImageView tv3,tv4,tv5,tv6;
	private ArrayList<Fragment> fragmentsList;// 存放 fragment 的数组
	private FragAdapter fm; // 对应 viewpager的Adapter

	private ImageView backbtn;
	// 水电公告用
	private List<Information> list_a, list_b,list_c,list_d;
	/**
	 * plantingdian is reused as a temporary for each parsed entry before it is added to its list.
	 */
	private Information plantingdian, linshitingdian;
	/**
	 * The infoType of the entry currently being parsed.
	 */
	private String leixing;
	// viewpager用
	private int position_one,currIndex;
	private int offset = 0;
	private LinearLayout noelectric,nowater;

	/**
	 * getnotice uses this helper to run the HTTP call; whatever run returns, data or the caught
	 * exception, is what result inspects.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 公告的 fragment 每次由 init() 用新取得的数据重建，不交给系统恢复（它们没有无参构造）
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stop_sd_notice);
		_interface = this;
		// The notice request is sent with no parameters.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// init is not called here: the fragments need the lists, which exist only once the fetch
		// callback has filled them.
		getnotice(params);
	}

	/**
	 * Builds fresh StopD and StopS fragments from the current list references, so it must run
	 * after list_a to list_d are assigned for this response.
	 */
	void init() {
		stopd = new StopD(StopSDNoticeActivity.this, list_a, list_b);
		stops = new StopS(StopSDNoticeActivity.this,list_c,list_d);
		mPager = (ViewPager) findViewById(R.id.neirongzanshi);
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(stopd);
		fragmentsList.add(stops);

		backbtn = (ImageView) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(this);
	
		tv1 = (TextView) findViewById(R.id.tab1);
		tv2 = (TextView) findViewById(R.id.tab2);

		tv1.setOnClickListener(new MyOnClickListener(0));
		tv2.setOnClickListener(new MyOnClickListener(1));
		
		
		// The page listener is attached after setCurrentItem(0), so the first tab's selected
		// colours are set by hand here.
		tv1.setTextColor(getResources().getColor(R.color.menu_white));
		tv1.setBackgroundResource(R.drawable.corners_bg);
		fm = new FragAdapter(getSupportFragmentManager(), fragmentsList);
		mPager.setAdapter(fm);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// These two strips are toggled only in onPageSelected; until a swipe or tab tap, their
		// visibility comes from the layout.
		noelectric=(LinearLayout)findViewById(R.id.noelectric);
		nowater=(LinearLayout)findViewById(R.id.nowater);
		
		
		tv3=(ImageView)findViewById(R.id.tab3);
		tv4=(ImageView)findViewById(R.id.tab4);
		tv5=(ImageView)findViewById(R.id.tab5);
		tv6=(ImageView)findViewById(R.id.tab6);
		
	
		tv3.setOnClickListener(this);
		tv4.setOnClickListener(this);
		tv5.setOnClickListener(this);
		tv6.setOnClickListener(this);
	
	
	}

	/**
	 * 通过handler获取服务器端数据(停电、停水公告)
	 * 
	 * @param params
	 */
	public void getnotice(final List<NameValuePair> params) {
		// The dialog is dismissed as the first step of result, so it closes on every outcome,
		// including parse errors.
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在加载..");
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				try {
					// Exceptions are returned, not thrown, so result can tell a network failure
					// (an Exception instance) from data.
					return new HttpUtil().excute(params, "findInformationList");
				} catch (Exception e) {
					e.printStackTrace();
					return e;
				}
			}

			@Override
			public void result(Object result) {
				dialog.dismiss();
				System.out.println("接收的公告的数据："+result);
				try {
					if (result instanceof Exception) {
						Toast.makeText(StopSDNoticeActivity.this, "网络异常，请稍后在试", Toast.LENGTH_LONG)
								.show();
					} else if (result == null) {
						Toast.makeText(StopSDNoticeActivity.this, "返回数据为空", Toast.LENGTH_LONG)
								.show();
					} else {
					
						
						// The lists are recreated for each non-null response, so the fragments
						// built by init see only this response's entries.
						list_a = new ArrayList<Information>();
						list_b = new ArrayList<Information>();
						list_c = new ArrayList<Information>();
						list_d = new ArrayList<Information>();
					
						// Only the exact text "[]" takes this shortcut; it builds the pages with
						// four empty lists and shows a "no notices" toast.
						if (result.equals("[]")) {
							init();
							Toast.makeText(StopSDNoticeActivity.this, "无任何公告", Toast.LENGTH_LONG)
									.show();
						} else {
							// Malformed JSON throws JSONException here and lands in the catch
							// below, which shows an error toast without calling init.
							JSONArray array = new JSONArray(result.toString());
							for (int i = 0; i < array.length(); i++) {
								JSONObject entry = array.getJSONObject(i);
							
								try {
									// optString yields an empty string for a missing key, which
									// matches no branch below, so such an entry is skipped.
									leixing = entry.optString("infoType");
								} catch (Exception e) {
									leixing = "-1";
								}
								// Types "2" and "3" go to list_a and list_b for the first page,
								// and "4" and "5" go to list_c and list_d for the second; any
								// other type is dropped. For example
								// [{"infoType":"3"},{"infoType":"7"}] gives list_b one item and
								// leaves the rest empty.
								if (leixing.equals("2")) {
									String createDate=entry.optString("createDate");
									String TopicEnableDate = entry.optString("topicEnableDate");
									String TopicEndDate=entry.optString("topicEndDate");
									String infoContent = entry.optString("infoContent");
									String infoName = entry.optString("infoName");
									// The constructor takes createDate, topicEnableDate,
									// topicEndDate, infoContent, the type, then infoName, in that
									// order.
									plantingdian = new Information(createDate,
											TopicEnableDate,TopicEndDate,
											infoContent, leixing,
											infoName);
									list_a.add(plantingdian);
								} else if (leixing.equals("3")) {
									String createDate=entry.optString("createDate");
									String TopicEnableDate = entry.optString("topicEnableDate");
									String TopicEndDate=entry.optString("topicEndDate");
									String infoContent = entry.optString("infoContent");
									String infoName = entry.optString("infoName");

									plantingdian = new Information(createDate,
											TopicEnableDate,TopicEndDate,
											infoContent, leixing,
											infoName);
									list_b.add(plantingdian);
								}else if (leixing.equals("4")) {
									String createDate=entry.optString("createDate");
									String TopicEnableDate = entry.optString("topicEnableDate");
									String TopicEndDate=entry.optString("topicEndDate");
									String infoContent = entry.optString("infoContent");
									String infoName = entry.optString("infoName");

									plantingdian = new Information(createDate,
											TopicEnableDate,TopicEndDate,
											infoContent, leixing,
											infoName);
									list_c.add(plantingdian);
									
								}else if (leixing.equals("5")) {
									String createDate=entry.optString("createDate");
									String TopicEnableDate = entry.optString("topicEnableDate");
									String TopicEndDate=entry.optString("topicEndDate");
									String infoContent = entry.optString("infoContent");
									String infoName = entry.optString("infoName");
									plantingdian = new Information(createDate,
											TopicEnableDate,TopicEndDate,
											infoContent, leixing,
											infoName);
									list_d.add(plantingdian);
								}
								

							}
							// Called once after the whole array is read, so each fragment receives
							// its complete lists.
							init();

						}
					}
				} catch (JSONException e) {
					Toast.makeText(StopSDNoticeActivity.this, "出错", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * tv3 and tv4 switch between ListView1 and ListView2 inside the first fragment, and tv5 and
	 * tv6 switch ListView3 and ListView4 inside the second. getView() is used directly, so the
	 * fragment must already have created its view.
	 */
	@Override
	public void onClick(View v) {
		if (v == backbtn) {
			finish();
		} else if (v == tv3) {
			// The b drawable marks the active image tab and the a drawable the inactive one; each
			// branch swaps the pair.
			tv3.setBackgroundResource(R.drawable.plan_stopdb);
			tv4.setBackgroundResource(R.drawable.linshi_stopda);
			fragmentsList.get(0).getView().findViewById(R.id.ListView1).setVisibility(View.VISIBLE);
			fragmentsList.get(0).getView().findViewById(R.id.ListView2).setVisibility(View.GONE);
		}else if(v==tv4){
			tv3.setBackgroundResource(R.drawable.plan_stopda);
			tv4.setBackgroundResource(R.drawable.linshi_stopdb);
			fragmentsList.get(0).getView().findViewById(R.id.ListView2).setVisibility(View.VISIBLE);
			fragmentsList.get(0).getView().findViewById(R.id.ListView1).setVisibility(View.GONE);
		}else if(v==tv5){
			tv5.setBackgroundResource(R.drawable.plan_stopsb);
			tv6.setBackgroundResource(R.drawable.linshi_stopsa);
			fragmentsList.get(1).getView().findViewById(R.id.ListView3).setVisibility(View.VISIBLE);
			fragmentsList.get(1).getView().findViewById(R.id.ListView4).setVisibility(View.GONE);
		}else if(v==tv6){
			tv5.setBackgroundResource(R.drawable.plan_stopsa);
			tv6.setBackgroundResource(R.drawable.linshi_stopsb);
			fragmentsList.get(1).getView().findViewById(R.id.ListView4).setVisibility(View.VISIBLE);
			fragmentsList.get(1).getView().findViewById(R.id.ListView3).setVisibility(View.GONE);
		}
	}

	/**
	 * viewpager的字体点击事件
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index this tab selects: 0 for tv1, 1 for tv2.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Changing the page fires onPageSelected, which restyles both tabs.
			mPager.setCurrentItem(index);
			v.setSelected(true);
		}

	};


	/**
	 * viewpager的滑动事件
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {

			Animation animation = null;
			// Page 0 highlights tv1 and shows the noelectric strip; page 1 highlights tv2 and
			// shows the nowater strip. Each case also resets the other tab to green text on a
			// transparent background.
			switch (position) {
			case 0:
				animation = new TranslateAnimation(offset, position_one, 0, 0);
				
				tv1.setTextColor(getResources().getColor(R.color.menu_white));
				tv1.setBackgroundResource(R.drawable.corners_bg);
				tv2.setTextColor(getResources().getColor(R.color.green));
				tv2.setBackgroundColor(Color.TRANSPARENT);
				noelectric.setVisibility(View.VISIBLE);
				nowater.setVisibility(View.GONE);
	
				break;
			case 1:
				animation = new TranslateAnimation(position_one, 0, 0, 0);
				
				tv2.setTextColor(getResources().getColor(R.color.menu_white));
				tv2.setBackgroundResource(R.drawable.corners_bg);
				tv1.setTextColor(getResources().getColor(R.color.green));
				tv1.setBackgroundColor(Color.TRANSPARENT);
				noelectric.setVisibility(View.GONE);
				nowater.setVisibility(View.VISIBLE);
			

				break;

			}
			currIndex = position;// position :当前页面，及你点击滑动的页面
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}
	
	/**
	 * Passes one notice's content and type to StopSDNoticeitemActivity under the extras keys
	 * infoContent and infoType, which that screen reads in init.
	 */
	public void tiaozhuan(String infoContent, String infoType) {
		Intent intent = new Intent();
		Bundle bundle=new Bundle();
		bundle.putString("infoContent", infoContent);
		bundle.putString("infoType", infoType);
		intent.putExtras(bundle);
		intent.setClass(StopSDNoticeActivity.this, StopSDNoticeitemActivity.class);
		startActivity(intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handle only if it still points here, so destroying an older instance
		// cannot clear a newer one.
		if (_interface == this) {
			_interface = null;
		}
	}
}
