/*
 * Stand-in for the vivo AI engine find-device SDK's listener (outside code, served by no registry):
 * the callbacks the connect SDK's ScanResultDispatcher hands scan and connection events to.
 */
package com.vivo.aiengine.find.device.sdk.listener;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import com.vivo.connect.ConnectPlaceholder;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.DiscoveredDevice;
import com.vivo.connect.options.ScanInfo;

import java.util.List;

public interface FindDeviceListener {
    void onBleFound(BluetoothDevice device, ScanResult result, String configJson);

    void onBleDeviceFound(String bleName, String macAddress, ScanResult result, String configJson);

    void onBleUpdated(BluetoothDevice device, ScanResult result, String configJson);

    void onBleDeviceUpdated(String bleName, String macAddress, ScanResult result, String configJson);

    void onWifiFound(android.net.wifi.ScanResult result, String configJson);

    void onService(ScanInfo scanInfo);

    void onServiceDisconnected(String deviceId, int dataAmount);

    void onServiceConnectionInitiated(String deviceId, ConnectionInfo connectionInfo);

    void onServiceConnectionResult(String deviceId, DiscoveredDevice connectionResult);

    void onServiceTransferLayerSwitched(String deviceId, ConnectPlaceholder switchResult);

    void onNfcTouched(List<Object> objects, int state);

    void onNfcTouchedSecondCallback(List<Object> objects, int state);
}
