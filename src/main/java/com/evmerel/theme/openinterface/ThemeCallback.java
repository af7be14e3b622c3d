package com.evmerel.theme.openinterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for a theme-change notification. Both ends must agree on the descriptor string
 * used below, not on this type name.
 */
public interface ThemeCallback extends IInterface {
    void onThemeChanged() throws RemoteException;

    abstract class ThemeCallbackStub extends Binder implements ThemeCallback {
        /**
         * Returns null for a null binder. Returns the local object when the binder lives in this
         * process and implements this type; otherwise returns a proxy that marshals each call.
         */
        public static ThemeCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = binder.queryLocalInterface("com.evmerel.theme.openinterface.IBbkThemeCallback");
            if (iInterfaceQueryLocalInterface != null && (iInterfaceQueryLocalInterface instanceof ThemeCallback)) {
                return (ThemeCallback) iInterfaceQueryLocalInterface;
            }
            return new ThemeCallbackProxy(binder);
        }

        public static ThemeCallback getDefaultImpl() {
            return ThemeCallbackProxy.defaultImpl;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // INTERFACE_TRANSACTION answers with the descriptor alone, with no token check and no
            // exception header.
            if (i != IBinder.INTERFACE_TRANSACTION) {
                if (i != 1) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel.enforceInterface("com.evmerel.theme.openinterface.IBbkThemeCallback");
                onThemeChanged();
                parcel2.writeNoException();
                return true;
            }
            parcel2.writeString("com.evmerel.theme.openinterface.IBbkThemeCallback");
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
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.evmerel.theme.openinterface.IBbkThemeCallback");
                    // A false result means the remote did not handle code 1. The call then goes to
                    // the default implementation if one is set.
                    if (!this.mRemote.transact(1, parcelObtain, parcelObtain2, 0) && ThemeCallbackStub.getDefaultImpl() != null) {
                        ThemeCallbackStub.getDefaultImpl().onThemeChanged();
                        return;
                    }
                    parcelObtain2.readException();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }
}
