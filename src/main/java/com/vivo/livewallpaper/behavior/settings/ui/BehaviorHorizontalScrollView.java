/*
 * Horizontal picker of square thumbnails: the first entry is a default item with id 0, and the
 * others come from the flower data adapter, one per FlowerItem. bind() must run first, because it
 * builds the shared shadow frame, the sizes and the container references that the item builders
 * use. A tap on a thumbnail, or setPreviewId(), runs updatePreviewState(), which animates the
 * chosen entry to the big size and every other entry to the small size. A tap that changes the
 * selection also reports the new preview id to the listener. The apply marks follow applyId. A
 * main-thread handler polls scrollX after a touch ends, so isScrolling() stays true until the
 * scroll stops moving.
 */
package com.vivo.livewallpaper.behavior.settings.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.livewallpaper.behavior.data.FlowerDataAdapter;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.vivowidget.VTabLayout;

import java.util.ArrayList;

public class BehaviorHorizontalScrollView extends HorizontalScrollView {
    /**
     * Receives the new preview id only when a tap actually changes the selection.
     */
    private OnPreviewChangeListener callback = null;
    /**
     * Activity view whose bottom margin is set to 116dp when the picker row is hidden and to 216dp
     * when it is shown.
     */
    private ViewGroup messagesLayout = null;
    private VTabLayout tabLayout;
    /**
     * Time of the last tap that changed the preview; it only moves when the change is reported to
     * a non-null callback.
     */
    private long lastClickTime = 0L;
    private FlowerDataAdapter dataManager = FlowerDataAdapter.getInstance();
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!BehaviorHorizontalScrollView.this.itemClickEnabled) {
                LogUtils.info("BehaviorHorizontalScrollView", "[onClick] enable false");
                return;
            }
            long now = SystemClock.elapsedRealtime();
            // Taps within 260 ms of the last reported change are ignored, which matches the resize
            // animation length.
            if (now - lastClickTime > 260) {
                int oldPreviewId = previewId;
                int i = 0;
                // Finds the holder whose thumbnail is the clicked view; a click on a view that is
                // not in the list changes nothing.
                while (i < items.size()) {
                    ItemHolder item = items.get(i);
                    if (item == null || v != item.thumbView) {
                        i++;
                        continue;
                    }
                    int newPreviewId = item.id;
                    updatePreviewState(oldPreviewId, newPreviewId, true);
                    LogUtils.debug("BehaviorHorizontalScrollView", "oldPreviewId=" + oldPreviewId + ", newPreviewId=" + newPreviewId + ", mPreviewId=" + previewId);
                    if (oldPreviewId != newPreviewId && callback != null) {
                        lastClickTime = now;
                        callback.onPreviewChanged(previewId);
                    }
                    break;
                }
                return;
            }
            LogUtils.info("BehaviorHorizontalScrollView", "click animating is running:" + (now - lastClickTime));
        }
    };
    /**
     * -1 means nothing is previewed yet; entry ids are 0 for the default item and innerId for the
     * others.
     */
    private int previewId = -1;
    private int applyId = -1;
    /**
     * Index 0 always holds the default entry after rebuildItems(); the show and hide logic reads
     * indexes 0 and 1 by position.
     */
    private ArrayList<ItemHolder> items = new ArrayList<>(16);
    /**
     * Shadow frame built once in bind() and shared by every entry's BehaviorShadowDrawable.
     */
    private Bitmap frameBitmap = null;
    /**
     * The small and big sizes and their target counterparts are all set in bind(), each pair to
     * the same value. Only the first value of each pair drives the animated width and height.
     */
    private float smallSize = 0.0f;
    private float smallSizeTarget = 0.0f;
    private float bigSize = 0.0f;
    private float bigSizeTarget = 0.0f;
    float bigItemSize;
    float itemSize;
    /**
     * Center of the thumbnail inside the item frame, measured from the frame's top-left corner and
     * including the layout margins.
     */
    float centerX;
    float centerY;
    private LinearLayout itemsContainer;
    private boolean itemClickEnabled = true;
    private ScrollCheckHandler scrollChecker = new ScrollCheckHandler();
    private Activity activity;

    public static interface OnPreviewChangeListener {
        public void onPreviewChanged(int PreviewID);
    }

    /**
     * Holds the views of one picker entry; id is 0 for the default entry and the FlowerItem
     * innerId otherwise.
     */
    class ItemHolder {
        final int id;
        ViewGroup rootView;
        ImageView thumbView;
        ImageView applyMark;
        ViewGroup layoutView;
        ViewGroup containerView;
        boolean dirty = false;
        SizeAnimator sizeAnimator;

        ItemHolder(int id) {
            this.id = id;
        }
    }

    /**
     * Animates a view from its current layout width to a target. Each frame writes the value to
     * both width and height, so the view stays square.
     */
    class SizeAnimator implements ValueAnimator.AnimatorUpdateListener {
        private View view = null;
        private float startWidth = 0.0f;
        private float startHeight = 1.0f;
        private float endWidth = 0.0f;
        private float endHeight = 1.0f;
        private ValueAnimator animator = null;
        private int duration = 260;

        SizeAnimator() {
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        /**
         * Cancels any running resize first, so repeated taps restart from the current size instead
         * of stacking animators. The height argument is stored but not used to drive the
         * animation.
         */
        public void animateSize(View view, float width, float height) {
            if (this.animator != null) {
                this.animator.cancel();
            }
            this.view = view;
            this.endWidth = width;
            this.endHeight = height;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            this.startWidth = (float) lp.width;
            this.startHeight = (float) lp.height;
            // Compares only the width; a view already at the target width is left alone and no
            // animator is started.
            if (this.startWidth == width) {
                LogUtils.debug("BehaviorHorizontalScrollView", "same size");
                return;
            }
            this.animator = ValueAnimator.ofFloat(this.startWidth, this.endWidth);
            this.animator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
            this.animator.addUpdateListener(this);
            this.animator.setDuration(this.duration);
            this.animator.start();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated value is boxed, and this line converts it to a float by formatting it
            // as a string and parsing it back.
            float ratio = Float.valueOf(animation.getAnimatedValue() + "").floatValue();
            if (this.view == null) {
                return;
            }
            ViewGroup.LayoutParams lp = this.view.getLayoutParams();
            // The value is truncated to whole pixels, for example 87.9 becomes 87, and applied to
            // both dimensions.
            int i = (int) ratio;
            lp.width = i;
            lp.height = i;
            this.view.setLayoutParams(lp);
        }
    }

    // Polls the target's scroll position every 100 ms until it stops changing.
    public static class ScrollCheckHandler extends Handler {
        /**
         * Read by isScrolling(); true from a touch until a poll finds an unchanged scrollX.
         */
        private boolean scrolling = false;
        private int lastScrollX = 0;
        private View target = null;

        public ScrollCheckHandler() {
            // Bound to the main looper, so polls run on the same thread as touch handling and view
            // reads.
            super(Looper.getMainLooper());
        }

        /**
         * Records the current scrollX and schedules the first comparison 100 ms later. It does
         * nothing before setTarget() or after resetCheck().
         */
        public void startCheck() {
            if (this.target == null) {
                return;
            }
            this.lastScrollX = this.target.getScrollX();
            this.scrolling = true;
            sendMessageDelayed(obtainMessage(400), 100);
        }

        public void setTarget(View target) {
            this.target = target;
        }

        /**
         * While a finger is down, polling stops but the view still counts as scrolling.
         */
        public void pauseCheck() {
            if (this.target == null) {
                return;
            }
            this.scrolling = true;
            removeMessages(400);
        }

        /**
         * Detaches the target; startCheck() and pauseCheck() then do nothing until setTarget() is
         * called again, which only bind() does here.
         */
        public void resetCheck() {
            this.target = null;
            this.scrolling = false;
            removeMessages(400);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 400) {
                if (this.target == null) {
                    this.scrolling = false;
                } else if (this.lastScrollX == this.target.getScrollX()) {
                    this.scrolling = false;
                } else {
                    this.lastScrollX = this.target.getScrollX();
                    sendMessageDelayed(obtainMessage(400), 100);
                }
            }
        }
    }

    public BehaviorHorizontalScrollView(Context context) {
        super(context);
    }

    public BehaviorHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BehaviorHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Non-system items show their resName. System items with innerId 1 to 4 get the matching
     * string resource, and any other innerId falls back to resName. A null item or context yields
     * an empty string.
     */
    public static String getItemText(Context context, FlowerDataAdapter.FlowerItem item) {
        String text = null;
        if (item == null) {
            LogUtils.warn("BehaviorHorizontalScrollView", "dataItem is null");
            return "";
        } else if (context == null) {
            LogUtils.warn("BehaviorHorizontalScrollView", "context is null");
            return "";
        } else if (!item.systemRes) {
            return item.resName;
        } else {
            switch (item.innerId) {
                case 1:
                    text = context.getResources().getString(R.string.selector_item1);
                    break;
                case 2:
                    text = context.getResources().getString(R.string.selector_item2);
                    break;
                case 3:
                    text = context.getResources().getString(R.string.selector_item3);
                    break;
                case 4:
                    text = context.getResources().getString(R.string.selector_item4);
                    break;
                default:
                    text = item.resName;
                    break;
            }
            return text;
        }
    }

    /**
     * The visible rect is clipped to the screen. The item counts as fully shown only when its
     * visible width equals its real width and the rect lies inside this view's own visible rect.
     * Only then is no scroll made.
     */
    private void scrollIntoView(ItemHolder item) {
        Rect rect = new Rect();
        Point point = new Point();
        item.rootView.getGlobalVisibleRect(rect, point);
        int iw = item.rootView.getWidth();
        int ih = item.rootView.getHeight();
        int gw = rect.width();
        int gh = rect.height();
        LogUtils.debug("BehaviorHorizontalScrollView", "[doAutoScroll] iw=" + iw + ", ih=" + ih + ", gw=" + gw + ", gh=" + gh + "rect.x=" + rect.left);
        if (iw == gw) {
            Rect listRect = new Rect();
            getGlobalVisibleRect(listRect);
            if (listRect.contains(rect)) {
                LogUtils.debug("BehaviorHorizontalScrollView", "[doAutoScroll] don't need to scroll");
                return;
            }
        }
        // The item's x offset within its parent becomes the scroll position. Both layout
        // directions scroll the same way; the branch below only logs.
        int toScroll = (int) item.rootView.getX();
        if (BehaviorUtils.isRtlLayout()) {
            LogUtils.debug("BehaviorHorizontalScrollView", "[doAutoScroll] HIT1: " + toScroll);
        } else {
            LogUtils.debug("BehaviorHorizontalScrollView", "[doAutoScroll] HIT2: " + toScroll);
        }
        scrollTo(toScroll, 0);
    }

    /**
     * Default entry with id 0: it uses the same layout, but gets no image from the adapter and no
     * label.
     */
    private void addDefaultItem() {
        ItemHolder item = new ItemHolder(0);
        item.sizeAnimator = new SizeAnimator();
        ViewGroup v = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.behavior_selector_item, null);
        item.rootView = v;
        item.thumbView = (ImageView) v.findViewById(R.id.selector_item_thumb_0);
        BehaviorUtils.setNightMode(item.thumbView, 0);
        item.applyMark = (ImageView) v.findViewById(R.id.selector_item_apply_0);
        item.thumbView.setOnClickListener(this.itemClickListener);
        item.layoutView = (ViewGroup) v.findViewById(R.id.selector_item_layout_0);
        item.layoutView.setVisibility(View.VISIBLE);
        item.containerView = (ViewGroup) v.findViewById(R.id.selector_item_container_0);
        item.containerView.setVisibility(View.VISIBLE);
        item.containerView.setBackground(new BehaviorShadowDrawable(this.frameBitmap, this.centerX, this.centerY, this.itemSize));
        this.itemsContainer.addView(v);
        this.items.add(item);
    }

    public void stopScrollCheck() {
        this.scrollChecker.resetCheck();
    }

    /**
     * Rebuilds the list without the matching entry and also drops null holders; an unknown id
     * leaves the entries unchanged. Index 0 is then read directly, so at least one entry must
     * remain.
     */
    public void removeItem(int itemID) {
        ArrayList<ItemHolder> _items = new ArrayList<>(this.items.size() + 16);
        for (int i = 0; i < this.items.size(); i++) {
            ItemHolder item = this.items.get(i);
            if (item != null) {
                if (item.id == itemID) {
                    this.itemsContainer.removeView(item.rootView);
                } else {
                    _items.add(item);
                }
            }
        }
        this.items.clear();
        this.items = _items;
        // Example: the default entry plus one flower makes two entries, so both are hidden and the
        // message margin becomes 116dp. With one entry, only that entry is hidden and the margin
        // is untouched.
        if (_items.size() <= 2) {
            ItemHolder first = this.items.get(0);
            if (first != null) {
                first.rootView.setVisibility(View.GONE);
            }
            if (this.items.size() == 2) {
                ItemHolder second = this.items.get(1);
                if (second != null) {
                    second.rootView.setVisibility(View.GONE);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.messagesLayout.getLayoutParams();
                    params.bottomMargin = BehaviorUtils.dpToPx(this.activity, 116.0f);
                    this.messagesLayout.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Must follow bind(). It empties the row, adds the default entry and each adapter item,
     * applies the same hiding rule as removeItem(), and then sets the sizes without animation.
     * Only the preview id is taken from the arguments.
     */
    public void rebuildItems(int previewId, int applyId) {
        this.previewId = previewId;
        this.itemsContainer.removeAllViews();
        this.items.clear();
        addDefaultItem();
        ArrayList<FlowerDataAdapter.FlowerItem> tmpItems = this.dataManager.getItems();
        for (int i = 0; i < tmpItems.size(); i++) {
            FlowerDataAdapter.FlowerItemBase itemBase = tmpItems.get(i);
            // The instanceof test also skips null list elements.
            if (itemBase instanceof FlowerDataAdapter.FlowerItem) {
                addItem((FlowerDataAdapter.FlowerItem) itemBase);
            }
        }
        // addItem() already made the first two entries visible with a 216dp margin once three
        // entries existed, so this only covers the cases with fewer entries.
        if (this.items.size() <= 2) {
            ItemHolder first = this.items.get(0);
            if (first != null) {
                first.rootView.setVisibility(View.GONE);
            }
            if (this.items.size() == 2) {
                ItemHolder second = this.items.get(1);
                if (second != null) {
                    second.rootView.setVisibility(View.GONE);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.messagesLayout.getLayoutParams();
                    params.bottomMargin = BehaviorUtils.dpToPx(this.activity, 116.0f);
                    this.messagesLayout.setLayoutParams(params);
                }
            }
        }
        // Duration 0 puts every entry at its final size right away instead of animating.
        updatePreviewState(-1, this.previewId, false);
        refreshApplyMarks();
    }

    public void bind(int previewId, int applyId, OnPreviewChangeListener previewCallback, Activity activity) {
        this.previewId = previewId;
        this.applyId = applyId;
        this.callback = previewCallback;
        this.activity = activity;
        Context context = getContext();
        // The margins are layout dimensions in pixels, and they also fix the size of the shared
        // shadow bitmap.
        float itemMLeft = getContext().getResources().getDimension(R.dimen.selector_item_layout_margin_left);
        float itemMTop = getContext().getResources().getDimension(R.dimen.selector_item_layout_margin_top);
        this.itemSize = getContext().getResources().getDimension(R.dimen.selector_item_size);
        // Example: itemSize 60 with margins of 8 on each side gives a 76 by 76 shadow bitmap and a
        // center of (38, 38).
        float itemImgHeight = this.itemSize + itemMLeft + getContext().getResources().getDimension(R.dimen.selector_item_layout_margin_right);
        float itemImgWeight = this.itemSize + itemMTop + getContext().getResources().getDimension(R.dimen.selector_item_layout_margin_bottom);
        int dw = BehaviorUtils.dpToPx(context, 6.0f);
        int dx = BehaviorUtils.dpToPx(context, 6.0f);
        int dy = BehaviorUtils.dpToPx(context, 10.0f);
        this.frameBitmap = BehaviorShadowDrawable.createShadowBitmap(new RectF(itemMLeft, itemMTop, itemMLeft + this.itemSize, itemMTop + this.itemSize), new Size((int) itemImgHeight, (int) itemImgWeight), dw, 0, dx, dy, 637534208);
        this.bigItemSize = getContext().getResources().getDimension(R.dimen.selector_item_big_size);
        this.centerX = itemMLeft + (this.itemSize / 2.0f);
        this.centerY = itemMTop + (this.itemSize / 2.0f);
        this.itemsContainer = (LinearLayout) findViewById(R.id.selector_items_container);
        // Both views are looked up in the activity, so the activity must contain them before
        // bind() runs.
        this.messagesLayout = (ViewGroup) this.activity.findViewById(R.id.behavior_messages_layout);
        this.tabLayout = (VTabLayout) this.activity.findViewById(R.id.select_mode_tabLayout);
        this.smallSizeTarget = this.itemSize;
        this.smallSize = this.itemSize;
        this.bigSizeTarget = this.bigItemSize;
        this.bigSize = this.bigItemSize;
        // Attaches the scroll poller to this view; until then the touch handling does not poll.
        this.scrollChecker.setTarget(this);
    }

    /**
     * The previous id is not read. The entry matching the new id grows to bigSize and all others
     * shrink to smallSize, with 260 ms or zero duration. Entries already at their target width do
     * not animate.
     */
    public void updatePreviewState(int previewIdOld, int previewIdNew, boolean animation) {
        this.previewId = previewIdNew;
        for (int i = 0; i < this.items.size(); i++) {
            ItemHolder item = this.items.get(i);
            if (this.previewId == item.id) {
                SizeAnimator animator = item.sizeAnimator;
                if (animation) {
                    animator.setDuration(260);
                } else {
                    animator.setDuration(0);
                }
                item.sizeAnimator.animateSize(item.layoutView, this.bigSize, this.bigSizeTarget);
            } else {
                SizeAnimator animator2 = item.sizeAnimator;
                if (animation) {
                    animator2.setDuration(260);
                } else {
                    animator2.setDuration(0);
                }
                item.sizeAnimator.animateSize(this.items.get(i).layoutView, this.smallSize, this.smallSizeTarget);
            }
        }
    }

    public void addItem(FlowerDataAdapter.FlowerItem item) {
        // The entry's id is the item's innerId, which is what taps report and what applyId and
        // previewId are compared with.
        ItemHolder itemHolder = new ItemHolder(item.innerId);
        itemHolder.sizeAnimator = new SizeAnimator();
        ViewGroup v = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.behavior_selector_item, null);
        itemHolder.rootView = v;
        itemHolder.thumbView = (ImageView) v.findViewById(R.id.selector_item_thumb_0);
        itemHolder.thumbView.setImageBitmap(this.dataManager.loadBitmap(item.iconPath));
        BehaviorUtils.setNightMode(itemHolder.thumbView, 0);
        itemHolder.applyMark = (ImageView) v.findViewById(R.id.selector_item_apply_0);
        itemHolder.thumbView.setOnClickListener(this.itemClickListener);
        itemHolder.layoutView = (ViewGroup) v.findViewById(R.id.selector_item_layout_0);
        itemHolder.layoutView.setVisibility(View.VISIBLE);
        itemHolder.containerView = (ViewGroup) v.findViewById(R.id.selector_item_container_0);
        itemHolder.containerView.setVisibility(View.VISIBLE);
        itemHolder.containerView.setBackground(new BehaviorShadowDrawable(this.frameBitmap, this.centerX, this.centerY, this.itemSize));
        TextView textView = (TextView) v.findViewById(R.id.selector_item_text_0);
        if (textView != null) {
            textView.setText(getItemText(getContext(), item));
        }
        this.itemsContainer.addView(v);
        this.items.add(itemHolder);
        // Example: the default entry plus two flowers makes three entries, so the first two are
        // shown again and the message margin is raised to 216dp.
        if (this.items.size() >= 3) {
            ItemHolder firstItem = this.items.get(0);
            ItemHolder secondItem = this.items.get(1);
            if (firstItem != null && secondItem != null) {
                firstItem.rootView.setVisibility(View.VISIBLE);
                secondItem.rootView.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.messagesLayout.getLayoutParams();
                params.bottomMargin = BehaviorUtils.dpToPx(this.activity, 216.0f);
                this.messagesLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Scrolls to the first entry with the id; an unknown id does nothing.
     */
    public void scrollToItem(int itemID) {
        for (int i = 0; i < this.items.size(); i++) {
            ItemHolder itemHolder = this.items.get(i);
            if (itemHolder.id == itemID) {
                scrollIntoView(itemHolder);
                return;
            }
        }
    }

    public boolean isScrolling() {
        return this.scrollChecker.scrolling;
    }

    /**
     * Shows the mark on each entry whose id equals applyId and hides every other mark; with
     * applyId -1, all marks are hidden.
     */
    public void refreshApplyMarks() {
        for (int i = 0; i < this.items.size(); i++) {
            ItemHolder itemHolder = this.items.get(i);
            if (this.applyId == itemHolder.id) {
                this.items.get(i).applyMark.setVisibility(View.VISIBLE);
            } else {
                this.items.get(i).applyMark.setVisibility(View.GONE);
            }
        }
    }

    public int getApplyId() {
        return this.applyId;
    }

    public int getPreviewId() {
        return this.previewId;
    }

    public int getViewItemCount() {
        return this.items.size();
    }

    /**
     * UP and CANCEL start polling until the fling settles. DOWN and MOVE hold the scrolling state
     * with polling paused.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.scrollChecker.startCheck();
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            this.scrollChecker.pauseCheck();
        }
        // The scroll poller only watches the touch; the scrolling and fling themselves are still
        // handled by the base class.
        return super.onTouchEvent(event);
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
        refreshApplyMarks();
    }

    /**
     * Checked at the start of each tap; when false, taps only log and the selection does not
     * change.
     */
    public void setItemClickEnable(boolean enable) {
        this.itemClickEnabled = enable;
    }

    /**
     * Moves the selection without animation and without notifying the callback.
     */
    public void setPreviewId(int previewId) {
        updatePreviewState(this.previewId, previewId, false);
    }
}
