/*
 * Shows an order's amount and HTML description, lets the user pick one of three payment options,
 * and hands the amount to an external payment app through startActivityForResult. When that app
 * reports success, the result extras are packed into a PaidResult and sent to the server on a
 * worker thread. The worker reports back through the handler, which shows a success dialog, shows
 * an error, or starts a fresh submission after a re-login. After confirming success, the activity
 * returns the PaidResult to its caller and finishes.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.PaidResult;
import com.garrilin.zcbbbstore.service.BizLogic;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.ym.ecpark.o2ostore.R;

public class PayActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "打印机 客户端";
	
	TextView singleBillName_textView;
	/**
	 * Amount in hundredths of the currency unit, read from the "price" extra; it is 0 if the extra
	 * is missing.
	 */
	int price; //交易金额
	EditText payPrice_editText;
	TextView carPlateNO_textView, price_textView, tv_status;
	LinearLayout orderInfo_div;
	String html;
	
	private TextView wechatScannedPay_textView; //微信扫码支付
	private TextView alipay_textView; //支付宝
	private TextView bankPay_textView; //银行支付
	
	/**
	 * Set by toPay on every attempt so that doSavePaidResult2Server can repeat the last launch.
	 */
	int currentPayRequestCode;
	String currentTransName;

	/**
	 * toPay checks that this package is installed, then launches its ".MainActivity" class
	 * directly.
	 */
	public static final String JcPayPackageName = "com.landicorp.android.shouyinbao"; //服务端APK包名

	/**
	 * Message codes posted by the worker thread in savePaidResult2Server and handled by handler.
	 */
	final int msgSavePaidResult2ServerOk = 1001;
	final int msgSavePaidResult2ServerFail = 1002;
	final int msgReSavePaidResult2Server = 1005;
	Dialog progressDialog;

	/**
	 * Created along with the activity on the UI thread, so each case here runs on that thread,
	 * where dialogs and finish() can be called.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgSavePaidResult2ServerOk: {
				PaidResult pr = (PaidResult) msg.obj;
				showSavePaidResultOk(pr);
				break;
			}
			case msgSavePaidResult2ServerFail:
				HlpUtils.showDailog(PayActivity.this, (String) msg.obj);
				break;
			case msgReSavePaidResult2Server: {
				// 重新登陆后再次提交
				PaidResult pr = (PaidResult) msg.obj;
				// Starts a whole new worker thread, which submits the same PaidResult again from
				// the start.
				savePaidResult2Server(pr);
				break;
			}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay);

		initView();

		html = getIntent().getStringExtra("html");
		price = getIntent().getIntExtra("price", 0);

		displayOrderInfo();

		bankPay_textView.postDelayed(new Runnable() {

			@Override
			public void run() {
			}
		}, 2000);
	}

	private void initView() {
		orderInfo_div = (LinearLayout) findViewById(R.id.orderInfo_div);

		bankPay_textView = (TextView) findViewById(R.id.bankPay_textView);
		bankPay_textView.setOnClickListener(this);

		alipay_textView = (TextView) findViewById(R.id.alipay_textView);
		alipay_textView.setOnClickListener(this);

		wechatScannedPay_textView = (TextView) findViewById(R.id.wechatScannedPay_textView);
		wechatScannedPay_textView.setOnClickListener(this);

		payPrice_editText = (EditText) findViewById(R.id.payPrice_editText);
		carPlateNO_textView = (TextView) findViewById(R.id.carPlateNO_textView);
		price_textView = (TextView) findViewById(R.id.price_textView);
		Button pubBack_button = (Button) findViewById(R.id.btn_back);
		pubBack_button.setOnClickListener(this);
		singleBillName_textView = (TextView) findViewById(R.id.singleBillName_textView);
		tv_status = (TextView) findViewById(R.id.tv_status);
	}

	private void displayOrderInfo() {
		// For example, 1250 becomes "12.5". The editable field gets the same text, and toPay reads
		// the amount from that field, so the user's edits decide what is charged.
		price_textView.setText("" + price * 1.0 / 100);
		payPrice_editText.setText(price_textView.getText());

		//名称（车牌号）
		carPlateNO_textView.setText(Html.fromHtml(html));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// Each payment option passes a label and a request code to toPay; onActivityResult ignores
		// the request code.
		switch (v.getId()) {
			case R.id.btn_back: {
				finish();
				break;
			}
			case R.id.alipay_textView: {
				toPay("支付宝支付", 1015);
				break;
			}
			case R.id.wechatScannedPay_textView: {
				toPay("微信支付", 1013);
				break;
			}
			case R.id.bankPay_textView: {
				toPay("消费", 1021);
				break;
			}
		}
	}

	/**
	 * Relaunches the payment app with the last stored label and code; if toPay has never run,
	 * these are null and 0.
	 */
	protected void doSavePaidResult2Server() {
		toPay(currentTransName, currentPayRequestCode);
	}

	//显示收款成功对话框，点击确定后带结果返回
	protected void showSavePaidResultOk(final PaidResult pr) {
		try {
			// On confirm, the activity's own launch intent is returned with the PaidResult under
			// "paidResult" as RESULT_OK.
			new AlertDialog.Builder(this).setMessage("收款成功，请点击“确定”继续下一步操作").setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.dismiss();
					Intent it = getIntent();
					it.putExtra("paidResult", pr);
					setResult(RESULT_OK, it);
					finish();
				}
			}).show();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	//初始化变量，调用支付接口进行付款
	private void toPay(String transName, int requestCode) {
		// Stored before validation, so a rejected attempt still replaces the last label and code.
		currentPayRequestCode = requestCode;
		currentTransName = transName;
		String payStr = payPrice_editText.getText().toString().trim();
		if (payStr.equals("")) {
			HlpUtils.showToast(getApplicationContext(), "请输入支付金额");
			return;
		}
		double payF;
		try {
			payF = Double.parseDouble(payStr);
		} catch (NumberFormatException e) {
			HlpUtils.showToast(getApplicationContext(), "请输入正确的金额");
			return;
		}
		// Converts to hundredths, e.g. "12.5" gives 1250; zero passes, and only negative results
		// are rejected.
		int orderAmount = (int) Math.round(payF * 100);
		if (orderAmount < 0) {
			HlpUtils.showToast(getApplicationContext(), "请输入正确的金额");
			return;
		}

		if (!HlpUtils.isPkgInstalled(getApplicationContext(), JcPayPackageName)) {
			HlpUtils.showToast(getApplicationContext(), "本机未按照支付模块，无法正常支付");
			return;
		}
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName(
				JcPayPackageName,
				JcPayPackageName + ".MainActivity");
		// An explicit component, so only that app's activity can receive the request.
		intent.setComponent(componentName);
		intent.putExtra("transName", transName);
		// The amount travels as a 12-character zero-padded string built by getAmountStr.
		intent.putExtra("amount", getAmountStr(orderAmount));
		startActivityForResult(intent, requestCode);
	}

	// 金额左补零到12位
	private String getAmountStr(int a) {
		// Always keeps the last 12 characters; for example, 1250 gives "000000001250". Negative
		// input never reaches here because toPay rejects it.
		String s = "000000000000" + a;
		return s.substring(s.length() - 12);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 and 0 are the platform's RESULT_OK and RESULT_CANCELED; any other code is ignored. A
		// cancel shows the app's "reason" extra only when one is present.
		switch (resultCode) {
		case -1:
			doPayResult(data);
			break;

		case 0:
			String reason = data != null ? data.getStringExtra("reason") : null;
			if (reason != null) {
				HlpUtils.showToast(getApplicationContext(), reason);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void  doPayResult(Intent data) {
		// Each field is copied from the payment app's result extras; a missing extra becomes null
		// in the PaidResult.
		String amount = data.getStringExtra("amount");//amount
		String traceNo = data.getStringExtra("traceNo");//流水
		String referenceNo = data.getStringExtra("referenceNo");//参考号
		String cardNo = data.getStringExtra("cardNo");//卡号
		String type = data.getStringExtra("type");//交易类型
		String issue = data.getStringExtra("issue");//收单方
		String batchNo = data.getStringExtra("batchNo");//批次号
		String terminalId = data.getStringExtra("terminalId");//终端号
		String merchantId = data.getStringExtra("merchantId");//商户号
		String merchantName = data.getStringExtra("merchantName");//商户名称
		String transactionNumber = data.getStringExtra("transactionNumber");
		String transmode = data.getStringExtra("transmode");

		/*存储 交易信息*/

		PaidResult pr = new PaidResult(amount,traceNo,referenceNo,cardNo,type,issue,batchNo,terminalId,
				merchantId,merchantName,transactionNumber,transmode);
		pr.toString();

		savePaidResult2Server(pr);
	}
	
	private void savePaidResult2Server(final PaidResult pr) {
		// The server call runs off the UI thread, and every outcome is passed back through
		// handler.
		new Thread(new Runnable() {
				
			@Override
			public void run() {

				BizLogic bl = new BizLogic(PayActivity.this);

				try {
					HttpResult hr = bl.GetResultObject(pr, "7088");
					// A ret of 1 means saved. A ret of 0 or -3 triggers a login with the stored
					// credentials; if that login succeeds, the submission is queued again. A null
					// result, any other ret, a failed login, or an exception all show the same
					// message: the payment went through, but settlement must be done by hand.
					if (hr != null && hr.getRet() == 1) {
						handler.obtainMessage(msgSavePaidResult2ServerOk, pr).sendToTarget();
						return;
					} else if (hr != null && hr.getRet() == 0) {

						// 重新登陆取得token
						hr = bl.login(ApplicationTool.getInstance().loginUserId, ApplicationTool.getInstance().LoginPassword);
						if (hr != null && hr.getRet() == 1) {
							handler.obtainMessage(msgReSavePaidResult2Server, pr).sendToTarget();
							return;
						}

						handler.obtainMessage(msgSavePaidResult2ServerFail, "支付已成功，但提交结算时失败，请在电脑系统上以车仆支付手动结算").sendToTarget();
						return;
					}else if (hr != null && hr.getRet() == -3) {

						// 重新登陆取得token
						hr = bl.login(ApplicationTool.getInstance().loginUserId, ApplicationTool.getInstance().LoginPassword);
						if (hr != null && hr.getRet() == 1) {
							handler.obtainMessage(msgReSavePaidResult2Server, pr).sendToTarget();
							return;
						}

						handler.obtainMessage(msgSavePaidResult2ServerFail, "支付已成功，但提交结算时失败，请在电脑系统上以车仆支付手动结算").sendToTarget();
						return;
					}
					handler.obtainMessage(msgSavePaidResult2ServerFail, "支付已成功，但提交结算时失败，请在电脑系统上以车仆支付手动结算").sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						handler.obtainMessage(msgSavePaidResult2ServerFail, "支付已成功，但提交结算时失败，请在电脑系统上以车仆支付手动结算").sendToTarget();
					}
			   }
			}).start();
	}
}
