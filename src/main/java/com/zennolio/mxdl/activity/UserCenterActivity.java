/*
 * Profile screen for the logged-in user. onCreate registers it with AppManager, wires the back,
 * settings and logout buttons, and calls jiazai. jiazai fills the fields from the User stored in
 * Cache and downloads the photo; it runs again in onResume, so it runs twice on first start.
 * Logout exits the activities AppManager holds, removes the saved login name and password, and
 * opens the login screen. isLogin and updateUserInfo offer a login check and a server update that
 * refreshes the fields from the response.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.AppManager;
import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.android.util.ImageDownloader;
import com.pelvitra.data.entity.User;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class UserCenterActivity extends Activity {
	private ImageView btnBack,imageurl;
	private TextView nickname,phoneNum,address,email,registerTime,sclogindate;
	private ImageButton shezhi;
	private User user;
	private Button exitlode;// 退出登陆
	private ThreadHelper helper = new ThreadHelper(new Handler());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usercenter);
		// Registered so that AppExit, called on logout, covers this screen too.
		AppManager.getAppManager().addActivity(this);
		initView();
		jiazai();
	}

	private void initView() {
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		shezhi = (ImageButton) findViewById(R.id.shezhi);
		shezhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserCenterActivity.this,
						SystemSettingActivity.class);
				startActivity(intent);

			}
		});
		imageurl=(ImageView) findViewById(R.id.imageurl);
		nickname = (TextView) findViewById(R.id.nickname);
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		address = (TextView) findViewById(R.id.address);
		email = (TextView) findViewById(R.id.email);
		registerTime = (TextView) findViewById(R.id.registerTime);
		exitlode = (Button) findViewById(R.id.exitlode);

		exitlode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the loginname and password keys are removed from eleShared; other saved
				// entries are kept.
				AppManager.getAppManager().AppExit(UserCenterActivity.this);// 清空activity集合
				// 清除保存的登录信息
				SharedPreferences preferences = getSharedPreferences(
						"eleShared", MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				edit.remove("loginname");
				edit.remove("password");
				edit.commit();

				Intent intent = new Intent();
				intent.setClass(UserCenterActivity.this,
						LoginOrRegActivity.class);
				startActivity(intent);

			}
		});
	}
	

	/**
	 * 从缓存加载用户信息并显示
	 */
	void jiazai() {
		// Assumes a user is cached: a null entry throws on the next line.
		user = (User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		nickname.setText(user.getNickName());
		phoneNum.setText(user.getUserPhone());
		address.setText(user.getUserAddress());
		email.setText(user.getUserMail());

		registerTime.setText(user.getRegDateTime());
		// A photo value of "无" or an empty string loads nothing, and the image keeps its layout
		// look. Otherwise the photo path is appended to the web host, for example a host plus
		// "/img/a.jpg".
		if(!user.getUserPhoto().equals("无")&&!user.getUserPhoto().equals("")){
			String path=ConfigManager.getInstance().getConfig().getWebHost()+user.getUserPhoto();

			if(path!=null&&user.getUserPhoto().length()>0&&user.getUserPhoto()!=null){
				 loadImg(path, imageurl);
			}else{
				imageurl.setBackgroundResource(R.drawable.photo);
			}
			
		}
	}

	/**
	 * 通过类来下载图片
	 * @param path
	 * @param image
	 */
	public void loadImg(String path, ImageView image) {
		// A new downloader is created for each call.
		ImageDownloader imagedown = new ImageDownloader(this);
		imagedown.download(path, image);

	}

	@Override
	protected void onResume() {
		// Rereads the cache on each resume, so changes made on other screens show when returning
		// here.
		jiazai();
		super.onResume();
	}

	/**
	 * 判断用户是否登陆，未登陆则转入登陆界面
	 */
	private boolean isLogin() {
		// With no cached user, it opens the login screen, shows a toast, finishes this screen and
		// returns false.
		user = (User) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		Intent intent = new Intent();

		if (user == null) {
			intent.setClass(UserCenterActivity.this, LoginOrRegActivity.class);
			startActivity(intent);
			Toast.makeText(UserCenterActivity.this, "用户尚未登录或注册，请先登录或注册！",
					Toast.LENGTH_SHORT).show();
			finish();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 通过handler来更改数据
	 * 
	 * @param params
	 */
	private void updateUserInfo(final List<NameValuePair> params) {
		// Sends params to "updateUserInfo" and shows the returned fields. getString throws on a
		// missing key, which the empty catch absorbs, so any fields after that key keep their old
		// text.
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				try {
					return new HttpUtil().excute(params, "updateUserInfo");
				} catch (Exception e) {
					e.printStackTrace();
					return e;
				}
			}

			@Override
			public void result(Object result) {
				Log.i("UserCenterActivity", "数据：" + result);

				try {
					if (result instanceof Exception) {
						Toast.makeText(UserCenterActivity.this, "网络异常，请稍后在试",
								Toast.LENGTH_SHORT).show();
					} else {
						JSONObject jsoObject = new JSONObject(result.toString());
						String nickName = jsoObject.getString("nickName");
						// Values that are empty after trimming, such as "  ", are shown as "暂未填写"
						// ("not filled in yet").
						if (nickName.trim().equals("")) {
							nickname.setText("暂未填写");
						} else {
							nickname.setText(nickName);
						}
						String userAddress = jsoObject.getString("userAddress");
						if (userAddress.trim().equals("")) {
							address.setText("暂未填写");
						} else {
							address.setText(userAddress);
						}

						String userMail = jsoObject.getString("userMail");
						if (userMail.trim().equals("")) {
							email.setText("暂未填写");
						} else {
							email.setText(userMail);
						}
						String regDateTime = jsoObject.getString("regDateTime");
						if (regDateTime.trim().equals("")) {
							registerTime.setText("暂未填写");
						} else {
							registerTime.setText(regDateTime);
						}

						String userPhone = jsoObject.getString("userPhone");
						if (userPhone.trim().equals("")) {
							phoneNum.setText("暂未填写");
						} else {
							phoneNum.setText(userPhone);
						}

					}
				} catch (Exception e) {

				}

			}
		});
	}
}
