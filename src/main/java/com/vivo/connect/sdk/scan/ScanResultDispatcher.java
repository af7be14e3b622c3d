/*
 * Receives device-discovery and connection events from another process through a Binder callback
 * stub, moves them onto the main thread and fans them out to every registered Listener.
 * onScanResult posts each non-null Bundle as message 1 to a Handler bound to the main looper.
 * MessageHandler reads the bundle's integer "type" and calls the matching static dispatch method,
 * which calls a private notify method on the same instance. Each notify method validates or parses
 * its input, with Gson for types 3, 4, 5 and 8, and copies the shared static listeners list. It
 * then calls each Listener, which filters repeated BLE reports per timestamp before calling its
 * FindDeviceListener callback. asyncCall stores the IClientRequest binder sent under
 * "server_request_stub" in the static remoteService field.
 */
package com.vivo.connect.sdk.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.aiengine.find.device.sdk.IClientRequest;
import com.vivo.aiengine.find.device.sdk.IRequestCallback;
import com.vivo.aiengine.find.device.sdk.IScanResultCallback;
import com.vivo.aiengine.find.device.sdk.impl.util.LogUtil;
import com.vivo.aiengine.find.device.sdk.listener.FindDeviceListener;
import com.vivo.connect.ConnectPlaceholder;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.DiscoveredDevice;
import com.vivo.connect.options.ScanInfo;
import com.vivo.connect.sdk.json.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle incoming scan result, manager and dispatch it to {@link com.vivo.connect.sdk.scan.ScanResultDispatcher.Listener}.
 */
public class ScanResultDispatcher extends IScanResultCallback.Stub {
    /**
     * Static, so it is shared by every instance of the dispatcher. Only asyncCall assigns it, and
     * only when the "server_request_stub" bundle carries a non-null "k_client_request" binder;
     * until then it stays null.
     */
    public static IClientRequest remoteService;
    /**
     * Static list read by every notify method. Each one first copies it into a local ArrayList, so
     * the loop walks a snapshot of the listeners present when the event arrived.
     */
    public static final List<Listener> listeners = new ArrayList<>();
    /**
     * Each instance gets its own handler. onScanResult posts to it, so work that arrives on a
     * Binder thread is handed off instead of running there.
     */
    public Handler handler = new MessageHandler();
    private static final String MODULE_TAG = "ScanResultStub";
    /**
     * Bound to the main looper in its constructor, so dispatch and all listener callbacks run on
     * the main thread, whichever Binder thread delivered the bundle.
     */
    public class MessageHandler extends Handler {
        public MessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // Only message code 1, the one onScanResult sends, is handled; any other code falls
            // through and is ignored.
            switch (msg.what) {
                case 1:
                    Object data = msg.obj;
                    // A payload that is not a Bundle is dropped without logging.
                    if (data instanceof Bundle) {
                        Bundle bundle = (Bundle) data;
                        // The class loader is set before any getParcelable call, so values such as
                        // BluetoothDevice and ScanResult are unparceled with this class's loader.
                        bundle.setClassLoader(MessageHandler.class.getClassLoader());
                        // getInt returns 0 when the key is absent. No branch handles 0 or any
                        // value outside 1 to 8, so such a bundle is only logged and then dropped.
                        int type = bundle.getInt("type");
                        LogUtil.debug(MODULE_TAG, "handle coming device info, type = " + type);
                        if (type == 1) {
                            // BLE scan result
                            BluetoothDevice device = bundle.getParcelable("device");
                            ScanResult result = bundle.getParcelable("scan_result");
                            String configJson = bundle.getString("config_json");
                            // A missing timestamp becomes -1. Listeners compare timestamps to
                            // decide when to reset their BLE and Wi-Fi caches, so all bundles
                            // without a timestamp count as one batch.
                            long timestamp = bundle.getLong("timestamp", -1L);
                            String bleName = bundle.getString("ble_name");
                            String macAddress = bundle.getString("mac_address");
                            dispatchBle(ScanResultDispatcher.this, device, result, configJson, timestamp, bleName, macAddress);
                        } else if (type == 2) {
                            // Wi-Fi scan result
                            android.net.wifi.ScanResult result = bundle.getParcelable("scan_result");
                            String configJson = bundle.getString("config_json");
                            long timestamp = bundle.getLong("timestamp", -1L);
                            dispatchWifi(ScanResultDispatcher.this, result, configJson, timestamp);
                        } else if (type == 3) {
                            ///scanInfoCallback
                            String configJson = bundle.getString("config_json");
                            long timestamp = bundle.getLong("timestamp", -1L);
                            dispatchScanInfo(ScanResultDispatcher.this, configJson, timestamp);
                        } else if (type == 4) {
                            ///connectionInfoCallback
                            String configJson = bundle.getString("config_json");
                            long timestamp = bundle.getLong("timestamp", -1L);
                            dispatchConnectionInfo(ScanResultDispatcher.this, configJson, timestamp);
                        } else if (type == 5) {
                            ///connectionResultCallback
                            String configJson = bundle.getString("config_json");
                            long timestamp = bundle.getLong("timestamp", -1L);
                            dispatchConnectionResult(ScanResultDispatcher.this, configJson, timestamp);
                        } else if (type == 6) {
                            ///switchResultCallback
                            String deviceId = bundle.getString("device_id");
                            String switchResult = bundle.getString("switch_result");
                            long timestamp = bundle.getLong("timestamp", -1L);
                            dispatchSwitch(ScanResultDispatcher.this, deviceId, switchResult, timestamp);
                        } else if (type == 7) {
                            // transferred data amount
                            String deviceId = bundle.getString("device_id");
                            // A missing amount is forwarded as -1, not rejected.
                            int dataAmount = bundle.getInt("data_amount", -1);
                            long timestamp = bundle.getLong("timestamp", -1L);
                            dispatchDataAmount(ScanResultDispatcher.this, deviceId, dataAmount, timestamp);
                        } else if(type == 8){
                            // NFC touch
                            String configJson = bundle.getString("config_json");
                            long timestamp = bundle.getLong("timestamp", -1L);
                            // A missing connect state reads as 0. A missing second-callback flag
                            // reads as false, which selects onNfcTouched rather than
                            // onNfcTouchedSecondCallback.
                            int state = bundle.getInt("bluetooth_connect_state", 0);
                            boolean isSecondCallback = bundle.getBoolean("bluetooth_connect_state_second_callback", false);
                            dispatchNfcTouched(ScanResultDispatcher.this, configJson, timestamp, state, isSecondCallback);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Each static dispatch method takes the dispatcher explicitly and forwards to its private
     * notify method; MessageHandler passes ScanResultDispatcher.this.
     */
    public static void dispatchBle(ScanResultDispatcher dispatcher, BluetoothDevice device, ScanResult result,
                                   String configJson, long timestamp, String bleName, String macAddress) {
        dispatcher.notifyBle(device, result, configJson, timestamp, bleName, macAddress);
    }

    public static void dispatchWifi(
            ScanResultDispatcher dispatcher, android.net.wifi.ScanResult result, String configJson, long timestamp) {
        dispatcher.notifyWifi(result, configJson, timestamp);
    }

    public static void dispatchDataAmount(ScanResultDispatcher dispatcher, String deviceId, int dataAmount, long timestamp) {
        dispatcher.notifyDataAmount(deviceId, dataAmount, timestamp);
    }

    public static void dispatchScanInfo(ScanResultDispatcher dispatcher, String configJson, long timestamp) {
        dispatcher.notifyScanInfo(configJson, timestamp);
    }

    public static void dispatchNfcTouched(ScanResultDispatcher dispatcher, String configJson, long timestamp, int connectState, boolean isSecondCallback) {
        dispatcher.notifyNfcTouched(configJson, timestamp, connectState, isSecondCallback);
    }

    public static void dispatchConnectionInfo(ScanResultDispatcher dispatcher, String configJson, long timestamp) {
        dispatcher.notifyConnectionInfo(configJson, timestamp);
    }

    public static void dispatchConnectionResult(ScanResultDispatcher dispatcher, String configJson, long timestamp) {
        dispatcher.notifyConnectionResult(configJson, timestamp);
    }

    /**
     * The tranport argument is the "switch_result" string from the bundle. notifySwitch parses it
     * into a ConnectPlaceholder.
     */
    public static void dispatchSwitch(ScanResultDispatcher dispatcher, String deviceId, String tranport, long timestamp) {
        dispatcher.notifySwitch(deviceId, tranport, timestamp);
    }

    /**
     * No validation is done here: a null deviceId or the -1 default amount reaches every listener
     * unchanged.
     */
    private void notifyDataAmount(String deviceId, int dataAmount, long timestamp) {
        List<Listener> localListeners;
        localListeners = new ArrayList<>(listeners);
        LogUtil.debug(MODULE_TAG, "listener size = " + localListeners.size());
        for (Listener listener : localListeners) {
            Listener.forwardDataAmount(listener, deviceId, dataAmount, timestamp);
        }
    }

    private void notifySwitch(String deviceId, String tranport, long timestamp) {
        // The string is parsed once, before the listener loop. The result is forwarded without a
        // null check.
        ConnectPlaceholder connectPlaceholder = GsonUtils.fromJsonConnectPlaceholder(tranport);
        List<Listener> localListeners;
        localListeners = new ArrayList<>(listeners);
        LogUtil.debug(MODULE_TAG, "listener size = " + localListeners.size());
        for (Listener listener : localListeners) {
            Listener.forwardSwitch(listener, deviceId, connectPlaceholder, timestamp);
        }
    }

    private void notifyScanInfo(String configJson, long timestamp) {
        // A null or empty string returns here, before Gson sees it.
        if (TextUtils.isEmpty(configJson)) {
            LogUtil.debug(MODULE_TAG, "result is null");
            return;
        }
        List<Listener> localListeners;
        // Malformed JSON makes Gson throw JsonSyntaxException, which nothing in this method
        // catches. The literal "null" parses to null, which skips the loop below.
        ScanInfo scanInfo = new Gson().fromJson(configJson, ScanInfo.class);
        LogUtil.debug(MODULE_TAG, "scanInfo  is null :" + (scanInfo == null));
        localListeners = new ArrayList<>(listeners);
        LogUtil.debug(MODULE_TAG, "listener size = " + localListeners.size());
        if (scanInfo != null) {
            for (Listener listener : localListeners) {
                Listener.forwardScanInfo(listener, scanInfo, timestamp);
            }
        }
    }

    private void notifyNfcTouched(String configJson, long timestamp, int connectState, boolean isSecondCallback) {
        if (TextUtils.isEmpty(configJson)) {
            LogUtil.debug(MODULE_TAG, "result is null");
            return;
        }
        List<Listener> localListeners;
        // The anonymous TypeToken subclass captures List<Object> so that Gson builds a list. Its
        // elements get Gson's default types, so "[1,\"a\"]" yields a Double 1.0 and the String
        // "a".
        List<Object> listObject = new Gson().fromJson(configJson, new TypeToken<List<Object>>(){}.getType());
        LogUtil.debug(MODULE_TAG, "scanInfo  is null :" + (listObject == null));
        localListeners = new ArrayList<>(listeners);
        LogUtil.debug(MODULE_TAG, "listener size = " + localListeners.size());
        if (listObject != null) {
            for (Listener listener : localListeners) {
                // The flag from the bundle chooses which of the two NFC methods each listener
                // gets. Listeners never receive both for one event.
                if(isSecondCallback) {
                    listener.onNfcTouchedSecondCallback(listObject, timestamp, connectState);
                }else {
                    listener.onNfcTouched(listObject, timestamp, connectState);
                }
            }
        }
    }

    private void notifyConnectionInfo(String configJson, long timestamp) {
        if (TextUtils.isEmpty(configJson)) {
            LogUtil.debug(MODULE_TAG, "result is null");
            return;
        }
        List<Listener> localListeners;
        ConnectionInfo connectionInfo = new Gson().fromJson(configJson, ConnectionInfo.class);
        LogUtil.debug(MODULE_TAG, "connectionInfo  is null :" + (connectionInfo == null));
        // Unlike notifyScanInfo, the listener snapshot is taken only after parsing succeeds. The
        // device id passed to listeners comes from the parsed object.
        if (connectionInfo != null) {
            localListeners = new ArrayList<>(listeners);
            LogUtil.debug(MODULE_TAG, "listener size = " + localListeners.size());
            for (Listener listener : localListeners) {
                Listener.forwardConnectionInfo(listener, connectionInfo.getDeviceId(), connectionInfo, timestamp);
            }
        }
    }

    private void notifyConnectionResult(String configJson, long timestamp) {
        if (TextUtils.isEmpty(configJson)) {
            LogUtil.debug(MODULE_TAG, "result is null");
            return;
        }
        List<Listener> localListeners;
        // Same flow as notifyConnectionInfo, but the JSON is parsed as a DiscoveredDevice and its
        // own device id is forwarded.
        DiscoveredDevice connectionResult = new Gson().fromJson(configJson, DiscoveredDevice.class);
        LogUtil.debug(MODULE_TAG, "connectionResult  is null :" + (connectionResult == null));
        if (connectionResult != null) {
            localListeners = new ArrayList<>(listeners);
            LogUtil.debug(MODULE_TAG, "listener size = " + localListeners.size());
            for (Listener listener : localListeners) {
                Listener.forwardConnectionResult(listener, connectionResult.getDeviceId(), connectionResult, timestamp);
            }
        }
    }

    private void notifyBle(BluetoothDevice device, ScanResult result, String configJson, long timestamp, String bleName, String macAddress) {
        // The device address is the key Listener.onBleScan uses to filter repeats, so an event
        // without a device or an address is dropped. bleName and macAddress from the bundle are
        // forwarded unchecked.
        if (device == null) {
            LogUtil.error(MODULE_TAG, "notifyBle: device is null");
            return;
        }
        if (TextUtils.isEmpty(device.getAddress())) {
            LogUtil.error(MODULE_TAG, "notifyBle: mac is empty");
            return;
        }

        List<Listener> localListeners;
        localListeners = new ArrayList<>(listeners);
        for (Listener listener : localListeners) {
            Listener.forwardBle(listener, device, result, configJson, timestamp, bleName, macAddress);
        }
    }

    private void notifyWifi(android.net.wifi.ScanResult result, String configJson, long timestamp) {
        if (result == null) {
            LogUtil.debug(MODULE_TAG,"result is null");
            return;
        }
        // The SSID is the key Listener.onWifiScan stores in its cache, so a result with an empty
        // SSID is dropped before any listener sees it.
        if (TextUtils.isEmpty(result.SSID)) {
            LogUtil.error(MODULE_TAG, "notifyWifi: mac is empty");
            return;
        }

        List<Listener> localListeners;
        localListeners = new ArrayList<>(listeners);
        LogUtil.debug(MODULE_TAG, "listener size = " + localListeners.size());
        for (Listener listener : localListeners) {
            Listener.forwardWifi(listener, result, configJson, timestamp);
        }
    }

    @Override
    public int getVersion() {
        // Returns the fixed value 16 to the remote side through the stub interface.
        return 16;
    }

    @Override
    public void onScanResult(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Message.obtain takes a pooled message, and sendToTarget queues it on the main-thread
        // handler. The Binder call returns without waiting for any listener.
        Message.obtain(handler, 1, bundle).sendToTarget();
    }

    @Override
    public void asyncCall(String name, Bundle bundle) {
        // Delegates with a null callback; the branch below never uses the callback.
        asyncCall(name, bundle, null);
    }

    @Override
    public void asyncCall(String name, Bundle bundle, IRequestCallback callback) {
        if (name == null) {
            return;
        }
        switch (name) {
            case "server_request_stub":
                if (bundle == null) {
                    return;
                }
                // The assignment is made while holding the listeners list's monitor. The notify
                // methods copy that list without taking this lock.
                synchronized (listeners) {
                    IBinder binder = bundle.getBinder("k_client_request");
                    if (binder != null) {
                        // A non-null binder replaces any earlier remoteService. A bundle without
                        // the binder keeps the previous value.
                        remoteService = IClientRequest.Stub.asInterface(binder);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Bundle syncCall(String name, Bundle bundle) {
        // Always returns null, whatever name is given.
        return null;
    }

    /**
     * Holds one FindDeviceListener plus per-listener filtering state. The fields are public and
     * never set here, so callback, mBleMacCache and mWifiMacCache must be assigned before the
     * first BLE or Wi-Fi event; otherwise onBleScan or onWifiScan throws NullPointerException.
     */
    public static class Listener {
        public FindDeviceListener callback;
        public long mBleTimaStamp;//ble广播时间戳
        public long mWifiTimeStamp;//wifi广播时间戳
        /**
         * Holds the device addresses already reported for the current BLE timestamp.
         */
        public List<String> mBleMacCache;//缓存的ble曝光去重池
        public List<String> mWifiMacCache;//缓存的wifi曝光去重池

        private void onBleScan(BluetoothDevice device, ScanResult scanResult, String configJson, long timestamp, String bleName, String macAddress) {
            // Example with addresses A and B: (A, ts 100) calls found; (A, 100) calls updated; (B,
            // 100) calls found; (A, 200) clears the cache and calls found again. The field starts
            // at 0, so the first event with any other timestamp also clears the cache.
            if (mBleTimaStamp != timestamp) {//时间戳不相同,先清空上一次的缓存池
                mBleTimaStamp = timestamp;
                mBleMacCache.clear();
            }
            String address = device.getAddress();
            boolean first = !mBleMacCache.contains(address);
            LogUtil.debug(MODULE_TAG, "invoke function start : " + device + ", config = " + configJson);
            // A first sighting calls both found callbacks, and a repeat calls both updated
            // callbacks. These calls have no try/catch, so an exception escapes handleMessage and
            // the remaining listeners are skipped.
            if (first) {
                mBleMacCache.add(address);
                this.callback.onBleFound(device, scanResult, configJson);
                this.callback.onBleDeviceFound(bleName, macAddress, scanResult, configJson);
            } else {
                this.callback.onBleUpdated(device, scanResult, configJson);
                this.callback.onBleDeviceUpdated(bleName, macAddress, scanResult, configJson);
            }
            LogUtil.debug(MODULE_TAG, "invoke function end :" + device + ", config = " + configJson);
        }

        private void onWifiScan(android.net.wifi.ScanResult scanResult, String configJson, long timestamp) {
            // Same reset rule as onBleScan, but keyed by SSID and using its own timestamp field.
            if (mWifiTimeStamp != timestamp) {//时间戳不相同,先清空上一次的缓存池
                mWifiTimeStamp = timestamp;
                mWifiMacCache.clear();
            }
            String ssid = scanResult.SSID;
            boolean first = !mWifiMacCache.contains(ssid);
            LogUtil.debug(MODULE_TAG, "invoke function start");
            // The SSID is added on every call, even a repeat, so the list can hold one SSID
            // several times until the next timestamp clears it. onWifiFound runs every time; first
            // is only logged.
            mWifiMacCache.add(ssid);
            this.callback.onWifiFound(scanResult, configJson);
            LogUtil.debug(MODULE_TAG, "invoke function end :  first = " + first + ", mWifiTimeStamp = " + mWifiTimeStamp + ", timestamp = " + timestamp + ", configJson = " + configJson);
        }

        private void onScanInfo(ScanInfo scanInfo, long timestamp) {
                // A callback exception is caught and logged, so the snapshot loop in
                // notifyScanInfo goes on to the next listener.
                try {
                    this.callback.onService(scanInfo);
                    LogUtil.info(MODULE_TAG, "invoke function onService end " + scanInfo + ", timeStamp = " + timestamp);
                } catch (Exception e) {
                    LogUtil.error(MODULE_TAG, "invoke function onService error: " + e.toString() + ", " + scanInfo + ", timeStamp = " + timestamp);
                }
        }

        private void onDataAmount(String deviceId, int dataAmount, long timestamp) {
            try {
                // The data amount from a type 7 bundle is passed to onServiceDisconnected together
                // with the device id.
                this.callback.onServiceDisconnected(deviceId, dataAmount);
                LogUtil.info(MODULE_TAG, "invoke function onServiceDisconnected end, d=" + deviceId + ", dataAmount=" + dataAmount + ", timeStamp = " + timestamp);
            } catch (Exception e) {
                LogUtil.error(MODULE_TAG, "invoke function onServiceDisconnected error:" + e.toString());
            }
        }

        private void onConnectionInfo(String deviceId, ConnectionInfo connectionInfo, long timestamp) {
            try {
                // A failure in the callback is caught and logged, so later listeners still run.
                this.callback.onServiceConnectionInitiated(deviceId, connectionInfo);
                LogUtil.info(MODULE_TAG, "invoke function onServiceConnectionInitiated end, d=" + deviceId + ", connectionInfo=" + connectionInfo + ", timeStamp = " + timestamp);
            } catch (Exception e) {
                LogUtil.error(MODULE_TAG, "invoke function onServiceConnectionInitiated error:" + e.toString());
            }
        }

        private void onConnectionResult(String deviceId, DiscoveredDevice connectionResult, long timestamp) {
            try {
                this.callback.onServiceConnectionResult(deviceId, connectionResult);
                LogUtil.info(MODULE_TAG, "invoke function onServiceConnectionResult end, d=" + deviceId + ", connectionResult=" + connectionResult + ", timeStamp = " + timestamp);
            } catch (Exception e) {
                // Unlike the other handlers, this one logs a callback failure at info level.
                LogUtil.info(MODULE_TAG, "invoke function onServiceConnectionResult error:" + e.toString());
            }
        }

        private void onSwitchResult(String deviceId, ConnectPlaceholder switchResult, long timestamp) {
            try {
                this.callback.onServiceTransferLayerSwitched(deviceId, switchResult);
                // The GsonUtils.toJson call inside the log message sits within the try block, so a
                // failure there is caught too.
                LogUtil.info(MODULE_TAG, "invoke function onServiceTransferLayerSwitched end, d=" + deviceId + ", switchResult=" + GsonUtils.toJson(switchResult) + ", timeStamp = " + timestamp);
            } catch (Exception e) {
                LogUtil.error(MODULE_TAG, "invoke function onServiceTransferLayerSwitched end, error:" + e.toString());
            }
        }

        public static void forwardBle(Listener listener,
                                      BluetoothDevice device, ScanResult result, String configJson, long timestamp, String bleName, String macAddress) {
            // Each static forward method calls the matching private handler on the given listener.
            // The notify methods use these methods for every event type except NFC.
            listener.onBleScan(device, result, configJson, timestamp, bleName, macAddress);
        }

        public static void forwardWifi(Listener listener,
                                      android.net.wifi.ScanResult result, String configJson, long timestamp) {
            listener.onWifiScan(result, configJson, timestamp);
        }

        public static void forwardScanInfo(Listener listener, ScanInfo scanInfo, long timestamp) {
            listener.onScanInfo(scanInfo, timestamp);
        }

        public static void forwardDataAmount(Listener listener, String deviceId, int dataAmount, long timestamp) {
            listener.onDataAmount(deviceId, dataAmount, timestamp);
        }

        public static void forwardConnectionInfo(Listener listener, String deviceId, ConnectionInfo connectionInfo, long timestamp) {
            listener.onConnectionInfo(deviceId, connectionInfo, timestamp);
        }

        public static void forwardConnectionResult(Listener listener, String deviceId, DiscoveredDevice connectionResult, long timestamp) {
            listener.onConnectionResult(deviceId, connectionResult, timestamp);
        }

        public static void forwardSwitch(Listener listener, String deviceId, ConnectPlaceholder connectPlaceholder, long timestamp) {
            listener.onSwitchResult(deviceId, connectPlaceholder, timestamp);
        }
        /**
         * Called directly by notifyNfcTouched. The state is the bundle's
         * "bluetooth_connect_state", 0 when absent, and the timestamp is only logged.
         */
        public void onNfcTouched(List<Object> object, long timestamp, int state){
            try {
                this.callback.onNfcTouched(object, state);
                LogUtil.info(MODULE_TAG, "invoke onNfcTouched function end " + object + ", timeStamp = " + timestamp);
            }catch (Exception e) {
                LogUtil.error(MODULE_TAG, "invoke function onNfcTouched error:" + e.toString());
            }
        }
        public void onNfcTouchedSecondCallback(List<Object> object, long timestamp, int state){
            try {
                // Used instead of onNfcTouched when the bundle's second-callback flag is true. It
                // has the same catch-and-log behaviour, so one failing listener does not stop the
                // loop.
                this.callback.onNfcTouchedSecondCallback(object, state);
                LogUtil.info(MODULE_TAG, "invoke onNfcTouched SecondCallback function end " + object + ", timeStamp = " + timestamp);
            }catch (Exception e) {
                LogUtil.error(MODULE_TAG, "invoke function onNfcTouchedSecondCallback error:" + e.toString());
            }
        }
    }

}
