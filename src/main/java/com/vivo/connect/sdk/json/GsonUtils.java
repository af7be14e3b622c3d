/*
 * Converts SDK option, payload and status objects to and from JSON through one shared Gson
 * instance. Each method is a one-line typed wrapper, so the JSON layout follows Gson's reflection
 * over those classes. The fromJson methods return null for null input and throw Gson's
 * JsonSyntaxException on malformed text.
 */
package com.vivo.connect.sdk.json;

import com.google.gson.Gson;
import com.vivo.connect.ConnectOptions;
import com.vivo.connect.ConnectPlaceholder;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.DiscoveredDevice;
import com.vivo.connect.common.CommonOptions;
import com.vivo.connect.options.AdvertiseOptions;
import com.vivo.connect.options.DiscoveryOptions;
import com.vivo.connect.options.ScanInfo;
import com.vivo.connect.payload.Payload;
import com.vivo.connect.payload.PayloadStatus;

public class GsonUtils {
    /**
     * Every method shares this instance; Gson instances are thread-safe, so concurrent callers can
     * use it.
     */
    public static Gson gson = new Gson();

    /**
     * The text is read as a Payload object.
     */
    public static Payload parseConnectInfo(String connectInfo) {
        return gson.fromJson(connectInfo, Payload.class);
    }

    public static String toJson(AdvertiseOptions options) {
        return gson.toJson(options);
    }

    public static String toJson(DiscoveryOptions options) {
        return gson.toJson(options);
    }

    public static String toJson(CommonOptions options) {
        return gson.toJson(options);
    }

    public static String toJson(ConnectOptions options) {
        return gson.toJson(options);
    }

    public static String toJson(Payload payload) {
        return gson.toJson(payload);
    }

    /**
     * Gson serializes this argument by its runtime class, so its output matches the typed
     * overloads for the same object.
     */
    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static PayloadStatus fromJsonPayloadStatus(String payloadStatus) {
        return gson.fromJson(payloadStatus, PayloadStatus.class);
    }

    public static ConnectionInfo fromJsonConnectionInfo(String connectionInfo) {
        return gson.fromJson(connectionInfo, ConnectionInfo.class);
    }

    public static DiscoveredDevice fromJsonDiscoveredDevice(String discoveredDevice) {
        return gson.fromJson(discoveredDevice, DiscoveredDevice.class);
    }

    /**
     * Reads the text as a ScanInfo object.
     */
    public static ScanInfo fromJsonAcceptance(String scanInfo) {
        return gson.fromJson(scanInfo, ScanInfo.class);
    }

    public static ConnectPlaceholder fromJsonConnectPlaceholder(String connectPlaceholder) {
        return gson.fromJson(connectPlaceholder, ConnectPlaceholder.class);
    }

}
