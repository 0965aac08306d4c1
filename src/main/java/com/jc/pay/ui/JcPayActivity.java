/*
 * Takes a payment for one of three kinds of order passed in the launch intent: a product order, a
 * vehicle business order, or a single-settlement bill subject. It checks the entered amount
 * against the unpaid balance and registers it with the backend (method "40230") to get a signed
 * pay order, which operatePay hands to the cashbox SDK's startTrading for card, Alipay or WeChat
 * QR payment. On a device that reports a box serial, onCreate first signs in through method
 * "40400" and CashboxProxy.initAppInfo. onClick sets pType, and the save callback stores
 * payOrderInfo, so both must be set before operatePay runs. For a single bill, method "7511" first
 * creates the bill, and the handler then re-enters the same save-and-pay path through doBillPay. A
 * result arriving through onActivityResult is posted to the backend ("20113" or "9831") on a
 * worker thread, with a re-login when the reply's ret is 0 or -3.
 */
package com.jc.pay.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.PaidResult;
import com.garrilin.zcbbbstore.service.BizLogic;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.garrilin.zcbbbstore.util.Utils;
import com.torderel.cashbox.minisdk.CashboxProxy;
import com.torderel.cashbox.minisdk.PayType;
import com.torderel.cashbox.minisdk.SignType;
import com.torderel.cashbox.minisdk.callback.IAuthCallback;
import com.torderel.cashbox.minisdk.callback.ITradeCallback;
import com.torderel.cashbox.minisdk.exception.ConfigErrorException;
import com.torderel.cashbox.minisdk.model.Config;
import com.torderel.cashbox.minisdk.model.ErrorMsg;
import com.torderel.cashbox.minisdk.model.ParcelableBitmap;
import com.torderel.cashbox.minisdk.model.ParcelableMap;
import com.torderel.cashbox.minisdk.model.PrintPreference;
import com.torderel.print.PrintManager;
import com.jc.common.BaseServer;
import com.jc.common.ParamMap;
import com.jc.pay.model.BalanceBillSubject;
import com.jc.pay.model.BalanceSingleBill;
import com.jc.pay.model.BoxPayOrderInfo;
import com.jc.pay.model.BusinessOrderInfo;
import com.jc.pay.model.PaidModeInfo;
import com.jc.pay.model.ProductOrderInfo;
import com.ym.ecpark.o2ostore.R;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付
 *
 */
public class JcPayActivity extends Activity implements View.OnClickListener {
    /**
     * Log tag shared by the sign-in callback and the trade-failure callback.
     */
    private static final String TAG = "打印机 客户端";
	private static final String String = null;
    // ==================| respond code of pay type |====================
    // ||
    /** 无 */
    static final int PayTypeNone = 0;
    /** 刷卡 */
    static final int PayTypeBankCard = 11;
    /** 刷卡撤销 */
    static final int PayTypeBankCardCancel = 13;
    /** 扫描 */
    static final int PayTypeWechatScaned = 21;
    /**
     * Channel codes step by tens; where a cancel code exists it is the payment code plus 2 (11 to
     * 13, 21 to 23).
     */
    static final int PayTypeAliPay = 31;
    /** 扫描撤销 */
    static final int PayTypeWechatScanedCancel = 23;
    static final int PayTypeWechatScanPay = 41;
    // ||
    ProductOrderInfo orderInfo;
    private BusinessOrderListActivity.BAdapater adapter;
    private String mToken;
    private String mAppCode = "YOUR_APP_CODE";
    private String mMerchantNo ="YOUR_MERCHANT_NO";
    public static String mMD5Key = "YOUR_MD5_KEY";
    /**
     * Print service fetched by its string name in initView.
     */
    private PrintManager mPrintManager;
	/**
	 * Signed pay order returned by backend method 40230. The success callback of saveOrderPayData
	 * writes it; operatePay and the trade callbacks read it, the latter for sourceId.
	 */
	BoxPayOrderInfo payOrderInfo = null;
    BalanceSingleBill balanceSingleBill;
    int currentPayRequestCode;
    String currentTransName;
    private String mCbOrderNo;
    private String mOutTradeNo;
    Dialog progressDialog;
    final String opQuery = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in a fixed order: views, then SDK sign-in, then intent extras, then
        // displaying the amounts.
        super.onCreate(savedInstanceState);
        // context must be assigned before isTorderelDevice and the toasts read it.
        context=this;
        // A window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jc_pay);
        initView();
        // Sign-in runs only when a box serial is present; without it the SDK is never initialised,
        // and doPay refuses to start.
        if(isTorderelDevice())
        	initData();
        // displayOrderInfo picks the first non-null of these three extras, in the order orderInfo,
        // businessOrderInfo, balanceBillSubject.
        orderInfo = (ProductOrderInfo) getIntent().getSerializableExtra("orderInfo");
        businessOrderInfo = (BusinessOrderInfo) getIntent().getSerializableExtra("businessOrderInfo");
        balanceBillSubject = (BalanceBillSubject) getIntent().getSerializableExtra("balanceBillSubject");
        displayOrderInfo();
        
        bankPay_textView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
			}
		}, 2000);
    }
	
        
	/**
	 * Treats the device as having the pay module when getBoxSn returns a string that is non-empty
	 * and is not the literal "false".
	 */
	private boolean isTorderelDevice() {
        String boxSn = CashboxProxy.getBoxSn(context);
        return  !HlpUtils.isEmpty(boxSn) && !"false".equals(boxSn);
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // ==========| Build UI |===========================================
    Context context;
    TextView price_textView;
    TextView carPlateNO_textView;
    TextView singleBillName_textView;
    TextView tv_status;
    EditText payPrice_editText;
    EditText actualPrice_editText;
    LinearLayout orderInfo_div; 
    private void initView() {
    	// The cast assumes the named system service exists and has this type.
    	mPrintManager = (PrintManager) getSystemService("torderel_print");
        orderInfo_div =(LinearLayout)findViewById(R.id.orderInfo_div);
        bankPay_textView = (TextView) findViewById(R.id.bankPay_textView);
        // All three pay buttons and the back button route to onClick, which chooses the channel.
        bankPay_textView.setOnClickListener(this);
        alipay_textView = (TextView) findViewById(R.id.alipay_textView);
        alipay_textView.setOnClickListener(this);
        wechatScannedPay_textView = (TextView) findViewById(R.id.wechatScannedPay_textView);
        wechatScannedPay_textView.setOnClickListener(this);
        payPrice_editText = (EditText) findViewById(R.id.payPrice_editText);
        actualPrice_editText = (EditText) findViewById(R.id.actualPrice_editText);
        carPlateNO_textView = (TextView) findViewById(R.id.carPlateNO_textView);
        price_textView = (TextView) findViewById(R.id.price_textView);
        Button pubBack_button = (Button) findViewById(R.id.btn_back);
        pubBack_button.setOnClickListener(this);
        singleBillName_textView = (TextView) findViewById(R.id.singleBillName_textView);
        tv_status = (TextView) findViewById(R.id.tv_status);
    }
    private PrintPreference printPreference;
    
	private void initData() {
		// The sign-in request sends an empty data map; the reply supplies the app code, merchant
		// number, store name, operator key and order title.
		Map<String, Object> map = new HashMap<String, Object>();
		
		ParamMap paramMap = new ParamMap();
        paramMap.setMethod("40400");
        paramMap.setData(map);
        paramMap.setTitle("签到");
        paramMap.setMessage("正在签到..");
        new BaseServer<Map<String, Object>>(JcPayActivity.this, paramMap) {
            @Override
            protected void onSuccess(final Map<String, Object> data, String msg) {
            	// Posted through runOnUiThread so that doSignIn and the SDK call run on the main
            	// thread, whatever thread BaseServer calls back on.
            	runOnUiThread(new Runnable() {

					@Override
					public void run() {
						doSignIn(data);
					}
				});
            }

            @Override
            protected void onFail(String msg) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        HlpUtils.showToast(JcPayActivity.this.context, msg);
                    }
                });
            }
        }.init();
	}
	/**
	 * Reads five keys from the sign-in reply and builds a PrintPreference from them. It then
	 * installs a global Config and initialises the SDK; the outcome is reported only by toast.
	 * Each value is cast to String, so a non-string value in the reply throws ClassCastException.
	 */
	private void doSignIn(Map<String, Object> data){
		
	        String appCode = (String) data.get("appCode");
	        String merchantNo = (String)data.get("merchantNo");
	        String storeName = (String) data.get("storeName");
	        String userKey = (String)data.get("userKey");
	        String orderTitle = (String)data.get("orderTitle");

			printPreference = new PrintPreference();
	        printPreference.setDisplayTordeRelSaleSlip(0);
	        printPreference.setMerchantName(storeName);
	        printPreference.setOperatorNo(userKey);
	        printPreference.setOrderTitle(orderTitle);
	        Log.e("打印机 客户端", "initData--mMerchantNo="+mMerchantNo);
	        // Config.config is a static field, so this configuration becomes the one the SDK sees
	        // process-wide until the next sign-in replaces it.
	        Config.config = new Config(appCode,printPreference);
	        Config.config.setIboxMchtNo(merchantNo);
	        

	        // initAppInfo reports authorisation asynchronously through IAuthCallback; a bad
	        // configuration is instead thrown at once and caught below.
	        try {
	            CashboxProxy.getInstance(this).initAppInfo(Config.config,
	                    new IAuthCallback() {

	                        @Override
	                        public void onAuthSuccess() {
	                            Log.d(TAG, "authSuccess");
	                            runOnUiThread(new Runnable() {
	                                @Override
	                                public void run() {
	                                    Toast.makeText(getApplicationContext(), "签到成功",
	                                            Toast.LENGTH_LONG).show();
	                                }
	                            });
	                        }

	                        @Override
	                        public void onAuthFail(final ErrorMsg msg) {
	                            runOnUiThread(new Runnable() {

	                                @Override
	                                public void run() {
	                                    Toast.makeText(
	                                            getApplicationContext(),
	                                            "签到失败:" + msg.getErrorCode() + " ,"
	                                                    + msg.getErrorMsg(),
	                                            Toast.LENGTH_LONG).show();

	                                }
	                            });
	                        }
	                    });
	        } catch (ConfigErrorException e) {
	            e.printStackTrace();
	            // This toast runs on the calling thread, which is the main thread because doSignIn
	            // is posted there.
	            Toast.makeText(getApplicationContext(), "签到失败", Toast.LENGTH_LONG).show();
	        }
		
	}

    /**
     * Sends the order to method 40230 and stores the returned signed pay order. It then starts the
     * trade on the main thread with the channel in pType.
     */
    private void saveOrderPayData(BoxPayOrderInfo order) {
    	// A null order is replaced with an empty one, so the request is still sent.
    	if(order==null){
    		order=new BoxPayOrderInfo();
    	}
        ParamMap paramMap = new ParamMap();
        paramMap.setMethod("40230");
        paramMap.setData(order);
        paramMap.setTitle("加载中");
        paramMap.setMessage("正在加载数据..");
        new BaseServer<BoxPayOrderInfo>(JcPayActivity.this, paramMap,BoxPayOrderInfo.class) {
            @Override
            protected void onSuccess(final BoxPayOrderInfo data, String msg) {
            	payOrderInfo=data;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// pType is read when this callback runs, not when the request was sent, so
						// the channel is whichever button was pressed last.
						operatePay(pType);
					}
				});
            }

            @Override
            protected void onFail(String msg) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        HlpUtils.showToast(JcPayActivity.this.context, msg);
                    }
                });
            }
        }.init();
	}


	/**
	 * Validates the entered amounts, then builds the pay request for whichever order kind the
	 * activity was opened with.
	 */
	private void doPay(){
		// Without the pay module the SDK was never signed in, so payment stops here with a toast.
		if(!isTorderelDevice()){
			HlpUtils.showToast(context, "本机未按照支付模块，无法正常支付");
			return;
		}
		String payStr = payPrice_editText.getText().toString().trim();
		if (payStr.equals("")) {
            HlpUtils.showToast(getApplicationContext(),  "请输入支付金额");
            return;
        }
        // Converts yuan text to integer cents with rounding: "19.99" parses to 19.99, times 100
        // gives 1998.9999…, and rounding gives 1999, where truncation would give 1998. Non-numeric
        // text makes parseDouble throw NumberFormatException, which nothing here catches.
        int orderAmount = (int) Math.round(Double.parseDouble(payStr) * 100);
        // Zero passes this check; only negative amounts are rejected.
        if (orderAmount < 0) {
            HlpUtils.showToast(getApplicationContext(),  "请输入正确的金额");
            return;
        }
        // Remembered for doOrderPaid, which records it as the paid amount of this payment.
        payMoneyNow = orderAmount;

        if (orderInfo != null) {
            String orderId = orderInfo.getId();
            String moneyStr = actualPrice_editText.getText().toString().trim();
            if (moneyStr.equals("")) {
                HlpUtils.showToast(getApplicationContext(),  "请输入实收金额");
                return;
            }
            // The actual-received amount, also in cents, kept for the order update after payment.
            int orderMoney = (int) Math.round(Double.parseDouble(moneyStr) * 100);
            actualPayMoney4OrderInfo = orderMoney;

            int notPaidMoney;
            // Product-order unpaid balances are in yuan and are converted to cents. When the
            // balance is null or not positive, the limit falls back to the actual amount entered.
            // Example: a balance of 50.0 gives 5000, so a pay amount of 60.00 (6000) is rejected.
            if (orderInfo.getNoPaidPrice() != null && orderInfo.getNoPaidPrice() > 0) {
                notPaidMoney = (int) Math.round(orderInfo.getNoPaidPrice() * 100);
            } else {
                notPaidMoney = orderMoney;
            }
            if (orderAmount > notPaidMoney) {
                HlpUtils.showToast(getApplicationContext(), "支付金额不能大于未支付金额");
                return;
            }
            BoxPayOrderInfo order = new BoxPayOrderInfo();
            order.setSourceId(orderId);
            // Source type 1 marks a product order; the business path uses 2 and the single-bill
            // path uses 3.
            order.setSourceType(1);
            order.setOrderMoney(orderMoney);
            order.setOrderAmount(orderAmount);
            saveOrderPayData(order);
        } else if (businessOrderInfo != null) {    //汽车业务
            String orderId = businessOrderInfo.getId();
            String moneyStr = actualPrice_editText.getText().toString().trim();
            if (HlpUtils.isEmpty(moneyStr)) {
                HlpUtils.showToast(getApplicationContext(),  "请输入实收金额");
                return;
            }
            int orderMoney = (int) Math.round(Double.parseDouble(moneyStr) * 100);
            actualPayMoney4OrderInfo = orderMoney;
            int notPaidMoney;
            // Business amounts are already in cents (displayOrderInfo divides them by 100), so
            // intValue is used without multiplying.
            if (businessOrderInfo.getUnpaidMoney() != null && businessOrderInfo.getUnpaidMoney() > 0) {
                notPaidMoney = businessOrderInfo.getUnpaidMoney().intValue();
            } else {
                notPaidMoney = orderMoney;
            }
            if (orderAmount > notPaidMoney) {
                HlpUtils.showToast(getApplicationContext(), "支付金额不能大于未支付金额");
                return;
            }
            BoxPayOrderInfo order = new BoxPayOrderInfo();
            order.setSourceId(orderId);
            order.setSourceType(2);
            order.setOrderMoney(orderMoney);
            order.setOrderAmount(orderAmount);
            saveOrderPayData(order);
        } else if (balanceBillSubject != null) {    //单次结算
            // 生成单号
            savaSinglBillData(orderAmount);
        }
	}
	/**
	 * Runs after the bill is saved. It keeps the bill id so that a later savaSinglBillData sends
	 * it back, and it asks for a pay order whose amount and order money are both the bill total in
	 * cents.
	 */
	private void doBillPay(BalanceSingleBill bill){
		billId = bill.getId();
        // Rounds yuan to cents the same way doPay does, so a bill of 19.99 becomes 1999.
        int amout = (int) Math.round(bill.getPayMoney() * 100);
        BoxPayOrderInfo order = new BoxPayOrderInfo();
        order.setSourceId(bill.getId());
        order.setSourceType(3);
        order.setOrderMoney(amout);
        order.setOrderAmount(amout);
        saveOrderPayData(order);
	}
    BusinessOrderInfo businessOrderInfo; //汽车业务
    BalanceBillSubject balanceBillSubject;  //单次结算
    /**
     * Product orders carry yuan amounts and are shown as they are; business orders carry cents and
     * are divided by 100, so 12345 shows as "123.45".
     */
    private void displayOrderInfo() {
        if (orderInfo != null) {
        	// 订单： 应收金额，已支付的不能修改，未支付的，实收和支付金额都设为应收金额
        	price_textView.setText(orderInfo.getTotalPrice() + "");
            carPlateNO_textView.setText(orderInfo.getCarPlateNo());
            // A positive paid status means part of the order is already paid, so only the
            // remaining unpaid amount is offered for payment.
            if (orderInfo.getPaidStatus()!=null && orderInfo.getPaidStatus() > 0) { // 已支付的
                actualPrice_editText.setText(orderInfo.getPrice() + "");
                actualPrice_editText.setEnabled(false); // 已支付的设置为不可修改
                payPrice_editText.setText(orderInfo.getNoPaidPrice() + ""); // 需要支付未支付金额，可修改
            } else { // 没有支付记录
                actualPrice_editText.setText(orderInfo.getTotalPrice() + "");
                payPrice_editText.setText(orderInfo.getTotalPrice() + "");
            }
        } else  if (businessOrderInfo != null) {    //汽车业务
            price_textView.setText(businessOrderInfo.getOrderMoney() * 1.0 / 100 + "");
            carPlateNO_textView.setText(businessOrderInfo.getServiceMemo());
            if (businessOrderInfo.getActualMoney() != null && businessOrderInfo.getActualMoney() > 0) { // 已支付的
                actualPrice_editText.setText(businessOrderInfo.getActualMoney() * 1.0 / 100 + "");
                actualPrice_editText.setEnabled(false); // 已支付的设置为不可修改
                // A null unpaid amount leaves the pay field empty, which doPay then rejects with a
                // prompt.
                payPrice_editText.setText(businessOrderInfo.getUnpaidMoney() != null ? businessOrderInfo.getUnpaidMoney() * 1.0 / 100 + "" : ""); // 需要支付未支付金额，可修改
            } else { // 没有支付记录
                actualPrice_editText.setText(businessOrderInfo.getOrderMoney() * 1.0 / 100 + "");
                payPrice_editText.setText(businessOrderInfo.getOrderMoney() * 1.0 / 100 + "");
            }
        } else {
            // Reached when neither order extra is present. It reads balanceBillSubject without a
            // null check, so opening the activity with none of the three extras throws
            // NullPointerException here.
            orderInfo_div.setVisibility(View.INVISIBLE);
            singleBillName_textView.setText(balanceBillSubject.getBillSubjectName());
            // The single-bill path uses only the pay amount field, so the actual-received field is
            // hidden.
            actualPrice_editText.setVisibility(View.GONE);
            tv_status.setText("");
        }
    }


    public static final String BoxPayPackageName = "com.torderel.cashbox.minisdk";
    private TextView wechatScannedPay_textView;
    private TextView bankPay_textView;
    private TextView alipay_textView;

    int payType = PayTypeBankCard;

    /**
     * Cents from the actual-received field, set in doPay and written into the order by doOrderPaid
     * or doBusinessOrderPaid.
     */
    int actualPayMoney4OrderInfo = 0;
    /**
     * Cents from the pay amount field, set in doPay.
     */
    int payMoneyNow = 0;

    // | Message Handler |
    // |=================|
    final int msgUpdateOrderPayOk = 1001;// 更新订单支付记录成功
    final int msgUpdateOrderPayFail = 1002;// 更新订单支付记录失败
    final int msgReUpdateOrderPay = 1005;// 重新更新订单支付记录
    final int msgQueryOk = 1006;// 查询成功
    final int msgQueryFail = 1007;// 查询失败
    final int msgSaveSingleBillOk = 1008;// 生成单买卖成功
    final int msgSaveSingleBillFail = 1009;// 生成单买卖失败
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there.
     * Worker threads and BaseServer callbacks post their results to it.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case msgUpdateOrderPayOk:
                    showUpdatePayOk();
                    break;
                case msgUpdateOrderPayFail:
                    // msg.obj must be a String for this cast.
                    HlpUtils.showDailog(JcPayActivity.this, (String) msg.obj);
                    break;
                case msgReUpdateOrderPay: //重新更新订单支付记录
                    doReUpdateOrderPay();
                    break;
                case msgSaveSingleBillOk:
                	// msg.obj is the bill returned by method 7511 in savaSinglBillData.
                	BalanceSingleBill bill = (BalanceSingleBill) msg.obj;
                	doBillPay(bill);
                    break;
                case msgSaveSingleBillFail:
                    HlpUtils.showToast(getApplicationContext(), (String) msg.obj);
                    break;
                
                default:
            }
        }
    };


    protected void doReUpdateOrderPay(){
		
	}

    String billId = null;
    /**
     * Creates or updates a single-settlement bill through method 7511 and reports the result
     * through the handler. On success the message carries the bill; on failure it carries the
     * message string. The amount is converted from cents back to yuan, so 1999 becomes 19.99.
     */
    private void savaSinglBillData(final int orderAmount){
    	BalanceSingleBill sb = new BalanceSingleBill();
        // billId is null on the first attempt and is set by doBillPay after a successful save.
        sb.setId(billId);
    	sb.setBillType(0);
        sb.setBillSubject(balanceBillSubject.getBillSubjectName());
        sb.setSubjectId(balanceBillSubject.getId());
        sb.setPayMoney(orderAmount * 1.0 / 100);
        sb.setAutoPay(0); // 是否自动支付(自动支付就直接刷卡支付了，否则只保存)
        
        ParamMap paramMap = new ParamMap();
        paramMap.setMethod("7511");
        paramMap.setData(sb);
        paramMap.setTitle("加载中");
        paramMap.setMessage("正在加载数据..");
        new BaseServer<BalanceSingleBill>(JcPayActivity.this, paramMap,BalanceSingleBill.class) {
            @Override
            protected void onSuccess(final BalanceSingleBill bill, String msg) {
            	handler.obtainMessage(msgSaveSingleBillOk, bill).sendToTarget();
            }
            @Override
            protected void onFail(String msg) {
            	handler.obtainMessage(msgSaveSingleBillFail, msg).sendToTarget();
            }
        }.init();
    }
    /**
     * Older thread-based variant of bill creation. It calls method 7511 synchronously on a new
     * thread and posts the raw HttpResult as msg.obj, which is the shape doneSingleBill2 reads.
     */
    @Deprecated
	private void doSinglBill2(final int orderAmount){
    	
    	// Dismisses any dialog still showing before a new one replaces the reference, so it is not
    	// left on screen.
    	if (progressDialog != null && progressDialog.isShowing()) {
    		progressDialog.dismiss();
    	}
    	progressDialog = Utils.createLoadingDialog(JcPayActivity.this,"正在加载......");
    	progressDialog.show();
    	
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Created before the call so that the catch blocks always have an object to put a
				// message on.
				HttpResult hr =new HttpResult();
				try {
					
	                BalanceSingleBill sb = new BalanceSingleBill();
	                sb.setBillType(0);
	                sb.setBillSubject(balanceBillSubject.getBillSubjectName());
	                sb.setSubjectId(balanceBillSubject.getId());
	                sb.setPayMoney(orderAmount * 1.0 / 100);
	                sb.setAutoPay(0); // 是否自动支付(自动支付就直接刷卡支付了，否则只保存)
					
					hr =  ApplicationTool.getInstance().bl.GetResultObject(sb, "7511");
                    if (hr != null && hr.getRet() == 1) {
                    	handler.obtainMessage(msgSaveSingleBillOk, hr).sendToTarget();
                    } else {
                    	handler.obtainMessage(msgSaveSingleBillFail, hr).sendToTarget();
                    }
				} catch (SocketException e) {
					e.printStackTrace();
					hr.setMsg("网络通信失败");
                    handler.obtainMessage(msgSaveSingleBillFail, hr).sendToTarget();
					
				}catch (Exception he) {
					hr.setMsg("处理失败");
                    handler.obtainMessage(msgSaveSingleBillFail, hr).sendToTarget();
					he.printStackTrace();
				}
				
			}
		}).start();
	}

    /**
     * Asks the user to confirm and then finishes with RESULT_OK, returning the launch intent
     * unchanged.
     */
    protected void showUpdatePayOk() {
        try {
            new AlertDialog.Builder(this).setMessage("更新订单支付状态成功").setCancelable(true)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            Intent intent = getIntent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Same confirmation, but it attaches the trade result as the "paidResult" extra before
     * returning RESULT_OK.
     */
    protected void showUpdatePayOk(final PaidResult result) {
        try {
            new AlertDialog.Builder(this).setMessage("更新订单支付状态成功").setCancelable(true)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            Intent intent = getIntent();
                            intent.putExtra("paidResult", result);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Older AsyncTask variant that requests a pay order for a single bill (source type 3). It
     * stores the parsed reply in payOrderInfo but does not start a trade itself.
     */
    @Deprecated
    private void requestOrderNo4SingleBill(final String token, final String orderId,
                                           final int orderAmount, final int orderMoney) {
        new AsyncTask<String, String, String>() {
            ProgressDialog mProgressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialog = ProgressDialog.show(JcPayActivity.this, "正在加载......", "获取支付信息");
                mProgressDialog.setCancelable(true);
            }

            @Override
            protected String doInBackground(String... strings) {
                BizLogic bl = new BizLogic(JcPayActivity.this);
                BoxPayOrderInfo order = new BoxPayOrderInfo();
                order.setToken(token);
                order.setSourceType(3);
                order.setSourceId(orderId);
                order.setOrderAmount(orderAmount);
                order.setOrderMoney(orderMoney);
                try {
                    HttpResult hr = bl.GetResultObject(order, "40230");
                    if (hr != null && hr.getRet() == 1) {
                        String s = hr.getData().toString();
                         // Written from the background thread; operatePay on the main thread reads
                         // this same field.
                         payOrderInfo = JSON.parseObject(s, BoxPayOrderInfo.class);
                        if (payOrderInfo != null) {
                            runOnUiThread(new  Runnable(){
                                @Override
                                public void run() {
                                }
                            });

                        }
                    } else {
                        handler.obtainMessage(msgQueryFail, hr != null && !HlpUtils.isEmpty(hr.getMsg()) ? hr.getMsg() : "加载失败").sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(msgQueryFail, "加载出错").sendToTarget();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String jsonObject) {
                super.onPostExecute(jsonObject);
                // Closes the progress dialog on the main thread whether or not the request
                // succeeded.
                mProgressDialog.dismiss();
            }
        }.execute();

    }

    /**
     * Handles a message from doSinglBill2. It parses the bill from the HttpResult data and
     * requests a pay order using the bill total as both amount and order money.
     */
    @Deprecated
    protected void doneSingleBill2(Message msg) {
    	HttpResult hr = (HttpResult) msg.obj;
        if (msg.what ==msgSaveSingleBillOk) {
        	BalanceSingleBill bsb = JSON.parseObject(hr.getData().toString(), BalanceSingleBill.class);
            int amout = (int) (bsb.getPayMoney() * 100);
            requestOrderNo4SingleBill(mToken, bsb.getId(), amout, amout);
        } else {
        	HlpUtils.showToast(getApplicationContext(), hr.getMsg());
        }
		
	}

    /**
     * Each pay button sets pType before calling doPay, because the channel is read later, in the
     * callback of saveOrderPayData.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.alipay_textView:
            	pType = PayType.TYPE_ALIPAY;
            	doPay();
                break;
            case R.id.wechatScannedPay_textView:// 微信扫码
            	pType = PayType.TYPE_WEIPAY_QRCODE;
            	doPay();
                break;
            case R.id.bankPay_textView:// 银行卡支付
            	pType = PayType.TYPE_CARD;
            	doPay();
                break;

            default:
                break;
        }

    }

    
    
    /**
     * Null until a pay button is pressed.
     */
    PayType pType=null; 
    /**
     * 开始交易
     */
    private void operatePay(final PayType type) {
        BoxPayOrderInfo order = payOrderInfo;
        if (order != null) {

            ParcelableMap additionalMap = new ParcelableMap();
            additionalMap.put("transactionId", order.getTransactionId());
            additionalMap.put("orderNo", order.getOrderNo());
            additionalMap.put("orderTime", order.getOrderTime());
            additionalMap.put("callbackUrl", order.getCallbackUrl());
            additionalMap.put("cutOffTime", order.getCutOffTime());
            additionalMap.put("resv", order.getResv());

            String sign = order.getSign();
            // The SDK takes the amount as a string, here the decimal text of the backend's order
            // amount.
            String orderAmount = order.getOrderAmount() + "";
            String outTradeNo = order.getOutTradeNo();
            String transactionId = order.getTransactionId();

            // The printed slip uses the backend order number.
            additionalMap.put("printOrder", order.getOrderNo());

            additionalMap.put("subject", "支付订单");
            
          
            try {
			    CashboxProxy.getInstance(this).startTrading(type, orderAmount,
			            outTradeNo, transactionId, SignType.TYPE_MD5, sign, additionalMap,
			            new ITradeCallback() {
			                @Override
			                public void onTradeSuccess(ParcelableMap map) {
                            	// Copies the SDK's result fields into a PaidResult and tags it
                            	// with the source id of the order being paid. The result goes back
                            	// to the caller after the user confirms the dialog.
                            	final PaidResult result=new PaidResult();
                            	result.setSourceId(payOrderInfo.getSourceId());
                                result.setOutTradeNo(map.get("outTradeNo")); 
                                result.setTradeType(map.get("tradeType")); 
                                result.setPayType(map.get("payType")); 
                                result.setAmount(map.get("amount")); 
                                result.setCbTradeNo(map.get("cbTradeNo")); 
                                result.setTransaction_time(map.get("transaction_time")); 

			                    runOnUiThread(new Runnable() {
			                        @Override
			                        public void run() {
	                            		showUpdatePayOk(result);
				                    }
			                    });
			                }

			                @Override
			                public void onTradeSuccessWithSign(ParcelableMap map,
			                                                   ParcelableBitmap signBitmap) {
			                	Log.e("consume——pay", "-----------------onTradeSuccessWithSign");
                            	final PaidResult result=new PaidResult();
                            	result.setSourceId(payOrderInfo.getSourceId());
                                result.setOutTradeNo(map.get("outTradeNo")); 
                                result.setTradeType(map.get("tradeType")); 
                                result.setPayType(map.get("payType")); 
                                result.setAmount(map.get("amount")); 
                                result.setCbTradeNo(map.get("cbTradeNo")); 
                                result.setTransaction_time(map.get("transaction_time")); 
			                    runOnUiThread(new Runnable() {
			                        @Override
			                        public void run() {
	                            		showUpdatePayOk(result);
			                        }
			                    });
			                }

			                @Override
			                public void onTradeFail(final ErrorMsg msg) {
			                    Log.d(TAG, msg.getErrorMsg() + "[" + msg.getErrorCode() + "]");
			                    runOnUiThread(new Runnable() {
			                        @Override
			                        public void run() {
			                            Toast.makeText(getApplicationContext(), msg.getErrorMsg(),
			                                    Toast.LENGTH_LONG).show();
			                        }
			                    });

			                }
			            });
			} catch (ConfigErrorException e) {
			    // Thrown synchronously by startTrading when the SDK configuration is rejected.
			    e.printStackTrace();
			    Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_LONG).show();
			}
        }
    }

    /**
     * Opens another app's main activity by explicit component, passing the transaction name and
     * one caller-chosen extra. Its answer arrives in onActivityResult under requestCode.
     */
    private void toPayCancel(String transName, int requestCode, String oldName, String oldValue) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.landicorp.android.shouyinbao",
                "com.landicorp.android.shouyinbao.MainActivity"));
        intent.putExtra("transName", transName);
        intent.putExtra(oldName, oldValue);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Left-pads the amount with zeros to 12 characters: 1999 becomes "000000001999".
     */
    private String getAmountStr(int amount) {
        String s = "000000000000" + amount;
        return s.substring(s.length() - 12);
    }

    /**
     * Dispatches on resultCode alone, so every request code is handled the same way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                // An OK result with null data makes doPayResult throw when it reads the first
                // extra.
                doPayResult(requestCode, data);
                break;
            case RESULT_CANCELED:
                // A cancel may arrive without data; the reason is shown only when one was
                // supplied.
                String reason = data != null ? data.getStringExtra("reason") : null;
                if (reason != null) {
                    HlpUtils.showToast(getApplicationContext(), reason);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Collects the external app's string extras into a PaidResult and passes it on for the order
     * update.
     */
    private void doPayResult(int requestCode, Intent data) {
        String amount = data.getStringExtra("amount");
        String traceNo = data.getStringExtra("traceNo");
        String referenceNo = data.getStringExtra("referenceNo");
        String cardNo = data.getStringExtra("cardNo");

        String type = data.getStringExtra("type");
        String issue = data.getStringExtra("issue");
        String batchNo = data.getStringExtra("batchNo");
        String terminalId = data.getStringExtra("terminalId");

        String merchantId = data.getStringExtra("merchantId");
        String merchantName = data.getStringExtra("merchantName");
        String transactionNumber = data.getStringExtra("transactionNumber");

        String transmode = data.getStringExtra("transmode");
        PaidResult pr= new PaidResult(amount, traceNo, referenceNo, cardNo, type, issue, batchNo, terminalId, merchantId, merchantName, transactionNumber, transmode);
        pr.toString();
        doOrderPaid(pr);
    }

    /**
     * A product order is updated through method 20113, a business order through
     * doBusinessOrderPaid, and a single bill returns the result straight to the caller.
     */
    private void doOrderPaid(PaidResult pr){
        if (orderInfo == null) {
            if (businessOrderInfo != null) {
                doBusinessOrderPaid(pr);
            } else {
                getIntent().putExtra("paidResult", pr);
                setResult(RESULT_OK,getIntent());
                finish();
            }
        } else {
        	// Converts cents back to yuan with floating-point multiplication, so 1999 gives about
        	// 19.99.
        	orderInfo.setPrice(actualPayMoney4OrderInfo*0.01); // 实收成单子支付的金额
        	orderInfo.setPaidType(5);
            List<PaidModeInfo> list = new ArrayList<PaidModeInfo>();
            PaidModeInfo pm = new PaidModeInfo();
			pm.setPaidType(5);
            pm.setPaidPrice(payMoneyNow*0.01);
            // A non-empty trace number is recorded as the trade reference; otherwise the
            // transaction number is used.
            if(!HlpUtils.isEmpty(pr.getTraceNo())){ // 是刷卡，拿凭证号
            	pm.setServiceOutTradeNo(pr.getTraceNo()); 
            }else{
            	pm.setServiceOutTradeNo(pr.getTransactionNumber());
            }
            
            list.add(pm);
            orderInfo.setPaidModeInfos(list);
            // The update runs on a new thread, and every outcome is posted to the handler for the
            // UI.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BizLogic bl = new BizLogic(JcPayActivity.this);
                    try{
                        HttpResult hr = bl.GetResultObject(orderInfo, "20113");
                        if (hr != null && hr.getRet() == 1) {
                            handler.obtainMessage(msgUpdateOrderPayOk).sendToTarget();
                        } else if (hr != null && hr.getRet() == 0) {
                            HttpResult hr2 = bl.login(ApplicationTool.getInstance().loginUserId, ApplicationTool.getInstance().LoginPassword);
                            if (hr2 != null && hr2.getRet() == 1) {
                                handler.sendEmptyMessage(msgReUpdateOrderPay);
                            } else {
                                handler.obtainMessage(msgUpdateOrderPayFail, "支付已成功，但更新订单支付信息出错，可以在电脑端系统人工处理。").sendToTarget();
                            }
                        } else if (hr != null && hr.getRet() == -3) {
                            HttpResult hr2 = bl.login(ApplicationTool.getInstance().loginUserId, ApplicationTool.getInstance().LoginPassword);
                            if (hr2 != null && hr2.getRet() == 1) {
                                handler.sendEmptyMessage(msgReUpdateOrderPay);
                            } else {
                                handler.obtainMessage(msgUpdateOrderPayFail, "支付已成功，但更新订单支付信息出错，可以在电脑端系统人工处理。").sendToTarget();
                            }
                        } else {
                            handler.obtainMessage(msgUpdateOrderPayFail, "支付已成功，但更新订单支付信息出错，可以在电脑端系统人工处理。").sendToTarget();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        handler.obtainMessage(msgUpdateOrderPayFail, "支付已成功，但更新订单支付信息出错，可以从系统中进行。").sendToTarget();
                    }
                }
            }).start();
        }

    }
    /**
     * Writes the payment into the business order and sends it to method 9831 on a worker thread,
     * with the same re-login handling as doOrderPaid.
     */
    private void doBusinessOrderPaid(PaidResult pr){
        // Both amounts here stay in cents.
        businessOrderInfo.setActualMoney((long) actualPayMoney4OrderInfo);
        businessOrderInfo.setPayType(null);
        // Runs on the calling thread before the worker starts; a null or non-numeric amount makes
        // parseLong throw NumberFormatException.
        businessOrderInfo.setPayMoney(Long.parseLong(pr.getAmount()));
        if(!HlpUtils.isEmpty(pr.getTraceNo())){
            businessOrderInfo.setServiceTradeNo(pr.getTraceNo());
        }else{
            businessOrderInfo.setServiceTradeNo(pr.getTransactionNumber());
        }
       new Thread(new Runnable() {
                @Override
                public void run() {
                    BizLogic bl = new BizLogic(JcPayActivity.this);
                    try {
                        HttpResult hr = bl.GetResultObject(businessOrderInfo, "9831");
                        if (hr != null && hr.getRet() == 1) {
                            handler.obtainMessage(msgUpdateOrderPayOk).sendToTarget();
                        } else if (hr != null && hr.getRet() == 0) {
                            HttpResult hr2 = bl.login(ApplicationTool.getInstance().loginUserId, ApplicationTool.getInstance().LoginPassword);
                            if (hr2 != null && hr2.getRet() == 1) {
                                handler.sendEmptyMessage(msgReUpdateOrderPay);
                            } else {
                                handler.obtainMessage(msgUpdateOrderPayFail, "支付已成功，但更新订单支付信息出错，可以在电脑端系统人工处理。").sendToTarget();
                            }
                        } else if (hr != null && hr.getRet() == -3) {
                            HttpResult hr2 = bl.login(ApplicationTool.getInstance().loginUserId, ApplicationTool.getInstance().LoginPassword);
                            if (hr2 != null && hr2.getRet() == 1) {
                                handler.sendEmptyMessage(msgReUpdateOrderPay);
                            } else {
                                handler.obtainMessage(msgUpdateOrderPayFail, "支付已成功，但更新订单支付信息出错，可以在电脑端系统人工处理。").sendToTarget();
                            }
                        } else {
                            // Reached also when hr is null; then getMsg throws, and the catch
                            // below posts its own message instead.
                            handler.obtainMessage(msgUpdateOrderPayFail, "支付已成功!但更新订单支付信息出错，可以在电脑端系统人工处理;"+hr.getMsg()).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.obtainMessage(msgUpdateOrderPayFail, "支付已成功，但更新订单支付信息出错，可以从系统中进行。").sendToTarget();
                    }
                }
            }).start();
    }

    // ==========| Query all Order |===============================
    private void queryData() {
        // Runs QueryDataTask, which fetches the list through method 40230.
        QueryDataTask task = new QueryDataTask();
        task.execute("1");

    }

    /**
     * Calls method 40230 with an empty map and parses the reply data as a list of
     * BusinessOrderInfo, which it posts as msgQueryOk. A reply whose ret is not 1 posts nothing;
     * an exception posts msgQueryFail.
     */
    class QueryDataTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            BizLogic bl = new BizLogic(JcPayActivity.this);

            Map<String, Object> data = new HashMap<>();

            try {

                // Runs in doInBackground, off the main thread; the network call blocks there until
                // the reply arrives.
                HttpResult hr = bl.GetResultObject(data, "40230");
                if (hr != null && hr.getRet() == 1) {

                    String s = hr.getData().toString();
                    List<BusinessOrderInfo> list = JSON.parseArray(s, BusinessOrderInfo.class);
                    handler.obtainMessage(msgQueryOk, list).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.obtainMessage(msgQueryFail, "加载出错").sendToTarget();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
