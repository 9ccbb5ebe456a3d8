package com.zennolio.mxdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.data.entity.User;
import com.zennolio.mxdl.activity.LoginActivity;
import com.zennolio.mxdl.activity.LoginOrRegActivity;
import com.zennolio.mxdl.activity.MainActivity;
import com.zennolio.mxdl.activity.R;
import com.zennolio.mxdl.activity.RegisteredAppActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestSupport {

	@Test
	public void launcherOpensLoginAndRegister() throws Exception {
		LoginOrRegActivity activity = Robolectric.buildActivity(LoginOrRegActivity.class).setup().get();
		click(activity, R.id.btn_to_login);
		assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		click(activity, R.id.btn_to_reg);
		assertEquals(RegisteredAppActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void logsInWithTheSmsCode() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_phoneNum)).setText(PHONE);
		((EditText) activity.findViewById(R.id.password)).setText(PASSWORD);
		click(activity, R.id.verificationBtn);
		assertEquals("获取成功，请查收短信", nextToast());
		((EditText) activity.findViewById(R.id.verification)).setText(smsCode(PHONE));
		click(activity, R.id.btn_login);
		Intent next = nextStarted(activity);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		User user = (User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		assertNotNull(user);
		assertEquals(PHONE, user.getUserPhone());
	}
}
