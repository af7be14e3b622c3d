/*
 * Holds one row of the friends list: either a bare section marker built from a type alone, or a
 * pal copied from a PalInfo whose numeric state is remapped to this class's own status codes. The
 * adapter reads the package-private fields directly and uses type as the RecyclerView view type.
 */
package com.vivo.livewallpaper.behaviorskylight.friends;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.model.PalInfo;

public class FriendItem {

    String name = "Friends";

    String palVivoId = "0000";

    String palIcon = "";

    // 类别， 分组
    int type;

    /**
     * Stays -1 unless copied from a PalInfo.
     */
    int walkingMethod = -1;

    // 200 online, 201 offline, 202 walking with another pal
    int state = 201;
    int walkedCount = 0;

    boolean onlySelfPal;
    boolean isFriend;
    long   inviteTime  ;
    boolean isExpired;
    /**
     * Starts at -1; the adapter treats 1 as hiding the invitation badge and 0 as showing it.
     */
    int    signDisappear    = -1;
    boolean isSingle;

    public FriendItem(int typ) {
        type = typ;
    }

    public FriendItem(PalInfo toCopy, int friendType) {
        // A null source or a null id still yields a row of the requested type, keeping the default
        // name, id, icon and offline state.
        if (toCopy == null || toCopy.getVivoId() == null) {
            LogUtils.debug("FriendsBean", "NullPointerException: toCopy == null");
            this.type = friendType;
        } else {
            this.palVivoId = toCopy.getVivoId();
            this.name = toCopy.getName();
            this.palIcon = toCopy.getIcon();
            // PalInfo states 0, 1 and 2 become 201, 200 and 202; any other value leaves the
            // default 201.
            switch (toCopy.getState()) {
                case 0:
                    this.state = 201;
                    break;
                case 1:
                    this.state = 200;
                    break;
                case 2:
                    this.state = 202;
                    break;
            }
            this.type = friendType;
            this.walkedCount = toCopy.getWalkCount();
            this.onlySelfPal = toCopy.isOnlySelf();
            this.isFriend = toCopy.isFriends();
            this.walkingMethod = toCopy.getWalkingWay();
            this.inviteTime = toCopy.getInviteTime();
            this.isExpired = toCopy.isExpired();
            this.isSingle = toCopy.isSignVisible();
        }
    }

    public int getSignDisappear() {
        return signDisappear;
    }

    public void setSignDisappear(int signDisappear) {
        this.signDisappear = signDisappear;
    }

    public long getInviteTime() {
        return inviteTime;
    }

    @Override
    public String toString() {
        return "FriendsBean{" +
                "name='" + name + '\'' +
                ", palVivoId='" + palVivoId + '\'' +
                ", palIcon='" + palIcon + '\'' +
                ", type=" + type +
                ", walkingMethod=" + walkingMethod +
                ", state=" + state +
                ", walkedCount=" + walkedCount +
                ", onlySelfPal=" + onlySelfPal +
                ", isFriend=" + isFriend +
                ", inviteTime=" + inviteTime +
                ", isExpired=" + isExpired +
                ", signDisappear=" + signDisappear +
                ", isSingle=" + isSingle +
                '}';
    }
}
