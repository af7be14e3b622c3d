package com.vivo.livewallpaper.behaviorskylight.immersion.friends;

import java.util.HashMap;

/**
 * @Desc Presenter 回调接口
 */
public interface PresenterCallback {
    /**
     * 回调方法
     * @param value 回调携带的数据实体
     */
    void onShowRequested(HashMap<String,Object> value);

    /**
     * 回调方法
     * @param value 回调携带的数据实体
     */
    void onHideRequested(HashMap<String,Object> value);

}
