/*
 * The client's copy of an AIDL interface of the connect service (the com.vivo.connbase app that the
 * connect SDK binds), in the form the AIDL tool generates from:
 *   interface AuthorizationCallbackStub {
 *       void onResult(boolean result);
 *   }
 */
package com.vivo.aidl;

/**
 * Carries one boolean across a Binder call. The side that receives the result subclasses Stub and
 * implements onResult, while a holder of the other side's binder gets an object from asInterface
 * and calls onResult on it. Out of process that object is a Proxy, which writes the descriptor
 * token and the boolean into a Parcel, sends it under TRANSACTION_onResult and waits for the
 * reply. Stub.onTransact checks the token, reads the boolean back and calls the implementation.
 * Both sides must use the same descriptor, code and value order.
 */
public interface AuthorizationCallbackStub extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.vivo.aidl.AuthorizationCallbackStub {
        private static final java.lang.String DESCRIPTOR = "com.vivo.aidl.AuthorizationCallbackStub";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Attaching under the descriptor makes queryLocalInterface on this binder return the
            // object itself, so asInterface in the same process skips the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.vivo.aidl.AuthorizationCallbackStub interface,
         * generating a proxy if needed.
         */
        public static com.vivo.aidl.AuthorizationCallbackStub asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.vivo.aidl.AuthorizationCallbackStub))) {
                return ((com.vivo.aidl.AuthorizationCallbackStub) iin);
            }
            return new com.vivo.aidl.AuthorizationCallbackStub.Stub.Proxy(obj);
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
                case TRANSACTION_onResult: {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    // The boolean travels as an int, and any non-zero value reads as true:
                    // onResult(true) on the Proxy writes 1, and 0 != 1 gives true here.
                    _arg0 = (0 != data.readInt());
                    this.onResult(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.vivo.aidl.AuthorizationCallbackStub {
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
            public void onResult(boolean result) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((result) ? (1) : (0)));
                    // Flag 0 makes a two-way call, so this blocks until the receiver's onTransact
                    // has run and filled the reply.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * FIRST_CALL_TRANSACTION is 1, so this code is 1 on both sides.
         */
        static final int TRANSACTION_onResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void onResult(boolean result) throws android.os.RemoteException;
}
