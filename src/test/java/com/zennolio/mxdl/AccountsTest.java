/*
 * Tests the user-management screen's saved accounts and its bill tab against the backend that the
 * base class starts before each test. Each test first puts a logged-in user into the shared cache,
 * then builds the screen and drives its widgets. Results arrive asynchronously, so the tests wait
 * for them with rows, nextToast and nextStarted. rows knows a list has been refreshed when its
 * adapter is replaced, so callers pass the last adapter they saw, or null when any adapter will
 * do.
 */
package com.zennolio.mxdl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zennolio.mxdl.activity.PaymentRecordsActivity;
import com.zennolio.mxdl.activity.R;
import com.zennolio.mxdl.activity.UserManagerMain;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Saved accounts, and bills and payment records, both in UserManagerMain. */
public class AccountsTest extends AppTestSupport {
	@Test
	public void savedAccountsAreAddedListedAndDeleted() throws Exception {
		// A freshly registered user has no saved accounts, which is why the first list is expected
		// to be empty; the seeded user would not give that.
		login(newUser("pw1234"), "pw1234");
		UserManagerMain main = Robolectric.buildActivity(UserManagerMain.class).setup().get();
		assertEquals("[]", rows(main, R.id.historyQuery, null).toString());

		add(main, "1001002", R.id.myself, R.id.electric);
		assertEquals("分组添加成功", nextToast());
		assertEquals("[1001002 自己 electric]", rows(main, R.id.historyQuery, adapter(main)).toString());
		// The same number and type under a different group is refused, so the group does not make
		// an entry distinct.
		add(main, "1001002", R.id.family, R.id.electric);
		assertEquals("分组已经存在", nextToast());
		add(main, "3001002", R.id.family, R.id.water);
		assertEquals("分组添加成功", nextToast());
		// UserManagerActivity lists P and W accounts together, told apart by their icon
		assertEquals("[1001002 自己 electric, 3001002 家人 water]", rows(main, R.id.historyQuery, adapter(main)).toString());

		// The current adapter is kept before deleting, so rows waits for the list to be rebound
		// rather than reading the rows from before the delete.
		Adapter before = adapter(main);
		before.getView(0, null, (ListView) main.findViewById(R.id.historyQuery)).findViewById(R.id.ibtn_trash).performClick();
		assertEquals("删除成功", nextToast());
		assertEquals("[3001002 家人 water]", rows(main, R.id.historyQuery, before).toString());

		// A new instance of the screen shows the same single row, so the deletion was stored at
		// the backend and not only dropped from the first screen's adapter.
		UserManagerMain again = Robolectric.buildActivity(UserManagerMain.class).setup().get();
		assertEquals("[3001002 家人 water]", rows(again, R.id.historyQuery, null).toString());
	}

	@Test
	public void billTabOpensThePaymentRecords() throws Exception {
		login(PHONE, PASSWORD);
		UserManagerMain main = Robolectric.buildActivity(UserManagerMain.class).setup().get();
		((RadioButton) main.findViewById(R.id.bill_info)).performClick();
		// Passing null as the old adapter means the first adapter set on the bill list is
		// accepted.
		List<String> bills = rows(main, R.id.bill_listview, null);
		// getOrder gives the newest first; the seeded order is the user's oldest
		assertEquals("1001001 电费", bills.get(bills.size() - 1));
		ListView billList = (ListView) main.findViewById(R.id.bill_listview);
		// The last row's bound view is clicked directly, which reaches the row's own click
		// handler; that handler is expected to start the payment records for that order.
		billList.getAdapter().getView(bills.size() - 1, null, billList).performClick();
		Intent next = nextStarted(main);
		assertEquals(PaymentRecordsActivity.class.getName(), next.getComponent().getClassName());

		PaymentRecordsActivity records = Robolectric.buildActivity(PaymentRecordsActivity.class, next).setup().get();
		List<String> orders = rows(records, R.id.payment_records_listview, null);
		// The records screen lists as many orders as the bill tab does, and its last row is the
		// oldest order, the seeded one.
		assertEquals(bills.size(), orders.size());
		assertEquals("2025-01-05 100.00", orders.get(orders.size() - 1));
		assertEquals("1001001", ((TextView) records.findViewById(R.id.userCount)).getText().toString());
		assertEquals("张伟", ((TextView) records.findViewById(R.id.userName)).getText().toString());
	}

	@Test
	public void billTabOfAUserWithoutOrders() throws Exception {
		// A new user has no orders, so opening the bill tab gives only the no-data toast and no
		// list to wait for.
		login(newUser("pw1234"), "pw1234");
		UserManagerMain main = Robolectric.buildActivity(UserManagerMain.class).setup().get();
		((RadioButton) main.findViewById(R.id.bill_info)).performClick();
		assertEquals("没有数据", nextToast());
	}

	/**
	 * Fills in the number, checks the group and type radio buttons, then taps add; the caller
	 * waits for the toast or list refresh that follows.
	 */
	private static void add(Activity main, String number, int group, int type) {
		((EditText) main.findViewById(R.id.userCount)).setText(number);
		((RadioButton) main.findViewById(group)).setChecked(true);
		((RadioButton) main.findViewById(type)).setChecked(true);
		click(main, R.id.imgBtn_add);
	}

	private static Adapter adapter(Activity activity) {
		return ((ListView) activity.findViewById(R.id.historyQuery)).getAdapter();
	}

	/** Waits for the list to get an adapter other than old and returns its rows' texts (and icon). */
	private static List<String> rows(final Activity activity, final int listId, final Adapter old) throws Exception {
		// waitFor idles the main looper between checks, so list updates posted from background
		// requests get applied.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) activity.findViewById(listId);
				// The list can be null until its layout is in the window; comparing the adapter
				// with old by identity is what detects a rebind.
				return list != null && list.getAdapter() != null && list.getAdapter() != old;
			}
		});
		ListView list = (ListView) activity.findViewById(listId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Saved-account rows show the group in yonghufenzu and bill rows show the type in
			// waterOrElectric, giving for example "1001002 自己".
			String text = ((TextView) row.findViewById(R.id.diannum)).getText() + " "
					+ ((TextView) row.findViewById(listId == R.id.historyQuery ? R.id.yonghufenzu : R.id.waterOrElectric)).getText();
			// Only rows that have a productType image get the icon's resource entry name appended,
			// for example " electric"; that name is how the two account kinds in one list are told
			// apart.
			ImageView icon = (ImageView) row.findViewById(R.id.productType);
			if (icon != null) {
				int res = shadowOf(icon.getDrawable()).getCreatedFromResId();
				text += " " + activity.getResources().getResourceEntryName(res);
			}
			rows.add(text);
		}
		return rows;
	}
}
