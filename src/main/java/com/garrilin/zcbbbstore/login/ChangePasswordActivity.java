/*
 * Lets a user reset the password by reusing the registration layout with the plate, invitation and
 * car brand fields hidden. getVerifyNo and regedit validate the form on the UI thread, show a
 * loading dialog and send their request from a background thread. Results come back to handler as
 * messages, which dismisses the dialog and shows the server message. On a successful reset,
 * REGEDIT is posted one second after DIMMESS so the message shows before the screen closes. The
 * fields hr, phone, password and verifyNo are written on one thread and read on the other.
 */
package com.garrilin.zcbbbstore.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.RegUserInfo;
import com.garrilin.zcbbbstore.service.BizLogic;
import com.garrilin.zcbbbstore.util.Utils;
import com.ym.ecpark.o2ostore.R;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends Activity {

	EditText passwordEt;
	EditText phoneEt;
	Dialog progressDialog;
	/**
	 * Message id for handler; it only needs to differ from REGEDIT and DIMMESS.
	 */
	public static final int GetVerifyNo = 132;
	HttpResult hr;
	RegUserInfo reg = new RegUserInfo();
	private TelephonyManager telephonyManager;

	EditText verify_Et;
	String verifyNo;
	BizLogic bl;
	String password;
	String phone;
	public static final int REGEDIT = 1230;

	public static final int DIMMESS = 1240;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regedit);
		// Added to the app-wide activity list here; onDestroy removes it again.
		ApplicationTool.getInstance().activitis.add(this);
		((Button) findViewById(R.id.bt_regedit_title)).setText("修改密码");
		bl = new BizLogic(this);
		initAll();
	}
	
	void initAll() {
		findViewById(R.id.carPlateNo_et).setVisibility(View.GONE);

		phoneEt = (EditText) findViewById(R.id.phone_et);
		passwordEt = (EditText) findViewById(R.id.password_et);
		verify_Et = (EditText) findViewById(R.id.verify_et);
		findViewById(R.id.invitation_et).setVisibility(View.GONE);
		telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		findViewById(R.id.cartbrand_tv_regedit).setVisibility(View.GONE);

		// getLine1Number may return null or an empty string, in which case the phone field starts
		// empty for the user to fill.
		phoneEt.setText(getNativePhoneNumber());

	}

	public void finish(View v) {
		finish();
	}

	public void getVerifyNo(View v) {
		phone = phoneEt.getText().toString();
		if (!Utils.checkPhone(phone)) {
			Utils.showToast(ChangePasswordActivity.this, "请输入正确的手机号码~");
		} else {
			// Any earlier loading dialog is dismissed before a new one replaces the reference.
			if (progressDialog != null)
				progressDialog.dismiss();
			progressDialog = Utils.createLoadingDialog(
					ChangePasswordActivity.this, "正在提交申请~");
			progressDialog.show();

			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpResult hrGet = null;
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("telephone", phone);

					try {
						// Sent with request code "3" and the telephone number. An exception leaves
						// hrGet null, which the handler reports as a network failure.
						hrGet = ApplicationTool.getInstance().bl.GetResultObject(
								data, "3");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = hrGet;
					msg.what = GetVerifyNo;
					handler.sendMessage(msg);
				}
			}).start();

		}
	}

	public void regedit(View v) {
		phone = phoneEt.getText().toString();
		password = passwordEt.getText().toString();
		verifyNo = verify_Et.getText().toString();

		// The confirmation match is checked before emptiness, so two empty password fields pass
		// here and then fail the non-empty check below.
		if (!password.equals(((EditText) this
				.findViewById(R.id.password_et1)).getText().toString())) {
			Utils.showToast(ChangePasswordActivity.this, "两次输入密码不一致！");
		} else if (!Utils.strIsEmpty(password) && !Utils.strIsEmpty(phone)
				&& !Utils.strIsEmpty(verify_Et.getText().toString())) {
			if (progressDialog != null)
				progressDialog.dismiss();
			progressDialog = Utils.createLoadingDialog(
					ChangePasswordActivity.this, "正在注册...");
			progressDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						reg.setPassword(password);
						reg.setTelephone(phone);
						reg.setVerifyNo(verifyNo);

						// The shared reg object carries password, telephone and verify code. On
						// any exception hr is set to null, so DIMMESS shows no message from an
						// earlier attempt.
						hr = ApplicationTool.getInstance().bl.GetResultObject(reg, "4");

					} catch (Exception e) {
						e.printStackTrace();
						hr = null;
					}
					handler.sendEmptyMessage(DIMMESS);
					// Only ret == 1 counts as success. Any other result just closes the dialog and
					// stays on the screen.
					if (hr != null && hr.getRet() == 1)
						handler.sendEmptyMessageDelayed(REGEDIT, 1000);
				}
			}).start();

		} else {
			Utils.showToast(ChangePasswordActivity.this, "请填写完整信息,不能为空!");
		}

	}

	Handler handler = new Handler() {
		// Runs on the main thread that created the Handler, so the dialog and toast calls happen
		// on the UI thread.
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case GetVerifyNo:
				progressDialog.dismiss();
				HttpResult hrGet = (HttpResult) msg.obj;
				if (hrGet != null) {
					Utils.showToast(ChangePasswordActivity.this,
							hrGet.getMsg());
				} else {
					Utils.showToast(ChangePasswordActivity.this,
							"获取验证码失败，请检查网络~");
				}
				break;
			case DIMMESS:
				progressDialog.dismiss();
				if (hr != null)
					Utils.showToast(ChangePasswordActivity.this, hr.getMsg());
				break;
			case REGEDIT:
				finish();
				break;
			}
		};
	};

	public String getNativePhoneNumber() {
		return telephonyManager.getLine1Number();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationTool.getInstance().activitis.remove(this);
	}
}
