/*
 * Shows a single help entry by putting the "helpTheme" and "helpContent" intent extras into the
 * title and message views; the back image closes it.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class HelpByOneActivity extends Activity {
	private ImageView backbtn;
	private TextView itemmessage;
	private TextView itemTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_item);
		init();
	}

	void init() {
		backbtn = (ImageView) findViewById(R.id.backbtn);
		itemmessage = (TextView) findViewById(R.id.itemmessage);
		itemTitle = (TextView) findViewById(R.id.itemTitle);

		backbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// getExtras() returns null when the intent has no extras, so this screen expects to be
		// started with them, as HelpActivity does.
		Bundle budle = getIntent().getExtras();
		itemTitle.setText(budle.getString("helpTheme"));
		itemmessage.setText(budle.getString("helpContent"));

	}
}
