/*
 * Shows a side menu filled from the StoreInfo and StoreUserInfo intent extras, and sends taps to
 * store details, help, the about page, OCR scanning, a customer-service call, logout or a version
 * check. The version check runs on a background thread. It tries each configured server prefix in
 * turn and posts the first VersionInfo it gets to the handler. The handler stores that result in
 * vi and compares it with the installed version. An update dialog then leads to initSD, which may
 * request storage permission, and the permission callback reads vi again. So vi must be set before
 * that callback runs.
 */
package com.garrilin.zcbbbstore.store;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.Config;
import com.garrilin.zcbbbstore.LruImageCache;
import com.garrilin.zcbbbstore.model.StoreInfo;
import com.garrilin.zcbbbstore.model.StoreUserInfo;
import com.garrilin.zcbbbstore.model.VersionInfo;
import com.garrilin.zcbbbstore.util.Utils;
import com.garrilin.zcbbbstore.util.dialog.CustomDialog;
import com.garrilin.zcbbbstore.util.dowload.DownloadService;
import com.garrilin.zcbbbstore.util.dowload.VersionUtils;
import com.garrilin.zcbbbstore.view.CircleImageView;
import com.garrilin.zcbbbstore.view.dialog.SweetAlertDialog;
import com.kernal.smartvision.ocr.MainActivity;
import com.ym.ecpark.o2ostore.R;

public class LeftMenuActivity extends Activity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
	LinearLayout ltLeftMenu_StoreInfo;
	TextView tvLeftMenu_UserName, tvLeftMenu_Address, tvVersionnumber;
	CircleImageView civUserTopImage;
	Button exit_btn, scan_btn;
	RelativeLayout newedition_relativelayout_new,help_relativelayout,
			rtLeftMenu_ionic, rtLeftMenu_kefu, rtLeftMenu_AboutChie;
	StoreInfo storeInfo;
	StoreUserInfo storeUserInfo;
	RequestQueue mQueue;
	/**
	 * Set by versionJudge: true when the pending update is forced, false when it is optional.
	 */
	public static boolean isShowDialog = false;
	LinearLayout win_div;
	android.app.Dialog progressDialog;
	/**
	 * Latest VersionInfo from the server, assigned in the handler; the storage-permission callback
	 * reads it to decide whether to lock the screen.
	 */
	private VersionInfo vi;
	boolean isAutoUpdate = false;
	/** 获取server数据 ok. */
	final int msgGetNewVersionOk = 13001;
	/** 获取server数据失败. */
	final int msgGetNewVersionError = 13002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Translucent status and navigation bars are available from API 19; the layout then draws
		// under the status bar, which is why a spacer is sized to its height below.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = 0.0f;
		setContentView(R.layout.activity_leftmenu_new);

		// Registered in ApplicationTool's shared activity list; onDestroy removes it, so each
		// create is paired with one removal.
		ApplicationTool.getInstance().activitis.add(this);
		TextView tvLeftMenu_StatusBarHeight = (TextView) findViewById(R.id.tvLeftMenu_StatusBarHeight);
		// The spacer takes the system status bar height so the menu content starts below the
		// translucent bar.
		tvLeftMenu_StatusBarHeight.setHeight(getStatusBarHeight());
		Intent intent = this.getIntent();
		// Either extra may be absent; initDate checks both for null and then leaves the matching
		// views as laid out.
		storeInfo = (StoreInfo) intent.getSerializableExtra("storeInfo");
		storeUserInfo = (StoreUserInfo) intent
				.getSerializableExtra("storeUserInfo");

		initView();
	}

	/** 初始化视图 */
	private void initView() {
		civUserTopImage = (CircleImageView) findViewById(R.id.civUserTopImage);
		ltLeftMenu_StoreInfo = (LinearLayout) findViewById(R.id.ltLeftMenu_StoreInfo);
		tvLeftMenu_UserName = (TextView) findViewById(R.id.tvLeftMenu_UserName);
		tvLeftMenu_Address = (TextView) findViewById(R.id.tvLeftMenu_Address);
		scan_btn = (Button) findViewById(R.id.scan_btn);
		ltLeftMenu_StoreInfo.setOnClickListener(this);

		/** 左菜单 */
		newedition_relativelayout_new = (RelativeLayout) findViewById(R.id.newedition_relativelayout_new);
		tvVersionnumber = (TextView) findViewById(R.id.tvVersionnumber);
		help_relativelayout = (RelativeLayout) findViewById(R.id.help_relativelayout);
		rtLeftMenu_kefu = (RelativeLayout) findViewById(R.id.rtLeftMenu_kefu);
		rtLeftMenu_AboutChie = (RelativeLayout) findViewById(R.id.rtLeftMenu_AboutChie);

		newedition_relativelayout_new.setOnClickListener(this);
		help_relativelayout.setOnClickListener(this);
		rtLeftMenu_kefu.setOnClickListener(this);
		rtLeftMenu_AboutChie.setOnClickListener(this);

		exit_btn = (Button) findViewById(R.id.exit_btn);
		exit_btn.setOnClickListener(this);
		scan_btn.setOnClickListener(this);
		win_div = (LinearLayout) findViewById(R.id.win_div);
		// Any touch that reaches win_div finishes the activity, and returning true consumes the
		// event.
		win_div.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				finish();
				return true;
			}
		});

		initDate();
	}

	/**
	 * The address is city followed by address with no separator, and null parts are skipped: city
	 * "A" with a null address gives "A". The logo request and the request queue are only set up
	 * when storeInfo is present.
	 */
	private void initDate() {
		String name = "";
		if (storeInfo != null) {
			if (storeInfo.getCity() != null) {
				name += storeInfo.getCity();
			}
			if (storeInfo.getAddress() != null) {
				name += storeInfo.getAddress();
			}
			tvLeftMenu_Address.setText(name);

			// Kept in mQueue so onDestroy can stop it; because it is only created here, it stays
			// null when no store extra arrived.
			mQueue = Volley.newRequestQueue(this);
			LruImageCache lruImageCache = LruImageCache.instance();
			ImageLoader imageLoader = new ImageLoader(mQueue, lruImageCache);
			civUserTopImage.setBackgroundDrawable(null);
			if (this.storeInfo == null) {
				civUserTopImage.setImageResource(R.drawable.leftbar_touxiang);
			} else {
				// jsmp serves as both the loading and the error image; the URL is the image server
				// base, a slash and the store's logo path.
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(
						civUserTopImage, R.drawable.jsmp, R.drawable.jsmp);
				imageLoader.get(
						Config.getInstance(getApplicationContext()).imgServer
								+ "/" + this.storeInfo.getLogoUrl(), listener);
			}
		}
		if (storeUserInfo != null) {
			// A null user name falls back to a fixed platform-user label.
			tvLeftMenu_UserName
					.setText(this.storeUserInfo.getUserName() != null ? this.storeUserInfo
							.getUserName() : "平台用户");
		}
		tvVersionnumber.setText("v" + Utils.getAppVersionName(this));
	}

	/**
	 * Looks up the framework dimen status_bar_height by name; getIdentifier returns 0 when it is
	 * not found, and the method then returns 0, giving the spacer no height.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier(
				"status_bar_height",
				"dimen",
				"android"
		);
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			mQueue.stop();
		}
		ApplicationTool.getInstance().activitis.remove(this);
	}

	@Override
	public void onClick(View v) {
		// Each view registered in initView maps to one action; the scan action also finishes this
		// menu.
		switch (v.getId()) {
		case R.id.ltLeftMenu_StoreInfo:
			toShopInfo();
			break;

		case R.id.newedition_relativelayout_new:
			updateNewVersion();
			break;
		case R.id.help_relativelayout:
			toHelp();
			break;

		case R.id.rtLeftMenu_kefu:
			alertDialog();
			break;

		case R.id.rtLeftMenu_AboutChie:
			Intent intent = new Intent(this, LeftMenuAboutChiefActivity.class);
			startActivity(intent);
			break;

		case R.id.exit_btn:
			exit();
			break;
		case R.id.scan_btn:
			 Intent intent1 = new Intent(LeftMenuActivity.this,
			 MainActivity.class);
			 startActivity(intent1);
			 finish();
			break;
		}
	}

	private void getVersionInfo() {

	}

	/**
	 * 
	 * 退出提示框
	 */
	public void exit() {
		// show comes first because AlertDialog installs its own content when it is first shown;
		// setting alert_dialog on the live window afterwards keeps the custom layout in place.
		final AlertDialog builder = new AlertDialog.Builder(this).create();

		builder.show();
		Window window = builder.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		WindowManager.LayoutParams layoutParams = builder.getWindow()
				.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);

		window.setContentView(R.layout.alert_dialog);
		TextView title = (TextView) window.findViewById(R.id.alert_title);
		Button cancelBt = (Button) window.findViewById(R.id.alert_cancel);
		Button comfirmBt = (Button) window.findViewById(R.id.alert_canfirm);
		title.setText("\n确定注销当前用户吗?\n");
		cancelBt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				builder.dismiss();
			}
		});
		comfirmBt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Closes this menu, then asks ApplicationTool to exit the app, then dismisses the
				// dialog.
				LeftMenuActivity.this.finish();
				ApplicationTool.getInstance().exitApp();
				builder.dismiss();
			}
		});
		builder.show();

	}

	/** 进入店铺信息界面 */
	public void toShopInfo() {

		// Passes the store under the key "store", while this activity received it as "storeInfo";
		// the value is null if no store extra was given.
		Intent i = new Intent(this, ShopInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("store", this.storeInfo);
		i.putExtras(bundle);
		startActivity(i);
	}

	/** 更新最新版本 */
	protected void updateNewVersion() {

		// The loading dialog stays up until the handler receives one of the two result messages;
		// both branches dismiss it.
		progressDialog = Utils.createLoadingDialog(LeftMenuActivity.this,
				"正在获取更新...");
		progressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean ok = false;

				// Prefixes are tried in order, and the first non-null VersionInfo ends the loop. A
				// prefix that throws shows a timeout toast and the loop moves on. So with two
				// prefixes that both throw, two toasts appear, followed by the handler's error
				// toast.
				for (String httpUrlPref : Config.getInstance(getApplicationContext()).keyHttpUrlPref) {
					Config.getInstance(getApplicationContext());

					String url = httpUrlPref + "/apks/storeVersion.txt";

					Log.e("更新", url);
					VersionInfo vi = null;
					try {
						// The current time in milliseconds is appended as a query parameter, so
						// each request URL differs and a cached copy of storeVersion.txt is not
						// reused.
						vi = ApplicationTool.getInstance().bl
								.getVersionInfo(url
										+ "?v="
										+ (new java.util.Date()).getTime());
					} catch (Exception e) {
						e.printStackTrace();
						// Toast must be shown on the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(LeftMenuActivity.this, "服务连接超时，请稍后再试",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
					if (vi != null) {
						// The result goes to the main thread through the handler, where the
						// dialogs are shown and vi is assigned.
						handler.obtainMessage(msgGetNewVersionOk, vi)
								.sendToTarget();
						ok = true;
						break;
					}

				}
				// Sent only when no prefix produced a result, including when the prefix list is
				// empty.
				if (!ok) {
					handler.sendEmptyMessage(msgGetNewVersionError);
				}

			}
		}).start();

	}

	/**
	 * Created during construction on the main thread with the default constructor, so
	 * handleMessage runs on the main looper.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case msgGetNewVersionOk:
				progressDialog.dismiss();
				LeftMenuActivity.this.vi = (VersionInfo) msg.obj;
				// vi here is the field just assigned. The version code arrives as a string, and
				// parseInt throws NumberFormatException for a non-numeric value; "25" parses to
				// 25.
				int verCdoe = Integer.parseInt(vi.getVerCode());
				versionJudge(verCdoe, vi.isForceUpdate(), "平台更新\n"
						+ "    增加优化部分功能");
				break;
			case msgGetNewVersionError:
				progressDialog.dismiss();
				Toast.makeText(LeftMenuActivity.this, "服务连接超时，请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};

	/** 进入帮助中心 */
	public void toHelp() {
		// Opens ProductReportActivity with reportUrl set to the mntserver base plus
		// /help/storehelp.html, and a fixed title.
		Intent intent = new Intent(this, ProductReportActivity.class);
		String httpUrlPref = Config.getInstance(getApplicationContext()).mntserver;
		String reportUrl = httpUrlPref + "/help/storehelp.html";
		intent.putExtra("reportUrl", reportUrl);
		intent.putExtra("titleName", "帮助中心");
		startActivity(intent);
	}

	/** alert提示框 */
	public void showAlertDiaLog(int Type, String CancelText, String Title,
			boolean IsShowCancel, boolean IsShowContent,
			SweetAlertDialog.OnSweetClickListener CanCelListener,
			SweetAlertDialog.OnSweetClickListener comFirmlistener) {
		// Configures a SweetAlertDialog from all the arguments in one call and shows it at once.
		SweetAlertDialog pDialog = new SweetAlertDialog(this);
		pDialog.changeAlertType(Type);
		pDialog.setCancelText(CancelText);
		pDialog.showCancelButton(IsShowCancel);
		pDialog.setTitleText(Title);
		pDialog.showContentText(IsShowContent);
		pDialog.setCancelClickListener(CanCelListener);
		pDialog.setConfirmClickListener(comFirmlistener);
		pDialog.show();
	}

	/**
	 * The button listeners dismiss the dialog through this field; each alertDialog call replaces
	 * it.
	 */
	AlertDialog startDialog;

	/** 开启拨打客服电话提示框 */
	public void alertDialog() {

		startDialog = new AlertDialog.Builder(this)
				.create();
		// Shown before the content view is set, for the same reason as in exit.
		startDialog.show();
		Window window = startDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		window.setContentView(R.layout.alert_dialog);
		TextView title = (TextView) window.findViewById(R.id.alert_title);
		title.setText("\n拨打客服电话 \n\n" + getResources().getString(R.string.service_phone));
		
		window.findViewById(R.id.alert_cancel)
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startDialog.dismiss();
					}
				});
		window.findViewById(R.id.alert_canfirm)
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:"
										+ getResources().getString(
												R.string.service_phone)));
						// From API 23, CALL_PHONE is granted at runtime. Without it, the call is
						// handed to onRequestPermissionsResult under CALL_PHONE_OK, which builds
						// the same tel: intent. The dialog is dismissed on both paths.
						if (Build.VERSION.SDK_INT >= 23
								&& ContextCompat.checkSelfPermission(LeftMenuActivity.this,
										Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(LeftMenuActivity.this,
									new String[] { Manifest.permission.CALL_PHONE },
									CALL_PHONE_OK);
						} else {
							startActivity(intent);
						}
						startDialog.dismiss();
					}
				});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {

		// The request with this code is made in initSD, which only runs after an update dialog, so
		// vi is already set. If the update is forced and permission is denied, the lock dialog
		// shows a hint to grant storage access by hand.
		case READ_EXTERNAL_STORAGE_OK:
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (vi.isForceUpdate()) {
					qiangzhi(null);
				}
				startService(new Intent(LeftMenuActivity.this,
						DownloadService.class));
			} else {

				if (vi.isForceUpdate()) {
					qiangzhi("当前是强制更新模式,\n\n请手动打开SD存储权限");
				}
				Toast.makeText(this, "请手动打开SD存储权限", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		case CALL_PHONE_OK:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ getResources().getString(R.string.service_phone))));
			} else {
				Toast.makeText(this, "请手动打开拨打电话权限", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		}
	}

	/**
	 * Installed code 24 with server code 25 opens an update dialog, forced or optional according
	 * to forceUpdate; an equal or higher installed code shows an up-to-date toast.
	 */
	public void versionJudge(int newVersion, boolean forceUpdate,
			String releaseNote) {
		int versionCode = VersionUtils.getVersionCode(this);
		if (versionCode < newVersion) {
			if (forceUpdate) {
				isShowDialog = true;
				versionDialogBBB(releaseNote);
			} else {
				isShowDialog = false;
				versionDialogAAA(this, releaseNote);
			}
		} else {
			Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Optional update: "update now" calls initSD(false), so no lock dialog appears, and "later"
	 * just dismisses. Back and outside touches cannot cancel, so the user must pick a button.
	 */
	public void versionDialogAAA(Activity activity, String releaseNote) {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle("下载更新");
		builder.setMessage(releaseNote);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				initSD(false);

			}
		});

		builder.setNegativeButton("稍后", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});

		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Forced update: only the positive button exists, and it calls initSD(true), which shows the
	 * non-cancelable lock dialog before starting the download service.
	 */
	public void versionDialogBBB(String releaseNote) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("下载更新");
		builder.setMessage(releaseNote);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				initSD(true);
			}
		});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);

		// Consumes the initial back key event; together with setCancelable(false), the dialog
		// cannot be left except through the update button.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Below API 23 storage access is granted at install, so the service starts directly. From API
	 * 23 it may first go through the permission request and continue in
	 * onRequestPermissionsResult. When isShow is true, the lock dialog appears before the service
	 * starts.
	 */
	private void initSD(boolean isShow) {
		if (Build.VERSION.SDK_INT >= 23) {
			// 存储权限
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
								READ_EXTERNAL_STORAGE_OK);
			} else {

				if (isShow) {
					qiangzhi(null);
				}

				startService(new Intent(LeftMenuActivity.this,
						DownloadService.class));

			}
		} else {

			if (isShow) {
				qiangzhi(null);
			}
			startService(new Intent(LeftMenuActivity.this, DownloadService.class));
		}
	}

	Dialog dialog1;

	/**
	 * Shows a non-cancelable dialog with no buttons and keeps it in dialog1; a null message uses
	 * the default background-update text.
	 */
	public void qiangzhi(String str) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		if (str != null) {
			builder1.setMessage(str);
		} else {
			builder1.setMessage("锁定操作,后台更新,请稍后...");
		}

		builder1.setCancelable(false);
		dialog1 = builder1.create();
		dialog1.show();
	}

	/** 相机权限部分参数 */
	public static final int CAMERA_OK = 0;
	public static final int READ_PHONE_STATE_OK = 1;

	/** SD权限部分参数 */
	public static final int READ_EXTERNAL_STORAGE_OK = 103;

	/** 拨打电话权限参数 */
	private static final int CALL_PHONE_OK = 104;

}
