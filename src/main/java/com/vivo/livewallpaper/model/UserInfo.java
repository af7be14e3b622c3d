/*
 * Data holder for a user's id, icon URL, name and skin details. Only the id, icon and name have
 * accessors, while toString prints every field for logs.
 */
package com.vivo.livewallpaper.model;

import android.graphics.Bitmap;

import java.net.URL;

public class UserInfo {
    private String vivoId;
    /**
     * Kept as a java.net.URL; building one from text is left to callers.
     */
    private URL icon;
    private String name;
    private int sex;
    private int nativeSkinId;
    private int netSkinId;
    /**
     * toString prints these Bitmaps with their default object text, not pixel data.
     */
    private Bitmap nativeSkinIcon;
    private Bitmap netSkinIcon;
    private String mobileName;

    public String getVivoId() {
        return vivoId;
    }

    public void setVivoId(String vivoId) {
        this.vivoId = vivoId;
    }

    public void setIcon(URL icon) {
        this.icon = icon;
    }

    public URL getIcon() {
        return icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "userVivoId='" + vivoId + '\'' +
                ", userIcon=" + icon +
                ", userName='" + name + '\'' +
                ", userSex=" + sex +
                ", userNativeSkinId=" + nativeSkinId +
                ", userNetSkinId=" + netSkinId +
                ", userNativeSkinIcon=" + nativeSkinIcon +
                ", userNetSkinIcon=" + netSkinIcon +
                ", userMobileName='" + mobileName + '\'' +
                '}';
    }
}
