/*
 * Shows a horizontally scrolling strip of style thumbnails for one style type, filled from
 * EditorDataAdapter. It tracks which style is previewed and which is applied, and runs per-item
 * download, zoom, apply-mark and delete animations. setupStyleSelector must run before anything
 * else, because it sets the context, container, sizes, listener and data adapter that every
 * refresh, add and click path reads. refreshStyleItemView rebuilds the whole list, while
 * refreshOnlineStyleItemView replaces only the block of head items at the front; both then re-run
 * the progress, selection, download and apply passes in that order. Item clicks are reported to an
 * OnStyleSelectListener, and updateStyleState feeds download results back into each holder.
 * Touches on the strip go to AnimatingHandler, which pauses download animations while the finger
 * moves and resumes them when it lifts.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.bumptech.glide.Glide;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.NetworkDialog;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behavior.util.SystemUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.editor.data.items.EditorItem;
import com.vivo.livewallpaper.behaviorskylight.editor.data.manager.EditorDataAdapter;
import com.vivo.livewallpaper.behaviorskylight.util.NetworkUtils;
import com.vivo.vanimation.AnimationManager;
import com.vivo.vanimation.property.ViewProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PageCallback so that AnimatingHandler, which only holds a plain View, can reach
 * onShow and onHide to pause and resume every item's download animation during a drag.
 */
public class EditorHorizontalScrollView extends HorizontalScrollView implements PageCallback {

    private static final String TAG = "EditorHorizontalScrollView";
    private final int initialIndex = 0;
    /**
     * Shared by every startObjectAnimation call. cancelAnimations swaps in a fresh set each time,
     * so at most one of these property animations is live across the whole strip.
     */
    AnimatorSet animatorSet = new AnimatorSet();
    private OnStyleSelectListener _styleSelectListener = null;
    private int mStyleType;
    private Context mContext;
    private LinearLayout mItemsContainer;
    /**
     * Holders added at the front by refreshOnlineStyleItemView. Each one is also in items and
     * mItemsMap, and the head block is always removed from all three together as the first
     * mHeadItems.size() children of the container.
     */
    private ArrayList<StyleItemHolder> mHeadItems;
    /**
     * Elapsed-realtime stamp of the last click that reached a listener. It is only updated when
     * _styleSelectListener is set, so clicks ignored for a missing listener do not start the 150
     * ms window.
     */
    private long mClickTime = 0;
    float mItemSize;
    /**
     * Starts at -1 so that the first setup records -1 as the previous preview. mPreviousPreviewId
     * is only overwritten when the preview really changes, which keeps a useful fallback for the
     * delete path.
     */
    private int mPreviewId = -1;
    private int mPreviousPreviewId = -1;
    /**
     * The previous apply id is overwritten on every setup and refresh, even when the id stays the
     * same. In that case both fields match, and updateApplyVisibility takes its first branch.
     */
    private int mApplyId = -1;
    private int mPreviousApplyId = -1;
    private EditorDataAdapter mDataManager;
    private final float _alphaForMin = 0.0f;
    private final float _alphaForMax = 255f;
    private final float _scaleMin = 0.0f;
    private final float _translationYMin = 0.0f;
    private final float _scaleMax = 1.0f;
    private boolean mItemClickEnable = true;
    /**
     * Holders in the same order as the container's children: head items first, then the rest.
     * Every per-item pass walks this list.
     */
    private final ArrayList<StyleItemHolder> items = new ArrayList<>(16);
    /**
     * Lookup from style id to holder. A repeated id replaces the map entry, but both holders stay
     * in items, so lookups reach only the last one added.
     */
    private final Map<Integer, StyleItemHolder> mItemsMap = new HashMap<>();
    /**
     * Unselected and selected thumbnail edge lengths in pixels, read from dimensions in
     * setupStyleSelector; the zoom animator moves itemLayout between them.
     */
    private float mThumbSize;
    private float mThumbSizeSelected;
    private boolean mSettingsMode;
    private final AnimatingHandler _handler = new AnimatingHandler();
    /**
     * Created in setupStyleSelector. A click on an item in state 100 shows it when the network
     * code is not 100, and so does the delayed task after outcome 194.
     */
    private NetworkDialog networkDialog;

    public EditorHorizontalScrollView(Context context) {
        super(context);
    }

    public EditorHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shared by every item's itemLayout. It finds the clicked holder by comparing views and either
     * handles deletion (state 104) or toggles a download and reports the selection.
     */
    private final OnClickListener mItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // setItemClickEnable(false) blocks every item click before the debounce check, so a
            // blocked click also leaves mClickTime untouched.
            if (!mItemClickEnable) {
                LogUtils.info(TAG, "[onClick] enable false");
                return;
            }

            boolean isDownloadEvent = false;
            long currentClickTime = SystemClock.elapsedRealtime();
            // Debounce: a click within 150 ms of the last accepted one is dropped. Example:
            // accepted at 1000 ms, a click at 1100 ms gives 100 ≤ 150 and is ignored, and one at
            // 1200 ms (200) goes through.
            if (currentClickTime - mClickTime <= 150) {
                LogUtils.info(TAG, "click animating is running:" + (currentClickTime - mClickTime));
                return;
            }

            int i = 0;
            int oldFocusStyleId = mPreviewId;
            int newFocusStyleId = oldFocusStyleId;
            // Linear search for the holder whose itemLayout is the clicked view. The loop breaks
            // on the first match, so removing that holder inside the loop is fine.
            while (i < items.size()) {
                final StyleItemHolder holder = items.get(i);
                if (holder != null && v == holder.itemLayout) {
                    final int holderId = holder.styleId;
                    newFocusStyleId = holderId;
                    LogUtils.debug(TAG, "oldPreviewId=" + oldFocusStyleId
                            + "newPreviewId=" + newFocusStyleId + ", mPreviewId=" + mPreviewId);

                    if (_styleSelectListener != null) {
                        final int currentNetworkStateCode = NetworkUtils.currentNetworkStateCode(mContext);
                        mClickTime = currentClickTime;
                        // State 104 means the item shows its delete badge (set by a long click),
                        // so a tap deletes it rather than previewing it.
                        if (holder.downloadState == 104) {
                            // When the item being deleted is the current preview, the preview
                            // moves elsewhere first: to the previous preview if that id is at
                            // least 1, still in the map and in state 103, otherwise to the applied
                            // style.
                            if (holder.styleId == mPreviewId) {
                                if (mPreviousPreviewId >= 1
                                        && mItemsMap.containsKey(mPreviousPreviewId) && mItemsMap.get(mPreviousPreviewId) != null
                                        && mItemsMap.get(mPreviousPreviewId).downloadState == 103) {
                                    _styleSelectListener.onPreviewSelected(
                                            mPreviousPreviewId, true);
                                } else {
                                    _styleSelectListener.onPreviewSelected(mApplyId, true);
                                }

                            }
                            // Reports the deleted id; how it is removed from storage is left to
                            // the listener.
                            _styleSelectListener.onPreviewChanged(holderId);
                            // When the data adapter no longer lists the style and the network code
                            // is 100, the item only shrinks to 0.85 and fades to alpha 0 over 350
                            // ms; its view and holder stay in place. In every other case they are
                            // removed from the container, the list and the map at once.
                            if (!mDataManager.isStyleInList(mStyleType, holderId) && currentNetworkStateCode == 100) {
                                startObjectAnimation(new float[]{1.0f, 1.0f, 1.0f}, new float[]{0.85f, 0.85f,
                                        0.0f}, new String[]{"scaleX", "scaleY", "alpha"}, holder.itemLayout, 350);
                            } else {
                                mItemsContainer.removeView(holder.itemContainer);
                                items.remove(holder);
                                mItemsMap.remove(holder.styleId);
                            }
                        } else {
                            // Counts as a download event only when the item is not already
                            // downloading and no download animation is running. That covers
                            // starting a new download, and clicks on items in state 103 too.
                            if (holder.downloadState != 102 && !holder.downloadAnimator.isRunning()) {
                                isDownloadEvent = true;
                            }
                            // A style that is not downloaded cannot start while the network code
                            // is not 100: the dialog is shown and the listener is never told,
                            // though mClickTime has already been updated.
                            if (holder.downloadState == 100 && currentNetworkStateCode != 100) {
                                networkDialog.show();
                                return;
                            }
                            // Toggle: an idle animator starts the looping progress for state 100
                            // and is cancelled for state 102. A running animator is always
                            // cancelled, so a second tap during a download stops the animation.
                            if (!holder.downloadAnimator.isRunning()) {
                                if (holder.downloadState == 100) {
                                    holder.downloadAnimator.startDownload(holder.downloadingView, 48.0f, -51.0f, 0);
                                } else if (holder.downloadState == 102) {
                                    holder.downloadAnimator.cancel();
                                }
                            } else {
                                holder.downloadAnimator.cancel();
                            }

                            // Called for every non-delete click, after the download toggle, so the
                            // listener sees the animator's new state.
                            _styleSelectListener.onPreviewSelected(newFocusStyleId, isDownloadEvent);
                        }
                    }
                    break;
                }
                i++;
            }
        }
    };

    /**
     * Not final, because release sets it to null. The dialog gets this instance when
     * createNetworkDialog runs.
     */
    private NetworkDialog.NetworkDialogListener networkDialogListener = new NetworkDialog.NetworkDialogListener() {
        @Override
        public void onCancelled() {
            LogUtils.debug(TAG, "[networkDialog] cancel");
        }

        @Override
        public void onSetNetwork() {
            LogUtils.debug(TAG, "[networkDialog] set network");
            KeyguardManager km = mContext.getSystemService(KeyguardManager.class);
            if (km.isKeyguardLocked()) {
                // requestDismissKeyguard takes an Activity, so this path relies on the view's
                // context being an Activity; any other context fails the cast.
                km.requestDismissKeyguard((Activity) mContext, new KeyguardManager.KeyguardDismissCallback() {
                    @Override
                    public void onDismissError() {
                        LogUtils.debug("KeyguardDemo", "onDismissError: ");
                    }

                    @Override
                    public void onDismissSucceeded() {
                        LogUtils.debug("KeyguardDemo", "onDismissSucceeded: ");
                        final Intent intent = new Intent("android.settings.SETTINGS");
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void onDismissCancelled() {
                        LogUtils.debug("KeyguardDemo", "onDismissCancelled: ");
                    }
                });
            } else {
                final Intent intent = new Intent("android.settings.SETTINGS");
                mContext.startActivity(intent);
            }
        }
    };

    /**
     * Installs a delegate that writes the content description only when the item gets
     * accessibility focus, so the spoken text comes from the latest call. Each call replaces the
     * item's previous delegate.
     */
    private void setItemAccessibility(final ViewGroup item, final String description) {
        ViewCompat.setAccessibilityDelegate(item, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                LogUtils.debug(TAG, "performAccessibilityAction() called with: host = [" + host + "], action = [" + action + "], args = [" + args + "]");
                if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
                    item.setContentDescription(description);
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
    }


    private void createNetworkDialog(Context context) {
        networkDialog = new NetworkDialog(context, networkDialogListener);
    }

    /**
     * On press, stops any scale animation on the item and shrinks it to 0.85 over 200 ms; onItemUp
     * brings it back to 1.
     */
    private void onItemDown(StyleItemHolder mAnimatableViewHolder) {
        LogUtils.debug(TAG, "[onEventDown]");
        AnimationManager.clearView(mAnimatableViewHolder.itemLayout);
        AnimationManager.obtain(mAnimatableViewHolder.itemLayout).animateTo(ViewProperties.scaleProperty, 0.85f).setDuration2(200L)
                .setInterpolator2(interpolator).start();
    }

    /**
     * A single cubic-bezier curve shared by the press, long-click, object-set and thumbnail-zoom
     * animations.
     */
    private final PathInterpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);

    /**
     * from, target and propertyName are parallel arrays: index i animates propertyName[i] from
     * from[i] to target[i], so all three must have at least propertyName.length entries. Each call
     * cancels the set started by the previous call, so when this runs in a loop only the last
     * call's animators keep running.
     */
    private void startObjectAnimation(float[] from, float[] target, String[] propertyName, View animatorView, int during) {
        LogUtils.debug(TAG, "--startObjectAnimation--");
        cancelAnimations();
        List<Animator> animatorList = new ArrayList<>();
        for (int i = 0; i < propertyName.length; i++) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(animatorView, propertyName[i], from[i], target[i]);
            animatorList.add(animator);
        }
        animatorSet.setDuration(during);
        animatorSet.setInterpolator(interpolator);
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    /**
     * Restores the item's scale to 1 using the animation library's default timing. It runs on both
     * up and cancel, so an aborted press never leaves an item shrunk.
     */
    private void onItemUp(StyleItemHolder mAnimatableViewHolder) {
        LogUtils.debug(TAG, "[onEventUp]");
        AnimationManager.clearView(mAnimatableViewHolder.itemLayout);
        AnimationManager.obtain(mAnimatableViewHolder.itemLayout).animateTo(ViewProperties.scaleProperty, 1.0f).start();

    }

    /**
     * Wires click, touch-scale and (for non-system items) long-click behaviour onto a holder. It
     * reads holder.systemRes, so addStyleItem sets that field before calling it.
     */
    private void bindItemListeners(final StyleItemHolder holder) {

        holder.itemLayout.setOnClickListener(mItemClickListener);
        // With accessibility touch on, the delete badge forwards its taps to the item's own click.
        // That reuses the state-104 delete path in mItemClickListener.
        if (SystemUtils.isAccessibilityTouchEnabled() && !holder.systemRes) {
            holder.deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.itemLayout.performClick();
                }
            });
        }
        holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch listener always returns false, so the view's own click and long-click
                // handling still get every event; it only adds the scale effect.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    onItemUp(holder);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onItemDown(holder);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                }
                return false;
            }
        });

        // System items get no long-click listener, so they can never enter state 104 and be
        // deleted.
        if (holder.systemRes) {
            return;
        }
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Long click toggles delete mode on downloaded items: 103 becomes 104 and the
                // badge pops in, and 104 goes back to 103 with the badge hidden. The applied style
                // cannot enter delete mode. Returning true consumes the long press, so no click
                // follows it.
                LogUtils.debug(TAG, "[StyleItem] onLongClick: " + mStyleType + ", " + holder.styleId);
                AnimationManager.clearView(holder.itemLayout);
                AnimationManager.obtain(holder.itemLayout).animateTo(ViewProperties.scaleProperty, 1f).setDuration2(350L)
                        .setInterpolator2(interpolator).start();
                if (!holder.systemRes) {
                    if (holder.downloadState == 103) {
                        if (holder.styleId == mApplyId) {
                            return true;
                        }
                        holder.downloadState = 104;
                        holder.deleteView.setVisibility(VISIBLE);
                        AnimationManager.clearView(holder.deleteView);
                        AnimationManager.obtain(holder.deleteView)
                                .animateFromTo(ViewProperties.scaleProperty, 0f, 1f, null)
                                .animateFromTo(View.ALPHA, 0f, 1f, null)
                                .setDuration2(350L)
                                .setInterpolator2(interpolator)
                                .start();
                    } else if (holder.downloadState == 104) {
                        holder.downloadState = 103;
                        holder.deleteView.setVisibility(GONE);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Scrolls so that a clipped or off-screen item comes into view. If the item's global visible
     * width differs from its real width, it is partly clipped. For example, width 200 with only
     * 120 visible forces a scroll. A fully visible item is left alone if the strip's own global
     * rect contains it.
     */
    private void doAutoScroll(StyleItemHolder holder) {
        LogUtils.debug(TAG, "[doAutoScroll] HIT0: " + mStyleType);
        Rect rect = new Rect();
        Point offset = new Point();
        holder.rootView.getGlobalVisibleRect(rect, offset);

        int iw = holder.rootView.getWidth();
        int ih = holder.rootView.getHeight();
        int gw = rect.width();
        int gh = rect.height();
        LogUtils.debug(TAG, "[doAutoScroll] iw=" + iw + ", ih=" + ih + ", gw=" + gw + ", gh=" + gh
                + "rect.x=" + rect.left);
        boolean needScroll = (iw != gw);
        if (!needScroll) {
            Rect scrollRect = new Rect();
            EditorHorizontalScrollView.this.getGlobalVisibleRect(scrollRect);
            if (scrollRect.contains(rect)) {
                LogUtils.debug(TAG, "[doAutoScroll] don't need to scroll");
                return;
            }
        }

        // getX is the item's left edge inside the container, so smoothScrollTo puts that edge at
        // the strip's left. The RTL check only chooses which debug line is logged; the target is
        // the same either way.
        int destX = (int) holder.rootView.getX();
        if (BehaviorUtils.isRtlLayout()) {
            LogUtils.debug(TAG, "[doAutoScroll] HIT1: " + destX);
        } else {
            LogUtils.debug(TAG, "[doAutoScroll] HIT2: " + destX);
        }

        EditorHorizontalScrollView.this.smoothScrollTo(destX, 0);
    }

    /**
     * Tears down the shared set completely: listeners and interpolator are dropped, each child is
     * cancelled and the child list is cleared. The field is then replaced with a new AnimatorSet,
     * so the next playTogether never adds to the old children.
     */
    private void cancelAnimations() {
        animatorSet.removeAllListeners();
        animatorSet.setInterpolator(null);
        for (Animator animator : animatorSet.getChildAnimations()) {
            animator.cancel();
        }
        animatorSet.getChildAnimations().clear();
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
    }

    /**
     * Called through PageCallback by AnimatingHandler.touchMove, so every download animation
     * freezes while the user drags the strip.
     */
    @Override
    public void onShow() {
        for (StyleItemHolder item : items) {
            item.downloadAnimator.pause();
        }
    }

    /**
     * Does nothing for an id that is not in the map. Any exception from the measurement or the
     * scroll is logged and swallowed, so callers never see a failure.
     */
    public void scrollToFocusPreview(int styleId) {
        try {
            StyleItemHolder holder = mItemsMap.get(styleId);
            if (holder == null) {
                return;
            }
            doAutoScroll(holder);
        } catch (Exception e) {
            LogUtils.debug(TAG, "[scrollToFocusPreview] error:" + e.toString());
        }
    }

    /**
     * Full rebuild for a matching style type only; calls for another type return without touching
     * ids or views. It clears the container, list, map and head list, and then re-adds every inner
     * style in adapter order as a non-head item.
     */
    public void refreshStyleItemView(int styleType, int previewStyleId, int applyStyleId) {
        LogUtils.debug(TAG, "[refreshStyleItemView] styleType=" + styleType + ", previewId=" + previewStyleId + ", applyId=" + applyStyleId);
        if (mStyleType != styleType) {
            return;
        }
        if (mPreviewId != previewStyleId) {
            mPreviousPreviewId = mPreviewId;
        }
        mPreviewId = previewStyleId;
        mPreviousApplyId = mApplyId;
        mApplyId = applyStyleId;

        mItemsContainer.removeAllViews();
        items.clear();
        mItemsMap.clear();
        if (mHeadItems != null) {
            mHeadItems.clear();
        }

        final ArrayList<EditorItem> dataList = mDataManager.getInnerStyleList(mStyleType);
        LogUtils.debug(TAG, "[refreshStyleItemView] dataList.size= " + dataList.size());
        for (EditorItem style : dataList) {
            addStyleItem(style, false);
        }

        // Order matters: progress animators first, then the selection zoom (not animated), then
        // download overlays, and apply visibility last. The last pass hides the overlays on the
        // applied item that updateDownloadVisibility may have just shown.
        checkItemProgress();
        refreshPreviewSelection(-1, mPreviewId, false);
        updateDownloadVisibility();
        updateApplyVisibility();
    }

    /**
     * oldPreviewStyleId is not read; the old preview comes from mPreviewId. An unknown new id
     * returns before anything changes. Otherwise the selected item zooms to mThumbSizeSelected
     * with its foreground alpha at 255, and every other item goes to mThumbSize with alpha 0.
     */
    public void refreshPreviewSelection(int oldPreviewStyleId, int newPreviewStyleId, boolean withAnimate) {
        final StyleItemHolder holder = mItemsMap.get(newPreviewStyleId);
        if (holder == null) {
            return;
        }

        // A download animation running on the item being selected is stopped and its mask,
        // download and downloading views are hidden, even if its state is still 102.
        if (holder.downloadAnimator.isRunning()) {
            holder.downloadAnimator.cancel();
            holder.maskView.setVisibility(GONE);
            holder.downloadView.setVisibility(GONE);
            holder.downloadingView.setVisibility(GONE);
        }
        // userAction false: items in state 102 get the normal selected or applied descriptions
        // instead of the "download started" announcement.
        updateAccessibilityDescriptions(newPreviewStyleId, false);

        if (mPreviewId != newPreviewStyleId) {
            mPreviousPreviewId = mPreviewId;
        }
        mPreviewId = newPreviewStyleId;

        for (StyleItemHolder item : items) {
            if (mPreviewId == item.styleId) {
                ThumbZoomAnimator thumbZoomAnimator = item.zoomAnimator;
                // A duration of 150 gives a visible zoom; 0 makes the ValueAnimator jump to its
                // end on the next frame, which refresh passes use.
                if (withAnimate) {
                    thumbZoomAnimator.setDuration(150);
                } else {
                    thumbZoomAnimator.setDuration(0);
                }
                item.zoomAnimator.cancelZoom();
                item.zoomAnimator.startZoom(item.thumbView, 255f, item.itemLayout, mThumbSizeSelected);
            } else {
                ThumbZoomAnimator thumbZoomAnimator = item.zoomAnimator;
                if (withAnimate) {
                    thumbZoomAnimator.setDuration(150);
                } else {
                    thumbZoomAnimator.setDuration(0);
                }
                item.zoomAnimator.cancelZoom();
                item.zoomAnimator.startZoom(item.thumbView, 0, item.itemLayout, mThumbSize);
            }

        }
    }

    /**
     * Same as refreshPreviewSelection with the current preview as the old id; an id that is not in
     * the strip is ignored.
     */
    public void selectPreview(int styleId, boolean withAnimate) {
        refreshPreviewSelection(mPreviewId, styleId, withAnimate);
    }

    /**
     * Applies a download result to a style's holder; ids not in the map are ignored. Progress and
     * state are copied from the item, then the outcome picks between continuing the progress loop,
     * showing the network dialog one second later (194) and removing the item outright (100001).
     */
    public synchronized void updateStyleState(EditorItem style, int outcome) {
        LogUtils.debug(TAG, "[updateStyleState] finalState = " + outcome + ", item=" + style.toString());
        int styleId = style.getStyleId();
        if (mItemsMap.containsKey(styleId)) {
            StyleItemHolder holder = mItemsMap.get(styleId);
            assert holder != null;
            holder.progress = style.getProgress();
            holder.downloadState = style.getDownloadState();

            // startDownload returns early while a loop is already running, so repeated progress
            // updates for state 102 do not restart the animation.
            if (holder.downloadState == 102 && outcome != 194 && outcome != 100001) {
                holder.downloadAnimator.startDownload(holder.downloadingView, 48.0f, -51.0f, 0);
            } else {
                holder.downloadAnimator.cancel();
                if (outcome == 194) {
                    _handler.postDelayed(dismissDialogTask, 1000L);
                }
                // Outcome 100001 removes any pending dialog task, even one scheduled by an earlier
                // 194, before removing the item from container, list and map. The later steps
                // still update the detached holder's views.
                if (outcome == 100001) {
                    _handler.removeCallbacks(dismissDialogTask);
                    mItemsContainer.removeView(holder.itemContainer);
                    items.remove(holder);
                    mItemsMap.remove(holder.styleId);
                }
            }

            // Same overlay rule as updateDownloadVisibility, but for one item. When the state goes
            // back to 100, the item also scales and fades back in from 0.85/0, reversing the
            // shrink done on the delete path.
            if (holder.downloadState == 103) {
                holder.downloadView.setVisibility(GONE);
                holder.downloadingView.setVisibility(GONE);
                holder.maskView.setVisibility(GONE);
            } else {
                holder.downloadView.setVisibility(VISIBLE);
                holder.downloadingView.setVisibility(VISIBLE);
                holder.maskView.setVisibility(VISIBLE);
                if (holder.downloadState == 100) {
                    startObjectAnimation(new float[]{0.85f, 0.85f, 0.0f}, new float[]{1.0f, 1.0f,
                            1.0f}, new String[]{"scaleX", "scaleY", "alpha"}, holder.itemLayout, 350);
                }
            }
            if (holder.downloadState == 104) {
                holder.deleteView.setVisibility(VISIBLE);
            } else {
                holder.deleteView.setVisibility(GONE);
            }
            // Styles that are not system resources and not yet downloaded get their thumbnail from
            // the listener. Every other style decodes its bitmap from its local thumbPath through
            // the data adapter.
            if (!style.isSystemRes() && style.getDownloadState() != 103) {
                _styleSelectListener.onThumbnailRequested(holder.thumbView, holder.styleId);
            } else {
                Bitmap bitmap = mDataManager.loadBitmap(style.getThumbPath());
                holder.thumbView.setImageBitmap(bitmap);
            }
            // userAction true, so items in state 102 are announced as having started downloading
            // instead of getting a focus description.
            updateAccessibilityDescriptions(mPreviewId, true);
        }
    }

    /**
     * Run 1000 ms after outcome 194. It checks for null because it can fire after the handler's
     * owner has changed state; release removes it along with all other pending callbacks.
     */
    private final Runnable dismissDialogTask = new Runnable() {
        @Override
        public void run() {
            if (networkDialog != null) {
                networkDialog.show();
            }
        }
    };

    /**
     * Inflates one item, fills its holder and inserts it into the container, items and mItemsMap.
     * It needs setupStyleSelector to have run, since it reads mContext, mDataManager, the listener
     * and mItemsContainer.
     */
    public void addStyleItem(EditorItem style, boolean isHead) {

        final StyleItemHolder holder = new StyleItemHolder(style.getStyleId());
        holder.zoomAnimator = new ThumbZoomAnimator();
        holder.downloadAnimator = new DownloadAnimator();

        final ViewGroup itemView;
        if (mSettingsMode) {
            itemView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.style_selector_item, null);
        } else {
            itemView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.style_selector_item_setting, null);
        }
        holder.rootView = itemView;
        holder.thumbView = itemView.findViewById(R.id.style_selector_item_thumb_0);

        if (!style.isSystemRes() && style.getDownloadState() != 103) {
            _styleSelectListener.onThumbnailRequested(holder.thumbView, holder.styleId);
        } else {
            Bitmap bitmap = mDataManager.loadBitmap(style.getThumbPath());
            holder.thumbView.setImageBitmap(bitmap);
        }
        // Thumbnails start with a transparent foreground. ThumbZoomAnimator reads this alpha as
        // its start value, so the first selection fades from 0 to 255.
        holder.thumbView.getForeground().setAlpha(0);
        holder.maskView = itemView.findViewById(R.id.style_selector_item_thumb_mask);
        holder.maskView.setVisibility(View.GONE);
        BehaviorUtils.setNightMode(holder.thumbView, 0);
        holder.applyView = itemView.findViewById(R.id.style_selector_item_apply_0);
        // 0 is View.LAYOUT_DIRECTION_LTR, so the apply mark keeps a left-to-right layout even in
        // RTL locales.
        holder.applyView.setLayoutDirection(0);
        holder.downloadView = itemView.findViewById(R.id.style_selector_item_download_0);

        holder.downloadingView = itemView.findViewById(R.id.style_selector_item_downloading_0);

        holder.deleteView = itemView.findViewById(R.id.style_selector_item_delete_0);
        holder.deleteView.setVisibility(GONE);
        // The delete badge's description takes the type-1 label when mStyleType is 1 and the
        // type-2 label for any other type.
        holder.deleteView.setContentDescription(String.format(mContext.getResources().getString(R.string.talk_back_delete_style),
                (mStyleType == 1 ? mContext.getResources().getString(R.string.style_selector_type1) : mContext.getResources().getString(R.string.style_selector_type2))));
        holder.systemRes = style.isSystemRes();

        holder.downloadState = style.getDownloadState();
        holder.progress = style.getProgress();
        holder.itemLayout = itemView.findViewById(R.id.style_selector_item_layout_0);
        holder.itemLayout.setVisibility(VISIBLE);
        bindItemListeners(holder);
        holder.itemContainer = itemView.findViewById(R.id.style_selector_item_container_0);
        holder.itemContainer.setVisibility(VISIBLE);

        ArrayList<StyleItemHolder> itemList;
        // Head items are inserted right after the existing head block, at index mHeadItems.size(),
        // in both the container and items. That keeps them in arrival order ahead of all the other
        // items. Example: with two head items already present, the third goes to index 2 and is
        // then appended to mHeadItems.
        if (isHead) {
            if (mHeadItems == null) {
                mHeadItems = new ArrayList<>();
            }
            mItemsContainer.addView(itemView, mHeadItems.size());
            items.add(mHeadItems.size(), holder);
            itemList = mHeadItems;
        } else {
            mItemsContainer.addView(itemView);
            itemList = items;
        }
        itemList.add(holder);

        mItemsMap.put(holder.styleId, holder);

    }

    /**
     * Must be the first call. It stores the mode, type, ids and listener, creates the network
     * dialog and picks the item and thumbnail sizes for the mode. It then finds the container
     * child and attaches this view to the handler so touches can pause and resume downloads.
     */
    public void setupStyleSelector(boolean settingsMode, int styleType, int previewStyleId, int applyStyleId, OnStyleSelectListener _selectListener) {

        mSettingsMode = settingsMode;
        mContext = getContext();
        createNetworkDialog(mContext);
        mStyleType = styleType;
        // Same previous-id bookkeeping as the refresh methods. The first call records -1, the
        // initial value, as the previous preview and apply ids.
        if (mPreviewId != previewStyleId) {
            mPreviousPreviewId = mPreviewId;
        }

        mPreviewId = previewStyleId;

        mPreviousApplyId = mApplyId;
        mApplyId = applyStyleId;

        _styleSelectListener = _selectListener;
        if (mSettingsMode) {
            mItemSize = getContext().getResources().getDimension(R.dimen.style_selector_item_size);
            mThumbSize = mContext.getResources().getDimension(R.dimen.style_selector_item_size);
            mThumbSizeSelected = mContext.getResources().getDimension(R.dimen.style_selector_selected_item_size);
        } else {
            mItemSize = getContext().getResources().getDimension(R.dimen.style_selector_item_setting_size);
            mThumbSize = mContext.getResources().getDimension(R.dimen.style_selector_item_setting_size);
            mThumbSizeSelected = mContext.getResources().getDimension(R.dimen.style_selector_setting_selected_item_size);
        }
        mItemsContainer = findViewById(R.id.style_selector_items_container);
        _handler.attachScrollView(EditorHorizontalScrollView.this);

        mDataManager = EditorDataAdapter.getInstance();
    }

    /**
     * Called through PageCallback by AnimatingHandler.touchUp. It resumes only animators that
     * pause had frozen, because resume checks the paused flag.
     */
    @Override
    public void onHide() {
        for (StyleItemHolder item : items) {
            item.downloadAnimator.resume();
        }
    }

    /**
     * Replaces only the head block with the adapter's online list for this type. Old head holders
     * leave items, the map and the first N container children. An empty list returns right after
     * that removal, without re-running the progress, selection and visibility passes.
     */
    public void refreshOnlineStyleItemView(int styleType, int previewStyleId, int applyStyleId) {
        LogUtils.debug(TAG, "[refreshOnlineStyleItemView] styleType=" + styleType + ", previewId=" + previewStyleId + ", applyId=" + applyStyleId);
        if (mStyleType != styleType) {
            return;
        }

        if (mPreviewId != previewStyleId) {
            mPreviousPreviewId = mPreviewId;
        }

        mPreviewId = previewStyleId;

        mPreviousApplyId = mApplyId;
        mApplyId = applyStyleId;

        ArrayList<EditorItem> dataList = mDataManager.getStyleList(mStyleType);
        LogUtils.debug(TAG, "[refreshOnlineStyleItemView] dataList.size= " + dataList.size());
        if (mHeadItems != null && mHeadItems.size() > 0) {
            items.removeAll(mHeadItems);
            for (StyleItemHolder holder : mHeadItems) {
                mItemsMap.remove(holder.styleId);
            }
            mItemsContainer.removeViews(0, mHeadItems.size());
            mHeadItems.clear();
        }

        if (dataList.size() == 0) {
            return;
        }

        for (EditorItem style : dataList) {
            addStyleItem(style, true);
        }

        checkItemProgress();
        refreshPreviewSelection(-1, mPreviewId, false);
        updateDownloadVisibility();
        updateApplyVisibility();
    }

    /**
     * Sets each item's spoken description from its state. State 100 gets the not-downloaded text.
     * State 102 is announced as started only when userAction is true. Every other item gets one of
     * four texts depending on whether it is applied and whether it is focusId. Downloaded
     * non-system items also get a custom long-click label.
     */
    public void updateAccessibilityDescriptions(int focusId, boolean userAction) {
        for (int j = 0; j < items.size(); j++) {
            StyleItemHolder item = items.get(j);
            if (item.downloadState == 100) {
                String result = mContext.getResources().getString(R.string.talk_back_no_down_style);
                setItemAccessibility(item.itemLayout, String.format(result,
                        (mStyleType == 1 ? mContext.getResources().getString(R.string.style_selector_type1) : mContext.getResources().getString(R.string.style_selector_type2))));
            } else if (item.downloadState == 102 && userAction) {
                String result = mContext.getResources().getString(R.string.talk_back_start_down);
                item.itemLayout.announceForAccessibility(String.format(result,
                        (mStyleType == 1 ? mContext.getResources().getString(R.string.style_selector_type1) : mContext.getResources().getString(R.string.style_selector_type2))));
                // The continue skips the empty announcement at the end of the loop, so the
                // "download started" text is not overwritten.
                continue;
            } else {
                if (mApplyId == item.styleId) {
                    if (focusId == item.styleId) {
                        String result = mContext.getResources().getString(R.string.talk_back_select_apply_style);
                        setItemAccessibility(item.itemLayout, String.format(result,
                                (mStyleType == 1 ? mContext.getResources().getString(R.string.style_selector_type1) : mContext.getResources().getString(R.string.style_selector_type2))));
                    } else {
                        String result = mContext.getResources().getString(R.string.talk_back_no_select_apply_style);
                        setItemAccessibility(item.itemLayout, String.format(result,
                                (mStyleType == 1 ? mContext.getResources().getString(R.string.style_selector_type1) : mContext.getResources().getString(R.string.style_selector_type2))));
                    }
                } else {
                    if (focusId == item.styleId) {
                        String result = mContext.getResources().getString(R.string.talk_back_select_no_apply_style);
                        setItemAccessibility(item.itemLayout, String.format(result,
                                (mStyleType == 1 ? mContext.getResources().getString(R.string.style_selector_type1) : mContext.getResources().getString(R.string.style_selector_type2))));
                    } else {
                        String result = mContext.getResources().getString(R.string.talk_back_no_select_no_apply_style);
                        setItemAccessibility(item.itemLayout, String.format(result,
                                (mStyleType == 1 ? mContext.getResources().getString(R.string.style_selector_type1) : mContext.getResources().getString(R.string.style_selector_type2))));
                    }


                }
                if (!item.systemRes && item.downloadState == 103) {
                    ViewCompat.replaceAccessibilityAction(item.itemLayout,
                            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK,
                            mContext.getResources().getString(R.string.talk_back_editor), null);
                }
            }
            // Runs for every item except the state-102 announcement path.
            item.itemLayout.announceForAccessibility("");
        }
    }

    /**
     * Brings every download animator in line with its holder's state: 102 starts or keeps the loop
     * (startDownload ignores a running loop), and any other state cancels it and resets the
     * margin.
     */
    public void checkItemProgress() {
        for (StyleItemHolder item : items) {
            LogUtils.debug(TAG, "[checkSelectorItemProgress] mDownloadState=" + item.downloadState);
            if (item.downloadState == 102) {
                item.downloadAnimator.startDownload(item.downloadingView, 48.0f, -51.0f, 0);
            } else {
                item.downloadAnimator.cancel();
            }
        }
    }

    /**
     * The applied item shows its mark and scales in from 0 over 200 ms, and its overlays are
     * hidden. The previously applied item scales out to 0 but keeps its visibility. Every other
     * item's mark is hidden. Because all of these share startObjectAnimation, they compete for the
     * single shared set.
     */
    public void updateApplyVisibility() {
        for (StyleItemHolder item : items) {
            if (mApplyId == item.styleId) {
                item.applyView.setVisibility(VISIBLE);
                startObjectAnimation(new float[]{0, 0, 0}, new float[]{1.0f, 1.0f, 1.0f}, new String[]{"scaleX", "scaleY", "alpha"}, item.applyView, 200);
                item.maskView.setVisibility(GONE);
                item.downloadView.setVisibility(GONE);
                item.downloadingView.setVisibility(GONE);
            } else if (mPreviousApplyId == item.styleId) {
                startObjectAnimation(new float[]{1.0f, 1.0f, 1.0f}, new float[]{0, 0, 0}, new String[]{"scaleX", "scaleY", "alpha"}, item.applyView, 200);
            } else {
                item.applyView.setVisibility(GONE);
            }
        }
    }

    /**
     * Only state 103 hides the mask and download overlays; states 100, 102 and 104 all show them.
     * The apply pass then hides them again on the applied item.
     */
    public void updateDownloadVisibility() {
        for (StyleItemHolder item : items) {
            if (item.downloadState == 103) {
                item.downloadView.setVisibility(GONE);
                item.downloadingView.setVisibility(GONE);
                item.maskView.setVisibility(GONE);
            } else {
                item.downloadView.setVisibility(VISIBLE);
                item.downloadingView.setVisibility(VISIBLE);
                item.maskView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Reads mPreviewId when the task runs, 500 ms later, not when it is posted, so a preview
     * change in between is followed. handler.release drops the task if it has not run yet.
     */
    public void scrollToCurrentPreviewDelayed() {
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToFocusPreview(mPreviewId);
            }
        }, 500L);
    }

    /**
     * Clears Glide requests on the thumb and mask views, stops every download loop, drops the
     * dialog listener field, clears the animation library's state and detaches the handler. After
     * this the handler has no view, so touch callbacks return early.
     */
    public void release() {
        for (StyleItemHolder item : items) {
            Glide.clear(item.thumbView);
            Glide.clear(item.maskView);
            item.downloadAnimator.cancel();
        }
        networkDialogListener = null;
        AnimationManager.clearAll();
        _handler.release();
    }

    public int getApplyId() {
        return mApplyId;
    }

    public int getPreviewId() {
        return mPreviewId;
    }

    public int getStyleType() {
        return mStyleType;
    }

    public int getViewItemCount() {
        return items.size();
    }

    /**
     * The handler is told about every move, up and cancel before the scroll view handles the
     * event. The return value is always the superclass's, so scrolling itself is unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            _handler.touchUp();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            _handler.touchMove();
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A repeated id returns early, so mPreviousApplyId is not overwritten with the current id and
     * the apply-mark animations are not replayed.
     */
    public void setApplyId(int applyStyleId) {
        if (applyStyleId == mApplyId) {
            return;
        }
        mPreviousApplyId = mApplyId;
        mApplyId = applyStyleId;
        updateApplyVisibility();
    }

    public void setItemClickEnable(boolean enable) {
        mItemClickEnable = enable;
    }

    /**
     * Callbacks to the hosting screen. onPreviewChanged fires when an item is deleted, and
     * onPreviewSelected fires on normal clicks with a flag for download starts and also picks a
     * fallback during deletion. onThumbnailRequested asks the host to load thumbnails for styles
     * that are not downloaded.
     */
    public interface OnStyleSelectListener {

        void onPreviewChanged(int styleId);

        void onPreviewSelected(int styleId, boolean downloadEvent);

        void onThumbnailRequested(ImageView thumb, int styleId);

    }

    /**
     * Drives one selection change per item: a ValueAnimator from 0 to 1 linearly interpolates both
     * the thumbnail's foreground alpha and the square edge of itemLayout. Example: alpha 0→255 and
     * size 100→120 at value 0.5 give alpha 127 and size 110.
     */
    class ThumbZoomAnimator implements ValueAnimator.AnimatorUpdateListener {

        private ImageView thumbView = null;
        private ViewGroup itemLayout = null;
        float mStartForAlpha = 0;
        float mEndForAlpha = _alphaForMax;

        /**
         * These start values are read when the holder is built; startZoom overwrites them with the
         * item's live alpha and width before each run.
         */
        float mStartThumb = mThumbSize;
        float mEndThumb = mThumbSizeSelected;

        private int _duration = 150;
        private ValueAnimator _thumbAlphaAnimator = null;

        /**
         * Only acts while an animator exists. Nulling the view references makes any update that
         * arrives late return early instead of writing to a view.
         */
        public void cancelZoom() {
            if (_thumbAlphaAnimator != null) {
                LogUtils.debug(TAG, "[AnimationZoom] cancel");
                _thumbAlphaAnimator.cancel();
                _thumbAlphaAnimator.setInterpolator(null);
                _thumbAlphaAnimator.removeAllUpdateListeners();
                _thumbAlphaAnimator = null;
                thumbView = null;
                itemLayout = null;
            }
        }

        public void setDuration(int duration) {
            _duration = duration;
        }

        /**
         * Starts from the current foreground alpha and layout width, so an interrupted zoom
         * continues from where it stopped. If the alpha or the width is already at its target, it
         * returns without animating.
         */
        public void startZoom(ImageView oldImageView, float endAlpha, ViewGroup thumbLayout, float endThumb) {

            if (_thumbAlphaAnimator != null) {
                _thumbAlphaAnimator.cancel();
            }

            thumbView = oldImageView;
            itemLayout = thumbLayout;

            mStartForAlpha = thumbView.getForeground().getAlpha();
            mEndForAlpha = endAlpha;

            mStartThumb = itemLayout.getLayoutParams().width;
            mEndThumb = endThumb;

            if (mStartForAlpha == mEndForAlpha) {
                LogUtils.warn(TAG, "[AnimationZoom] start mStartForAlpha == mEndForAlpha");
                return;
            }

            if (mStartThumb == mEndThumb) {
                LogUtils.warn(TAG, "[AnimationZoom] start mStartThumb == mEndThumb");
                return;
            }

            _thumbAlphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            _thumbAlphaAnimator.setInterpolator(interpolator);
            _thumbAlphaAnimator.addUpdateListener(this);
            _thumbAlphaAnimator.setDuration(_duration);
            _thumbAlphaAnimator.start();
        }

        /**
         * Reads the animated value through a string parse; on a parse failure it uses 0. When the
         * value reaches 1.0, it calls cancelZoom, which releases the animator and view references.
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float animatorValue = 0f;
            try {
                animatorValue = Float.parseFloat("" + animation.getAnimatedValue());
            } catch (Exception e) {
                LogUtils.errorWithThrowable(TAG, "onAnimationUpdate animatorValue error:", e);
            }

            if (thumbView == null) {
                return;
            }

            final Drawable foreColor = thumbView.getForeground();
            final int alpha = (int) ((mStartForAlpha + (mEndForAlpha - mStartForAlpha) * animatorValue));
            foreColor.setAlpha(alpha);

            final ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
            // Width and height are both set, so the item stays square at every step of the zoom.
            layoutParams.height = layoutParams.width = (int) (mStartThumb + (mEndThumb - mStartThumb) * animatorValue);
            itemLayout.setLayoutParams(layoutParams);

            if (animatorValue == 1.0) {
                cancelZoom();
            }
        }
    }

    /**
     * Bounces the downloading indicator by animating its bottom margin inside a LinearLayout. With
     * the callers' arguments (start 48, end -51, startValue 0), the first pass goes from 0 to -51
     * over 450 ms. Each later pass then goes from 48 to -51 after a 270 ms delay, until cancel.
     */
    class DownloadAnimator implements ValueAnimator.AnimatorUpdateListener {

        private ImageView progressView = null;
        private int _duration = 450;
        private ValueAnimator _progressAnimator = null;
        private boolean _isRunning = false;
        /**
         * Starts true, so resume does nothing before the first start, because it also needs an
         * animator.
         */
        private boolean _isPaused = true;

        /**
         * Re-entry guard: while the _isRunning flag is set (cleared only by cancel), further calls
         * are ignored, including during the 270 ms delay between loops.
         */
        public void startDownload(final ImageView progressView, final float start, final float end, float startValue) {
            if (_progressAnimator != null && _isRunning) {
                return;
            }
            LogUtils.debug(TAG, "[AnimationDownload] start");

            _isRunning = true;
            _isPaused = false;

            this.progressView = progressView;

            _progressAnimator = ValueAnimator.ofFloat(startValue, end);
            _progressAnimator.setInterpolator(new LinearInterpolator());
            _progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatorValue = 0f;
                    try {
                        animatorValue = Float.parseFloat("" + animation.getAnimatedValue());
                    } catch (Exception e) {
                        LogUtils.errorWithThrowable(TAG, "start onAnimationUpdate parseFloat error:", e);
                    }
                    if (DownloadAnimator.this.progressView == null) {
                        return;
                    }
                    final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) DownloadAnimator.this.progressView.getLayoutParams();
                    params.setMargins(0, 0, 0, (int) animatorValue);
                    DownloadAnimator.this.progressView.setLayoutParams(params);

                    // After the first pass, loop from start to end after a short pause
                    if (animation.getAnimatedFraction() == 1) {
                        // Each loop builds a new animator and stores it in the field, so pause,
                        // resume and cancel always act on the current pass. Passing this
                        // re-attaches the same anonymous listener, which keeps the loop going.
                        _progressAnimator = ValueAnimator.ofFloat(start, end);
                        _progressAnimator.setInterpolator(new LinearInterpolator());
                        _progressAnimator.addUpdateListener(this);
                        _progressAnimator.setDuration(_duration);
                        _progressAnimator.setStartDelay(270);
                        _progressAnimator.start();
                    }
                }
            });
            _progressAnimator.setDuration(_duration);
            _progressAnimator.start();
        }

        /**
         * Reports the ValueAnimator's own state, not the _isRunning flag. ValueAnimator.isRunning
         * is false during a start delay, so in the 270 ms gap between loops this returns false and
         * a click cancels the loop rather than ignoring it.
         */
        public boolean isRunning() {
            return _progressAnimator == null ? false : _progressAnimator.isRunning();
        }

        /**
         * Only a started, unpaused loop is paused; repeated calls during a drag are ignored.
         */
        public void pause() {
            if (_progressAnimator != null && _isRunning && !_isPaused) {
                LogUtils.debug(TAG, "[AnimationDownload] pause");
                _progressAnimator.pause();
                _isPaused = true;
            }
        }

        public void resume() {
            if (_progressAnimator != null && _isPaused) {
                LogUtils.debug(TAG, "[AnimationDownload] resume");
                _progressAnimator.resume();
                _isPaused = false;
            }
        }

        /**
         * Stops the loop and resets the margin to 0 so the indicator goes back to its rest
         * position. progressView is always set here because an animator exists only after
         * startDownload.
         */
        public void cancel() {
            if (_progressAnimator != null) {
                LogUtils.debug(TAG, "[AnimationDownload] cancel");
                _progressAnimator.cancel();
                final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                progressView.setLayoutParams(params);
                _isRunning = false;
                _isPaused = true;
            }
        }

        /**
         * Restarting the same animator after a 270 ms delay when it reaches its end makes an
         * endless loop over the animator's own range.
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float animatorValue = 0f;
            try {
                animatorValue = Float.parseFloat("" + animation.getAnimatedValue());
            } catch (Exception e) {
                LogUtils.errorWithThrowable(TAG, "onAnimationUpdate parseFloat error:", e);
            }
            if (progressView == null) {
                return;
            }
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressView.getLayoutParams();
            params.setMargins(0, 0, 0, (int) animatorValue);
            progressView.setLayoutParams(params);

            if (animation.getAnimatedFraction() == 1) {
                _progressAnimator.setStartDelay(270);
                _progressAnimator.start();
            }
        }
    }

    /**
     * Runs on the main looper. A touch-up records scrollX and polls every 100 ms until two reads
     * match, which means the fling has settled. Example: 300 at lift, 340 at +100 ms (re-poll),
     * 340 at +200 ms (stop). A move cancels any pending poll.
     */
    public static class AnimatingHandler extends Handler {
        private static final int IS_ANIMATING = 400;
        private static final int IS_NOT_ANIMATING = 401;
        private boolean isAnimating = false;
        private int lastScroll = 0;
        private View scrollView = null;

        public AnimatingHandler() {
            super(Looper.getMainLooper());
        }

        public void touchUp() {
            LogUtils.debug("EditorHorizontalScrollView", "[AnimatingHandler] touchUp");
            if (scrollView == null) {
                return;
            }

            if (scrollView instanceof PageCallback) {
                ((PageCallback) scrollView).onHide();
            }
            lastScroll = scrollView.getScrollX();
            isAnimating = true;
            // Removing first keeps at most one poll message queued even when touch-ups come
            // quickly one after another.
            removeMessages(IS_ANIMATING);
            sendMessageDelayed(obtainMessage(IS_ANIMATING), 100);
        }

        public void attachScrollView(View scrollView) {
            this.scrollView = scrollView;
        }

        public void touchMove() {
            LogUtils.debug("EditorHorizontalScrollView", "[AnimatingHandler] touchMove");
            if (scrollView == null) {
                return;
            }

            if (scrollView instanceof PageCallback) {
                LogUtils.debug("EditorHorizontalScrollView", "[AnimatingHandler] touchMove pause");
                ((PageCallback) scrollView).onShow();
            }
            isAnimating = true;
            removeMessages(IS_ANIMATING);
            removeMessages(IS_NOT_ANIMATING);
        }

        /**
         * removeCallbacksAndMessages(null) also drops the posted runnables from the outer view,
         * such as the dismiss-dialog task and the delayed scroll.
         */
        public void release() {
            LogUtils.debug("EditorHorizontalScrollView", "[AnimatingHandler] free");
            scrollView = null;
            isAnimating = false;
            removeMessages(IS_ANIMATING);
            removeMessages(IS_NOT_ANIMATING);
            removeCallbacksAndMessages(null);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == IS_ANIMATING) {
                if (scrollView == null) {
                    isAnimating = false;
                    return;
                }

                // If scrollX is unchanged since the last read, the scroll has settled and polling
                // stops; otherwise the new position is stored and another check is queued 100 ms
                // later.
                if (lastScroll == scrollView.getScrollX()) {
                    isAnimating = false;
                } else {
                    lastScroll = scrollView.getScrollX();
                    sendMessageDelayed(obtainMessage(IS_ANIMATING), 100);
                }
            }
        }
    }

    /**
     * One item's views, state and animators. styleId is the key in mItemsMap. downloadState is
     * updated by clicks, long clicks and updateStyleState, and every visibility and accessibility
     * pass reads it.
     */
    class StyleItemHolder {
        final int styleId;
        boolean systemRes = false;
        // 100: not downloaded, 102: downloading, 103: downloaded, 104: marked for deletion
        int downloadState = 100;
        int progress;
        ViewGroup rootView;
        ImageView maskView;
        ImageView thumbView;
        ImageView applyView;
        ImageView downloadView;
        ImageView downloadingView;
        ImageView deleteView;
        ViewGroup itemLayout;
        /**
         * The click and long-click listeners go on itemLayout; removal passes this view to the
         * container's removeView.
         */
        ViewGroup itemContainer;
        ThumbZoomAnimator zoomAnimator;
        DownloadAnimator downloadAnimator;

        StyleItemHolder(int styleId) {
            this.styleId = styleId;
        }
    }
}
