package com.torderel.cashbox.minisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.torderel.cashbox.minisdk.callback.IAuthCallback;
import com.torderel.cashbox.minisdk.callback.ITradeCallback;
import com.torderel.cashbox.minisdk.exception.ConfigErrorException;
import com.torderel.cashbox.minisdk.model.Config;
import com.torderel.cashbox.minisdk.model.ErrorMsg;
import com.torderel.cashbox.minisdk.model.ParcelableBitmap;
import com.torderel.cashbox.minisdk.model.ParcelableMap;
import com.torderel.cashbox.minisdk.model.PrintPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.cashbox.CashboxHost;
import stubs.cashbox.CashboxTerminal;

@RunWith(RobolectricTestRunner.class)
public class CashboxSdkTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CashboxHost.deviceOn(context, "SN-01");
        CashboxTerminal.issueKey("APP-7", "M-7");
    }

    @After
    public void tearDown() {
        CashboxHost.customerPays(false);
    }

    private Object signIn(String appCode) throws Exception {
        Config config = new Config(appCode, new PrintPreference());
        config.setIboxMchtNo("M-7");
        final BlockingQueue<Object> answer = new LinkedBlockingQueue<>();
        CashboxProxy.getInstance(context).initAppInfo(config, new IAuthCallback() {
            public void onAuthSuccess() {
                answer.add("ok");
            }

            public void onAuthFail(ErrorMsg error) {
                answer.add(error);
            }
        });
        return answer.poll(5, TimeUnit.SECONDS);
    }

    private Object trade() throws Exception {
        final BlockingQueue<Object> answer = new LinkedBlockingQueue<>();
        CashboxProxy.getInstance(context).startTrading(PayType.TYPE_CARD, "1250", "OUT-9", "TX-9",
                SignType.TYPE_MD5, "sign", new ParcelableMap(), new ITradeCallback() {
                    public void onTradeSuccess(ParcelableMap result) {
                        answer.add(result);
                    }

                    public void onTradeSuccessWithSign(ParcelableMap result, ParcelableBitmap signBitmap) {
                        answer.add(result);
                    }

                    public void onTradeFail(ErrorMsg error) {
                        answer.add(error);
                    }
                });
        return answer.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void signInWithWrongKeyIsRefused() throws Exception {
        assertEquals("SN-01", CashboxProxy.getBoxSn(context));
        ErrorMsg refused = (ErrorMsg) signIn("APP-WRONG");
        assertEquals(ErrorMsg.CODE_DEVICE_AUTH_AUTHENED_FAILED, refused.getErrorCode());
        try {
            trade();
            fail("trade without sign-in");
        } catch (ConfigErrorException expected) {
        }
    }

    @Test
    public void tradeAnswersUnpaid() throws Exception {
        assertEquals("ok", signIn("APP-7"));
        ErrorMsg unpaid = (ErrorMsg) trade();
        assertEquals(ErrorMsg.CODE_USR_CANCELED, unpaid.getErrorCode());
    }

    @Test
    public void payingCustomerGetsTheOrderAmount() throws Exception {
        assertEquals("ok", signIn("APP-7"));
        CashboxHost.customerPays(true);
        ParcelableMap paid = (ParcelableMap) trade();
        assertEquals("1250", paid.get("amount"));
        assertEquals("OUT-9", paid.get("outTradeNo"));
        assertEquals("CBTX-9", paid.get("cbTradeNo"));
    }
}
