/*
 * Builds a help screen from server data. On creation it requests "getHelps" on a background thread
 * through ThreadHelper. It then parses the reply as a JSON array of groups and appends a spacer
 * and a collapsible group header to helpGroupId for each entry. Each header keeps its group's raw
 * "helplist" JSON string in its click listener, which rebuilds the entry rows and toggles their
 * visibility. Tapping an entry row opens HelpByOneActivity with that entry's id, theme and content
 * as extras.
 */
package com.zennolio.mxdl.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class HelpActivity extends Activity {

	private ImageView backbtn;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates this activity's
	 * fields, which is the main thread.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());
	private LayoutInflater mInflater;
	/**
	 * Container that receives, in order, one spacer and one group view per help group.
	 */
	LinearLayout helpGroupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		init();
	}

	void init() {
		backbtn = (ImageView) findViewById(R.id.backbtn);
		helpGroupId = (LinearLayout) findViewById(R.id.helpGroupId);
		backbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The help request is sent with no parameters.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		getSDDate(params);
	}

	public void getSDDate(final List<NameValuePair> params) {
		// The dialog is shown before the background work starts and is dismissed as the first step
		// of result(), whatever the outcome.
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在查询..");
		helper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				// Any exception is returned as the result rather than thrown, so result() can
				// branch on its type.
				Object dat = null;
				try {
					dat = new HttpUtil().excute(params, "getHelps");
				} catch (Exception e) {
					e.printStackTrace();
					dat = e;
				}
				return dat;
			}

			@SuppressLint("InflateParams")
			@Override
			public void result(Object dat) {
				dialog.dismiss();
				System.out.println("帮助接收的数据" + dat);
				// Only IOException gets the network message; any other returned exception is
				// non-null and goes on to the JSON branch.
				if (dat instanceof IOException) {
					Toast.makeText(HelpActivity.this, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
				} else if (dat == null) {
					Toast.makeText(HelpActivity.this, "加载失败", Toast.LENGTH_LONG).show();
				} else {
					try {
						// Each element must be an object with "helpType" and "helplist"; a missing
						// key throws JSONException, which ends the loop and leaves the groups
						// added so far on screen.
						JSONArray array = new JSONArray(dat.toString());
						for (int i = 0; i < array.length(); i++) {
							// 加载onegroup
							LinearLayout group = (LinearLayout) LayoutInflater.from(HelpActivity.this).inflate(R.layout.sd_help_group, null);
							TextView textGroup = (TextView) group.findViewById(R.id.helpTypeIdView);
							textGroup.setText(array.getJSONObject(i).getString("helpType"));

							LinearLayout item = (LinearLayout) group.findViewById(R.id.listLayout);
							// Groups start collapsed; the click listener's VISIBLE/GONE test
							// depends on this initial state.
							item.setVisibility(View.GONE);
							// 中间间隔
							LinearLayout marg = (LinearLayout) LayoutInflater.from(HelpActivity.this).inflate(R.layout.cs_help_view, null);
							// The spacer goes before each group, so n groups give 2n children
							// alternating spacer, group.
							helpGroupId.addView(marg);
							group.setTag(array.getJSONObject(i).getString("helpType"));
							// The entry list is kept as a string and parsed again on every click.
							group.setOnClickListener(new groupOnclickLisener(array.getJSONObject(i).getString("helplist")));
							helpGroupId.addView(group);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * Toggles one group's entry list, built from the JSON string it was constructed with.
	 */
	private class groupOnclickLisener implements OnClickListener {// 一级菜单
		private String listByHelp;

		public groupOnclickLisener() {
			super();
		}

		public groupOnclickLisener(String listByHelp) {
			super();
			this.listByHelp = listByHelp;
		}

		/**
		 * Rows are inflated on every click before the visibility test. Example with 3 entries: the
		 * first click adds 3 rows, finds GONE and shows them. The second click adds 3 more (6),
		 * finds VISIBLE and removes all 6. Rows therefore never pile up across opens.
		 */
		@Override
		public void onClick(View v) {
			try {
				JSONArray array = new JSONArray(listByHelp);
				// v is the clicked group view, so the lookup searches only inside that group.
				LinearLayout layout = (LinearLayout) v.findViewById(R.id.listLayout);
				LinearLayout listLayout;
				// 加载item的文件
				for (int i = 0; i < array.length(); i++) {
					listLayout = (LinearLayout) LayoutInflater.from(HelpActivity.this).inflate(R.layout.cs_help_view_one, null);
					TextView text = (TextView) listLayout.findViewById(R.id.listByOne);
					text.setText(array.getJSONObject(i).getString("helpTheme"));
					// The last row gets a different background; with a single entry, that row is
					// also the last.
					if(i==array.length()-1){
						listLayout.setBackgroundResource(R.drawable.help_one_bg);
					}
					layout.addView(listLayout);
					listLayout.setOnClickListener(new HelpByIdClick(array.getJSONObject(i).getString("id"), array.getJSONObject(i).getString("helpContent"),
							array.getJSONObject(i).getString("helpTheme")));
				}
				int visiState = layout.getVisibility();
				ImageView image = (ImageView) v.findViewById(R.id.listImage);
				if (visiState == View.VISIBLE) {// 当是显示状态时
					layout.removeAllViews();
					layout.setVisibility(View.GONE);
					image.setImageResource(R.drawable.up);
				} else {
					layout.setVisibility(View.VISIBLE);
					image.setImageResource(R.drawable.dowm);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

	}

	/**
	 * Holds one help entry's fields and passes them to HelpByOneActivity under the keys "helpId",
	 * "helpContent" and "helpTheme".
	 */
	private class HelpByIdClick implements OnClickListener {

		private String id;
		private String helpContent;
		private String helpTheme;

		public HelpByIdClick() {
			super();
		}

		public HelpByIdClick(String id, String helpContent, String helpTheme) {
			super();
			this.id = id;
			this.helpContent = helpContent;
			this.helpTheme = helpTheme;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("helpId", id);
			bundle.putString("helpContent", helpContent);
			bundle.putString("helpTheme", helpTheme);
			Intent intent = new Intent();
			intent.putExtras(bundle);

			intent.setClass(HelpActivity.this, HelpByOneActivity.class);
			startActivity(intent);
		}

	}

}
