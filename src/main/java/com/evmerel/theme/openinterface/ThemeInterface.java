package com.evmerel.theme.openinterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for reading and setting a theme name and path, and for registering a change
 * callback. Codes are 1 registerCallback, 2 setThemePath, 3 getThemePath, 4 setThemeName and 5
 * getThemeName, and both sides must keep these numbers.
 */
public interface ThemeInterface extends IInterface {
    void registerCallback(ThemeCallback themeCallback) throws RemoteException;

    String getThemeName() throws RemoteException;

    String getThemePath() throws RemoteException;

    void setThemeName(String str) throws RemoteException;

    void setThemePath(String str) throws RemoteException;

    abstract class ThemeInterfaceStub extends Binder implements ThemeInterface {
        /**
         * Same lookup as the callback stub: null in gives null out, and a matching local object is
         * returned as is. Anything else is wrapped in a proxy.
         */
        public static ThemeInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = binder.queryLocalInterface("com.evmerel.theme.openinterface.IBbkThemeInterface");
            if (iInterfaceQueryLocalInterface != null && (iInterfaceQueryLocalInterface instanceof ThemeInterface)) {
                return (ThemeInterface) iInterfaceQueryLocalInterface;
            }
            return new ThemeInterfaceProxy(binder);
        }

        public static ThemeInterface getDefaultImpl() {
            return ThemeInterfaceProxy.defaultImpl;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Each branch checks the interface token before reading arguments, so a parcel written
            // for another descriptor is rejected rather than misread.
            if (i != IBinder.INTERFACE_TRANSACTION) {
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            if (i != 4) {
                                if (i != 5) {
                                    return super.onTransact(i, parcel, parcel2, i2);
                                }
                                parcel.enforceInterface("com.evmerel.theme.openinterface.IBbkThemeInterface");
                                // Getters must write the no-exception header before the result,
                                // because the proxy calls readException before readString.
                                String themeName = getThemeName();
                                parcel2.writeNoException();
                                parcel2.writeString(themeName);
                                return true;
                            }
                            parcel.enforceInterface("com.evmerel.theme.openinterface.IBbkThemeInterface");
                            setThemeName(parcel.readString());
                            parcel2.writeNoException();
                            return true;
                        }
                        parcel.enforceInterface("com.evmerel.theme.openinterface.IBbkThemeInterface");
                        String themePath = getThemePath();
                        parcel2.writeNoException();
                        parcel2.writeString(themePath);
                        return true;
                    }
                    parcel.enforceInterface("com.evmerel.theme.openinterface.IBbkThemeInterface");
                    setThemePath(parcel.readString());
                    parcel2.writeNoException();
                    return true;
                }
                parcel.enforceInterface("com.evmerel.theme.openinterface.IBbkThemeInterface");
                // A null binder in the parcel yields a null callback, so the implementation must
                // accept null.
                registerCallback(ThemeCallback.ThemeCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            }
            parcel2.writeString("com.evmerel.theme.openinterface.IBbkThemeInterface");
            return true;
        }

        private static class ThemeInterfaceProxy implements ThemeInterface {
            public static ThemeInterface defaultImpl;
            private IBinder mRemote;

            ThemeInterfaceProxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // com.evmerel.theme.openinterface.ThemeInterface
            public String getThemePath() throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.evmerel.theme.openinterface.IBbkThemeInterface");
                    // If the remote does not handle the code and a default implementation exists,
                    // its answer is returned instead. The reply parcel is then never read.
                    if (!this.mRemote.transact(3, parcelObtain, parcelObtain2, 0) && ThemeInterfaceStub.getDefaultImpl() != null) {
                        return ThemeInterfaceStub.getDefaultImpl().getThemePath();
                    }
                    parcelObtain2.readException();
                    return parcelObtain2.readString();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override // com.evmerel.theme.openinterface.ThemeInterface
            public void registerCallback(ThemeCallback themeCallback) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.evmerel.theme.openinterface.IBbkThemeInterface");
                    // A null callback is sent as a null binder. The receiving side rebuilds the
                    // callback through ThemeCallbackStub.asInterface.
                    parcelObtain.writeStrongBinder(themeCallback != null ? themeCallback.asBinder() : null);
                    if (!this.mRemote.transact(1, parcelObtain, parcelObtain2, 0) && ThemeInterfaceStub.getDefaultImpl() != null) {
                        ThemeInterfaceStub.getDefaultImpl().registerCallback(themeCallback);
                        return;
                    }
                    parcelObtain2.readException();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override // com.evmerel.theme.openinterface.ThemeInterface
            public void setThemePath(String str) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.evmerel.theme.openinterface.IBbkThemeInterface");
                    // The string must be written after the token, because the stub reads in
                    // exactly this order.
                    parcelObtain.writeString(str);
                    if (!this.mRemote.transact(2, parcelObtain, parcelObtain2, 0) && ThemeInterfaceStub.getDefaultImpl() != null) {
                        ThemeInterfaceStub.getDefaultImpl().setThemePath(str);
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

            @Override // com.evmerel.theme.openinterface.ThemeInterface
            public String getThemeName() throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.evmerel.theme.openinterface.IBbkThemeInterface");
                    if (!this.mRemote.transact(5, parcelObtain, parcelObtain2, 0) && ThemeInterfaceStub.getDefaultImpl() != null) {
                        return ThemeInterfaceStub.getDefaultImpl().getThemeName();
                    }
                    parcelObtain2.readException();
                    return parcelObtain2.readString();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override // com.evmerel.theme.openinterface.ThemeInterface
            public void setThemeName(String str) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.evmerel.theme.openinterface.IBbkThemeInterface");
                    parcelObtain.writeString(str);
                    if (!this.mRemote.transact(4, parcelObtain, parcelObtain2, 0) && ThemeInterfaceStub.getDefaultImpl() != null) {
                        ThemeInterfaceStub.getDefaultImpl().setThemeName(str);
                        return;
                    }
                    parcelObtain2.readException();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }
        }
    }
}
