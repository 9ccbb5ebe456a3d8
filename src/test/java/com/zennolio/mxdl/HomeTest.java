/*
 * Tests the home screen's behaviour. Each menu button must start its own screen, two unfinished
 * entries only show a toast, and Back asks for confirmation. The update dialog must appear only
 * when the installed version code is lower than the version file's. checkVersion runs the check on
 * a worker thread, as onCreate does, then idles the main looper so any dialog the check posts gets
 * shown.
 */
package com.zennolio.mxdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.zennolio.mxdl.activity.LoginActivity;
import com.zennolio.mxdl.activity.MXDLQueryElectricActivity;
import com.zennolio.mxdl.activity.MXDLQueryWaterActivity;
import com.zennolio.mxdl.activity.MainActivity;
import com.zennolio.mxdl.activity.PayElectricCostActivity;
import com.zennolio.mxdl.activity.PayWaterCostActivity;
import com.zennolio.mxdl.activity.R;
import com.zennolio.mxdl.activity.ServiceGiusActivity;
import com.zennolio.mxdl.activity.StopSDNoticeActivity;
import com.zennolio.mxdl.activity.UserCenterActivity;
import com.zennolio.mxdl.activity.UserManagerMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen's buttons, its version check and exit on Back. */
public class HomeTest extends AppTestSupport {

	@Test
	public void opensEachScreenAndExitsOnBack() throws Exception {
		// An earlier login screen is built first so the test can show that confirming exit
		// finishes it too, not only the home screen.
		LoginActivity earlier = Robolectric.buildActivity(LoginActivity.class).setup().get();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// buttons and screens are parallel arrays: the button at index i must start the screen at
		// index i.
		int[] buttons = { R.id.ydFind, R.id.ysFind, R.id.stopSDNotice, R.id.serviceGuide, R.id.myInfo, R.id.ydcxjf,
				R.id.yscxjf, R.id.zhmessage };
		Class<?>[] screens = { PayElectricCostActivity.class, PayWaterCostActivity.class, StopSDNoticeActivity.class,
				ServiceGiusActivity.class, UserManagerMain.class, MXDLQueryElectricActivity.class,
				MXDLQueryWaterActivity.class, UserCenterActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			// nextStarted consumes the started intent, so each pass of the loop sees only the one
			// its own click started.
			assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
		}
		click(home, R.id.businessaccept);
		assertEquals("正在建设中", nextToast());
		click(home, R.id.yingyewangdian);
		assertEquals("正在建设中", nextToast());

		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗?", shadowOf(dialog).getMessage().toString());
		// The negative button keeps the app open and dismisses the dialog; the looper is idled so
		// the dismissal takes effect before the check.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!home.isFinishing() && !dialog.isShowing());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A second Back shows a new dialog, and its positive button finishes both the home screen
		// and the earlier login screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing() && earlier.isFinishing());
	}

	@Test
	public void offersTheUpdateOnlyWhenTheVersionFileIsNewer() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The installed package is not older than the version file, so no dialog may appear.
		checkVersion(home);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// the installed app one version older than the version file's 64
		PackageInfo info = home.getPackageManager().getPackageInfo(home.getPackageName(), 0);
		// Both the legacy int and the long version code are set to 63, so whichever one the screen
		// reads is below 64; installPackage then replaces the package info the manager returns.
		info.versionCode = 63;
		info.setLongVersionCode(63);
		shadowOf(home.getPackageManager()).installPackage(info);
		checkVersion(home);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现水电缴费新版本，是否下载更新？", shadowOf(dialog).getMessage().toString());
		// Accepting starts an ACTION_VIEW intent whose data ends in the APK path, so the download
		// is left to whatever app opens that URL.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent download = nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("/web/mxdl.apk"));
	}

	/** Runs the home screen's version check on a worker thread, as onCreate does, and shows its result. */
	private static void checkVersion(final MainActivity home) throws Exception {
		Thread worker = new Thread(new Runnable() {
			public void run() {
				home.checkVersion();
			}
		});
		worker.start();
		// join makes the worker's check finish before the looper is idled, so a dialog it posted
		// to the main thread is run by idle.
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
