package com.garrilin.zcbbbstore.util;

import android.content.Context;
import android.content.Intent;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * The store module's HTTP calls. Each back-end web app (czbbb and wx, order, mnt) keeps its session
 * cookie in its own client held by ApplicationTool. A form post whose answer says "not logged in"
 * ({@code "ret":0}) logs in again and is sent once more.
 */
public class HttpUtil {

	public static final String ACTION_KICK_OUT = "com.garrilin.zcbbbstore.util.HttpUtil.KICK_OUT";

	private static final String LOGIN_METHOD = "method=1000";

	private static DefaultHttpClient newClient() {
		// pooled: the screens and the poller call the same client from several threads at once
		DefaultHttpClient client = new DefaultHttpClient(new org.apache.http.impl.conn.PoolingClientConnectionManager());
		HttpParams hp = new BasicHttpParams();
		hp.setParameter("http.connection.timeout", Integer.valueOf(10000));
		hp.setParameter("http.socket.timeout", Integer.valueOf(60000));
		client.setParams(hp);
		return client;
	}

	private static synchronized DefaultHttpClient czbbbClient() {
		ApplicationTool app = ApplicationTool.getInstance();
		if (app.httpClient == null)
			app.httpClient = newClient();
		return app.httpClient;
	}

	private static synchronized DefaultHttpClient orderClient() {
		ApplicationTool app = ApplicationTool.getInstance();
		if (app.orderHttpClient == null)
			app.orderHttpClient = newClient();
		return app.orderHttpClient;
	}

	private static synchronized DefaultHttpClient mntClient() {
		ApplicationTool app = ApplicationTool.getInstance();
		if (app.mntHttpClient == null)
			app.mntHttpClient = newClient();
		return app.mntHttpClient;
	}

	/** Posts the form to the czbbb (or wx) web app; the answer's body, or null when it can't be had. */
	public static String postUrl(Context context, String url, Map<String, String> params) {
		return postLoggedIn(HttpUtil::czbbbClient, url, params, () -> ApplicationTool.getInstance().autoLoginCzbbb());
	}

	/** Posts the form to the order web app; the answer's body, or null when it can't be had. */
	public static String postOrderUrl(Context context, String url, Map<String, String> params) {
		return postLoggedIn(HttpUtil::orderClient, url, params, () -> ApplicationTool.getInstance().autoLoginCzbbbOrder());
	}

	/** Posts the form; when the answer says "not logged in", logs in again and sends it once more. */
	private static String postLoggedIn(Supplier<DefaultHttpClient> client, String url, Map<String, String> params,
			Callable<HttpResult> login) {
		String s = post(client.get(), url, params);
		if (needsLogin(url, s)) {
			try {
				HttpResult hr = login.call();
				if (hr != null && hr.getRet() == 1)
					s = post(client.get(), url, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return s;
	}

	/** Posts the form to the mnt web app and keeps its session cookie for the web pages. */
	public static String postMntUrl(Context context, String url, Map<String, String> data) {
		DefaultHttpClient client = mntClient();
		String s = post(client, url, data);
		List<Cookie> cookies = client.getCookieStore().getCookies();
		if (!cookies.isEmpty())
			ApplicationTool.getInstance().mntCookie = cookies.get(0);
		return s;
	}

	/** GETs the url; the body, or null when it can't be had. */
	public static String getUrl(Context context, String url) {
		DefaultHttpClient client = newClient();
		try {
			return execute(client, new HttpGet(url));
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/** Posts the text fields and the files (part name to path) as multipart/form-data. */
	public static String postMultipartUrl(String url, Map<String, String> params, Map<String, String> filePaths, String charset)
			throws IOException {
		Charset cs = Charset.forName(charset);
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, cs);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet())
				entity.addPart(e.getKey(), new StringBody(e.getValue(), cs));
		}
		if (filePaths != null) {
			for (Map.Entry<String, String> e : filePaths.entrySet())
				entity.addPart(e.getKey(), new FileBody(new File(e.getValue())));
		}
		HttpPost request = new HttpPost(url);
		request.setEntity(entity);
		DefaultHttpClient client = newClient();
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != 200) {
				EntityUtils.consume(response.getEntity());
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
			return EntityUtils.toString(response.getEntity(), charset);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/** Tells the app's screens that this account was logged in on another device. */
	public static void broadcastKickOutMessage(Context context) {
		Intent i = new Intent(ACTION_KICK_OUT);
		i.setPackage(context.getPackageName());
		context.sendBroadcast(i);
	}

	private static boolean needsLogin(String url, String s) {
		return s != null && s.contains("\"ret\":0") && !url.contains(LOGIN_METHOD);
	}

	private static String post(DefaultHttpClient client, String url, Map<String, String> params) {
		HttpPost request = new HttpPost(url);
		if (params != null) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> e : params.entrySet())
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			try {
				request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			} catch (IOException e) {
				return null;
			}
		}
		return execute(client, request);
	}

	private static String execute(DefaultHttpClient client, HttpUriRequest request) {
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != 200) {
				EntityUtils.consume(response.getEntity());
				return null;
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
