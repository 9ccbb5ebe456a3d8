/*
 * Drives the electricity and water screens of a logged-in user and compares what they show with
 * fixed usage figures: the six-month curve's points and drawn pixels, the three-month bill rows,
 * the screen titles, the placeholder states, and teardown while a curve is loading. Screens are
 * reached in two ways: through the pay list with openSaved and a tab click, or by hosting a single
 * fragment in a bare activity with host. Every read of charts and bills first polls with waitFor
 * until the views have content, so the checks don't depend on when loading finishes.
 */
package com.zennolio.mxdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvitra.android.fragment.EleInfoFragment;
import com.pelvitra.android.fragment.EleMonthFragment;
import com.pelvitra.android.fragment.EleMonthFragment1;
import com.pelvitra.android.fragment.EleMonthFragment2;
import com.pelvitra.android.util.ResponseMessage_80;
import com.zennolio.mxdl.activity.PayElectricCostActivity;
import com.zennolio.mxdl.activity.PayWaterCostActivity;
import com.zennolio.mxdl.activity.R;
import com.zennolio.mxdl.activity.SixMonth1Activity;
import com.zennolio.mxdl.activity.SixMonth2Activity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The usage curve and bill detail of a saved account, and the water variants. */
public class UsageTest extends AppTestSupport {

	@Test
	public void monthlyCurveOfASavedAccount() throws Exception {
		login(PHONE, PASSWORD);
		Activity ele = openSaved(PayElectricCostActivity.class, "[1001001 自己, 1001003 朋友]");
		click(ele, R.id.ele_month);
		GraphicalView chart = chartOf(ele);
		XYSeries points = points(chart);
		double[] usage = { 117, 120, 131, 158, 142, 96 }; // the last six months, oldest first
		assertEquals(usage.length, points.getItemCount());
		// X values run 1 to 6 in order, so point k holds the k-th oldest month.
		for (int k = 0; k < usage.length; k++) {
			assertEquals(k + 1, points.getX(k), 0);
			assertEquals(usage[k], points.getY(k), 0);
		}
		// The chart is rendered into an off-screen bitmap at its laid-out size; chartOf waits for
		// a positive width because createBitmap throws on a zero size.
		Bitmap drawn = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(drawn));
		// Counts only pixels exactly equal to opaque green; needing more than half the chart width
		// in such pixels makes a blank or barely drawn curve fail.
		int curve = 0;
		for (int x = 0; x < drawn.getWidth(); x++) {
			for (int y = 0; y < drawn.getHeight(); y++) {
				curve += drawn.getPixel(x, y) == Color.GREEN ? 1 : 0;
			}
		}
		assertTrue("curve pixels: " + curve, curve > chart.getWidth() / 2);
	}

	@Test
	public void otherCurveVersionsStart() throws Exception {
		login(PHONE, PASSWORD);
		for (Fragment fragment : new Fragment[] { new EleMonthFragment(), new EleMonthFragment1() }) {
			assertEquals(6, points(chartOf(host("1001001", "P", fragment).get())).getItemCount());
		}
		// The two activity versions take the account number and its kind as plain extras, not the
		// consumer object that host() passes.
		Intent six = new Intent().putExtra("paymentNum", "1001001").putExtra("sdbz", "P");
		assertEquals(6, points(chartOf(Robolectric.buildActivity(SixMonth1Activity.class, six).setup().get())).getItemCount());
		assertEquals(6, points(chartOf(Robolectric.buildActivity(SixMonth2Activity.class, six).setup().get())).getItemCount());
	}

	@Test
	public void billDetailOfTheLastThreeMonths() throws Exception {
		login(PHONE, PASSWORD);
		Activity ele = openSaved(PayElectricCostActivity.class, "[1001001 自己, 1001003 朋友]");
		click(ele, R.id.ele_bill);
		// The rows are the last three months, oldest first, with the same usage as the last three
		// curve points. They match how BackendServer.byPaymentFor81 builds records: fee is usage
		// times price in fen, so 158 × 56 = 8848 gives ￥88.48, and each month starts at the
		// reading where the previous month ended (4992, then 5134).
		assertEquals(Arrays.asList(month(2) + " 158.0度 ￥88.48元 4834.0度 4992.0度",
				month(1) + " 142.0度 ￥79.52元 4992.0度 5134.0度",
				month(0) + " 96.0度 ￥53.76元 5134.0度 5230.0度"), bill(ele));
		assertEquals("电费清单", ((TextView) ele.findViewById(R.id.titlebar)).getText().toString());
	}

	@Test
	public void waterAccountsShowTheirWaterUsage() throws Exception {
		login(PHONE, PASSWORD);
		Activity water = openSaved(PayWaterCostActivity.class, "[3001001 家人]");
		click(water, R.id.ele_bill);
		// Water has its own price: 12 × 290 = 3480 fen. It is shown as ￥34.8 without the trailing
		// zero that BigDecimal.valueOf(3480, 2) would keep.
		assertEquals(Arrays.asList(month(2) + " 12.0吨 ￥34.8元 827.0吨 839.0吨",
				month(1) + " 14.0吨 ￥40.6元 839.0吨 853.0吨",
				month(0) + " 9.0吨 ￥26.1元 853.0吨 862.0吨"), bill(water));
		assertEquals("水费清单", ((TextView) water.findViewById(R.id.titlebar)).getText().toString());
		click(water, R.id.ele_month);
		XYSeries points = points(chartOf(water));
		assertEquals(6, points.getItemCount());
		// The newest month is the last point, and its 9 tons match the last bill row.
		assertEquals(9, points.getY(5), 0);
		assertEquals("月用水量曲线", ((TextView) water.findViewById(R.id.titlebar)).getText().toString());
	}

	@Test
	public void monthsWithoutReadingsOrUsageShowTheirPlaceholders() throws Exception {
		login(PHONE, PASSWORD);
		// records of these accounts end in empty meter readings; 1001009 used nothing
		for (String[] account : new String[][] { { "1001009", "P" }, { "3001009", "W" } }) {
			// Each account is hosted with its own kind, "P" for electricity or "W" for water, and
			// the wait passes only once zhanshi3 is visible.
			final Activity host = host(account[0], account[1], new EleInfoFragment()).get();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return host.findViewById(R.id.zhanshi3).getVisibility() == View.VISIBLE;
				}
			});
		}
		host("1001009", "P", new EleMonthFragment2());
		assertEquals("无数据", nextToast());
	}

	@Test
	public void leavingTheCurveWhileItLoads() throws Exception {
		login(PHONE, PASSWORD);
		// There is no assertion here. The test passes if the host can be torn down mid-load, and
		// the main looper's queued tasks then run after a one-second pause, without anything
		// throwing.
		host("1001001", "P", new EleMonthFragment2()).pause().stop().destroy();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A screen showing one tab's fragment for the account. */
	private static ActivityController<Activity> host(String number, String sdbz, Fragment tab) {
		Intent account = new Intent().putExtra("consumer", new ResponseMessage_80("孙丽", number, "", "0", sdbz));
		ActivityController<Activity> host = Robolectric.buildActivity(Activity.class, account).setup();
		// commitNow attaches the fragment synchronously so its view exists when host returns; a
		// plain commit would leave the transaction pending.
		host.get().getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		return host;
	}

	/** Opens the pay screen as the user would, checks its saved rows and taps the first one. */
	private static Activity openSaved(Class<? extends Activity> payScreen, String rows) throws Exception {
		Activity pay = Robolectric.buildActivity(payScreen).setup().get();
		ListView list = (ListView) pay.findViewById(R.id.dianListView);
		// The list's toString must equal rows exactly, so both the order and the labels of the
		// saved accounts are checked.
		assertEquals(rows, savedRows(list).toString());
		list.performItemClick(null, 0, 0);
		return open(nextStarted(pay));
	}

	private static GraphicalView chartOf(Activity activity) throws Exception {
		final Activity a = activity;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup curve = (ViewGroup) a.findViewById(R.id.left_temperature_curve);
				// The container counts as ready only when its first child has been laid out with a
				// positive width.
				return curve != null && curve.getChildCount() > 0 && curve.getChildAt(0).getWidth() > 0;
			}
		});
		return (GraphicalView) ((ViewGroup) a.findViewById(R.id.left_temperature_curve)).getChildAt(0);
	}

	private static XYSeries points(GraphicalView chart) throws Exception {
		// GraphicalView keeps its dataset in the private field mDataset, so it is read by
		// reflection; every check here uses series 0.
		Field dataset = GraphicalView.class.getDeclaredField("mDataset");
		dataset.setAccessible(true);
		return ((XYMultipleSeriesDataset) dataset.get(chart)).getSeriesAt(0);
	}

	/** The three bill slots, each as its month, usage, fee and the meter readings. */
	private static List<String> bill(final Activity activity) throws Exception {
		final int[] slots = { R.id.qingdanzhanshi1, R.id.qingdanzhanshi2, R.id.qingdanzhanshi3 };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the third slot is waited for; the first two are read without a wait of
				// their own.
				View last = activity.findViewById(slots[2]);
				return last != null && ((ViewGroup) last).getChildCount() > 0;
			}
		});
		List<String> shown = new ArrayList<String>();
		for (int slot : slots) {
			// Each slot's first child is one bill row. Its five texts are joined with single
			// spaces: month, usage, fee, start reading, end reading.
			View row = ((ViewGroup) activity.findViewById(slot)).getChildAt(0);
			shown.add(text(row, R.id.qingdanyuefenxianshi) + " " + text(row, R.id.qingdandianliangxianshi) + " "
					+ text(row, R.id.qingdandianfeixianshi) + " " + text(row, R.id.qingdanqiduxianshi) + " "
					+ text(row, R.id.qingdanzhiduxianshi));
		}
		return shown;
	}

	private static String month(int back) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls across year boundaries, so back = 2 in January gives November of the
		// year before; the yyyyMM form matches the month shown in the bill rows.
		c.add(Calendar.MONTH, -back);
		return new SimpleDateFormat("yyyyMM").format(c.getTime());
	}
}
