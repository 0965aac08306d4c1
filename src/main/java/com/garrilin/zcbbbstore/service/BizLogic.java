/*
 * Wraps the app's HTTP calls to its store, order, weixinServer and maintenance servers. Each
 * request method builds a URL from Config plus a method code, serializes its payload with fastjson
 * into a single "data" form field, posts it through HttpUtil and parses the reply into HttpResult.
 * The login methods also record logged-in flags in ApplicationTool's shared preferences, and the
 * store login saves user info and may start the polling service. File upload keeps its handler,
 * progress code and store id in fields that sendImage and its progress listener read, so
 * uploadFile must set them before sendImage runs.
 */
package com.garrilin.zcbbbstore.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.Config;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.StoreUserInfo;
import com.garrilin.zcbbbstore.model.VersionInfo;
import com.garrilin.zcbbbstore.store.CustomMultipartEntity;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.garrilin.zcbbbstore.util.HttpUtil;
import com.garrilin.zcbbbstore.util.dowload.DownloadService;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class BizLogic
{
	private static final String TAG = "BizLogic";
	Context context;
	int repeatIntervalSecond = 5;

	// 上传用
	Handler mHandler;
	/**
	 * Upload state set by uploadFile: the what code for progress messages, the store id sent as
	 * the storeId part, and (below) the total multipart length used as the percentage denominator.
	 */
	int mProgressCode;
	String mStoreId;
	/**
	 * Written by sendImage after the parts are added and read by the progress listener on each
	 * transfer callback.
	 */
	long totalSize;

	/**
	 * Callback for the retrying maintenance login; at most one method is called per chain, and
	 * none if the chain throws or lr is null.
	 */
	public interface LoginResult
	{
		public void loginOk();
		public void loginFail();
	}
	
	public BizLogic(Context context)
	{
		this.context = context;
	}

	/**
	 * 登录到服务器
	 * @param loginId
	 * @param password
	 * @return 服务器返回结果，通信失败时ret为-1
	 * @throws Exception
	 */
	public HttpResult login(String loginId, String password) throws Exception
	{
		HttpResult hr;
		try
		{
			// sendImage rebuilds this same method-1000 URL and skips its auto-login retry when
			// uploading to it.
			String url = Config.getInstance(context).server + "?method=" + "1000";
			Log.e("url", url);
			HashMap data = new HashMap();
			data.put("loginId", loginId);
			data.put("password", password);
			data.put("userType", 0);
			data.put("deviceId", HlpUtils.getSerialNo(context));
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("data", JSON.toJSONString(data));

			// A null reply is thrown into the catch below, so the caller gets ret -1 rather than
			// an exception.
			String s = HttpUtil.postUrl(context, url, params);
			Log.e("s", s);
			if (s == null)
			{
				throw new Exception("无法与服务器通信，请稍后再试！");
			}
			hr = JSON.parseObject(s, HttpResult.class);
			// Only ret 1 counts as success; the data is serialized back to JSON and parsed again
			// to turn the generic object into StoreUserInfo.
			if (hr != null && 1==hr.getRet())
			{
				String dataReturn = JSON.toJSONString(JSON
						.toJSON(hr.getData()));
				//保存登录状态
				ApplicationTool.getInstance().spData.setBooleanValue("keyIsLoginedCzbbb", true); 
				//获取用户信息
				com.garrilin.zcbbbstore.model.StoreUserInfo userInfo = JSON.parseObject(
						dataReturn, StoreUserInfo.class);			
				ApplicationTool.getInstance().userInfo = userInfo;
				//不再自动登录
				ApplicationTool.getInstance().hasLoginned = true;
				// Message polling starts only when the server marks the user with isPush "1".
				if ("1".equals(userInfo.getIsPush()))
					startQueryTimer();
			}
			else
			{
				ApplicationTool.getInstance().spData.setBooleanValue("keyIsLoginedCzbbb", false);  
			}
		}
		catch (Exception e)
		{
			// Every failure ends here, including parse errors or a null userInfo, so the caller
			// receives a result with ret -1 instead of an exception.
			hr = new HttpResult();
			hr.setMsg("无法与服务器通信，请稍后再试！");
			hr.setRet(-1);
		}

		return hr;
	}

	
	/**
	 * Starts QueryNewQandAService; login calls this when push is enabled.
	 */
	public void startQueryTimer()
	{
		Intent it = new Intent(context, QueryNewQandAService.class);
		context.startService(it);

	}

	public void stopQueryTimer()
	{
	}
	
	/**
	 * 登录订单服务器
	 * @param loginId
	 * @param password
	 * @return 服务器返回结果，通信失败时ret为-1
	 * @throws Exception
	 */
	public HttpResult orderlogin(String loginId, String password) throws Exception
	{
		HttpResult hr;
		try
		{
			// Same flow as login but against the order server via postOrderUrl, with no deviceId,
			// and it only records the keyIsLoginedOrder flag.
			String url = Config.getInstance(context).orderServer + "?method=" + "1000";
			HashMap data = new HashMap();
			data.put("loginId", loginId);
			data.put("password", password);
			data.put("userType", 0);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("data", JSON.toJSONString(data));

			String s = HttpUtil.postOrderUrl(context, url, params);
			if (s == null)
			{
				throw new Exception("无法与服务器通信，请稍后再试！");
			}
			hr = JSON.parseObject(s, HttpResult.class);
			if (hr != null && 1==hr.getRet())
			{
				//保存登录状态
				ApplicationTool.getInstance().spData.setBooleanValue("keyIsLoginedOrder", true); 
			}
			else
			{
				ApplicationTool.getInstance().spData.setBooleanValue("keyIsLoginedOrder", false);  
			}
		}
		catch (Exception e)
		{
			hr = new HttpResult();
			hr.setMsg("无法与服务器通信，请稍后再试！");
			hr.setRet(-1);
		}

		return hr;
	}

	/**
	 * Probes test.jsp and posts credentials to userLogin only when the probe reply is longer than
	 * 10 characters; the login reply is discarded and any exception, including a null probe reply,
	 * is only printed.
	 */
	public void mntlogin(String loginName, String password)
	{
		try{
			String testUrl= Config.getInstance(context).mntserver + "test.jsp";
			String url= Config.getInstance(context).mntserver + "userLogin";
			HashMap<String, String> data = new HashMap<String, String>();
			
			String s= HttpUtil.postMntUrl(context, testUrl, data);
			if (s.length()>10){
				data.put("loginName", loginName);
				data.put("password", password);	
				data.put("userKey", "0");	
				HttpUtil.postMntUrl(context, url, data);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * A probe reply over 1000 characters is taken as not yet logged in, so credentials are posted
	 * and the check repeats with count+1. Starting at count 0, logins are posted at counts 0 to 3
	 * and a still-long probe at count 4 calls loginFail; a short reply calls loginOk.
	 */
	public void mntlogin(final String loginName, final String password,final  LoginResult lr, final int count)
	{
		try{
			String testUrl= Config.getInstance(context).mntserver + "test.jsp";
			String url= Config.getInstance(context).mntserver + "userLogin";
			HashMap<String, String> data = new HashMap<String, String>();
			
			String s= HttpUtil.postMntUrl(context, testUrl, data);
			if (s.length()>1000){//登录中
				if (count>3){//登录超时
					if (lr!=null){
						lr.loginFail();
					}
				}
				else {
					data.put("loginName", loginName);
					data.put("password", password);	
					data.put("userKey", "0");	
					HttpUtil.postMntUrl(context, url, data);
					mntlogin(loginName,password,lr,count+1);
				}
			}
			else {//登录成功
				if (lr!=null){
					lr.loginOk();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Posts data to the store server under the given method code; a null reply and parse errors
	 * both propagate to the caller.
	 */
	public HttpResult GetResultMap(Map<String,Object> data, String method)
			throws Exception
	{
		try
		{
			String url = Config.getInstance(context).server + "?method="
					+ method;
			Map<String, String> params = new HashMap<String, String>();
			params.put("data", JSON.toJSONString(data));

			String s = HttpUtil.postUrl(context, url, params);
			if (s == null)
			{
				throw new Exception("无法与服务器通信，请稍后再试！");
			}
			HttpResult hr = JSON.parseObject(s, HttpResult.class);
			return hr;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Same as GetResultMap but against weixinServer.
	 */
	public HttpResult GetWeixinResultMap(Map<String,Object> data, String method)
			throws Exception
	{
		try
		{
			String url = Config.getInstance(context).weixinServer + "?method="
					+ method;
			Map<String, String> params = new HashMap<String, String>();
			params.put("data", JSON.toJSONString(data));

			String s = HttpUtil.postUrl(context, url, params);
			if (s == null)
			{
				throw new Exception("无法与服务器通信，请稍后再试！");
			}
			HttpResult hr = JSON.parseObject(s, HttpResult.class);
			return hr;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Unlike GetResultMap, a truncated or malformed JSON reply is caught and returned as an
	 * HttpResult carrying only a message, with ret not set.
	 */
	public HttpResult GetResultObject(Object data, String method) throws Exception
	{
		HttpResult hr;
		try
		{
			String url = Config.getInstance(context).server + "?method="
					+ method;
			Map<String, String> params = new HashMap<String, String>();
			params.put("data", JSON.toJSONString(data));

			String s = HttpUtil.postUrl(context, url, params);
			if (s == null)
			{
				throw new Exception("无法与服务器通信，请稍后再试！");
			}
			hr = JSON.parseObject(s, HttpResult.class);
		}
		catch(JSONException e)
		{
			//这里加的目的是避免返回数据不完整时奔溃。
			hr = new HttpResult();
			hr.setMsg("接收数据不完整!");
		}
		catch (Exception e)
		{
			throw e;
		}
		
		return hr;
	}
	
	/**
	 * Order-server counterpart of GetResultMap, posting through postOrderUrl.
	 */
	public HttpResult GetOrderResultMap(Map<String,Object> data, String method)
			throws Exception
	{
		try
		{
			String url = Config.getInstance(context).orderServer + "?method="
					+ method;
			Map<String, String> params = new HashMap<String, String>();
			params.put("data", JSON.toJSONString(data));

			String s = HttpUtil.postOrderUrl(context, url, params);
			if (s == null)
			{
				throw new Exception("无法与服务器通信，请稍后再试！");
			}
			HttpResult hr = JSON.parseObject(s, HttpResult.class);
			return hr;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Order-server counterpart of GetResultObject, with the same handling of malformed JSON.
	 */
	public HttpResult GetOrderResultObject(Object data, String method) throws Exception
	{
		HttpResult hr;
		try
		{
			String url = Config.getInstance(context).orderServer + "?method="
					+ method;
			Map<String, String> params = new HashMap<String, String>();
			params.put("data", JSON.toJSONString(data));

			String s = HttpUtil.postOrderUrl(context, url, params);
			if (s == null)
			{
				throw new Exception("无法与服务器通信，请稍后再试！");
			}
			hr = JSON.parseObject(s, HttpResult.class);
		}
		catch(JSONException e)
		{
			//这里加的目的是避免返回数据不完整时奔溃。
			hr = new HttpResult();
			hr.setMsg("接收数据不完整!");
		}
		catch (Exception e)
		{
			throw e;
		}
		
		return hr;
	}
	
	/**
	 * Posts with no form parameters and prints the raw reply to stdout before parsing it.
	 */
	public HttpResult GetResult(String method) throws Exception
	{
		try
		{
			String url = Config.getInstance(context).server + "?method="
					+ method;
			String s = HttpUtil.postUrl(context, url, null);
			System.out.println(s);
			if (s == null)
			{
				throw new Exception("无法与服务器通信，请稍后再试！");
			}
			HttpResult hr = JSON.parseObject(s, HttpResult.class);
			return hr;
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * 上传文件到服务器
	 * @param storeId  店铺Id
	 * @param fileName 文件列表，只上传第一个
	 * @param handler 接收上传进度的Handler
	 * @param progressCode 进度消息的what值
	 * @return
	 * @throws Exception
	 */
	public HttpResult uploadFile(String storeId, List<String>fileName, Handler handler, int progressCode) throws Exception
	{
		try
		{
			String url =Config.getInstance(context).uploadservlet;
			// These must be set before sendImage, because its listener and storeId part read the
			// fields rather than its arguments.
			mHandler = handler;
			mProgressCode = progressCode;
			mStoreId = storeId;
			String s = sendImage(url,fileName.get(0),"UTF-8", 0,handler,progressCode);
			
			if (HlpUtils.isEmpty(s))
			{
				throw new Exception("无法与服务器通信，请稍后再试！");
			}
			HttpResult hr = JSON.parseObject(s, HttpResult.class);
			return hr;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Posts one file as the multipart part "pics" plus storeId. If the reply contains "ret":0 on
	 * the first try and the URL is not the login URL, it logs in again through ApplicationTool and
	 * resends once with times 1, so at most two uploads happen.
	 */
	public String sendImage(String url, String filename,String charset,int times, Handler handler, int progressCode) throws Exception{
		if(filename == null || filename.length() == 0){
			throw new Exception("上传文件名不能为空");
		}
		HttpPost request = new HttpPost(url);
		CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener()
		{
			@Override
			public void transferred(long num)
			{
				// Percentage of bytes sent: 512 of 2048 bytes gives 100*512/2048 = 25. Multiplying
				// in long before dividing keeps the integer result accurate.
				mHandler.obtainMessage(mProgressCode, (int) (100L * num / totalSize), 0)
						.sendToTarget();
			}
		});
		multipartContent.addPart("pics",new FileBody(new File(filename),"multipart/form-data"));
		multipartContent.addPart("storeId",new StringBody(mStoreId));
		// Read after both parts are added, so the percentage covers the whole body.
		totalSize = multipartContent.getContentLength();
		
		request.setEntity(multipartContent);
		//上传数据用单独的一个
		DefaultHttpClient localHttpClient = ApplicationTool.getInstance().mUploadHttpClient;
		// Created on first use with a 10 s connect timeout and a 60 s socket timeout, then cached
		// on ApplicationTool so later uploads reuse it.
		if (localHttpClient == null)
		{
			localHttpClient = new DefaultHttpClient();
			HttpParams hp = new BasicHttpParams();
			hp.setParameter("http.connection.timeout", Integer.valueOf(10000));
			hp.setParameter("http.socket.timeout", Integer.valueOf(60000));
			localHttpClient.setParams(hp);
			ApplicationTool.getInstance().mUploadHttpClient = localHttpClient;
		}
		HttpContext localHttpContext = new BasicHttpContext();
		HttpResponse response = ((HttpClient) localHttpClient).execute(request, localHttpContext);
		// A non-200 status consumes the body so the connection is released, then throws.
		if (response.getStatusLine().getStatusCode() != 200)
		{
			if (response.getEntity() != null)
			{
				response.getEntity().consumeContent();
			}
			throw new Exception("无法获取数据，请检查网络是否正常！");
		}
		String s = EntityUtils.toString(response.getEntity());
		// A ret of 0 in the raw text is treated as an expired session; times == 0 limits this to a
		// single retry.
		if (s.contains("\"ret\":0") && times == 0)
		{
			//判断是自动登陆
			String surl = Config.getInstance(context).server + "?method=" + "1000";
			if(false == url.equals(surl))
			{
				HttpResult hr = ApplicationTool.getInstance().autoLoginCzbbb();
				if (hr != null && hr.getRet() == 1)
				{
					s = sendImage(url,filename,charset, times + 1,handler,progressCode);
				}
			}
		}
		
		return s;
	}
	
	/**
	 * 获取服务器上的最新版本信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public VersionInfo getVersionInfo(String url) throws Exception
	{
		VersionInfo list;
		try
		{
			// Any failure is rethrown as one generic exception, including an empty reply that
			// leaves list null.
			String s = HttpUtil.getUrl(context, url);

			Type listType = new TypeToken<VersionInfo>()
			{
			}.getType();
			Gson gson = new Gson();
			list = gson.fromJson(s, listType);
			// Side effect: stores the download URL statically for DownloadService.
			DownloadService.DOWN_APK_URL = list.getUrl();
		}
		catch (Exception e)
		{
			throw new Exception("获取最新版本信息出错！");
		}
		return list;
	}	
	
	public Date getServerDate()
	{
		try
		{
			// Reads server time from the order web prefix. The data must be a Long of epoch
			// milliseconds, and any failure, including a non-Long value, returns null.
			String url = Config.getInstance(context).orderServerWebPrex + "getSysDate.action";
			String s = HttpUtil.postUrl(context, url, null);
			if (s == null)
			{
				throw new Exception("无法与服务器通信，请稍后再试！");
			}
			HttpResult hr = JSON.parseObject(s, HttpResult.class);
			
			Date dt = new Date((Long) hr.getData());
			
			return dt; 
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
}
