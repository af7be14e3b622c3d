/*
 * Declares callbacks for a friend-walk flow: dismissal, user selection, refresh, a loaded friend
 * list with a response flag, and per-user results keyed by user id for adding, checking, removing,
 * requesting, rejecting, toggling favorite, and status, count and like-status updates.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base;

import com.vivo.livewallpaper.behaviorskylight.immersion.beans.StarLightUserBean;
import com.vivo.livewallpaper.vivoaccount.data.UserInfoEntry;

import java.util.ArrayList;

public interface FriendWalkListener {
    void onDismiss();

    void onUserSelected(StarLightUserBean starLightUserBean);

    void onRefresh();

    void onFriendsLoaded(ArrayList<UserInfoEntry> friendsList, boolean response);

    void onFriendAdded(String userId);

    void onFriendChecked(String userId, boolean isFriend);

    void onFriendRemoved(String userId);

    void onFriendRequested(String userId);

    void onFriendRejected(String userId);

    void onFriendToggled(String userId, boolean favorite);

    void onStatusUpdated(String userId, int status);

    void onCountUpdated(String userId, int count);

    void onFriendStatus(String userId, int likeStatus);
}
