/*
 * Builds an AlertDialog once in the constructor whose two buttons forward to whichever
 * ClickListenerInterface is set at the moment of the click; setClickListener must be called before
 * a button can be pressed.
 */
package com.pelvitra.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框：标题、内容和两个按钮，按钮点击时调用当时设置的监听
 */
public class DialogUtil {
	private AlertDialog dialog;
	private ClickListenerInterface clickListener;

	public interface ClickListenerInterface {
		void doYes();

		void doNo();
	}

	public DialogUtil(Context context, String title, String message, String yesText, String noText) {
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						clickListener.doYes();
					}
				}).setNegativeButton(noText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						clickListener.doNo();
					}
				}).create();
	}

	/**
	 * Can be replaced at any time, since the button handlers read this field when clicked, not
	 * when the dialog is built.
	 */
	public void setClickListener(ClickListenerInterface clickListener) {
		this.clickListener = clickListener;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
