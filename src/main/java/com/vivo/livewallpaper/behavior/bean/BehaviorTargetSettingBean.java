/*
 * A plain data holder with public fields only; Gson maps the JSON keys straight onto these field
 * names.
 */
package com.vivo.livewallpaper.behavior.bean;

/**
 * Target of one mode (2 steps, 6 elevation) of a wallpaper, with the progress towards it and the
 * display names of both. Serialized with Gson by the provider's settings calls.
 */
public class BehaviorTargetSettingBean {
    public int modeId;
    public int target;
    public int targetProgress;
    public String targetName;
    public String targetProgressName;
}
