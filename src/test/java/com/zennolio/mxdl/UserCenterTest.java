/*
 * Tests the user centre and the password-change flows: the profile fields and photo, navigation
 * from the settings screen, logging out, and both the activity and the fragment form of changing a
 * password. Password changes are checked end to end by logging in again with loginAs, so a change
 * counts only if the old password stops working and the new one works.
 */
package com.zennolio.mxdl;

import static com.zennolio.mxdl.LoginTest.loginAs;
import static com.zennolio.mxdl.LoginTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zennolio.mxdl.activity.AboutActivity;
import com.zennolio.mxdl.activity.ChangePasswordActivity;
import com.zennolio.mxdl.activity.ChangePwdActivity;
import com.zennolio.mxdl.activity.FeedBakViewActivity;
import com.zennolio.mxdl.activity.HelpActivity;
import com.zennolio.mxdl.activity.LoginOrRegActivity;
import com.zennolio.mxdl.activity.MainActivity;
import com.zennolio.mxdl.activity.R;
import com.zennolio.mxdl.activity.SystemSettingActivity;
import com.zennolio.mxdl.activity.UserCenterActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The user centre, settings, log out, and changing the password. */
public class UserCenterTest extends AppTestSupport {

	@Test
	public void showsTheProfileAndPhotoOpensSettingsAndLogsOut() throws Exception {
		login(PHONE, PASSWORD);
		final UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertEquals("张三", text(center, R.id.nickname));
		assertEquals(PHONE, text(center, R.id.phoneNum));
		assertEquals("滨江路18号3栋", text(center, R.id.address));
		assertEquals("zhangsan@example.com", text(center, R.id.email));
		assertEquals("2024-03-15 10:20:30", text(center, R.id.registerTime));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends only once the photo view holds a bitmap 64 pixels wide; any other
				// drawable, or a bitmap of another width, keeps it waiting.
				ImageView photo = (ImageView) center.findViewById(R.id.imageurl);
				return photo.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64;
			}
		});

		click(center, R.id.shezhi);
		assertEquals(SystemSettingActivity.class.getName(), nextStarted(center).getComponent().getClassName());
		// The centre only fires the intent, so the settings screen is built separately to test its
		// four items.
		SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		int[] items = { R.id.setting_change_pwd, R.id.setting_help, R.id.setting_feedback, R.id.setting_about };
		Class<?>[] screens = { ChangePwdActivity.class, HelpActivity.class, FeedBakViewActivity.class, AboutActivity.class };
		// items and screens are parallel arrays: the i-th setting must start the i-th activity.
		for (int i = 0; i < items.length; i++) {
			click(settings, items[i]);
			assertEquals(screens[i].getName(), nextStarted(settings).getComponent().getClassName());
		}

		// Mode 0 is MODE_PRIVATE. The test writes the saved login itself, so it can then check
		// that logging out removes both keys.
		SharedPreferences saved = center.getSharedPreferences("eleShared", 0);
		saved.edit().putString("loginname", PHONE).putString("password", PASSWORD).commit();
		click(center, R.id.exitlode);
		assertEquals(LoginOrRegActivity.class.getName(), nextStarted(center).getComponent().getClassName());
		assertTrue(center.isFinishing());
		assertFalse(saved.contains("loginname") || saved.contains("password"));
	}

	@Test
	public void changesThePasswordThatIsThenNeededToLogIn() throws Exception {
		// This account's password is changed, so the test works on a phone number from newUser
		// rather than the shared PHONE login.
		String phone = newUser("old1234");
		login(phone, "old1234");
		ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		fillPasswords(activity.getWindow().getDecorView(), "old1234", "new1234", "new1234");
		click(activity, R.id.submit);
		assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertEquals("修改密码成功", nextToast());

		// the other version, a fragment, hosted in an activity
		View fragment = changePasswordFragment();
		// The fragment starts from new1234, the password the activity has just set, so this step
		// relies on the first change having been saved.
		fillPasswords(fragment, "new1234", "next123", "next123");
		fragment.findViewById(R.id.submit).performClick();
		// The fragment has no activity of its own, so the started intent is looked up on its host,
		// reached through the view's context.
		assertEquals(MainActivity.class.getName(), nextStarted((Activity) fragment.getContext()).getComponent().getClassName());
		assertEquals("修改密码成功", nextToast());

		assertEquals("用户名或者密码错误", loginAs(phone, "new1234"));
		assertEquals("登录成功", loginAs(phone, "next123"));
	}

	@Test
	public void changePasswordRejectsAWrongOrUnchangedOrBadPassword() throws Exception {
		String phone = newUser("old1234");
		login(phone, "old1234");
		ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		// Each case breaks exactly one rule and keeps the others valid, so the toast shows which
		// check fired: wrong current password, new equal to current, badly formed new password, or
		// a confirmation that differs.
		fillPasswords(screen, "bad1234", "new1234", "new1234");
		assertEquals("当前密码不正确", press(activity, R.id.submit));
		fillPasswords(screen, "old1234", "old1234", "old1234");
		assertEquals("当前密码和新密码相同", press(activity, R.id.submit));
		// n1 has only two characters, while BackendServer's PWD_REG accepts 6 to 18 letters or
		// digits.
		fillPasswords(screen, "old1234", "n1", "n1");
		assertEquals("密码格式不正确", press(activity, R.id.submit));
		fillPasswords(screen, "old1234", "new1234", "new1235");
		assertEquals("两次密码不相同", press(activity, R.id.submit));

		// the fragment version checks the same before it sends anything
		View fragment = changePasswordFragment();
		fillPasswords(fragment, "bad1234", "next123", "next123");
		fragment.findViewById(R.id.submit).performClick();
		assertEquals("当前密码不正确", nextToast());
		fillPasswords(fragment, "old1234", "next123", "next124");
		fragment.findViewById(R.id.submit).performClick();
		assertEquals("两次密码不相同", nextToast());
		// The original password still logs in, so none of the rejected attempts changed it.
		assertEquals("登录成功", loginAs(phone, "old1234"));
	}

	/** ChangePasswordActivity, a fragment, hosted in an activity; returns its view. */
	private static View changePasswordFragment() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ChangePasswordActivity fragment = new ChangePasswordActivity();
		// commitNow makes getView non-null as soon as it returns; the bare host has no layout, so
		// android.R.id.content serves as the container.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment.getView();
	}

	/**
	 * Finds the fields by id under any view, so it serves both the activity's decor view and the
	 * fragment's view.
	 */
	private static void fillPasswords(View screen, String now, String next, String confirm) {
		((EditText) screen.findViewById(R.id.nowPwd)).setText(now);
		((EditText) screen.findViewById(R.id.newPwd)).setText(next);
		((EditText) screen.findViewById(R.id.confirmPwd)).setText(confirm);
	}
}
