/*
 * Runs partner discovery and pairing through the connection client under one service id, as a
 * lazily created singleton. startAdvertise and startScan both need a non-empty
 * PartnerCache.partners. Scan hits pass through discoveryListener, which reports only partner
 * devices (same device id and isBoth) to the LogListener and tracks them in foundDeviceIds.
 * connectDevice sends an encrypted "4;openId" extra. On the other side, connectionListener
 * decrypts it, accepts or rejects, and keeps the openId in pendingExtras; on a successful result
 * it notifies every DeviceEventListener and sends its own profile back. acceptConnect turns
 * received payloads into connect-success actions, and stopAdvertise and stopScan clear the shared
 * state.
 */
package com.vivo.livewallpaper.discover;

import android.os.Build;
import android.text.TextUtils;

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
import com.vivo.livewallpaper.behavior.bridge.BehaviorDataStore;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behavior.util.SystemUtils;
import com.vivo.livewallpaper.behavior.util.WallpaperMetaHandler;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behaviorskylight.beans.AccompanyBean;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.EditorItemUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.util.TimerFactory;
import com.vivo.livewallpaper.common.cache.PartnerCache;
import com.vivo.livewallpaper.common.security.SeckeyManager;
import com.vivo.livewallpaper.model.PalInfo;
import com.vivo.livewallpaper.discover.model.ActionFactory;
import com.vivo.livewallpaper.discover.model.BleActionModel;
import com.vivo.livewallpaper.discover.model.BleSendDataModel;
import com.vivo.livewallpaper.discover.model.NearCommStateCode;
import com.vivo.livewallpaper.vivoaccount.data.UserInfoEntry;
import com.vivo.security.protocol.utils.StringUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.TimerTask;

/**
 * 附近好友搜索：封装广播、扫描、连接与数据收发
 */
public final class NearFriendSearchManager extends ConnectionStateBase {
    /**
     * Published through double-checked locking in getInstance; volatile makes the fully built
     * object visible to other threads.
     */
    private static volatile NearFriendSearchManager instance;
    private LogListener foundListener;
    /**
     * Created lazily by registerReceiver and read by every connection callback below; while it is
     * null, no listener has registered and events are dropped.
     */
    private volatile List<DeviceEventListener> receivers;
    /**
     * Passed to both startAdvertise and connectDevice, so the advertising side and the initiating
     * side share the same accept/reject and result handling.
     */
    ConnectEventListener connectionListener = new ConnectEventListener() {
       @Override
       public void onPlaceholderEvent(String s, ConnectPlaceholder event) {
       }

        /**
         * 断开连接事件
         * @param s deviceid
         * @param i 错误码
         */
        @Override
        public void onEventCode(String s, int i) {
            // Each listener gets a fresh disconnect action whose source carries only the device id
            // s; the int code i is not forwarded.
            if (null != receivers) {
                for (DeviceEventListener listener : receivers) {
                    BleActionModel action = ActionFactory.createDisconnect();
                    PalInfo palInfo = new PalInfo();
                    palInfo.setDeviceId(s);
                    action.setSource(palInfo);
                    listener.onReceiver(action);
                }
            }
        }

        // Decides whether to accept a connection. Outgoing connections are accepted as soon as the
        // extra decrypts to a non-empty string. Incoming ones must also pass the accompany check,
        // carry the "4" tag and come from a partner marked isBoth; otherwise rejectConnect is
        // called.
        @Override
        public void onConnectionInfo(String deviceId, ConnectionInfo info) {
            // 解密额外信息，格式是：4;openId
            String extra = SeckeyManager.getInstance(WallpaperApplication.getAppContext())
                    .aesDecryptString(info.getExtraInfo());
            String[] split = null;
            // An empty decrypted string, whatever its cause, is rejected before any parsing or
            // logging of the parts.
            if (TextUtils.isEmpty(extra)) {
                LogUtils.debug("connection_NearFriendSearchImpl", "extraInfo IS NULL");
                rejectConnect(deviceId);
                return;
            }
            // Example: "4;abc" splits to ["4","abc"], so split[0] is the tag checked below and
            // split[1] is the peer's openId.
            split = extra.split(";");
            LogUtils.info("connection_NearFriendSearchImpl", "onConnectionInitiated:"+deviceId + ", isIncomingConnection:" + info.isIncomingConnection()+",extraInfo:"+extra);
            // The outgoing path passes isIncomingConnection() = false to acceptConnect, so this
            // side processes the payloads it receives; it never fills pendingExtras.
            if (!info.isIncomingConnection()) {
                acceptConnect(deviceId, info.isIncomingConnection());
                return;
            }
            AccompanyBean value = BehaviorDataStore.getInstance().getAccompanyBean();
            // While accompany mode is on and not single, every incoming request is refused,
            // whoever sends it.
            if (value.isAccompany() && !value.isSingle()) {
                rejectConnect(deviceId);
                return;
            }
            // Requires at least two parts and the tag "4"; e.g. "3;abc" fails the tag and goes to
            // the else branch, so it is rejected.
            if (null != split && split.length >= 2&& split[0].equals("4")) {
                if (PartnerCache.partners == null || PartnerCache.partners.size() <= 0) {
                    rejectConnect(deviceId);
                    return;
                }
                LogUtils.debug("connection_NearFriendSearchImpl", "onConnectionResult friend list:"+GsonUtil.bean2Json(PartnerCache.partners));
                // Same partner test as onEndpointFound: a non-empty device id equal to the
                // requester's, with isBoth true.
                Optional<UserInfoEntry> firstUserData = PartnerCache.partners.stream().
                        filter(realInfo -> !TextUtils.isEmpty(realInfo.getDeviceId()) &&
                                realInfo.getDeviceId().equals(deviceId) && realInfo.isBoth()).findFirst();
                if (firstUserData == null || !firstUserData.isPresent() || firstUserData.get() == null) {
                    rejectConnect(deviceId);
                    return;
                }
                // Stores the requester's openId before accepting, so onDeviceFound can find it
                // when the result arrives. acceptConnect gets true here, which makes this side
                // ignore the payloads it receives.
                pendingExtras.put(deviceId, split[1]);
                acceptConnect(deviceId, info.isIncomingConnection());
            } else {
                rejectConnect(deviceId);
            }
        }

       /**
        * status：
        * 0 或 201 连接成功
        * 202 已经在连接了，请避免重复操作
        * 203 还未建立蓝牙连接，不能切换P2P
        * 204 对方拒绝连接请求
        * 205 本机拒绝连接请求
        * 208 连接超时
        * 209 等待对方授权超时
        * 217 等待本地授权超时
        */
        @Override
        public void onDeviceFound(String deviceId, DiscoveredDevice info) {
            // Handles the connection result. Success (0 or 201) acts only when pendingExtras holds
            // an openId for the device, which is the case only on the side that accepted an
            // incoming request in onConnectionInfo. There it notifies the listeners and then sends
            // its own profile.
            LogUtils.debug("connection_NearFriendSearchImpl", "onConnectionResult:"+GsonUtil.bean2Json(info)+", ip ="+ info.getRemoteIp());
            int status = info.getStatus();
            String s = pendingExtras.get(deviceId);
            if (status == 0 || status == 201) {
                LogUtils.info("connection_NearFriendSearchImpl", "onConnection success "+deviceId +"receiver 是否空："+ (receivers == null));
                if (StringUtils.hasLength(s)) {
                    if (null != receivers) {
                        for (DeviceEventListener listener : receivers) {
                            BleActionModel action = ActionFactory.createConnectSuccess();
                            PalInfo palInfo = new PalInfo();
                            palInfo.setDeviceId(deviceId);
                            palInfo.setVivoId(s);
                            palInfo.setBothLogin(true);
                            // nearConnectType is 1 when the result carries a remote IP and 2 when
                            // it does not; the error branch below uses the same rule.
                            if (TextUtils.isEmpty(info.getRemoteIp())) {
                                palInfo.setNearConnectType(2);
                            } else {
                                palInfo.setNearConnectType(1);
                            }
                            action.setSource(palInfo);
                            listener.onReceiver(action);
                        }
                    }
                    // The type-3 reply carries the model name, openId and applied style, the shape
                    // that acceptConnect parses on the initiating side.
                    BleSendDataModel sendDataModel = new BleSendDataModel();
                    sendDataModel.setModel(localDeviceName);
                    sendDataModel.setOpenId(getOpenId());
                    sendDataModel.setStyleApply(EditorItemUtils.createDressUploadFromStylesBean(BehaviorDataStore.getInstance().getStylesBean()));
                    sendDataModel.setType(3);

                    LogUtils.info("connection_NearFriendSearchImpl", "onConnectionResult  发送:"+GsonUtil.bean2Json(sendDataModel));
                    sendPayload(deviceId, GsonUtil.bean2Json(sendDataModel));
                }
            } else {
                // The hex cases are the decimal codes listed above: 0xca = 202, 0xcb = 203, 0xcc =
                // 204, 0xcd = 205, 0xd0 = 208, 0xd1 = 209, 0xd9 = 217. Any other value, e.g. 300,
                // yields "连接失败:300".
                String msg = "";
                switch (status) {
                    case 0xcc:
                        msg = "对方拒绝连接请求";
                        break;
                    case 0xcd:
                        msg = "本机拒绝连接请求";
                        break;
                    case 0xd0:
                        msg = "连接超时";
                        break;
                    case 0xd1:
                        msg = "等待对方授权超时";
                        break;
                    case 0xd9:
                        msg = "等待本地授权超时";
                        break;
                    case 0xca:
                        msg = "已经在连接了，请避免重复操作";
                        break;
                    case 0xcb:
                        msg = "还未建立蓝牙连接，不能切换P2P";
                        break;
                    default:
                        msg = "连接失败:"+status;
                }

                LogUtils.info("connection_NearFriendSearchImpl", "connect failed msg:"+msg);
                // Failures notify the listeners whether or not pendingExtras has an entry; s may
                // be null here and is passed to setVivoId as is.
                if (null != receivers) {
                    for (DeviceEventListener listener : receivers) {
                        BleActionModel action = ActionFactory.createEmpty();
                        action.setAction("ACTION_CONNECT_ERROR");
                        PalInfo palInfo = new PalInfo();
                        palInfo.setDeviceId(deviceId);
                        palInfo.setVivoId(s);
                        if (TextUtils.isEmpty(info.getRemoteIp())) {
                            palInfo.setNearConnectType(2);
                        } else {
                            palInfo.setNearConnectType(1);
                        }
                        action.setSource(palInfo);
                        listener.onReceiver(action);
                    }
                }
            }
        }
    };

    /**
     * Filters scan results down to partners and keeps foundDeviceIds in step with what the
     * LogListener has been told.
     */
    private DiscoveryCallback discoveryListener = new DiscoveryCallback() {
        @Override
        public void onEndpointLost(String deviceId) {
            LogUtils.info("connection_NearFriendSearchImpl", "onLost:" + deviceId);
            // Loss is reported only for ids previously reported as found, so the listener never
            // sees a loss without a find before it.
            if (null != foundListener && foundDeviceIds.contains(deviceId)) {
                foundDeviceIds.remove(deviceId);
                foundListener.onMessage(deviceId);
            }
        }

        @Override
        public void onEndpointFound(String deviceId, ScanInfo scanInfo) {
            LogUtils.info("connection_NearFriendSearchImpl", "onFound:" + deviceId + ", scanInfo:" + scanInfo.toString() + ", ip ="+ scanInfo.ipAddress);
            if (scanInfo != null && scanInfo.getCustomizedData() != null) {
                LogUtils.debug("connection_NearFriendSearchImpl", "custom data:" + new String(scanInfo.getCustomizedData()));
            }

            //判断是否是伴侣,只有伴侣才会加入到搜索到伴侣
            boolean isPartener = false;
            // Only advertisers whose customized data is the text "3" or "2" qualify;
            // startAdvertise sets "3" through setTypeAndData.
            if (scanInfo != null && scanInfo.getCustomizedData() != null
                    && ("3".equals(new String(scanInfo.getCustomizedData()))
                    || "2".equals(new String(scanInfo.getCustomizedData())))) {
                if (null != PartnerCache.partners && PartnerCache.partners.size() > 0) {
                    // ID作为连接身份标识
                    isPartener = PartnerCache.partners.stream().
                            anyMatch(realInfo -> !TextUtils.isEmpty(realInfo.getDeviceId()) &&
                                    realInfo.getDeviceId().equals(deviceId) && realInfo.isBoth());

                }
                // foundDeviceIds suppresses repeat reports: a partner seen twice reaches
                // onMessageWithInfo once, until it is lost or the set is cleared by stopScan or
                // stopAdvertise.
                if (isPartener && null != foundListener && !foundDeviceIds.contains(deviceId)) {
                    foundDeviceIds.add(deviceId);
                    foundListener.onMessageWithInfo(deviceId, scanInfo);
                }
            }
        }
    };
    /**
     * Ids already reported to the LogListener; stopAdvertise and stopScan both clear it.
     */
    private final HashSet<String> foundDeviceIds = new HashSet<>();
    /**
     * Read once at construction; used as the local name in startTransfer and as the model in the
     * type-3 reply.
     */
    private final String localDeviceName = WallpaperMetaHandler.getDeviceModelName();
    /**
     * Maps a device id to the openId taken from an accepted incoming request; read in
     * onDeviceFound and cleared by stopAdvertise.
     */
    private final HashMap<String, String> pendingExtras = new HashMap<>();
    private NearFriendSearchManager() {

    }

    /**
     * 发送消息
     * @param deviceId 需要发送的设备id
     * @param msg 发送的消息
     */
    private void sendPayload(String deviceId, String msg) {
        // The send is scheduled on a named timer with a 1 ms delay; a null msg is skipped inside
        // the task, not before scheduling.
        TimerFactory.createNamedTimer("sendBytes").schedule(new TimerTask() {
            @Override
            public void run() {
                if (msg == null) {
                    return;
                }

                Payload bytesPayload = Payload.fromBytes(msg.getBytes(StandardCharsets.UTF_8));
                ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext())
                        .sendPayload(deviceId,
                                "com.vivo.livewallpaper.behaviorskylight.DISCOVER",
                                bytesPayload, -1)
                        .addOnCompleteListener((OnCompleteListener<Void>) task -> {
                            // The text chosen when isCanceled() is true reads as success, the same
                            // reading startAdvertise, startScan and connectDevice give their
                            // tasks; any other outcome logs the status code.
                            String s = task.isCanceled()?
                                    "send bytes success" : "发送数据失败, 错误码:" + task.getStatusCode();
                            LogUtils.info("connection_NearFriendSearchImpl", s);
                        });

            }
        }, 1);
    }

    /**
     * The second null check inside the lock keeps two racing first calls from building two
     * instances.
     */
    public static NearFriendSearchManager getInstance() {
        if (null == instance) {
            synchronized (NearFriendSearchManager.class) {
                if (null == instance) {
                    instance = new NearFriendSearchManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始广播
     * callback 监听
     */
    public void startAdvertise(OperationCallback callback) {
        // With no partners the call returns without touching callback, so the caller gets neither
        // onSuccess nor onFailure.
        if(null == PartnerCache.partners || PartnerCache.partners.size() == 0) {
            LogUtils.debug("connection_NearFriendSearchImpl", "not exit friend data return advertise");
            return;
        }
        // An empty openId fails with UNLOGIN_ERROR before anything is started.
        if(TextUtils.isEmpty(getOpenId())) {
            if (callback != null) {
                callback.onFailure(NearCommStateCode.UNLOGIN_ERROR.getCode(),
                        NearCommStateCode.UNLOGIN_ERROR.getName());
            }
            return;
        }
        // Channel rule, shared with startScan and connectDevice: Bluetooth plus internet gives 2,
        // Bluetooth alone gives 0, anything else gives 1. For example, Bluetooth off with a
        // network available still gives 1.
        int channel;
        if (SystemUtils.isBluetoothEnabled() &&
                SystemUtils.hasInternetConnection(WallpaperApplication.getAppContext())) {
            channel = 2;
        } else if (SystemUtils.isBluetoothEnabled()) {
            channel = 0;
        } else {
            channel = 1;
        }
        LogUtils.debug("connection_NearFriendSearchImpl", "Advertise channel:" + channel);
        // Advertises for 60 s with customized data "3", which onEndpointFound on scanning peers
        // accepts.
        AdvertiseOptions options = new AdvertiseOptions.Builder()
                .setDeviceType(0)
                .setStrategy(3)
                .setAdvertiseInterval(1600)
                .setAdvertiseChannel(channel)
                .setTimeOut(60000L)
                .setTypeAndData(1, "3".getBytes())
                .build();

        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext())
                .requestConnection(Build.MODEL,
                        "com.vivo.livewallpaper.behaviorskylight.DISCOVER",
                        options,
                        connectionListener)
                .addOnCompleteListener((OnCompleteListener<Void>) task -> {
                    LogUtils.info("connection_NearFriendSearchImpl", "startAdvertise onComplete:"+task.isSuccessful()+" isSuccess:"+task.isCanceled());
                    // Success sets advertising. On failure the callback always receives code 234;
                    // the raw status appears only in the default message, while 103 and 104 get
                    // fixed texts.
                    if (task.isCanceled()) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        advertising = true;
                        LogUtils.info("connection_NearFriendSearchImpl", "startAdvertise onSuccess:");
                    } else {
                        String msg;
                        int errorCode = task.getStatusCode();
                        switch (errorCode) {
                            case 103:
                                msg = "开启广播失败, 请打开蓝牙";
                                break;
                            case 104:
                                msg = "已存在该应用的广播，请避免重复操作";
                                break;
                            default:
                                msg = "开启广播失败, 错误码:" + errorCode;
                        }
                        LogUtils.info("connection_NearFriendSearchImpl", "startAdvertise onFailed:" + msg);
                        if (callback != null) {
                            callback.onFailure(234, msg);
                        }
                    }
                });
    }

    /**
     * 开始扫描，搜索伴侣
     */

    public void startScan(LogListener l, OperationCallback callback) {
        // Same silent return as startAdvertise when no partners exist; in that case the
        // LogListener is not stored.
        if(null == PartnerCache.partners || PartnerCache.partners.size() == 0) {
            LogUtils.debug("connection_NearFriendSearchImpl", "not exit friend data return scan");
            return;
        }
        // Stored before the scan starts so discoveryListener can report results. stopScan sets it
        // back to null, which turns later found and lost events into no-ops.
        foundListener = l;
        int channel = SystemUtils.isBluetoothEnabled() &&
                SystemUtils.hasInternetConnection(WallpaperApplication.getAppContext()) ? 2
                : (SystemUtils.isBluetoothEnabled() ? 0 : 1);
        DiscoveryOptions options = new DiscoveryOptions.Builder()
                .setDeviceType(0)
                .setStrategy(3)
                .setScanMode(1)
                .setScanChannel(channel)
                .setCheckAccount(false)
                .setTimeOut(60000L)
                .build();
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext())
                .connectDevice("com.vivo.livewallpaper.behaviorskylight.DISCOVER",
                        options,
                        discoveryListener)
                .addOnCompleteListener((OnCompleteListener<Void>) task -> {
                    LogUtils.info("connection_NearFriendSearchImpl", "startScan onComplete:"+task.isSuccessful()+" isSuccess:"+task.isCanceled());
                    // Unlike startAdvertise, a failure here passes the raw status code to the
                    // callback.
                    if (task.isCanceled()) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                       scanning = true;
                    } else {
                        String msg;
                        int errorCode = task.getStatusCode();
                        LogUtils.error("connection_NearFriendSearchImpl", "start scan failed:" + task.getException().getMessage() + ", errorcode:" + errorCode);
                        switch (errorCode) {
                            case 103:
                                msg = "开启扫描失败, 请打开蓝牙";
                                break;
                            case 106:
                                msg = "已存在该应用的扫描，请避免重复操作";
                                break;
                            default:
                                msg = "开启扫描失败：错误码：" + errorCode;
                        }
                        if (callback != null) {
                            callback.onFailure(errorCode, msg);
                        }
                    }
                });
    }


    /**
     * Adding the same listener twice keeps one entry, so it receives each event once.
     */
    public void registerReceiver(DeviceEventListener receiver) {
        LogUtils.debug("connection_NearFriendSearchImpl", "registerReceiver");
        if (null != receiver) {
            if (null == receivers) {
                receivers = new ArrayList<>();
            }
            if (!receivers.contains(receiver)) {
                receivers.add(receiver);
            }
        }
    }

    /**
     *  拒绝连接请求
     *  参数：deviceId
     */
    public void rejectConnect(String deviceId) {
        LogUtils.info("connection_NearFriendSearchImpl", "rejectConnect    deviceId:"+deviceId);
        // Rejection goes through respondToRequest with only the service id and device id; its
        // result is not observed.
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext())
                .respondToRequest("com.vivo.livewallpaper.behaviorskylight.DISCOVER", deviceId);
    }

    /**
     * 建立连接。
     *
     * @param remoteId 远端设备id
     */
    public void connectDevice(String remoteId, OperationCallback callback) {
        LogUtils.info("connection_NearFriendSearchImpl", "connectDevice");
        // The extra becomes "4;" plus the openId, e.g. "4;abc", and is AES-encrypted. If the
        // openId is empty, "4;" splits to just ["4"], so the receiving onConnectionInfo rejects
        // the request.
        StringBuilder extras = new StringBuilder("4");
        int channel = SystemUtils.isBluetoothEnabled() &&
                SystemUtils.hasInternetConnection(WallpaperApplication.getAppContext()) ? 2
                : (SystemUtils.isBluetoothEnabled() ? 0 : 1);
        extras.append(";")
                .append(getOpenId());

        ConnectOptions options =
                new ConnectOptions.Builder()
                        .withTransferMode(0)
                        .withDataAmount(0)
                        .withAcceptTimeout(10000L)
                        .withConnectChannel(channel)
                        .withExtraInfo(SeckeyManager.getInstance(WallpaperApplication.getAppContext()).
                                aesEncryptString(extras.toString()))
                        .withServiceId("com.vivo.livewallpaper.behaviorskylight.DISCOVER")
                        .build();
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext())
                .startTransfer(localDeviceName, remoteId, options, connectionListener)
                .addOnCompleteListener((OnCompleteListener<Void>) task -> {
                    LogUtils.info("connection_NearFriendSearchImpl", "connectDevice onComplete " + task.toString());
                    if (callback != null) {
                        // Any outcome other than isCanceled() calls onFailure with the status
                        // code; 220 gets the Bluetooth message and every other code gets "异常".
                        if (!task.isCanceled()) {
                            int code = task.getStatusCode();
                            String message;
                            if (task.getStatusCode() == 220) {
                                // 0xdc状态码
                                code = task.getStatusCode();
                                message = "蓝牙未打开，请先打开蓝牙。";
                            } else {
                                code = task.getStatusCode();
                                message = "异常";
                            }
                            callback.onFailure(code, message);
                            LogUtils.info("connection_NearFriendSearchImpl", "connectDevice onComplete:" + task.getStatusCode());
                        } else {
                            callback.onSuccess();
                        }
                    }
                });
    }


    /**
     * 接受连接请求
     *
     * @param remoteId 远端设备id
     */
    public void acceptConnect(String remoteId, boolean isSend) {
        // Registers the payload callback for remoteId. onConnectionInfo sets isSend from
        // isIncomingConnection(); when it is true, received payloads are only logged.
        LogUtils.debug("connection_NearFriendSearchImpl", "acceptConnect:"+remoteId);
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext())
                .sendPayloadLegacy("com.vivo.livewallpaper.behaviorskylight.DISCOVER",
                        remoteId,
                        new PayloadCallback() {
                            @Override
                            public void onPayloadReceived(String s, Payload payload) {
                                // Only type-1 payloads are parsed; the stream and status callbacks
                                // below only log.
                                if (payload.getType() == 1) {
                                    String jsonStr = new String(payload.getBytes(), StandardCharsets.UTF_8).trim();
                                    LogUtils.info("connection_NearFriendSearchImpl", "onPayloadReceived:"+s+",paylaod:"+payload.getId()+",content = "+jsonStr);
                                    if (isSend) {
                                        return;
                                    }
                                    BleActionModel action = ActionFactory.createConnectSuccess();
                                    PalInfo palInfo = new PalInfo();
                                    // A 16-character body is taken as a bare openId. Anything else
                                    // is parsed as BleSendDataModel JSON and used only when its
                                    // type is 3, the reply built in onDeviceFound.
                                    if (jsonStr.length() == 16) {
                                        if (null != receivers) {
                                            // One action and one PalInfo are built before the
                                            // loop, so every listener receives the same instances.
                                            for (DeviceEventListener listener : receivers) {
                                                palInfo.setVivoId(jsonStr);
                                                palInfo.setDeviceId(remoteId);
                                                action.setSource(palInfo);
                                                listener.onReceiver(action);
                                            }
                                        }
                                    } else {
                                        BleSendDataModel model = GsonUtil.json2Bean(jsonStr, BleSendDataModel.class);
                                        if (model.getType() == 3 && null != receivers) {
                                            for (DeviceEventListener listener : receivers) {
                                                palInfo.setVivoId(model.getOpenId());
                                                palInfo.setDeviceName(model.getModel());
                                                palInfo.setStyleApply(model.getStyleApply());
                                                palInfo.setDeviceId(remoteId);
                                                action.setSource(palInfo);
                                                listener.onReceiver(action);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onStreamPayloadReceived(String s, Payload payload,
                                    InputStream inputStream) {
                                LogUtils.info("connection_NearFriendSearchImpl", "onFileReceived:"+s);
                            }

                            @Override
                            public void onPayloadStatusChanged(String s, PayloadStatus payloadStatus) {
                                LogUtils.info("connection_NearFriendSearchImpl", "onPayloadTransferUpdate:"+s);
                            }
                        });
    }

    /**
     * Logs whether the listener was present; removing an unknown listener changes nothing.
     */
    public void unregisterReceiver(DeviceEventListener receiver) {
        if (null != receivers && null != receiver) {
            LogUtils.debug("connection_NearFriendSearchImpl", "unRegisterReceiver:"+receivers.remove(receiver));
        }
    }

    public void stopAdvertise() {
        LogUtils.debug("connection_NearFriendSearchImpl", "stopAdvertise");
        // Clearing pendingExtras drops the openIds of requests still waiting for a result, so a
        // success that arrives later sends no notification or reply.
        foundDeviceIds.clear();
        pendingExtras.clear();
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext())
                .disconnect("com.vivo.livewallpaper.behaviorskylight.DISCOVER");
    }

    public void stopScan() {
        LogUtils.debug("connection_NearFriendSearchImpl", "stopScanService");
        // Nulling foundListener makes discoveryListener ignore further found and lost events, even
        // if the client still delivers them.
        foundListener = null;
        foundDeviceIds.clear();
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext())
                .stopTransfer("com.vivo.livewallpaper.behaviorskylight.DISCOVER");
    }
}
