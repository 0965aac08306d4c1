/*
 * Binder interface (AIDL shape) through which the terminal answers a sign-in; CashboxManager wraps
 * the app's IAuthCallback in a Stub.
 */
package com.torderel.cashbox.minisdk.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.torderel.cashbox.minisdk.model.ErrorMsg;

/**
 * The terminal calls these methods to reach the app. The app subclasses Stub; the service gets a
 * Proxy through Stub.asInterface when it reads the callback binder in ICashboxManager.Stub.
 */
public interface AuthCallback extends IInterface {

    void onAuthSuccess() throws RemoteException;

    void onAuthFail(ErrorMsg error) throws RemoteException;

    /**
     * The constructor attaches the descriptor, so asInterface in the same process returns this
     * object and calls skip parceling.
     */
    abstract class Stub extends Binder implements AuthCallback {
        private static final String DESCRIPTOR = "com.torderel.cashbox.minisdk.callback.AuthCallback";
        /**
         * onAuthSuccess takes the first call code and onAuthFail the next; Proxy and onTransact
         * must agree on this order.
         */
        static final int TRANSACTION_onAuthSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onAuthFail = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AuthCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof AuthCallback) {
                return (AuthCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each call case checks the token itself and writes no result int, since both methods
            // return void.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onAuthSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    onAuthSuccess();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onAuthFail:
                    data.enforceInterface(DESCRIPTOR);
                    // error is null when the sender passed a null ErrorMsg.
                    onAuthFail(data.readTypedObject(ErrorMsg.CREATOR));
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AuthCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onAuthSuccess() throws RemoteException {
                call(TRANSACTION_onAuthSuccess, data());
            }

            @Override
            public void onAuthFail(ErrorMsg error) throws RemoteException {
                Parcel data = data();
                data.writeTypedObject(error, 0);
                call(TRANSACTION_onAuthFail, data);
            }

            /**
             * The token is written first because onTransact enforces it before reading anything
             * else.
             */
            private static Parcel data() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * No int is read, matching onTransact, which writes only the no-exception marker.
             * Flags 0 make the sender's thread wait until the app's callback returns.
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
