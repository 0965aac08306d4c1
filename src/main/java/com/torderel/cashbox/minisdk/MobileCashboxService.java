/*
 * Obtains a CashboxManager by binding to a service in a separate plug-in package and wrapping the
 * returned binder with ICashboxManager.Stub.asInterface. Callers use the process-wide singleton's
 * getCashboxManager(callback). A cached manager is handed back at once; otherwise a bind starts
 * and CashboxConnection delivers the manager when the service connects. The connection object and
 * the cached manager are shared state: a disconnect clears the cache, and destory clears it and
 * unbinds.
 */
package com.torderel.cashbox.minisdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * 与MobileCashboxManagerService建立连接，获取与服务端通信的ICashboxManager，返回CashboxManager
 */
class MobileCashboxService implements ICashboxService{

    private final static String TAG = "MobileCashboxService";

    private Context mContext;
    private static volatile MobileCashboxService sInstance;
    private Intent serviceIntent = new Intent();
    private CashboxManager mCashboxManager;
    private static final long BIND_SERVICE_TIMEOUT = 2;

    private MobileCashboxService(Context context) {
        super();
        // 创建服务intent
        this.serviceIntent.setComponent(new ComponentName(
                "com.torderel.cashbox.sdk.plug",
                "com.torderel.cashbox.sdk.plug.app.MobileCashboxManagerService"));
        this.mContext = context;
        // One connection object is reused for every bind, so the unbindService call in destory
        // refers to the same connection that was bound.
        this.mCashboxConnection = new CashboxConnection();
    }


    /**
     * The Context given by the first caller is kept for the singleton's lifetime; contexts passed
     * on later calls are ignored.
     */
    public static MobileCashboxService getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MobileCashboxService.class) {
                if (sInstance == null) {
                    sInstance = new MobileCashboxService(context);
                }
            }
        }
        return sInstance;
    }

    private CashboxConnection mCashboxConnection;

    private void bindCashboxService(final Context context, final CashboxProxy.GetCashboxManagerCallback getCashboxManagerCallback) {
        Log.e(TAG, "start binder");

        this.mCashboxConnection.setGetCashboxManagerCallback(getCashboxManagerCallback);
        // Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if needed. Binding through
        // the application context keeps the binding independent of any single Activity.
        boolean bind = context.getApplicationContext().bindService(this.serviceIntent, this.mCashboxConnection, 1);
        Log.e(TAG, "bind = " + bind);
        // When bindService returns false, no connection callback will ever arrive, so failure is
        // reported here right away.
        if (!bind) {
            getCashboxManagerCallback.getCashoboxManagerFail();
        }
    }

    @Override
    public CashboxManager getCashboxManager() {
        throw new RuntimeException("It does not support this method");
    }

    @Override
    public void getCashboxManager(CashboxProxy.GetCashboxManagerCallback getCashboxManagerCallback) {
        // A cached manager is delivered synchronously on the caller's thread; otherwise the
        // callback runs later, from onServiceConnected.
        if (mCashboxManager != null) {
            getCashboxManagerCallback.getCashboxManagerSuccess(mCashboxManager);
        } else {
            bindCashboxService(mContext, getCashboxManagerCallback);
        }
    }

    @Override
    public void destory() {
        // 释放CashboxManager，同时与远程服务解除绑定
        try {
            mCashboxManager = null;
            // Unbinding a connection that was never bound throws, which the catch absorbs, so
            // destory may be called more than once.
            mContext.getApplicationContext().unbindService(this.mCashboxConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    class CashboxConnection implements ServiceConnection {
        private CashboxProxy.GetCashboxManagerCallback getCashboxManagerCallback;

        /**
         * Only the most recent callback is kept; a second request made before the service connects
         * replaces the first, and the first is never answered.
         */
        protected void setGetCashboxManagerCallback(CashboxProxy.GetCashboxManagerCallback getCashboxManagerCallback) {
            this.getCashboxManagerCallback = getCashboxManagerCallback;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "cashboxConnection connected");
            // 获取远程服务接口
            com.torderel.cashbox.minisdk.ICashboxManager iCashboxService = 
                    ICashboxManager.Stub.asInterface(service);

            // Every connect, including a reconnect, builds a new manager around the fresh binder
            // proxy and replaces the cached one.
            mCashboxManager = new CashboxManager(mContext, iCashboxService);
            if (getCashboxManagerCallback != null) {
                getCashboxManagerCallback.getCashboxManagerSuccess(mCashboxManager);
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "connect failed");
            // Only the cache is cleared and no callback is told; the next getCashboxManager call
            // binds again.
            mCashboxManager = null;
        }

    }

}
