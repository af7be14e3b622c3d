/*
 * Carries one boolean result across a Binder boundary between processes. Stub is the receiving
 * side: onTransact checks the interface token, unpacks the flag and calls the concrete
 * checkConnectInfo. Proxy2 is the sending side: it packs the same token and flag into a Parcel and
 * transacts on the remote binder, so both sides must agree on the descriptor string and the
 * transaction code. asInterface picks between the two and returns the local object when the binder
 * lives in the same process.
 */
package com.vivo.connect.sdk.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICheckConnectInfoCallback extends IInterface {
    abstract class Stub extends Binder implements ICheckConnectInfoCallback {
        /**
         * Written by the proxy and checked by the stub on every call; a mismatch makes
         * enforceInterface throw instead of running the method.
         */
        private static final String DESCRIPTOR = "com.vivo.connbase.ICheckConnectInfoCallback";
        static final int TRANSACTION_checkConnectInfo = 1;

        public static ICheckConnectInfoCallback getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        /**
         * Cast an IInterface object into an ICheckConnectInfoCallback interface,
         * generating a proxy if needed.
         */
        public static ICheckConnectInfoCallback asInterface(IBinder obj) {
            if (obj == null)
                return null;
            // A same-process binder returns the object itself here, so its calls skip Parcel
            // marshalling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof ICheckConnectInfoCallback))
                return (ICheckConnectInfoCallback) iin;
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_checkConnectInfo:
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int; any nonzero value reads as true, matching the
                    // proxy's 1/0 encoding.
                    this.checkConnectInfo(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy2 implements ICheckConnectInfoCallback {
            /**
             * Used only when transact reports false; it then receives the call in place of the
             * remote side.
             */
            public static ICheckConnectInfoCallback sDefaultImpl;

            public IBinder mRemote;

            public Proxy2(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void checkConnectInfo(boolean isSuccess) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isSuccess ? 1 : 0);
                    // Flag 0 makes this a two-way call, so the caller blocks until the reply
                    // Parcel is filled.
                    boolean _status = mRemote.transact(TRANSACTION_checkConnectInfo, _data, _reply, 0x0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().checkConnectInfo(isSuccess);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    // Parcels come from a pool, so both are returned in finally even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }

    /**
     * Receives the result of the connect-info check.
     */
    void checkConnectInfo(boolean isSuccess) throws RemoteException;
}
