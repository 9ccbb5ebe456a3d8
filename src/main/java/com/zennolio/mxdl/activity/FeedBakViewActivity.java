/*
 * Collects a feedback form (topic, content, address, phone) and posts it with the cached logged-in
 * user's id. onCreate reads the user from Cache before init wires the views, so id is set before
 * any submit click can use it. The submit handler checks each field in turn, builds name/value
 * parameters and hands them to queryGroup. queryGroup shows a loading dialog, calls the
 * "addFeedBack" action through HttpUtil inside a ThreadHandler, then reacts to the reply in
 * result.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.data.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedBakViewActivity extends Activity{

	/**
	 * queryGroup passes its ThreadHandler here: run makes the request, and result receives what
	 * run returned, as the instanceof checks in result assume.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());
	
	/*内容主题*/
	private EditText feedbackTheme;
	/*反馈内容*/
	private EditText feedbackContent;
	/*联系地址*/
	private EditText feedbackAddress;
	/*联系电话*/
	private EditText feedbackPhone;
	/*反馈提交*/
	Button feedbacksumbitBtn;
	/*返回*/
	ImageView backbtn;
	/*用户id*/
	int id;
	
	User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedbakview);
		// Expects a User stored under CACHE_USERLOGIN_KEY by the login step; its id goes into
		// every request as userId.
		user = (User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		id = user.getId();
		init();
		
	}
//初始化
	void init(){
		/*获取控件*/
		feedbackTheme = (EditText) findViewById(R.id.feedbackTheme);
		feedbackContent = (EditText) findViewById(R.id.feedbackContent);
		feedbackPhone = (EditText) findViewById(R.id.feedbackPhone);
		feedbackAddress = (EditText) findViewById(R.id.feedbackAddress);
		feedbacksumbitBtn = (Button) findViewById(R.id.feedbacksumbitBtn);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		/*返回事件*/
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		/*设置反馈内容样式*/
		feedbackContent.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		feedbackContent.setGravity(Gravity.TOP);
		feedbackContent.setSingleLine(false);
		feedbackContent.setHorizontallyScrolling(false);
		
		/*反馈提交按钮*/
		feedbacksumbitBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Fields are checked in screen order and only the first blank one is reported;
				// trim means input of only spaces counts as empty.
				if(feedbackTheme.getText().toString().trim().equals("")){
					Toast.makeText(FeedBakViewActivity.this, "内容主题不能为空", Toast.LENGTH_LONG).show();
					return ;
				}else if(feedbackContent.getText().toString().trim().equals("")){
					Toast.makeText(FeedBakViewActivity.this, "反馈内容不能为空", Toast.LENGTH_LONG).show();
					return;
				}else if(feedbackAddress.getText().toString().trim().equals("")){
					Toast.makeText(FeedBakViewActivity.this, "联系地址不能为空", Toast.LENGTH_LONG).show();
					return;
				}else if(feedbackPhone.getText().toString().trim().equals("")){
					Toast.makeText(FeedBakViewActivity.this, "联系电话不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				// The early returns above mean all four fields are non-blank whenever this line is
				// reached.
				if(!feedbackTheme.getText().toString().trim().equals("") && !feedbackContent.getText().toString().trim().equals("")
						&& !feedbackAddress.getText().toString().trim().equals("") &&!feedbackPhone.getText().toString().trim().equals("")
						){
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// userId is the int id turned into text, so 42 becomes "42"; the other values
					// are sent untrimmed, so spaces the user typed around them reach the server.
					params.add(new BasicNameValuePair("userId", id+""));
					params.add(new BasicNameValuePair("feedbackTheme", feedbackTheme.getText().toString()));
					params.add(new BasicNameValuePair("feedbackContent", feedbackContent.getText().toString()));
					params.add(new BasicNameValuePair("feedbackPhone", feedbackPhone.getText().toString()));
					params.add(new BasicNameValuePair("feedbackAddress", feedbackAddress.getText().toString()));
					queryGroup(params);
				}
			}
		});
		
		
	}


	/*提交反馈*/
	private void queryGroup(final List<NameValuePair> params) {
		final Dialog dialog = LoadingDialog.makeDialog(FeedBakViewActivity.this);
		LoadingDialog.showDialog(FeedBakViewActivity.this, dialog, "加载中..");
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				Object data=null;
				try {
					// A thrown exception is returned as the result rather than rethrown, so result
					// can tell a network failure apart with instanceof.
					data=new HttpUtil().excute(params, "addFeedBack");
				} catch (Exception e) {
					e.printStackTrace();
					data= e;
				}
				return data;
			}

			@Override
			public void result(Object result) {
				// The dialog is dismissed before any branch runs, so it closes for every outcome.
				dialog.dismiss();
				try {
					if (result instanceof Exception) {
						Toast.makeText(FeedBakViewActivity.this, "网络异常，请稍后在试", Toast.LENGTH_LONG).show();
					}else if(result==null){
						Toast.makeText(FeedBakViewActivity.this, "返回数据为空", Toast.LENGTH_LONG).show();
					}else if(result.toString().equals("ok")){
						Toast.makeText(FeedBakViewActivity.this, "提交成功！感谢您的建议", Toast.LENGTH_LONG).show();
						finish();
					}else if(result.toString().equals("error")){
						Toast.makeText(FeedBakViewActivity.this, "提交失败！", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					// Any exception while handling the reply only produces a generic toast, and
					// the screen stays open.
					Toast.makeText(FeedBakViewActivity.this, "出错", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});		
	}
}
