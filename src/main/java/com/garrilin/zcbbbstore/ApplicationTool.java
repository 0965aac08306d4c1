/*
 * The application object, which keeps process-wide login state, HTTP clients and image loader
 * settings, and reaches them through a static instance. onCreate sets up crash handling, business
 * logic, preferences, image loading and push, then starts a background login from the saved user
 * id and password. Login results are kept as boolean flags in SpData. doAfterLogin reads those
 * flags to decide whether to log in again. exitApp clears the saved credentials and client state,
 * stops the service by broadcast, finishes the tracked activities and ends the process.
 */
package com.garrilin.zcbbbstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.StoreUserInfo;
import com.garrilin.zcbbbstore.service.BizLogic;
import com.garrilin.zcbbbstore.store.KickedOutActivity;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.renvebex.ExceptionCollector.CrashHandler;
import com.renvebex.NetFileCache;
import com.kernal.smartvision.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApplicationTool extends AppVeteran {
	public boolean m_bKeyRight = true;
	public static ApplicationTool mInstance = null;
	public DefaultHttpClient httpClient;
	public DefaultHttpClient mntHttpClient;
	public Cookie mntCookie = null;
	public DefaultHttpClient orderHttpClient;

	public DefaultHttpClient mUploadHttpClient;

	public BizLogic bl;
	public SpData spData = null;

	/**
	 * exitApp finishes each Activity in this list and then clears it.
	 */
	public List<Activity> activitis = new ArrayList<Activity>();
	public StoreUserInfo userInfo;

	public String loginUserId;
	public String LoginPassword;
	public boolean hasLoginned = false;// 记录是否已经登录了。

	@Override
	public void onCreate() {
		super.onCreate();
		MultiDex.install(this);
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// Must be set before BizLogic is built, because BizLogic receives getInstance(), which
		// returns this field.
		mInstance = this;
		bl = new BizLogic(getInstance());
		// autologin reads the saved credentials from spData, so spData must exist before the call
		// on the next line.
		spData = new SpData(getApplicationContext());
		autologin(null);
		NetFileCache.getInstance().init(this);
		initImageLoader(getApplicationContext());
		initImageLoaderDisPlayOptions();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		Intent intent = new Intent(getApplicationContext(), LifeService.class);
		startService(intent);
	}

	public interface DoAfterLoginListener {
		void onSuccess();
	}

	/**
	 * The listener runs at once if the stored flag for the chosen server is true. Otherwise it
	 * runs only if the automatic login succeeds, and then on the login thread, not the caller's.
	 * On failure the listener is never called.
	 */
	public void doAfterLogin(boolean isOrder, final DoAfterLoginListener listener) {
		boolean res = false;
		if (isOrder) {
			res = spData.getBooleanValue("keyIsLoginedOrder", false);
		} else {
			res = spData.getBooleanValue("keyIsLoginedCzbbb", false);
		}
		if (!res) {
			autologin(new AutoLoginListener() {

				@Override
				public void onSuccess() {
					if (listener != null) {
						listener.onSuccess();
					}
				}

				@Override
				public void onFail() {
				}
			});
		} else {
			if (listener != null) {
				listener.onSuccess();
			}
		}
	}

	/**
	 * Built in onCreate by initImageLoaderDisPlayOptions, so getOptions returns null before that.
	 */
	private static DisplayImageOptions options;

	public static DisplayImageOptions getOptions() {
		return options;
	}

	public static void initImageLoader(Context context) {
		StorageUtils.getOwnCacheDirectory(context, "CzbbStore/Cache");
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// Uses 3 loader threads at below-normal priority and a weak-reference memory cache. Disk
		// cache files are named by MD5, and the newest request is served first (LIFO).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new WeakMemoryCache()).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.defaultDisplayImageOptions(defaultOptions).build();
		ImageLoader.getInstance().init(config);
	}

	private void initImageLoaderDisPlayOptions() {
		// The launcher icon is shown while loading, for an empty URI and on failure. Images fade
		// in over 1000 ms and are decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(1000)).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static ApplicationTool getInstance() {
		return mInstance;
	}

	public interface AutoLoginListener {
		void onSuccess();

		void onFail();
	}

	/**
	 * 自动登录
	 */
	public void autologin(final AutoLoginListener autoLoginResult) {
		loginUserId = spData.getStringValue("keyLoginUserId", "");
		LoginPassword = spData.getStringValue("keyLoginPassword", "");

		// With no saved user id, both login flags are reset and onFail runs synchronously on the
		// caller's thread.
		if (HlpUtils.isEmpty(loginUserId)) {
			spData.setBooleanValue("keyIsLoginedCzbbb", false);
			spData.setBooleanValue("keyIsLoginedOrder", false);
			if (autoLoginResult != null)
				autoLoginResult.onFail();
		} else {
			// Only bl.login is attempted here. A success sets keyIsLoginedCzbbb, and the callbacks
			// run on this new thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						HttpResult hr = null;
						hr = bl.login(loginUserId, LoginPassword);
						// A result counts as success only when it is non-null and getRet() is 1.
						// Anything else, or an exception, leads to onFail.
						if (hr != null && hr.getRet() == 1) {
							spData.setBooleanValue("keyIsLoginedCzbbb", true);
							if (autoLoginResult != null)
								autoLoginResult.onSuccess();
						} else {
							spData.setBooleanValue("keyIsLoginedCzbbb", false);
							if (autoLoginResult != null)
								autoLoginResult.onFail();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (autoLoginResult != null)
							autoLoginResult.onFail();
					}
				}
			}).start();
		}
	}

	/**
	 * Runs on the caller's thread and returns null when no user id is saved. Exceptions from
	 * bl.orderlogin reach the caller.
	 */
	public HttpResult autoLoginCzbbbOrder() throws Exception {
		loginUserId = spData.getStringValue("keyLoginUserId", "");
		LoginPassword = spData.getStringValue("keyLoginPassword", "");
		HttpResult hr = null;
		if (!HlpUtils.isEmpty(loginUserId)) {
			hr = bl.orderlogin(loginUserId, LoginPassword);
		}
		return hr;
	}

	/**
	 * Same as autoLoginCzbbbOrder but calls bl.login, and it does not update the login flags.
	 */
	public HttpResult autoLoginCzbbb() throws Exception {
		loginUserId = spData.getStringValue("keyLoginUserId", "");
		LoginPassword = spData.getStringValue("keyLoginPassword", "");
		HttpResult hr = null;
		if (!HlpUtils.isEmpty(loginUserId)) {
			hr = bl.login(loginUserId, LoginPassword);
		}
		return hr;
	}

	public void showKickedOutDialog() {
		Intent it = new Intent(getApplicationContext(), KickedOutActivity.class);
		// NEW_TASK is required because startActivity is called from the application context, not
		// from an Activity.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
	}

	/**
	 * Only the password and remember flag are cleared, so the saved user id stays. The order of
	 * steps ends with System.exit, so anything after it would not run.
	 */
	public void exitApp() {
		// 将“我记住了密码的密码个”清除掉。
		SpData sp = ApplicationTool.getInstance().spData;
		sp.setStringValue("keyLoginPassword", "");
		sp.setBooleanValue("keyRemember", false);
		ApplicationTool.getInstance().userInfo = null;
		ApplicationTool.getInstance().mntCookie = null;
		ApplicationTool.getInstance().mntHttpClient = null;
		ApplicationTool.getInstance().orderHttpClient = null;

		ApplicationTool.getInstance().mUploadHttpClient = null;
		ApplicationTool.getInstance().httpClient = null;
		ApplicationTool.getInstance().hasLoginned = false;

		try {
			final String STOP_SERVICE = "com.garrilin.zcbbbstore.store.MainActivity.ACTION_EXIT";
			// 广播方式停服
			Intent i = new Intent(STOP_SERVICE);
			i.putExtra("CMD", "CMD_STOP_SERVICE");
			// The broadcast reaches only receivers that hold the named permission. A failure is
			// printed and does not stop the exit.
			sendBroadcast(i, "com.garrilin.zcbbbstore.store.PRIVATE");
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (Activity act : activitis) {
			act.finish();
		}
		activitis.clear();

		System.exit(0);
	}

}
