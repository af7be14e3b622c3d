/*
 * The client's copy of an AIDL interface of the connect service (the com.vivo.connbase app that the
 * connect SDK binds), in the form the AIDL tool generates from:
 *   interface ConnectService {
 *       void getDeviceId(in Messenger messenger);
 *       void openAuthorization(in Messenger messenger, AuthorizationCallbackStub callback);
 *       void checkAppAuthorization(in Messenger messenger);
 *       void startScan(in Messenger messenger, String serviceId, String options, ScanCallbackStub callback);
 *       void stopScan(in Messenger messenger, String serviceId);
 *       void startAdvertising(in Messenger messenger, String deviceName, String serviceId, String options, ConnectionCallbackStub callback);
 *       void stopAdvertising(in Messenger messenger, String serviceId);
 *       void connect(in Messenger messenger, String deviceName, String deviceId, String options, ConnectionCallbackStub callback);
 *       void acceptConnection(in Messenger messenger, String serviceId, String deviceId, PayloadCallbackStub callback);
 *       void rejectConnection(in Messenger messenger, String serviceId, String deviceId);
 *       void sendPayload(in Messenger messenger, String deviceId, String serviceId, String payload, int priority, in ParcelFileDescriptor[] descriptors);
 *       void disconnect(in Messenger messenger, String serviceId, String deviceId);
 *       void disconnectWithOptions(in Messenger messenger, String options);
 *   }
 */
package com.vivo.aidl;

/**
 * Defines the thirteen calls a client makes on a bound service, together with the Binder plumbing
 * that carries them between processes. A caller turns the service's IBinder into this interface
 * through Stub.asInterface and calls methods on the object it gets back, which is a Proxy when the
 * binder lives in another process. Each Proxy method writes the descriptor token, a null marker
 * and Messenger, and then its strings, int, callback binder or descriptor array into a Parcel in a
 * fixed order, and sends it under its own transaction code. On the receiving side Stub.onTransact
 * checks the token, reads the values back in the same order and calls the matching abstract
 * method. Every call is synchronous, so a change to a code, an argument order or a type must be
 * made on both sides together.
 */
public interface ConnectService extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.vivo.aidl.ConnectService {
        /**
         * The descriptor has two jobs: it is the key for queryLocalInterface, and it is the token
         * written at the head of every request and checked by enforceInterface. It must therefore
         * match the string the other process uses exactly.
         */
        private static final java.lang.String DESCRIPTOR = "com.vivo.aidl.ConnectService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Attaching this object under the descriptor makes queryLocalInterface on it return
            // the object itself. That is how asInterface, called in the same process, hands back
            // the implementation instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.vivo.aidl.ConnectService interface,
         * generating a proxy if needed.
         */
        public static com.vivo.aidl.ConnectService asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before making any call on it.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Only a binder that lives in this process returns a local interface. For a remote
            // binder queryLocalInterface gives null, and the code falls through to wrap the binder
            // in a Proxy.
            if (((iin != null) && (iin instanceof com.vivo.aidl.ConnectService))) {
                return ((com.vivo.aidl.ConnectService) iin);
            }
            return new com.vivo.aidl.ConnectService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is its own Binder, so passing it to another process hands over a reference
            // to this very object.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // INTERFACE_TRANSACTION is the system's query for the interface name. Answering
                // with the descriptor lets a caller see which interface this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getDeviceId: {
                    // enforceInterface reads the token the Proxy wrote first and throws if it
                    // differs from this descriptor, before any argument is read.
                    data.enforceInterface(descriptor);
                    android.os.Messenger _arg0;
                    // A Messenger is preceded by a marker int. A 1 means a flattened Messenger
                    // follows; a 0 means the caller passed null and nothing follows, so the next
                    // read starts on the next argument.
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Messenger.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.getDeviceId(_arg0);
                    // Writing no exception into the reply is what lets the Proxy's readException
                    // return normally once transact comes back.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openAuthorization: {
                    data.enforceInterface(descriptor);
                    android.os.Messenger _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Messenger.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    com.vivo.aidl.AuthorizationCallbackStub _arg1;
                    // The callback arrives as a binder reference, and asInterface wraps it, so
                    // later calls on it go back to the process that sent it. A null binder gives a
                    // null callback.
                    _arg1 = com.vivo.aidl.AuthorizationCallbackStub.Stub.asInterface(data.readStrongBinder());
                    this.openAuthorization(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkAppAuthorization: {
                    data.enforceInterface(descriptor);
                    android.os.Messenger _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Messenger.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.checkAppAuthorization(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startScan: {
                    data.enforceInterface(descriptor);
                    android.os.Messenger _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Messenger.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    java.lang.String _arg1;
                    // Strings are read in exactly the order the Proxy wrote them, serviceId and
                    // then options. Swapping them on one side only would not fail; the two values
                    // would simply arrive exchanged.
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    com.vivo.aidl.ScanCallbackStub _arg3;
                    // The scan callback is rebuilt through ScanCallbackStub's own asInterface, so
                    // its descriptor, not this one, governs later calls made on it.
                    _arg3 = com.vivo.aidl.ScanCallbackStub.Stub.asInterface(data.readStrongBinder());
                    this.startScan(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopScan: {
                    data.enforceInterface(descriptor);
                    android.os.Messenger _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Messenger.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.stopScan(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startAdvertising: {
                    data.enforceInterface(descriptor);
                    android.os.Messenger _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Messenger.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    com.vivo.aidl.ConnectionCallbackStub _arg4;
                    // startAdvertising and connect both read three strings and a
                    // ConnectionCallbackStub, so their layouts match. The meaning of the second
                    // string differs: serviceId here, deviceId in connect.
                    _arg4 = com.vivo.aidl.ConnectionCallbackStub.Stub.asInterface(data.readStrongBinder());
                    this.startAdvertising(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopAdvertising: {
                    data.enforceInterface(descriptor);
                    android.os.Messenger _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Messenger.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.stopAdvertising(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connect: {
                    data.enforceInterface(descriptor);
                    android.os.Messenger _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Messenger.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    com.vivo.aidl.ConnectionCallbackStub _arg4;
                    _arg4 = com.vivo.aidl.ConnectionCallbackStub.Stub.asInterface(data.readStrongBinder());
                    this.connect(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_acceptConnection: {
                    data.enforceInterface(descriptor);
                    android.os.Messenger _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Messenger.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    com.vivo.aidl.PayloadCallbackStub _arg3;
                    // Unlike connect and startAdvertising, acceptConnection carries a
                    // PayloadCallbackStub, rebuilt through that interface's asInterface.
                    _arg3 = com.vivo.aidl.PayloadCallbackStub.Stub.asInterface(data.readStrongBinder());
                    this.acceptConnection(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_rejectConnection: {
                    data.enforceInterface(descriptor);
                    android.os.Messenger _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Messenger.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    // rejectConnection reads serviceId and then deviceId, the same order as
                    // disconnect.
                    _arg2 = data.readString();
                    this.rejectConnection(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendPayload: {
                    data.enforceInterface(descriptor);
                    android.os.Messenger _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Messenger.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    java.lang.String _arg1;
                    // In sendPayload the first string is deviceId and the second serviceId, the
                    // reverse of rejectConnection and disconnect. These reads follow this method's
                    // own Proxy order.
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    int _arg4;
                    // priority is a plain int with no range check on either side; it reaches the
                    // implementation as sent.
                    _arg4 = data.readInt();
                    android.os.ParcelFileDescriptor[] _arg5;
                    // createTypedArray reads the length, and then for each slot a presence marker
                    // followed, when it is 1, by a ParcelFileDescriptor. A length of -1 gives a
                    // null array, and a 0 marker gives a null slot.
                    _arg5 = data.createTypedArray(android.os.ParcelFileDescriptor.CREATOR);
                    this.sendPayload(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnect: {
                    data.enforceInterface(descriptor);
                    android.os.Messenger _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Messenger.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    this.disconnect(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnectWithOptions: {
                    data.enforceInterface(descriptor);
                    android.os.Messenger _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Messenger.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    // disconnectWithOptions carries only the Messenger and one options string; it
                    // names no device or service.
                    this.disconnectWithOptions(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not handled above go to Binder's own handling, which returns false for
                    // a code it does not know.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Holds the remote binder and turns each interface call into one synchronous transaction.
         * It keeps no state beyond that binder.
         */
        private static class Proxy implements com.vivo.aidl.ConnectService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // This returns the wrapped binder, not the Proxy itself, so passing the Proxy on
                // hands the original remote reference to the next process.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void getDeviceId(android.os.Messenger messenger) throws android.os.RemoteException {
                // Each call takes a request Parcel and a reply Parcel from the pool. The finally
                // block recycles both even when transact or readException throws, for example a
                // RemoteException when the service's process has died.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token goes first because the Stub's enforceInterface reads it before any
                    // argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The marker int lets the Stub tell a null Messenger apart without reading
                    // further: 1 is followed by the Messenger's flattened form, while 0 stands
                    // alone.
                    if ((messenger != null)) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes a two-way call: the thread blocks until the service's
                    // onTransact has returned and filled the reply.
                    mRemote.transact(Stub.TRANSACTION_getDeviceId, _data, _reply, 0);
                    // readException rethrows here an exception the service wrote into the reply,
                    // and returns normally when it wrote none.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void openAuthorization(android.os.Messenger messenger, com.vivo.aidl.AuthorizationCallbackStub callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((messenger != null)) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null callback is sent as a null binder, which the Stub turns back into a
                    // null callback. Otherwise the callback's own binder is sent; for a Stub
                    // subclass that binder is the object itself.
                    _data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_openAuthorization, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void checkAppAuthorization(android.os.Messenger messenger) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((messenger != null)) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_checkAppAuthorization, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startScan(android.os.Messenger messenger, java.lang.String serviceId, java.lang.String options, com.vivo.aidl.ScanCallbackStub callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((messenger != null)) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // serviceId must be written before options to match the Stub's read order.
                    _data.writeString(serviceId);
                    _data.writeString(options);
                    _data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_startScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopScan(android.os.Messenger messenger, java.lang.String serviceId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((messenger != null)) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(serviceId);
                    mRemote.transact(Stub.TRANSACTION_stopScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startAdvertising(android.os.Messenger messenger, java.lang.String deviceName, java.lang.String serviceId, java.lang.String options, com.vivo.aidl.ConnectionCallbackStub callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((messenger != null)) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Written as deviceName, serviceId, options. connect uses the same slots for
                    // deviceName, deviceId, options, so the two calls share a layout but not
                    // meanings.
                    _data.writeString(deviceName);
                    _data.writeString(serviceId);
                    _data.writeString(options);
                    _data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_startAdvertising, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopAdvertising(android.os.Messenger messenger, java.lang.String serviceId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((messenger != null)) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(serviceId);
                    mRemote.transact(Stub.TRANSACTION_stopAdvertising, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void connect(android.os.Messenger messenger, java.lang.String deviceName, java.lang.String deviceId, java.lang.String options, com.vivo.aidl.ConnectionCallbackStub callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((messenger != null)) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(deviceName);
                    _data.writeString(deviceId);
                    _data.writeString(options);
                    _data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_connect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void acceptConnection(android.os.Messenger messenger, java.lang.String serviceId, java.lang.String deviceId, com.vivo.aidl.PayloadCallbackStub callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((messenger != null)) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(serviceId);
                    _data.writeString(deviceId);
                    // acceptConnection passes a payload callback, while connect and
                    // startAdvertising pass a connection callback; each is sent as its own binder.
                    _data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_acceptConnection, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void rejectConnection(android.os.Messenger messenger, java.lang.String serviceId, java.lang.String deviceId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((messenger != null)) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // serviceId before deviceId, the same order as disconnect.
                    _data.writeString(serviceId);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_rejectConnection, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendPayload(android.os.Messenger messenger, java.lang.String deviceId, java.lang.String serviceId, java.lang.String payload, int priority, android.os.ParcelFileDescriptor[] descriptors) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((messenger != null)) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // deviceId is written before serviceId here, unlike disconnect and
                    // rejectConnection, and the Stub reads them in this order.
                    _data.writeString(deviceId);
                    _data.writeString(serviceId);
                    _data.writeString(payload);
                    _data.writeInt(priority);
                    // writeTypedArray writes the length, or -1 for a null array, and then for each
                    // element a 1 and its flattened form, or a 0 for a null slot. For example,
                    // {fdA, null} becomes 2, 1, fdA, 0.
                    _data.writeTypedArray(descriptors, 0);
                    mRemote.transact(Stub.TRANSACTION_sendPayload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void disconnect(android.os.Messenger messenger, java.lang.String serviceId, java.lang.String deviceId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((messenger != null)) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // serviceId before deviceId, matching rejectConnection but not sendPayload.
                    _data.writeString(serviceId);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void disconnectWithOptions(android.os.Messenger messenger, java.lang.String options) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((messenger != null)) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Only the options string follows the Messenger, matching the Stub's two
                    // reads.
                    _data.writeString(options);
                    mRemote.transact(Stub.TRANSACTION_disconnectWithOptions, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * FIRST_CALL_TRANSACTION is 1, so the codes run from 1 for getDeviceId to 13 for
         * disconnectWithOptions. Each number comes from the method's position in this list, so
         * inserting or reordering an entry shifts every later code. The codes must stay equal to
         * those the service side uses.
         */
        static final int TRANSACTION_getDeviceId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_openAuthorization = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_checkAppAuthorization = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_startScan = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_stopScan = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_startAdvertising = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_stopAdvertising = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_connect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_acceptConnection = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_rejectConnection = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_sendPayload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_disconnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_disconnectWithOptions = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    }

    /**
     * Returns void, so the reply carries only the exception status. Anything the caller gets back
     * must come by another path than this return value.
     */
    public void getDeviceId(android.os.Messenger messenger) throws android.os.RemoteException;

    /**
     * Passes an AuthorizationCallbackStub by reference, which lets the receiving side later call
     * onResult back in the caller's process.
     */
    public void openAuthorization(android.os.Messenger messenger, com.vivo.aidl.AuthorizationCallbackStub callback) throws android.os.RemoteException;

    public void checkAppAuthorization(android.os.Messenger messenger) throws android.os.RemoteException;

    /**
     * A null callback is allowed by the marshalling and reaches the implementation as null.
     */
    public void startScan(android.os.Messenger messenger, java.lang.String serviceId, java.lang.String options, com.vivo.aidl.ScanCallbackStub callback) throws android.os.RemoteException;

    public void stopScan(android.os.Messenger messenger, java.lang.String serviceId) throws android.os.RemoteException;

    public void startAdvertising(android.os.Messenger messenger, java.lang.String deviceName, java.lang.String serviceId, java.lang.String options, com.vivo.aidl.ConnectionCallbackStub callback) throws android.os.RemoteException;

    public void stopAdvertising(android.os.Messenger messenger, java.lang.String serviceId) throws android.os.RemoteException;

    public void connect(android.os.Messenger messenger, java.lang.String deviceName, java.lang.String deviceId, java.lang.String options, com.vivo.aidl.ConnectionCallbackStub callback) throws android.os.RemoteException;

    /**
     * acceptConnection takes a PayloadCallbackStub, while connect and startAdvertising take a
     * ConnectionCallbackStub.
     */
    public void acceptConnection(android.os.Messenger messenger, java.lang.String serviceId, java.lang.String deviceId, com.vivo.aidl.PayloadCallbackStub callback) throws android.os.RemoteException;

    public void rejectConnection(android.os.Messenger messenger, java.lang.String serviceId, java.lang.String deviceId) throws android.os.RemoteException;

    /**
     * descriptors may be null or contain null slots; both survive the trip as null.
     */
    public void sendPayload(android.os.Messenger messenger, java.lang.String deviceId, java.lang.String serviceId, java.lang.String payload, int priority, android.os.ParcelFileDescriptor[] descriptors) throws android.os.RemoteException;

    public void disconnect(android.os.Messenger messenger, java.lang.String serviceId, java.lang.String deviceId) throws android.os.RemoteException;

    /**
     * Unlike disconnect, this passes only an options string after the Messenger.
     */
    public void disconnectWithOptions(android.os.Messenger messenger, java.lang.String options) throws android.os.RemoteException;
}
