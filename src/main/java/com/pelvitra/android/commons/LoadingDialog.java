/*
 * Builds a title-less Dialog, then fills it with a spinner and a message laid out in code and
 * shows it; makeDialog must come first, and the caller keeps the Dialog to dismiss it.
 */
package com.pelvitra.android.commons;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示框（代码构建，不用布局资源），由调用方 dismiss。
 */
public class LoadingDialog {

	public static Dialog makeDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	public static void showDialog(Context context, Dialog dialog, String msg) {
		// Sixteen dp in pixels; at density 2.0 this is 32 px, used for the outer padding and for
		// the gap before the text.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		dialog.setContentView(layout);
		dialog.show();
	}
}
