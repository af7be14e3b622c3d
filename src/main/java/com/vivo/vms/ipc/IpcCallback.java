/*
 * Binder interface with one synchronous call, onResult, carrying a Bundle back to the caller. Stub
 * serves it on the receiving side and Proxy2 marshals it on the sending side, both using
 * transaction code 1 and the same descriptor string. The Bundle works as an out parameter: the
 * stub starts with an empty one, lets onResult fill it, and the proxy copies the reply into the
 * bundle it was given.
 */
package com.vivo.vms.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IpcCallback extends IInterface {

    void onResult(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IpcCallback {
        private static final String DESCRIPTOR = "com.vivo.vms.IPCCallback";

        private static class Proxy2 implements IpcCallback {
            public static IpcCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy2(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // If transact returns false and a default implementation is set, the call goes
                    // to that instead; otherwise the reply is read.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // A zero flag means no bundle followed, leaving the caller's bundle as it
                        // was.
                        if (reply.readInt() != 0) {
                            bundle.readFromParcel(reply);
                        }
                        return;
                    }
                    Stub.getDefaultImpl().onResult(bundle);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static IpcCallback getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        public static IpcCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A same-process Binder returns its own object, so calls skip parceling; a remote one
            // is wrapped in Proxy2.
            if (localInterface == null || !(localInterface instanceof IpcCallback)) {
                return new Proxy2(binder);
            }
            return (IpcCallback) localInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            Bundle bundle = new Bundle();
            onResult(bundle);
            reply.writeNoException();
            // The 1 tells the proxy a bundle follows; flag 1 on writeToParcel is
            // PARCELABLE_WRITE_RETURN_VALUE.
            reply.writeInt(1);
            bundle.writeToParcel(reply, 1);
            return true;
        }
    }
}
