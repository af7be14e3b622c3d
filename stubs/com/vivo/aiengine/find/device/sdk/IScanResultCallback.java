/*
 * Stand-in for the vivo AI engine's find-device SDK binder interface IScanResultCallback (outside
 * code, served by no registry): the callback the engine delivers scan results to, with the members
 * the connect SDK's ScanResultDispatcher implements.
 */
package com.vivo.aiengine.find.device.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IScanResultCallback extends IInterface {
    int getVersion() throws RemoteException;

    void onScanResult(Bundle bundle) throws RemoteException;

    void asyncCall(String name, Bundle bundle) throws RemoteException;

    void asyncCall(String name, Bundle bundle, IRequestCallback callback) throws RemoteException;

    Bundle syncCall(String name, Bundle bundle) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no onTransact, so incoming transactions never
     * reach the methods above.
     */
    abstract class Stub extends Binder implements IScanResultCallback {
        private static final String DESCRIPTOR = "com.vivo.aiengine.find.device.sdk.IScanResultCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
