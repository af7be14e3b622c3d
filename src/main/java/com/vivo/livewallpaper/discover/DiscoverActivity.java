/*
 * Test screen that drives the BLE matching manager by hand and shows what happens as a growing
 * text log. Buttons start advertising or scanning, stop them, accept or end a connection with the
 * last peer seen, open the friends screen, or sign the account out of IM. Manager events arrive
 * through the receiver field, which updates connectedDevice and appends lines through addLog.
 * addLog posts to the UI thread, so every append to the list and every adapter refresh happens
 * there. The manager is released in onDestroy.
 */
package com.vivo.livewallpaper.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.connect.ConnectionManager;
import com.vivo.connect.logging.Logger;
import com.vivo.connect.task.OnCompleteListener;
import com.vivo.connect.task.Task;
import com.google.gson.Gson;
import com.vivo.app.VivoBaseActivity;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.friends.FriendsActivity;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.util.DeviceInfo;
import com.vivo.livewallpaper.model.PalInfo;
import com.vivo.livewallpaper.discover.model.BleActionModel;
import com.vivo.livewallpaper.im.api.ImListener;
import com.vivo.livewallpaper.im.manager.ImManager;
import com.vivo.livewallpaper.vivoaccount.VivoAccountManager;
import com.vivo.livewallpaper.vivoaccount.facade.VivoAccountFacade;

import java.util.ArrayList;
import java.util.List;

public class DiscoverActivity extends VivoBaseActivity implements View.OnClickListener {

    private Button advertiseButton;
    private Button scanButton;
    private Button disconnectButton;
    private Button confirmConnButton;
    private Button rejectConnButton;
    private Button connButton;
    private Button toFriendsButton;
    private Button toFriendOfflineButton;

    private ListView listView;
    /**
     * Wraps logEntries itself rather than a copy, so appends made by addLog appear once
     * notifyDataSetChanged is called.
     */
    MessageAdapter adapter;
    private String logPrefix = "";
    /**
     * Last peer reported by the receiver. A connect request or a newly found device sets it, and a
     * lost-device event clears it; the disconnect and accept buttons do nothing while it is null.
     */
    PalInfo connectedDevice;

    private List<String> logEntries;

    @Override
    public void onClick(View v) {
        // Each case matches a button registered in onCreate; any other id falls through to default
        // and is ignored.
        switch (v.getId()) {
            case R.id.discover_advertise:
                // The result reaches the user only through the callback, as a log line and a
                // Toast; the click handler itself returns at once.
                BleMatchingManager.getInstance().startAdvertise(new OperationCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.info("DiscoverActivity", "开启广播成功");
                        Toast.makeText(DiscoverActivity.this, "开启广播成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        LogUtils.info("DiscoverActivity", "开启广播失败：" + errorMessage);
                        Toast.makeText(DiscoverActivity.this, "开启广播失败", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.discover_scan:
                BleMatchingManager.getInstance().startScan(new OperationCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.info("DiscoverActivity", "开启扫描成功");
                        Toast.makeText(DiscoverActivity.this, "开启扫描成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        LogUtils.info("DiscoverActivity", "开启扫描失败：" + errorMessage);
                        Toast.makeText(DiscoverActivity.this, "开启扫描失败", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.discover_disconn:
                // Null check so a click before any peer is known does nothing instead of passing a
                // missing device id.
                if (connectedDevice != null) {
                    BleMatchingManager.getInstance().disconnectDevice(connectedDevice.getDeviceId());
                }
                break;
            case R.id.discover_conn:
                // This button stops the running scan; connecting is done through the accept
                // button.
                BleMatchingManager.getInstance().stopScan();
                break;
            case R.id.discover_confirm_conn:
                // Accepts the pending request from the peer stored by the
                // ACTION_CONNECT_ENSURE_SINGLE event, identified by its deviceId.
                if (connectedDevice != null) {
                    BleMatchingManager.getInstance().acceptConnect(connectedDevice.getDeviceId());
                }
                break;
            case R.id.discover_reject_conn:
                // This button stops advertising.
                BleMatchingManager.getInstance().stopAdvertise();
                break;
            case R.id.discover_to_friends:
                Intent intent = new Intent(this, FriendsActivity.class);
                startActivity(intent);
                break;
            case R.id.discover_to_friend_offline:
                // The account's user name is passed to signOut as the token argument.
                String openId = VivoAccountManager.getInstance(this).getOpenId();
                String token = VivoAccountManager.getInstance(this).getUserName();
                LogUtils.debug("DiscoverActivity", "signOut openId:" + openId);
                ImManager.getInstance(this).signOut(openId, token, new ImListener() {
                    @Override
                    public void onResult(int code, String msg) {
                        LogUtils.debug("DiscoverActivity", "signOut onResult:" + code);
                        // onResult hands the Toast to the UI thread. A result code of 0 counts as
                        // success, and any other code shows the failure message.
                        runOnUiThread(
                                () -> {
                                    if (code == 0) {
                                        Toast.makeText(DiscoverActivity.this, "强制离线成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(DiscoverActivity.this, "离线失败，可能还没上线",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                                );
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info("DiscoverActivity", "SkyLightLiveWallpaperService  START ACTIVITY");
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_discover);
        listView = findViewById(R.id.listview);

        advertiseButton = findViewById(R.id.discover_advertise);
        disconnectButton = findViewById(R.id.discover_disconn);
        scanButton = findViewById(R.id.discover_scan);
        confirmConnButton = findViewById(R.id.discover_confirm_conn);
        rejectConnButton = findViewById(R.id.discover_reject_conn);
        connButton = findViewById(R.id.discover_conn);
        toFriendsButton = findViewById(R.id.discover_to_friends);
        toFriendOfflineButton = findViewById(R.id.discover_to_friend_offline);
        // All eight buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        connButton.setOnClickListener(this);
        confirmConnButton.setOnClickListener(this);
        advertiseButton.setOnClickListener(this);
        disconnectButton.setOnClickListener(this);
        rejectConnButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        toFriendsButton.setOnClickListener(this);
        toFriendOfflineButton.setOnClickListener(this);

        // The list and adapter are created before setReceiver, so events that arrive straight away
        // can already be logged.
        logEntries = new ArrayList<String>();
        adapter = new MessageAdapter(this, logEntries);
        listView.setAdapter(adapter);
        // receiver is a field set at construction, so it already exists when it is handed over
        // here.
        BleMatchingManager.getInstance().setReceiver(receiver);
        VivoAccountFacade facade = new VivoAccountFacade();
        facade.init(this);
        // Runs 100 ms after init. The openID logged is whatever the facade holds at that moment.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                addLog("openID:" + facade.getOpenId());
                addLog("vaid:" + DeviceInfo.getVaid(DiscoverActivity.this));
            }
        }, 100L);
        // Asks the connection service for the local device name without blocking. addLog posts to
        // the UI thread, so the callback may call it from any thread.
        ConnectionManager.getConnectionClient(this).getLocalDeviceName().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isCanceled()) {
                    Logger.info("DiscoverActivity", "getDeviceId:" + task.getResult());
                    addLog("getDeviceId:" + task.getResult());
                } else {
                    Logger.errorWithoutThrowable("DiscoverActivity", "get device id error:" + task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Creates a new TextView for each row and ignores convertView. getCount follows the size of
     * the shared list, so rows appear as addLog grows it.
     */
    private static class MessageAdapter extends BaseAdapter {
        private Context context;
        private List<String> messages;

        MessageAdapter(Context context, List<String> list) {
            this.context = context;
            this.messages = list;
        }


        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = new TextView(this.context);
            String msg = messages.get(position);
            textView.setText(msg);
            return textView;
        }
    }

    /**
     * Chooses a branch by the event's action string, and unknown actions are ignored. Most
     * branches log the event as JSON through addLog.
     */
    DeviceEventListener receiver = new DeviceEventListener() {
        @Override
        public void onReceiver(BleActionModel event) {
            // Used only to turn the event into JSON for the log text.
            Gson gson = new Gson();
            switch (event.getAction()) {
                case "ACTION_DISCONNECT":
                    addLog("断开连接:" + gson.toJson(event));
                    LogUtils.info("DiscoverActivity", "断开链接：" + event.getSource());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DiscoverActivity.this, "断开链接", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case "ACTION_CONNECT_ENSURE_SINGLE":
                    addLog("用户请求连接，需要确认:" + gson.toJson(event));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.info("DiscoverActivity", "用户请求连接，需要确认");
                            Toast.makeText(DiscoverActivity.this, "有请求连接请确认", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Stores the requesting peer so the confirm button can accept it by deviceId.
                    connectedDevice = event.getSource();
                    break;
                case "ACTION_DEVICE_FOUND":
                    // A find with the same vivoId as the held peer is only logged. For example,
                    // holding "a" and finding "a" does nothing, while finding "b" replaces the
                    // held peer and logs it.
                    if (connectedDevice != null
                            && connectedDevice.getVivoId().equals(event.getSource().getVivoId())) {
                        LogUtils.info("DiscoverActivity", "重复发现不做处理");
                    } else {
                        addLog("发现设备:" + gson.toJson(event));
                        connectedDevice = event.getSource();
                        Toast.makeText(DiscoverActivity.this, "发现新设备" + event.getSource().getDeviceName(), Toast.LENGTH_SHORT).show();
                        LogUtils.info("DiscoverActivity", "设备fond：" + event.getSource());
                    }
                    break;
                case "ACTION_DEVICE_LOST":
                    addLog("设备lost:" + gson.toJson(event));
                    LogUtils.info("DiscoverActivity", "设备LOST：" + event.getSource());
                    // Clears the held peer whichever device was reported lost, so disconnect and
                    // accept do nothing until another peer is found or asks to connect.
                    connectedDevice = null;
                    break;
                case "ACTION_AUTH_REMOTE_REJECTED":
                    addLog("拒绝连接:" + gson.toJson(event));
                    LogUtils.info("DiscoverActivity", "拒绝链接：" + event.getSource());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DiscoverActivity.this, "拒绝链接", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                // Only logs and shows a Toast; connectedDevice stays as it was.
                case "ACTION_CONNECT_SUCCESS":
                    addLog("设备连接成功:" + gson.toJson(event));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DiscoverActivity.this, "设备连接成功", Toast.LENGTH_SHORT).show();
                            LogUtils.info("DiscoverActivity", "设备连接成功：" + event.getSource());
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the manager that was given this screen's receiver in onCreate.
        BleMatchingManager.getInstance().release();
    }

    /**
     * Can be called from any thread, because the append and the adapter refresh run together on
     * the UI thread.
     */
    private void addLog(String msg) {
        runOnUiThread(() -> {
            logEntries.add(msg);
            adapter.notifyDataSetChanged();
        });
    }
}
