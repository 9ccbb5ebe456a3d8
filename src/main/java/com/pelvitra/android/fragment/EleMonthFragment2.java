/*
 * Loads one account's monthly electricity or water usage from the server and draws it as a line
 * chart. onCreateView stores the instance in the static _interface, reads the logged-in user from
 * Cache and calls init. init takes the account number and the type flag from the activity's
 * "consumer" extra and calls getSDDate. The result callback of getSDDate parses the reply, sums
 * each block of records into one DianLiangMonth, and derives the y-axis bounds from those totals.
 * quxian then builds a ChartService1 chart, adds its view to the layout and passes it the points.
 */
package com.pelvitra.android.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Color;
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
import com.pelvitra.android.util.ChartService1;
import com.pelvitra.android.util.DianLiangMonth;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.android.util.ResponseMessage_80;
import com.pelvitra.data.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class EleMonthFragment2 extends Fragment {
	/**
	 * Root view from onCreateView; init and quxian look up their widgets in it, so it must be set
	 * before either runs.
	 */
	View view = null;
	private ChartService1 mService;
	private GraphicalView mView;
	private LinearLayout mLeftCurveLayout;
	private LayoutInflater mInflater;
	private ImageView backbtn;
	private String num;
	private String sdbz;
	private int id;
	/**
	 * Static handle to the live instance, set in onCreateView and cleared in onDestroy only while
	 * it still points here.
	 */
	public static EleMonthFragment2 _interface;
	private ThreadHelper helper = new ThreadHelper(new Handler());
	private Double dianshu;// 电或者水度数
	private String month1;
	/**
	 * Running total for the block being parsed, reset to 0.0 whenever a block's total is added to
	 * list.
	 */
	private Double Zdianshu = 0.0;// 每月总电
	private Double Zshuishu = 0.0;// 每月总水
	List<DianLiangMonth> list;
	List<DianLiangMonth> list1;
	/**
	 * Month of the last non-empty record in the current block, parsed from its first field after
	 * the fourth character.
	 */
	private int yuefen;
	/**
	 * Y-axis bounds derived in result and passed to quxian.
	 */
	private Double max;
	private Double min;
	private String jishujun="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.sixmonth, null);
		_interface = this;
		// The getId call needs a User cached under the login key.
		User user = (User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		id = user.getId();
		init();
		return view;
	}

	// 初始化
	void init() {
		// The hosting activity's intent must carry a ResponseMessage_80 under "consumer"; its JFH
		// becomes paymentNum, and its SDBZ selects electricity ("P") or water (any other value).
		Bundle bundle = getActivity().getIntent().getExtras(); // 用bundle接收传递过来的这些数据
		ResponseMessage_80 consumer = (ResponseMessage_80) bundle.getSerializable("consumer");
		num = consumer.getJFH();
		sdbz = consumer.getSDBZ();
		backbtn = (ImageView) view.findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish(); // 返回
			}
		});
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("paymentNum", num));
		params.add(new BasicNameValuePair("sdbz", sdbz));
		getSDDate(params);
	}

	/**
	 * Shows a loading dialog, then runs HttpUtil.excute with "getByPaymentFor81" and the given
	 * params through helper; run hands either the reply or the caught exception to result, which
	 * handles them separately.
	 */
	public void getSDDate(final List<NameValuePair> params) {
		
		Dialog dialog = LoadingDialog.makeDialog(getActivity());
		LoadingDialog.showDialog(getActivity(), dialog, "正在加载..");
		
		
		helper.dataHander(new ThreadHandler() {
			public Object run() {
				Object result = null;

				try {
					result = new HttpUtil().excute(params, "getByPaymentFor81");
				} catch (Exception e) {
					e.printStackTrace();
					// Returning the exception instead of throwing it lets result show the network
					// toast.
					result = e;
				}
				return result;

			}

			public void result(Object result) {
				// The screen may have been left while loading.
				if (getActivity() == null) {
					return;
				}
				dialog.dismiss();
				System.out.println("数据:" + result);
				// Checks run in order: exception, then null, then any reply whose text is not
				// "ERROR" is parsed as JSON; the text "ERROR" shows the backend-error toast.
				if (result instanceof Exception) {
					Toast.makeText(getActivity(), "网络异常，请稍后在试", Toast.LENGTH_LONG).show();
				} else if (result == null) {
					Toast.makeText(getActivity(), "返回数据为空", Toast.LENGTH_LONG).show();
				} else if (result != null && !result.toString().equals("ERROR")) {
					try {
						list = new ArrayList<DianLiangMonth>();
						list1 = new ArrayList<DianLiangMonth>();
						JSONObject jsonObject = new JSONObject(result.toString());
						// An empty JFH in the reply ends handling with no chart and no message.
						if (!jsonObject.getString("JFH").equals("")) {
							// 如果是电
							if (sdbz.equals("P")) {
								String dianliang = jsonObject.getString("e_POWER_STR");
								if (dianliang.length() > 0) {
									// The usage string is split into blocks on the literal "|&|",
									// each block into records on ";", and each record into comma
									// fields with limit -1, which keeps trailing empty fields in
									// the array.
									String[] blocks = dianliang.split("[|][&][|]");
									for (int q1 = 0; q1 < blocks.length; q1++) {
										if (!blocks[q1].equals("")) {
											String[] records = blocks[q1].split("[;]");
											for (int q2 = 0; q2 < records.length; q2++) {
												if (!records[q2].equals("")) {
													String[] fields = records[q2].split("[,]", -1);
													// Field 3 holds the usage amount; an empty amount
													// counts as 0.0.
													if (!fields[3].equals("")) {
														dianshu = Double.parseDouble(fields[3]);

													} else {
														dianshu = 0.0;
													}
													Zdianshu = Zdianshu + dianshu;
													// Example: a first field of "202305" gives the
													// substring "05" and the month 5.
													yuefen = Integer.parseInt(fields[0].substring(4));
												}
											}
											// Electricity blocks whose total is not positive are
											// dropped, so list holds only months with usage; the
											// water branch adds every non-empty block.
											if (Zdianshu > 0) {
												DianLiangMonth dian = new DianLiangMonth(Zdianshu, yuefen);
												list.add(dian);
												Zdianshu = 0.0;
											}
										}
									}
									// No group with usage: nothing to draw.
									if (list.isEmpty()) {
										Toast.makeText(getActivity(), "无数据", Toast.LENGTH_LONG).show();
										return;
									}
									Double[] sorted = new Double[list.size()];
									// Example: totals 120, 80 and 200 sort to 80, 120, 200, giving
									// max = 200 + 20 = 220; because 80 > 40, min = 75. A minimum
									// of 40 or less sets min to 0.
									if(list.size()>1){
										for (int y = 0; y < list.size(); y++) {
											sorted[y] = list.get(y).getDushu();
										}
										// Ascending sort of a copy of the totals, so sorted[0] is the
										// minimum and the last entry is the maximum.
										for (int i = 0; i < list.size() - 1; i++) {
											for (int j = 0; j < list.size() - 1 - i; j++) {
												if (sorted[j] > sorted[j + 1]) {
													Double tmp = sorted[j];
													sorted[j] = sorted[j + 1];
													sorted[j + 1] = tmp;
												}
											}
										}
										min = sorted[0];
										max = sorted[list.size() - 1] + sorted[list.size() - 1] / 10;
										if (min > 40) {
											min = min - 5;
										} else {
											min = min - min;
										}
									}else{
										// With one total, the same rule applies directly: a total
										// of 30 gives max 33 and min 0.
										sorted[0] = list.get(0).getDushu();
										min = sorted[0];
										max = sorted[0] + sorted[0] / 10;
										if (min > 40) {
											min = min - 5;
										} else {
											min = min - min;
										}
									}
								
									quxian(list, max, min, sdbz);// 曲线
								} else {
									Toast.makeText(getActivity(), "无数据", Toast.LENGTH_LONG).show();
								}
							} else {
								String dianliang = jsonObject.getString("w_POWER_STR");
								if (dianliang.length() > 0) {
									String[] blocks = dianliang.split("[|][&][|]");
									for (int q1 = 0; q1 < blocks.length; q1++) {
										if (!blocks[q1].equals("")) {
											String[] records = blocks[q1].split("[;]");
											for (int q2 = 0; q2 < records.length; q2++) {
												if (!records[q2].equals("")) {
													String[] fields = records[q2].split("[,]", -1);
													if (!fields[3].equals("")) {
														dianshu = Double.parseDouble(fields[3]);

													} else {
														dianshu = 0.0;
													}
													Zdianshu = Zdianshu + dianshu;
													yuefen = Integer.parseInt(fields[0].substring(4));
												}
											}
											// Unlike the electricity branch, a block with a zero
											// total is still kept as a month.
											DianLiangMonth dian = new DianLiangMonth(Zdianshu, yuefen);
											list.add(dian);
											Zdianshu = 0.0;
										}
									}
									// No group with usage: nothing to draw.
									if (list.isEmpty()) {
										Toast.makeText(getActivity(), "无数据", Toast.LENGTH_LONG).show();
										return;
									}
									Double[] sorted = new Double[list.size()];
									if(list.size()>1){
										for (int y = 0; y < list.size(); y++) {
											sorted[y] = list.get(y).getDushu();
										}
										for (int i = 0; i < list.size() - 1; i++) {
											for (int j = 0; j < list.size() - 1 - i; j++) {
												if (sorted[j] > sorted[j + 1]) {
													Double tmp = sorted[j];
													sorted[j] = sorted[j + 1];
													sorted[j + 1] = tmp;
												}
											}
										}
										min = sorted[0];
										max = sorted[list.size() - 1] + sorted[list.size() - 1] / 10;
										if (min > 40) {
											min = min - 5;
										} else {
											min = min - min;
										}
									}else{
										sorted[0] = list.get(0).getDushu();
										min = sorted[0];
										max = sorted[0] + sorted[0] / 10;
										if (min > 40) {
											min = min - 5;
										} else {
											min = min - min;
										}
									}
									
									
									quxian(list, max, min, sdbz);// 曲线
								} else {
									Toast.makeText(getActivity(), "无数据", Toast.LENGTH_LONG).show();
								}

							}
						}
					} catch (JSONException e) {
						Toast.makeText(getActivity(), "出错", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				} else if (result != null && result.toString().equals("ERROR")) {
					Toast.makeText(getActivity(), "后台异常", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	// 判断是电还是水曲线
	void quxian(List<DianLiangMonth> list1, Double Max, Double Min, String SDBZ) {
		// For electricity the x-axis span is the number of months; for water it is fixed at 6.0.
		if (SDBZ.equals("P")) {
			double daX = list1.size();// 记录数据
			mLeftCurveLayout = (LinearLayout) view.findViewById(R.id.left_temperature_curve);
			mService = new ChartService1(getActivity());
			mService.setXYMultipleSeriesDataset("月用电量");
			mService.setXYMultipleSeriesRenderer(list1, Min, daX, Max, "", "月份", "电量(度)", Color.GRAY, Color.GRAY,
					Color.GREEN, Color.GRAY);

		} else {
			TextView titlebar = (TextView) view.findViewById(R.id.titlebar);// 获取头部（标题）
																			// 文件名称
			titlebar.setText("月用水量曲线");
			mLeftCurveLayout = (LinearLayout) view.findViewById(R.id.left_temperature_curve);
			mService = new ChartService1(getActivity());
			mService.setXYMultipleSeriesDataset("月用水量");
			mService.setXYMultipleSeriesRenderer(list1, Min, 6.0, Max, "", "月份", "水量(立方)", Color.GRAY, Color.GRAY,
					Color.GREEN, Color.GRAY);
		}
		// The chart view goes into the layout first; updateChart1 then supplies the points.
		mView = mService.getGraphicalView();
		mLeftCurveLayout.addView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// Points are numbered 1..n on x in list order rather than by month value, with each
		// month's total on y.
		double[] xzhuo = new double[list1.size()];
		double[] yzhuo = new double[list1.size()];
		for (int xy = 0; xy < list1.size(); xy++) {
			xzhuo[xy] = xy + 1;
			yzhuo[xy] = list1.get(xy).getDushu();
		}
		// There is a single series, so the loop below runs once, and the electricity label is the
		// series title for water too.
		String[] titles = new String[1];
		titles[0] = "月用电量";
		List<double[]> x = new ArrayList();
		for (int j1 = 0; j1 < titles.length; j1++) {
			x.add(xzhuo);
		}
		List<double[]> values = new ArrayList();
		values.add(yzhuo);
		int length = titles.length;
		List<Double> xList = new ArrayList();
		List<Double> yList = new ArrayList();
		for (int k = 0; k < length; k++) {
			double[] xV = x.get(k);
			double[] yV = values.get(k);
			int seriesLength = xV.length;
			for (int v = 0; v < seriesLength; v++) {
				xList.add(xV[v]);
				yList.add(yV[v]);
			}
			mService.updateChart1(xList, yList);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Leaves _interface alone if a newer instance has already replaced it.
		if (_interface == this) {
			_interface = null;
		}
	}
}
