/*
 * Checks two shared helpers the screens depend on: the configuration manager that loads config.xml
 * from assets, and the thread helper that runs work in the background and delivers the result on a
 * handler's thread. The first test compares each config getter with the raw text of the asset. The
 * second test records threads and results in a shared array, then waits until both result
 * callbacks have written to it.
 */
package com.zennolio.mxdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.config.Config;
import com.pelvitra.android.config.ConfigManager;

import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Rules the screens rest on: the configuration read from assets, and background work. */
public class CommonsTest extends AppTestSupport {

	@Test
	public void loaderFillsEveryConfigFieldFromTheAssetAndKeepsItWhenTheAssetIsMissing() throws Exception {
		ConfigManager manager = ConfigManager.getInstance();
		assertTrue(manager.loader(RuntimeEnvironment.getApplication().getAssets()));
		Config config = manager.getConfig();
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open("config.xml");
		// The \A delimiter makes Scanner return the whole stream as a single token.
		String xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		String[][] fields = { { "httpUrl", config.getHttpUrl() }, { "webHost", config.getWebHost() },
				{ "versionxmlUrl", config.getVersionxmlUrl() }, { "wsHost", config.getWsHost() },
				{ "imagecache", config.getImagecache() }, { "sdcard", config.getSdcard() },
				{ "sdcardtemp", config.getSdcardtemp() } };
		for (String[] f : fields) {
			// Each value must be non-empty and appear verbatim between its own tags, so a getter
			// that reads the wrong element or an empty one fails, and the message names the field
			// and its value.
			assertTrue(f[0] + "=" + f[1], f[1].length() > 0 && xml.contains("<" + f[0] + ">" + f[1] + "</" + f[0] + ">"));
		}
		// The system's assets hold no config.xml.
		assertFalse(manager.loader(Resources.getSystem().getAssets()));
		assertSame(config, manager.getConfig());
	}

	@Test
	public void threadHelperHandsRunsResultOrExceptionToResultOnTheHandlersThread() throws Exception {
		final Thread main = Thread.currentThread();
		// Slot 0 holds the thread that run executed on, and slots 1 and 2 hold what each result
		// callback received.
		final Object[] seen = new Object[4];
		final RuntimeException failure = new RuntimeException("down");
		ThreadHelper helper = new ThreadHelper(new Handler(Looper.getMainLooper()));
		helper.dataHander(new ThreadHandler() {
			public Object run() {
				seen[0] = Thread.currentThread();
				return "reply";
			}

			public void result(Object obj) {
				// Storing "wrong thread" instead of the value makes any delivery off the main
				// thread fail the equality check below.
				seen[1] = Thread.currentThread() == main ? obj : "wrong thread";
			}
		});
		helper.dataHander(new ThreadHandler() {
			public Object run() {
				// The exception thrown by run is expected to reach result as the object itself,
				// which assertSame checks below.
				throw failure;
			}

			public void result(Object obj) {
				seen[2] = Thread.currentThread() == main ? obj : "wrong thread";
			}
		});
		// Both results are delivered through the main looper, which waitFor idles on each check.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return seen[1] != null && seen[2] != null;
			}
		});
		assertNotEquals(main, seen[0]);
		assertEquals("reply", seen[1]);
		assertSame(failure, seen[2]);
	}
}
