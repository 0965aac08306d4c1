/*
 * Implements ICashbox by forwarding each call to an ICashboxManager binder service;
 * initialization, auth and trade calls also pass the caller's package name. Each caller listener
 * is wrapped in an AuthCallback, TradeCallback or FetchCardInfoCallback Stub that only relays to
 * it, so the service can report back across processes, and those relays run on binder threads, not
 * the main thread. The integer the service returns right away is only a check code: -1 becomes
 * ConfigErrorException, and -2 becomes IllegalArgumentException in cancelTrading and
 * showTradeDetail. RemoteException is handled in four ways: wrapped as ConfigErrorException (the
 * auth-init and startTrading paths also tear down the CashboxProxy singleton), only printed in
 * showTradeDetail and fetchCardInfo, or rethrown by the card-read, reboot and shutdown calls.
 */
package com.torderel.cashbox.minisdk;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.torderel.cashbox.minisdk.callback.AuthCallback;
import com.torderel.cashbox.minisdk.callback.FetchCardInfoCallback;
import com.torderel.cashbox.minisdk.callback.IAuthCallback;
import com.torderel.cashbox.minisdk.callback.IFetchCardInfoCallback;
import com.torderel.cashbox.minisdk.callback.ITradeCallback;
import com.torderel.cashbox.minisdk.callback.TradeCallback;
import com.torderel.cashbox.minisdk.exception.ConfigErrorException;
import com.torderel.cashbox.minisdk.model.Config;
import com.torderel.cashbox.minisdk.model.ErrorMsg;
import com.torderel.cashbox.minisdk.model.ParcelableBitmap;
import com.torderel.cashbox.minisdk.model.ParcelableMap;
import com.torderel.cashbox.minisdk.model.TradingNo;

public class CashboxManager implements ICashbox {
    static String TAG = CashboxManager.class.getSimpleName();

    private static final int CHECK_SUCCESS = 0;
    /**
     * Check codes returned by the service; any other value is taken as success and the real result
     * arrives through the callback.
     */
    private static final int CONFIG_ERROR_CODE = -1;
    private static final int ILLEGAL_PARAMS_CODE = -2;
    private ICashboxManager mBoxManagerService;
    private String mPackageName;

    private Context mContext;

    public CashboxManager(Context context, ICashboxManager boxManagerService) {
        this.mContext = context;
        this.mBoxManagerService = boxManagerService;
        // Read once here and sent with each init, auth and trade call so the service can tell
        // which app is calling.
        mPackageName = mContext.getApplicationContext().getPackageName();
    }

    @Override
    public void initAppInfo(Config config) throws ConfigErrorException {
        try {
            // Synchronous init with no callback; only the -1 code is treated as failure.
            int checkResult = mBoxManagerService.initAppInfo(mPackageName, config);
            if (checkResult == CONFIG_ERROR_CODE) {
                throw new ConfigErrorException("Config Error please check the Config of AppCode&&UserId");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new ConfigErrorException("Cashbox service call failed: " + e.getMessage());
        }
    }

    @Override
    public void initAppInfo(Config config, final IAuthCallback authCallback) throws ConfigErrorException {
        try {
            // The stub is handed to the service, which calls it later with the auth result; the
            // returned code only reports whether the config was accepted.
            int checkResult = mBoxManagerService.initAppInfoWithAuth(mPackageName, config, new AuthCallback.Stub() {
                @Override
                public void onAuthSuccess() throws RemoteException {
                    authCallback.onAuthSuccess();
                }

                @Override
                public void onAuthFail(ErrorMsg error) throws RemoteException {
                    authCallback.onAuthFail(error);
                }
            });
            if (checkResult == CONFIG_ERROR_CODE) {
                throw new ConfigErrorException("Config Error please check the Config of AppCode&&UserId");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            // A failed remote call drops the CashboxProxy singleton and releases its service, so
            // the next getInstance builds a fresh connection.
            CashboxProxy.getInstance(mContext).destory();
            throw new ConfigErrorException("Cashbox service call failed: " + e.getMessage());
        }
    }

    @Override
    public void authCashbox(final IAuthCallback authCallback) throws ConfigErrorException {
        try {
            // Auth for an app that is already initialized; unlike the init path, a remote failure
            // leaves the proxy singleton in place.
            int checkResult = mBoxManagerService.authCashbox(mPackageName, new AuthCallback.Stub() {
                @Override
                public void onAuthSuccess() throws RemoteException {
                    authCallback.onAuthSuccess();
                }

                @Override
                public void onAuthFail(ErrorMsg error) throws RemoteException {
                    authCallback.onAuthFail(error);
                }
            });
            if (checkResult == CONFIG_ERROR_CODE) {
                throw new ConfigErrorException("Config Error please check the Config of AppCode&&UserId");
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            throw new ConfigErrorException("Cashbox service call failed: " + e.getMessage());
        }
    }

    @Override
    public void startTrading(PayType payType, String amount, String outTradeNo, String transactionId,
                             SignType signType, String sign, ParcelableMap additionalMap, final ITradeCallback tradeCallback) throws ConfigErrorException {
        try {
            // PayType and SignType go over as their getType values; a null enum would throw here,
            // which is why CashboxProxy checks them first.
            int checkCode = mBoxManagerService.startTrading(mPackageName, payType.getType(), amount, outTradeNo, transactionId, signType.getType(), sign, additionalMap, new TradeCallback.Stub() {
                @Override
                public void onTradeSuccess(ParcelableMap result) throws RemoteException {
                    tradeCallback.onTradeSuccess(result);
                }

                @Override
                public void onTradeSuccessWithSign(ParcelableMap result, ParcelableBitmap signBitmap) throws RemoteException {
                    // Success that also carries a signature image is relayed as its own callback,
                    // separate from plain success.
                    tradeCallback.onTradeSuccessWithSign(result, signBitmap);
                }

                @Override
                public void onTradeFail(ErrorMsg error) throws RemoteException {
                    tradeCallback.onTradeFail(error);
                }
            });
            if (checkCode == CONFIG_ERROR_CODE) {
                throw new ConfigErrorException("Config Error please check the Config of AppCode&&UserId");
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            CashboxProxy.getInstance(mContext).destory();
            throw new ConfigErrorException("Cashbox service call failed: " + e.getMessage());
        }
    }

    @Override
    public void cancelTrading(String amount, String transactionId, String sign, SignType signType, TradingNo tradingNo,
                              ParcelableMap additionalMap, final ITradeCallback tradeCallback) throws ConfigErrorException {
        try {
            // Both trade numbers are passed as they are; CashboxProxy lets one of them be null as
            // long as the other is set.
            String outTradeNo = tradingNo.getOutTradeNo();
            String cbTradeNo = tradingNo.getCbTradeNo();
            int checkCode = mBoxManagerService.cancelTrading(mPackageName, amount, outTradeNo, cbTradeNo, transactionId, sign, signType.getType(),
                    additionalMap, new TradeCallback.Stub() {
                        @Override
                        public void onTradeSuccess(ParcelableMap result) throws RemoteException {
                            tradeCallback.onTradeSuccess(result);
                        }

                        @Override
                        public void onTradeSuccessWithSign(ParcelableMap result, ParcelableBitmap signBitmap) throws RemoteException {
                            tradeCallback.onTradeSuccessWithSign(result, signBitmap);
                        }

                        @Override
                        public void onTradeFail(ErrorMsg error) throws RemoteException {
                            tradeCallback.onTradeFail(error);
                        }
                    });
            if (checkCode == CONFIG_ERROR_CODE) {
                throw new ConfigErrorException("Config Error please check the Config of AppCode&&UserId");
            }
            if (checkCode == ILLEGAL_PARAMS_CODE) {
                // IllegalArgumentException is unchecked, so callers get it without it being
                // declared.
                throw new IllegalArgumentException("please check the cancelTradingParams is right ? ");
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            throw new ConfigErrorException("Cashbox service call failed: " + e.getMessage());
        }
    }

    @Override
    public void showTradeDetail(String transactionId, String outTradeNo, String cbTradeNo, SignType signType, String sign, ParcelableMap additionalMap) throws ConfigErrorException {
        try {
            // Logs the id and the map at debug level before the call.
            Log.d(TAG, "transactionId=" + transactionId + "   additionalMap=" + additionalMap);
            int checkCode = mBoxManagerService.showTradeDetail(mPackageName, transactionId, outTradeNo, cbTradeNo, signType.getType(), sign, additionalMap);
            if (checkCode == CONFIG_ERROR_CODE) {
                throw new ConfigErrorException("Config Error please check the Config of AppCode&&UserId");
            }
            if (checkCode == ILLEGAL_PARAMS_CODE) {
                throw new IllegalArgumentException("please check the cancelTradingParams is right ? ");
            }

        } catch (RemoteException e) {
            // The remote failure is only printed, so the caller gets neither an exception nor a
            // callback.
            e.printStackTrace();

        }
    }

    @Override
    public void fetchCardInfo(final IFetchCardInfoCallback callback) {
        try {
            // Sends no package name and ignores any return value; the outcome comes only through
            // the callback.
            mBoxManagerService.fetchCardInfo(new FetchCardInfoCallback.Stub() {
                @Override
                public void onFetchCardInfoSuccess(String result) throws RemoteException {
                    callback.onFetchCardInfoSuccess(result);
                }

                @Override
                public void onFetchCardInfoFail(ErrorMsg error) throws RemoteException {
                    callback.onFetchCardInfoFail(error);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchM1CardInfo(int blockNum, String serialNum, int pwType, String pw, final IFetchCardInfoCallback callback) throws RemoteException {
        try {
            // Block number, serial number, password type and password go to the service unchanged;
            // no check codes are read.
            mBoxManagerService.fetchM1CardInfo(blockNum, serialNum, pwType, pw, new FetchCardInfoCallback.Stub() {
                @Override
                public void onFetchCardInfoSuccess(String result) throws RemoteException {
                    callback.onFetchCardInfoSuccess(result);
                }

                @Override
                public void onFetchCardInfoFail(ErrorMsg error) throws RemoteException {
                    callback.onFetchCardInfoFail(error);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            // Rethrown after printing so the caller sees the remote failure.
            throw e;
        }
    }


    @Override
    public void rebootPos() throws RemoteException {
        try {
            // Goes straight to the service with no package name or check code.
            mBoxManagerService.rebootPos();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void shutdown() throws RemoteException {
        try {
            mBoxManagerService.shutdown();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw e;
        }
    }

}
