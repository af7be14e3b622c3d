/*
 * Runs nearby-device matching: it advertises and scans under one service id, connects to the first
 * eligible device it finds, trades a JSON model (open id, device model, applied style) over the
 * link, and turns each outcome into a BleActionModel action for one registered
 * DeviceEventListener. Control moves from discoveryListener to startConnect, then through
 * connectionListener (handshake check, accept or reject, connection result) to payloadListener,
 * which handles the text messages. All three callbacks share the connecting, connected and
 * incoming device ids, the accompanying flag and palInfoCache. They run on client and timer
 * threads, so those fields are volatile. Call setReceiver before starting, because every
 * notification is dropped while the receiver is null.
 */
package com.vivo.livewallpaper.discover;

import android.text.TextUtils;
import android.util.LruCache;

import com.vivo.connect.ConnectEventListener;
import com.vivo.connect.ConnectOptions;
import com.vivo.connect.ConnectPlaceholder;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionManager;
import com.vivo.connect.DiscoveredDevice;
import com.vivo.connect.common.CommonOptions;
import com.vivo.connect.options.AdvertiseOptions;
import com.vivo.connect.options.DiscoveryCallback;
import com.vivo.connect.options.DiscoveryOptions;
import com.vivo.connect.options.ScanInfo;
import com.vivo.connect.payload.Payload;
import com.vivo.connect.payload.PayloadCallback;
import com.vivo.connect.payload.PayloadStatus;
import com.vivo.livewallpaper.behavior.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.bridge.BehaviorDataStore;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behavior.util.WallpaperMetaHandler;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.EditorItemUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.util.TimerFactory;
import com.vivo.livewallpaper.common.cache.PartnerCache;
import com.vivo.livewallpaper.common.security.SeckeyManager;
import com.vivo.livewallpaper.model.PalInfo;
import com.vivo.livewallpaper.discover.model.ActionFactory;
import com.vivo.livewallpaper.discover.model.BleActionModel;
import com.vivo.livewallpaper.discover.model.BleSendDataModel;
import com.vivo.livewallpaper.vivoaccount.data.UserInfoEntry;
import com.vivo.security.protocol.utils.StringUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 *near Field 管理业务
 */
public final class BleMatchingManager extends ConnectionStateBase {
    /**
     * Singleton filled in by double-checked locking in getInstance; volatile makes sure another
     * thread never sees a half-built instance.
     */
    private static volatile BleMatchingManager instance;
    /**
     * The only sink for actions; every send checks it for null, so events are silently lost before
     * setReceiver or after release.
     */
    private DeviceEventListener receiver;

    /**
     * Device an outgoing connect is in flight for; null or empty means none. While it is set,
     * onEndpointFound and startConnect start no second connect.
     */
    private volatile String currentConnectingDeviceId;
    /**
     * Device treated as connected, set by a successful connection result or by an open-id payload;
     * while non-empty, discovery connects and new incoming connections are refused.
     */
    private volatile String currentConnectedDeviceId;
    /**
     * Compared in onConnectionInfo to refuse a second incoming device, and cleared together with
     * the connecting id.
     */
    private volatile String currentIncomingDeviceId;
    /**
     * Time of the last startConnect; startScan clears a connecting id that is more than 16 s older
     * than the scan start.
     */
    private long lastStartConnectTime;

    private long lastScanTime;
    /**
     * Set by startMatching; the search timeout restarts searching only for what is left of a 60 s
     * window counted from this click.
     */
    private long lastClickTime;
    //伴随中
    private volatile boolean accompanying;
    /**
     * Latest search-timeout timer; each schedule replaces the reference, so stopScan and a
     * successful connection cancel only the newest one.
     */
    private Timer scanTimer;
    /**
     * Set by disconnectDevice so the next disconnect event reports a plain disconnect rather than
     * ACTION_DISCONNECT_MISS; reset after each such event.
     */
    private volatile boolean disconnectRequested;

    /**
     * Passed to both requestConnection (advertising) and startTransfer (connectDevice), so it sees
     * incoming and outgoing connections alike.
     */
    final ConnectEventListener connectionListener = new ConnectEventListener() {

        @Override
        public void onEventCode(String deviceId, int dataAmount) {
            // Handles a disconnect: all three tracking ids and the accompany flag are cleared, and
            // the device's cached info is dropped before the receiver hears of it.
            LogUtils.error("connection_BleMatchingImpl", "onDisconnected:" + deviceId + ", dataAmount=" + dataAmount);
            currentConnectingDeviceId = "";
            currentConnectedDeviceId = "";
            currentIncomingDeviceId = "";
            accompanying = false;
            palInfoCache.remove(deviceId);
            if (receiver != null) {
                BleActionModel actionModel = ActionFactory.createDisconnect();
                // A disconnect not started through disconnectDevice is reported as a miss; the
                // source carries only the device id because the cached entry is already gone.
                if (!disconnectRequested) {
                    actionModel.setAction("ACTION_DISCONNECT_MISS");
                }
                PalInfo bestPal = new PalInfo();
                bestPal.setDeviceId(deviceId);
                actionModel.setSource(bestPal);
                receiver.onReceiver(actionModel);
            }
            // Cleared so that a later disconnect counts as a miss unless disconnectDevice runs
            // again first.
            disconnectRequested = false;

        }

        @Override
        public void onConnectionInfo(String deviceId, ConnectionInfo connectionInfo) {
            // Any exception while decrypting or splitting the peer's extra info lands in the
            // catch, which rejects the connection.
            try {
                //格式: 3;openId
                String extraInfoStr = SeckeyManager.getInstance(WallpaperApplication.getAppContext()).aesDecryptString(connectionInfo.getExtraInfo());
                if (StringUtils.hasLength(extraInfoStr)) {
                    LogUtils.info("connection_BleMatchingImpl", "onConnectionInitiated:" + deviceId + ", isIncomingConnection:" + connectionInfo.isIncomingConnection() + ",extraInfo:" + extraInfoStr);
                    String[] openIdInfo = extraInfoStr.split(";");
                    // The first field must be "3", which is the prefix connectDevice writes.
                    // Example: "3;abc" gives open id "abc", a bare "3" gives an empty open id, and
                    // "1;abc" is rejected.
                    if (!"3".equals(openIdInfo[0])) {
                        LogUtils.debug("connection_BleMatchingImpl", "来自非蓝牙匹配的请求拒绝");
                        rejectConnect(deviceId);
                        return;
                    }
                    String openId = "";
                    if (openIdInfo.length >= 2) {
                        openId = openIdInfo[1];
                    }
                    // Reuses the entry made at discovery, so name and flags update the same object
                    // other callbacks read; cacheStr only records its earlier state for the log.
                    PalInfo bestPal = palInfoCache.get(deviceId);
                    String cacheStr = "";
                    if (bestPal != null) {
                        cacheStr = bestPal.toString();
                    }
                    if (bestPal == null) {
                        bestPal = new PalInfo();
                        bestPal.setDeviceId(deviceId);
                    }
                    bestPal.setVivoId(openId);
                    bestPal.setDeviceName(connectionInfo.getDeviceName());
                    // Only one peer at a time: an incoming request is refused while a different
                    // incoming device is tracked or any device is connected.
                    if (connectionInfo.isIncomingConnection()) {
                        //多个设备同时连接
                        if (!TextUtils.isEmpty(currentIncomingDeviceId) && !currentIncomingDeviceId.equals(deviceId)) {
                            LogUtils.info("connection_BleMatchingImpl", "onConnectionInitiated 已存在其他设备主动来连接currentIncomingDeviceId:" + currentIncomingDeviceId);
                            rejectConnect(deviceId);
                            return;
                        }
                        if (!TextUtils.isEmpty(currentConnectedDeviceId)) {
                            LogUtils.info("connection_BleMatchingImpl", "onConnectionInitiated 已存在连接的设备 currentConnectedDeviceId:" + currentConnectedDeviceId);
                            rejectConnect(deviceId);
                            return;
                        }
                        LogUtils.info("connection_BleMatchingImpl", "onConnectionInitiated is Incoming true 被动连接 openId =" + openId + ", palInfo =" + cacheStr);
                        // Forgets an earlier rejection by this device (added for status 204) once
                        // it connects to us.
                        rejectedDeviceIds.remove(deviceId);
                        // The incoming flag later stops onEndpointFound from dialing this device
                        // and makes onDeviceFound send our open id first.
                        bestPal.setInComing(true);
                    } else {
                        LogUtils.info("connection_BleMatchingImpl", "onConnectionInitiated is Incoming false  主动 openId =" + openId + ", palInfo =" + cacheStr);
                        bestPal.setInComing(false);
                    }
                    palInfoCache.put(deviceId, bestPal);
                } else {
                    // An empty decrypted string is not rejected: the connection is still accepted
                    // below, but nothing is cached for it.
                    LogUtils.info("connection_BleMatchingImpl", "onConnectionInitiated:" + deviceId + ", isIncomingConnection:" + connectionInfo.isIncomingConnection() + ",extraInfo is null");
                }
                // Accepting registers payloadListener for this device, so its messages reach
                // onPayloadReceived.
                acceptConnect(deviceId);
            } catch (Exception e) {
                LogUtils.errorWithThrowable("connection_BleMatchingImpl", "连接异常", e);
                rejectConnect(deviceId);
            }
        }

        @Override
        public void onDeviceFound(String deviceId, DiscoveredDevice discoveredDevice) {
            // Handles the connection result. The connecting and incoming markers are cleared
            // first, whatever the status, so discovery can dial again.
            int connectResult = discoveredDevice.getStatus();
            PalInfo bestPal;
            String msg = "";
            boolean connectedSuccess = false;
            currentConnectingDeviceId = "";
            currentIncomingDeviceId = "";
            bestPal = palInfoCache.get(deviceId);
            if (bestPal == null) {
                bestPal = new PalInfo();
                bestPal.setDeviceId(deviceId);
                bestPal.setDeviceName(discoveredDevice.getDeviceName());
            }
            LogUtils.info("connection_BleMatchingImpl", "onConnectionResult:" + deviceId + ", status:" + connectResult + ", palInfo:" + bestPal);

            // Statuses 0 and 201 count as success; 202 returns early and skips the failure cleanup
            // below, so the existing session and cache entry stay.
            switch (connectResult) {
                case 0:
                case 201:
                    connectedSuccess = true;
                    currentConnectedDeviceId = deviceId;
                    // Cancelling the search timer keeps the timeout task from stopping and
                    // restarting advertising and scanning once connected.
                    if (scanTimer != null) {
                        scanTimer.cancel();
                    }
                    break;
                case 217:
                    msg = "等待本地授权超时";
                    break;
                case 209:
                    msg = "等待对方授权超时";
                    // Status 209 notifies a disconnect before the failure cleanup runs, so the
                    // miss-or-plain choice uses the flag as it was before disconnectDevice sets
                    // it.
                    if (receiver != null) {
                        BleActionModel actionModel = ActionFactory.createDisconnect();
                        if (!disconnectRequested) {
                            actionModel.setAction("ACTION_DISCONNECT_MISS");
                        }
                        PalInfo bestPalNew = new PalInfo();
                        bestPalNew.setDeviceId(deviceId);
                        actionModel.setSource(bestPalNew);
                        receiver.onReceiver(actionModel);
                    }
                    break;
                case 208:
                    msg = "连接超时";
                    break;
                case 204:
                    msg = "对方拒绝连接请求";
                    // Status 204 records the device as having refused us; it is removed again if
                    // that device later connects in.
                    rejectedDeviceIds.add(deviceId);
                    break;
                case 205:
                    msg = "本机拒绝连接请求";
                    break;
                case 203:
                    msg = "还未建立蓝牙连接，不能切换P2P";
                    break;
                case 202:
                    //已有连接会话时不断开
                    msg = "已经在连接了，请避免重复操作";
                    LogUtils.debug("connection_BleMatchingImpl", "onConnectionResult 已经有连接会话了 nearFieldCommunicationReceiver =" + receiver);
                    BleActionModel actionModel = ActionFactory.createEmpty();
                    if (receiver != null) {
                        actionModel.setAction("ACTION_CONN_SESSION_EXIST");
                        actionModel.setSource(bestPal);
                        receiver.onReceiver(actionModel);
                    }
                    LogUtils.info("connection_BleMatchingImpl", "onConnectionResult:=====================end============================");
                    return;
                default:
                    msg = "连接失败:" + connectResult;
                    break;
            }

            // On failure disconnectDevice runs, which sets disconnectRequested, so a disconnect
            // event for this device reports a plain disconnect; the device also leaves the cache
            // and the connecting set.
            if (!connectedSuccess) {
                disconnectDevice(deviceId);
                palInfoCache.remove(deviceId);
                connectingDeviceIds.remove(deviceId);
                LogUtils.info("connection_BleMatchingImpl", "onConnectionResult connect failed msg:" + msg);
            } else {
                // A peer counts as a friend when a partner entry has this device id with isBoth
                // set and the handshake gave a usable open id. The open id is then replaced with
                // the partner entry's.
                List<UserInfoEntry> partners = PartnerCache.partners;
                //是否为配对亲友设备
                boolean inFriendList = false;
                if (partners != null && partners.size() > 0) {
                    LogUtils.debug("connection_BleMatchingImpl", "onConnectionResult friend list:" + GsonUtil.bean2Json(partners));
                    Optional<UserInfoEntry> friendDevice = partners.stream()
                            .filter(bean -> !TextUtils.isEmpty(bean.getDeviceId())
                                    && bean.getDeviceId().equals(deviceId) && bean.isBoth())
                            .findFirst();
                    if (friendDevice != null && friendDevice.isPresent()) {
                        UserInfoEntry entity = friendDevice.get();
                        LogUtils.info("connection_BleMatchingImpl", "onConnectionResult isFriendDevice: deviceId=" + deviceId + ", openId =" + bestPal.getVivoId());
                        // connectDevice joins a null open id into "3;null", so the literal string
                        // "null" is excluded here along with empty.
                        if (entity != null && !TextUtils.isEmpty(bestPal.getVivoId()) && !bestPal.getVivoId().equals("null")) {
                            inFriendList = true;
                            bestPal.setVivoId(entity.getOpenId());
                        }
                    }
                }
                // For a friend, the accompany start is reported and a type 2 model is sent, which
                // makes the peer's payload listener start accompanying as well. With no receiver,
                // nothing is sent and the flag stays unset.
                if (inFriendList) {
                    LogUtils.debug("connection_BleMatchingImpl", "onConnectionResult is friend start accompany");
                    if (receiver != null) {
                        BleActionModel actionModel = ActionFactory.createEmpty();
                        accompanying = true;
                        actionModel.setAction("ACTION_START_ACCOMPANY");
                        bestPal.setPalLogin(true);
                        actionModel.setSource(bestPal);
                        receiver.onReceiver(actionModel);

                        BleSendDataModel sendDataBean = new BleSendDataModel();
                        sendDataBean.setModel(deviceName);
                        sendDataBean.setOpenId(getOpenId());
                        sendDataBean.setStyleApply(EditorItemUtils.createDressUploadFromStylesBean(BehaviorDataStore.getInstance().getStylesBean()));
                        sendDataBean.setType(2);
                        LogUtils.info("connection_BleMatchingImpl", "onConnectionResult  发送:" + GsonUtil.bean2Json(sendDataBean));
                        sendMessage(deviceId, GsonUtil.bean2Json(sendDataBean));
                    }
                    return;
                }

                // A non-friend that connected to us gets our type 1 model and then "2". The peer
                // answers "2" with its own type 1 model, and that model completes the connection
                // on this side.
                if (bestPal.isInComing()) {
                    LogUtils.debug("connection_BleMatchingImpl", "onConnectionResult isInComing() deviceName =" + deviceName + ", getSelfOpenId =" + getOpenId());
                    BleSendDataModel sendDataBean = new BleSendDataModel();
                    sendDataBean.setModel(deviceName);
                    sendDataBean.setOpenId(getOpenId());
                    sendDataBean.setStyleApply(EditorItemUtils.createDressUploadFromStylesBean(BehaviorDataStore.getInstance().getStylesBean()));
                    sendDataBean.setType(1);
                    LogUtils.info("connection_BleMatchingImpl", "onConnectionResult 被动连接，对方不知道我的openID，主动发送过去:" + GsonUtil.bean2Json(sendDataBean));
                    sendMessage(deviceId, GsonUtil.bean2Json(sendDataBean));
                    sendMessage(deviceId, "2");
                }

            }
            LogUtils.info("connection_BleMatchingImpl", "onConnectionResult:=====================end============================");
        }

        @Override
        public void onPlaceholderEvent(String deviceId, ConnectPlaceholder connectPlaceholder) {
            // Only logged; this event changes no state.
            LogUtils.info("connection_BleMatchingImpl", "onTransferLayerSwitched");
        }
    };

    private final DiscoveryCallback discoveryListener = new DiscoveryCallback() {
        @Override
        public void onEndpointLost(String deviceId) {
            // A lost device leaves the cache and the connecting set, frees the connecting slot if
            // it held it, and is reported as lost.
            LogUtils.error("connection_BleMatchingImpl", "onLost:" + deviceId);
            palInfoCache.remove(deviceId);
            connectingDeviceIds.remove(deviceId);
            if (deviceId.equals(currentConnectingDeviceId)) {
                currentConnectingDeviceId = "";
            }
            if (receiver != null) {
                BleActionModel actionModel = ActionFactory.createDeviceLost();
                PalInfo bestPal = new PalInfo();
                bestPal.setDeviceId(deviceId);
                actionModel.setSource(bestPal);
                receiver.onReceiver(actionModel);
            }
        }

        @Override
        public void onEndpointFound(String deviceId, ScanInfo scanInfo) {
            LogUtils.info("connection_BleMatchingImpl", "onFound:" + deviceId + ", scanInfo:" + scanInfo.toString());
            if (scanInfo.getCustomizedData() != null) {
                LogUtils.debug("connection_BleMatchingImpl", "custom data:" + new String(scanInfo.getCustomizedData()));
            }
            LogUtils.info("connection_BleMatchingImpl", "onFound , deviceId = " + deviceId + ", getSelfDeviceId =" + ConnectManager.getInstance().getDeviceId());
            //自定义数据为 "2" 或 "3" 的设备不主动连接
            if (scanInfo != null && scanInfo.getCustomizedData() != null
                    && ("2".equals(new String(scanInfo.getCustomizedData()))
                            || "3".equals(new String(scanInfo.getCustomizedData())))) {
                return;
            }

            //本机 deviceId 未获取时先去获取
            if (TextUtils.isEmpty(ConnectManager.getInstance().getDeviceId())) {
                ConnectManager.getInstance().fetchDeviceId();
                return;
            }
            if (deviceId.equals(ConnectManager.getInstance().getDeviceId())) {
                LogUtils.debug("connection_BleMatchingImpl", "self device return");
                return;
            }
            // One link at a time: finds are ignored while a device is connected or a connect is in
            // flight.
            if (!TextUtils.isEmpty(currentConnectedDeviceId)) {
                LogUtils.debug("connection_BleMatchingImpl", "connected return");
                return;
            }
            if (!TextUtils.isEmpty(currentConnectingDeviceId)) {
                LogUtils.debug("connection_BleMatchingImpl", "connecting return currentConnectingDeviceId:" + currentConnectingDeviceId);
                return;
            }
            PalInfo bestPal = palInfoCache.get(deviceId);
            if (bestPal == null) {
                bestPal = new PalInfo();
                bestPal.setDeviceId(deviceId);
                bestPal.setDeviceName(scanInfo.getDeviceName());
            } else {
                // The incoming flag means this device is already connecting to us, so dialing it
                // as well would cross two connects.
                if (bestPal.isInComing()) {
                    LogUtils.info("connection_BleMatchingImpl", deviceId + ":已经在和当前设备进行连接，不再主动去连接");
                    return;
                }
            }

            // Cached before dialing so the connection callbacks reuse this entry and its scanned
            // name.
            palInfoCache.put(deviceId, bestPal);
            LogUtils.info("connection_BleMatchingImpl", "onFound ============================end=========================");
            startConnect(deviceId);
        }
    };

    /**
     * Registered per device by acceptConnect; it handles every message a connected peer sends.
     */
    private final PayloadCallback payloadListener = new PayloadCallback() {

        @Override
        public void onPayloadReceived(String deviceId, Payload payload) {
            //普通消息
            PalInfo bestPal;
            BleSendDataModel sendDataBean;
            LogUtils.info("connection_BleMatchingImpl", "onPayloadReceived:   deviceId=" + deviceId + ",paylaodId:" + payload.getId() + ", getType =" + payload.getType()
                    + ", targetId =" + payload.targetId + ", extraInfo =" + payload.extraInfo);
            // Type 1 payloads are UTF-8 text trimmed of whitespace, type 2 files are only logged,
            // and other types are ignored.
            if (payload.getType() == 1) {
                String codeContent = new String(payload.getBytes(), StandardCharsets.UTF_8).trim();
                if (TextUtils.isEmpty(codeContent)) {
                    LogUtils.debug("connection_BleMatchingImpl", "content NULL");
                    return;
                }
                LogUtils.debug("connection_BleMatchingImpl", "onPayloadReceived  content: " + codeContent);
                // "2" is the peer asking for our open id; the type 1 reply is skipped while
                // accompanying.
                if ("2".equals(codeContent)) {
                    LogUtils.info("connection_BleMatchingImpl", "onPayloadReceived 对方索要openID 的请求 accompany =" + accompanying);
                    if (!accompanying) {
                        sendDataBean = new BleSendDataModel();
                        sendDataBean.setModel(deviceName);
                        sendDataBean.setOpenId(getOpenId());
                        sendDataBean.setStyleApply(EditorItemUtils.createDressUploadFromStylesBean(BehaviorDataStore.getInstance().getStylesBean()));
                        sendDataBean.setType(1);
                        sendMessage(deviceId, GsonUtil.bean2Json(sendDataBean));
                    }
                    return;
                }

                //请求伴随消息
                if ("_a".equals(codeContent)) {
                    if (receiver != null) {
                        BleActionModel actionModel = ActionFactory.createEmpty();
                        actionModel.setAction("ACTION_ACCOMPANY_REQUEST");
                        bestPal = new PalInfo();
                        bestPal.setDeviceId(deviceId);
                        actionModel.setSource(bestPal);
                        receiver.onReceiver(actionModel);
                    }
                    return;
                }
                //接受伴随消息
                if ("_b".equals(codeContent)) {
                    if (receiver != null) {
                        BleActionModel actionModel = ActionFactory.createEmpty();
                        actionModel.setAction("ACTION_ACCOMPANY_ACCEPT");
                        LogUtils.debug("connection_BleMatchingImpl", "onPayloadReceived  ACCOMPANY_ACCEPT_MSG payload.extraInfo =" + payload.extraInfo);
                        bestPal = new PalInfo();
                        bestPal.setDeviceId(deviceId);
                        // sendPayload sets extraInfo to "openId;deviceName". Example: "abc;X"
                        // gives open id "abc" and name "X"; ";X" gives an empty open id, so
                        // palLogin is false; "abc;" splits into one field, so both values stay
                        // empty.
                        if (payload.extraInfo != null) {
                            try {
                                //extraInfo 格式: openId;deviceName
                                String extraInfo = payload.extraInfo;
                                String[] accompanyIp = extraInfo.split(";");
                                String vivoId = "";
                                String deviceName = "";
                                if (accompanyIp.length >= 2) {
                                    vivoId = accompanyIp[0];
                                }
                                if (accompanyIp.length >= 2) {
                                    deviceName = accompanyIp[1];
                                }
                                if (!TextUtils.isEmpty(vivoId)) {
                                    bestPal.setVivoId(vivoId);
                                    bestPal.setPalLogin(true);
                                    // bothLogin also needs a local open id.
                                    bestPal.setBothLogin(!TextUtils.isEmpty(getOpenId()));
                                } else {
                                    bestPal.setVivoId(null);
                                    bestPal.setPalLogin(false);
                                    bestPal.setBothLogin(false);
                                }

                                bestPal.setDeviceName(deviceName);
                            } catch (Exception e) {
                                LogUtils.errorWithThrowable("connection_BleMatchingImpl", "onPayloadReceived  payload.extraInfo error :", e);
                            }
                        } else {
                            LogUtils.error("connection_BleMatchingImpl", "onPayloadReceived  payload.extraInfo is null");
                        }

                        actionModel.setSource(bestPal);
                        // Accompanying is set on accept even when extraInfo is missing or fails to
                        // parse, as long as a receiver exists.
                        accompanying = true;
                        receiver.onReceiver(actionModel);
                    }
                    return;
                }
                //拒绝伴随消息
                if ("_c".equals(codeContent)) {
                    if (receiver != null) {
                        BleActionModel actionModel = ActionFactory.createEmpty();
                        actionModel.setAction("ACTION_ACCOMPANY_REJECT");
                        bestPal = new PalInfo();
                        bestPal.setDeviceId(deviceId);
                        actionModel.setSource(bestPal);
                        receiver.onReceiver(actionModel);
                    }
                    return;
                }
                // Any other text is parsed as a BleSendDataModel JSON; its fields go into the
                // cached entry, which is created and cached if missing.
                bestPal = palInfoCache.get(deviceId);
                sendDataBean = GsonUtil.json2Bean(codeContent, BleSendDataModel.class);
                if (bestPal == null) {
                    bestPal = new PalInfo();
                    bestPal.setDeviceId(deviceId);
                    palInfoCache.put(deviceId, bestPal);
                }
                bestPal.setVivoId(sendDataBean.getOpenId());
                bestPal.setDeviceName(sendDataBean.getModel());
                bestPal.setStyleApply(sendDataBean.getStyleApply());
                bestPal.setActionApplyId(sendDataBean.getActionApplyId());
                bestPal.setPalLogin(StringUtils.hasLength(sendDataBean.getOpenId()));
                bestPal.setBothLogin(!TextUtils.isEmpty(sendDataBean.getOpenId()) && !TextUtils.isEmpty(getOpenId()));
                LogUtils.info("connection_BleMatchingImpl", "onPayloadReceived palInfo  palInfo =" + bestPal + ", accompany =" + accompanying + ", getType=" + sendDataBean.getType()
                        + ",palLogin = " + !TextUtils.isEmpty(sendDataBean.getOpenId()) + ",selfLogin = " + !TextUtils.isEmpty(getOpenId()));
                // Type 2 is sent by the friend branch of onDeviceFound on the peer; the accompany
                // start is reported only once, while not yet accompanying.
                if (sendDataBean.getType() == 2) {
                    if (!accompanying) {
                        if (receiver != null) {
                            BleActionModel actionModel = ActionFactory.createEmpty();
                            accompanying = true;
                            actionModel.setAction("ACTION_START_ACCOMPANY");
                            actionModel.setSource(bestPal);
                            receiver.onReceiver(actionModel);
                        }
                    }
                    return;
                }
                // Type 4 comes from sendCurrentStyle and type 5 from sendCurrentAction; both only
                // report the updated entry.
                if (sendDataBean.getType() == 4) {
                    if (receiver != null) {
                        BleActionModel actionModel = ActionFactory.createEmpty();
                        actionModel.setAction("ACTION_ACCOMPANY_STYLE_CHANGE");
                        actionModel.setSource(bestPal);
                        receiver.onReceiver(actionModel);
                    }
                    return;
                }
                if (sendDataBean.getType() == 5) {
                    if (receiver != null) {
                        BleActionModel actionModel = ActionFactory.createEmpty();
                        actionModel.setAction("ACTION_ACCOMPANY_ACTION_CHANGE");
                        actionModel.setSource(bestPal);
                        receiver.onReceiver(actionModel);
                    }
                    return;
                }
                // An open id equal to ours means the same account is on both ends, so the link is
                // dropped. Example: both "abc" leads to disconnect, while an empty peer id goes
                // on.
                if (!TextUtils.isEmpty(sendDataBean.getOpenId()) && sendDataBean.getOpenId().equals(getOpenId())) {
                    LogUtils.info("connection_BleMatchingImpl", "对方传递过来的openID和自己的openID相同");
                    disconnectDevice(deviceId);
                    return;
                }
                // What is left, the type 1 handshake model, marks the device connected and reports
                // success.
                currentConnectedDeviceId = deviceId;
                if (receiver != null) {
                    BleActionModel actionModel = ActionFactory.createConnectSuccess();
                    actionModel.setSource(bestPal);
                    receiver.onReceiver(actionModel);
                }
            } else if (payload.getType() == 2) {
                // requireNonNull throws if the file payload or its file is missing.
                LogUtils.info("connection_BleMatchingImpl", "接收到" + deviceId + "的文件：" + Objects.requireNonNull(Objects.requireNonNull(payload.getFile()).getFile()).getName());
            }
        }

        @Override
        public void onStreamPayloadReceived(String deviceId, Payload payload, InputStream inputStream) {
            LogUtils.info("connection_BleMatchingImpl", "onFileReceived:" + deviceId);
        }

        @Override
        public void onPayloadStatusChanged(String deviceId, PayloadStatus payloadTransferUpdate) {
            LogUtils.info("connection_BleMatchingImpl", "onPayloadTransferUpdate:" + deviceId + " status:" + payloadTransferUpdate.getStatus());
        }

    };

    /**
     * Added to in startConnect; removed when a connect fails or the device is lost.
     */
    private final Set<String> connectingDeviceIds = new HashSet<>();
    private final Set<String> rejectedDeviceIds = new HashSet<>();

    /**
     * Holds at most 20 entries keyed by device id, and the least recently used one is evicted.
     * Callbacks that find no entry create a fresh one with only the device id.
     */
    private final LruCache<String, PalInfo> palInfoCache = new LruCache<>(20);
    /**
     * Read once at construction. It is sent as the model field and used as the local name for
     * advertising and connecting.
     */
    private String deviceName = WallpaperMetaHandler.getDeviceModelName();

    private BleMatchingManager() {

    }

    /**
     * Passed as the channel to advertise, scan and connect options, so all three always use the
     * same value.
     */
    int medium = 0;

    // 超时后停止广播和扫描；若期间再次点击，则按剩余时间重新开始
    private void scheduleSearchTimeout(long timeOut) {
        LogUtils.debug("connection_BleMatchingImpl", "dealSearchTimeout :" + timeOut);
        scanTimer = TimerFactory.createNamedTimer("dealSearchTimeout");
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                stopAdvertise();
                stopScan();
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime >= 60000) {
                    LogUtils.debug("connection_BleMatchingImpl", "15秒内没有再次点击");
                } else {
                    LogUtils.debug("connection_BleMatchingImpl", "15秒内再次点击");
                    startAdvertise(null);
                    startScan(null, 60000L - (currentTime - lastClickTime));
                }
            }
        }, timeOut);
    }

    /**
     * Fire-and-forget: no callback, so a failure is only logged.
     */
    private void sendMessage(String remoteId, String message) {
        sendPayload(remoteId, message, null);
    }

    /**
     * Runs 10 ms later on its own timer thread. Empty content is dropped, and a null open id
     * becomes "" in the "openId;deviceName" extra info.
     */
    private void sendPayload(String remoteDeviceId, String content, ResultCallback resultCallback) {
        TimerFactory.createNamedTimer("sendBytes").schedule(new TimerTask() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(content)) {
                    LogUtils.error("sendData_connection_BleMatchingImpl", "content is null content =" + content);
                    return;
                }
                LogUtils.info("sendData_connection_BleMatchingImpl", "send bytes start");
                //文字
                Payload payloadData =
                        Payload.fromBytes(content.getBytes(StandardCharsets.UTF_8));
                LogUtils.info("sendData_connection_BleMatchingImpl", "sendBytes remoteDeviceId =" + remoteDeviceId + ", content =" + content
                        + ", SelfOpenId=" + getOpenId());
                payloadData.setExtraInfo((getOpenId() == null ? "" : getOpenId()) + ";" + deviceName);
                ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext()).sendPayload(remoteDeviceId,
                        "com.vivo.livewallpaper.behaviorskylight.DISCOVER", payloadData, -1).addOnCompleteListener((result) -> {
                    // A result that is not cancelled is handled as a failed send and passed on
                    // with its status code; the other branch is handled as success.
                    if (!result.isCanceled()) {
                        //发送失败
                        LogUtils.info("sendData_connection_BleMatchingImpl", "发送数据失败, 错误码:" + result.getStatusCode());
                        if (resultCallback != null) {
                            resultCallback.onFailure(result.getStatusCode(), "发送数据失败,请查看对应状态码");
                        }
                    } else {
                        //发送成功
                        if ("_b".equals(content)) {
                            accompanying = true;
                        }
                        if (resultCallback != null) {
                            resultCallback.onSuccess();
                        }
                        LogUtils.info("sendData_connection_BleMatchingImpl", "send bytes success");
                    }
                });

            }
        }, 10L);
    }

    /**
     * Double-checked locking: the inner check stops two threads that both saw null from each
     * building an instance.
     */
    public static BleMatchingManager getInstance() {
        if (instance == null) {
            synchronized (BleMatchingManager.class) {
                if (instance == null) {
                    instance = new BleMatchingManager();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized so two found callbacks can't both pass the empty check. The connecting id and
     * the time are set before dialing, so a find that arrives mid-dial is refused.
     */
    private synchronized void startConnect(String deviceId) {
        if (!TextUtils.isEmpty(currentConnectingDeviceId)) {
            return;
        }
        LogUtils.info("connection_BleMatchingImpl", "start connectDevice");
        currentConnectingDeviceId = deviceId;
        connectingDeviceIds.add(deviceId);
        lastStartConnectTime = System.currentTimeMillis();
        connectDevice(deviceId, new OperationCallback() {
            @Override
            public void onSuccess() {
                LogUtils.info("connection_BleMatchingImpl", "start connectDevice success");
            }

            @Override
            public void onFailure(int errorCode, String result) {
                // For 202, which the result handler treats as an existing session, the connecting
                // marker stays and the cache entry is dropped. Any other failure clears the
                // markers so discovery can dial again.
                if (errorCode != 202) {
                    currentConnectingDeviceId = "";
                    currentIncomingDeviceId = "";
                } else {
                    palInfoCache.remove(deviceId);
                }
                LogUtils.info("connection_BleMatchingImpl", "start connectDevice Error code:" + errorCode);
            }
        });
    }

    /**
     * Sends a type 5 model carrying actionTime as its action id; the peer reports an action
     * change, and the callback gets the send result.
     */
    public void sendCurrentAction(int actionTime, String deviceId, ResultCallback callback) {
        BleSendDataModel sendDataBean = new BleSendDataModel();
        sendDataBean.setModel(deviceName);
        sendDataBean.setOpenId(getOpenId());
        sendDataBean.setActionApplyId(actionTime);
        sendDataBean.setStyleApply(EditorItemUtils.createDressUploadFromStylesBean(BehaviorDataStore.getInstance().getStylesBean()));
        sendDataBean.setType(5);
        sendPayload(deviceId, GsonUtil.bean2Json(sendDataBean), callback);
        LogUtils.info("connection_BleMatchingImpl", "[sendCurrentActiontoPal] BleSendDataModel:" + GsonUtil.bean2Json(sendDataBean));
    }

    /**
     * 开启广播
     */
    public void startAdvertise(OperationCallback operationCallback) {
        // Advertises for 60 s with connectionListener, so connections coming in reach
        // onConnectionInfo. No search timeout is scheduled here; only startScan does that.
        long timeOut = 60000L;
        // 蓝牙广播设置
        AdvertiseOptions options = new AdvertiseOptions.Builder()
                .setDeviceType(0)
                .setStrategy(3)
                .setAdvertiseInterval(1600)
                .setAdvertiseChannel(medium)
                .setTimeOut(timeOut)
                .setTypeAndData(1,
                        "1".getBytes())
                .build();
        // 利用连接管理调用广播
        LogUtils.info("connection_BleMatchingImpl", "startAdvertise deviceName=" + deviceName + ", SERVICE_ID =com.vivo.livewallpaper.behaviorskylight.DISCOVER");
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext()).requestConnection(deviceName,
                "com.vivo.livewallpaper.behaviorskylight.DISCOVER", options, connectionListener).addOnCompleteListener((result) -> {
            LogUtils.info("connection_BleMatchingImpl", "startAdvertise onComplete:" + result.isSuccessful() + " isSuccess:" + result.isCanceled());
            // Failures get a readable message for 103 and 104, but the callback always receives
            // 234 as the code; success sets advertising.
            if (!result.isCanceled()) {
                int errorCode = result.getStatusCode();
                String errorMessage;
                if (errorCode == 103) {
                    errorMessage = "开启广播失败, 请打开蓝牙";
                } else if (errorCode == 104) {
                    errorMessage = "已存在该应用的广播，请避免重复操作";
                } else {
                    errorMessage = "开启广播失败, 错误码:" + errorCode;
                }
                LogUtils.info("connection_BleMatchingImpl", "startAdvertise onFailed:" + errorMessage);
                if (operationCallback != null) {
                    operationCallback.onFailure(234, errorMessage);
                }
            } else {
                if (operationCallback != null) {
                    operationCallback.onSuccess();
                }
                advertising = true;
                LogUtils.info("connection_BleMatchingImpl", "startAdvertise onSuccess:");
            }
        });

    }

    /**
     * 开启扫描, 并开启连接
     */
    public void startScan(OperationCallback callback, Long timeOut) {
        LogUtils.info("connection_BleMatchingImpl", "startScan:com.vivo.livewallpaper.behaviorskylight.DISCOVER");
        // Recorded only to measure how long the current connect has been pending.
        lastScanTime = System.currentTimeMillis();
        //长时间状态不好的话，就直接置空，不再判断重复
        if (lastScanTime - lastStartConnectTime > 16 * 1000 && !TextUtils.isEmpty(currentConnectingDeviceId)) {
            currentConnectingDeviceId = "";
            currentIncomingDeviceId = "";
            LogUtils.info("connection_BleMatchingImpl", "startScan:  lastScanTime" + lastScanTime + ", lastStartConnectTime=" + lastStartConnectTime);
        }
        LogUtils.info("connection_BleMatchingImpl", "startScan:  isAccompany" + BehaviorDataStore.getInstance().getAccompanyBean().isAccompany() + ", isSingle="
                + BehaviorDataStore.getInstance().getAccompanyBean().isSingle());
        //显示状态是已伴随，并且是单人连接状态，不能开启新的链接
        if (!TextUtils.isEmpty(currentConnectedDeviceId) && !(BehaviorDataStore.getInstance().getAccompanyBean().isAccompany()
                && BehaviorDataStore.getInstance().getAccompanyBean().isSingle())) {
            currentConnectedDeviceId = "";
            LogUtils.debug("connection_BleMatchingImpl", "存在已连接设备" + currentConnectedDeviceId);
        }
        if (timeOut == null) {
            timeOut = 60000L;
        }
        // 设置发现选项 以及 连接监听
        DiscoveryOptions options = new DiscoveryOptions.Builder()
                .setDeviceType(0)
                .setStrategy(3)
                .setScanMode(1)
                .setScanChannel(medium)
                .setCheckAccount(false)
                .setTimeOut(timeOut.longValue())
                .build();
        // Copied into a new local because timeOut is reassigned above and so can't be used inside
        // the lambda.
        long looptTime = timeOut;
        // 利用连接管理调用扫描服务
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext())
                .connectDevice("com.vivo.livewallpaper.behaviorskylight.DISCOVER", options, discoveryListener).addOnCompleteListener((result) -> {
            LogUtils.info("connection_BleMatchingImpl", "startScan onComplete:" + result.isSuccessful() + " isSuccess:" + result.isCanceled());
            // Here the cancelled branch is the one handled as success: it reports to the callback,
            // sets scanning and schedules the search timeout.
            if (result.isCanceled()) {
                if (callback != null) {
                    callback.onSuccess();
                }
                scanning = true;
                scheduleSearchTimeout(looptTime);
            } else {
                String errorMessage;
                int errorCode = result.getStatusCode();
                LogUtils.error("connection_BleMatchingImpl", "start scan failed:" + result.getException().getMessage() + ", errorcode:" + errorCode);
                if (errorCode == 103) {
                    errorMessage = "开启扫描失败, 请打开蓝牙";
                } else if (errorCode == 106) {
                    // A duplicate scan (106) still schedules a timeout, so an existing scan is
                    // stopped in time; 103 and other codes schedule none.
                    scheduleSearchTimeout(looptTime);
                    errorMessage = "已存在该应用的扫描，请避免重复操作";
                } else {
                    errorMessage = "开启扫描失败：错误码：" + errorCode;
                }
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * A null listener is ignored; use release to clear it.
     */
    public void setReceiver(DeviceEventListener receiver) {
        if (receiver != null) {
            this.receiver = null;
            this.receiver = receiver;
        }
    }

    /**
     * Registers payloadListener for this device under the service id, which is how messages from
     * it reach this class.
     */
    public void acceptConnect(String deviceId) {
        LogUtils.debug("connection_BleMatchingImpl", "acceptConnect");
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext()).sendPayloadLegacy("com.vivo.livewallpaper.behaviorskylight.DISCOVER"
                , deviceId, payloadListener);
    }

    public void connectDevice(String deviceId, OperationCallback callback) {
        LogUtils.info("connection_BleMatchingImpl", "connectDevice");
        // The open id goes into the encrypted "3;" prefix that the peer's onConnectionInfo checks;
        // a null open id becomes "3;null".
        String extraInfo = "3;" + getOpenId();
        ConnectOptions options = new ConnectOptions.Builder()
                .withTransferMode(0)
                .withDataAmount(0)
                .withAcceptTimeout(10000L)
                .withConnectChannel(medium)
                .withExtraInfo(SeckeyManager.getInstance(WallpaperApplication.getAppContext()).aesEncryptString(extraInfo))
                .withServiceId("com.vivo.livewallpaper.behaviorskylight.DISCOVER")
                .build();
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext()).startTransfer(deviceName,
                deviceId, options, connectionListener).addOnCompleteListener((result) -> {
            LogUtils.info("connection_BleMatchingImpl", "connectDevice onComplete " + result);
            if (callback != null) {
                // The peer has 10 s to accept. On failure, 220 means Bluetooth is off and every
                // other code gets a generic message.
                if (!result.isCanceled()) {
                    int errorCode = result.getStatusCode();
                    String errorMessage;
                    if (errorCode == 220) {
                        errorMessage = "蓝牙未打开，请先打开蓝牙。";
                    } else {
                        errorMessage = "异常";
                    }
                    callback.onFailure(result.getStatusCode(), errorMessage);
                } else {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Uses the 60 s default timeout.
     */
    public void startScan(OperationCallback callback) {
        startScan(callback, null);
    }

    /**
     * Marks the disconnect as requested so the listener reports a plain disconnect, and clears the
     * accompany flag and the connected id; the connecting id is left as it is.
     */
    public void disconnectDevice(String deviceId) {
        LogUtils.info("connection_BleMatchingImpl", "disconnectDevice：" + deviceId);
        palInfoCache.remove(deviceId);
        disconnectRequested = true;
        accompanying = false;
        currentConnectedDeviceId = "";
        CommonOptions options = new CommonOptions();
        options.setServiceId("com.vivo.livewallpaper.behaviorskylight.DISCOVER");
        options.setDeviceId(deviceId);
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext()).disconnect(options);
    }

    /**
     * Refuses the pending connection from this device through respondToRequest.
     */
    public void rejectConnect(String deviceId) {
        LogUtils.info("connection_BleMatchingImpl", "rejectConnect：" + deviceId);
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext()).respondToRequest(
                "com.vivo.livewallpaper.behaviorskylight.DISCOVER", deviceId);
    }

    public void requestAccompany(String deviceId) {
        sendMessage(deviceId, "_a");
    }

    /**
     * Later events are dropped until setReceiver is called again.
     */
    public void release() {
        receiver = null;
    }

    public void acceptAccompany(String deviceId) {
        sendMessage(deviceId, "_b");
    }

    /**
     * Every cached entry is removed through a snapshot, so the live cache isn't changed while it
     * is being iterated, and then all links for the service are closed.
     */
    public void stopAdvertise() {
        LogUtils.info("connection_BleMatchingImpl", "stopAdvertise");
        advertising = false;
        if (palInfoCache.size() > 0) {
            Map<String, PalInfo> samples = palInfoCache.snapshot();
            for (Map.Entry<String, PalInfo> entry : samples.entrySet()) {
                String key = entry.getKey();
                palInfoCache.remove(key);
            }
        }
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext()).disconnect("com.vivo.livewallpaper.behaviorskylight.DISCOVER");
    }

    public void rejectAccompany(String deviceId) {
        sendMessage(deviceId, "_c");
    }

    /**
     * Also called from the timeout task itself; cancelling a java.util.Timer from its running task
     * lets that task finish and then ends the timer's thread.
     */
    public void stopScan() {
        LogUtils.info("connection_BleMatchingImpl", "cancelScanService");
        scanning = false;
        ConnectionManager.getConnectionClient(WallpaperApplication.getAppContext())
                .stopTransfer("com.vivo.livewallpaper.behaviorskylight.DISCOVER");
        if (scanTimer != null) {
            scanTimer.cancel();
        }
    }

    /**
     * Sends a type 4 model with the current style, which the peer reports as a style change.
     */
    public void sendCurrentStyle(String deviceId) {
        BleSendDataModel sendDataBean = new BleSendDataModel();
        sendDataBean.setModel(deviceName);
        sendDataBean.setOpenId(getOpenId());
        //dress
        sendDataBean.setStyleApply(EditorItemUtils.createDressUploadFromStylesBean(BehaviorDataStore.getInstance().getStylesBean()));
        sendDataBean.setType(4);
        sendMessage(deviceId, GsonUtil.bean2Json(sendDataBean));
        LogUtils.info("connection_BleMatchingImpl", "[sendCurrentStyletoPal] StyleApplyBean:" + GsonUtil.bean2Json(sendDataBean));
    }

    /**
     * Only records the click time read by the search timeout and reports the match type; it does
     * not start advertising or scanning.
     */
    public void startMatching() {
        lastClickTime = System.currentTimeMillis();
        DataAnalyticsManager.reportMatchType(2);
    }

    /**
     * Empty or null means no device is currently treated as connected.
     */
    public String getConnectedDeviceId() {
        return currentConnectedDeviceId;
    }

    /**
     * Reflects the volatile flag as last set by any callback thread.
     */
    public boolean isAccompanying() {
        return accompanying;
    }

}
