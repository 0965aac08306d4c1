/*
 * Reports whether the GPS provider is enabled by showing a centered toast either way. It also
 * requests GPS updates and forwards each one as a Message to a caller-supplied Handler under the
 * caller's message code. getLocation returns the last known GPS fix immediately, which may be
 * null, and registers the shared listener. Outside debug builds it also schedules
 * cancelGpsListener on the same handler three minutes later, and cancelGpsListener unregisters
 * that listener.
 */
package com.garrilin.zcbbbstore.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.garrilin.zcbbbstore.Config;

public class GpsUtil {

	Context context;
	Handler handler;
	int notifyMsgCode;

	/**
	 * msgCode becomes the what field of every location message, so it must not clash with other
	 * codes the handler processes.
	 */
	public GpsUtil(Context context, Handler handler,int msgCode) {
		super();
		this.context = context;
		this.handler = handler;
		this.notifyMsgCode = msgCode;
	}

	/**
	 * 检查GPS模块是否开启并提示
	 */
	public void openGPSSettings() {
		LocationManager alm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast t = Toast.makeText(context, "GPS模块正常", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
			return;
		} else

		{
			Toast t = Toast.makeText(context, "请开启GPS！", Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}
	}

	/**
	 * Each fix becomes a message whose what is notifyMsgCode and whose obj is the Location; the
	 * status and provider callbacks do nothing.
	 */
	LocationListener locationListener = new LocationListener() {
		/**
		 * 当检测到用户位置变化时,触发
		 */
		@Override
		public void onLocationChanged(Location location) {
			Message msg = handler.obtainMessage(notifyMsgCode, location);
			handler.sendMessage(msg);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

	};

	/**
	 * 开启GPS定位功能
	 */
	public Location getLocation() {
		LocationManager locationManager;
		String serviceName = Context.LOCATION_SERVICE;

		locationManager = (LocationManager) context
				.getSystemService(serviceName);

		Criteria criteria = new Criteria();

		criteria.setAccuracy(Criteria.ACCURACY_FINE);

		criteria.setAltitudeRequired(false);

		criteria.setBearingRequired(false);

		criteria.setCostAllowed(true);

		criteria.setPowerRequirement(Criteria.POWER_LOW);

		String provider = LocationManager.GPS_PROVIDER;

		// This returns immediately from the cached fix, so the first call can return null before
		// any update arrives.
		Location location = locationManager.getLastKnownLocation(provider);

		// Updates are delivered at most once every 60,000 ms and only after a move of at least 100
		// m. The listener runs on the calling thread's Looper, so this must be called from a
		// thread that has one.
		locationManager.requestLocationUpdates(provider, 60 * 1000, 100,
				locationListener);
		
		if (!Config.debug) {
			// 启动3分钟后取消GPS定位功能
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					cancelGpsListener();
				}
			}, 180 * 1000);
		}
		return location;
	}

	/**
	 * 取消GPS定位功能
	 */
	public void cancelGpsListener() {
		LocationManager locationManager;
		String serviceName = Context.LOCATION_SERVICE;

		locationManager = (LocationManager) context
				.getSystemService(serviceName);
		// Removing a listener that was never registered is harmless, so this can run even if
		// getLocation was not called.
		locationManager.removeUpdates(locationListener);
	}
}
