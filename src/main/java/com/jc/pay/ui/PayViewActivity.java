/*
 * Shows an order passed in the launching intent and lets the cashier pick Alipay, WeChat QR or
 * card payment on a cashbox device. On a device that reports a box serial, onCreate first sends
 * request 40400 and passes the returned PayConfig to PayInfoServer.init as a sign-in. A payment
 * button stores the chosen PayType, turns the on-screen yuan amounts into cents, and sends request
 * 40230. The server's reply is handed to PayInfoServer.pay. On pay success a Handler message
 * returns the PaidResult with RESULT_OK. Back returns RESULT_CANCELED.
 */
package com.jc.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilin.zcbbbstore.model.PaidResult;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.torderel.cashbox.minisdk.CashboxProxy;
import com.torderel.cashbox.minisdk.PayType;
import com.jc.common.BaseServer;
import com.jc.common.ErrMsg;
import com.jc.common.ParamMap;
import com.jc.common.PayInfoServer;
import com.jc.common.callback.BaseCallback;
import com.jc.pay.model.BoxPayOrderInfo;
import com.jc.pay.model.PayConfig;
import com.jc.pay.model.PayOrder;
import com.ym.ecpark.o2ostore.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付UI类
 */
public class PayViewActivity extends Activity implements View.OnClickListener {

    /**
     * Read from the launching intent and put back unchanged into every result intent, whether paid
     * or cancelled.
     */
    String valueCode;
    PayOrder payOrder;
    /**
     * Set by onClick before the request starts and read later by doPay inside the server callback,
     * so the button pressed last decides the pay type used.
     */
    PayType payType;
    PayInfoServer pInfoServer;
    Context context;
    TextView tvViewTitle;
    EditText etOrderName, etOrderMoney, etOrderPay;
    RelativeLayout lyOrderPay;

    final int msgUpdateOrderPayOk = 1001;
    final int msgUpdateOrderPayFail = 1002;
    final int msgReUpdateOrderPay = 1005;

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so pay
     * callbacks from any thread end up finishing the activity on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            switch (msg.what) {
                case msgUpdateOrderPayOk://支付成功后返回支付结果
                    // Reusing the launching intent sends its original extras back together with
                    // the result.
                    Intent it1 = getIntent();
                    // The cast requires the data given to the pay success callback to be a
                    // PaidResult.
                    PaidResult result = (PaidResult) obj;
                    it1.putExtra("paidResult", result);
                    it1.putExtra("valueCode", valueCode);
                    PayViewActivity.this.setResult(RESULT_OK, it1);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, because Android rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_pay_view);
        context = this;
        pInfoServer = new PayInfoServer(context);
        // initView must run before initData, since setMainView writes into the views it looks up.
        initView();
        initData();
        if (isTorderelDevice())
            getConfigData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent it = getIntent();
            it.putExtra("valueCode", valueCode);
            this.setResult(RESULT_CANCELED, it);
            finish();
        }
        // Returning true marks every key as handled, not only the back key.
        return true;
    }

    /**
     * 判断是否是智能收款器设备
     */
    private boolean isTorderelDevice() {
        String boxSn = CashboxProxy.getBoxSn(context);
        // A missing serial or the literal text "false" both count as not being a cashbox device.
        if (HlpUtils.isEmpty(boxSn) || "false".equals(boxSn)) {
            return false;
        } else
            return true;
    }

    private void setOnClick(int vid) {
        findViewById(vid).setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // payOrder must be present with a non-null pay type, because setMainView dereferences it
        // and unboxes getPayType().
        payOrder = (PayOrder) intent.getSerializableExtra("payOrder");
        valueCode = intent.getStringExtra("valueCode");
        setMainView(payOrder);
    }

    private void setMainView(PayOrder payOrder) {
        String title = payOrder.getTitle();
        tvViewTitle.setText(HlpUtils.isEmpty(title) ? "收款" : title);
        etOrderName.setText(payOrder.getServiceName());
        Integer payType = payOrder.getPayType();
        // The amount-to-pay row is shown only for PAY_TYPE_INPUT orders. getOrderPay reads that
        // visibility to choose the order amount.
        if (payType.intValue() == PayOrder.PAY_TYPE_INPUT)
            lyOrderPay.setVisibility(View.VISIBLE);
        else
            lyOrderPay.setVisibility(View.GONE);
        // Amounts are stored in cents and shown in yuan. A null amount shows as 0.0, and 1250
        // cents shows as 12.5.
        Long orderMoney = payOrder.getOrderMoney() == null ? 0L : payOrder.getOrderMoney().longValue();
        Long orderAmount = payOrder.getOrderAmount() == null ? 0L : payOrder.getOrderAmount().longValue();
        Double orderMoneyTxt = orderMoney * 1.0 / 100;
        Double payMoneyTxt = orderAmount * 1.0 / 100;
        etOrderMoney.setText(orderMoneyTxt.toString());
        etOrderPay.setText(payMoneyTxt.toString());
    }

    private void initView() {
        tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
        etOrderName = (EditText) findViewById(R.id.et_ordername);
        etOrderMoney = (EditText) findViewById(R.id.et_ordermoney);
        etOrderPay = (EditText) findViewById(R.id.et_orderpay);
        lyOrderPay = (RelativeLayout) findViewById(R.id.ly_item_orderpay);
        setOnClick(R.id.btn_back);
        setOnClick(R.id.tv_pay_item_ali);
        setOnClick(R.id.tv_pay_item_wx);
        setOnClick(R.id.tv_pay_item_card);
    }

    /**
     * 获取绑定门店的配置信息，并签到
     */
    private void getConfigData() {
        Map<String, Object> map = new HashMap<>();
        ParamMap paramMap = new ParamMap();
        paramMap.setMethod("40400");
        paramMap.setData(map);
        paramMap.setTitle("签到");
        paramMap.setMessage("正在签到..");
        new BaseServer<PayConfig>(this, paramMap, PayConfig.class) {

            @Override
            protected void onSuccess(final PayConfig config, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doSignIn(config);
                    }
                });
            }

            @Override
            protected void onFail(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HlpUtils.showToast(context, msg);
                    }
                });
            }
        }.init();
    }

    /**
     * 将有效的数据转换为支付数据
     */
    private BoxPayOrderInfo getOrderPay() {
        BoxPayOrderInfo orderPay = new BoxPayOrderInfo();
        orderPay.setSourceName(payOrder.getServiceName());
        orderPay.setSourceType(payOrder.getServiceType());
        orderPay.setSourceId(payOrder.getServiceId());
        // A non-numeric money field makes Double.parseDouble throw NumberFormatException. An empty
        // one does the same.
        String m = etOrderMoney.getText().toString().trim();
        double payMoney = Double.parseDouble(m);
        // Rounding rather than truncating keeps binary float error out of the cents. For example
        // 0.29 * 100 is 28.999999999999996, which rounds to 29 but would truncate to 28.
        int payCent = (int) Math.round(payMoney * 100);
        // If the row is hidden or its text is empty, the order amount equals orderMoney. For
        // example "12.5" with a hidden row gives 1250 for both fields.
        String p = etOrderPay.getText().toString().trim();
        // the pay row, when shown, holds the amount to pay now
        orderPay.setOrderAmount(lyOrderPay.getVisibility() == View.VISIBLE && !HlpUtils.isEmpty(p)
                ? (int) Math.round(Double.parseDouble(p) * 100) : payCent);
        orderPay.setOrderMoney(payCent);
        return orderPay;
    }

    /**
     * 保存订单支付的数据
     */
    private void saveOrderPayData(BoxPayOrderInfo orderPay) {
        // Without a box serial no request is sent and only a toast appears, so a payment click
        // does nothing else.
        if (!isTorderelDevice()) {
            HlpUtils.showToast(context, "本机未按照支付模块，无法正常支付");
        } else {
            // A null argument is replaced by an empty order so the request still carries a data
            // object.
            if (orderPay == null)
                orderPay = new BoxPayOrderInfo();
            ParamMap paramMap = new ParamMap();
            paramMap.setMethod("40230");
            paramMap.setData(orderPay);
            paramMap.setTitle("加载中");
            paramMap.setMessage("正在加载数据..");
            new BaseServer<BoxPayOrderInfo>(this, paramMap, BoxPayOrderInfo.class) {

                @Override
                protected void onSuccess(final BoxPayOrderInfo data, String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // doPay receives the order info returned by the server, not the one
                            // built locally by getOrderPay.
                            doPay(data);
                        }
                    });
                }

                @Override
                protected void onFail(final String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HlpUtils.showToast(context, msg);
                        }
                    });

                }
            }.init();
        }
    }

    /**
     * 签到
     */
    private void doSignIn(PayConfig config) {
        // The sign-in result is only reported by toast. A failure does not block later payment
        // clicks.
        pInfoServer.init(config, new BaseCallback() {

            @Override
            public void onSuccess(Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HlpUtils.showToast(context, "签到成功");
                    }
                });
            }

            @Override
            public void onFail(final ErrMsg err) {
                PayViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HlpUtils.showToast(context, err.getErrorMsg());
                    }
                });
            }
        });
    }

    /**
     * 设备中收款信息
     */
    private void doPay(BoxPayOrderInfo orderPay) {
        // payType here is whatever the last payment button set, since this runs after the server
        // round trip.
        pInfoServer.pay(orderPay, payType, new BaseCallback() {

            @Override
            public void onSuccess(Object data) {
                // Success goes through the handler, which adds valueCode, sets RESULT_OK and
                // finishes. Failure only shows a toast, so the cashier can pick a payment again.
                handler.obtainMessage(msgUpdateOrderPayOk, data).sendToTarget();
            }

            @Override
            public void onFail(final ErrMsg err) {
                PayViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HlpUtils.showToast(context, err.getErrorMsg());
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each payment button sets payType before calling saveOrderPayData, because doPay reads
        // that field later.
        switch (v.getId()) {
            case R.id.btn_back:
                // Does the same as the hardware back key in onKeyDown: it returns valueCode with
                // RESULT_CANCELED.
                Intent it = getIntent();
                it.putExtra("valueCode", valueCode);
                this.setResult(RESULT_CANCELED, it);
                finish();
                break;
            case R.id.tv_pay_item_ali:
                payType = PayType.TYPE_ALIPAY;
                saveOrderPayData(getOrderPay());
                break;
            case R.id.tv_pay_item_wx:
                payType = PayType.TYPE_WEIPAY_QRCODE;
                saveOrderPayData(getOrderPay());
                break;
            case R.id.tv_pay_item_card:
                payType = payType.TYPE_CARD;
                saveOrderPayData(getOrderPay());
                break;
            default:
                break;
        }
    }
}
