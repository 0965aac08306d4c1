/*
 * Tells the user their account was signed in on another device and, once they confirm, logs them
 * out and ends the process. The confirm handler clears the shared user info and blanks the stored
 * login password before finishing every activity held in the application's shared activity list.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.util.HttpUtil;
import com.ym.ecpark.o2ostore.R;

public class KickedOutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_kickedout);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The tip is shown from onStart rather than onCreate, so a new dialog is built each time
		// this activity comes back to the foreground.
		showTip();
	}

	/**
	 * 显示被踢出的提示
	 */
	private void showTip() {
		try {
			new AlertDialog.Builder(this)
					.setMessage("你的账号已在其他设备登录，你被迫下线")
					.setCancelable(true)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									ApplicationTool.getInstance().userInfo = null;
									ApplicationTool
											.getInstance()
											.spData.setStringValue(
													"keyLoginPassword", "");
									exitApp();
									HttpUtil.broadcastKickOutMessage(KickedOutActivity.this);
								}
							}).show();
		} catch (Exception e) {
		}

	}

	private void exitApp() {
		// The finish loop and clear only run when the list holds activities; an empty list goes
		// straight to process exit.
		if (ApplicationTool.getInstance().activitis.size() > 0) {
			for (Activity activity : ApplicationTool.getInstance().activitis) {
				if (activity!=null&&!activity.isFinishing()) {
					activity.finish();
				}
			}
			ApplicationTool.getInstance().activitis.clear();
		}
		System.exit(0);
	}
}
