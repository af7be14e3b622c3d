/*
 * Models a style update message: a timestamp, a behavior type and a list of styles. Each style
 * also records its category, id, whether it is a system resource and a file path. The beans are
 * mutable and unchecked, so an id, type or path is stored exactly as set. toString nests the list,
 * so one call prints every entry through StyleLocalBean.toString.
 */
package com.vivo.livewallpaper.behaviorskylight.beans;

import java.util.List;

/**
 * 样式更新的GsonBean
 */
public class StylesBean {

    private long currentTime;//当前消息携带的时间戳
    /**
     * Nothing here enforces the value 5; whatever int is set or parsed is kept as is.
     */
    private int behaviorType;//样式更新接口为5
    /**
     * Stays null until it is set, so any caller that iterates it must handle null.
     */
    private List<StyleLocalBean> styles;//需要更新的样式列表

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

    public List<StyleLocalBean> getStyles() {
        return styles;
    }

    public void setStyles(List<StyleLocalBean> styles) {
        this.styles = styles;
    }

    /**
     * A single style entry. Unlike the online entry it carries a path and a system-resource flag
     * along with the type and id.
     */
    public static class StyleLocalBean {
        private int styleType;//样式所属分类
        private int styleId;//样式 ID
        private boolean isSystemRes;//是否为系统资源
        private String stylePath;//样式的路径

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

        public boolean isSystemRes() {
            return isSystemRes;
        }

        public void setSystemRes(boolean systemRes) {
            isSystemRes = systemRes;
        }

        public String getStylePath() {
            return stylePath;
        }

        public void setStylePath(String stylePath) {
            this.stylePath = stylePath;
        }

        @Override
        public String toString() {
            return "StyleLocalBean:{"
                    + "styleType=" + styleType
                    + ", styleId=" + styleId
                    + ", isSystemRes=" + isSystemRes
                    + ", stylePath=" + stylePath + "}";
        }
    }

    @Override
    public String toString() {
        // The styles list is rendered by List.toString, which calls StyleLocalBean.toString for
        // each element and prints "null" if the list was never set.
        return "StylesBean:{" + "currentTime=" + currentTime + ", behaviorType=" + behaviorType + ", styles=" + styles + "}";
    }
}
