/*
 * Checks two parts of the runtime glue under Robolectric: the mini-program feature answers an open
 * request for an app id until that id is disposed, and the WeChat callback activity comes up
 * without finishing itself.
 */
package com.zennolio.mxdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;

import com.zennolio.mxdl.activity.wxapi.WXEntryActivity;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.feature.unimp.UniMPFeature;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The DCloud runtime's feature handler and the WeChat callback screen. */
public class RuntimeTest extends AppTestSupport {

	@Test
	public void uniMPFeatureAnswersThroughItsEngineUntilDisposed() {
		final Context context = RuntimeEnvironment.getApplication();
		UniMPFeature feature = new UniMPFeature();
		// The anonymous manager supplies nothing but the application context that the feature is
		// initialised with.
		feature.init(new AbsMgr() {
			public Context getContext() {
				return context;
			}
		}, "unimp");
		assertEquals("handled open: appid-1", feature.doForFeature("open", "appid-1"));
		// After the id is disposed, the identical open call returns null instead of a reply.
		feature.dispose("appid-1");
		assertNull(feature.doForFeature("open", "appid-1"));
	}

	@Test
	public void weChatCallbackScreenStarts() throws Exception {
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		assertFalse(activity.isFinishing());
		// WeChat starts it from outside the app, so the manifest must export it.
		assertTrue(activity.getPackageManager().getActivityInfo(new ComponentName(activity, WXEntryActivity.class), 0).exported);
	}
}
