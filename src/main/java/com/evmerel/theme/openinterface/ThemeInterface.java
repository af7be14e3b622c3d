/*
 * Defines a Binder service that reads and writes a theme name and a theme path as strings and
 * registers a ThemeCallback. asInterface gives either a local object or a private proxy. Each
 * proxy method writes the interface token and any argument and sends a fixed code; the getters
 * then read a string from the reply. The Stub's onTransact checks the token and dispatches codes 1
 * to 5, in order, to registerCallback, setThemePath, getThemePath, setThemeName and getThemeName.
 * In registerCallback the callback travels as a binder and is rebuilt on the receiving side with
 * ThemeCallbackStub.asInterface.
 */
package com.evmerel.theme.openinterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ThemeInterface extends IInterface {
    void registerCallback(ThemeCallback themeCallback) throws RemoteException;

    String getThemeName() throws RemoteException;

    String getThemePath() throws RemoteException;

    void setThemeName(String str) throws RemoteException;

    void setThemePath(String str) throws RemoteException;

    abstract class ThemeInterfaceStub extends Binder implements ThemeInterface {
        public static ThemeInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = binder.queryLocalInterface("com.evmerel.theme.openinterface.IBbkThemeInterface");
            // A same-process ThemeInterface found under the descriptor is used directly. Any other
            // binder is wrapped in a ThemeInterfaceProxy.
            if (iInterfaceQueryLocalInterface != null && (iInterfaceQueryLocalInterface instanceof ThemeInterface)) {
                return (ThemeInterface) iInterfaceQueryLocalInterface;
            }
            return new ThemeInterfaceProxy(binder);
        }

        public static ThemeInterface getDefaultImpl() {
            return ThemeInterfaceProxy.defaultImpl;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION skips to the descriptor reply at the end, and unhandled codes
            // fall to Binder's default handling. Each handled branch checks the token before
            // reading arguments.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                if (code != 1) {
                    if (code != 2) {
                        if (code != 3) {
                            if (code != 4) {
                                if (code != 5) {
                                    return super.onTransact(code, data, reply, flags);
                                }
                                data.enforceInterface("com.evmerel.theme.openinterface.IBbkThemeInterface");
                                String themeName = getThemeName();
                                // The no-exception header goes before the result because the proxy
                                // calls readException before readString. Reversing either side
                                // would make the header be read as the string.
                                reply.writeNoException();
                                reply.writeString(themeName);
                                return true;
                            }
                            data.enforceInterface("com.evmerel.theme.openinterface.IBbkThemeInterface");
                            setThemeName(data.readString());
                            reply.writeNoException();
                            return true;
                        }
                        data.enforceInterface("com.evmerel.theme.openinterface.IBbkThemeInterface");
                        String themePath = getThemePath();
                        reply.writeNoException();
                        reply.writeString(themePath);
                        return true;
                    }
                    data.enforceInterface("com.evmerel.theme.openinterface.IBbkThemeInterface");
                    setThemePath(data.readString());
                    reply.writeNoException();
                    return true;
                }
                data.enforceInterface("com.evmerel.theme.openinterface.IBbkThemeInterface");
                // readStrongBinder returns the binder the proxy wrote, or null. asInterface then
                // gives null, the caller's own object when it lives in this process, or a
                // ThemeCallback proxy through which the service can later call onThemeChanged.
                registerCallback(ThemeCallback.ThemeCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            reply.writeString("com.evmerel.theme.openinterface.IBbkThemeInterface");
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
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.openinterface.IBbkThemeInterface");
                    // Code 3 maps to getThemePath in onTransact. If the remote did not handle it
                    // and a default is set, the default's value is returned instead of the reply
                    // being read.
                    if (!this.mRemote.transact(3, data, reply, 0) && ThemeInterfaceStub.getDefaultImpl() != null) {
                        return ThemeInterfaceStub.getDefaultImpl().getThemePath();
                    }
                    reply.readException();
                    // This is reached only after readException returns, so the string read is the
                    // result the Stub wrote after the header.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.evmerel.theme.openinterface.ThemeInterface
            public void registerCallback(ThemeCallback themeCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.openinterface.IBbkThemeInterface");
                    // A null callback is sent as a null binder, which the Stub turns back into
                    // null before calling registerCallback.
                    data.writeStrongBinder(themeCallback != null ? themeCallback.asBinder() : null);
                    if (!this.mRemote.transact(1, data, reply, 0) && ThemeInterfaceStub.getDefaultImpl() != null) {
                        ThemeInterfaceStub.getDefaultImpl().registerCallback(themeCallback);
                        return;
                    }
                    reply.readException();
                } finally {
                    // Both parcels are released in finally, so the early return through the
                    // default implementation does not skip recycling.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.evmerel.theme.openinterface.ThemeInterface
            public void setThemePath(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.openinterface.IBbkThemeInterface");
                    data.writeString(str);
                    // Code 2 is setThemePath and code 4 is setThemeName. Both send one string
                    // after the token and expect only the exception header back.
                    if (!this.mRemote.transact(2, data, reply, 0) && ThemeInterfaceStub.getDefaultImpl() != null) {
                        ThemeInterfaceStub.getDefaultImpl().setThemePath(str);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.evmerel.theme.openinterface.ThemeInterface
            public String getThemeName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.openinterface.IBbkThemeInterface");
                    // Code 5 selects getThemeName. Its reply layout, header then string, matches
                    // getThemePath's.
                    if (!this.mRemote.transact(5, data, reply, 0) && ThemeInterfaceStub.getDefaultImpl() != null) {
                        return ThemeInterfaceStub.getDefaultImpl().getThemeName();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.evmerel.theme.openinterface.ThemeInterface
            public void setThemeName(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.openinterface.IBbkThemeInterface");
                    data.writeString(str);
                    if (!this.mRemote.transact(4, data, reply, 0) && ThemeInterfaceStub.getDefaultImpl() != null) {
                        ThemeInterfaceStub.getDefaultImpl().setThemeName(str);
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
