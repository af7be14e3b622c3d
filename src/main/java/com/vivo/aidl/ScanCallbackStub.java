/*
 * The client's copy of an AIDL interface of the connect service (the com.vivo.connbase app that the
 * connect SDK binds), in the form the AIDL tool generates from:
 *   interface ScanCallbackStub {
 *       void onFound(String deviceId, String scanInfo);
 *       void onLost(String deviceId);
 *   }
 */
package com.vivo.aidl;

/**
 * Declares scan callbacks over Binder: one reports a found device with its scan data, the other a
 * lost device by its id alone. Stub turns incoming transactions into calls on a local
 * implementation, and Proxy, which asInterface makes for a binder in another process, turns each
 * call into a blocking transaction. Both processes must share the descriptor, the two codes and
 * the order of arguments.
 */
public interface ScanCallbackStub extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.vivo.aidl.ScanCallbackStub {
        private static final java.lang.String DESCRIPTOR = "com.vivo.aidl.ScanCallbackStub";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.vivo.aidl.ScanCallbackStub interface,
         * generating a proxy if needed.
         */
        public static com.vivo.aidl.ScanCallbackStub asInterface(android.os.IBinder obj) {
            // A null binder gives null, not a proxy, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            // A Stub in the same process is found under DESCRIPTOR and returned as it is, so its
            // calls run directly.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.vivo.aidl.ScanCallbackStub))) {
                return ((com.vivo.aidl.ScanCallbackStub) iin);
            }
            return new com.vivo.aidl.ScanCallbackStub.Stub.Proxy(obj);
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
                case TRANSACTION_onFound: {
                    // Rejects a Parcel whose leading token is not DESCRIPTOR before any argument
                    // is read.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onFound(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLost: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // onLost carries only the id, so exactly one string is read, matching the
                    // single write in the Proxy.
                    _arg0 = data.readString();
                    this.onLost(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not handled here go to Binder, which returns false for any it does not
                    // know.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.vivo.aidl.ScanCallbackStub {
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
            public void onFound(java.lang.String deviceId, java.lang.String scanInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(scanInfo);
                    // Blocks until the receiver has run onFound and replied; a dead receiving
                    // process shows up as a RemoteException.
                    mRemote.transact(Stub.TRANSACTION_onFound, _data, _reply, 0);
                    // Rethrows an exception recorded by the receiver, and otherwise returns
                    // quietly.
                    _reply.readException();
                } finally {
                    // The pooled Parcels are returned in finally, even when the call fails.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onLost(java.lang.String deviceId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_onLost, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * FIRST_CALL_TRANSACTION plus the method's position; both sides must use the same
         * numbering.
         */
        static final int TRANSACTION_onFound = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onLost = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public void onFound(java.lang.String deviceId, java.lang.String scanInfo) throws android.os.RemoteException;

    public void onLost(java.lang.String deviceId) throws android.os.RemoteException;
}
