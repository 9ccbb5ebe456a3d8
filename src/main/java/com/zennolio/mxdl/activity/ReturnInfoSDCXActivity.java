/*
 * Shows the remsg text from the starting intent on the shared result layout and finishes when the
 * back image is tapped; unlike ReturnInfoSDActivity, it notifies no other screen.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ReturnInfoSDCXActivity extends Activity {

	private TextView reMsg;
	private ImageView backbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.return_info_rq);
		reMsg = (TextView) findViewById(R.id.reMsg);
		backbtn = (ImageView) findViewById(R.id.backbtn);

		Intent intent = this.getIntent();
		// getExtras() returns null when the intent carries no extras, so callers must always
		// supply remsg.
		Bundle bundle = intent.getExtras();		
		reMsg.setText(bundle.getString("remsg"));
	
		backbtn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				ReturnInfoSDCXActivity.this.finish();
			}
		});
	}
}
