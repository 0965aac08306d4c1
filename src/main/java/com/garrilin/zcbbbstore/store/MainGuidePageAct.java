package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garrilin.zcbbbstore.login.LoginActivity;
import com.ym.ecpark.o2ostore.R;

/** First-run guide (opened by MainStartAct once); "start" goes on to the store login. */
public class MainGuidePageAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_guide);
		findViewById(R.id.btGuide_Start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainGuidePageAct.this, LoginActivity.class));
				finish();
			}
		});
	}
}
