/*
 * Shows a single notice received through the launching intent. The HTML in infoContent is rendered
 * in a WebView, and the title changes for types "4" and "5". Any link tapped in the page is loaded
 * in the same WebView.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class StopSDNoticeitemActivity extends Activity implements
		View.OnClickListener {
	private ImageView backbtn;
	private TextView stoptitle;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stopsd_item);
		init();
	}

	void init() {
		backbtn = (ImageView) findViewById(R.id.backbtn);
		stoptitle = (TextView) findViewById(R.id.stoptitle);
		webView = (WebView) findViewById(R.id.webView);
		backbtn.setOnClickListener(this);
		// Both extras are required: a missing bundle or infoType makes the calls below throw.
		Bundle budle = getIntent().getExtras();
		String infoType = budle.getString("infoType");

		// Only types "4" and "5" get this water-notice title; any other type keeps the title from
		// the layout.
		if (infoType.equals("4") || infoType.equals("5")) {
			stoptitle.setText("停水公告");
		}
		String infoContent = budle.getString("infoContent");
		Log.e("content", infoContent);
		// The content is rendered as UTF-8 HTML with no base URL.
		webView.loadDataWithBaseURL(null, infoContent, "text/html", "utf-8",
				null);

		webView.setWebViewClient(new HelloWebViewClient());

		// 支持 javascript
		webView.getSettings().setJavaScriptEnabled(true);

	}

	@Override
	public void onClick(View v) {
		if (v == backbtn) {
			finish();
		}

	}

	class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the tapped URL in this WebView and returns true so it is not handed to another
			// app.
			view.loadUrl(url);
			return true;
		}
	}

}
