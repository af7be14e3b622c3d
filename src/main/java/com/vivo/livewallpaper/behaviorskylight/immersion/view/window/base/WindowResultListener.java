/*
 * Declares one callback that delivers an int result code with a string-keyed data map.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base;

import java.util.HashMap;

/**
 * @apiNote 窗口显示结果监听
 */
public interface WindowResultListener {
    public void onResult(int code, HashMap<String, Object> data);
}
