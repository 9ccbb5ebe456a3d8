/*
 * Posts form parameters to a configured URL template and returns a result typed as Object. The
 * result is the response body as a String on HTTP 200, a prompt String when no address is
 * configured, or the caught exception itself. Callers have to check what they got with instanceof.
 */
package com.pelvitra.android.util;

import com.pelvitra.android.config.ConfigManager;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * @Description: 通过post的方式请求服务端
 */
public class HttpUtil {
	
	
	/**
	 * 获取HTTP网络连接请求
	 * @return
	 */
	private HttpClient getHttpClient(){
		// Connect and read timeouts are 100000 ms (100 seconds each), with an 8192-byte socket
		// buffer and redirects followed; every call builds a new client.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 100000);
		HttpConnectionParams.setSoTimeout(httpParams, 100000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);	
		HttpClientParams.setRedirecting(httpParams, true);
		return new DefaultHttpClient(httpParams);
	}
	
	/**
     * 提交post请求到后台
     * @param params 请求参数
     * @param method 替换地址中{method}的方法名
     * @return 后台返回的内容；未配置地址时返回提示文字；出错时返回异常对象
     */
    public Object excute(List<NameValuePair> params, String method) throws Exception{
    	Object result;
    	try {
    		// The address is read from configuration on every call, so a changed address takes
    		// effect on the next request.
    		String url = ConfigManager.getInstance().getConfig().getHttpUrl();
        	if(url!=null && !url.equals("")){
        		// String.replace swaps every "{method}", so "a/{method}" with "login" becomes
        		// "a/login"; a null method throws NullPointerException, which the catch below
        		// returns.
        		url = url.replace("{method}", method);
        		
        		HttpPost httpRequest = new HttpPost(url);
        		
        		// With null or empty params the POST is sent without a body.
        		if(params != null && params.size()>0){
        		  httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
        		}
        		  
        		 
        		  HttpClient httpClient = getHttpClient();
        		  HttpResponse httpResponse = httpClient.execute(httpRequest);
        		  if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
        			  // EntityUtils uses GBK only when the response declares no charset of its
        			  // own; the request body is encoded as UTF-8.
        			  result = EntityUtils.toString(httpResponse.getEntity(), "GBK");
          		  }else{ 
          			  // This exception is caught just below, so the caller receives the
          			  // RuntimeException object with the message 通信出错 rather than a throw.
          			  throw new RuntimeException("通信出错");
          		  }
        		  
        		  
        		
        	}else{
        		// The prompt is a String, just as a real response body is.
        		result = "请配置后台通信地址";
        	}
		} catch (Exception e) {
			// Any Exception becomes the return value once its stack trace is printed.
			result = e;
			e.printStackTrace();
		} 
    	return result;
    	
    }
}
