package com.garrilin.zcbbbstore;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started by ApplicationTool when the app starts; keeps the process alive (sticky) while the store module runs. */
public class LifeService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
