/*
 * Runs near-field discovery and pairing with partner devices through one shared connection client:
 * startAdvertise broadcasts a marker, startScan listens for it, and scanListener filters each
 * discovered device before startConnect dials it. Connection events from both directions arrive in
 * connectionCallback, which records state and calls registerPayloadListener so the two sides can
 * exchange open ids. Outcomes are sent as BleActionModel actions to the single DeviceEventListener
 * set by registerReceiver. All callbacks share the three current-device id fields, the PalInfo
 * cache and the pending, rejected and recently-disconnected sets. At most one outgoing attempt and
 * one connection are tracked at a time.
 */
package com.vivo.livewallpaper.discover;

import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import com.vivo.connect.ConnectEventListener;
import com.vivo.connect.ConnectOptions;
import com.vivo.connect.ConnectPlaceholder;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionManager;
import com.vivo.connect.DiscoveredDevice;
import com.vivo.connect.options.AdvertiseOptions;
import com.vivo.connect.options.DiscoveryCallback;
import com.vivo.connect.options.DiscoveryOptions;
import com.vivo.connect.options.ScanInfo;
import com.vivo.connect.payload.Payload;
import com.vivo.connect.payload.PayloadCallback;
import com.vivo.connect.payload.PayloadStatus;
import com.vivo.connect.task.OnCompleteListener;
import com.vivo.connect.task.Task;
import com.vivo.livewallpaper.behavior.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behavior.util.SystemUtils;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.util.TimerFactory;
import com.vivo.livewallpaper.common.cache.PartnerCache;
import com.vivo.livewallpaper.common.security.SeckeyManager;
import com.vivo.livewallpaper.model.PalInfo;
import com.vivo.livewallpaper.discover.model.ActionFactory;
import com.vivo.livewallpaper.discover.model.BleActionModel;
import com.vivo.livewallpaper.discover.model.BleSendDataModel;
import com.vivo.livewallpaper.discover.model.NearCommStateCode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimerTask;

public final class NearFieldConnectionManager extends ConnectionStateBase {
    private static final String TAG = "connection_NearFieldCommunicationImpl";
    private static final String SERVICE_NAME = "com.vivo.livewallpaper.behaviorskylight.DISCOVER";

    /**
     * Created lazily by getInstance; volatile so the double-checked lock there never hands out a
     * partly built object.
     */
    private static volatile NearFieldConnectionManager instance;
    /**
     * When true, onDeviceFound drops every successful connection at once. Set through
     * setBleMatching and reset to false by each startScan.
     */
    private boolean bleMatching;
    /**
     * Only event sink; every action is skipped when it is null, so events raised before
     * registerReceiver or after unRegisterReceiver are lost.
     */
    private volatile DeviceEventListener receiver;
    private long connectStartTime;
    private long scanStartTime;
    /**
     * Set by disconnectDevice just before a local disconnect and cleared after the next disconnect
     * event, so that event can tell a local disconnect from an unexpected one.
     */
    private volatile boolean manualDisconnect;

    /**
     * 最近主动断开的设备
     */
    private final Set<String> recenterConnectOpenIds = new HashSet<>();
    /**
     * Entries are removed only when a device is lost or fails with a status other than 0, 201 or
     * 202; connectNextCachedDevice skips any id still here.
     */
    private final Set<String> pendingDevices = new HashSet<>(); // 正在进行连接操作的设备

    // 设备黑名单
    private final Set<String> rejectedDevices = new HashSet<>();
    /**
     * Keyed by device id. PalInfo here carries the incoming flag and the peer open id between the
     * scan, connection and payload callbacks.
     */
    private final LruCache<String, PalInfo> deviceCache;

    private volatile String currentConnectingDeviceId;// 当前正在连接的设备
    private volatile String currentIncomingDeviceId;// 当前正在主动来连接的设备
    private volatile String currentConnectedDeviceId;// 当前连接的设备

    private NearFieldConnectionManager() {
        // LruCache keeps at most 20 entries and evicts the least recently used one when a new put
        // would exceed that.
        this.deviceCache = new LruCache<>(20);
    }

    /**
     * Receives discovery results from the scan started in startScan and decides whether an
     * outgoing connection should be made.
     */
    private final DiscoveryCallback scanListener = new DiscoveryCallback() {
        @Override
        public void onEndpointLost(String remoteDeviceId) {
            LogUtils.info(TAG, "onLost:" + remoteDeviceId);
            // A lost device can no longer be dialled, so it is dropped from the cache and pending
            // set, and the connecting slot is released if it was holding that device.
            deviceCache.remove(remoteDeviceId);
            pendingDevices.remove(remoteDeviceId);
            if (remoteDeviceId.equals(currentConnectingDeviceId)) {
                currentConnectingDeviceId = "";
            }
            if (receiver != null) {
                BleActionModel action = ActionFactory.createDeviceLost();
                PalInfo palInfo = new PalInfo();
                palInfo.setDeviceId(remoteDeviceId);
                action.setSource(palInfo);
                receiver.onReceiver(action);
            }
        }

        @Override
        public void onEndpointFound(String remoteDeviceId, ScanInfo scanInfo) {

            LogUtils.info(TAG, "onFound:" + remoteDeviceId + ", scanInfo:" + scanInfo.toString());
            // Logs the custom advertise bytes decoded as text; the filter below compares the same
            // decoding.
            if (scanInfo.getCustomizedData() != null) {
                LogUtils.debug(TAG, "custom data:" + new String(scanInfo.getCustomizedData()));
            }
            // Results that arrive after stopScan has cleared the inherited scanning flag are
            // ignored.
            if (!scanning) {
                LogUtils.debug(TAG, "stop scan ,do not connect");
                return;
            }
            // Only devices whose custom data is exactly "2" pass, the same bytes startAdvertise
            // puts under type 1, so only peers of this feature are considered.
            if (scanInfo == null || scanInfo.getCustomizedData() == null || !"2".equals(new String(scanInfo.getCustomizedData()))) {
                LogUtils.debug(TAG, "not auto accompany device");
                return;
            }
            // Without the local device id a device cannot be told apart from itself, so the id is
            // requested and this result dropped; a later discovery of the same device gets
            // through.
            if (TextUtils.isEmpty(ConnectManager.getInstance().getDeviceId())) {
                ConnectManager.getInstance().fetchDeviceId();
                return;
            }
            if (remoteDeviceId.equals(ConnectManager.getInstance().getDeviceId())) {
                LogUtils.debug(TAG, "self device return");
                return;
            }
            // Devices that answered with status 204 stay here until clearRecenterConnectOpenIds or
            // an accepted incoming connection from them.
            if (rejectedDevices.contains(remoteDeviceId)) {
                LogUtils.debug(TAG, "recenter rejected return");
                return;
            }
            // A device qualifies only when some cached partner has the same non-empty device id
            // and isBoth() is true.
            if (PartnerCache.partners == null || PartnerCache.partners.size() == 0 ||
                    !PartnerCache.partners.stream()
                            .anyMatch(p -> !TextUtils.isEmpty(p.getDeviceId()) && p.getDeviceId().equals(remoteDeviceId) && p.isBoth())) {
                LogUtils.debug(TAG, "not friend return");
                return;
            }
            // A cached entry flagged incoming means the peer is already dialling us; dialling back
            // would start a second session for the same pair.
            PalInfo palInfo = deviceCache.get(remoteDeviceId);
            if (palInfo == null) {
                palInfo = new PalInfo();
                palInfo.setDeviceId(remoteDeviceId);
            } else {
                // 当前设备正在主动和我连接，则不主动连接
                if (palInfo.isInComing()) {
                    LogUtils.info(TAG, remoteDeviceId + ":已经在和当前设备进行连接，不再主动去连接");
                    return;
                }
            }
            // The put also moves the entry to most recently used, so it is evicted last.
            deviceCache.put(remoteDeviceId, palInfo);

            LogUtils.debug(TAG, "recenterConnectOpenIds:" + GsonUtil.bean2Json(recenterConnectOpenIds) +
                    "currentConnectingDeviceId:" + currentConnectingDeviceId + "\n" +
                    "currentConnectedDeviceId:" + currentConnectedDeviceId);

            // Passing reconnect=true applies the busy and recently-disconnected checks in
            // startConnect.
            startConnect(remoteDeviceId, true);
        }
    };

    /**
     * Synchronized so two scan results cannot both pass the busy check and claim the connecting
     * slot.
     */
    private synchronized void startConnect(String remoteDeviceId, boolean reconnect) {
        // With reconnect=true (scan path) the call is skipped if the device was recently
        // disconnected or any attempt or connection is active. connectNextCachedDevice passes
        // false and bypasses this check.
        if (reconnect &&
                (recenterConnectOpenIds.contains(remoteDeviceId) || !TextUtils.isEmpty(currentConnectingDeviceId)
                        || !TextUtils.isEmpty(currentConnectedDeviceId))) {
            return;
        }
        LogUtils.info(TAG, "start connectDevice");
        // Claims the single connecting slot; onDeviceFound, onEventCode, onEndpointLost and the
        // failure callback below release it.
        currentConnectingDeviceId = remoteDeviceId;
        pendingDevices.add(remoteDeviceId);
        // Read by startScan to tell whether a stuck connecting slot is older than 31 seconds.
        connectStartTime = System.currentTimeMillis();
        connectDevice(remoteDeviceId, true, new OperationCallback() {
            @Override
            public void onSuccess() {
                LogUtils.info(TAG, "start connectDevice success");
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Status 202 is the existing-session case in onDeviceFound. For it, the device is
                // dropped and another cached device is tried; for any other failure only the slot
                // ids are cleared, so a later scan result can start a new attempt.
                if (errorCode != 202) {
                    currentConnectingDeviceId = "";
                    currentIncomingDeviceId = "";
                } else {
                    deviceCache.remove(remoteDeviceId);
                    if (deviceCache.size() > 0) {
                        connectNextCachedDevice();
                    }
                }
                LogUtils.info(TAG, "start connectDevice Error msg:" + message);

            }
        });
    }

    /**
     * Double-checked locking: the unsynchronized read serves the common case, the second check
     * inside the lock stops two threads from each creating an instance.
     */
    public static NearFieldConnectionManager getInstance() {
        if (instance == null) {
            synchronized (NearFieldConnectionManager.class) {
                if (instance == null) {
                    instance = new NearFieldConnectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 连接下一个缓存的设备
     */
    private boolean connectNextCachedDevice() {

        // Iterates a snapshot copy, so the removals that startConnect's callbacks make cannot
        // disturb the loop. Example: A is pending, B was recently disconnected, C is free → C is
        // dialled and true is returned; with no free entry it returns false.
        for (Map.Entry<String, PalInfo> entry : deviceCache.snapshot().entrySet()) {
            String deviceId = entry.getKey();
            // 设备ID不在最近重连的设备ID中
            if (recenterConnectOpenIds.contains(deviceId)) {
                continue;
            }
            if (pendingDevices.contains(deviceId)) {
                continue;
            }
            LogUtils.debug(TAG, "exit cache deviceID:" + deviceId + " start connect");
            startConnect(deviceId, false);
            return true;
        }
        return false;
    }

    /**
     * Send is asynchronous; the result is only logged, never reported to a caller.
     */
    private void sendMessage(String remoteDeviceId, String content) {
        LogUtils.info(TAG, "[sendBytes], remoteDeviceId =" + remoteDeviceId + ", content=" + content);
        // Runs as a TimerTask after a 1 ms delay on a timer named "sendBytes"; a null content is
        // dropped inside the task.
        TimerFactory.createNamedTimer("sendBytes").schedule(new TimerTask() {
            @Override
            public void run() {
                if (content == null) {
                    return;
                }
                // Encoded as UTF-8, matching the decoding in onPayloadReceived on the receiving
                // side.
                Payload contentPayload = Payload.fromBytes(content.getBytes(StandardCharsets.UTF_8));

                ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext())
                        .sendPayload(remoteDeviceId, SERVICE_NAME, contentPayload, -1)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                String message = "send bytes success";
                                // A cancelled task is treated as success and any other as failure
                                // with its status code, the same reading used by every other
                                // completion listener here.
                                if (!task.isCanceled()) {
                                    message = "发送数据失败, 错误码:" + task.getStatusCode();
                                }
                                LogUtils.info(TAG, message);
                            }
                        });
            }
        }, 1);

    }

    /**
     * 主动连接设备
     *
     * @param remoteDeviceId 设备ID
     */
    private void connectDevice(String remoteDeviceId, boolean isRetry, OperationCallback callback) {
        // Outgoing connect: builds encrypted extra info and options, dials through the client, and
        // routes later connection events to connectionCallback.
        LogUtils.info(TAG, "connectDevice");
        // Extra info has the form "<flag>;<openId>", e.g. "2;" followed by the open id when
        // isRetry is true. The only caller passes true. onConnectionInfo on the peer decrypts it
        // and reads the open id at index 1 after splitting on ';'.
        String sb = (isRetry ? "2" : "1") +
                ";" +
                getOpenId();
        //获取当前蓝牙状态，有网和网络状态
        int channel = 1;
        if (SystemUtils.isBluetoothEnabled() &&
                SystemUtils.hasInternetConnection(WallpaperApplication.getAppContext())) {
            channel = 2;
        } else if (SystemUtils.isBluetoothEnabled()) {
            channel = 0;
        }
        LogUtils.debug(TAG, "connect channel:" + channel);
        // The accept timeout of 10000 ms bounds how long the peer has to respond. The extra info
        // is encrypted with the same SeckeyManager that onConnectionInfo uses to decrypt it.
        ConnectOptions options = new ConnectOptions.Builder()
                .withTransferMode(0)
                .withDataAmount(0)
                .withAcceptTimeout(10000L)
                .withConnectChannel(channel)
                .withExtraInfo(SeckeyManager.getInstance(WallpaperApplication.getAppContext())
                        .aesEncryptString(sb))
                .withServiceId(SERVICE_NAME).build();
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext())
                .startTransfer(Build.MODEL, remoteDeviceId, options, connectionCallback)
                .addOnCompleteListener(task -> {
                    LogUtils.info(TAG, "connectDevice onComplete " + task);
                    if (callback != null) {
                        // A non-cancelled task is a failure: status 220 gets the Bluetooth-off
                        // message and anything else a generic one, and the raw code goes to the
                        // callback.
                        if (!task.isCanceled()) {
                            int code = task.getStatusCode();
                            String msg = code == 220 ? "蓝牙未打开，请先打开蓝牙。" : "异常";
                            callback.onFailure(task.getStatusCode(), msg);
                        } else {
                            callback.onSuccess();
                        }
                    }
                });
    }

    /**
     * Shared by outgoing connects and advertising, so it receives events for connections started
     * from either side.
     */
    ConnectEventListener connectionCallback = new ConnectEventListener() {
        // Handles disconnection: all three slot ids are cleared and the device leaves the cache.
        // The listener gets ACTION_DISCONNECT_MISS unless disconnectDevice set manualDisconnect
        // first.
        @Override
        public void onEventCode(String deviceId, int dataAmount) {
            LogUtils.info(TAG, "onDisconnected:" + deviceId + ", dataAmount=" + dataAmount);
            currentConnectingDeviceId = "";
            currentConnectedDeviceId = "";
            currentIncomingDeviceId = "";
            deviceCache.remove(deviceId);
            if (receiver != null) {
                BleActionModel action = ActionFactory.createDisconnect();
                if (!manualDisconnect) {
                    action.setAction("ACTION_DISCONNECT_MISS");
                }
                PalInfo palInfo = new PalInfo();
                palInfo.setDeviceId(deviceId);
                action.setSource(palInfo);
                receiver.onReceiver(action);
            }
            // Reset after every disconnect event, so a local disconnect marks only the next event.
            manualDisconnect = false;
        }

        // Runs when a connection is being set up. Incoming requests are accepted only if no other
        // device is dialling in, nothing is connected, the device was not recently disconnected
        // and the extra info holds at least two ';' fields.
        @Override
        public void onConnectionInfo(String deviceId, ConnectionInfo connInfo) {
            // An empty decryption result skips every check, but the payload listener is still
            // registered below.
            String extraInfo = SeckeyManager.getInstance(WallpaperApplication.getAppContext())
                    .aesDecryptString(connInfo.getExtraInfo());
            if (!TextUtils.isEmpty(extraInfo)) {
                LogUtils.info(TAG, "onConnectionInitiated:" + deviceId +
                        ", isIncomingConnection:" + connInfo.isIncomingConnection() + ",extraInfo:" + extraInfo);
                if (connInfo.isIncomingConnection()) {
                    // Only one incoming device is allowed at a time; a second one is refused while
                    // the first is in progress.
                    if (!TextUtils.isEmpty(currentIncomingDeviceId) && !currentIncomingDeviceId.equals(deviceId)) {
                        LogUtils.info(TAG, "已存在其他设备主动来连接currentIncomingDeviceId:" + currentIncomingDeviceId);
                        rejectConnect(deviceId);
                        return;
                    }
                    if (!TextUtils.isEmpty(currentConnectedDeviceId)) {
                        LogUtils.info(TAG, "已存在连接的设备 currentConnectedDeviceId:" + currentConnectedDeviceId);
                        rejectConnect(deviceId);
                        return;
                    }

                    if (recenterConnectOpenIds.contains(deviceId)) {
                        LogUtils.info(TAG, "这个设备ID是最近主动断开的，不再接受连接");
                        rejectConnect(deviceId);
                        return;
                    }
                    // Accepting a device lifts an earlier 204 block, so its later scan results
                    // pass the filter again.
                    rejectedDevices.remove(deviceId);
                    String[] remoteInfoArray = extraInfo.split(";");
                    if (remoteInfoArray.length < 2) {
                        rejectConnect(deviceId);
                        return;
                    }
                    // Index 1 is the open id, following the "<flag>;<openId>" layout built in
                    // connectDevice.
                    String openId = remoteInfoArray[1];
                    PalInfo palInfo = deviceCache.get(deviceId);
                    if (palInfo == null) {
                        palInfo = new PalInfo();
                        palInfo.setDeviceId(deviceId);
                        palInfo.setDeviceName(connInfo.getDeviceName());
                    }
                    // The incoming flag makes onEndpointFound skip dialling this device and lets
                    // onDeviceFound go on with the open id exchange.
                    palInfo.setInComing(true);
                    palInfo.setVivoId(openId);
                    deviceCache.put(deviceId, palInfo);
                }
            }
            // The boolean passed is whether the connection is incoming, which selects how payloads
            // are parsed in registerPayloadListener.
            registerPayloadListener(deviceId, connInfo.isIncomingConnection());
        }

        @Override
        public void onPlaceholderEvent(String deviceId, ConnectPlaceholder connPlaceholder) {
            LogUtils.info(TAG, "onTransferLayerSwitched");
        }

        // Final result of a connection attempt from either side. The status picks the action sent
        // to the listener and whether the next cached device is tried.
        @Override
        public void onDeviceFound(String deviceId, DiscoveredDevice device) {
            int statusCode = device.getStatus();
            String message = "";
            // Every result, success or failure, releases the connecting and incoming slots so a
            // new attempt can start.
            currentConnectingDeviceId = "";
            currentIncomingDeviceId = "";
            PalInfo palInfo = deviceCache.get(deviceId);
            if (palInfo == null) {
                palInfo = new PalInfo();
                palInfo.setDeviceId(deviceId);
                palInfo.setDeviceName(device.getDeviceName());
            }
            // Type 2 when the result has no remote IP, type 1 otherwise.
            if (TextUtils.isEmpty(device.getRemoteIp())) {
                palInfo.setNearConnectType(2);
            } else {
                palInfo.setNearConnectType(1);
            }
            LogUtils.info(TAG, "onConnectionResult:" + deviceId + ", status:" + statusCode + ", palInfo:" + palInfo);
            BleActionModel action = null;
            switch (statusCode) {
                case 0:
                case 201:
                    LogUtils.info(TAG, "onConnection success " + deviceId + "receiver 是否空：" + (receiver == null));
                    if (bleMatching) {
                        LogUtils.info(TAG, "start ble matching return");
                        disconnectDevice(deviceId);
                        return;
                    }
                    // Only the side that received the connection goes on here. The dialling side
                    // waits for the peer's open id in onPayloadReceived before reporting success.
                    if (!palInfo.isInComing()) {
                        return;
                    }
                    // Sends our open id first. If the peer's open id is empty or the literal
                    // "null", the text "1" is sent as the request for it and success is left for
                    // later.
                    sendMessage(deviceId, getOpenId());

                    if (TextUtils.isEmpty(palInfo.getVivoId()) || palInfo.getVivoId().equals("null")) {
                        sendMessage(deviceId, "1");
                        return;
                    }
                    // Set before the receiver null check, so the device counts as connected even
                    // when no listener is registered.
                    currentConnectedDeviceId = deviceId;
                    if (receiver == null) {
                        return;
                    }

                    action = ActionFactory.createConnectSuccess();
                    break;
                case 204:
                    // A refused request blocks the device from later scan-driven connects; see the
                    // filter in onEndpointFound.
                    rejectedDevices.add(deviceId);
                    message = "对方拒绝连接请求";
                    break;
                case 205:
                    message = "本机拒绝连接请求";
                    break;
                case 208:
                    message = "连接超时";
                    break;
                case 209:
                    message = "等待对方授权超时";
                    break;
                case 217:
                    message = "等待本地授权超时";
                    break;
                // An existing session keeps the device in the cache and pending set and does not
                // move on to the next cached device.
                case 202:
                    action = ActionFactory.createEmpty();
                    if (receiver == null) {
                        return;
                    }
                    action.setAction("ACTION_CONN_SESSION_EXIST");
                    break;
                case 203:
                    message = "还未建立蓝牙连接，不能切换P2P";
                    break;
                default:
                    message = "连接失败:" + statusCode;
                    break;
            }
            // For every failure status the device is dropped, the next free cached device is
            // dialled, and the listener gets ACTION_CONNECT_ERROR with the message only logged.
            if (statusCode != 0 && statusCode != 201 && statusCode != 202) {
                deviceCache.remove(deviceId);
                pendingDevices.remove(deviceId);
                connectNextCachedDevice();
                LogUtils.info(TAG, "connect failed msg:" + message);
                action = ActionFactory.createEmpty();
                if (receiver == null) {
                    return;
                }
                action.setAction("ACTION_CONNECT_ERROR");
            }
            // action is never null here: every path that reaches this line has assigned it.
            action.setSource(palInfo);
            receiver.onReceiver(action);
        }
    };

    /**
     * 开启广播
     *
     * @param callback 回调
     */
    public void startAdvertise(OperationCallback callback) {
        // Starts advertising the "2" marker that startScan's filter looks for; incoming connection
        // requests arrive at connectionCallback.
        LogUtils.info(TAG, "startAdvertise ");
        // With no partners this returns without calling the callback, so a caller cannot tell this
        // case from a pending start.
        if (PartnerCache.partners == null || PartnerCache.partners.size() == 0) {
            LogUtils.debug(TAG, "not exit friend data return advertise");
            return;
        }
        // An empty open id means no login; the callback gets UNLOGIN_ERROR and nothing is
        // advertised.
        if (TextUtils.isEmpty(getOpenId())) {
            if (callback != null) {
                callback.onFailure(NearCommStateCode.UNLOGIN_ERROR.getCode(), NearCommStateCode.UNLOGIN_ERROR.getName());
            }
            return;
        }
        int channel;
        if (SystemUtils.isBluetoothEnabled() &&
                SystemUtils.hasInternetConnection(WallpaperApplication.getAppContext())) {
            channel = 2;
        } else if (SystemUtils.isBluetoothEnabled()) {
            channel = 0;
        } else {
            channel = 1;
        }
        LogUtils.debug(TAG, "Advertise channel:" + channel);
        // Advertises for 30000 ms at interval 1600 with custom data "2" under type 1, the exact
        // bytes checked in onEndpointFound.
        AdvertiseOptions options = new AdvertiseOptions.Builder()
                .setDeviceType(0)
                .setStrategy(3)
                .setAdvertiseInterval(1600)
                .setAdvertiseChannel(channel)
                .setTimeOut(30000L)
                .setTypeAndData(1, "2".getBytes())
                .build();

        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext())
                .requestConnection(Build.MODEL, SERVICE_NAME, options, connectionCallback)
                .addOnCompleteListener(task -> {
                    LogUtils.info(TAG, "startAdvertise onComplete:" + task.isSuccessful() + " isSuccess:" + task.isCanceled());
                    // Cancelled is read as success. Failures always reach the callback as code
                    // 234; the real status appears only in the message, with 103 and 104 given
                    // specific texts.
                    if (!task.isCanceled()) {
                        int code = task.getStatusCode();
                        String message = "开启广播失败, 错误码:" + code;
                        switch (code) {
                            case 103:
                                message = "开启广播失败, 请打开蓝牙";
                                break;
                            case 104:
                                message = "已存在该应用的广播，请避免重复操作";
                                break;
                        }
                        LogUtils.info(TAG, "startAdvertise onFailed:" + message);
                        if (callback != null) {
                            callback.onFailure(234, message);
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        // advertising is an inherited flag; stopAdvertise sets it back to false.
                        advertising = true;
                        LogUtils.info(TAG, "startAdvertise onSuccess:");
                    }
                });
    }

    /**
     * Installs the listener that receives every BleActionModel action.
     */
    public void registerReceiver(DeviceEventListener listener) {
        LogUtils.debug(TAG, "registerReceiver");
        if (listener != null) {
            // A null listener is ignored, so unRegisterReceiver is the only way to clear the sink.
            receiver = null;
            receiver = listener;
        }
    }

    /**
     * The id is compared against device ids by startConnect, connectNextCachedDevice and
     * onConnectionInfo, blocking both directions until clearRecenterConnectOpenIds.
     */
    public void addRecenterConnectOpenId(String remoteId) {
        recenterConnectOpenIds.add(remoteId);
    }

    /**
     * isMatchingChannel gets isIncomingConnection from onConnectionInfo: false on the dialling
     * side, which expects plain-text open ids, and true on the receiving side, which expects JSON.
     */
    public void registerPayloadListener(String remoteDeviceId, boolean isMatchingChannel) {
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext())
                .sendPayloadLegacy(SERVICE_NAME, remoteDeviceId, new PayloadCallback() {
                    @Override
                    public void onPayloadReceived(String deviceId, Payload payload) {
                        if (payload.getType() == 1) {
                            String content = new String(payload.getBytes(), StandardCharsets.UTF_8);
                            content = content.trim();
                            LogUtils.info(TAG, "onPayloadReceived:" + deviceId + ",paylaod:" + payload.getId() + ",content = " + content);
                            // Dialling side: "1" is the peer asking for our open id; any other
                            // text must be the peer's open id before success is reported.
                            if (!isMatchingChannel) {
                                if (TextUtils.isEmpty(content)) {
                                    return;
                                }
                                if ("1".equals(content)) {
                                    LogUtils.info(TAG, "对方索要openID 的请求");
                                    sendMessage(deviceId, getOpenId());
                                    return;
                                }
                                PalInfo palInfo = deviceCache.get(deviceId);
                                if (palInfo == null) {
                                    palInfo = new PalInfo();
                                    palInfo.setDeviceId(deviceId);
                                }
                                // Open ids are expected to be exactly 16 characters. Anything
                                // else, e.g. a 5-character string, ends the connection.
                                if (content.length() != 16) {
                                    LogUtils.debug(TAG, "非openID :" + content);
                                    disconnectDevice(deviceId);
                                    return;
                                }

                                // Receiving our own open id means both ends share one account, so
                                // the link is dropped.
                                if (content.equals(getOpenId())) {
                                    LogUtils.info(TAG, "对方传递过来的openID和自己的openID相同");
                                    disconnectDevice(deviceId);
                                    return;
                                }
                                palInfo.setVivoId(content);
                                // Only here does the dialling side become connected, after a valid
                                // peer open id has arrived.
                                currentConnectedDeviceId = deviceId;

                                if (receiver != null) {
                                    BleActionModel action = ActionFactory.createConnectSuccess();
                                    action.setSource(palInfo);
                                    receiver.onReceiver(action);
                                }
                            } else {
                                // Receiving side: the text is parsed as BleSendDataModel, and only
                                // type 3 with a listener present turns into a connect-success
                                // action. Any other content is ignored, and
                                // currentConnectedDeviceId is not set on this path.
                                BleSendDataModel receiveData = GsonUtil.json2Bean(content, BleSendDataModel.class);
                                if (receiveData != null && receiveData.getType() == 3 && receiver != null) {
                                    BleActionModel action = ActionFactory.createConnectSuccess();
                                    PalInfo palInfo = new PalInfo();
                                    palInfo.setVivoId(receiveData.getOpenId());
                                    palInfo.setDeviceName(receiveData.getModel());
                                    palInfo.setStyleApply(receiveData.getStyleApply());
                                    palInfo.setDeviceId(remoteDeviceId);
                                    action.setSource(palInfo);
                                    receiver.onReceiver(action);
                                }
                            }
                        } else if (payload.getType() == 2) {
                            LogUtils.info(TAG, "接收到" + remoteDeviceId + "的文件：" + Objects.requireNonNull(Objects.requireNonNull(payload.getFile()).getFile()).getName());
                        }
                    }

                    @Override
                    public void onStreamPayloadReceived(String s, Payload payload, InputStream inputStream) {
                        LogUtils.info(TAG, "onFileReceived:" + s);
                    }

                    @Override
                    public void onPayloadStatusChanged(String s, PayloadStatus payloadStatus) {
                        LogUtils.info(TAG, "onPayloadTransferUpdate:" + s);
                    }
                });
    }

    /**
     * While set, onDeviceFound disconnects any successful connection; startScan resets it to
     * false.
     */
    public void setBleMatching(boolean isBleMatching) {
        this.bleMatching = isBleMatching;
    }

    /**
     * 开启扫描
     */
    public void startScan(final OperationCallback callback) {
        // Starts discovery. Results go to scanListener, and the inherited scanning flag is set
        // once the client reports a running scan.
        LogUtils.info(TAG, "startScan:" + SERVICE_NAME);
        // With no partners this returns without calling the callback, as startAdvertise does.
        if (PartnerCache.partners == null || PartnerCache.partners.size() == 0) {
            LogUtils.debug(TAG, "not exit friend data return scan");
            return;
        }
        DataAnalyticsManager.reportMatchType(1);
        bleMatching = false;
        scanStartTime = System.currentTimeMillis();
        // Clears a connecting slot older than 31000 ms so a stale attempt cannot block
        // startConnect. Example: attempt at t=0 and scan at t=40000 gives 40000 > 31000, so both
        // slots are cleared.
        if (scanStartTime - connectStartTime > 31000 && !TextUtils.isEmpty(currentConnectingDeviceId)) {
            currentConnectingDeviceId = "";
            currentIncomingDeviceId = "";
        }
        int channel;
        if (SystemUtils.isBluetoothEnabled() &&
                SystemUtils.hasInternetConnection(WallpaperApplication.getAppContext())) {
            channel = 2;
        } else if (SystemUtils.isBluetoothEnabled()) {
            channel = 0;
        } else {
            channel = 1;
        }
        LogUtils.debug(TAG, "scan channel:" + channel);

        // Scan runs for 10000 ms without an account check; the partner list filter in
        // onEndpointFound limits connections to known partners.
        DiscoveryOptions options = new DiscoveryOptions.Builder()
                .setDeviceType(0)
                .setStrategy(3)
                .setScanMode(1)
                .setScanChannel(channel)
                .setCheckAccount(false)
                .setTimeOut(10000L)
                .build();
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext())
                .connectDevice(SERVICE_NAME, options, scanListener)
                .addOnCompleteListener(task -> {
                    LogUtils.info(TAG, "startScan onComplete:" + task.isSuccessful() + " isSuccess:" + task.isCanceled());
                    // Cancelled is read as success, as elsewhere. Code 106 (a scan already
                    // running) also sets scanning so results are processed, though the callback
                    // still gets a failure.
                    if (task.isCanceled()) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        scanning = true;
                    } else {
                        int code = task.getStatusCode();
                        LogUtils.error(TAG, "start scan failed:" + task.getException().getMessage() + ", errorcode:" + code);
                        String message = "开启扫描失败：错误码：" + code;
                        switch (code) {
                            case 103:
                                message = "开启扫描失败, 请打开蓝牙";
                                break;
                            case 106:
                                scanning = true;
                                message = "已存在该应用的扫描，请避免重复操作";
                                break;
                        }
                        if (callback != null) {
                            callback.onFailure(code, message);
                        }
                    }
                });
    }

    /**
     * Local disconnect: drops the cache entry and the connected and connecting slots.
     * pendingDevices and the incoming slot are left to the disconnect event.
     */
    public void disconnectDevice(String remoteDeviceId) {
        LogUtils.info(TAG, "disconnectDevice：" + remoteDeviceId);
        if (TextUtils.isEmpty(remoteDeviceId)) {
            return;
        }
        deviceCache.remove(remoteDeviceId);
        // Set before the client call so the disconnect event it triggers is reported as a plain
        // disconnect, not a miss.
        manualDisconnect = true;
        currentConnectedDeviceId = "";
        currentConnectingDeviceId = "";
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext())
                .disconnectService(SERVICE_NAME, remoteDeviceId);
    }

    /**
     * Refuses a connection by calling respondToRequest for the device under this service.
     */
    public void rejectConnect(String remoteDeviceId) {
        LogUtils.info(TAG, "rejectConnect：" + remoteDeviceId);
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext())
                .respondToRequest(SERVICE_NAME, remoteDeviceId);
    }

    /**
     * Events raised after this are dropped until registerReceiver installs a new listener.
     */
    public void unRegisterReceiver() {
        LogUtils.debug(TAG, "unRegisterReceiver");
        receiver = null;
    }

    /**
     * Clears the advertising flag and releases the service through the client. An attempt in
     * progress is only logged, not cancelled.
     */
    public void stopAdvertise() {
        LogUtils.info(TAG, "stopAdvertise");
        advertising = false;
        if (!TextUtils.isEmpty(currentConnectingDeviceId)) {
            LogUtils.info(TAG, "exist connecting device:" + currentConnectingDeviceId);
        }
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext())
                .disconnect(SERVICE_NAME);
    }

    /**
     * Clears only the slot; the client connection is not touched.
     */
    public void clearConnectedDevice() {
        currentConnectedDeviceId = "";
    }

    /**
     * True whenever a connected device id is recorded, whether set in onDeviceFound or
     * onPayloadReceived.
     */
    public boolean isConnected2() {
        return !TextUtils.isEmpty(currentConnectedDeviceId);
    }

    public String getConnectingDeviceId() {
        return currentConnectingDeviceId;
    }

    public String getConnectedDeviceId() {
        return currentConnectedDeviceId;
    }

    /**
     * Resets the recently-disconnected set, blocked devices, connected slot and cache. The pending
     * set and connecting slot stay as they are.
     */
    public void clearRecenterConnectOpenIds() {
        LogUtils.debug(TAG, "clearRecenterConnectOpenIds");
        recenterConnectOpenIds.clear();
        currentConnectedDeviceId = "";
        rejectedDevices.clear();
        if (deviceCache.size() > 0) {
            // Removal goes through a snapshot so the cache is not changed while it is being
            // iterated.
            Iterator<Map.Entry<String, PalInfo>> iterator = deviceCache.snapshot().entrySet().iterator();
            while (iterator.hasNext()) {
                String deviceId = iterator.next().getKey();
                deviceCache.remove(deviceId);
            }
        }
    }


    /**
     * Clears scanning before stopping the client, so results still in flight are dropped by the
     * check in onEndpointFound.
     */
    public void stopScan() {
        LogUtils.info(TAG, "cancelScanService");
        scanning = false;
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext())
                .stopTransfer(SERVICE_NAME);
    }
}
