/*
 * Loads a PAG animation for an editor item into a caller-supplied PAGView and drives its playback.
 * initAnimation must run first: it records the item's style id and stores the view. Until a
 * non-null view is stored, togglePlayback, cancelAnimation and destroyAnimation do nothing.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.action;

import android.content.Context;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.data.items.EditorItem;

import org.libpag.PAGFile;
import org.libpag.PAGView;

public class ActionAnimator {

    /**
     * Style id of the last item passed to initAnimation; it is set even when that call is given a
     * null view.
     */
    private int actionId;

    private PAGView pagView;
    private final Context context;

    public ActionAnimator(Context context) {
        this.context = context;
    }

    /**
     * If the view is idle, this starts it for one run. If it is already playing, it does not
     * restart; it only raises the repeat count to 2.
     */
    public void togglePlayback() {
        if (pagView != null) {
            LogUtils.debug("ActionPlayAnimation", "[startAnim] isPlay:" + pagView.isPlaying() + ", mCurrentActionId=" + actionId);
            if (!pagView.isPlaying()) {
                pagView.play();
                pagView.setRepeatCount(1);
            } else {
                pagView.setRepeatCount(2);
            }
        }
    }

    public void initAnimation(PAGView pagView, EditorItem item) {
        actionId = item.getStyleId();
        LogUtils.debug("ActionPlayAnimation", "[initAnim] mCurrentActionId:" + actionId);
        if (pagView == null) {
            LogUtils.error("ActionPlayAnimation", "[initAnim] error, pagView is null.");
            return;
        }

        this.pagView = pagView;
        long startTime = System.currentTimeMillis();
        PAGFile pagFile;
        if (item.isSystemRes()) {
            // System resources are read from the app's assets, so the first "/system/".length()
            // (8) characters are cut off the style path before "bmp.pag" is appended. For example,
            // "/system/act/" becomes "act/bmp.pag".
            String systemPath = item.getStylePath().substring("/system/".length()) + "bmp.pag";
            pagFile = PAGFile.Load(context.getAssets(), systemPath);
        } else {
            pagFile = PAGFile.Load(item.getStylePath() + "bmp.pag");
        }
        pagView.setComposition(pagFile);
        pagView.setRepeatCount(1);
        LogUtils.debug("ActionPlayAnimation", "[initAnim] load time=" + (System.currentTimeMillis() - startTime));
    }

    public void cancelAnimation() {
        if (pagView != null) {
            LogUtils.debug("ActionPlayAnimation", "[cancelAnim] mCurrentActionId=" + actionId);
            // Rewinding to 0 before stopping means the next play starts from the first frame.
            pagView.setProgress(0);
            pagView.stop();
        }
    }

    /**
     * Stops the view, detaches the composition and frees the view's cache. The stored view
     * reference is kept, so later calls still reach the same view.
     */
    public void destroyAnimation() {
        if (pagView != null) {
            LogUtils.debug("ActionPlayAnimation", "[destroy] mCurrentActionId=" + actionId);
            pagView.stop();
            pagView.setComposition(null);
            pagView.freeCache();
        }
    }

    public int getActionId() {
        return actionId;
    }
}
