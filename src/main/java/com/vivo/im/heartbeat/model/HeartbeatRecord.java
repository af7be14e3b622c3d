/*
 * Holds one adaptive heartbeat setting: its interval, validity window, last-modified time and
 * stable flag. It converts to and from a JSON object under five fixed keys, and the output of
 * toJson is the form fromJson parses back. HeartbeatCalculator reads and changes the public fields
 * directly.
 */
package com.vivo.im.heartbeat.model;

import android.text.TextUtils;

import com.vivo.im.util3.LogUtil;
import com.vivo.im.util3.SessionIdGenerator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client Intelligent Heartbeat Configuration
 */
public class HeartbeatRecord {

    /**
     * JSON keys; fromJson needs all five, so a string missing any of them yields null.
     */
    private static final String ID_FLAG = "ID_FLAG";
    private static final String RECORD_TIME_FLAG = "RECORD_TIME_FLAG";
    private static final String STABLE_FLAG = "STABLE_FLAG";
    private static final String UPDATE_TIME_FLAG = "UPDATE_TIME_FLAG";
    private static final String MODIFY_TIME_FLAG = "MODIFY_TIME_FLAG";

    public String id;

    /**
     * heartbeat interval in milliseconds
     */
    public long recordTime;

    /**
     * how long the record stays valid after modifyTime, in milliseconds
     */
    public long updateTime;

    /**
     * The last time the data was modified
     */
    public long modifyTime;

    /**
     * Whether the data has been in a stable state
     */
    public boolean stable;

    /**
     * construct from id
     */
    public HeartbeatRecord(String id) {
        // Numeric fields start at 0 and stable at false. A zero recordTime makes
        // HeartbeatCalculator reset the record when it loads it.
        this.id = id;
    }

    /**
     * construct from params
     */
    private HeartbeatRecord(String id, long recordTime, long modifyTime,
                            long updateTime, boolean stable) {
        this.id = id;
        this.recordTime = recordTime;
        this.modifyTime = modifyTime;
        this.updateTime = updateTime;
        this.stable = stable;
    }

    /**
     * construct from json string
     */
    public static HeartbeatRecord fromJson(String json) {
        // Null or empty input yields null rather than an exception.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString, getLong and getBoolean throw JSONException on a missing or mistyped key,
            // and the catch turns that into null.
            String id = jsonObject.getString(ID_FLAG);
            long recordTime = jsonObject.getLong(RECORD_TIME_FLAG);
            long modifyTime = jsonObject.getLong(MODIFY_TIME_FLAG);
            long updateTime = jsonObject.getLong(UPDATE_TIME_FLAG);
            boolean stable = jsonObject.getBoolean(STABLE_FLAG);
            return new HeartbeatRecord(id, recordTime, modifyTime, updateTime, stable);
        } catch (JSONException ex) {
            LogUtil.logWarn("NetworkInfoIdentity", "智能心跳格式化对象失败 ex = " + ex.getMessage());
            return null;
        }
    }

    public final String toJson() {
        try {
            JSONObject jo = new JSONObject();
            jo.put(ID_FLAG, id);
            jo.put(RECORD_TIME_FLAG, recordTime);
            jo.put(MODIFY_TIME_FLAG, modifyTime);
            jo.put(UPDATE_TIME_FLAG, updateTime);
            jo.put(STABLE_FLAG, stable);
            return jo.toString();
        } catch (JSONException ex) {
            LogUtil.logWarn("NetworkInfoIdentity", "智能心跳配置信息转成Json失败 ex = " + ex.getMessage());
            SessionIdGenerator.getInstance().log("智能心跳配置信息转成Json失败 ex = " + ex.getMessage(), 2);
            // An empty string signals that serialization failed.
            return "";
        }
    }
}
