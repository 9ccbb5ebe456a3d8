/*
 * Starts the backend, then launches the launcher activity under Robolectric with native graphics.
 * It prints each visible text on the activity's window and draws the window into a PNG under
 * target. printTexts walks the view tree depth first and stops descending at each TextView.
 */
package com.zennolio.mxdl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolio.mxdl.activity.LoginOrRegActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * The start (README): starts the backend stand-in, launches the launcher activity as Android
 * would, prints the texts on its screen and saves target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer.start();
		Activity activity = Robolectric.buildActivity(LoginOrRegActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The size comes from the decor view as setup() laid it out, so the bitmap exactly matches
		// what draw paints.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/launcher.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen saved: target/launcher.png");
	}

	private static void printTexts(View view) {
		// isShown is false when the view or any of its ancestors is hidden, so text inside hidden
		// parts of the layout is not printed.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
