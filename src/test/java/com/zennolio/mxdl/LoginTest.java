/*
 * Drives the launcher, SMS login, registration and two-step password reset screens under
 * Robolectric by typing into their fields, tapping buttons, and reading back the toast or started
 * intent that each tap produces. Most flows keep the order the screens require: fill in phone and
 * password, request a code and expect GOT_CODE, type the smsCode for that same phone, then submit.
 * Successful flows are checked through the started MainActivity and the User cached under
 * CACHE_USERLOGIN_KEY. The refusal tests step through each screen's checks in the order the screen
 * applies them.
 */
package com.zennolio.mxdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.data.entity.User;
import com.zennolio.mxdl.activity.ForgetPasswordActivity1;
import com.zennolio.mxdl.activity.ForgetPasswordActivity2;
import com.zennolio.mxdl.activity.LoginActivity;
import com.zennolio.mxdl.activity.LoginOrRegActivity;
import com.zennolio.mxdl.activity.MainActivity;
import com.zennolio.mxdl.activity.R;
import com.zennolio.mxdl.activity.RegisteredAppActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher, SMS login, register and password reset, and their input and backend rules. */
public class LoginTest extends AppTestSupport {
	/**
	 * Toast that follows a code request that went through; tests compare against it to tell a sent
	 * code from a refusal.
	 */
	private static final String GOT_CODE = "获取成功，请查收短信";
	/**
	 * Any view with this id that is not an EditText fails the cast here.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Pairs one tap with the toast read right after it, so every input step is checked against the
	 * message it caused.
	 */
	static String press(Activity activity, int id) throws Exception {
		click(activity, id);
		return nextToast();
	}

	/** Logs in on LoginActivity as a user would; returns the last toast ("登录成功" on success). */
	static String loginAs(String phone, String password) throws Exception {
		// A fresh LoginActivity on each call, so nothing typed in an earlier attempt carries over.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.et_phoneNum, phone);
		type(activity, R.id.password, password);
		String toast = press(activity, R.id.verificationBtn);
		// A refused code request is returned as it stands and no login is tried. For example, a
		// wrong password yields the code-request toast, not the one btn_login would give.
		if (!toast.equals(GOT_CODE)) {
			return toast;
		}
		// The code has to be the one for this phone, because a code holds only for the number it
		// was sent to.
		type(activity, R.id.verification, smsCode(phone));
		return press(activity, R.id.btn_login);
	}

	@Test
	public void launcherOpensLoginAndRegister() throws Exception {
		LoginOrRegActivity activity = Robolectric.buildActivity(LoginOrRegActivity.class).setup().get();
		click(activity, R.id.btn_to_login);
		// Each started intent is taken with nextStarted before the next tap, so the second check
		// sees the register intent, not the login one.
		assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		click(activity, R.id.btn_to_reg);
		assertEquals(RegisteredAppActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void launcherLogsInWithTheRememberedLoginOrStaysOnItsChoice() throws Exception {
		// The remembered password is wrong first, so the launcher's automatic login must be
		// refused.
		String phone = newUser("pass123");
		remember(phone, "wrong123");
		LoginOrRegActivity refused = Robolectric.buildActivity(LoginOrRegActivity.class).setup().get();
		// Gives the launcher's remembered-login attempt a second to answer, then runs what it
		// posted to the main looper, so the null check below cannot pass just because no answer
		// had arrived yet.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(refused).getNextStartedActivity());
		assertFalse(refused.isFinishing());
		remember(phone, "pass123");
		// With the right password stored, a new launcher goes straight to MainActivity, finishes
		// itself and caches the user.
		LoginOrRegActivity activity = Robolectric.buildActivity(LoginOrRegActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertEquals(phone, ((User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY)).getUserPhone());
	}

	private static void remember(String phone, String password) {
		// Writes the keys the launcher reads into the eleShared preferences (mode 0, private).
		// commit writes synchronously, so the activity built next already sees them.
		RuntimeEnvironment.getApplication().getSharedPreferences("eleShared", 0).edit().putString("loginname", phone)
				.putString("password", password).commit();
	}

	@Test
	public void logsInWithTheSmsCode() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_phoneNum)).setText(PHONE);
		((EditText) activity.findViewById(R.id.password)).setText(PASSWORD);
		click(activity, R.id.verificationBtn);
		// A code is only sent once the phone and password pass, so the PHONE and PASSWORD pair is
		// a registered account.
		assertEquals("获取成功，请查收短信", nextToast());
		((EditText) activity.findViewById(R.id.verification)).setText(smsCode(PHONE));
		click(activity, R.id.btn_login);
		Intent next = nextStarted(activity);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		User user = (User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		assertNotNull(user);
		assertEquals(PHONE, user.getUserPhone());
	}

	@Test
	public void registersWithTheSmsCodeAndCanLogInAfter() throws Exception {
		// freshPhone gives a number that is not yet registered.
		String phone = freshPhone();
		RegisteredAppActivity activity = Robolectric.buildActivity(RegisteredAppActivity.class).setup().get();
		fillRegister(activity, phone, "pass123", "pass123");
		assertEquals(GOT_CODE, press(activity, R.id.verificationBtn));
		type(activity, R.id.verification, smsCode(phone));
		click(activity, R.id.registBtn);
		assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		// Registering also logs the user in: MainActivity is started and the success toast
		// follows.
		assertEquals("登录成功", nextToast());
		assertEquals(phone, ((User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY)).getUserPhone());
		// A separate login with the chosen password shows that the backend stored it.
		assertEquals("登录成功", loginAs(phone, "pass123"));
	}

	@Test
	public void resetsAForgottenPasswordThatIsThenNeededToLogIn() throws Exception {
		// newUser returns the phone of a new account with the given password.
		String phone = newUser("old1234");
		ForgetPasswordActivity1 first = Robolectric.buildActivity(ForgetPasswordActivity1.class).setup().get();
		type(first, R.id.phoneNum, phone);
		assertEquals(GOT_CODE, press(first, R.id.verificationBtn));
		type(first, R.id.verification, smsCode(phone));
		click(first, R.id.btn_nextStep);
		Intent next = nextStarted(first);
		assertEquals(ForgetPasswordActivity2.class.getName(), next.getComponent().getClassName());
		// Built from the started intent so that it carries the phone the first screen verified.
		ForgetPasswordActivity2 second = Robolectric.buildActivity(ForgetPasswordActivity2.class, next).setup().get();
		type(second, R.id.password1, "new1234");
		type(second, R.id.password2, "new1234");
		click(second, R.id.loginBtn);
		// Saving the new password starts another screen; opening it produces the success toast and
		// the MainActivity start checked next.
		Activity launcher = open(nextStarted(second));
		assertEquals("登录成功", nextToast());
		assertEquals(MainActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
		assertEquals(phone, ((User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY)).getUserPhone());
		// The old password is now refused at the code-request step.
		assertEquals("用户名或者密码错误", loginAs(phone, "old1234"));
		assertEquals("登录成功", loginAs(phone, "new1234"));
	}

	@Test
	public void loginRejectsBadInputWrongCodesAndShowsTheBackendsAnswers() throws Exception {
		String phone = newUser("pass123");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Code-request checks in order: empty phone, phone format (the 11-digit 12800000001 is
		// refused), password format ("pa"), then the backend's match of phone and password.
		assertEquals("手机号不能为空", getLoginCode(activity, "", "pass123"));
		assertEquals("手机号格式不正确", getLoginCode(activity, "12800000001", "pass123"));
		assertEquals("密码格式不对", getLoginCode(activity, phone, "pa"));
		assertEquals("用户名或者密码错误", getLoginCode(activity, phone, "wrong123"));
		assertEquals(GOT_CODE, getLoginCode(activity, phone, "pass123"));
		// After the code is sent, login checks an empty code, a wrong code, then the password
		// format, in that order.
		assertEquals("验证码不能为空！", press(activity, R.id.btn_login));
		type(activity, R.id.verification, "0000");
		assertEquals("验证码不正确", press(activity, R.id.btn_login));
		type(activity, R.id.verification, smsCode(phone));
		type(activity, R.id.password, "pa");
		assertEquals("手机号或者密码格式不正确", press(activity, R.id.btn_login));
		// userLogin's own answers, after the code was sent for a good phone and password
		type(activity, R.id.password, "wrong123");
		assertEquals("用户或者密码错误", press(activity, R.id.btn_login));
		// the code holds only for the phone it was sent to
		type(activity, R.id.et_phoneNum, PHONE);
		type(activity, R.id.password, PASSWORD);
		assertEquals("验证码不正确", press(activity, R.id.btn_login));
	}

	@Test
	public void registerRejectsBadInputWrongCodeAndATakenPhone() throws Exception {
		String phone = freshPhone();
		RegisteredAppActivity activity = Robolectric.buildActivity(RegisteredAppActivity.class).setup().get();
		// A 10-digit phone fails the format check before anything is sent.
		fillRegister(activity, "1380000000", "pass123", "pass123");
		assertEquals("手机号格式不正确", press(activity, R.id.verificationBtn));
		fillRegister(activity, phone, "pa", "pa");
		assertEquals("密码格式不对", press(activity, R.id.verificationBtn));
		fillRegister(activity, phone, "pass123", "pass124");
		assertEquals("两次密码不相同", press(activity, R.id.verificationBtn));
		// An empty confirmation gets its own message rather than the mismatch one.
		fillRegister(activity, phone, "pass123", "");
		assertEquals("确认密码不能为空", press(activity, R.id.verificationBtn));
		fillRegister(activity, phone, "pass123", "pass123");
		// A non-empty referrer is checked as a phone: "123" gets the phone-format toast although
		// the phone field is valid.
		type(activity, R.id.referrer, "123");
		assertEquals("手机号格式不正确", press(activity, R.id.verificationBtn));
		// fillRegister never touches the referrer, so it is cleared here; otherwise every later
		// request would be refused the same way.
		type(activity, R.id.referrer, "");
		fillRegister(activity, PHONE, "pass123", "pass123");
		// A phone that is already registered is refused before any code is sent.
		assertEquals("该手机号已经被注册", press(activity, R.id.verificationBtn));

		// From here a code has been sent for this phone. The register button then checks the code,
		// the password match, and the formats, in that order.
		fillRegister(activity, phone, "pass123", "pass123");
		assertEquals(GOT_CODE, press(activity, R.id.verificationBtn));
		type(activity, R.id.verification, "0000");
		assertEquals("验证码不正确", press(activity, R.id.registBtn));
		// The right code stays in the field for the rest of the test, since fillRegister leaves
		// verification alone.
		type(activity, R.id.verification, smsCode(phone));
		fillRegister(activity, phone, "pass123", "pass124");
		assertEquals("两次密码不相同", press(activity, R.id.registBtn));
		fillRegister(activity, phone, "pa", "pa");
		assertEquals("手机号、密码或者确认密码不正确", press(activity, R.id.registBtn));
		// the code holds only for the phone it was sent to
		fillRegister(activity, freshPhone(), "pass123", "pass123");
		assertEquals("验证码不正确", press(activity, R.id.registBtn));
		// registerUser's answer for a phone registered since its code was sent
		newUser(phone, "pass123");
		fillRegister(activity, phone, "pass123", "pass123");
		assertEquals("该手机号已经被注册", press(activity, R.id.registBtn));
	}

	@Test
	public void resetRejectsBadInputWrongCodeAndAnUnregisteredPhone() throws Exception {
		ForgetPasswordActivity1 first = Robolectric.buildActivity(ForgetPasswordActivity1.class).setup().get();
		assertEquals("手机号不能为空", press(first, R.id.verificationBtn));
		type(first, R.id.phoneNum, "1380000000");
		assertEquals("手机号格式不正确", press(first, R.id.verificationBtn));
		type(first, R.id.phoneNum, freshPhone());
		// An unregistered phone is refused, and the screen also starts RegisteredAppActivity.
		assertEquals("该手机号没有被注册", press(first, R.id.verificationBtn));
		assertEquals(RegisteredAppActivity.class.getName(), nextStarted(first).getComponent().getClassName());
		type(first, R.id.phoneNum, "");
		// The next-step checks use their own wording, different from the code request's.
		assertEquals("手机号为空", press(first, R.id.btn_nextStep));
		// PHONE has no code sent on this screen, so first an empty code and then a wrong one are
		// refused.
		type(first, R.id.phoneNum, PHONE);
		assertEquals("验证码不能为空", press(first, R.id.btn_nextStep));
		type(first, R.id.verification, "0000");
		assertEquals("验证码不正确", press(first, R.id.btn_nextStep));
		// the code holds only for the phone it was sent to
		String phone = newUser("pass123");
		type(first, R.id.phoneNum, phone);
		assertEquals(GOT_CODE, press(first, R.id.verificationBtn));
		type(first, R.id.verification, smsCode(phone));
		type(first, R.id.phoneNum, PHONE);
		assertEquals("验证码不正确", press(first, R.id.btn_nextStep));

		// The second screen is built straight from an intent carrying the phoneNum extra, so its
		// password checks run without a code. It checks empty, then format, then mismatch.
		Intent intent = new Intent().putExtra("phoneNum", PHONE);
		ForgetPasswordActivity2 second = Robolectric.buildActivity(ForgetPasswordActivity2.class, intent).setup().get();
		assertEquals("密码为空", press(second, R.id.loginBtn));
		type(second, R.id.password1, "pa");
		type(second, R.id.password2, "pa");
		assertEquals("密码格式不正确", press(second, R.id.loginBtn));
		type(second, R.id.password1, "pass123");
		type(second, R.id.password2, "pass124");
		assertEquals("两次密码不相同", press(second, R.id.loginBtn));
	}

	/**
	 * Fills phone and password and requests a code, returning the resulting toast.
	 */
	private static String getLoginCode(LoginActivity activity, String phone, String password) throws Exception {
		type(activity, R.id.et_phoneNum, phone);
		type(activity, R.id.password, password);
		return press(activity, R.id.verificationBtn);
	}

	/**
	 * Sets only the three fields; verification and referrer keep whatever they held before.
	 */
	private static void fillRegister(RegisteredAppActivity activity, String phone, String password, String password2) {
		type(activity, R.id.phone, phone);
		type(activity, R.id.password, password);
		type(activity, R.id.password2, password2);
	}
}
