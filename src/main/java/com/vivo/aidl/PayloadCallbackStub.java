/*
 * The client's copy of an AIDL interface of the connect service (the com.vivo.connbase app that the
 * connect SDK binds), in the form the AIDL tool generates from:
 *   interface PayloadCallbackStub {
 *       void onPayloadReceived(String deviceId, String payload);
 *       void onFileReceived(String deviceId, String payload, in ParcelFileDescriptor fileDescriptor);
 *       void onPayloadTransferUpdate(String deviceId, String update);
 *   }
 */
package com.vivo.aidl;

/**
 * Declares three payload callbacks over Binder, one of which hands over an open file. Stub unpacks
 * incoming Parcels in onTransact and calls the matching method on a local implementation. Proxy,
 * which asInterface builds for a binder in another process, packs the arguments and makes a
 * blocking transact. The ParcelFileDescriptor travels behind a 1 or 0 marker so that null can be
 * sent, and Binder carries the open descriptor itself over to the receiving process.
 */
public interface PayloadCallbackStub extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.vivo.aidl.PayloadCallbackStub {
        /**
         * The interface token, written first on every call, checked by enforceInterface and used
         * as the key for local lookup; it must match in both processes.
         */
        private static final java.lang.String DESCRIPTOR = "com.vivo.aidl.PayloadCallbackStub";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.vivo.aidl.PayloadCallbackStub interface,
         * generating a proxy if needed.
         */
        public static com.vivo.aidl.PayloadCallbackStub asInterface(android.os.IBinder obj) {
            // No binder means no interface, so null comes back instead of a proxy and callers must
            // check for it.
            if ((obj == null)) {
                return null;
            }
            // A Stub in the same process attached itself under DESCRIPTOR, so it is found here and
            // called directly without any Parcel.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.vivo.aidl.PayloadCallbackStub))) {
                return ((com.vivo.aidl.PayloadCallbackStub) iin);
            }
            // A binder from another process is wrapped so that each call becomes a transaction.
            return new com.vivo.aidl.PayloadCallbackStub.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onPayloadReceived: {
                    // Throws unless the Parcel starts with this interface's token, before any
                    // argument is read.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // Reads follow the write order of the Proxy: both strings first, then the
                    // descriptor marker.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onPayloadReceived(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFileReceived: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    android.os.ParcelFileDescriptor _arg2;
                    // A 1 marker means a descriptor follows and CREATOR rebuilds it from the
                    // Parcel; 0 means the sender passed null, so implementations must accept a
                    // null fileDescriptor.
                    if ((0 != data.readInt())) {
                        _arg2 = android.os.ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    this.onFileReceived(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPayloadTransferUpdate: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onPayloadTransferUpdate(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not handled here go to Binder, which handles its own system codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * The caller side for a binder in another process; it keeps that binder and makes one
         * transaction per method call.
         */
        private static class Proxy implements com.vivo.aidl.PayloadCallbackStub {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onPayloadReceived(java.lang.String deviceId, java.lang.String payload) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(payload);
                    // Flags 0 block the caller until the receiver has handled the call and written
                    // its reply.
                    mRemote.transact(Stub.TRANSACTION_onPayloadReceived, _data, _reply, 0);
                    // Rethrows an exception the receiver recorded in the reply; after
                    // writeNoException it does nothing.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFileReceived(java.lang.String deviceId, java.lang.String payload, android.os.ParcelFileDescriptor fileDescriptor) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(payload);
                    // The marker lets the Stub tell null from a real descriptor; without it the
                    // Stub would try to read a descriptor that was never written.
                    if ((fileDescriptor != null)) {
                        _data.writeInt(1);
                        // Flags 0 write the descriptor without closing it, so it stays open on
                        // this side and the caller keeps its own copy.
                        fileDescriptor.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onFileReceived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The pooled Parcels are returned even when the transaction throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPayloadTransferUpdate(java.lang.String deviceId, java.lang.String update) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(update);
                    mRemote.transact(Stub.TRANSACTION_onPayloadTransferUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes follow the method order; both sides must number the methods alike, so a new method
         * belongs at the end.
         */
        static final int TRANSACTION_onPayloadReceived = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onFileReceived = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onPayloadTransferUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    public void onPayloadReceived(java.lang.String deviceId, java.lang.String payload) throws android.os.RemoteException;

    public void onFileReceived(java.lang.String deviceId, java.lang.String payload, android.os.ParcelFileDescriptor fileDescriptor) throws android.os.RemoteException;

    public void onPayloadTransferUpdate(java.lang.String deviceId, java.lang.String update) throws android.os.RemoteException;
}
