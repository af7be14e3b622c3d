/*
 * The client's copy of an AIDL interface of the connect service (the com.vivo.connbase app that the
 * connect SDK binds), in the form the AIDL tool generates from:
 *   interface ConnectionCallbackStub {
 *       void onConnectionRequest(String deviceId, String connectionInfo);
 *       void onConnectionResult(String deviceId, String connectionResult);
 *       void onDisconnect(String deviceId, String serviceId, int dataAmount);
 *       void onTransferLayerSwitched(String deviceId, String placeholder);
 *   }
 */
package com.vivo.aidl;

/**
 * Declares four connection callbacks carried over Binder, together with both ends of that
 * transport. Stub is the receiving side: a local object subclasses it, and onTransact unpacks each
 * incoming Parcel into a call of the matching method. Proxy is the sending side: asInterface wraps
 * a binder from another process in it, and each method packs its arguments into a Parcel and makes
 * a blocking transact with the matching code. Both processes must agree on the descriptor, the
 * transaction codes and the order of fields, so any change here has to be made to the other side's
 * copy as well.
 */
public interface ConnectionCallbackStub extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.vivo.aidl.ConnectionCallbackStub {
        /**
         * The interface token. Every Proxy call writes it first and enforceInterface checks it,
         * and it also keys attachInterface and queryLocalInterface, so it must be the same string
         * in both processes.
         */
        private static final java.lang.String DESCRIPTOR = "com.vivo.aidl.ConnectionCallbackStub";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.vivo.aidl.ConnectionCallbackStub interface,
         * generating a proxy if needed.
         */
        public static com.vivo.aidl.ConnectionCallbackStub asInterface(android.os.IBinder obj) {
            // A null binder gives null rather than a proxy, for example when the service was never
            // bound, so callers must check the result before use.
            if ((obj == null)) {
                return null;
            }
            // In the same process the binder is the Stub itself, which attached itself under
            // DESCRIPTOR in its constructor. The object is then returned directly and calls skip
            // parceling entirely.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.vivo.aidl.ConnectionCallbackStub))) {
                return ((com.vivo.aidl.ConnectionCallbackStub) iin);
            }
            // Any other binder belongs to another process, so every call on the result goes
            // through a Proxy and a transaction.
            return new com.vivo.aidl.ConnectionCallbackStub.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // A Stub is its own Binder, while Proxy.asBinder instead returns the remote binder it
            // wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Binder's built-in query for the interface name; it is answered with the
                // descriptor and needs no token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onConnectionRequest: {
                    // Reads the token the Proxy wrote first and throws when it is not DESCRIPTOR,
                    // so a Parcel meant for another interface is rejected before any argument is
                    // read.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // Parcel fields have no names, so the reads must follow the Proxy's write
                    // order exactly; swapping two reads would silently exchange deviceId and
                    // connectionInfo.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onConnectionRequest(_arg0, _arg1);
                    // Marks a normal return, so the caller's readException finds no exception and
                    // returns quietly.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectionResult: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onConnectionResult(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDisconnect: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    int _arg2;
                    // The int comes after both strings, matching the Proxy, which calls writeInt
                    // after its two writeString calls.
                    _arg2 = data.readInt();
                    this.onDisconnect(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTransferLayerSwitched: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onTransferLayerSwitched(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not handled here go to Binder, which answers its own system codes and
                    // returns false for any others.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * The caller side for a binder in another process: it holds that binder and turns each
         * method into exactly one transaction.
         */
        private static class Proxy implements com.vivo.aidl.ConnectionCallbackStub {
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
            public void onConnectionRequest(java.lang.String deviceId, java.lang.String connectionInfo) throws android.os.RemoteException {
                // Both Parcels come from a pool and go back in the finally block, even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(connectionInfo);
                    // Flags 0 make this a two-way call, so the thread blocks until the remote
                    // onTransact has run and written its reply. A dead remote process shows up
                    // here as a RemoteException.
                    mRemote.transact(Stub.TRANSACTION_onConnectionRequest, _data, _reply, 0);
                    // Rethrows an exception the remote side recorded in the reply; after
                    // writeNoException it returns without effect.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onConnectionResult(java.lang.String deviceId, java.lang.String connectionResult) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(connectionResult);
                    mRemote.transact(Stub.TRANSACTION_onConnectionResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDisconnect(java.lang.String deviceId, java.lang.String serviceId, int dataAmount) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(serviceId);
                    _data.writeInt(dataAmount);
                    mRemote.transact(Stub.TRANSACTION_onDisconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTransferLayerSwitched(java.lang.String deviceId, java.lang.String placeholder) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(placeholder);
                    mRemote.transact(Stub.TRANSACTION_onTransferLayerSwitched, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's position in the interface. Both
         * sides must number the methods alike, so inserting a method anywhere but at the end
         * shifts the later codes and breaks calls against an older copy.
         */
        static final int TRANSACTION_onConnectionRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onConnectionResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onDisconnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onTransferLayerSwitched = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    }

    public void onConnectionRequest(java.lang.String deviceId, java.lang.String connectionInfo) throws android.os.RemoteException;

    public void onConnectionResult(java.lang.String deviceId, java.lang.String connectionResult) throws android.os.RemoteException;

    public void onDisconnect(java.lang.String deviceId, java.lang.String serviceId, int dataAmount) throws android.os.RemoteException;

    public void onTransferLayerSwitched(java.lang.String deviceId, java.lang.String placeholder) throws android.os.RemoteException;
}
