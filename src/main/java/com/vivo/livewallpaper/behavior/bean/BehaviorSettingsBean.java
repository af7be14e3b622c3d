/*
 * Holds one wallpaper's settings as public fields and finds a mode's target by a linear scan of
 * targetSettings.
 */
package com.vivo.livewallpaper.behavior.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of one wallpaper (innerId) as the provider's get_settings / get_selected_settings
 * calls return them: its mode, whether it is the selected one (and chosen automatically), and a
 * target per mode.
 */
public class BehaviorSettingsBean {
    public int innerId;
    public int modeId;
    public boolean isSelected;
    public boolean isAutoChanged;
    /**
     * The list starts empty, but a caller or a deserializer can set it to null, and
     * getTargetSetting allows for that.
     */
    public List<BehaviorTargetSettingBean> targetSettings = new ArrayList<>();

    /** The target of the given mode, or null if the bean has none for it. */
    public BehaviorTargetSettingBean getTargetSetting(int modeId) {
        if (targetSettings == null) {
            return null;
        }
        for (BehaviorTargetSettingBean setting : targetSettings) {
            // Null entries are skipped, and when two entries share a mode the first one wins.
            if (setting != null && setting.modeId == modeId) {
                return setting;
            }
        }
        return null;
    }
}
