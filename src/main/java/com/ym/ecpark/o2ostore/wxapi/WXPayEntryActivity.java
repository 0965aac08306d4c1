/*
 * Handles payment results in the same way as the share entry activity. onCreate forwards the
 * intent to WxShareHelper's shared IWXAPI. onResp logs the response, then shows the success text
 * only for ERR_OK, or the pay-error text with code and errStr, and finishes. Requests are only
 * logged.
 */
package com.ym.ecpark.o2ostore.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.ym.ecpark.o2ostore.R;

import quataza.QuataZa;

/**
 * 微信支付接入回调类
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WxShareHelper.getInstance().getApi();
		if(api!=null){
			api.handleIntent(getIntent(), this);
		}
	}

	@Override
	public void onReq(BaseReq req) {
		QuataZa.debug("==> WXPayEntryActivity onReq = "+req.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
		QuataZa.debug("==> WXPayEntryActivity onResp = "+resp.toString());
		// Every code other than ERR_OK, user cancel included, takes the error branch.
		String result = resp.errCode == BaseResp.ErrCode.ERR_OK
				? getString(R.string.err_weixin_pay_success)
				: getString(R.string.err_weixin_pay_error)+" code = " + resp.errCode+" str = " + resp.errStr;

		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		finish();
	}
}
