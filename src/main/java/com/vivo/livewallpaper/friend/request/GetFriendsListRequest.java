/*
 * Network request that fetches openID's friend list from the query-friend URL and turns the JSON
 * reply into UserInfoEntry objects. onSuccess expects a JSON string holding a data object, which
 * contains a friends array and frequency and polling numbers. It hands the list and both numbers
 * to the optional FriendsListCallback. Parse errors are only logged: the callback still gets
 * onSuccess with whatever was parsed before the error.
 */
package com.vivo.livewallpaper.friend.request;

import android.content.Context;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.http.LightmeetApi;
import com.vivo.livewallpaper.common.http.NetRequest;
import com.vivo.livewallpaper.vivoaccount.data.UserInfoEntry;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFriendsListRequest extends NetRequest {
    private String openId = "";
    private FriendsListCallback callback;

    public GetFriendsListRequest(Context context, String openID, FriendsListCallback cb) {
        super(context, LightmeetApi.queryFriendUrl, 1);
        this.openId = openID;
        this.callback = cb;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> param = new HashMap<>();
        param.put("openID", openId);
        return param;
    }

    @Override
    protected void onSuccess(Object object, Object... extraParams) {
        LogUtils.debug("GetFriendsListRequest", "GetFriendsListRequest success: " + object);
        ArrayList<UserInfoEntry> userInfos = new ArrayList<UserInfoEntry>();
        // These defaults are also used as floors below, and they stay in effect if parsing throws
        // first.
        int frequency = 10;
        int polling = 5;
        try {
            // A response that is not a String throws ClassCastException, which the catch below
            // absorbs.
            JSONObject data = new JSONObject((String) object);
            // If data is missing, optJSONObject returns null and the next line throws. The
            // callback then gets an empty list with frequency 10 and polling 5.
            data = data.optJSONObject("data");

            // A missing friends array is skipped, so the list stays empty.
            JSONArray friendsArray = data.optJSONArray("friends");
            if (null != friendsArray) {
                for (int i = 0; i < friendsArray.length(); i++) {
                    UserInfoEntry userInfo = new UserInfoEntry();
                    // getJSONObject throws if an element is not an object; the entries parsed so
                    // far are kept, and frequency and polling stay at their defaults.
                    JSONObject jsonObject = friendsArray.getJSONObject(i);
                    userInfo.setOpenId(jsonObject.optString("friendID"));
                    userInfo.setPalWalkCount(jsonObject.optInt("partnerTimes"));
                    userInfo.setAvartar(jsonObject.optString("face"));
                    // The numeric gender is stored as text, so a missing gender becomes "0".
                    userInfo.setGender(String.valueOf(jsonObject.optInt("gender")));
                    userInfo.setNickName(jsonObject.optString("nickname"));
                    userInfo.setPalState(jsonObject.optInt("status"));
                    // Both palOnlySelf and both are set from isBoth, one as its inverse. A missing
                    // isBoth reads as false, so the entry is marked as one-sided.
                    userInfo.setPalOnlySelf(!jsonObject.optBoolean("isBoth"));
                    userInfo.setDeviceId(jsonObject.optString("logID"));
                    userInfo.setInviteTime(jsonObject.optLong("inviteTime"));
                    userInfo.setExpired(jsonObject.optBoolean("isExpired"));
                    userInfo.setBoth(jsonObject.optBoolean("isBoth"));
                    userInfo.setShowRedPoint(jsonObject.optBoolean("showRedPoint"));
                    userInfos.add(userInfo);
                }
            }

            // optInt returns 0 when a key is missing, so Math.max enforces the floor. A server
            // frequency of 30 stays 30, while 3 or a missing value gives 10; polling works the
            // same way with a floor of 5.
            frequency = Math.max(data.optInt("frequency"), 10);
            polling = Math.max(data.optInt("polling"), 5);
        } catch (Exception e) {
            LogUtils.debug("GetFriendsListRequest", "onSuccessOnThread Exception: " + e.getMessage());
        }

        // Reached even after a parse exception, so callers get onSuccess with partial or empty
        // data rather than onFailure.
        if (callback != null) {
            callback.onSuccess(userInfos, frequency, polling);
        }
    }

    @Override
    protected void onFailure(int retCode, String errorMsg, Object object) {
        LogUtils.debug("GetFriendsListRequest", "GetFriendsListRequest failed: " + retCode);
        if (callback != null) {
            // Only the return code is forwarded; errorMsg and the response object are dropped.
            callback.onFailure(retCode);
        }
    }

}
