/*
 * Shows a list of guide entries for the logged-in user. On create it reads the cached login user;
 * with none it opens the login screen and finishes, otherwise it sends the user id to the
 * "findInformationList" call through a ThreadHelper. The JSON array reply becomes GiusObject
 * items: only entries whose infoType is "1" are kept, and each logo path gets the configured web
 * host as a prefix. MyAdapter binds each item's title and image into a row, and tapping a row
 * hands that item to ServiceNextGuideActivity under "giusItem".
 */
package com.zennolio.mxdl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.android.util.HttpUtil;
import com.pelvitra.android.util.ImageDownloader;
import com.pelvitra.data.entity.GiusObject;
import com.pelvitra.data.entity.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *类型描述: 
 *用户服务功能
 */
public class ServiceGiusActivity extends Activity {

	private ImageView btnBack;	
	private ListView service_guide;
	private List<GiusObject> list;
	private ImageView image;
	private	User systemUser;//用户
	/**
	 * Web host is read once when the activity object is built; relative logo paths from the reply
	 * are appended to it.
	 */
	private String url = ConfigManager.getInstance().getConfig().getWebHost();
	/**
	 * The Handler is created when the activity is constructed, so it is tied to the thread that
	 * builds the activity.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState); 
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.service_guide); 
		
		// isLogin only starts the query; the reply handler uses service_guide, so initView must
		// have set it by the time the reply arrives.
		isLogin();//验证用户是否登录
		
		initView();//初始控件

	}
	/**
	 * 功能描述: 
	 * 初始化控件
	 */
	private void initView() {
		service_guide=(ListView) this.findViewById(R.id.service_guide);
		btnBack = (ImageView) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * 功能描述: 
	 * 验证用户是否登陆
	 * @return
	 */
	private boolean isLogin() {
		// The cached login object is the only login check here; null means no user is logged in.
		systemUser = (User)Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		Intent intent = new Intent();		
		if (systemUser == null) {
			intent.setClass(ServiceGiusActivity.this, LoginOrRegActivity.class);
			startActivity(intent);
			Toast.makeText(ServiceGiusActivity.this,
					"用户尚未登录或注册，请先登录或注册！", Toast.LENGTH_LONG).show();
			// Closing this screen keeps it out of the back stack behind the login screen.
			finish();
			return false;
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The id is turned into text by string concatenation, so an id of 42 is sent as "42".
			params.add(new BasicNameValuePair("userId", "" + systemUser.getId()));
			queryGroup(params);
			return true;
		}
	}

	private void queryGroup(final List<NameValuePair> params) {
		helper.dataHander(new ThreadHandler() {

			public Object run() {
				// Holds either the server reply or the caught exception, which result tells apart
				// with instanceof.
				Object obj = null;
				
				try {
					HttpUtil httpUtil = new HttpUtil();
					/*
					 * 调用接口 的方式
					 */
					obj = httpUtil.excute(params, "findInformationList");
					
				} catch (Exception e) {
					e.printStackTrace();
					obj = e;
				}

				return obj;
			}

			public void result(Object msg) {
				// 接口返回的服务指南列表
				System.out.println("服务指南:"+msg);
				try {
					// run() returns the exception on a network failure, so it reaches this branch.
					if (msg instanceof Exception) {
						Toast.makeText(ServiceGiusActivity.this,
								"网络异常，请稍后在试",Toast.LENGTH_LONG).show();
					} else {
						// A reply whose text is "null" skips list building, so the list view gets
						// no adapter and no message is shown.
						if (!msg.toString().equals("null")) {				
							
							// A new list is made for each reply, so the adapter never shares a
							// list with an earlier reply.
							list=new ArrayList<GiusObject>();
					          JSONArray jsArry = new JSONArray( msg.toString ( ));			          
					           for ( int i= 0 ; i<jsArry.length() ; i++){					          
					              JSONObject jsArr = jsArry.getJSONObject ( i);					           
					              // Each field defaults to an empty string and is read in its own
					              // try, so one missing key is logged and leaves only that field
					              // empty.
					              String GuideTitle="";
					              String GuideLogo="";
					              String GuidePic="";
					              String GuideVideoUrl="";
					          	  String infoContext = "";
					              String infoType = "";
					            try {
					            	infoType=jsArr.getString("infoType");
					            } catch (Exception e) {
									Log.e("ERROR", "Exception", e);
								}	
					              try {
						              GuideTitle=jsArr.getString("infoName");
					             } catch (Exception e) {
									Log.e("ERROR", "Exception", e);
								}	
					              try {
					              GuideLogo=jsArr.getString("guideLittlePic");
					             } catch (Exception e) {
									Log.e("ERROR", "Exception", e);
								}	
					              try {
					              GuideVideoUrl=jsArr.getString("guideVideoUrl");
					             } catch (Exception e) {
									Log.e("ERROR", "Exception", e);
								}		            
					              try {
					            	  infoContext = jsArr.getString("infoContent");
					            } catch (Exception e) {
									Log.e("ERROR", "Exception", e);
								}	
					                  String photoUrl="";
					                  // With host H and guideLittlePic "img/a.png", photoUrl
					                  // becomes H + "img/a.png"; a blank logo leaves photoUrl
					                  // empty.
					                  if(GuideLogo.trim().length()>0){
											photoUrl=url+GuideLogo;
										}
					                	// Entries whose infoType is not "1", including those with
					                	// no infoType (left as ""), are dropped.
					                	if (infoType.equals("1")) {									
					                		GiusObject gg = new GiusObject();					                      
					                		gg.setTitle(GuideTitle);
					                		gg.setPhotoURL(photoUrl);
					                		gg.setInfoContext(infoContext);
					                		gg.setVideoURL(GuideVideoUrl);
					                		list.add(gg);
					                	}
					    			      
					           }			 
					          
								// The adapter is set even when filtering leaves the list empty,
								// which shows an empty list.
								MyAdapter myAdapter = new MyAdapter(ServiceGiusActivity.this,
										list);
								
								service_guide.setAdapter(myAdapter);
							 
						}
					}
				} catch (Exception e) {
						// Reached on any parse failure, for example a reply that is not a JSON
						// array.
						Toast.makeText(ServiceGiusActivity.this,
							"出错",Toast.LENGTH_LONG).show();
				e.printStackTrace();
				}

			}
		});

	}
	
	/**
	 * 功能描述:
	 * 加载图片
	 * @param url 图 片路径
	 * @param imageView 控件
	 */
	public void loadImg(String url,ImageView imageView){
		// A new downloader is made on every call, and the adapter calls this each time a row is
		// bound.
		ImageDownloader imageDown = new ImageDownloader(this);
		imageDown.download(url, imageView);
	}
	
	
	 /**
	  * Keeps the list it is given and reports its size as the row count; rows read items by
	  * position from that list.
	  */
	 public class MyAdapter extends BaseAdapter {
         private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
         private List<GiusObject> list1;
			public MyAdapter(Context context,  List<GiusObject> list) {
				list1=list;
              this.mInflater =  LayoutInflater.from(context);
         }
          public int getCount() {
              return list1.size();
         }
          public Object getItem( int arg0) {
              return  null;
         }
          public long getItemId( int position) {
              return   position;
         }
          public View getView( final int position, View view, ViewGroup arg2) {
        	  ViewHolder holder;
               
              // Recycled rows reuse their holder, but the holder's views are looked up again on
              // every bind below.
              if (view==null){ //判断缓冲
            	  view=mInflater.inflate(R.layout.service_guide_item,  null);//导入布局
                  holder=new ViewHolder();//新建一个ViewHolder控件
                  view.setTag(holder);
              }
              else{
                   holder=(ViewHolder)view.getTag();
              }
              
               
              
              holder.electri_price_info= (TextView) view.findViewById(R.id.electri_price_info);
              holder.rl=(RelativeLayout) view.findViewById(R.id.rl);
              holder.image=(ImageView) view.findViewById(R.id.iv_book);
              holder.electri_price_info.setText(list1.get(position).getTitle());	
              System.out.println("photourl:"+ list1.get(position).getPhotoURL() );
              // The image is requested again each time a row is bound, including when a recycled
              // row is reused.
              loadImg(list1.get(position).getPhotoURL()  ,holder.image);
              // A new listener replaces the old one on each bind and captures this position, so a
              // recycled row opens its current item.
              holder.rl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ServiceGiusActivity.this,ServiceNextGuideActivity.class);	
					Bundle bundle = new Bundle();
					// The item is cast to Serializable to go in the bundle, so GiusObject must
					// implement Serializable or the tap throws.
					bundle.putSerializable("giusItem", (Serializable) list1.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			      
			      
			    return  view;//返回view
		   }
     }
	 
	/**
	 * Holds a row's title text, clickable layout and image; it is stored as the row view's tag.
	 */
	public class ViewHolder{
		private TextView electri_price_info;
		private RelativeLayout rl;
		private ImageView image;
	}
	
}
