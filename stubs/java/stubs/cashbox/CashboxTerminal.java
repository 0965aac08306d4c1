/*
 * STAND-IN for the Torderel cashbox payment terminal, a device the host lacks. It is the
 * ICashboxManager binder behind the device's "torderel_cashbox" system service; install()
 * registers that service as the device's system image does. The host's other parts (the
 * ro.torderel.device property and Settings.System "mpos_sn") are set by whoever starts the app.
 *
 * Sign-in checks the app's appCode and merchant number against the keys the stand-in server issued
 * (issueKey, filled by its 40400 module) and refuses others; an app that is not signed in gets -1
 * (config error) for a trade. A trade is a payment and no customer pays here: it fails with
 * SDK-6001. Only test code may put a paying customer at the terminal (customerPays); then the
 * result carries the request's amount and trade numbers, and the trade is reported to the order's
 * callbackUrl (as the payment network tells the merchant's server).
 */
package stubs.cashbox;

import android.app.ActivityThread;
import android.app.SystemServiceRegistry;
import android.os.RemoteException;

import com.torderel.cashbox.minisdk.CashboxManager;
import com.torderel.cashbox.minisdk.ICashboxManager;
import com.torderel.cashbox.minisdk.callback.AuthCallback;
import com.torderel.cashbox.minisdk.callback.FetchCardInfoCallback;
import com.torderel.cashbox.minisdk.callback.TradeCallback;
import com.torderel.cashbox.minisdk.model.Config;
import com.torderel.cashbox.minisdk.model.ErrorMsg;
import com.torderel.cashbox.minisdk.model.ParcelableMap;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CashboxTerminal extends ICashboxManager.Stub {

    public static final String SERVICE = "torderel_cashbox";

    private static final int OK = 0;
    private static final int CONFIG_ERROR = -1;
    private static final int ILLEGAL_PARAMS = -2;

    /** appCode -> merchant number, as issued by the stand-in server. */
    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();
    private static final CashboxTerminal TERMINAL = new CashboxTerminal();

    /** Set by test code only: the next customers pay. */
    static volatile boolean customerPays;

    /** package name -> the config it signed in with. */
    private final Map<String, Config> signedIn = new ConcurrentHashMap<>();

    private CashboxTerminal() {
    }

    public static void issueKey(String appCode, String merchantNo) {
        KEYS.put(appCode, merchantNo);
    }

    /**
     * Registers the "torderel_cashbox" system service, backed by the one terminal, through the
     * registry's own hook for services of the system image (open only while the registry is being
     * set up, hence the flag).
     */
    public static synchronized void install() {
        if (SystemServiceRegistry.getSystemServiceClassName(SERVICE) != null) {
            return;
        }
        try {
            Field initializing = SystemServiceRegistry.class.getDeclaredField("sInitializing");
            initializing.setAccessible(true);
            initializing.setBoolean(null, true);
            try {
                SystemServiceRegistry.registerStaticService(SERVICE, CashboxManager.class,
                        () -> new CashboxManager(ActivityThread.currentApplication(), ICashboxManager.Stub.asInterface(TERMINAL)));
            } finally {
                initializing.setBoolean(null, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot register " + SERVICE, e);
        }
    }

    private static boolean validKey(Config config) {
        return config != null && config.getAppCode() != null && config.getIboxMchtNo() != null
                && config.getIboxMchtNo().equals(KEYS.get(config.getAppCode()));
    }

    private boolean signIn(String packageName, Config config) {
        if (validKey(config)) {
            signedIn.put(packageName, config);
            return true;
        }
        signedIn.remove(packageName);
        return false;
    }

    @Override
    public int initAppInfo(String packageName, Config config) {
        return signIn(packageName, config) ? OK : CONFIG_ERROR;
    }

    @Override
    public int initAppInfoWithAuth(String packageName, Config config, final AuthCallback callback) {
        if (config == null || config.getAppCode() == null) {
            return CONFIG_ERROR;
        }
        final boolean ok = signIn(packageName, config);
        later(() -> {
            if (ok) {
                callback.onAuthSuccess();
            } else {
                callback.onAuthFail(new ErrorMsg(ErrorMsg.CODE_DEVICE_AUTH_AUTHENED_FAILED, "商户认证失败"));
            }
        });
        return OK;
    }

    @Override
    public int authCashbox(final String packageName, final AuthCallback callback) {
        later(() -> {
            if (signedIn.containsKey(packageName)) {
                callback.onAuthSuccess();
            } else {
                callback.onAuthFail(new ErrorMsg(ErrorMsg.CODE_DEVICE_AUTH_HAVENT_BIND, "设备未签到"));
            }
        });
        return OK;
    }

    @Override
    public int startTrading(String packageName, final int payType, final String amount, final String outTradeNo,
                            final String transactionId, int signType, String sign, ParcelableMap additionalMap,
                            final TradeCallback callback) {
        if (!signedIn.containsKey(packageName)) {
            return CONFIG_ERROR;
        }
        if (!amount.matches("\\d+")) {
            return ILLEGAL_PARAMS;
        }
        final boolean pays = customerPays;
        later(() -> {
            if (!pays) {
                callback.onTradeFail(new ErrorMsg(ErrorMsg.CODE_USR_CANCELED, "交易未完成，顾客未支付"));
                return;
            }
            ParcelableMap result = new ParcelableMap();
            result.put("outTradeNo", outTradeNo);
            result.put("transactionId", transactionId);
            result.put("tradeType", "SALE");
            result.put("payType", String.valueOf(payType));
            result.put("amount", amount);
            result.put("cbTradeNo", "CB" + transactionId);
            result.put("transaction_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            report(additionalMap == null ? null : additionalMap.get("callbackUrl"), result);
            callback.onTradeSuccess(result);
        });
        return OK;
    }

    /** The stand-in keeps no trade records, so it has nothing to cancel. */
    @Override
    public int cancelTrading(String packageName, String amount, String outTradeNo, String cbTradeNo, String transactionId,
                             String sign, int signType, ParcelableMap additionalMap, final TradeCallback callback) {
        if (!signedIn.containsKey(packageName)) {
            return CONFIG_ERROR;
        }
        later(() -> callback.onTradeFail(new ErrorMsg(ErrorMsg.CODE_GET_TRANSACTION_DETAIL_NOT_SUPPORT, "无此交易")));
        return OK;
    }

    /** The stand-in has no screen to show a trade on. */
    @Override
    public int showTradeDetail(String packageName, String transactionId, String outTradeNo, String cbTradeNo,
                               int signType, String sign, ParcelableMap additionalMap) {
        return signedIn.containsKey(packageName) ? ILLEGAL_PARAMS : CONFIG_ERROR;
    }

    /** No card reader: no card is ever read. */
    @Override
    public void fetchCardInfo(final FetchCardInfoCallback callback) {
        later(() -> callback.onFetchCardInfoFail(new ErrorMsg(ErrorMsg.CODE_UNKNOW_EXCEPTION, "未读到卡")));
    }

    @Override
    public void fetchM1CardInfo(int blockNum, String serialNum, int pwType, String pw, FetchCardInfoCallback callback) {
        fetchCardInfo(callback);
    }

    /** Restarting or shutting down the terminal ends every sign-in. */
    @Override
    public void rebootPos() {
        signedIn.clear();
    }

    @Override
    public void shutdown() {
        signedIn.clear();
    }

    /** The payment network tells the merchant's server (the order's callbackUrl) of a completed trade. */
    private static void report(String callbackUrl, ParcelableMap result) {
        if (callbackUrl == null || callbackUrl.isEmpty()) {
            return;
        }
        StringBuilder form = new StringBuilder();
        for (String key : new String[] {"transactionId", "outTradeNo", "cbTradeNo", "amount", "payType", "transaction_time"}) {
            form.append(form.length() == 0 ? "" : "&").append(key).append('=')
                    .append(URLEncoder.encode(result.get(key), StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(callbackUrl).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private interface Answer {
        void run() throws RemoteException;
    }

    /** The device answers after the call has returned, from its own thread. */
    private static void later(final Answer answer) {
        new Thread(() -> {
            try {
                answer.run();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }, "cashbox-terminal").start();
    }
}
