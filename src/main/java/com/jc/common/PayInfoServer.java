/*
 * Wraps the cashbox SDK's CashboxProxy in two operations. init builds receipt print preferences
 * and the app and merchant Config, then registers them. pay packs the order fields into a
 * ParcelableMap and starts a trade. Both report through a BaseCallback. Success passes null from
 * init and a PaidResult from pay. A failure passes an ErrMsg built from the SDK's ErrorMsg, or the
 * fixed code "006" when the SDK throws ConfigErrorException.
 */
package com.jc.common;

import android.content.Context;

import com.garrilin.zcbbbstore.model.PaidResult;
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
import com.jc.common.callback.BaseCallback;
import com.jc.pay.model.BoxPayOrderInfo;
import com.jc.pay.model.PayConfig;

public class PayInfoServer {

	Context context;

	public PayInfoServer(Context c) {
		context = c;
	}

	/***
	 * 初始化信息
	 * 
	 */
	public void init(final PayConfig payConfig, final BaseCallback callback) {

		// 支付成功后小票上显示的信息
		PrintPreference printPreference = new PrintPreference();
		printPreference.setDisplayTordeRelSaleSlip(0);
		// Merchant name, operator number and order title come from PayConfig and feed the slip
		// printed after payment.
		printPreference.setMerchantName(payConfig.getStoreName());
		printPreference.setOperatorNo(payConfig.getUserKey());
		printPreference.setOrderTitle(payConfig.getOrderTitle());

		// Config.config is a static field, so each init call replaces the configuration for the
		// whole process.
		Config.config = new Config(payConfig.getAppCode(), printPreference);
		Config.config.setIboxMchtNo(payConfig.getMerchantNo());

		try {
			CashboxProxy.getInstance(context).initAppInfo(Config.config,
					new IAuthCallback() {

						@Override
						public void onAuthSuccess() {
							// Authorization success carries no data, so the callback's onSuccess
							// receives null.
							callback.onSuccess(null);
						}

						@Override
						public void onAuthFail(ErrorMsg msg) {
							// The SDK error code and text are copied unchanged into the app's own
							// ErrMsg type.
							callback.onFail(new ErrMsg(msg.getErrorCode(), msg
									.getErrorMsg()));
						}
					});
		} catch (ConfigErrorException e) {
			e.printStackTrace();
			// The failure is reported synchronously from inside init, before init returns, with
			// fixed code "006".
			callback.onFail(new ErrMsg("006", "操作频繁，请稍后再试"));
		}
	}

	/***
	 * 支付
	 * 
	 * @param paytype
	 *            {@link PayType}
	 * @param orderInfo
	 *            {transactionId,orderNo,orderTime,callbackUrl,cutOffTime,resv}
	 * 
	 */
	public void pay(final BoxPayOrderInfo orderInfo, PayType paytype,
			final BaseCallback callback) {

		// Every order field goes into the map under its own key name, with no null checks,
		// alongside the explicit trade arguments.
		final ParcelableMap additionalMap = new ParcelableMap();
		additionalMap.put("transactionId", orderInfo.getTransactionId());
		additionalMap.put("orderNo", orderInfo.getOrderNo());
		additionalMap.put("orderTime", orderInfo.getOrderTime());
		additionalMap.put("callbackUrl", orderInfo.getCallbackUrl());
		additionalMap.put("cutOffTime", orderInfo.getCutOffTime());
		additionalMap.put("resv", orderInfo.getResv());

		// The order's precomputed sign string is passed as the signed order info, declared as an
		// MD5 signature.
		String orderInfoString = orderInfo.getSign();
		// The amount is turned into text by concatenation, e.g. an order amount of 1500 becomes
		// "1500".
		String amount = orderInfo.getOrderAmount() + "";
		String outTradeNo = orderInfo.getOutTradeNo();
		String transactionId = orderInfo.getTransactionId();
		// The printed order number reuses orderNo, and the subject is a fixed label.
		additionalMap.put("printOrder", orderInfo.getOrderNo());
		additionalMap.put("subject", "支付订单");
		
		try {
			CashboxProxy.getInstance(context).startTrading(paytype, amount,
					outTradeNo, transactionId, SignType.TYPE_MD5,
					orderInfoString, additionalMap, new ITradeCallback() {

						@Override
						public void onTradeSuccess(ParcelableMap map) {
							// Builds the PaidResult by reading each field from the SDK map under
							// its key name.
							PaidResult result = new PaidResult();
							result.setOutTradeNo(map.get("outTradeNo"));
							result.setTradeType(map.get("tradeType"));
							result.setPayType(map.get("payType"));
							result.setAmount(map.get("amount"));
							result.setCbTradeNo(map.get("cbTradeNo"));
							result.setTransaction_time(map.get("transaction_time"));
							
							callback.onSuccess(result);
						}

						@Override
						public void onTradeSuccessWithSign(ParcelableMap map,
								ParcelableBitmap signBitmap) {
							// The signature bitmap is not read; the same PaidResult is built as in
							// onTradeSuccess.
							PaidResult result = new PaidResult();
							result.setOutTradeNo(map.get("outTradeNo"));
							result.setTradeType(map.get("tradeType"));
							result.setPayType(map.get("payType"));
							result.setAmount(map.get("amount"));
							result.setCbTradeNo(map.get("cbTradeNo"));
							result.setTransaction_time(map.get("transaction_time"));

							callback.onSuccess(result);
						}

						@Override
						public void onTradeFail(ErrorMsg msg) {
							callback.onFail(new ErrMsg(msg.getErrorCode(), msg
									.getErrorMsg()));
						}
					});
		} catch (ConfigErrorException e) {
			e.printStackTrace();
			// As in init, a configuration error is reported at once with code "006" and no trade
			// is started.
			callback.onFail(new ErrMsg("006", "操作频繁，请稍后再试"));
		}
	}
}
