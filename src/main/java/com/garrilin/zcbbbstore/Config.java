/*
 * Builds the base URLs of the API and web servers from hosts and ports saved in SpData, falling
 * back to url and port. One instance per process is created on first use. setIp saves new values
 * and rebuilds every URL field through init.
 */
package com.garrilin.zcbbbstore;

import android.content.Context;

public class Config {

	static public final String keyApiServer = "keyApiServer";
	static public final String keyWebServer = "keyWebServer";
	static public final String keyApiPort = "keyApiPort";
	static public final String keyWebPort = "keyWebPort";
	/**
	 * Default host and port, used when no value is saved and copied into each constant below.
	 */
	public static String url = "store-api.example";
	public static int port = 6080;
	public static final String keyVersionFileName = "apks/storeVersion.txt";

	public static final String apiServerTest = url;
	public static final int apiPortTest = port;
	public static final String webServerTest = url;
	public static final int webPortTest = port;

	public static final String apiServerZhengshi = url;
	public static final int apiPortZhengshi = port;
	public static final String webServerZhengshi = url;
	public static final int webPortZhengshi = port;

	public static boolean debug = false;

	public String apiServer = url;
	public int apiPort = port;
	public String webServer = url;
	public int webPort = port;

	public String server = null;
	public String orderServer = null;
	public String orderServerWebPrex = null;
	public String uploadserver = null;
	public String uploadservlet = null;
	public String weixinServer = null;
	public String weixinMediaServer = null;
	public String imgServer = null;
	public String mntserver = null;
	public String crashFileRecvServer = null;
	public String[] keyHttpUrlPref = null;

	/**
	 * Created by getInstance. The Context passed on the first call is kept, and later contexts are
	 * ignored.
	 */
	static Config cfg = null;
	Context mContext;

	private Config() {
	};

	public static Config getInstance(Context context) {
		if (cfg == null) {
			cfg = new Config();
			cfg.mContext = context;
			cfg.init();
		}
		return cfg;
	}

	private void init() {
		SpData sp = new SpData(mContext);
		apiPort = sp.getIntValue(keyApiPort, port);
		webPort = sp.getIntValue(keyWebPort, port);
		apiServer = sp.getStringValue(keyApiServer, url) + ":" + apiPort;
		webServer = sp.getStringValue(keyWebServer, url) + ":" + webPort;

		// The main and order endpoints use the API host; upload, WeChat, image, mnt and crash
		// endpoints use the web host.
		server = "http://" + apiServer + "/czbbb/czbbb.action";
		orderServer = "http://" + apiServer + "/order/czbbb.action";

		orderServerWebPrex = "http://" + apiServer + "/order/";
		uploadserver = "http://" + webServer + "/czbbb/uploadImg.action";// 清洗图片上传服务接口
		uploadservlet = "http://" + webServer + "/servlet/UploadServlet";// 运维图片上传服务接口
		weixinServer = "http://" + webServer + "/wx/czbbb.action";
		weixinMediaServer = "http://" + webServer + "/cgi-bin/media/";// 微信素材接口（由web服务器设置决定）

		imgServer = "http://" + webServer + "/pics";

		mntserver = "http://" + webServer + "/";
		crashFileRecvServer = "http://" + webServer + "/hlpEC/";

		keyHttpUrlPref = new String[] { "http://" + webServer };

	}

	/**
	 * Saves the API host and port and the web host and port, then calls init so the URL fields
	 * take the new values without a restart.
	 */
	public void setIp(String res, int resport, String web, int webport) {
		SpData sp = new SpData(mContext);
		sp.setStringValue(keyApiServer, res);
		sp.setStringValue(keyWebServer, web);
		sp.setintValue(keyApiPort, resport);
		sp.setintValue(keyWebPort, webport);
		init();
	}

}
