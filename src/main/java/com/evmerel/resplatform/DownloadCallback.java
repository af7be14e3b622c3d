package com.evmerel.resplatform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for download progress and result events plus connectivity changes. Every event
 * except onConnectivityChange carries a string then an int, and the proxy writes and the stub
 * reads them in that order.
 */
public interface DownloadCallback extends IInterface {
    void onConnectivityChange(int i) throws RemoteException;

    void onResDownloadFailed(String str, int i) throws RemoteException;

    void onResDownloadPaused(String str, int i) throws RemoteException;

    void onResDownloadProgressChange(String str, int i) throws RemoteException;

    void onResDownloadSucceed(String str, int i) throws RemoteException;

    abstract class DownloadCallbackStub extends Binder implements DownloadCallback {
        /**
         * These codes are part of the wire contract with the remote side. Renumbering one on only
         * one side would deliver, say, a success as a failure, because codes 2 and 3 have the same
         * argument shape.
         */
        static final int TRANSACTION_onConnectivityChange = 5;
        static final int TRANSACTION_onResDownloadFailed = 3;
        static final int TRANSACTION_onResDownloadPaused = 4;
        static final int TRANSACTION_onResDownloadProgressChange = 1;
        static final int TRANSACTION_onResDownloadSucceed = 2;

        /**
         * Registers this object under the descriptor, so asInterface returns it directly when
         * caller and callee share a process.
         */
        public DownloadCallbackStub() {
            attachInterface(this, "com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
        }

        public static DownloadCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = binder.queryLocalInterface("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
            if (iInterfaceQueryLocalInterface != null && (iInterfaceQueryLocalInterface instanceof DownloadCallback)) {
                return (DownloadCallback) iInterfaceQueryLocalInterface;
            }
            return new DownloadCallbackProxy(binder);
        }

        public static DownloadCallback getDefaultImpl() {
            return DownloadCallbackProxy.defaultImpl;
        }

        /**
         * The already-set check comes before the null check, so after one successful set every
         * further call throws. A null argument on the first call returns false.
         */
        public static boolean setDefaultImpl(DownloadCallback downloadCallback) {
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
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // INTERFACE_TRANSACTION replies with the descriptor only and writes no exception
            // header.
            if (i != IBinder.INTERFACE_TRANSACTION) {
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            if (i != 4) {
                                if (i != 5) {
                                    // Unknown codes go to Binder, which handles the standard
                                    // system codes and otherwise returns false, so the caller's
                                    // transact reports the code as unhandled.
                                    return super.onTransact(i, parcel, parcel2, i2);
                                }
                                parcel.enforceInterface("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                                onConnectivityChange(parcel.readInt());
                            } else {
                                parcel.enforceInterface("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                                // Java evaluates arguments left to right, so the string is read
                                // before the int, matching the proxy's write order.
                                onResDownloadPaused(parcel.readString(), parcel.readInt());
                            }
                        } else {
                            parcel.enforceInterface("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                            onResDownloadFailed(parcel.readString(), parcel.readInt());
                        }
                    } else {
                        parcel.enforceInterface("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                        onResDownloadSucceed(parcel.readString(), parcel.readInt());
                    }
                } else {
                    parcel.enforceInterface("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                    onResDownloadProgressChange(parcel.readString(), parcel.readInt());
                }
                // All five event branches fall through to here after their handler returns. A
                // handler that throws never reaches this line.
                parcel2.writeNoException();
                return true;
            }
            parcel2.writeString("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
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
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                    parcelObtain.writeInt(i);
                    // On an unhandled code the event goes to the default implementation, if any,
                    // and the empty reply is not read.
                    if (!this.mRemote.transact(5, parcelObtain, parcelObtain2, 0) && DownloadCallbackStub.getDefaultImpl() != null) {
                        DownloadCallbackStub.getDefaultImpl().onConnectivityChange(i);
                        return;
                    }
                    // Rethrows in this process any exception the remote handler reported.
                    parcelObtain2.readException();
                } finally {
                    // Parcels are recycled on every exit, including the fallback return and thrown
                    // exceptions.
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override // com.evmerel.resplatform.DownloadCallback
            public void onResDownloadFailed(String str, int i) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                    parcelObtain.writeString(str);
                    parcelObtain.writeInt(i);
                    if (!this.mRemote.transact(3, parcelObtain, parcelObtain2, 0) && DownloadCallbackStub.getDefaultImpl() != null) {
                        DownloadCallbackStub.getDefaultImpl().onResDownloadFailed(str, i);
                        return;
                    }
                    parcelObtain2.readException();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override // com.evmerel.resplatform.DownloadCallback
            public void onResDownloadPaused(String str, int i) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                    parcelObtain.writeString(str);
                    parcelObtain.writeInt(i);
                    if (!this.mRemote.transact(4, parcelObtain, parcelObtain2, 0) && DownloadCallbackStub.getDefaultImpl() != null) {
                        DownloadCallbackStub.getDefaultImpl().onResDownloadPaused(str, i);
                        return;
                    }
                    parcelObtain2.readException();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override // com.evmerel.resplatform.DownloadCallback
            public void onResDownloadProgressChange(String str, int i) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                    parcelObtain.writeString(str);
                    parcelObtain.writeInt(i);
                    if (!this.mRemote.transact(1, parcelObtain, parcelObtain2, 0) && DownloadCallbackStub.getDefaultImpl() != null) {
                        DownloadCallbackStub.getDefaultImpl().onResDownloadProgressChange(str, i);
                        return;
                    }
                    parcelObtain2.readException();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override // com.evmerel.resplatform.DownloadCallback
            public void onResDownloadSucceed(String str, int i) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformDownloadCallback");
                    parcelObtain.writeString(str);
                    parcelObtain.writeInt(i);
                    if (!this.mRemote.transact(2, parcelObtain, parcelObtain2, 0) && DownloadCallbackStub.getDefaultImpl() != null) {
                        DownloadCallbackStub.getDefaultImpl().onResDownloadSucceed(str, i);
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
