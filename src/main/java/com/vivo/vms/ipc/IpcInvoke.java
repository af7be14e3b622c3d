/*
 * Binder interface with one synchronous call, invoke, which sends an optional Bundle plus an
 * optional IpcCallback and gets an optional Bundle back. Proxy2 writes, in order, the descriptor,
 * a presence flag with the bundle, and the callback's binder; Stub reads them in that same order,
 * so any change must be made on both sides at once. The callback arrives as a binder and is turned
 * back into an IpcCallback through IpcCallback.Stub.asInterface.
 */
package com.vivo.vms.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IpcInvoke extends IInterface {

    Bundle invoke(Bundle bundle, IpcCallback ipcCallback) throws RemoteException;

    abstract class Stub extends Binder implements IpcInvoke {
        private static final String DESCRIPTOR = "com.vivo.vms.IPCInvoke";

        private static class Proxy2 implements IpcInvoke {
            public static IpcInvoke sDefaultImpl;
            private IBinder mRemote;

            Proxy2(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public Bundle invoke(Bundle bundle, IpcCallback ipcCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The 1/0 flag lets a null bundle cross the call and come back out as null.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null callback is sent as a null binder, which asInterface on the other
                    // side turns back into null.
                    data.writeStrongBinder(ipcCallback != null ? ipcCallback.asBinder() : null);
                    // A false transact with a default implementation set reroutes the call there
                    // with the original arguments.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                    }
                    return Stub.getDefaultImpl().invoke(bundle, ipcCallback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static IpcInvoke getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        public static IpcInvoke asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IpcInvoke)) {
                return new Proxy2(binder);
            }
            return (IpcInvoke) localInterface;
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
            Bundle _result = invoke(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null, IpcCallback.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            // A null result is written as flag 0, which the proxy reads back as a null Bundle.
            if (_result != null) {
                reply.writeInt(1);
                _result.writeToParcel(reply, 1);
            } else {
                reply.writeInt(0);
            }
            return true;
        }
    }
}
