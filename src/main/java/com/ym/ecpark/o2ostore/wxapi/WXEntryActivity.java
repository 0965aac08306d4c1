/*
 * Receives WeChat's callback for share and login requests. On creation it hands its launching
 * intent to the shared IWXAPI held by WxShareHelper, which calls back onResp. onResp turns the
 * result code into a toast and closes the activity. If registerApi has not run, the api is null
 * and the intent is ignored.
 */
package com.ym.ecpark.o2ostore.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.ym.ecpark.o2ostore.R;

/**
 * 微信登录/分享回调Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WxShareHelper.getInstance().getApi();
        if(api!=null){
            // handleIntent dispatches to onReq or onResp on this object, so those callbacks run
            // during onCreate.
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = getString(R.string.err_weixin_share_error);
        // Starts from the generic error text, so a code not listed below shows that text followed
        // by the numeric code and errStr.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = getString(R.string.err_weixin_share_success);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = getString(R.string.err_weixin_share_cancel);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = getString(R.string.err_weixin_share_denied);
                break;
            default:
                result += " code = " + resp.errCode+" str = " + resp.errStr;
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        // finish runs for every result, so the activity never stays open after a response.
        finish();
    }
}
