/*
 * Checks the electricity and water query screens under Robolectric: the saved-account lists, what
 * each kind of typed number opens, and the text on the bill and VIP screens. Intents are matched
 * against the expected screen class before being opened through the local open overload. The VIP
 * tier bar is checked in two ways: tier texts by their colour against GREEN, and the bar's filled
 * width by drawing it into a bitmap and counting green pixels along its middle row.
 */
package com.zennolio.mxdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvitra.android.util.ResponseMessage_80;
import com.zennolio.mxdl.activity.MXDLQueryElectricActivity;
import com.zennolio.mxdl.activity.MXDLQueryWaterActivity;
import com.zennolio.mxdl.activity.QueryElectricOrdinaryUserActivity;
import com.zennolio.mxdl.activity.QueryElectricVIPUserActivity;
import com.zennolio.mxdl.activity.QueryWaterOrdinaryUserActivity;
import com.zennolio.mxdl.activity.R;
import com.zennolio.mxdl.activity.ReturnInfoSDCXActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Querying electricity and water, and the rules of their result screens. */
public class QueryTest extends AppTestSupport {
	/**
	 * Tier texts are compared with == against this exact colour value.
	 */
	private static final int GREEN = Color.parseColor("#459F2C");

	@Test
	public void electricityListsSavedPAccountsAndShowsOneInArrears() throws Exception {
		login(PHONE, PASSWORD);
		MXDLQueryElectricActivity query = Robolectric.buildActivity(MXDLQueryElectricActivity.class).setup().get();
		ListView list = (ListView) query.findViewById(R.id.dianListView);
		List<String> rows = savedRows(list);
		// Each row reads "number group". The electricity list holds only this user's P accounts,
		// in the order shown.
		assertEquals("1001001 自己", rows.get(0));
		assertEquals("1001003 朋友", rows.get(1));
		assertFalse(rows.toString(), rows.toString().contains("3001001")); // the W account is not listed
		// Taps position 0, which opens the first saved account.
		list.performItemClick(null, 0, 0);
		Activity bill = open(nextStarted(query), QueryElectricOrdinaryUserActivity.class);
		assertEquals("张伟", text(bill, R.id.consumername));
		assertEquals("1001001", text(bill, R.id.consumernum));
		assertEquals("滨江路18号3栋201", text(bill, R.id.consumerdizhi));
		assertEquals("当前欠费:", text(bill, R.id.moneyzf));
		assertEquals("￥-170.55元", text(bill, R.id.consumermoney));
		ViewGroup months = (ViewGroup) bill.findViewById(R.id.contentLY);
		// 158 + 142 = 300 units. Charges 88.48 + 79.52 = 168.00, plus late fees 1.76 + 0.79 =
		// 2.55, give the 170.55 on the totals row.
		assertEquals(3, months.getChildCount());
		assertRow(months.getChildAt(0), "总用电量：300.0", "170.55", "2.55");
		assertRow(months.getChildAt(1), "用电量:158", "88.48", "1.76");
		assertRow(months.getChildAt(2), "用电量:142", "79.52", "0.79");
		// The month row's title is a six-digit number.
		assertTrue(text(months.getChildAt(1), R.id.txttitle).matches("\\d{6}"));
	}

	@Test
	public void waterListsSavedWAccountsAndShowsOneInArrears() throws Exception {
		login(PHONE, PASSWORD);
		MXDLQueryWaterActivity query = Robolectric.buildActivity(MXDLQueryWaterActivity.class).setup().get();
		ListView list = (ListView) query.findViewById(R.id.dianListView);
		List<String> rows = savedRows(list);
		assertEquals("3001001 家人", rows.get(0));
		assertFalse(rows.toString(), rows.toString().contains("100100")); // no P account is listed
		list.performItemClick(null, 0, 0);
		Activity bill = open(nextStarted(query), QueryWaterOrdinaryUserActivity.class);
		assertEquals("陈静", text(bill, R.id.consumername));
		assertEquals("3001001", text(bill, R.id.consumernum));
		assertEquals("当前欠费:", text(bill, R.id.moneyzf));
		assertEquals("￥-41.0元", text(bill, R.id.consumermoney));
		ViewGroup months = (ViewGroup) bill.findViewById(R.id.contentLY);
		assertEquals(2, months.getChildCount());
		assertRow(months.getChildAt(0), "总用水量：14.0", "41.0", "0.4");
		// The single month equals the total: 40.6 + 0.4 = 41.0, with 14 units.
		assertRow(months.getChildAt(1), "用水量:14", "40.6", "0.4");
		assertEquals("水费:", text(months.getChildAt(1), R.id.txtdf));
	}

	/** Typed numbers on the electricity screen: empty, unknown (reCode 03), FKF 1 (VIP), FKF 0 in credit. */
	@Test
	public void electricityRepliesOpenTheirScreens() throws Exception {
		login(PHONE, PASSWORD);
		MXDLQueryElectricActivity query = Robolectric.buildActivity(MXDLQueryElectricActivity.class).setup().get();
		// An empty number only shows a toast; queryTyped returns null because no screen opens.
		queryTyped(query, R.id.electricnum, R.id.electric_query_button, "");
		assertEquals("缴费帐号不能为空", nextToast());

		Activity error = open(queryTyped(query, R.id.electricnum, R.id.electric_query_button, "9999999"), ReturnInfoSDCXActivity.class);
		assertEquals("缴费号9999999不存在，请核对后重新输入", text(error, R.id.reMsg));

		Intent vipIntent = queryTyped(query, R.id.electricnum, R.id.electric_query_button, "1001003");
		// TMP 215 lies between 180 and 280, so two tiers are coloured.
		assertEquals("215", ((ResponseMessage_80) vipIntent.getSerializableExtra("consumer")).getTMP());
		Activity vip = open(vipIntent, QueryElectricVIPUserActivity.class);
		assertEquals("刘洋", text(vip, R.id.consumername));
		assertEquals("1001003", text(vip, R.id.consumernum));
		assertEquals("￥120.0元", text(vip, R.id.consumermoney));
		assertTrue(text(vip, R.id.dangyuetimes).endsWith("用电量:215度"));
		assertTiers(vip, 2);

		Activity credit = open(queryTyped(query, R.id.electricnum, R.id.electric_query_button, "1001002"),
				QueryElectricOrdinaryUserActivity.class);
		assertEquals("当前余额:", text(credit, R.id.moneyzf));
		assertEquals("￥35.0元", text(credit, R.id.consumermoney));
		// An account in credit shows no arrears rows.
		assertEquals(0, ((ViewGroup) credit.findViewById(R.id.contentLY)).getChildCount());
	}

	/** Water reads no FKF: a P number gets reCode 03, a W account in credit opens the ordinary screen. */
	@Test
	public void waterRepliesOpenTheirScreens() throws Exception {
		login(PHONE, PASSWORD);
		MXDLQueryWaterActivity query = Robolectric.buildActivity(MXDLQueryWaterActivity.class).setup().get();
		Activity error = open(queryTyped(query, R.id.waternum, R.id.water_query_button, "1001001"), ReturnInfoSDCXActivity.class);
		assertEquals("该缴费号是电费户号，不是水费户号", text(error, R.id.reMsg));

		Activity credit = open(queryTyped(query, R.id.waternum, R.id.water_query_button, "3001002"),
				QueryWaterOrdinaryUserActivity.class);
		assertEquals("赵磊", text(credit, R.id.consumername));
		assertEquals("当前余额:", text(credit, R.id.moneyzf));
		assertEquals("￥20.0元", text(credit, R.id.consumermoney));
		assertEquals(0, ((ViewGroup) credit.findViewById(R.id.contentLY)).getChildCount());
	}

	/**
	 * The VIP tier bar: tier one is 9/19 of the bar for 180 units, tiers two and three 5/19 each;
	 * above 280 a credit fills the bar and arrears stop it 5dp short. The reached tiers' texts turn green.
	 */
	@Test
	public void vipTierBarFollowsUsage() throws Exception {
		// Tier two spans 180 to 280 units over 5/19 of the bar. So 230 fills 9/19 + (50/100)·5/19
		// = 11.5/19, and 90 fills half of tier one, 4.5/19. Usage 0 fills nothing and reaches no
		// tier.
		assertBar("0", "-100", 0, 0);
		assertBar("90", "-100", 4.5 / 19, 1);
		assertBar("180", "-100", 9.0 / 19, 1);
		assertBar("230", "-100", 11.5 / 19, 2);
		assertBar("280", "-100", 14.0 / 19, 2);
		assertBar("300", "-100", 1, 3);
		View bar = assertBar("300", "5000", -1, 3);
		// The "5000" case is measured here instead: the bar width less 5dp converted by density,
		// within 2 pixels.
		assertEquals(bar.getWidth() - 5 * bar.getResources().getDisplayMetrics().density, green(bar), 2);
	}

	private View assertBar(String tmp, String qfm, double part, int tiers) throws Exception {
		ResponseMessage_80 consumer = new ResponseMessage_80("刘洋", "1001003", "新华路99号别墅区7号", qfm, tmp, "P");
		Intent intent = new Intent().putExtra("consumer", consumer).putExtra("CreateTime", "2025-07-01 10:00:00");
		// The VIP screen is built directly from a constructed consumer and a CreateTime extra,
		// with no backend query.
		Activity vip = Robolectric.buildActivity(QueryElectricVIPUserActivity.class, intent).setup().get();
		assertTiers(vip, tiers);
		View bar = vip.findViewById(R.id.progress);
		// A negative part skips the width check, so the caller can measure that bar itself.
		if (part >= 0) {
			assertEquals("TMP " + tmp, bar.getWidth() * part, green(bar), 2);
		}
		return bar;
	}

	private static void assertTiers(Activity vip, int tiers) {
		int[][] ids = { { R.id.dj_one1, R.id.dj_one2, R.id.dj_one3 }, { R.id.dj_two1, R.id.dj_two2, R.id.dj_two3 },
				{ R.id.dj_three1, R.id.dj_three2, R.id.dj_three3 } };
		for (int t = 0; t < 3; t++) {
			for (int id : ids[t]) {
				int color = ((TextView) vip.findViewById(id)).getCurrentTextColor();
				// Tier t's three texts must be green exactly when t < tiers; with tiers 2, the
				// first two rows are green and the third is not.
				assertEquals("tier " + (t + 1), t < tiers, color == GREEN);
			}
		}
	}

	/** Pixels along the middle line of the drawn bar that are more green than grey. */
	private static int green(View bar) {
		Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws the view at its laid-out size, then scans only the middle row of pixels.
		bar.draw(new Canvas(bitmap));
		int n = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			int pixel = bitmap.getPixel(x, bitmap.getHeight() / 2);
			// A pixel counts when it is mostly opaque and its red channel is under 0x92; GREEN's
			// red channel, 0x45, passes.
			if (Color.alpha(pixel) > 0x80 && Color.red(pixel) < 0x92) {
				n++;
			}
		}
		return n;
	}

	/** Types a number, taps query and returns the next screen's intent (null when nothing opens). */
	private static Intent queryTyped(Activity query, int field, int button, String number) throws Exception {
		((EditText) query.findViewById(field)).setText(number);
		click(query, button);
		// With an empty number no screen starts, so nextStarted is skipped.
		return number.isEmpty() ? null : nextStarted(query);
	}

	private static Activity open(Intent intent, Class<? extends Activity> screen) throws Exception {
		// Fails on the class name before opening, so a wrong screen is reported as such.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(intent);
	}

	/**
	 * Checks a row's usage, charge and late fee texts, in that order.
	 */
	private static void assertRow(View row, String usage, String charge, String lateFee) {
		assertEquals(usage, text(row, R.id.txtydl));
		assertEquals(charge, text(row, R.id.txtdfje));
		assertEquals(lateFee, text(row, R.id.txtwyjje));
	}
}
