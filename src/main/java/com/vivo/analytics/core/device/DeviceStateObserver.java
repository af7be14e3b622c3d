/*
 * Watches connectivity, screen and battery state through system callbacks and broadcast receivers
 * bound to one Context, and reports changes to a caller-supplied StateListener. Each register
 * method creates its hook only when the matching field is null. Each unregister method releases
 * the hook and clears the field, so a non-null field means registered and register/unregister
 * pairs can be repeated. The handlers refresh shared state in FeatureUtil or DeviceStateUtils
 * before deciding whether to notify, so that state stays current even when the listener is not
 * called. Listeners fire only on a change, not on every broadcast.
 */
package com.vivo.analytics.core.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.analytics.core.log.Logger;

public final class DeviceStateObserver {

    private static final String TAG = "DeviceStateObserver";

    /**
     * Used for every register and unregister call, so a hook is always released through the same
     * Context that registered it.
     */
    private final Context context;

    /**
     * Only one of networkCallback and networkReceiver is used on a given device, chosen by API
     * level M; non-null means that hook is registered.
     */
    private ConnectivityManager.NetworkCallback networkCallback = null;
    private BroadcastReceiver networkReceiver = null;
    private BroadcastReceiver screenReceiver = null;
    private BroadcastReceiver batteryReceiver = null;

    public DeviceStateObserver(Context context) {
        this.context = context;
    }

    /**
     * Releases whichever network hook the API level selects. Returns true only if a registered
     * hook was removed, and false when none was registered or the release threw.
     */
    public boolean unregisterNetwork() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (networkCallback == null) {
                return false;
            }
            try {
                ConnectivityManager connMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                connMgr.unregisterNetworkCallback(networkCallback);
                // Cleared only after a successful unregister, so after a failure the field still
                // holds the hook and a later call can try again.
                networkCallback = null;
                return true;
            } catch (Throwable throwable) {
                if (Logger.DEBUG) {
                    Logger.error(TAG, "unRegisterNetworkCallback", throwable);
                }
            }
        } else {
            if (networkReceiver == null) {
                return false;
            }
            try {
                context.unregisterReceiver(networkReceiver);
                networkReceiver = null;
                return true;
            } catch (Throwable throwable) {
                if (Logger.DEBUG) {
                    Logger.error(TAG, "unRegisterNetworkReceiver", throwable);
                }
            }
        }
        return false;
    }

    /**
     * Returns false at once when a hook is already registered, so a second listener is never
     * attached. Returns true only after registration completed without throwing.
     */
    public boolean registerNetwork(final StateListener<Boolean> listener) {
        boolean register = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (networkCallback != null) {
                return register;
            }
            try {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    // Reads the net type before refreshing FeatureUtil and compares it with the
                    // type afterwards. The listener hears isNetworkConnected only when the type
                    // actually changed; a callback that leaves the type unchanged produces just a
                    // debug log.
                    @Override public void onAvailable(Network network) {
                        int connType = FeatureUtil.getNetType();
                        FeatureUtil.updateNetworkState(context);
                        if (connType != FeatureUtil.getNetType()) {
                            if (null != listener) {
                                listener.onResult(FeatureUtil.isNetworkConnected());
                            }
                        } else {
                            if (Logger.DEBUG) {
                                Logger.debug(TAG, "network not change!!!");
                            }
                        }
                    }

                    // Same before/after comparison as onAvailable, so a loss that leaves the
                    // reported type unchanged does not notify.
                    @Override public void onLost(Network network) {
                        int connType = FeatureUtil.getNetType();
                        FeatureUtil.updateNetworkState(context);
                        if (connType != FeatureUtil.getNetType()) {
                            if (null != listener) {
                                listener.onResult(FeatureUtil.isNetworkConnected());
                            }
                        } else {
                            if (Logger.DEBUG) {
                                Logger.debug(TAG, "network not change!!!");
                            }
                        }
                    }
                };

                // Refreshes the stored network state before registering, so the first callback
                // compares against the current type rather than an older one.
                FeatureUtil.updateNetworkState(context);
                ConnectivityManager connMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // Built without adding capabilities or transports here, so only the builder's
                // defaults limit which networks trigger the callback.
                NetworkRequest networkRequest = new NetworkRequest.Builder()
                        .build();
                connMgr.registerNetworkCallback(networkRequest, networkCallback);
                register = true;
            } catch (Throwable throwable) {
                if (Logger.DEBUG) {
                    Logger.error(TAG, "registerNetworkCallback", throwable);
                }
            }
        } else {
            if (networkReceiver != null) {
                return register;
            }

            try {
                // Path for API levels below M. The connectivity broadcast runs the same
                // before/after type check, so repeated broadcasts without a type change are
                // filtered out.
                networkReceiver = new BroadcastReceiver() {
                    @Override public void onReceive(Context context, Intent intent) {
                        int connType = FeatureUtil.getNetType();
                        FeatureUtil.updateNetworkState(context);
                        if (connType != FeatureUtil.getNetType()) {
                            if (null != listener) {
                                listener.onResult(FeatureUtil.isNetworkConnected());
                            }
                        } else {
                            if (Logger.DEBUG) {
                                Logger.debug(TAG, "network not change!!!");
                            }
                        }
                    }
                };
                FeatureUtil.updateNetworkState(context);
                IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                context.registerReceiver(networkReceiver, intentFilter);
                register = true;
            } catch (Throwable throwable) {
                if (Logger.DEBUG) {
                    Logger.error(TAG, "registerNetworkReceiver", throwable);
                }
            }

        }
        return register;
    }

    /**
     * Same contract as unregisterNetwork: true only when a registered receiver was removed; false
     * when none exists or unregistering threw.
     */
    public boolean unregisterScreen() {
        if (screenReceiver == null) {
            return false;
        }

        try {
            context.unregisterReceiver(screenReceiver);
            screenReceiver = null;
            return true;
        } catch (Throwable throwable) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "unRegisterScreenReceiver", throwable);
            }
        }
        return false;
    }

    /**
     * Returns false when a receiver already exists or registration threw.
     */
    public boolean registerScreen(final StateListener<Boolean> listener) {
        boolean registered = false;
        if (screenReceiver == null) {
            try {
                screenReceiver = new BroadcastReceiver() {
                    @Override public void onReceive(Context context, Intent intent) {
                        // Broadcasts without an action are ignored. Actions other than the three
                        // registered ones return before the stored screen flag is touched.
                        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                            return;
                        }

                        String action = intent.getAction();
                        // prev is read before the update so the listener fires only on a
                        // transition. For example, SCREEN_ON followed by USER_PRESENT notifies
                        // once; the second broadcast sets true again silently.
                        boolean prev = DeviceStateUtils.isScreenOn();
                        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                            DeviceStateUtils.setScreenOn(false);
                        } else if (Intent.ACTION_SCREEN_ON.equals(action)
                                || Intent.ACTION_USER_PRESENT.equals(action)) {
                            DeviceStateUtils.setScreenOn(true);
                        } else {
                            return;
                        }

                        boolean screen = DeviceStateUtils.isScreenOn();
                        if (prev != screen) {
                            if (null != listener) {
                                listener.onResult(screen);
                            }
                        }
                    }
                };

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_USER_PRESENT);
                context.registerReceiver(screenReceiver, intentFilter);
                registered = true;
            } catch (Throwable throwable) {
                if (Logger.DEBUG) {
                    Logger.error(TAG, "registerScreenReceiver", throwable);
                }
            }
        }
        Logger.error(TAG, "registerScreenReceiver success");
        return registered;
    }

    /**
     * Same contract as unregisterScreen, for the battery receiver.
     */
    public boolean unregisterBattery() {
        if (batteryReceiver == null) {
            return false;
        }

        try {
            context.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
            return true;
        } catch (Throwable throwable) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "unRegisterBatteryReceiver", throwable);
            }
        }

        return false;
    }

    /**
     * Returns false when a receiver already exists or registration threw.
     */
    public boolean registerBattery(final StateListener<BatteryState> listener) {
        boolean registered = false;
        if (batteryReceiver == null) {
            try {
                batteryReceiver = new BroadcastReceiver() {
                    // One instance is kept for the receiver's lifetime and updated in place, so
                    // every callback passes the same object and a listener that keeps it sees
                    // later values.
                    final BatteryState state = new BatteryState();

                    @Override public void onReceive(Context context, Intent intent) {
                        if (intent == null
                                || TextUtils.isEmpty(intent.getAction())
                                || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                            return;
                        }

                        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                        // Converts the raw level to a percentage using the scale extra, with both
                        // defaulting to 100. For example, level 3 with scale 4 gives 300 / 4 = 75,
                        // and missing extras give 100.
                        int level = 100 * intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100) /
                                intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                        // Stored before the notify check, so DeviceStateUtils holds the latest
                        // percentage even when the listener is not called.
                        DeviceStateUtils.setBatteryLevel(level);
                        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);

                        // Notifies on a status or health change, on a level above the last
                        // reported one, or on every broadcast while status is FULL. A drop alone,
                        // say from 80 to 79 with the same status and health, leaves the state
                        // object unchanged. Because the state starts at level 0 with unknown
                        // status, the first broadcast with a level above 0 notifies.
                        if (status != state.status || level > state.level || health != state.health ||
                                status == BatteryManager.BATTERY_STATUS_FULL) {
                            state.status = status;
                            state.level = level;
                            state.health = health;
                            if (null != listener) {
                                listener.onResult(state);
                            }
                        }
                    }
                };

                // Seeds the shared level before the first broadcast arrives; below API M,
                // queryBatteryCapacity yields 100.
                DeviceStateUtils.setBatteryLevel(DeviceStateUtils.queryBatteryCapacity(context));

                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                context.registerReceiver(batteryReceiver, intentFilter);
                registered = true;
            } catch (Throwable throwable) {
                if (Logger.DEBUG) {
                    Logger.error(TAG, "registerBatteryReceiver", throwable);
                }
            }
        }
        return registered;
    }

    public interface StateListener<T> {
        boolean onResult(T state);
    }

    /**
     * Passed to battery listeners. status and health hold BatteryManager constants, and level
     * holds the percentage computed from the scale.
     */
    public static final class BatteryState {
        public int level = 0;
        public int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
        public int health = BatteryManager.BATTERY_HEALTH_UNKNOWN;

        @Override public String toString() {
            return "{level: " + level + ", status: " + status + ", health: " + health + "}";
        }
    }
}
