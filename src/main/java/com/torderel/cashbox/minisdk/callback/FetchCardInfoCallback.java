/*
 * Binder interface (AIDL shape) through which the terminal answers a card read; CashboxManager
 * wraps the app's IFetchCardInfoCallback in a Stub.
 */
package com.torderel.cashbox.minisdk.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.torderel.cashbox.minisdk.model.ErrorMsg;

/**
 * The terminal calls back here to report a card read: the success method carries the read as a
 * String, the failure method an ErrorMsg. The app subclasses Stub; the service side receives a
 * Proxy through Stub.asInterface.
 */
public interface FetchCardInfoCallback extends IInterface {

    /**
     * The string is passed through unchanged; its content and format are decided by the sender,
     * and it may be null.
     */
    void onFetchCardInfoSuccess(String result) throws RemoteException;

    void onFetchCardInfoFail(ErrorMsg error) throws RemoteException;

    /**
     * Base class for the app side. The constructor attaches the descriptor, so a callback in the
     * same process is returned as itself by asInterface.
     */
    abstract class Stub extends Binder implements FetchCardInfoCallback {
        private static final String DESCRIPTOR = "com.torderel.cashbox.minisdk.callback.FetchCardInfoCallback";
        /**
         * Success uses the first call code and failure the next; Proxy and onTransact must use the
         * same numbering.
         */
        static final int TRANSACTION_onFetchCardInfoSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFetchCardInfoFail = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A same-process Stub is returned as is; a remote binder is
         * wrapped in a Proxy.
         */
        public static FetchCardInfoCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof FetchCardInfoCallback) {
                return (FetchCardInfoCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each void call checks the token, runs the method and writes only the no-exception
            // marker, with no result value.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onFetchCardInfoSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the one string the Proxy wrote after the token.
                    onFetchCardInfoSuccess(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFetchCardInfoFail:
                    data.enforceInterface(DESCRIPTOR);
                    // readTypedObject gives null if the sender passed a null ErrorMsg.
                    onFetchCardInfoFail(data.readTypedObject(ErrorMsg.CREATOR));
                    reply.writeNoException();
                    return true;
            }
            // Codes this interface does not define go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Used by the sender to call the app's callback. Each method parcels its one argument
         * after the token and blocks in call until the app answers.
         */
        private static class Proxy implements FetchCardInfoCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onFetchCardInfoSuccess(String result) throws RemoteException {
                Parcel data = data();
                // A null result is written as a null string and read back as null.
                data.writeString(result);
                call(TRANSACTION_onFetchCardInfoSuccess, data);
            }

            @Override
            public void onFetchCardInfoFail(ErrorMsg error) throws RemoteException {
                Parcel data = data();
                data.writeTypedObject(error, 0);
                call(TRANSACTION_onFetchCardInfoFail, data);
            }

            /**
             * Starts every request with the descriptor token that onTransact enforces.
             */
            private static Parcel data() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Recycles both parcels even when transact or readException throws; readException
             * rethrows an exception reported from the app's callback as a RemoteException or
             * runtime exception.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
