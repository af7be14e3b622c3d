/*
 * Carries a no-argument theme-change notice across Binder under its own descriptor string.
 * asInterface yields either a local ThemeCallback or a private proxy. The proxy's onThemeChanged
 * sends an interface token alone under code 1. The Stub's onTransact checks that token and calls
 * onThemeChanged. getDefaultImpl reads the proxy's static defaultImpl, which the proxy calls when
 * the remote side did not handle the code.
 */
package com.evmerel.theme.openinterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ThemeCallback extends IInterface {
    void onThemeChanged() throws RemoteException;

    abstract class ThemeCallbackStub extends Binder implements ThemeCallback {
        public static ThemeCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = binder.queryLocalInterface("com.evmerel.theme.openinterface.IBbkThemeCallback");
            // The binder is returned directly only when queryLocalInterface finds a ThemeCallback
            // registered in this process under the descriptor. Otherwise each call goes through
            // the proxy.
            if (iInterfaceQueryLocalInterface != null && (iInterfaceQueryLocalInterface instanceof ThemeCallback)) {
                return (ThemeCallback) iInterfaceQueryLocalInterface;
            }
            return new ThemeCallbackProxy(binder);
        }

        public static ThemeCallback getDefaultImpl() {
            return ThemeCallbackProxy.defaultImpl;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION answers with the descriptor alone, with no token check and no
            // exception header.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                if (code != 1) {
                    return super.onTransact(code, data, reply, flags);
                }
                // Throws if the parcel's token names another interface, so onThemeChanged is not
                // called for foreign parcels.
                data.enforceInterface("com.evmerel.theme.openinterface.IBbkThemeCallback");
                onThemeChanged();
                reply.writeNoException();
                return true;
            }
            reply.writeString("com.evmerel.theme.openinterface.IBbkThemeCallback");
            return true;
        }

        private static class ThemeCallbackProxy implements ThemeCallback {
            public static ThemeCallback defaultImpl;
            private IBinder mRemote;

            ThemeCallbackProxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // com.evmerel.theme.openinterface.ThemeCallback
            public void onThemeChanged() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.openinterface.IBbkThemeCallback");
                    // The parcel carries only the token. With flags 0 the call waits for the
                    // reply. A false return with a default set runs the default locally; otherwise
                    // readException rethrows any remote exception.
                    if (!this.mRemote.transact(1, data, reply, 0) && ThemeCallbackStub.getDefaultImpl() != null) {
                        ThemeCallbackStub.getDefaultImpl().onThemeChanged();
                        return;
                    }
                    reply.readException();
                } finally {
                    // Both parcels are recycled on every path, including the early return.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }
}
