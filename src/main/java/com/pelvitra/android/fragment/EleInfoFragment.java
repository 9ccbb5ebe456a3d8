/*
 * Shows a month-by-month electricity or water bill breakdown for the payment number carried in the
 * host activity's intent. onCreateView calls init, which reads the consumer record, wires the back
 * button and calls getSDDate. getSDDate sends the request through ThreadHelper, and its result()
 * callback parses the returned JSON into six ThreeMonth slots covering the last six months. get
 * then shows only the three newest slots in three fixed containers, putting a placeholder text
 * view in place of any month without data. The type flag sdbz picks both the JSON key and the row
 * layout, and the Z* fields are running totals shared by the parsing loops.
 */
package com.pelvitra.android.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolio.mxdl.activity.R;
import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.android.util.ResponseMessage_80;
import com.pelvitra.android.util.ThreeMonth;
import com.pelvitra.data.entity.User;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EleInfoFragment extends Fragment {

	/**
	 * Payment number taken from the consumer record's JFH and sent as paymentNum.
	 */
	private String num;
	View view = null;
	private ImageView backbtn;
	/**
	 * Set to the most recent instance each time a view is created; cleared when it is destroyed.
	 */
	public static EleInfoFragment _interface;
	/**
	 * new Handler() with no argument binds to the Looper of the thread that constructs the
	 * fragment, so that thread must have one.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());
	private LayoutInflater mInflater;
	/**
	 * Type flag: "P" selects e_POWER_STR and the ele_info_item rows; any other value is handled as
	 * water, using w_POWER_STR and ele_info_item2.
	 */
	private String sdbz;
	private String  month1;
	List<ThreeMonth> list;
	/**
	 * Running totals for the month block being parsed. They are written into that month's
	 * ThreeMonth and reset to zero after each matched block, so each block starts from zero.
	 */
	private Double Zdianshu = 0.0;
	private Double Zshuishu = 0.0;
	private Double Zdianfei = 0.0;
	private Double Zshuifei = 0.0;
	private Double Zqidu = 0.0;
	private Double Zzhidu = 0.0;
	/**
	 * Placeholders shown instead of qingdanzhanshi1..3 when the matching month has nothing to
	 * display: 1 is two months back, 2 is last month and 3 is the current month.
	 */
	TextView zhanshi1;
	TextView zhanshi2;
	TextView zhanshi3;
	LinearLayout qingdanzhanshi1;
	LinearLayout qingdanzhanshi2;
	LinearLayout qingdanzhanshi3;
	private int id;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.ele_info_main, null);
		_interface = this;
		// Assumes a logged-in User is already in Cache under CACHE_USERLOGIN_KEY.
		User user = (User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		id = user.getId();
		init();
		return view;
	}

	void init() {
		// The host activity must pass a Serializable ResponseMessage_80 under the "consumer"
		// extra. Its JFH becomes the payment number and its SDBZ the type flag.
		ResponseMessage_80 consumer = (ResponseMessage_80) getActivity()
				.getIntent().getExtras().getSerializable("consumer");
		num = consumer.getJFH();
		sdbz = consumer.getSDBZ();
		backbtn = (ImageView) view.findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		zhanshi1 = (TextView) view.findViewById(R.id.zhanshi1);
        zhanshi2 = (TextView) view.findViewById(R.id.zhanshi2);
        zhanshi3 = (TextView) view.findViewById(R.id.zhanshi3);
        qingdanzhanshi1 = (LinearLayout) view.findViewById(R.id.qingdanzhanshi1);
        qingdanzhanshi2 = (LinearLayout) view.findViewById(R.id.qingdanzhanshi2);
        qingdanzhanshi3 = (LinearLayout) view.findViewById(R.id.qingdanzhanshi3);
		
        // Only the title changes here for water; all other text stays as inflated from the layout.
        if(sdbz.equals("W")){
        	((TextView)view.findViewById(R.id.titlebar)).setText("水费清单");
        }
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("paymentNum", num));
		params.add(new BasicNameValuePair("sdbz", sdbz));
		getSDDate(params);
		
	}

	public void getSDDate(final List<NameValuePair> params) {
		// The dialog is created before the request starts so that result() can dismiss it.
		final Dialog dialog = LoadingDialog.makeDialog(getActivity());
		LoadingDialog.showDialog(getActivity(), dialog, "正在加载..");
		helper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				Object data;
				try {
					// On failure the exception is returned, so the instanceof check below matches it.
					data = new HttpUtil().excute(params, "getByPaymentFor81");
				} catch (Exception e) {
					e.printStackTrace();
					data = e;
				}
				return data;
			}

			@Override
			public void result(Object data) {
				// The screen may have been left while loading.
				if (getActivity() == null) {
					return;
				}
				// Dismissed only after the activity check, so the dialog stays up if the screen
				// was left.
				dialog.dismiss();
				System.out.println("数据:"+data);
				// There are four outcomes: an exception returned by run(), null, the literal text
				// ERROR, or anything else, which is parsed as JSON.
				if (data instanceof Exception) {
					Toast.makeText(getActivity(), "网络异常，请稍后在试", Toast.LENGTH_LONG).show();
				} else if (data == null) {
					Toast.makeText(getActivity(), "返回数据为空", Toast.LENGTH_LONG).show();
				} else if (data != null && !data.toString().equals("ERROR")) {
					JSONObject jsonObject;
					try {
						list = new ArrayList<ThreeMonth>();
						jsonObject = new JSONObject(data.toString());
						  String[] shijian = new String[6];
						  Calendar calendar = Calendar.getInstance();
					      int zizeng = 0;
						  // the last six months, oldest first, as yyyyMM
						  for(int i=-5;i<=0;i++) {  
					            calendar.setTime(new Date());  
					            calendar.add(Calendar.MONTH, i);  
					            Date lastMonth = calendar.getTime();  
					            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");  
					            String preMonth = sdf.format(lastMonth);
					            shijian[zizeng] = preMonth;
					            zizeng++;
					            System.out.println("上个月"+preMonth);  
					        } 
						   // Fills six zeroed slots in the same order as shijian, so list index k
						   // matches shijian[k]. Months with no matching block keep a zero fee and
						   // zero readings.
						   for(int i=0; i<shijian.length; i++){
							   month1 = shijian[i];
							   Double dianshu = 0.0;
								Double feiyong = 0.0;
								Double qidu1 = 0.0;
								Double zhidu = 0.0;
							   ThreeMonth month = new ThreeMonth(dianshu, month1, feiyong, qidu1, zhidu);
							   list.add(month);
						   }
						// An empty JFH leaves the screen as inflated, with no message. A missing
						// key makes getString throw JSONException, which the catch below handles.
						if (jsonObject.getString("JFH").equals("")) {

						} else {

							if (sdbz.equals("P")) {
								String dianliang = jsonObject
										.getString("e_POWER_STR");
								if (dianliang.length() > 0) {
									// Blocks are separated by the literal "|&|"; the brackets
									// escape the regex character |. A block is credited to every
									// slot whose yyyyMM text appears anywhere in it, so a block
									// containing two slot months is summed into both.
									String[] blocks = dianliang.split("[|][&][|]");
									for (int i = 0; i < blocks.length; i++) {
										if (!blocks[i].equals("")) {
											for (int k = 0; k < list.size(); k++) {
												if (blocks[i].indexOf(list.get(k)
														.getYM()) != -1) {
													String[] records = blocks[i]
															.split("[;]");
													for (int j = 0; j < records.length; j++) {
														if (!records[j].equals("")) {
															String[] fields = records[j]
																	.split("[,]", -1);
															Double dianshu = Double
																	.parseDouble(fields[3]);
															Zdianshu += dianshu;
															// Fees are summed as BigDecimal built from decimal
															// strings, which avoids binary rounding drift. For
															// example, a running total of 6.3 plus "3.20" gives
															// 9.50, stored back as 9.5.
															BigDecimal total = new BigDecimal(
																	Double.toString(Zdianfei));
															BigDecimal fee = new BigDecimal(
																	fields[4]);
															Zdianfei = total.add(
																	fee)
																	.doubleValue();
															// Start and end readings overwrite rather than sum,
															// and empty or "0" values are skipped, so the last
															// non-zero reading in the block wins. For example,
															// the record "a,b,c,12.5,6.30,100,112.5" gives usage
															// 12.5, fee 6.30, start 100 and end 112.5.
															if (!fields[5]
																	.equals("")
																	&& !fields[5]
																			.equals("0")) {
																Zqidu = Double
																		.parseDouble(fields[5]);
															}
															if (!fields[6]
																	.equals("")
																	&& !fields[6]
																			.equals("0")) {
																Zzhidu = Double
																		.parseDouble(fields[6]);
															}

														}
													}
													list.get(k).setDushu(
															Zdianshu);
													list.get(k).setShuidianfei(
															Zdianfei);
													list.get(k)
															.setQidu(
																	Zqidu);
													list.get(k)
															.setZhidu(
																	Zzhidu);
													// Reset here so the next matched block for another
													// slot does not inherit these totals.
													Zdianshu = 0.0;
													Zdianfei = 0.0;
													Zqidu = 0.0;
													Zzhidu = 0.0;
												}
											}
										}

									}
									get(list, sdbz);
								}else{
									// An empty data string shows all three placeholders and hides
									// every container.
									Toast.makeText(getActivity(), "无数据", Toast.LENGTH_LONG).show();
									zhanshi1.setVisibility(View.VISIBLE);
							        zhanshi2.setVisibility(View.VISIBLE);
							        zhanshi3.setVisibility(View.VISIBLE);
							        qingdanzhanshi1.setVisibility(View.GONE);
							        qingdanzhanshi2.setVisibility(View.GONE);
							        qingdanzhanshi3.setVisibility(View.GONE);
								}
							} else {
								// Same parsing as the P branch, but reading w_POWER_STR.
								String dianliang = jsonObject
										.getString("w_POWER_STR");
								if (dianliang.length() > 0) {
									String[] blocks = dianliang.split("[|][&][|]");
									for (int i = 0; i < blocks.length; i++) {
										if (!blocks[i].equals("")) {
											for (int k = 0; k < list.size(); k++) {
												if (blocks[i].indexOf(list.get(k)
														.getYM()) != -1) {
													String[] records = blocks[i]
															.split("[;]");
													for (int j = 0; j < records.length; j++) {
														if (!records[j].equals("")) {
															String[] fields = records[j]
																	.split("[,]", -1);
															Double dianshu = Double
																	.parseDouble(fields[3]);
															Zdianshu += dianshu;
															BigDecimal total = new BigDecimal(
																	Double.toString(Zdianfei));
															BigDecimal fee = new BigDecimal(
																	fields[4]);
															Zdianfei = total.add(
																	fee)
																	.doubleValue();
															if (!fields[5]
																	.equals("")
																	&& !fields[5]
																			.equals("0")) {
																Zqidu = Double
																		.parseDouble(fields[5]);
															}
															if (!fields[6]
																	.equals("")
																	&& !fields[6]
																			.equals("0")) {
																Zzhidu = Double
																		.parseDouble(fields[6]);
															}

														}
													}
													list.get(k).setDushu(
															Zdianshu);
													list.get(k).setShuidianfei(
															Zdianfei);
													list.get(k)
															.setQidu(
																	Zqidu);
													list.get(k)
															.setZhidu(
																	Zzhidu);
													Zdianshu = 0.0;
													Zdianfei = 0.0;
													Zqidu = 0.0;
													Zzhidu = 0.0;

												}
											}
										}
									}
									get(list, sdbz);

								} else {
									Toast.makeText(getActivity(), "无数据", Toast.LENGTH_LONG)
											.show();
									zhanshi1.setVisibility(View.VISIBLE);
							        zhanshi2.setVisibility(View.VISIBLE);
							        zhanshi3.setVisibility(View.VISIBLE);
							        qingdanzhanshi1.setVisibility(View.GONE);
							        qingdanzhanshi2.setVisibility(View.GONE);
							        qingdanzhanshi3.setVisibility(View.GONE);
								}

							}
						}

					} catch (JSONException e) {
						// Only JSON errors reach this toast; other parse failures propagate out of
						// result().
						Toast.makeText(getActivity(), "出错", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				} else if (data != null && data.toString().equals("ERROR")) {
					Toast.makeText(getActivity(), "后台异常", Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/**
	 * Renders slots 3 to 5 of list1, the three newest months, into qingdanzhanshi1..3. Slots 0 to
	 * 2 are parsed but never shown. The containers are emptied first so that a repeated call does
	 * not stack rows.
	 */
	void get(List<ThreeMonth> list1, String type) {
		qingdanzhanshi1.removeAllViews();
		qingdanzhanshi2.removeAllViews();
		qingdanzhanshi3.removeAllViews();
        if(type.equals("P")){
        	for (int i = 3; i<list1.size(); i++) {
    			// Inflating with a null parent means the row root's layout_* attributes are not
    			// applied when it is added.
    			LinearLayout llyout = (LinearLayout) LayoutInflater
    					.from(getActivity())
    					.inflate(
    							R.layout.ele_info_item,
    							null);

    			TextView qingdanyuefenxianshi = (TextView) llyout
    					.findViewById(R.id.qingdanyuefenxianshi);
    			TextView qingdandianliangxianshi = (TextView) llyout
    					.findViewById(R.id.qingdandianliangxianshi);
    			TextView qingdandianfeixianshi = (TextView) llyout
    					.findViewById(R.id.qingdandianfeixianshi);
    			TextView qingdanqiduxianshi = (TextView) llyout
    					.findViewById(R.id.qingdanqiduxianshi);
    			TextView qingdanzhiduxianshi = (TextView) llyout
    					.findViewById(R.id.qingdanzhiduxianshi);
    			
    			// For electricity, a month counts as empty when its fee is zero or negative. The
    			// water branch tests the end reading instead.
    			if(list1.get(i).getShuidianfei()<=0){
    				if(i==3){
    					qingdanzhanshi1.setVisibility(View.GONE);
    					zhanshi1.setVisibility(View.VISIBLE);
    				}else if(i==4){
    					qingdanzhanshi2.setVisibility(View.GONE);
				        zhanshi2.setVisibility(View.VISIBLE);
    				}else if(i==5){
    					qingdanzhanshi3.setVisibility(View.GONE);
    			        zhanshi3.setVisibility(View.VISIBLE);
    				}
    			}else{
    			qingdanyuefenxianshi.setText(list1.get(i).getYM());
    			qingdandianliangxianshi.setText(list1.get(i).getDushu()+"度");
    			qingdandianfeixianshi.setText("￥"
    					+ list1.get(i).getShuidianfei() + "元");
    			qingdanqiduxianshi.setText(list1.get(i).getQidu()+"度");
    			qingdanzhiduxianshi.setText(list1.get(i).getZhidu()+"度");

    			
    			// Index 3 maps to container 1, 4 to 2 and 5 to 3; the placeholder is hidden once a
    			// row is added.
    			if(i==3){
    				qingdanzhanshi1
    				.addView(llyout);
    				zhanshi1.setVisibility(View.GONE);
    			}else if(i==4){
    				qingdanzhanshi2
    				.addView(llyout);
				    zhanshi2.setVisibility(View.GONE);
    			}else if(i==5){
    				qingdanzhanshi3
    				.addView(llyout);
    			    zhanshi3.setVisibility(View.GONE);
    			}
    			}
		}
        }else{
        	for (int i = 3; i<list1.size(); i++) {
    			LinearLayout llyout = (LinearLayout) LayoutInflater
    					.from(getActivity())
    					.inflate(
    							R.layout.ele_info_item2,
    							null);

    			TextView qingdanyuefenxianshi = (TextView) llyout
    					.findViewById(R.id.qingdanyuefenxianshi);
    			TextView qingdandianliangxianshi = (TextView) llyout
    					.findViewById(R.id.qingdandianliangxianshi);
    			TextView qingdandianfeixianshi = (TextView) llyout
    					.findViewById(R.id.qingdandianfeixianshi);
    			TextView qingdanqiduxianshi = (TextView) llyout
    					.findViewById(R.id.qingdanqiduxianshi);
    			TextView qingdanzhiduxianshi = (TextView) llyout
    					.findViewById(R.id.qingdanzhiduxianshi);
    			
    			// Water months are judged by end reading, so a month with a fee but no end reading
    			// shows the placeholder.
    			if(list1.get(i).getZhidu()<=0){
    				if(i==3){
    					qingdanzhanshi1.setVisibility(View.GONE);
    					zhanshi1.setVisibility(View.VISIBLE);
    				}else if(i==4){
    					qingdanzhanshi2.setVisibility(View.GONE);
				        zhanshi2.setVisibility(View.VISIBLE);
    				}else if(i==5){
    					qingdanzhanshi3.setVisibility(View.GONE);
    			        zhanshi3.setVisibility(View.VISIBLE);
    				}
    			}else{
    			qingdanyuefenxianshi.setText(list1.get(i).getYM());
    			// Same fields as the electricity row, with a different unit suffix.
    			qingdandianliangxianshi.setText(list1.get(i).getDushu()+"吨");
    			qingdandianfeixianshi.setText("￥"
    					+ list1.get(i).getShuidianfei() + "元");
    			qingdanqiduxianshi.setText(list1.get(i).getQidu()+"吨");
    			qingdanzhiduxianshi.setText(list1.get(i).getZhidu()+"吨");

    			if(i==3){
    				qingdanzhanshi1
    				.addView(llyout);
    				zhanshi1.setVisibility(View.GONE);
    			}else if(i==4){
    				qingdanzhanshi2
    				.addView(llyout);
				    zhanshi2.setVisibility(View.GONE);
    			}else if(i==5){
    				qingdanzhanshi3
    				.addView(llyout);
    			    zhanshi3.setVisibility(View.GONE);
    			}
    			}
		}
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if no newer instance has replaced it, so destroying an
		// old fragment does not null out the current one.
		if (_interface == this) {
			_interface = null;
		}
	}
}
