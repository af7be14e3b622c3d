/*
 * Carries download status events across Binder. Progress, success, failure and pause each send a
 * string and an int, and a connectivity change sends a single int. asInterface turns an IBinder
 * into either the local Stub or a private proxy. Each proxy method writes the interface token and
 * its arguments into a Parcel and sends a fixed code from 1 to 5. The Stub's onTransact checks the
 * token and maps that code back to the matching method. The proxy's static defaultImpl, set once
 * through setDefaultImpl, receives calls the remote side did not handle.
 */
package com.evmerel.resplatform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DownloadCallback extends IInterface {
    void onConnectivityChange(int i) throws RemoteException;

    void onResDownloadFailed(String str, int i) throws RemoteException;

    void onResDownloadPaused(String str, int i) throws RemoteException;

    void onResDownloadProgressChange(String str, int i) throws RemoteException;

    void onResDownloadSucceed(String str, int i) throws RemoteException;

    abstract class DownloadCallbackStub extends Binder implements DownloadCallback {
        /**
         * These are the codes the proxy methods and onTransact share: 1 progress, 2 succeed, 3
         * failed, 4 paused, 5 connectivity. A method's code must match on both sides, or the Stub
         * dispatches the parcel to a different method and misreads its arguments.
         */
        static final int TRANSACTION_onConnectivityChange = 5;
        static final int TRANSACTION_onResDownloadFailed = 3;
        static final int TRANSACTION_onResDownloadPaused = 4;
        static final int TRANSACTION_onResDownloadProgressChange = 1;
        static final int TRANSACTION_onResDownloadSucceed = 2;

        public DownloadCallbackStub() {
            // Attaching under the descriptor lets asInterface hand same-process callers this
            // object directly instead of a proxy.
            attachInterface(this, "com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
        }

        public static DownloadCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = binder.queryLocalInterface("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
            // A same-process object of the right type skips parceling. Any other binder gets a
            // DownloadCallbackProxy.
            if (iInterfaceQueryLocalInterface != null && (iInterfaceQueryLocalInterface instanceof DownloadCallback)) {
                return (DownloadCallback) iInterfaceQueryLocalInterface;
            }
            return new DownloadCallbackProxy(binder);
        }

        public static DownloadCallback getDefaultImpl() {
            return DownloadCallbackProxy.defaultImpl;
        }

        public static boolean setDefaultImpl(DownloadCallback downloadCallback) {
            // The already-set test runs first, so a second call throws even with a null argument.
            // A first call with null returns false and leaves the default unset.
            if (DownloadCallbackProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (downloadCallback == null) {
                return false;
            }
            DownloadCallbackProxy.defaultImpl = downloadCallback;
            return true;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The nested tests dispatch on code. Each handled branch falls through to the shared
            // writeNoException below, and any other code goes to Binder's default handling.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                if (code != 1) {
                    if (code != 2) {
                        if (code != 3) {
                            if (code != 4) {
                                if (code != 5) {
                                    return super.onTransact(code, data, reply, flags);
                                }
                                data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                                // A connectivity event carries only an int, so after the token the
                                // parcel holds just one int.
                                onConnectivityChange(data.readInt());
                            } else {
                                data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                                // Java evaluates arguments left to right, so readString runs
                                // before readInt. This matches the proxy's writeString then
                                // writeInt order; swapping the order on one side would misread the
                                // parcel.
                                onResDownloadPaused(data.readString(), data.readInt());
                            }
                        } else {
                            data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                            onResDownloadFailed(data.readString(), data.readInt());
                        }
                    } else {
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                        onResDownloadSucceed(data.readString(), data.readInt());
                    }
                } else {
                    data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                    onResDownloadProgressChange(data.readString(), data.readInt());
                }
                // This is written only after the chosen method returns normally. The proxy reads
                // this header through readException.
                reply.writeNoException();
                return true;
            }
            // INTERFACE_TRANSACTION is answered with the descriptor alone, with no token check and
            // no exception header.
            reply.writeString("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
            return true;
        }

        private static class DownloadCallbackProxy implements DownloadCallback {
            public static DownloadCallback defaultImpl;
            private IBinder mRemote;

            DownloadCallbackProxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.evmerel.resplatform.DownloadCallback
            public void onConnectivityChange(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                    data.writeInt(i);
                    // transact returns false when the remote did not handle code 5. Only then, and
                    // only if a default implementation is set, the int is delivered locally
                    // instead of the reply being checked.
                    if (!this.mRemote.transact(5, data, reply, 0) && DownloadCallbackStub.getDefaultImpl() != null) {
                        DownloadCallbackStub.getDefaultImpl().onConnectivityChange(i);
                        return;
                    }
                    // Rethrows an exception the remote wrote in the reply header. Otherwise the
                    // call returns with nothing more to read.
                    reply.readException();
                } finally {
                    // Both parcels are recycled on every path, including the early return and a
                    // thrown exception.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.evmerel.resplatform.DownloadCallback
            public void onResDownloadFailed(String str, int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                    data.writeString(str);
                    data.writeInt(i);
                    // Example: onResDownloadFailed("a", 7) puts the token, "a" and 7 in the
                    // parcel. Code 3 sends it to the Stub's failed branch, which reads "a" then 7
                    // and calls onResDownloadFailed("a", 7) on the receiving object.
                    if (!this.mRemote.transact(3, data, reply, 0) && DownloadCallbackStub.getDefaultImpl() != null) {
                        DownloadCallbackStub.getDefaultImpl().onResDownloadFailed(str, i);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.evmerel.resplatform.DownloadCallback
            public void onResDownloadPaused(String str, int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                    data.writeString(str);
                    data.writeInt(i);
                    // Code 4 selects the paused branch in onTransact. The two-argument proxy
                    // methods differ from each other only in this code and the method they
                    // delegate to.
                    if (!this.mRemote.transact(4, data, reply, 0) && DownloadCallbackStub.getDefaultImpl() != null) {
                        DownloadCallbackStub.getDefaultImpl().onResDownloadPaused(str, i);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.evmerel.resplatform.DownloadCallback
            public void onResDownloadProgressChange(String str, int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                    data.writeString(str);
                    data.writeInt(i);
                    // Code 1 selects the progress branch in onTransact.
                    if (!this.mRemote.transact(1, data, reply, 0) && DownloadCallbackStub.getDefaultImpl() != null) {
                        DownloadCallbackStub.getDefaultImpl().onResDownloadProgressChange(str, i);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.evmerel.resplatform.DownloadCallback
            public void onResDownloadSucceed(String str, int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                    data.writeString(str);
                    data.writeInt(i);
                    // Code 2 selects the succeed branch in onTransact.
                    if (!this.mRemote.transact(2, data, reply, 0) && DownloadCallbackStub.getDefaultImpl() != null) {
                        DownloadCallbackStub.getDefaultImpl().onResDownloadSucceed(str, i);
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
