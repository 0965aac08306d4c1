/*
 * Binder interface (AIDL shape) of the cashbox terminal: on a Torderel device it backs the
 * "torderel_cashbox" system service, elsewhere the plug-in app's MobileCashboxManagerService.
 * Return codes: 0 accepted, -1 config error (the app is not signed in with valid keys), -2 illegal
 * params. Results come back later through the callback binders.
 */
package com.torderel.cashbox.minisdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.torderel.cashbox.minisdk.callback.AuthCallback;
import com.torderel.cashbox.minisdk.callback.FetchCardInfoCallback;
import com.torderel.cashbox.minisdk.callback.TradeCallback;
import com.torderel.cashbox.minisdk.model.Config;
import com.torderel.cashbox.minisdk.model.ParcelableMap;

/**
 * Each method maps to one transaction code in Stub. Proxy writes the arguments in the order of the
 * method signature and Stub.onTransact reads them back in that same order, so any change to a
 * signature has to be made on both sides.
 */
public interface ICashboxManager extends IInterface {

    /**
     * config is sent as a typed object; null is allowed and is sent as a null marker.
     */
    int initAppInfo(String packageName, Config config) throws RemoteException;

    int initAppInfoWithAuth(String packageName, Config config, AuthCallback callback) throws RemoteException;

    int authCashbox(String packageName, AuthCallback callback) throws RemoteException;

    /**
     * amount travels as a String. In this call signType is written before sign.
     */
    int startTrading(String packageName, int payType, String amount, String outTradeNo, String transactionId,
                     int signType, String sign, ParcelableMap additionalMap, TradeCallback callback) throws RemoteException;

    /**
     * Here sign comes before signType, the reverse of startTrading; Proxy and Stub both follow
     * this order, so swapping it on one side only breaks the wire format.
     */
    int cancelTrading(String packageName, String amount, String outTradeNo, String cbTradeNo, String transactionId,
                      String sign, int signType, ParcelableMap additionalMap, TradeCallback callback) throws RemoteException;

    /**
     * Takes no callback, so the returned int is the only answer.
     */
    int showTradeDetail(String packageName, String transactionId, String outTradeNo, String cbTradeNo,
                        int signType, String sign, ParcelableMap additionalMap) throws RemoteException;

    /**
     * The void methods still wait for a reply; the int the stub writes, always 0 for them, is read
     * and then dropped.
     */
    void fetchCardInfo(FetchCardInfoCallback callback) throws RemoteException;

    void fetchM1CardInfo(int blockNum, String serialNum, int pwType, String pw, FetchCardInfoCallback callback) throws RemoteException;

    void rebootPos() throws RemoteException;

    void shutdown() throws RemoteException;

    /**
     * Base class for the service side: the implementer subclasses it. The constructor attaches the
     * descriptor, so asInterface called in the same process returns the object itself instead of a
     * Proxy.
     */
    abstract class Stub extends Binder implements ICashboxManager {
        /**
         * Proxy writes this string as the interface token and onTransact checks it, so both sides
         * must use the same string.
         */
        private static final String DESCRIPTOR = "com.torderel.cashbox.minisdk.ICashboxManager";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION; the range check in onTransact
         * treats shutdown as the highest, so a new method needs the next code and an updated
         * bound.
         */
        static final int TRANSACTION_initAppInfo = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_initAppInfoWithAuth = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_authCashbox = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_startTrading = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_cancelTrading = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_showTradeDetail = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_fetchCardInfo = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_fetchM1CardInfo = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_rebootPos = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_shutdown = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local object with this descriptor is returned directly, so
         * its calls are plain Java calls with no parceling; anything else is wrapped in a Proxy.
         */
        public static ICashboxManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICashboxManager) {
                return (ICashboxManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query before any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range fall through to Binder's default handling.
            if (code < TRANSACTION_initAppInfo || code > TRANSACTION_shutdown) {
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface throws SecurityException when the caller's token does not match the
            // descriptor.
            data.enforceInterface(DESCRIPTOR);
            // Stays 0 for the void methods, so every reply carries an int, which is what
            // Proxy.call always reads.
            int result = 0;
            switch (code) {
                case TRANSACTION_initAppInfo:
                    // readTypedObject gives null when the sender wrote a null config.
                    result = initAppInfo(data.readString(), data.readTypedObject(Config.CREATOR));
                    break;
                case TRANSACTION_initAppInfoWithAuth:
                    result = initAppInfoWithAuth(data.readString(), data.readTypedObject(Config.CREATOR),
                            AuthCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_authCashbox:
                    result = authCashbox(data.readString(), AuthCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_startTrading:
                    // Reads follow startTrading's order: packageName, payType, amount, outTradeNo,
                    // transactionId, signType, sign, map, callback.
                    result = startTrading(data.readString(), data.readInt(), data.readString(), data.readString(),
                            data.readString(), data.readInt(), data.readString(), data.readTypedObject(ParcelableMap.CREATOR),
                            TradeCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_cancelTrading:
                    // In cancelTrading, sign is read before signType, matching its Proxy.
                    result = cancelTrading(data.readString(), data.readString(), data.readString(), data.readString(),
                            data.readString(), data.readString(), data.readInt(), data.readTypedObject(ParcelableMap.CREATOR),
                            TradeCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_showTradeDetail:
                    result = showTradeDetail(data.readString(), data.readString(), data.readString(), data.readString(),
                            data.readInt(), data.readString(), data.readTypedObject(ParcelableMap.CREATOR));
                    break;
                case TRANSACTION_fetchCardInfo:
                    fetchCardInfo(FetchCardInfoCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_fetchM1CardInfo:
                    fetchM1CardInfo(data.readInt(), data.readString(), data.readInt(), data.readString(),
                            FetchCardInfoCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_rebootPos:
                    rebootPos();
                    break;
                case TRANSACTION_shutdown:
                    shutdown();
                    break;
            }
            // Only reached when the method returns normally; writeNoException lets readException
            // in Proxy.call pass, and the result int follows it.
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        /**
         * Client side. Each method obtains a Parcel, writes the token and the arguments, and hands
         * them to call. That performs a synchronous transact (flags 0), which blocks the calling
         * thread until the service replies.
         */
        private static class Proxy implements ICashboxManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int initAppInfo(String packageName, Config config) throws RemoteException {
                Parcel data = data();
                data.writeString(packageName);
                // Flag 0 writes the object without PARCELABLE_WRITE_RETURN_VALUE.
                data.writeTypedObject(config, 0);
                return call(TRANSACTION_initAppInfo, data);
            }

            @Override
            public int initAppInfoWithAuth(String packageName, Config config, AuthCallback callback) throws RemoteException {
                Parcel data = data();
                data.writeString(packageName);
                data.writeTypedObject(config, 0);
                // Writes the callback's binder, or null when callback is null.
                data.writeStrongInterface(callback);
                return call(TRANSACTION_initAppInfoWithAuth, data);
            }

            @Override
            public int authCashbox(String packageName, AuthCallback callback) throws RemoteException {
                Parcel data = data();
                data.writeString(packageName);
                data.writeStrongInterface(callback);
                return call(TRANSACTION_authCashbox, data);
            }

            @Override
            public int startTrading(String packageName, int payType, String amount, String outTradeNo, String transactionId,
                                    int signType, String sign, ParcelableMap additionalMap, TradeCallback callback) throws RemoteException {
                Parcel data = data();
                data.writeString(packageName);
                data.writeInt(payType);
                data.writeString(amount);
                data.writeString(outTradeNo);
                data.writeString(transactionId);
                data.writeInt(signType);
                data.writeString(sign);
                data.writeTypedObject(additionalMap, 0);
                data.writeStrongInterface(callback);
                return call(TRANSACTION_startTrading, data);
            }

            @Override
            public int cancelTrading(String packageName, String amount, String outTradeNo, String cbTradeNo, String transactionId,
                                     String sign, int signType, ParcelableMap additionalMap, TradeCallback callback) throws RemoteException {
                Parcel data = data();
                data.writeString(packageName);
                data.writeString(amount);
                data.writeString(outTradeNo);
                data.writeString(cbTradeNo);
                data.writeString(transactionId);
                data.writeString(sign);
                // Written after sign, as the cancelTrading signature and Stub expect.
                data.writeInt(signType);
                data.writeTypedObject(additionalMap, 0);
                data.writeStrongInterface(callback);
                return call(TRANSACTION_cancelTrading, data);
            }

            @Override
            public int showTradeDetail(String packageName, String transactionId, String outTradeNo, String cbTradeNo,
                                       int signType, String sign, ParcelableMap additionalMap) throws RemoteException {
                Parcel data = data();
                data.writeString(packageName);
                data.writeString(transactionId);
                data.writeString(outTradeNo);
                data.writeString(cbTradeNo);
                data.writeInt(signType);
                data.writeString(sign);
                data.writeTypedObject(additionalMap, 0);
                return call(TRANSACTION_showTradeDetail, data);
            }

            @Override
            public void fetchCardInfo(FetchCardInfoCallback callback) throws RemoteException {
                Parcel data = data();
                data.writeStrongInterface(callback);
                // call returns the reply's int, which this void method ignores.
                call(TRANSACTION_fetchCardInfo, data);
            }

            @Override
            public void fetchM1CardInfo(int blockNum, String serialNum, int pwType, String pw, FetchCardInfoCallback callback) throws RemoteException {
                Parcel data = data();
                data.writeInt(blockNum);
                data.writeString(serialNum);
                data.writeInt(pwType);
                data.writeString(pw);
                data.writeStrongInterface(callback);
                call(TRANSACTION_fetchM1CardInfo, data);
            }

            @Override
            public void rebootPos() throws RemoteException {
                call(TRANSACTION_rebootPos, data());
            }

            @Override
            public void shutdown() throws RemoteException {
                call(TRANSACTION_shutdown, data());
            }

            /**
             * Every request starts with the interface token that Stub.onTransact checks.
             */
            private static Parcel data() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * call owns both parcels and recycles them in finally, so a caller must not touch data
             * after calling it. readException rethrows an exception reported by the service before
             * the int is read.
             */
            private int call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
