/*
 * Stand-in for the vendor framework's activity observer AIDL interface
 * (vivo.contentcatcher.IActivityObserver), absent from AOSP: the interface and its Binder stub,
 * in the form AIDL generates, with the two callbacks the app implements.
 */
package vivo.contentcatcher;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IActivityObserver extends IInterface {

    void activityResumed(int userId, int id, ComponentName componentName) throws RemoteException;

    void activityPaused(int userId, int id, ComponentName componentName) throws RemoteException;

    /**
     * Unlike generated AIDL Stubs, it lacks onTransact and asInterface, so binder calls reach no
     * callback.
     */
    abstract class Stub extends Binder implements IActivityObserver {
        private static final String DESCRIPTOR = "vivo.contentcatcher.IActivityObserver";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
