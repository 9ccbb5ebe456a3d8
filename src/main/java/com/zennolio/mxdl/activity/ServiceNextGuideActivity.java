/*
 * Shows one guide item received under "giusItem": its title, its HTML content in a WebView, and,
 * when it has a video path, a video player. onCreate runs the login check, view lookup, getData
 * and createWebView in that order, because getData needs the views from init and sets dataObj,
 * which createWebView reads. Player is created only when the item has a video path. pauseState
 * tracks the pause button's toggle, and SeekBarChangeEvent turns seek bar positions into a time
 * that is passed to the player's MediaPlayer.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.android.util.Player;
import com.pelvitra.data.entity.GiusObject;
import com.pelvitra.data.entity.User;

import java.util.ArrayList;
import java.util.List;

public class ServiceNextGuideActivity extends Activity{

	private ImageView btnBack;
	private SurfaceView surfaceView;// 播放窗口视图
	private ImageButton btnPlayUrl;// 网络播放按钮
	private ImageButton btnPause;
	private Button btnStop;// 播放停止按钮
	private SeekBar skbProgress;// 播放进度条
	private Player player;
	private WebView webView;
	private String url = ConfigManager.getInstance().getConfig().getWebHost();
	/**
	 * Each opened guide starts in the playing state.
	 */
	private boolean pauseState = true;
	private GiusObject dataObj=null;
	private TextView gius_item_title=null;
	private LinearLayout video_ly;
    User systemUser;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState); 
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.service_next_guide); 
		
		isLogin();//验证用户是否登录
		init();
		getData();
		createWebView();

	}
	
	/**
	 * 功能描述: 
	 * 验证用户是否登陆
	 * @return
	 */
	private boolean isLogin() {
		// Uses the same cache key as the list screen, so both screens see the same login state.
		systemUser = (User)Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		Intent intent = new Intent();		
		if (systemUser == null) {
			intent.setClass(ServiceNextGuideActivity.this, LoginOrRegActivity.class);
			startActivity(intent);
			Toast.makeText(ServiceNextGuideActivity.this,
					"用户尚未登录或注册，请先登录或注册！",Toast.LENGTH_SHORT).show();
			finish();
			return false;
		} else {
			
			return true;
		}
	}
	

	public void init(){
		btnBack = (ImageView) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView1);
		btnPlayUrl = (ImageButton) this.findViewById(R.id.btnPlayUrl);
		btnPause = (ImageButton) this.findViewById(R.id.btnPause);
		btnStop = (Button) this.findViewById(R.id.btnStop);
		skbProgress = (SeekBar) this.findViewById(R.id.skbProgress);
		gius_item_title=(TextView) this.findViewById(R.id.gius_item_title);
		webView=(WebView) this.findViewById(R.id.webView);
		video_ly=(LinearLayout) this.findViewById(R.id.video_ly);
	}
	public void createWebView() {
	     // The content is loaded as UTF-8 HTML with no base URL, so relative links in it have no
	     // host to resolve against.
	     webView.loadDataWithBaseURL(null,dataObj.getInfoContext(), "text/html", "utf-8",null);
	     webView.setWebViewClient(new HelloWebViewClient());  	
	     WebSettings webSettings = webView.getSettings(); 
	     webSettings.setJavaScriptEnabled(true);  
	}
	
	/**
	 * 功能描述: 
	 * 获取对象
	 */
	public void getData() {
		 Intent intent=this.getIntent();
		 // This is the item the list screen put in the bundle when a row was tapped.
		 dataObj=(GiusObject) intent.getExtras().get("giusItem");
		 gius_item_title.setText(dataObj.getTitle());
		 // A video path that is only whitespace counts as none; the video area is hidden and no
		 // Player or button listeners are set up.
		 if (dataObj.getVideoURL().trim().length()<=0) {
			 video_ly.setVisibility(View.GONE);
		}else {
			createPaly();
		}
	}
	
	/**
	 * 功能描述: 
	 * 进行播放
	 */
	public void  createPaly(){
		// Three separate listener objects, all acting on this activity's shared fields.
		btnPlayUrl.setOnClickListener(new ClickEvent());
		btnPause.setOnClickListener(new ClickEvent());
		btnStop.setOnClickListener(new ClickEvent());
		
		// The play and pause buttons are passed to Player along with the surface and seek bar.
		List<ImageView> listImg = new ArrayList<ImageView>();
		listImg.add(btnPlayUrl);
		listImg.add(btnPause);
		player = new Player(surfaceView, skbProgress, listImg);
		surfaceView.setOnClickListener(new OnClickListener() {  

            @Override  
            public void onClick(View arg0) {  
                 Log.e("surfaceView", "OnClick");  
                 // Tapping the video toggles the pause button only after the play button has been
                 // hidden, that is, after playback was started.
                 if(btnPlayUrl.getVisibility() == View.GONE)//判断控件是否显示   
                 {  
                    if(btnPause.getVisibility() == View.VISIBLE)
                    {  
                    	btnPause.setVisibility(View.GONE);
                    }  
                     else   
                     {  
                    	 btnPause.setVisibility(View.VISIBLE);
                     }  
                 }  
          }  
        });  
		
	}
	 
	class ClickEvent implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == btnPause) {
				// When pauseState is true a tap pauses and shows the play icon; the next tap
				// resumes and shows the pause icon again.
				if (pauseState) {
					pauseState = false;
					player.pause();
					btnPause.setImageResource(R.drawable.videoplay);// 更改成播放
				} else {
					player.play();
					pauseState = true;
					btnPause.setImageResource(R.drawable.videopause);
				}

			} else if (v == btnPlayUrl) {
				// The full video address is the web host followed by the item's video path.
				String url=ConfigManager.getInstance().getConfig().getWebHost()+dataObj.getVideoURL();
				player.playUrl(url);
				btnPlayUrl.setVisibility(View.GONE);
				btnPause.setVisibility(View.VISIBLE);				
				// 设置seekbar进度条事件
				skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
			} else if (v == btnStop) {
				// Stop leaves pauseState and the visibility of both buttons unchanged.
				player.stop();
			}

		}

	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			 // Any progress change, whether from the user or from playback, hides the pause
			 // button.
			 if (btnPause.getVisibility()==View.VISIBLE) {
				 btnPause.setVisibility(View.GONE);
			}
			// With progress 50, max 100 and a 200000 ms duration, this gives 50 * 200000 / 100 =
			// 100000 ms.
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Log.e("onStartTrackingTouch", "TT");
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek happens only when the drag ends, using the last time worked out in
			// onProgressChanged.
			player.mediaPlayer.seekTo(progress);
		}

	}
	/**
	 * Every link tapped in the content is loaded inside this same WebView.
	 */
	class HelloWebViewClient extends WebViewClient {  
		  
	    @Override  
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	        view.loadUrl(url);   
	        return true;  
	    }  
	}  
	
}
