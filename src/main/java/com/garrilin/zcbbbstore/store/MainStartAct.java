/*
 * Splash screen that waits two seconds, then opens the guide pages on the first launch or
 * ProductReportActivity on later launches. The first launch is recorded under firststart in the
 * "phone" SharedPreferences. The delayed task is posted on a handler whose callbacks are cleared
 * in onDestroy, so leaving the splash early cancels the navigation.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.ym.ecpark.o2ostore.R;

public class MainStartAct extends Activity {

	private final int SPLASH_DISPLAY_LENGHT = 2000; // 延迟两秒

	private SharedPreferences preferences;

	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before setContentView; here they are set even before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_start);

		preferences = getSharedPreferences("phone", MODE_PRIVATE);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The flag defaults to true when absent, so a fresh install goes to the guide. It
				// is written as false with commit, which is synchronous, before navigating.
				if (preferences.getBoolean("firststart", true)) {
					editor = preferences.edit();
					editor.putBoolean("firststart", false);
					editor.commit();
					Intent intent = new Intent();
					intent.setClass(MainStartAct.this,
							MainGuidePageAct.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(MainStartAct.this,
							ProductReportActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, SPLASH_DISPLAY_LENGHT);

	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private SharedPreferences.Editor editor;
}
