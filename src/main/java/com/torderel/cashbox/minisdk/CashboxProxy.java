/*
 * A process-wide singleton front end for the cashbox SDK: it checks arguments and hands calls to
 * an ICashbox supplied by the service that CashboxServiceFactory picks. It can be obtained
 * synchronously, with the manager fetched directly, or asynchronously, where requests that arrive
 * while one is in flight queue in sPendingCallbacks, only the first triggers the service request,
 * and all queued callbacks hear the outcome. Each call that takes required arguments rejects nulls
 * with NullPointerException, and when there is no manager the delegating methods only log an
 * error. destory clears the singleton so the next getInstance builds a new one. Static helpers
 * read a system property to detect the device and read the box serial from system settings.
 */
package com.torderel.cashbox.minisdk;

import android.content.ContentResolver;
import android.content.Context;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.torderel.cashbox.minisdk.callback.GetCashboxProxyCallback;
import com.torderel.cashbox.minisdk.callback.IAuthCallback;
import com.torderel.cashbox.minisdk.callback.IFetchCardInfoCallback;
import com.torderel.cashbox.minisdk.callback.ITradeCallback;
import com.torderel.cashbox.minisdk.exception.ConfigErrorException;
import com.torderel.cashbox.minisdk.model.Config;
import com.torderel.cashbox.minisdk.model.ParcelableMap;
import com.torderel.cashbox.minisdk.model.TradingNo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CashboxProxy implements ICashbox {

    private static final String TAG = "CashboxProxy";

    /**
     * May be null if the service gave no manager; each delegating method checks it and only logs
     * when it is missing.
     */
    private ICashbox mCashboxManager;
    private ICashboxService mCashboxService;
    private static CashboxProxy sInstance;
    /**
     * Callbacks waiting on the single in-flight async request; guarded by the class lock.
     */
    private static final List<GetCashboxProxyCallback> sPendingCallbacks = new ArrayList<>();


    private CashboxProxy(Context context, CashboxManager cashboxManager) {
        mCashboxService = CashboxServiceFactory.getCashboxService(context);
        mCashboxManager = cashboxManager;
    }

    private CashboxProxy(Context context) {
        mCashboxService = CashboxServiceFactory.getCashboxService(context);
        // The synchronous path asks the service for its manager directly.
        mCashboxManager = mCashboxService.getCashboxManager();
    }


    public static CashboxProxy getInstance(Context context) {
        // Only the context is checked; it is used only when the instance is first built.
        if (!checkParams(context)) {
            throw new NullPointerException("params can't be null ,please check the params");
        }
        // Double-checked locking: the outer check avoids the lock once the instance exists, and
        // the inner one stops two threads building it.
        if (sInstance == null) {
            synchronized (CashboxProxy.class) {
                if (sInstance == null) {
                    sInstance = new CashboxProxy(context);
                }
            }
        }
        return sInstance;
    }


    public static void getInstance(final Context context, final GetCashboxProxyCallback callback) {
        if (!checkParams(context, callback)) {
            throw new NullPointerException("params can't be null ,please check the params");
        }
        if (sInstance == null) {
            synchronized (CashboxProxy.class) {
                if (sInstance == null) {
                    // The first caller queues itself and sends the request; later callers before
                    // the reply only queue and return, so three early calls give one request and
                    // three notifications.
                    sPendingCallbacks.add(callback);
                    if (sPendingCallbacks.size() > 1) {
                        return;
                    }
                    ICashboxService iCashboxService = CashboxServiceFactory.getCashboxService(context);
                    try {
                        // Java locks are reentrant, so a reply delivered at once on this thread
                        // can still enter the synchronized blocks below.
                        iCashboxService.getCashboxManager(new GetCashboxManagerCallback() {
                            @Override
                            public void getCashboxManagerSuccess(CashboxManager cashboxManager) {
                                CashboxProxy proxy;
                                List<GetCashboxProxyCallback> callbacks;
                                synchronized (CashboxProxy.class) {
                                    proxy = new CashboxProxy(context, cashboxManager);
                                    sInstance = proxy;
                                    // The queue is copied and cleared under the lock and the
                                    // callbacks run after it is released, so a callback that calls
                                    // getInstance again neither runs under the lock nor changes
                                    // the list being walked.
                                    callbacks = new ArrayList<>(sPendingCallbacks);
                                    sPendingCallbacks.clear();
                                }
                                for (GetCashboxProxyCallback c : callbacks) {
                                    c.getCashboxProxySuccess(proxy);
                                }
                            }

                            @Override
                            public void getCashoboxManagerFail() {
                                List<GetCashboxProxyCallback> callbacks;
                                synchronized (CashboxProxy.class) {
                                    // Leaving the instance null means the next getInstance sends a
                                    // fresh request.
                                    sInstance = null;
                                    callbacks = new ArrayList<>(sPendingCallbacks);
                                    sPendingCallbacks.clear();
                                }
                                for (GetCashboxProxyCallback c : callbacks) {
                                    c.getCashboxProxyFail();
                                }
                            }
                        });
                    } catch (RuntimeException e) {
                        // Clears the queue so a later call starts a new request instead of waiting
                        // forever, then passes the error on.
                        sPendingCallbacks.clear();
                        throw e;
                    }
                } else {
                    // Reached when another thread set the instance between the outer check and
                    // taking the lock.
                    callback.getCashboxProxySuccess(sInstance);
                }
            }
        } else {
            callback.getCashboxProxySuccess(sInstance);
        }
    }

    @Override
    public void initAppInfo(Config config) throws ConfigErrorException {
        // Only config is checked; authCallback may be null.
        if (!checkParams(config)) {
            throw new NullPointerException("params can't be null ,please check the params");
        }
        if (mCashboxManager != null) {
            mCashboxManager.initAppInfo(config);
        } else {
            Log.e(TAG, "get CashboxSevice error !!!");
        }
    }

    @Override
    public void initAppInfo(Config config, IAuthCallback authCallback) throws ConfigErrorException {
        if (!checkParams(config)) {
            throw new NullPointerException("params can't be null ,please check the params");
        }
        if (mCashboxManager != null) {
            mCashboxManager.initAppInfo(config, authCallback);
        } else {
            Log.e(TAG, "get CashboxSevice error !!!");
        }
    }

    @Override
    public void authCashbox(IAuthCallback authCallback) throws ConfigErrorException {
        if (mCashboxManager != null) {
            mCashboxManager.authCashbox(authCallback);
        } else {
            Log.e(TAG, "get CashboxSevice error !!!");
        }
    }

    @Override
    public void startTrading(PayType payType, String amount, String outTradeNo, String transactionId,
                             SignType signType, String sign, ParcelableMap additionalMap,ITradeCallback tradeCallback) throws ConfigErrorException {
        if (!checkParams(payType, amount, outTradeNo, transactionId, signType, sign)) {
            throw new NullPointerException("params can't be null ,please check the params");
        }
        if (mCashboxManager != null) {
            mCashboxManager.startTrading(payType, amount, outTradeNo, transactionId, signType, sign, additionalMap,tradeCallback);
        } else {
            Log.e(TAG, "get CashboxSevice error !!!");
        }
    }

    @Override
    public void cancelTrading(String amount, String transactionId, String sign, SignType signType, TradingNo tradingNo,final ParcelableMap additionalMap, final ITradeCallback tradeCallback) throws ConfigErrorException {
        if (!checkParams(amount, transactionId, sign, signType, tradingNo)) {
            throw new NullPointerException("params can't be null ,please check the params");
        }

        // Only both trade numbers null is rejected; unlike showTradeDetail, empty strings pass
        // this check.
        if (!checkParams(tradingNo.getCbTradeNo())) {
            if (!checkParams(tradingNo.getOutTradeNo())) {
                throw new NullPointerException("params can't be null ,please check the params");
            }
        }
        if (mCashboxManager != null) {
            mCashboxManager.cancelTrading(amount, transactionId, sign, signType, tradingNo,additionalMap, tradeCallback);
        } else {
            Log.e(TAG, "get CashboxSevice error !!!");
        }
    }

    @Override
    public void showTradeDetail(String transactionId, String outTradeNo, String cbTradeNo, SignType signType,
                                String sign, ParcelableMap additionalMap) throws ConfigErrorException {
        if (!checkParams(transactionId, sign, signType)) {
            throw new NullPointerException("params can't be null ,please check the params");
        }
        // TextUtils.isEmpty treats null and "" alike, so at least one trade number must be
        // non-empty.
        if (TextUtils.isEmpty(outTradeNo) && TextUtils.isEmpty(cbTradeNo)) {
            throw new NullPointerException("params can't be null ,please check the params");
        }
        if (mCashboxManager != null) {
            mCashboxManager.showTradeDetail(transactionId, outTradeNo, cbTradeNo, signType, sign, additionalMap);
        } else {
            Log.e(TAG, "get CashboxSevice error !!!");
        }
    }

    @Override
    public void fetchCardInfo(IFetchCardInfoCallback callback) {
        if (mCashboxManager != null) {
            try {
                // A failure is printed and dropped, so the caller sees no error.
                mCashboxManager.fetchCardInfo(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "fetch CardInfo error !!!");
        }
    }

    @Override
    public void fetchM1CardInfo(int blockNum, String serialNum, int pwType, String pw, IFetchCardInfoCallback callback) throws RemoteException {
        if (mCashboxManager != null) {
            try {
                mCashboxManager.fetchM1CardInfo(blockNum, serialNum,pwType,pw, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        } else {
            Log.e(TAG, "fetch CardInfo error !!!");
        }
    }

    @Override
    public void rebootPos() throws RemoteException {
        if (mCashboxManager != null) {
            try {
                mCashboxManager.rebootPos();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        } else {
            Log.e(TAG, "rebootPos error !!!");
        }
    }

    @Override
    public void shutdown() throws RemoteException {
        if (mCashboxManager != null) {
            try {
                mCashboxManager.shutdown();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        } else {
            Log.e(TAG, "shutdown error !!!");
        }
    }

    private static boolean checkParams(Object... params) {
        // Returns false at the first null and true for no arguments; empty strings pass.
        boolean check = true;
        for (Object param : params) {
            if (param == null) {
                check = false;
                break;
            }
        }
        return check;
    }

    public void destory() {
        // The instance is cleared before its service is released; code still holding this object
        // keeps its old references.
        sInstance = null;
        mCashboxService.destory();
    }

    /**
     * 判断是否是 torderel 设备
     */
    public static boolean isTorderelDevice() {
        boolean isTordeRelDevice = false;
        try {
            // android.os.SystemProperties is hidden, so it is reached by reflection and reads the
            // boolean "ro.torderel.device", false if unset.
            Class clazz = Class.forName("android.os.SystemProperties");
            if (null != clazz) {
                Method method = clazz.getMethod("getBoolean", String.class, Boolean.TYPE);
                if (null != method) {
                    isTordeRelDevice = (Boolean) method.invoke(null, "ro.torderel.device", false);
                }
            }
        } catch (ClassNotFoundException e) {
            // Any reflection failure is printed and the method reports false.
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return isTordeRelDevice;
    }

    /**
     * 获取外设sn号
     */
    public static String getBoxSn(Context context) {
        // Returns the string "false" on other devices; on a matching device it returns whatever is
        // stored under "mpos_sn", which may be null.
        String sn = "false";
        if (isTorderelDevice()) {
            ContentResolver contentResolver = context.getContentResolver();
            sn = Settings.System.getString(contentResolver, "mpos_sn");
        }
        return sn;
    }

   /**
    * Lets the service deliver the manager asynchronously to the callback form of getInstance.
    */
   interface GetCashboxManagerCallback{
        void getCashboxManagerSuccess(CashboxManager cashboxManager);
        void getCashoboxManagerFail();
    }



}
