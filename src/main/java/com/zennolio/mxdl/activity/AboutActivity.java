/*
 * Shows the about screen: onCreate sets a title-less layout, and init binds the views, makes the
 * back image finish the activity, then calls getSDDate with an empty parameter list. getSDDate
 * shows a loading dialog and hands helper a ThreadHandler. Its run() sends the getRegarding
 * request through HttpUtil and returns the response or the caught exception. Its result() fills
 * the title, content and description views from the reply and adds the installed version name.
 * init must bind the views before getSDDate runs, since result() writes into them.
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.android.util.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于界面
 */
public class AboutActivity extends Activity {
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is where ThreadHelper gets it.
     */
    private ThreadHelper helper = new ThreadHelper(new Handler());
    private TextView clientrexian,desc2,desc3,visDate;
    private TextView titleView,versionView,contentInfo;
    private ImageView backBtn;
    private String url=ConfigManager.getInstance().getConfig().getWebHost()+"/Electrics/";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // requestWindowFeature has to come before setContentView; Android throws if a window
         // feature is requested after the content is set.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);
        init();
    }
    
    void init(){
        titleView = (TextView)findViewById(R.id.regTitle);
        versionView = (TextView)findViewById(R.id.visInfo);
        contentInfo = (TextView)findViewById(R.id.regContexText);
        visDate = (TextView) findViewById(R.id.visDate);
        clientrexian = (TextView)findViewById(R.id.desc1);
        desc2 = (TextView) findViewById(R.id.desc2);
        desc3 = (TextView) findViewById(R.id.desc3);
        backBtn = (ImageView) findViewById(R.id.backbtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // An empty list is sent, so the request is identified only by the getRegarding name passed
        // to HttpUtil.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        getSDDate(params);
        
    }

    public void getSDDate(final List<NameValuePair> params) {
        final Dialog dialog = LoadingDialog.makeDialog(this);
        LoadingDialog.showDialog(this, dialog, "正在加载..");
        helper.dataHander(new ThreadHandler() {
            @Override
            public Object run() {
                Object obj = null;
                // Any exception is returned as the result instead of thrown, so result() can tell
                // a failure apart with instanceof.
                try {
                    obj = new HttpUtil().excute(params, "getRegarding");
                } catch (Exception e) {
                    e.printStackTrace();
                    obj = e;
                }
                return obj;
            }

            @Override
            public void result(Object result) {
                // The dialog is dismissed before any branch, so it closes on failure, empty data,
                // a parse error and success alike.
                dialog.dismiss();
                System.out.println("关于接受的数据"+result);
                try {
                    if (result instanceof Exception) {
                        Toast.makeText(AboutActivity.this, "网络异常，请稍后在试", Toast.LENGTH_LONG).show();
                    } else if (result == null) {
                        Toast.makeText(AboutActivity.this, "返回数据为空", Toast.LENGTH_LONG).show();
                    } else {
                    	
                    	// The reply is expected as an object whose regarding value is read as a
                    	// string and parsed a second time into obj3, which must hold desc1, desc2,
                    	// contentInfo and titleInfo.
                    	JSONObject jo=new JSONObject(result.toString());
                    	String ja=jo.getString("regarding");
                    	JSONObject obj3= new JSONObject(ja);
                    	// Every getString runs before any view is written, so a missing key throws
                    	// into the outer JSONException catch and leaves all views unchanged apart
                    	// from the 出错 toast.
                    	String desc21=obj3.getString("desc1");
                    	
                    	String desc31 = obj3.getString("desc2");
                    	String contenttInfo1=obj3.getString("contentInfo");
                    	String titleView1=obj3.getString("titleInfo");
                    	// The version lookup has its own catch, so a failed package lookup only
                    	// skips the version line while the text fields are still filled.
                    	try {
                            PackageInfo info = AboutActivity.this.getPackageManager().getPackageInfo("com.zennolio.mxdl.activity", 0);
                    	    String version = info.versionName;
                    	    visDate.setText("版本号: "+version);
                    	} catch (PackageManager.NameNotFoundException e) {
                    	    e.printStackTrace();
                    	}
                    	// The content text is prefixed with three spaces to indent its first line.
                    	contentInfo.setText("   "+contenttInfo1);
                    	titleView.setText(titleView1);
                    	desc2.setText(desc21);
                    	desc3.setText(desc31);
                    	
                    }
                } catch (JSONException e) {
                    Toast.makeText(AboutActivity.this, "出错", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Each call makes a new ImageDownloader bound to this activity and asks it to load imgUrl into
     * image.
     */
    public void loadImg(String imgUrl,ImageView image){
        ImageDownloader imageDown = new ImageDownloader(AboutActivity.this);
        imageDown.download(imgUrl, image);
    }
    
}
