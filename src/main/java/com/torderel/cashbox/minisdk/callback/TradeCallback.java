/*
 * Binder interface (AIDL shape) through which the terminal answers a trade; CashboxManager wraps
 * the app's ITradeCallback in a Stub.
 */
package com.torderel.cashbox.minisdk.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.torderel.cashbox.minisdk.model.ErrorMsg;
import com.torderel.cashbox.minisdk.model.ParcelableBitmap;
import com.torderel.cashbox.minisdk.model.ParcelableMap;

/**
 * Carries a trade's outcome across a Binder as three calls, each sending its arguments as typed
 * objects. Stub is the receiving side. asInterface returns the local object when the binder lives
 * in this process, and wraps any other binder in a Proxy. onTransact checks the interface token,
 * reads the arguments in the order Proxy wrote them and calls the abstract methods. Proxy builds a
 * Parcel that starts with the token, sends it with flags 0 so the caller waits for the reply, and
 * rethrows any exception the receiving side wrote back.
 */
public interface TradeCallback extends IInterface {

    void onTradeSuccess(ParcelableMap result) throws RemoteException;

    void onTradeSuccessWithSign(ParcelableMap result, ParcelableBitmap signBitmap) throws RemoteException;

    void onTradeFail(ErrorMsg error) throws RemoteException;

    abstract class Stub extends Binder implements TradeCallback {
        /**
         * Proxy writes this token first and onTransact enforces it, so both sides must use the
         * same string; INTERFACE_TRANSACTION answers with it too.
         */
        private static final String DESCRIPTOR = "com.torderel.cashbox.minisdk.callback.TradeCallback";
        /**
         * Proxy and onTransact must agree on each code, so renumbering these breaks the peer on
         * the other side of the binder.
         */
        static final int TRANSACTION_onTradeSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onTradeSuccessWithSign = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onTradeFail = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // in-process callers skip Parcel marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static TradeCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof TradeCallback) {
                return (TradeCallback) iin;
            }
            // Any binder without a local TradeCallback is wrapped, so each call goes through
            // transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onTradeSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    onTradeSuccess(data.readTypedObject(ParcelableMap.CREATOR));
                    // A reply with no exception lets Proxy.call's readException return normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onTradeSuccessWithSign:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the map first, then the bitmap, matching the write order in Proxy;
                    // swapping either side breaks decoding.
                    onTradeSuccessWithSign(data.readTypedObject(ParcelableMap.CREATOR),
                            data.readTypedObject(ParcelableBitmap.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onTradeFail:
                    data.enforceInterface(DESCRIPTOR);
                    onTradeFail(data.readTypedObject(ErrorMsg.CREATOR));
                    reply.writeNoException();
                    return true;
            }
            // Codes not handled here fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements TradeCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onTradeSuccess(ParcelableMap result) throws RemoteException {
                Parcel data = data();
                // writeTypedObject writes a presence marker before the object, so a null result
                // arrives as null through readTypedObject.
                data.writeTypedObject(result, 0);
                call(TRANSACTION_onTradeSuccess, data);
            }

            @Override
            public void onTradeSuccessWithSign(ParcelableMap result, ParcelableBitmap signBitmap) throws RemoteException {
                Parcel data = data();
                data.writeTypedObject(result, 0);
                data.writeTypedObject(signBitmap, 0);
                call(TRANSACTION_onTradeSuccessWithSign, data);
            }

            @Override
            public void onTradeFail(ErrorMsg error) throws RemoteException {
                Parcel data = data();
                data.writeTypedObject(error, 0);
                call(TRANSACTION_onTradeFail, data);
            }

            private static Parcel data() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows on this side any exception the remote onTransact wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    // Both parcels are recycled whether transact succeeds or throws, so call owns
                    // the parcel that data() obtained.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
