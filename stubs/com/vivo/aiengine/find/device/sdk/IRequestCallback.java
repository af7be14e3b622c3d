/*
 * Stand-in for the vivo AI engine's find-device SDK binder interface IRequestCallback (outside code,
 * served by no registry): the connect SDK's ScanResultDispatcher takes it as a parameter only.
 */
package com.vivo.aiengine.find.device.sdk;

import android.os.IInterface;

public interface IRequestCallback extends IInterface {
}
