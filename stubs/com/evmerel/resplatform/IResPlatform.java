/*
 * Stand-in for the theme app's resource-platform service contract (com.evmerel.theme, action
 * com.evmerel.theme.novoland), which is not served anywhere. Written from its one caller,
 * EditorResourceHandlerUtils: the calls it makes, marshalled over the bound service's binder in the
 * same Stub/Proxy form as ClientCallback and DownloadCallback beside it.
 */
package com.evmerel.resplatform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResPlatform extends IInterface {
    void loadResource(int resType, String extra, ClientCallback callback) throws RemoteException;

    void applyThemeConfig(int resType, int networkType, int pageSize, String pkg, String versionName, int versionCode,
            String sceneInfo, String extra, int sceneCode, String thumbSelector, ClientCallback callback) throws RemoteException;

    void downloadPackage(String resItem) throws RemoteException;

    void installResource(int resType, String resItem, ClientCallback callback) throws RemoteException;

    void saveConfig(String resItem, String pkg, String versionName, int versionCode, String extra) throws RemoteException;

    void fetchPreview(int resType, String resId, String uri, ClientCallback callback) throws RemoteException;

    void deletePackage(String resItem) throws RemoteException;

    void cancelTask(String resItem) throws RemoteException;

    void addListener(int resType, int listenType, DownloadCallback listener) throws RemoteException;

    void removeListener(int resType, int listenType, DownloadCallback listener) throws RemoteException;

    abstract class Stub extends Binder implements IResPlatform {
        static final String DESCRIPTOR = "com.evmerel.theme.resplatform.IResPlatform";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IResPlatform asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IResPlatform) {
                return (IResPlatform) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel in, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < 1 || code > 10) {
                return super.onTransact(code, in, reply, flags);
            }
            in.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1: loadResource(in.readInt(), in.readString(), ClientCallback.ClientCallbackStub.asInterface(in.readStrongBinder())); break;
                case 2: applyThemeConfig(in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readString(), in.readInt(),
                        in.readString(), in.readString(), in.readInt(), in.readString(),
                        ClientCallback.ClientCallbackStub.asInterface(in.readStrongBinder())); break;
                case 3: downloadPackage(in.readString()); break;
                case 4: installResource(in.readInt(), in.readString(), ClientCallback.ClientCallbackStub.asInterface(in.readStrongBinder())); break;
                case 5: saveConfig(in.readString(), in.readString(), in.readString(), in.readInt(), in.readString()); break;
                case 6: fetchPreview(in.readInt(), in.readString(), in.readString(), ClientCallback.ClientCallbackStub.asInterface(in.readStrongBinder())); break;
                case 7: deletePackage(in.readString()); break;
                case 8: cancelTask(in.readString()); break;
                case 9: addListener(in.readInt(), in.readInt(), DownloadCallback.DownloadCallbackStub.asInterface(in.readStrongBinder())); break;
                default: removeListener(in.readInt(), in.readInt(), DownloadCallback.DownloadCallbackStub.asInterface(in.readStrongBinder())); break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IResPlatform {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Writes the Integer and String arguments in order, then the callback's binder when the call has one. */
            private void call(int code, boolean withCallback, IInterface callback, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (Object arg : args) {
                        if (arg instanceof Integer) {
                            data.writeInt((Integer) arg);
                        } else {
                            data.writeString((String) arg);
                        }
                    }
                    if (withCallback) {
                        data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void loadResource(int resType, String extra, ClientCallback callback) throws RemoteException {
                call(1, true, callback, resType, extra);
            }

            @Override
            public void applyThemeConfig(int resType, int networkType, int pageSize, String pkg, String versionName, int versionCode,
                    String sceneInfo, String extra, int sceneCode, String thumbSelector, ClientCallback callback) throws RemoteException {
                call(2, true, callback, resType, networkType, pageSize, pkg, versionName, versionCode, sceneInfo, extra, sceneCode, thumbSelector);
            }

            @Override
            public void downloadPackage(String resItem) throws RemoteException {
                call(3, false, null, resItem);
            }

            @Override
            public void installResource(int resType, String resItem, ClientCallback callback) throws RemoteException {
                call(4, true, callback, resType, resItem);
            }

            @Override
            public void saveConfig(String resItem, String pkg, String versionName, int versionCode, String extra) throws RemoteException {
                call(5, false, null, resItem, pkg, versionName, versionCode, extra);
            }

            @Override
            public void fetchPreview(int resType, String resId, String uri, ClientCallback callback) throws RemoteException {
                call(6, true, callback, resType, resId, uri);
            }

            @Override
            public void deletePackage(String resItem) throws RemoteException {
                call(7, false, null, resItem);
            }

            @Override
            public void cancelTask(String resItem) throws RemoteException {
                call(8, false, null, resItem);
            }

            @Override
            public void addListener(int resType, int listenType, DownloadCallback listener) throws RemoteException {
                call(9, true, listener, resType, listenType);
            }

            @Override
            public void removeListener(int resType, int listenType, DownloadCallback listener) throws RemoteException {
                call(10, true, listener, resType, listenType);
            }
        }
    }
}
