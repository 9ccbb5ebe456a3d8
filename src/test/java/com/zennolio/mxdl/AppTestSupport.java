package com.zennolio.mxdl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.SetValue;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.data.entity.User;
import com.zennolio.mxdl.activity.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Shared by the tests: the backend stand-in, a logged-in user and waiting for background work. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestSupport {
	/** Seeded user 1 (see stubs/backend/seed.json). */
	protected static final String PHONE = "13800000001";
	protected static final String PASSWORD = "abc123";
	/**
	 * Seeded from the clock so that phone numbers differ between runs, not only within one run.
	 */
	private static long seq = System.currentTimeMillis() % 100000000L;

	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
		// No test inherits the user logged in by the previous one.
		Cache.getInstance().add(Cache.CACHE_USERLOGIN_KEY, null);
	}

	/** Logs in as LoginActivity does and keeps the user in Cache. */
	protected static User login(String phone, String password) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("loginName", phone));
		params.add(new BasicNameValuePair("password", password));
		Object reply = new HttpUtil().excute(params, "userLogin");
		User user = (User) SetValue.bindInstance(User.class, new JSONObject(reply.toString()));
		Cache.getInstance().add(Cache.CACHE_USERLOGIN_KEY, user);
		return user;
	}

	/** Runs the main looper until the condition holds, while background requests finish. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// This tries at most 500 times with 20 ms sleeps, about 10 seconds plus idle time.
		for (int i = 0; i < 500; i++) {
			// Runs the tasks posted to the main thread, such as results handed back from
			// background threads; the sleep gives those threads time.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	/** Waits for the activity to start another one and returns its intent. */
	protected static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so each started screen is
				// seen once.
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Waits for a toast and returns its text. */
	protected static String nextToast() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		String text = ShadowToast.getTextOfLatestToast();
		// Cleared so that the next call waits for a new toast instead of returning this one again.
		ShadowToast.reset();
		return text;
	}

	/** The last SMS code the backend sent to the phone (target/sms-outbox.txt). */
	protected static String smsCode(String phone) throws Exception {
		String code = null;
		for (String line : Files.readAllLines(new File("target/sms-outbox.txt").toPath())) {
			// Every outbox line needs a tab, and digits are searched only after it, so the phone
			// number itself never matches; later lines overwrite earlier ones.
			Matcher m = Pattern.compile("(\\d{4})").matcher(line.substring(line.indexOf('\t')));
			if (line.startsWith(phone + "\t") && m.find()) {
				code = m.group(1);
			}
		}
		return code;
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	/** A phone number no other test uses. */
	protected static synchronized String freshPhone() {
		// The value wraps at 10^8 to keep eight digits, for example seq 12345678 gives
		// "14712345679", eleven digits in all.
		return "147" + String.format("%08d", ++seq % 100000000L);
	}

	/** A new user of its own, registered at the backend as RegisteredAppActivity does; returns its phone. */
	protected static String newUser(String password) throws Exception {
		return newUser(freshPhone(), password);
	}

	protected static String newUser(String phone, String password) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userPhone", phone));
		params.add(new BasicNameValuePair("referencesNum", ""));
		params.add(new BasicNameValuePair("password", password));
		new HttpUtil().excute(params, "registerUser");
		return phone;
	}

	/** Starts the screen an intent names, as Android would. */
	protected static Activity open(Intent intent) throws Exception {
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for a saved-accounts list (sd_queryhistory_item rows) and returns "number group" per row. */
	protected static List<String> savedRows(final ListView list) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Any adapter counts here, even one that was already set before.
				return list.getAdapter() != null;
			}
		});
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.diannum) + " " + text(row, R.id.yonghufenzu));
		}
		return rows;
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
