/*
 * Holds three integers read from a resource's extra data. The snake_case field names let Gson
 * match JSON keys of the same spelling directly. The setters and getters only copy values, and
 * toString prints all three for logging.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.data.beans;

public class ResExtraBean {

    int behavior_type;
    int style_type;

    int style_id;

    public int getBehaviorType() {
        return behavior_type;
    }
    public int getStyleId() {
        return style_id;
    }
    public int getStyleType() {
        return style_type;
    }

    public void setBehaviorType(int behaviorType) {
        this.behavior_type = behaviorType;
    }
    public void setStyleId(int styleId) {
        this.style_id = styleId;
    }

    public void setStyleType(int styleType) {
        this.style_type = styleType;
    }

    @Override
    public String toString() {
        return "ResExtraBean: { behavior_type=" + behavior_type + ", style_type=" + style_type + ", style_id=" + style_id + "}";
    }
}
