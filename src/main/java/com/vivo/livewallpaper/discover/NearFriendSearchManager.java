package com.vivo.livewallpaper.discover;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.connect.b_2;
import com.vivo.connect.d_2;
import com.vivo.connect.f_2;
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
    private static volatile NearFriendSearchManager instance;
    private LogListener foundListener;
    private volatile List<DeviceEventListener> receivers;
    f_2 connectionListener = new f_2() {
       @Override
       public void a(String s, com.vivo.connect.i event) {
       }

        /**
         * 断开连接事件
         * @param s deviceid
         * @param i 错误码
         */
        @Override
        public void a(String s, int i) {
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

        @Override
        public void a(String deviceId, com.vivo.connect.g info) {
            // 解密额外信息，格式是：4;openId
            String extra = SeckeyManager.getInstance(WallpaperApplication.getAppContext())
                    .aesDecryptString(info.d());
            String[] split = null;
            if (TextUtils.isEmpty(extra)) {
                LogUtils.debug("connection_NearFriendSearchImpl", "extraInfo IS NULL");
                rejectConnect(deviceId);
                return;
            }
            split = extra.split(";");
            LogUtils.info("connection_NearFriendSearchImpl", "onConnectionInitiated:"+deviceId + ", isIncomingConnection:" + info.b()+",extraInfo:"+extra);
            if (!info.b()) {
                acceptConnect(deviceId, info.b());
                return;
            }
            AccompanyBean value = BehaviorDataStore.getInstance().getAccompanyBean();
            if (value.isAccompany() && !value.isSingle()) {
                rejectConnect(deviceId);
                return;
            }
            if (null != split && split.length >= 2&& split[0].equals("4")) {
                if (PartnerCache.partners == null || PartnerCache.partners.size() <= 0) {
                    rejectConnect(deviceId);
                    return;
                }
                LogUtils.debug("connection_NearFriendSearchImpl", "onConnectionResult friend list:"+GsonUtil.bean2Json(PartnerCache.partners));
                Optional<UserInfoEntry> firstUserData = PartnerCache.partners.stream().
                        filter(realInfo -> !TextUtils.isEmpty(realInfo.getDeviceId()) &&
                                realInfo.getDeviceId().equals(deviceId) && realInfo.isBoth()).findFirst();
                if (firstUserData == null || !firstUserData.isPresent() || firstUserData.get() == null) {
                    rejectConnect(deviceId);
                    return;
                }
                pendingExtras.put(deviceId, split[1]);
                acceptConnect(deviceId, info.b());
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
        public void a(String deviceId, com.vivo.connect.h info) {
            LogUtils.debug("connection_NearFriendSearchImpl", "onConnectionResult:"+GsonUtil.bean2Json(info)+", ip ="+ info.b());
            int status = info.a();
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
                            if (TextUtils.isEmpty(info.b())) {
                                palInfo.setNearConnectType(2);
                            } else {
                                palInfo.setNearConnectType(1);
                            }
                            action.setSource(palInfo);
                            listener.onReceiver(action);
                        }
                    }
                    BleSendDataModel sendDataModel = new BleSendDataModel();
                    sendDataModel.setModel(localDeviceName);
                    sendDataModel.setOpenId(getOpenId());
                    sendDataModel.setStyleApply(EditorItemUtils.createDressUploadFromStylesBean(BehaviorDataStore.getInstance().getStylesBean()));
                    sendDataModel.setType(3);

                    LogUtils.info("connection_NearFriendSearchImpl", "onConnectionResult  发送:"+GsonUtil.bean2Json(sendDataModel));
                    sendPayload(deviceId, GsonUtil.bean2Json(sendDataModel));
                }
            } else {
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
                if (null != receivers) {
                    for (DeviceEventListener listener : receivers) {
                        BleActionModel action = ActionFactory.createEmpty();
                        action.setAction("ACTION_CONNECT_ERROR");
                        PalInfo palInfo = new PalInfo();
                        palInfo.setDeviceId(deviceId);
                        palInfo.setVivoId(s);
                        if (TextUtils.isEmpty(info.b())) {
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

    private com.vivo.connect.a.b discoveryListener = new com.vivo.connect.a.b() {
        @Override
        public void a(String deviceId) {
            LogUtils.info("connection_NearFriendSearchImpl", "onLost:" + deviceId);
            if (null != foundListener && foundDeviceIds.contains(deviceId)) {
                foundDeviceIds.remove(deviceId);
                foundListener.onMessage(deviceId);
            }
        }

        @Override
        public void a(String deviceId, com.vivo.connect.a.c scanInfo) {
            LogUtils.info("connection_NearFriendSearchImpl", "onFound:" + deviceId + ", scanInfo:" + scanInfo.toString() + ", ip ="+ scanInfo.l);
            if (scanInfo != null && scanInfo.b() != null) {
                LogUtils.debug("connection_NearFriendSearchImpl", "custom data:" + new String(scanInfo.b()));
            }

            //判断是否是伴侣,只有伴侣才会加入到搜索到伴侣
            boolean isPartener = false;
            if (scanInfo != null && scanInfo.b() != null
                    && ("3".equals(new String(scanInfo.b()))
                    || "2".equals(new String(scanInfo.b())))) {
                if (null != PartnerCache.partners && PartnerCache.partners.size() > 0) {
                    // ID作为连接身份标识
                    isPartener = PartnerCache.partners.stream().
                            anyMatch(realInfo -> !TextUtils.isEmpty(realInfo.getDeviceId()) &&
                                    realInfo.getDeviceId().equals(deviceId) && realInfo.isBoth());

                }
                if (isPartener && null != foundListener && !foundDeviceIds.contains(deviceId)) {
                    foundDeviceIds.add(deviceId);
                    foundListener.onMessageWithInfo(deviceId, scanInfo);
                }
            }
        }
    };
    private final HashSet<String> foundDeviceIds = new HashSet<>();
    private final String localDeviceName = WallpaperMetaHandler.getDeviceModelName();
    private final HashMap<String, String> pendingExtras = new HashMap<>();
    private NearFriendSearchManager() {

    }

    /**
     * 发送消息
     * @param deviceId 需要发送的设备id
     * @param msg 发送的消息
     */
    private void sendPayload(String deviceId, String msg) {
        TimerFactory.createNamedTimer("sendBytes").schedule(new TimerTask() {
            @Override
            public void run() {
                if (msg == null) {
                    return;
                }

                com.vivo.connect.e.a bytesPayload = com.vivo.connect.e.a.a(msg.getBytes(StandardCharsets.UTF_8));
                b_2.a(WallpaperApplication.getAppContext())
                        .a(deviceId,
                                "com.vivo.livewallpaper.behaviorskylight.DISCOVER",
                                bytesPayload, -1)
                        .a((com.vivo.connect.d.a<Void>) task -> {
                            String s = task.c()?
                                    "send bytes success" : "发送数据失败, 错误码:" + task.e();
                            LogUtils.info("connection_NearFriendSearchImpl", s);
                        });

            }
        }, 1);
    }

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
        if(null == PartnerCache.partners || PartnerCache.partners.size() == 0) {
            LogUtils.debug("connection_NearFriendSearchImpl", "not exit friend data return advertise");
            return;
        }
        if(TextUtils.isEmpty(getOpenId())) {
            if (callback != null) {
                callback.onFailure(NearCommStateCode.UNLOGIN_ERROR.getCode(),
                        NearCommStateCode.UNLOGIN_ERROR.getName());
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
        LogUtils.debug("connection_NearFriendSearchImpl", "Advertise channel:" + channel);
        com.vivo.connect.a.a options = new com.vivo.connect.a.a.a_2()
                .b(0)
                .a(3)
                .c(1600)
                .d(channel)
                .a(60000L)
                .a(1, "3".getBytes())
                .a();

        b_2.a(WallpaperApplication.getAppContext())
                .a(Build.MODEL,
                        "com.vivo.livewallpaper.behaviorskylight.DISCOVER",
                        options,
                        connectionListener)
                .a((com.vivo.connect.d.a<Void>) task -> {
                    LogUtils.info("connection_NearFriendSearchImpl", "startAdvertise onComplete:"+task.b()+" isSuccess:"+task.c());
                    if (task.c()) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        connected = true;
                        LogUtils.info("connection_NearFriendSearchImpl", "startAdvertise onSuccess:");
                    } else {
                        String msg;
                        int errorCode = task.e();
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
        if(null == PartnerCache.partners || PartnerCache.partners.size() == 0) {
            LogUtils.debug("connection_NearFriendSearchImpl", "not exit friend data return scan");
            return;
        }
        foundListener = l;
        int channel = SystemUtils.isBluetoothEnabled() &&
                SystemUtils.hasInternetConnection(WallpaperApplication.getAppContext()) ? 2
                : (SystemUtils.isBluetoothEnabled() ? 0 : 1);
        com.vivo.connect.a.d options = new com.vivo.connect.a.d.a()
                .b(0)
                .a(3)
                .c(1)
                .d(channel)
                .a(false)
                .a(60000L)
                .a();
        b_2.a(WallpaperApplication.getAppContext())
                .a("com.vivo.livewallpaper.behaviorskylight.DISCOVER",
                        options,
                        discoveryListener)
                .a((com.vivo.connect.d.a<Void>) task -> {
                    LogUtils.info("connection_NearFriendSearchImpl", "startScan onComplete:"+task.b()+" isSuccess:"+task.c());
                    if (task.c()) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                       scanning = true;
                    } else {
                        String msg;
                        int errorCode = task.e();
                        LogUtils.error("connection_NearFriendSearchImpl", "start scan failed:" + task.d().getMessage() + ", errorcode:" + errorCode);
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
        b_2.a(WallpaperApplication.getAppContext())
                .b("com.vivo.livewallpaper.behaviorskylight.DISCOVER", deviceId);
    }

    /**
     * 建立连接。
     *
     * @param remoteId 远端设备id
     */
    public void connectDevice(String remoteId, OperationCallback callback) {
        LogUtils.info("connection_NearFriendSearchImpl", "connectDevice");
        StringBuilder extras = new StringBuilder("4");
        int channel = SystemUtils.isBluetoothEnabled() &&
                SystemUtils.hasInternetConnection(WallpaperApplication.getAppContext()) ? 2
                : (SystemUtils.isBluetoothEnabled() ? 0 : 1);
        extras.append(";")
                .append(getOpenId());

        d_2 options =
                new d_2.a()
                        .b(0)
                        .c(0)
                        .a(10000L)
                        .a(channel)
                        .a(SeckeyManager.getInstance(WallpaperApplication.getAppContext()).
                                aesEncryptString(extras.toString()))
                        .b("com.vivo.livewallpaper.behaviorskylight.DISCOVER")
                        .a();
        b_2.a(WallpaperApplication.getAppContext())
                .a(localDeviceName, remoteId, options, connectionListener)
                .a((com.vivo.connect.d.a<Void>) task -> {
                    LogUtils.info("connection_NearFriendSearchImpl", "connectDevice onComplete " + task.toString());
                    if (callback != null) {
                        if (!task.c()) {
                            int code = task.e();
                            String message;
                            if (task.e() == 220) {
                                // 0xdc状态码
                                code = task.e();
                                message = "蓝牙未打开，请先打开蓝牙。";
                            } else {
                                code = task.e();
                                message = "异常";
                            }
                            callback.onFailure(code, message);
                            LogUtils.info("connection_NearFriendSearchImpl", "connectDevice onComplete:" + task.e());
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
        LogUtils.debug("connection_NearFriendSearchImpl", "acceptConnect:"+remoteId);
        b_2.a(WallpaperApplication.getAppContext())
                .a("com.vivo.livewallpaper.behaviorskylight.DISCOVER",
                        remoteId,
                        new com.vivo.connect.e.b() {
                            @Override
                            public void a(String s, com.vivo.connect.e.a payload) {
                                if (payload.d() == 1) {
                                    String jsonStr = new String(payload.e(), StandardCharsets.UTF_8).trim();
                                    LogUtils.info("connection_NearFriendSearchImpl", "onPayloadReceived:"+s+",paylaod:"+payload.c()+",content = "+jsonStr);
                                    if (isSend) {
                                        return;
                                    }
                                    BleActionModel action = ActionFactory.createConnectSuccess();
                                    PalInfo palInfo = new PalInfo();
                                    if (jsonStr.length() == 16) {
                                        if (null != receivers) {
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
                            public void a(String s, com.vivo.connect.e.a payload,
                                    InputStream inputStream) {
                                LogUtils.info("connection_NearFriendSearchImpl", "onFileReceived:"+s);
                            }

                            @Override
                            public void a(String s, com.vivo.connect.e.c payloadStatus) {
                                LogUtils.info("connection_NearFriendSearchImpl", "onPayloadTransferUpdate:"+s);
                            }
                        });
    }

    public void unregisterReceiver(DeviceEventListener receiver) {
        if (null != receivers && null != receiver) {
            LogUtils.debug("connection_NearFriendSearchImpl", "unRegisterReceiver:"+receivers.remove(receiver));
        }
    }

    public void stopAdvertise() {
        LogUtils.debug("connection_NearFriendSearchImpl", "stopAdvertise");
        foundDeviceIds.clear();
        pendingExtras.clear();
        b_2.a(WallpaperApplication.getAppContext())
                .a("com.vivo.livewallpaper.behaviorskylight.DISCOVER");
    }

    public void stopScan() {
        LogUtils.debug("connection_NearFriendSearchImpl", "stopScanService");
        foundListener = null;
        b_2.a(WallpaperApplication.getAppContext())
                .b("com.vivo.livewallpaper.behaviorskylight.DISCOVER");
    }
}
