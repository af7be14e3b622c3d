/*
 * Stand-in for the vivo AI engine's find-device SDK binder interface IClientRequest (outside code,
 * served by no registry): ScanResultDispatcher only turns the engine's binder into one with
 * Stub.asInterface.
 */
package com.vivo.aiengine.find.device.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IClientRequest extends IInterface {

    abstract class Stub extends Binder implements IClientRequest {
        private static final String DESCRIPTOR = "com.vivo.aiengine.find.device.sdk.IClientRequest";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IClientRequest asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IClientRequest) {
                return (IClientRequest) local;
            }
            // A remote engine: the proxy only carries the binder, no call is made through it.
            return () -> binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
