/*
 * Binds a list of EditorItem entries to tappable thumbnail cells in a RecyclerView.
 * onCreateViewHolder inflates each cell into an ActionViewHolder, and onBindViewHolder hands off
 * to bindActionView, which drops null entries and entries whose style id falls outside
 * ResourceIds.backgroundIds before calling bind. bind loads a day or night thumbnail from assets,
 * shows the highlight background for the currently clicked item, and installs click and
 * press-scale handlers. Each bind captures the listener held at that moment, so
 * setItemClickListener should run before cells are bound.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.adapter;

import android.app.UiModeManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.editor.data.items.EditorItem;
import com.vivo.livewallpaper.behaviorskylight.immersion.ResourceIds;
import com.vivo.vanimation.AnimationManager;
import com.vivo.vanimation.property.ViewProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ActionsAdapter extends RecyclerView.Adapter {
    private static final String LOG_TAG = "ActionsAdapter";

    // 外部操作部件接口回调
    interface ItemClickListener {
        /**
         * The int is the position the cell had when it was last bound, not a live lookup.
         */
        void onItemViewClick(ActionViewHolder holder, View view, EditorItem item, int i);
    }

    private final ArrayList<EditorItem> items;

    /**
     * Stays null until setItemClickListener is called, and clicks are silently ignored while it is
     * null.
     */
    private ItemClickListener listener;

    public ActionsAdapter(ArrayList<EditorItem> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so bind is never reached for it.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return buildViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindActionView((ActionViewHolder) viewHolder, position);
    }

    public void bindActionView(ActionViewHolder actionViewHolder, int i) {
        LogUtils.debug(LOG_TAG, "onBindViewHolder, i=" + i);
        if (items == null) {
            return;
        }
        EditorItem item = items.get(i);
        if (item == null) {
            return;
        }
        // Style ids are one-based: styleId 1 maps to index 0, while styleId 0 gives -1 and is
        // skipped. A skipped holder is not rebound, so it keeps whatever it showed before.
        int styleIndex = item.getStyleId() - 1;
        if (styleIndex >= 0 && styleIndex < ResourceIds.backgroundIds.length) {
            actionViewHolder.bind(i, item, listener);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public ActionViewHolder buildViewHolder(ViewGroup parent, int i) {
        LogUtils.debug(LOG_TAG, "onCreateViewHolder, i=" + i);
        return new ActionViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_window_recyclerview_action_item, parent, false));
    }

    public static class ActionViewHolder extends RecyclerView.ViewHolder {
        private final ImageView actionView;
        private final View backgroundView;
        private final Context context;
        /**
         * Cubic Bezier with control points (0.25, 0.1) and (0.25, 1.0), an ease-in-out curve used
         * for the press-down shrink.
         */
        private final PathInterpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
        /**
         * Tied to the main looper so posted work always reaches views on the UI thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        public ActionViewHolder(View itemView) {
            super(itemView);
            this.actionView = (ImageView) itemView.findViewById(R.id.item_action_view);
            this.backgroundView = itemView.findViewById(R.id.item_background_view);
            this.context = itemView.getContext();
        }

        /**
         * Returns null when the asset cannot be opened or cannot be decoded.
         */
        private Bitmap decodeBitmap(Context context, String path) {
            Bitmap bitmap = null;
            try {
                InputStream is = context.getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                LogUtils.error(LOG_TAG, "[decodeBitmap] error:" + e);
            }
            return bitmap;
        }

        // Scale the view down while it is pressed
        private void pressDown(View view) {
            LogUtils.debug(LOG_TAG, "[onEventDown]");
            // Existing animation state on the view is cleared first, so the shrink does not
            // overlap a restore that is still running.
            AnimationManager.clearView(view);
            AnimationManager.obtain(view).animateTo(ViewProperties.scaleProperty, 0.85f)
                    .setDuration2(200L)
                    .setInterpolator2(interpolator)
                    .start();
        }

        private void loadThumbnail(final EditorItem editorItem) {
            LogUtils.debug(LOG_TAG, "[composeRoleSelectDressImg] , styleType=100, item =" + editorItem.toString());
            // Only MODE_NIGHT_YES picks the night thumbnail; automatic or custom night modes fall
            // back to the day file.
            boolean isNightMode = ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getNightMode() == UiModeManager.MODE_NIGHT_YES;
            // The first 8 characters of the style path are dropped and the thumbnail name is
            // appended. For example, "abcdefghstyle1/" becomes "style1/thumb2.webp". A path
            // shorter than 8 characters makes substring throw.
            final String filePath = isNightMode ? editorItem.getStylePath().substring(8) + "thumb2_night.webp" : editorItem.getStylePath().substring(8) + "thumb2.webp";
            if (filePath != null) {
                LogUtils.debug(LOG_TAG, "[composeRoleDressImg] filePath=" + filePath);
                final Bitmap roleBitmap = decodeBitmap(context, filePath);
                // Decoding runs on the calling thread, and only the assignment is posted. A null
                // bitmap clears the image.
                handler.post(() -> actionView.setImageBitmap(roleBitmap));
            }
        }

        // Restore the view's scale when the press ends
        private void pressUp(View view) {
            LogUtils.debug(LOG_TAG, "[onEventUp]");
            AnimationManager.clearView(view);
            // No duration or interpolator is set here, so the restore uses the animation library's
            // defaults rather than the 200 ms curve used for press-down.
            AnimationManager.obtain(view).animateTo(ViewProperties.scaleProperty, 1.0f)
                    .start();
        }

        public void bind(int position, EditorItem item, ItemClickListener listener) {
            loadThumbnail(item);
            if (item.isCurrentClick()) {
                this.backgroundView.setVisibility(View.VISIBLE);
            } else {
                this.backgroundView.setVisibility(View.GONE);
            }
            BehaviorUtils.setNightMode(this.actionView, 0);
            // The click handler captures the position and item for this bind, and the next bind of
            // a reused holder replaces it.
            this.actionView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemViewClick(ActionViewHolder.this, actionView, item, position);
                }
            });
            this.actionView.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    pressUp(actionView);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressDown(actionView);
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // after the scale feedback.
                return false;
            });
        }
    }
}
