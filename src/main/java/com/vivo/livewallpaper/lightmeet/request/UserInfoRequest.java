/*
 * Fetches another user's details from the account endpoint by sending the caller's own open ID and
 * the other user's open ID, then hands a UserInfoEntry to the callback. The base class adds device
 * params for id type 1.
 */
package com.vivo.livewallpaper.lightmeet.request;

import android.content.Context;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.http.LightmeetApi;
import com.vivo.livewallpaper.common.http.NetRequest;
import com.vivo.livewallpaper.vivoaccount.VivoAccountManager;
import com.vivo.livewallpaper.vivoaccount.data.UserInfoEntry;

import java.util.HashMap;

import org.json.JSONObject;

public class UserInfoRequest extends NetRequest {
    private String openId = "";
    private String selfOpenId = "";
    private UserInfoCallback callback;

    public UserInfoRequest(Context context, String oppositeOpenId) {
        super(context, LightmeetApi.accountUrl, 1);
        this.openId = oppositeOpenId;
        // The caller's own open ID is read once at construction, so a later account change is not
        // reflected in this request.
        this.selfOpenId = VivoAccountManager.getInstance(context).getOpenId();
    }

    public UserInfoRequest setCallback(UserInfoCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("selfOpenID", this.selfOpenId);
        params.put("openID", this.openId);
        return params;
    }

    /**
     * Failures only log and the callback is not called, so a caller waiting on it gets nothing.
     */
    @Override
    protected void onFailure(int code, String msg, Object extra) {
        LogUtils.debug("UserInfoRequest", "onFailOnThread errorCode=" + code);
    }

    @Override
    protected void onSuccess(Object result, Object... extra) {
        // The base class calls this only for code 0.
        if (result != null) {
            String response = (String) result;
            UserInfoEntry userInfoEntry = new UserInfoEntry();
            try {
                // If data is absent, optJSONObject returns null and the first optString throws.
                // The catch then lets the callback still receive the entry with no fields set, not
                // even the open ID.
                JSONObject jsonObject = new JSONObject(response).optJSONObject("data");
                userInfoEntry.setNickName(jsonObject.optString("nickname"));
                userInfoEntry.setAvartar(jsonObject.optString("face"));
                userInfoEntry.setGender(jsonObject.optString("gender"));
                userInfoEntry.setPalState(jsonObject.optInt("status"));
                // isBoth is inverted here, so a missing or false isBoth sets PalOnlySelf to true.
                userInfoEntry.setPalOnlySelf(!jsonObject.optBoolean("isBoth"));
                userInfoEntry.setPalWalkCount(jsonObject.optInt("partnerTimes"));
                userInfoEntry.setOpenId(this.openId);
            } catch (Exception e) {
                LogUtils.debug("UserInfoRequest", "onFailOnThread Exception=" + e.getMessage());
            }
            if (this.callback != null) {
                this.callback.onResult(this.openId, userInfoEntry);
            }
        }
    }
}
