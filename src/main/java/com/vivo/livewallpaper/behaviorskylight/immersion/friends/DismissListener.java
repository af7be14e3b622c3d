package com.vivo.livewallpaper.behaviorskylight.immersion.friends;

/**
 * 同屏伙伴窗口背景消失回调接口
 */
public interface DismissListener {
    /**
     * 同屏伙伴窗口消失回调
     * @param dismiss 是否消失
     */
    void onDismiss(boolean dismiss);
}
