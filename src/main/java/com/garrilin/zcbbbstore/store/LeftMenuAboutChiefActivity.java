/*
 * Shows a titled page for the main screen's left-menu about entry and keeps itself in the
 * application's shared activity list while alive.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.os.Bundle;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.view.TitleBarView;
import com.ym.ecpark.o2ostore.R;

/**
 * @description 主页面左边的菜单——关于车仆的Activity
 * */
public class LeftMenuAboutChiefActivity extends Activity {

	private TitleBarView tbvAboutChief_Title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_menu_about_chief);
		// Registering here lets code that walks the shared list, such as a forced logout, finish
		// this page too; onDestroy removes it again.
		ApplicationTool.getInstance().activitis.add(this);
		initView();
	}

	private void initView() {
		tbvAboutChief_Title = (TitleBarView) findViewById(R.id.tbvAboutChief_Title);
		tbvAboutChief_Title.setTitleValue("关于车仆");
	}

	@Override
	protected void onDestroy() {
		ApplicationTool.getInstance().activitis.remove(this);
		super.onDestroy();
	}

}
