/*
 * Shows a list of EditorItem choices and binds each row through DressViewHolder. The row layout is
 * picked by dressType. bindItem loads the row's thumbnail, shows or hides the selected background
 * and the applied mark, and wires click, long-click and touch-scale listeners that forward to a
 * DressItemListener. Thumbnails come from three sources: a bundled asset, a downloaded file path,
 * or a path handed back by EditorResourceHandlerUtils and loaded with Glide. updateOnlineItems
 * keeps its own copy of the group it last prepended, so it can remove that group from the front of
 * items before inserting the next one.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.editor.data.items.EditorItem;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.EditorResourceHandlerUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.fragment.ImagePathListener;
import com.vivo.vanimation.AnimationManager;
import com.vivo.vanimation.property.ViewProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 用于显示装扮（发型/披风）选项列表的适配器
 */
public class DressAdapter extends RecyclerView.Adapter<DressAdapter.DressViewHolder> {

    /**
     * A value of 0 inflates layout_window_recyclerview_hair_item and any other value the cloak
     * item layout. The same value reaches each holder as styleType, where it shapes the thumbnail
     * lookup.
     */
    private final int dressType;
    /**
     * Held by reference, not copied, so the caller's own changes to this list show in the adapter.
     * getItemCount reports 0 while it is null.
     */
    private ArrayList<EditorItem> items;
    /**
     * May be null, in which case row clicks are dropped.
     */
    private DressItemListener itemListener;
    /**
     * The list most recently put at the front by updateOnlineItems. It is a copy of the caller's
     * list, so the next update's clear() leaves the caller's list untouched.
     */
    private ArrayList<EditorItem> onlineItems;


    /**
     * bindItem captures the listener at bind time, so setItemListener must be called before rows
     * bind for them to forward events; already bound rows pick up a new listener only when
     * rebound.
     */
    public DressAdapter(ArrayList<EditorItem> items, int dressType) {
        this.items = items;
        this.dressType = dressType;
    }

    /**
     * 用于刷新RecyclerView 中item的内容
     */
    public void bindDressViewHolder(DressViewHolder viewHolder, int i) {
        LogUtils.debug("DressAdapter", "onBindViewHolder, position=" + i);
        // A null or empty list leaves the holder as it was, with no image or listeners updated.
        if (items != null && items.size() > 0) {
            EditorItem editorItem = items.get(i);
            // The index handed to bindItem comes from the holder, not from the position i. The
            // listeners read the holder's position again when clicked.
            int itemIndex = viewHolder.getAdapterPosition();
            LogUtils.debug("DressAdapter", "onBindViewHolder, editorItem="
                    + editorItem.toString() + ", realPosition =" + itemIndex);
            viewHolder.bindItem(viewHolder, editorItem, itemIndex, itemListener);
        }
    }

    /**
     * 动态刷新RecyclerView的数据
     */
    public void updateOnlineItems(ArrayList<EditorItem> editorItems) {
        // removeAll drops every element equal to one in the saved copy. notifyItemRangeRemoved(0,
        // n) relies on that group sitting at the front, which the addAll(0, ...) below ensures.
        // clear() then empties only the adapter's own copy.
        if (onlineItems != null && onlineItems.size() > 0) {
            //Remove online items
            items.removeAll(onlineItems);
            notifyItemRangeRemoved(0, onlineItems.size());
            onlineItems.clear();
        }

        // With null or empty input the method only strips the previous group. Example: 3 local
        // items behind 2 online ones, then an update with 4 new items, leaves the 4 new ones at
        // positions 0 to 3 followed by the 3 local ones, 7 in all.
        if (editorItems != null && editorItems.size() != 0) {
            onlineItems = new ArrayList<>(editorItems);
            // Prepending keeps the order of editorItems; notifyDataSetChanged rebinds every row
            // because all positions after the group have shifted.
            items.addAll(0, editorItems);
            notifyDataSetChanged();
            LogUtils.debug("DressAdapter", "updateAddOnlineLocalItems, items="
                    + editorItems.size());
        }
    }

    @NonNull
    public DressViewHolder createDressViewHolder(ViewGroup viewGroup, int i) {
        LogUtils.debug("DressAdapter", "onCreateViewHolder, i=" + i);
        View itemView;
        if (dressType == 0) {
            itemView =
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_window_recyclerview_hair_item,
                            viewGroup, false);

        } else {
            itemView =
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_window_recyclerview_cloak_item,
                            viewGroup, false);

        }
        // Each holder receives dressType, which the thumbnail path and resource lookup use as
        // styleType.
        DressViewHolder viewHolder = new DressViewHolder(itemView,
                dressType);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItemListener(DressItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 设置数据列表
     */
    public void setItems(ArrayList<EditorItem> localItems) {
        // No change notification is sent, so the caller must notify the adapter for the list to
        // redraw.
        items = localItems;
    }

    public ArrayList<EditorItem> getItems() {
        return items;
    }

    /**
     * 删除指定位置数据的方法
     */
    public void removeItem(int index) {
        LogUtils.debug("DressAdapter", "removeEditorItem, index=" + index);
        // An index at or beyond the end is logged and ignored, leaving the list and the views
        // unchanged.
        if (index >= items.size()) {
            LogUtils.error("DressAdapter",
                    "removeEditorItem,  error index cannot be greater than list:" + items.size());
            return;
        }
        // Removing before notifying lets RecyclerView animate the row out and shift the following
        // rows up by one.
        items.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public void onBindViewHolder(@NonNull DressAdapter.DressViewHolder holder,
                                 int position) {
        bindDressViewHolder(holder, position);
    }

    @NonNull
    @Override
    public DressAdapter.DressViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                           int viewType) {
        return createDressViewHolder(parent, viewType);
    }

    public static class DressViewHolder extends RecyclerView.ViewHolder {

        private final Context context;
        private final ImageView itemView;
        private final ImageView markView;
        private final View backgroundView;
        private final int styleType;

        /**
         * Bound to the main looper, so the posted setImageBitmap runs on the UI thread after the
         * current bind returns.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Easing curve used only by the press-down scale animation.
         */
        private final PathInterpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        private Bitmap[] bitmaps;

        public DressViewHolder(@NonNull View itemView, int styleType) {
            super(itemView);
            context = itemView.getContext();
            this.itemView = itemView.findViewById(R.id.item_view);
            this.markView = itemView.findViewById(R.id.item_mark_view);
            this.backgroundView = itemView.findViewById(R.id.item_background_view);
            this.styleType = styleType;

        }

        /**
         * When systemRes is true the path is an asset name opened from the app's assets; otherwise
         * it is a filesystem path. The result is null when an IOException is caught or when
         * BitmapFactory cannot decode the data.
         */
        private Bitmap decodeBitmap(Context context, boolean systemRes, String path) {
            Bitmap bitmap = null;
            try {
                if (systemRes) {
                    InputStream is = null;
                    is = context.getAssets().open(path);
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } else {
                    bitmap = BitmapFactory.decodeFile(path);
                }
            } catch (IOException e) {
                LogUtils.errorWithThrowable("Dress2ViewHolder", "[decodeBitmap] error:", e);
            }
            return bitmap;
        }


        /**
         * Appends localPath to a fixed content-URI prefix and hands the URI to Glide, with
         * dontAnimate turning off the fade-in. Any exception is logged and the view keeps its
         * current image.
         */
        private void loadPaddingImage(Context context, String localPath, ImageView imageView) {
            LogUtils.debug("Dress2ViewHolder", "[doPaddingImage]" + " localPath=" + localPath);
            StringBuilder builder = new StringBuilder();
            builder.append("content://com.android.theme.novoland.db.info");
            builder.append(localPath);
            String realUri = builder.toString();
            //肯定是从数据库获得 使用Glide加载
            try {
                com.bumptech.glide.Glide.with(context)
                        .load(Uri.parse(realUri))
                        .dontAnimate()
                        .into(imageView);
            } catch (Exception e) {
                LogUtils.errorWithThrowable("Dress2ViewHolder", "[doPaddingImage] error: ", e);
            }
        }

        /**
         * clearView stops a still-running release animation first, so the two scale animations do
         * not compete; the view then shrinks to 85% over 200 ms.
         */
        private void pressDown(View touchView) {
            LogUtils.debug("Dress2ViewHolder", "[onEventDown]");
            AnimationManager.clearView(touchView);
            AnimationManager.obtain(touchView).animateTo(ViewProperties.scaleProperty, 0.85f).setDuration2(200L)
                    .setInterpolator2(interpolator).start();
        }

        /**
         * Scales back to full size using the animation library's default duration and curve.
         */
        private void releasePress(View touchView) {
            LogUtils.debug("Dress2ViewHolder", "[onEventUp]");
            AnimationManager.clearView(touchView);
            AnimationManager.obtain(touchView).animateTo(ViewProperties.scaleProperty, 1f).start();
        }

        /**
         * 回收已缓存的位图
         */
        public void recycleBitmaps() {
            LogUtils.debug("Dress2ViewHolder", "[recycleBitmap]" + " recycle");
            if (bitmaps != null) {
                for (Bitmap bitmap : bitmaps) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                // Nulling the array makes a repeated call, for example from onWindowExit after an
                // earlier recycle, do nothing.
                bitmaps = null;
            }
        }

        /**
         * 窗口退出时回收位图
         */
        public void onWindowExit() {
            LogUtils.debug("Dress2ViewHolder", "[onWindowExit] " + "exit");
            recycleBitmaps();
        }

        /**
         * 用于创建对应的预览缩略图
         */
        public void composeDressImage(int styleType, EditorItem editorItem) {
            LogUtils.debug("Dress2ViewHolder", "[composeRoleSelectDressImg]"
                    + " , styleType="
                    + styleType + ", item =" + editorItem.toString());
            // Chooses one of three sources: a bundled asset for system resources, the stored
            // thumbnail file when the download state is 103, or an asynchronous lookup for
            // everything else.
            boolean systemRes = editorItem.isSystemRes();
            String filePath = null;
            boolean doAssertLoad = false;
            //使用系统内置资源进行缩略图展示
            if (systemRes) {
                StringBuilder st2 = new StringBuilder();
                // The first eight characters of the style path are dropped and "thumb2.webp" is
                // appended to form an asset name. For example, a 12-character path "abcdefghdir/"
                // becomes "dir/thumb2.webp". A path shorter than eight characters makes substring
                // throw.
                st2.append(editorItem.getStylePath().substring(8)).append("thumb2.webp");
                filePath = st2.toString();
            } else if (editorItem.getDownloadState() == 103) {
                // 下载状态为103时直接使用缩略图文件路径
                String thumb2 = editorItem.getThumb2Path();
                filePath = thumb2;
            } else {
                // The path built here is only written to the log; the image for this branch
                // arrives through the listener passed to paddingImagePath.
                doAssertLoad = true;
                StringBuilder sb = new StringBuilder();
                sb.append("editor_styles/5/").append(styleType).append("/1/style/thumb2.webp");
                filePath = sb.toString();
            }
            LogUtils.debug("Dress2ViewHolder", "[composeRoleDressImg]"
                    + " filePath=" + filePath);
            if (!doAssertLoad) {
                String finalFilePath = filePath;
                boolean finalSystemRes = systemRes;
                // Decoding runs synchronously on the calling thread; only the view update is
                // posted. A null bitmap leaves the view with no image.
                Bitmap bitmap = decodeBitmap(context, finalSystemRes, finalFilePath);
                handler.post(() -> itemView.setImageBitmap(bitmap));
            } else {
                // The lookup is keyed by styleType, the item's style id and "thumbPath", and
                // whatever local path it reports is loaded into this holder's itemView.
                ImagePathListener paddingPathListener = (localPath) -> loadPaddingImage(context, localPath, itemView);
                EditorResourceHandlerUtils.getInstance().paddingImagePath(styleType,
                        editorItem.getStyleId(), "thumbPath", paddingPathListener);
            }


        }

        /**
         * 绑定条目数据与点击、长按、触摸事件
         */
        public void bindItem(DressViewHolder dressViewHolder, EditorItem editorItem, int itemIndex,
                             DressItemListener itemListener) {
            LogUtils.debug("Dress2ViewHolder", "[initView] "
                    + ", styleId=" + editorItem.getStyleId() + ", "
                    + "itemIndex =" + itemIndex);
            composeDressImage(styleType, editorItem);
            // Both branches set visibility on every bind so a recycled holder does not keep the
            // previous row's state. The background uses INVISIBLE, so its space is kept, while the
            // mark uses GONE.
            if (editorItem.isCurrentClick()) {
                this.backgroundView.setVisibility(View.VISIBLE);
            } else {
                this.backgroundView.setVisibility(View.INVISIBLE);
            }
            if (editorItem.isCurrentApply()) {
                markView.setVisibility(View.VISIBLE);
            } else {
                markView.setVisibility(View.GONE);
            }
            BehaviorUtils.setNightMode(markView, 0);
            BehaviorUtils.setNightMode(itemView, 0);
            // The position is read again at click time. NO_POSITION, for a holder that was removed
            // or is waiting for layout, drops the event, while editorItem is the one captured at
            // bind.
            itemView.setOnClickListener((view) -> {
                if (itemListener != null && dressViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemListener.onItemClick(dressViewHolder, itemView, editorItem,
                            dressViewHolder.getAdapterPosition());
                }
            });
            itemView.setOnLongClickListener((view) -> {
                if (itemListener != null && dressViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemListener.onItemLongClick(dressViewHolder, itemView, editorItem,
                            dressViewHolder.getAdapterPosition());
                }
                // Returning false leaves the long press unconsumed, so the view's normal click can
                // still fire when the finger lifts.
                return false;
            });
            itemView.setOnTouchListener((view, motionEvent) -> {
                // Restoring the scale on cancel as well keeps the view from staying shrunk when a
                // scrolling parent takes the gesture.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    releasePress(itemView);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    pressDown(itemView);
                }
                // Returning false lets the view's own touch handling continue, which the click and
                // long-click listeners above depend on.
                return false;
            });
        }
    }


    /**
     * 数据项目点击时的回调接口
     */
    interface DressItemListener {

        /**
         * The position passed is the holder's live adapter position, read when the event fires.
         */
        void onItemClick(DressAdapter.DressViewHolder holder, View view, EditorItem item,
                         int position);

        void onItemLongClick(DressAdapter.DressViewHolder holder, View view, EditorItem item,
                             int position);

    }
}
