/*
 * Records the result of a wallpaper change: a success flag and error code, the old and new mode,
 * wallpaper, target and AOD values, and the call's input, all serialized to JSON by getString.
 */
package com.vivo.livewallpaper.behavior.bean;

import com.google.gson.Gson;

public class ApplyResultBean {

    //是否成功
    public boolean ret = false;
    //错误码
    public int errorCode = -1;

    public int oldModeId;
    public int oldWallpaperId;
    public int oldAbsoluteWallpaperId;
    public int oldTarget;
    public boolean oldAodEnable;

    public int modeId;
    public int wallpaperId;
    //绝对ID
    public int absoluteWallpaperId;
    public int target;
    public boolean aodEnable;

    //调用修改的入参
    public String param;

    public String getString(){
        Gson gson=new Gson();
        return gson.toJson(this);
    }

}
