/*
 * Stores heartbeat records in a private preferences file, one JSON string per network id, and
 * reaches the file through the current IM session's context. load() parses the entry of the
 * current network; save() writes a record under its own id, or under the current network's id when
 * the record has none.
 */
package com.vivo.im.network.monitor;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.im.IMManager;
import com.vivo.im.ImContext;
import com.vivo.im.heartbeat.model.HeartbeatRecord;
import com.vivo.im.heartbeat.model.HeartbeatStore;
import com.vivo.im.util3.NetInfoUtil;

/**
 * Keeps one heartbeat record per network (NetInfoUtil.getNetworkId: the Wi-Fi BSSID or the
 * operator code) as JSON in the SDK's preferences. load() never returns null: an unknown network
 * gives a fresh record, which the calculator then resets to its defaults.
 */
public class ImNetworkMonitor implements HeartbeatStore {

    private static final String PREFS = "com.vivo.im.heartbeat";
    /**
     * Key used when NetInfoUtil reports no network id, so all records made without one share a
     * single entry.
     */
    private static final String NO_NETWORK_ID = "default";

    private static SharedPreferences prefs() {
        ImContext session = IMManager.getInstance().getSession();
        // With no session or no context there is no file: load then falls back to a fresh record
        // and save returns -1.
        if (session == null || session.context == null) {
            return null;
        }
        return session.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String networkId() {
        String id = NetInfoUtil.getNetworkId();
        return id == null ? NO_NETWORK_ID : id;
    }

    @Override
    public HeartbeatRecord load() {
        String id = networkId();
        SharedPreferences prefs = prefs();
        // A missing entry passes null to fromJson. Whenever parsing yields null, a fresh record
        // for this network is returned instead.
        HeartbeatRecord record = prefs == null ? null : HeartbeatRecord.fromJson(prefs.getString(id, null));
        return record != null ? record : new HeartbeatRecord(id);
    }

    @Override
    public int save(HeartbeatRecord record) {
        SharedPreferences prefs = prefs();
        if (record == null || prefs == null) {
            return -1;
        }
        // apply() writes in the background, so a return of 0 only means the write was queued.
        prefs.edit().putString(record.id == null ? networkId() : record.id, record.toJson()).apply();
        return 0;
    }
}
