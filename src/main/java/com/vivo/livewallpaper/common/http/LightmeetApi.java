/*
 * Builds the lightmeet endpoint URLs and the signed parameter map that each request is posted
 * with. postRequest chains buildSignedParams into HttpRequestHelper.doPost. Device identifiers for
 * id type 1 go in first, the entity's own params are merged over them, empty values become empty
 * strings, and a signature under key "s" is added last. A failed signature notifies the entity's
 * callback and yields a null map, which doPost then rejects.
 */
package com.vivo.livewallpaper.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.livewallpaper.behavior.settings.ReflectionUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.security.SeckeyManager;
import com.vivo.livewallpaper.common.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class LightmeetApi {
    /** A device property that may point the requests at another host, e.g. a stand-in on this machine. */
    public static final String BASE_URL_PROPERTY = "skylight_request_url";
    /**
     * Fixed at class load: the property when it is set, else the environment's host. The type-one
     * environment takes precedence if both flags are set.
     */
    public static final String baseUrl = ReflectionUtils.getSystemProperty(BASE_URL_PROPERTY,
            SkylightEnv.isEnvTypeOne ? "https://deskweb-test.example"
            : SkylightEnv.isEnvTypeTwo ? "https://deskweb-pre.example" : "https://skylightweb.example");
    /**
     * Each endpoint is concatenated once when the class loads, so it follows baseUrl. The fields
     * are not final, so assigning one later changes it for every request built afterwards.
     */
    public static String accountUrl = (baseUrl + "/lightmeet/account");
    public static String createFriendResultUrl = (baseUrl + "/lightmeet/friend/create/result");
    public static String createFriendV2Url = (baseUrl + "/lightmeet/friend/create/v2");
    public static String createPartnerResultUrl = (baseUrl + "/lightmeet/create_partner/result");
    public static String createPartnerUrl = (baseUrl + "/lightmeet/create_partner");
    public static String createPartnerV2Url = (baseUrl + "/lightmeet/create_partner/v2");
    public static String deleteFriendUrl = (baseUrl + "/lightmeet/friend/delete");
    public static String deletePartnerRecordUrl = (baseUrl + "/lightmeet/create_partner/record/delete");
    public static String deletePartnerUrl = (baseUrl + "/lightmeet/delete_partner");
    public static String getDressUrl = (baseUrl + "/lightmeet/get_dress");
    public static String loginUrl = (baseUrl + "/lightmeet/login");
    public static String matchingReceiptAltUrl = (baseUrl + "/lightmeet/matching/receipt");
    public static String matchingReceiptUrl = (baseUrl + "/lightmeet/matching/receipt");
    public static String matchingResultUrl = (baseUrl + "/lightmeet/matching/result");
    public static String matchingUrl = (baseUrl + "/lightmeet/matching");
    public static String modifyDressUrl = (baseUrl + "/lightmeet/modify_dress");
    public static String onlineStatusUrl = (baseUrl + "/lightmeet/onlineStatus");
    public static String partnerUrl = (baseUrl + "/lightmeet/partner");
    public static String queryFriendUrl = (baseUrl + "/lightmeet/friend/query");
    public static String updateFriendRedpointUrl = (baseUrl + "/lightmeet/friend/redpoint/update");
    public static String updateLoggingDeviceUrl = (baseUrl + "/lightmeet/loggingDevice/update");

    /**
     * Only id type 1 carries device data: the vaid when the device supports it, otherwise the
     * imei, plus the model. Any other id type gets an empty mutable map, so only the entity params
     * are signed.
     */
    public static HashMap<String, String> buildDeviceParams(Context mContext, int idType) {
        if (idType == 1) {
            HashMap<String, String> params = new HashMap<>();
            if (DeviceInfo.isVaidSupported()) {
                params.put("vaid", DeviceInfo.getVaid(mContext));
            } else {
                params.put("imei", DeviceInfo.getImei(mContext));
            }
            params.put("model", DeviceInfo.getModel());
            return params;
        }
        return new HashMap<>();
    }

    public static Map buildSignedParams(final Context mContext, RequestEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getUrl())) {
            return null;
        }
        HashMap<String, String> params = buildDeviceParams(mContext, entity.getIdType());
        if (entity.getParams() != null) {
            // putAll runs after the device params are added, so an entity key such as model
            // overrides the device value.
            params.putAll(entity.getParams());
        }
        for (String key : params.keySet()) {
            // TextUtils.isEmpty is true for null as well, so null and empty values both become ""
            // before signing; for example, {imei=null} is signed as {imei=}.
            if (TextUtils.isEmpty(params.get(key))) {
                params.put(key, "");
            }
        }
        String sign = SeckeyManager.getInstance(mContext).getPostRequestSign(mContext, entity.getUrl(), params);
        // An empty signature counts as a failure, and so does one of three characters or fewer.
        if (!TextUtils.isEmpty(sign) && sign.length() > 3) {
            params.put("s", sign);
            return params;
        }
        LogUtils.warn("NetRequestHelper", "buildMap sign is error! sign =" + sign);
        final NetRequestListener listener = entity.getCallback();
        if (listener != null) {
            listener.onError(-43001, "", "wave error");
            listener.onFinish();
        }
        return null;
    }

    public static String postRequest(Context mContext, RequestEntity entity) {
        try {
            // When the signed map is null, doPost returns null at its guard, so a failed signature
            // never reaches the network.
            return HttpRequestHelper.doPost(mContext, entity, buildSignedParams(mContext, entity));
        } catch (Exception e) {
            LogUtils.error("NetRequestHelper", "postRequest exception: " + e.getMessage());
            return null;
        }
    }
}
