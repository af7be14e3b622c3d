/*
 * Models a style update message whose entries carry only a style type and id. ClientMessenger and
 * ServerMessenger parse incoming JSON into this bean and act on it only when behaviorType equals
 * 5. They then serialize each entry back to JSON on its own and hand it to the resource handler
 * for download.
 */
package com.vivo.livewallpaper.behaviorskylight.beans;

import java.util.List;

/**
 * 接口类型为5（行为样式更新）的Gsonbean
 */
public class StylesOnlineBean {

    private long currentTime;//当前消息携带的时间戳
    private int behaviorType;//样式更新接口为5
    /**
     * When behaviorType is 5, both downloadStyles methods loop over this list directly, so a
     * type-5 payload must include it.
     */
    private List<StyleOnlineBean> styles;//需要更新的样式列表

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public int getBehaviorType() {
        return behaviorType;
    }

    public void setBehaviorType(int behaviorType) {
        this.behaviorType = behaviorType;
    }

    public List<StyleOnlineBean> getStyles() {
        return styles;
    }

    public void setStyles(List<StyleOnlineBean> styles) {
        this.styles = styles;
    }

    /**
     * Each entry is turned back into JSON by itself and passed to handleDownloadStyle, so one
     * message with n entries starts n downloads.
     */
    public static class StyleOnlineBean {
        private int styleType;//样式所属分类
        private int styleId;//样式 ID

        public int getStyleType() {
            return styleType;
        }

        public void setStyleType(int styleType) {
            this.styleType = styleType;
        }

        public int getStyleId() {
            return styleId;
        }

        public void setStyleId(int styleId) {
            this.styleId = styleId;
        }

        @Override
        public String toString() {
            return "StyleOnlineBean:{"
                    + "styleType=" + styleType
                    + ", styleId=" + styleId + "}";
        }
    }

    @Override
    public String toString() {
        return "StylesOnlineBean:{" + "currentTime=" + currentTime + ", behaviorType=" + behaviorType + ", styles=" + styles + "}";
    }
}
