/*
 * Carries a single string from one process to another over Binder, through a receiving Stub and a
 * private sending proxy. A caller turns an IBinder into a ClientCallback with asInterface. The
 * proxy writes the interface token and the string into a Parcel and sends transaction code 1. The
 * Stub's onTransact checks the token, reads the string back and calls onResponse. Both sides must
 * use the same descriptor string. The proxy's static defaultImpl is a fallback for calls the
 * remote side did not handle.
 */
package com.evmerel.resplatform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ClientCallback extends IInterface {
    void onResponse(String str) throws RemoteException;

    abstract class ClientCallbackStub extends Binder implements ClientCallback {
        static final int TRANSACTION_onResponse = 1;

        public ClientCallbackStub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // find it, so callers in the same process get the object itself rather than a proxy.
            attachInterface(this, "com.evmerel.theme.resplatform.IResPlatformClientCallback");
        }

        public static ClientCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = binder.queryLocalInterface("com.evmerel.theme.resplatform.IResPlatformClientCallback");
            // A local object of the right type is returned directly. A binder from another
            // process, or one attached under another descriptor, is wrapped in a proxy that
            // parcels each call.
            if (iInterfaceQueryLocalInterface != null && (iInterfaceQueryLocalInterface instanceof ClientCallback)) {
                return (ClientCallback) iInterfaceQueryLocalInterface;
            }
            return new ClientCallbackProxy(binder);
        }

        public static ClientCallback getDefaultImpl() {
            return ClientCallbackProxy.defaultImpl;
        }

        public static boolean setDefaultImpl(ClientCallback clientCallback) {
            // This check comes before the null test, so once a default is set even a null argument
            // throws. A null argument on the first call returns false and leaves the field unset.
            if (ClientCallbackProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (clientCallback == null) {
                return false;
            }
            ClientCallbackProxy.defaultImpl = clientCallback;
            return true;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered below with the descriptor and no token check.
            // Besides it, code 1 is the one code handled here, and any other code goes to Binder's
            // default handling.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                if (code != 1) {
                    return super.onTransact(code, data, reply, flags);
                }
                // enforceInterface throws if the caller's token differs, so onResponse runs only
                // for parcels written under this descriptor.
                data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformClientCallback");
                onResponse(data.readString());
                // This is reached only when onResponse returns normally. The proxy's readException
                // expects this header first.
                reply.writeNoException();
                return true;
            }
            reply.writeString("com.evmerel.theme.resplatform.IResPlatformClientCallback");
            return true;
        }

        private static class ClientCallbackProxy implements ClientCallback {
            public static ClientCallback defaultImpl;
            private IBinder mRemote;

            ClientCallbackProxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.evmerel.resplatform.ClientCallback
            public void onResponse(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformClientCallback");
                    data.writeString(str);
                    // Flags 0 make the call wait for the reply. transact returns false when the
                    // remote did not handle the code. In that case a set default implementation
                    // gets the same string locally; otherwise readException rethrows any exception
                    // recorded in the reply.
                    if (!this.mRemote.transact(1, data, reply, 0) && ClientCallbackStub.getDefaultImpl() != null) {
                        ClientCallbackStub.getDefaultImpl().onResponse(str);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
