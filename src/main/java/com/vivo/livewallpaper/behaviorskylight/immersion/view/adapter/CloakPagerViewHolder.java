/*
 * Runs one editor page for choosing a style of type 1. The page has a list of style items supplied
 * by a DressAdapter, a layered preview image, and one action button whose text and colors follow
 * the selected item. initView fills the list and marks the applied style. Item clicks and long
 * clicks move the shared currentItem and currentIndex, and the button then applies, downloads,
 * cancels or deletes, depending on the item's download state and on delete mode. Applying writes a
 * rebuilt StylesBean as JSON through SkyLightUtils, and the presenter reports downloads and online
 * lists back through the listener callbacks. Decoded preview bitmaps are kept in one array until
 * onRecycle releases them.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.livewallpaper.behavior.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.bridge.BehaviorDataStore;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.LiveWallpaperService;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesBean;
import com.vivo.livewallpaper.behaviorskylight.editor.data.items.EditorItem;
import com.vivo.livewallpaper.behaviorskylight.editor.data.manager.EditorDataAdapter;
import com.vivo.livewallpaper.behaviorskylight.editor.data.manager.EditorLocalStyleAdapter;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.EditorPresenter;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.BlackAnimButton;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base.StyleEditListener;
import com.vivo.livewallpaper.behaviorskylight.util.NetworkUtils;
import com.vivo.livewallpaper.behaviorskylight.util.SkyLightUtils;
import com.vivo.livewallpaper.behaviorskylight.util.VivoThemeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The constructor registers this holder with the presenter, so both the adapter item callbacks and
 * the presenter's StyleEditListener events arrive here on the same instance.
 */
public class CloakPagerViewHolder extends RecyclerView.ViewHolder implements DressAdapter.DressItemListener, StyleEditListener {
    private static final String TAG = "CloakPagerViewHolder";

    private final Context context;
    private final RecyclerView recyclerView;
    private final ImageView previewView;
    private EditorPresenter presenter;
    /**
     * True while the button acts as a delete button for the selected item. A long click toggles
     * it. Choosing another position, reopening the page or finishing a delete clears it.
     */
    private boolean deleteMode = false;
    private EditorItem currentItem;
    private DressAdapter adapter;
    /**
     * Id of the applied type-1 style, read back from BehaviorDataStore after init, after apply and
     * after an online list load. Items with this id show the in-use text and cannot enter delete
     * mode.
     */
    private int applyStyleId;
    /**
     * Bound to the main looper, so preview images and the delayed button restore run on the UI
     * thread. releaseBitmaps clears everything still queued on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the three preview layers: base body, the other stored style's pair image, and the
     * selected item's pair image. The array is created lazily and recycled only in releaseBitmaps.
     */
    private Bitmap[] bitmaps;
    private boolean isDarkMode;
    private BlackAnimButton applyButton;
    /**
     * Position in the adapter list that belongs with currentItem. After a delete it is clamped to
     * the last remaining position.
     */
    private int currentIndex;

    /**
     * Posted one second after the no-network message. It restores the selected item's text and
     * colors and makes the button clickable again.
     */
    private final Runnable enableRunnable = () -> {
        checkApplyButtonStatus(currentItem);
        applyButton.setClickable(true);
    };

    /**
     * setCallback runs first, so the presenter holds this referent before the views are looked up.
     * isDarkMode is read only here and is not refreshed if the configuration changes later.
     */
    public CloakPagerViewHolder(View itemView, EditorPresenter presenter) {
        super(itemView);
        setCallback(presenter);
        context = WallpaperApplication.getAppContext();
        // 33 = UI_MODE_NIGHT_YES | UI_MODE_TYPE_NORMAL
        isDarkMode = WallpaperApplication.getAppContext().getResources().getConfiguration().uiMode == 33;
        previewView = itemView.findViewById(R.id.img_cloak_view);
        recyclerView = itemView.findViewById(R.id.rv_cloak);
        applyButton = itemView.findViewById(R.id.cloakApplyButton);
    }

    /**
     * Decides what a button click does and returns true only when the caller should apply the
     * selected style. It first reports the click with a type taken from the button text: 1 for
     * empty or apply text, 3 for download text and 4 for delete text; any other text keeps 1.
     * Delete, download and cancel paths all return false.
     */
    private boolean checkIfApply() {
        LogUtils.debug(TAG, "[checkIfApply]");
        String dress = applyButton.getText().toString();
        int type = 1;
        if (TextUtils.isEmpty(dress) || context.getString(R.string.apply).equals(dress)) {
            type = 1;
        } else if (context.getString(R.string.dress_download).equals(dress)) {
            type = 3;
        } else if (context.getString(R.string.delete_dialog_positive).equals(dress)) {
            type = 4;
        }
        DataAnalyticsManager.reportEditorButton(5, LiveWallpaperService.interactionMode, 1, type,
                1, applyStyleId);

        // The null check comes after the report, so a click with no selection is still reported
        // and then does nothing.
        EditorItem currentSelectEditorItem = currentItem;
        if (currentSelectEditorItem == null) {
            LogUtils.debug(TAG, "[checkIfApply] currentSelectEditorItem is null=");
            return false;
        }
        // Delete path: asks the presenter to delete, then removes the entry from the list only
        // when the network code is not 100 or EditorDataAdapter still lists the style for type 1.
        // deleteMode is cleared either way, and the button is not redrawn here.
        if (deleteMode) {
            if (presenter != null) {
                presenter.deleteEditorRes(1, currentSelectEditorItem.getStyleId());
            }
            int networkType = NetworkUtils.currentNetworkStateCode(context);
            if (networkType != 100 || EditorDataAdapter.getInstance().isStyleInList(
                    1, currentItem.getStyleId())) {
                LogUtils.debug(TAG, "[checkIfApply] delete networkType:" + networkType + ", 移除 ="
                        + currentItem.getStyleId());
                adapter.removeItem(currentIndex);
                // Example: with 5 items and currentIndex 4, removal leaves 4 items, so
                // currentIndex becomes min(4, 3) = 3. With currentIndex 1 it stays 1.
                currentIndex = Math.min(currentIndex, adapter.getItemCount() - 1);
            }
            deleteMode = false;

            return false;

        } else {
            // System styles and items in download state 103 are ready to use, so the click
            // listener goes on to applyStyle.
            if (currentSelectEditorItem.isSystemRes() ||
                    currentItem.getDownloadState() == 103) {
                return true;
            } else if (currentItem.getDownloadState() == 100) {
                // State 100 starts a download only when the network code is 100. With any other
                // code the button shows the no-network text in the disabled color and ignores
                // clicks, and enableRunnable restores it after 1000 ms. Removing a pending restore
                // first leaves at most one queued.
                int networkType = NetworkUtils.currentNetworkStateCode(context);
                LogUtils.debug(TAG, "[checkIfApply] download networkType:" + networkType);
                if (networkType != 100) {
                    applyButton.setText(R.string.dress_download_no_network);
                    applyButton.applyColorRes(context, R.color.button_no_clickable_color);
                    applyButton.setClickable(false);
                    handler.removeCallbacks(enableRunnable);
                    handler.postDelayed(enableRunnable, 1000);
                    return false;
                }
                if (presenter != null) {
                    presenter.startDownload(1, currentItem.getStyleId());
                    // Shows the cancel label at 0% at once. Later progress text comes from
                    // checkApplyButtonStatus, which formats the item's progress the same way.
                    String text = context.getString(R.string.cancel) + " 0%";
                    applyButton.setText(text);
                    // Color choice repeated across the class: white in dark mode; the theme
                    // primary color as an outlined button when custom theme color is supported and
                    // the system color mode is nonzero; black otherwise.
                    if (isDarkMode) {
                        applyButton.applyColorRes(context, R.color.white);
                    } else {
                        if (VivoThemeUtils.isSupportThemeCustomColor() && VivoThemeUtils.getSystemColorMode() != 0) {
                            applyButton.setTextColor(VivoThemeUtils.getSystemPrimaryColor());
                            applyButton.setBgLineColor(VivoThemeUtils.getSystemPrimaryColor());
                            applyButton.setShowRoundRectBg(false);
                            applyButton.setShowLineBg(true);
                        } else {
                            applyButton.applyColorRes(context, R.color.black);
                        }
                    }
                }
                return false;
            } else if (currentItem.getDownloadState() == 101 ||
                    currentItem.getDownloadState() == 102) {
                if (presenter != null) {
                    presenter.cancelDownload(1, currentItem.getStyleId());
                }
                return false;
            }
        }
        // Any other download state in normal mode also lets the caller apply.
        return true;
    }

    /**
     * Drops all queued handler work first, so no pending preview post runs after its bitmaps are
     * recycled. It then calls onWindowExit on each cell that is laid out, recycles the preview
     * bitmaps and clears the array, so the next composeRoleDressImg allocates a new one.
     */
    private void releaseBitmaps() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        RecyclerView.LayoutManager rvLayoutManager = recyclerView.getLayoutManager();
        if (adapter != null && rvLayoutManager != null) {
            int childCount = adapter.getItemCount();
            for (int index = 0; index < childCount; index++) {
                // findViewByPosition returns null for positions that are not laid out, so only
                // cells on screen are told to exit.
                View child = rvLayoutManager.findViewByPosition(index);
                if (child != null) {
                    DressAdapter.DressViewHolder holder =
                            (DressAdapter.DressViewHolder) recyclerView.getChildViewHolder(child);
                    if (holder != null) {
                        holder.onWindowExit();
                    }
                }
            }
        }
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmaps = null;
        }
    }

    /**
     * System styles are read from app assets by relative path, and other styles from the file
     * system by full path. The result is null when the asset cannot be opened or the data cannot
     * be decoded, because BitmapFactory returns null instead of throwing on bad data.
     */
    private Bitmap decodeBitmap(Context context, boolean isSystemRes, String path) {
        Bitmap bitmap = null;
        try {
            if (isSystemRes) {
                InputStream inputStream = context.getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } else {
                bitmap = BitmapFactory.decodeFile(path);
            }
        } catch (IOException e) {
            LogUtils.errorWithThrowable(TAG, "[decodeBitmap] error:", e);
        }
        return bitmap;
    }

    /**
     * Builds the preview from three stacked layers, drawn bottom to top: a fixed body image from
     * assets, the pair image of another stored style, and the pair image of the given item. It
     * returns null only for a null item.
     */
    private LayerDrawable composeRoleDressImg(int styleType, EditorItem item) {
        LogUtils.debug(TAG, "[composeRoleDressImg] styleType=" + styleType);
        if (item == null) {
            LogUtils.debug(TAG, "[composeRoleDressImg] EditorItem is  null");
            return null;
        }

        String resourceFileName = null;
        boolean isSystemRes = false;
        // Keeps the path of the last stored style whose type is neither 100 nor styleType, so a
        // later match replaces an earlier one. System styles use a webp in assets after dropping
        // the first eight path characters; other styles use a png inside their style folder.
        for (StylesBean.StyleLocalBean bean : BehaviorDataStore.getInstance().getStylesBean().getStyles()) {
            if (bean.getStyleType() != 100
                    && bean.getStyleType() != styleType) {
                isSystemRes = bean.isSystemRes();
                resourceFileName = isSystemRes
                        ? bean.getStylePath().substring(8) + "pair.webp"
                        : bean.getStylePath() + "content/style/pair.png";
            }
        }
        LogUtils.debug(TAG, "[composeRoleDressImg] applyFileName=" + resourceFileName);

        Drawable[] layers = new Drawable[3];
        // Each call overwrites slots 0 and 2, and slot 1 only when a matching style was found.
        // Otherwise slot 1 keeps its earlier bitmap.
        if (bitmaps == null) {
            bitmaps = new Bitmap[3];
        }
        bitmaps[0] = decodeBitmap(context, true, "aod/images/body.png");
        layers[0] = new BitmapDrawable(context.getResources(), bitmaps[0]);

        if (resourceFileName != null) {
            LogUtils.debug(TAG, "[composeRoleDressImg] applyFileName=" + resourceFileName);
            bitmaps[1] = decodeBitmap(context, isSystemRes, resourceFileName);
            layers[1] = new BitmapDrawable(context.getResources(), bitmaps[1]);
        } else {
            LogUtils.debug(TAG, "resourceFileName == null");
        }
        String fileHairPath;
        isSystemRes = item.isSystemRes();
        // The item's own layer can come from three places. System items read from assets,
        // downloaded items read the png in their folder, and other items use the bundled asset
        // path, which for styleType 1 is editor_styles/5/1/1/style/pair.webp.
        if (isSystemRes) {
            fileHairPath = item.getStylePath().substring(8) + "pair.webp";
        } else if (item.getDownloadState() != 103) {
            // 未下载完成的样式使用 assets 中的预览图
            fileHairPath = "editor_styles/5/" + styleType + "/1/style/pair.webp";
            isSystemRes = true;
        } else {
            fileHairPath = item.getStylePath() + "content/style/pair.png";
        }
        LogUtils.debug(TAG, "[composeRoleDressImg] fileHairPath=" + fileHairPath + ", mBitmapsLen =" + bitmaps.length);
        bitmaps[2] = decodeBitmap(context, isSystemRes, fileHairPath);
        layers[2] = new BitmapDrawable(context.getResources(), bitmaps[2]);
        return new LayerDrawable(layers);
    }

    /**
     * Sets only the button's text and colors; it never starts an action. In delete mode, the
     * button turns red with the delete text only for a downloaded, non-system item that is not
     * applied. For any other item, delete mode is switched off and the method returns with the
     * button unchanged.
     */
    private void checkApplyButtonStatus(EditorItem item) {
        if (item == null) {
            LogUtils.error(TAG, "[checkApplyButtonStatus] item is null");
            return;
        }
        if (deleteMode) {
            if (!item.isSystemRes() && item.getDownloadState() == 103) {
                if (item.getStyleId() != applyStyleId) {
                    applyButton.setText(context.getString(R.string.delete_dialog_positive));
                    applyButton.applyColorRes(context, R.color.red);
                } else {
                    deleteMode = false;
                }
            } else {
                deleteMode = false;
            }
            return;
        } else {
            if (isDarkMode) {
                applyButton.applyColorRes(context, R.color.white);
            } else {
                if (VivoThemeUtils.isSupportThemeCustomColor() && VivoThemeUtils.getSystemColorMode() != 0) {
                    applyButton.setTextColor(VivoThemeUtils.getSystemPrimaryColor());
                    applyButton.setBgLineColor(VivoThemeUtils.getSystemPrimaryColor());
                    applyButton.setShowRoundRectBg(false);
                    applyButton.setShowLineBg(true);
                } else {
                    applyButton.applyColorRes(context, R.color.black);
                }
            }
        }
        // Normal-mode text: in-use for the applied ready style, apply for other ready styles,
        // download for state 100, and cancel with progress for 101 or 102. For example, progress
        // 42 gives the cancel label followed by " 42%". Other states leave the previous text.
        if (item.isSystemRes() || item.getDownloadState() == 103) {
            if (item.getStyleId() == applyStyleId) {
                applyButton.setText(context.getString(R.string.light_window_is_using));
            } else {
                applyButton.setText(context.getString(R.string.apply));
            }
        } else if (item.getDownloadState() == 100) {
            applyButton.setText(context.getString(R.string.dress_download));
        } else if (item.getDownloadState() == 101 ||
                item.getDownloadState() == 102) {
            String text = context.getString(R.string.cancel) + " "
                    + item.getProgress() + "%";
            applyButton.setText(text);
        }
    }

    /**
     * Must run before the other public methods, because they read adapter. It marks the applied
     * style as applied and clicked, selects it, and wires the button so that a click applies only
     * when checkIfApply returns true.
     */
    public void initView() {
        // With no item animator, the notifyItemChanged calls in this class redraw cells without
        // the default change animation.
        recyclerView.setItemAnimator(null);
        applyStyleId = getCurrentApplyId();
        ArrayList<EditorItem> innerStyleList = EditorDataAdapter.getInstance().getInnerStyleList(1);

        for (int index = 0; index < innerStyleList.size(); index++) {
            if (applyStyleId == innerStyleList.get(index).getStyleId()) {
                innerStyleList.get(index).setCurrentApply(true);
                innerStyleList.get(index).setCurrentClick(true);
                LogUtils.debug(TAG, "[initView] currentApplyCloakId=" + applyStyleId);
                currentItem = innerStyleList.get(index);
                currentIndex = index;
            } else {
                innerStyleList.get(index).setCurrentApply(false);
            }
        }
        // When no item matches, or the match is at index 0, the first item becomes the selection.
        // The list must not be empty here, because get(0) on an empty list throws.
        if (currentIndex == 0) {
            currentItem = innerStyleList.get(currentIndex);
        }
        adapter = new DressAdapter(innerStyleList, 1);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(this);
        applyButton.setClickable(true);
        applyButton.setOnClickListener(view -> {
            if (checkIfApply() == true) {
                applyStyle();
            }
        });
    }

    /**
     * Refreshes the page each time it is shown. It rebuilds the preview for the selection, clears
     * delete mode, redraws the button and scrolls the list to the selected position.
     */
    public void onDressPageSelected() {
        LogUtils.debug(TAG, "onDressPageSelected, clock currentSelectEditorItem ="
                + currentItem);
        LayerDrawable layerDrawable = composeRoleDressImg(1, currentItem);
        handler.post(() -> {
            if (layerDrawable != null) {
                previewView.setImageDrawable(layerDrawable);
            }
        });
        deleteMode = false;
        checkApplyButtonStatus(currentItem);
        if (recyclerView != null) {
            recyclerView.scrollToPosition(currentIndex);
        }
    }

    /**
     * Call this when the holder leaves use, so preview bitmaps are recycled and queued posts are
     * dropped.
     */
    public void onRecycle() {
        releaseBitmaps();
    }

    /**
     * Applies currentItem. It clears the applied flag on the old applied entry, then builds a
     * StylesBean with behavior type 5 that copies every stored style, except that a type-1 entry
     * is replaced by the local style for currentItem. The bean is passed as JSON to SkyLightUtils,
     * and the applied entry is then re-marked and both cells are redrawn.
     */
    public void applyStyle() {
        int lastApplyCloakId = getCurrentApplyId();
        // Stays 0 when the old id is not in the list, so position 0 is the one redrawn in that
        // case.
        int lastApplyCloakIndex = 0;
        ArrayList<EditorItem> items = adapter.getItems();
        for (int index = 0; index < items.size(); index++) {
            if (lastApplyCloakId == items.get(index).getStyleId()) {
                items.get(index).setCurrentApply(false);
                lastApplyCloakIndex = index;
                LogUtils.debug(TAG, "[applyStyle] lastApplyHairIndex=" +
                        lastApplyCloakIndex + ", lastApplyHairId =" + lastApplyCloakId);
            }
        }
        StylesBean applyStyle = new StylesBean();
        applyStyle.setBehaviorType(5);
        applyStyle.setStyles(new ArrayList<>());
        applyStyle.setCurrentTime(System.currentTimeMillis());
        for (StylesBean.StyleLocalBean bean : BehaviorDataStore.getInstance().getStylesBean().getStyles()) {
            if (bean.getStyleType() != 100
                    && bean.getStyleType() == 1) {
                // 同步更新 EditorLocalStyleAdapter
                EditorLocalStyleAdapter.getInstance().syncLocalStyles(1, true);
                StylesBean.StyleLocalBean styleLocalBean = EditorLocalStyleAdapter.getInstance().obtainStyle(
                        1, currentItem.getStyleId(), true);
                // If the local adapter has no style for currentItem, the loop falls through and
                // keeps the stored type-1 bean.
                if (styleLocalBean != null) {
                    applyStyle.getStyles().add(styleLocalBean);
                    continue;
                }
            }
            applyStyle.getStyles().add(bean);
        }
        SkyLightUtils.getInstance().setStyleApply("com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider",
                GsonUtil.bean2Json(applyStyle));
        applyButton.setText(context.getString(R.string.light_window_is_using));
        if (isDarkMode) {
            applyButton.applyColorRes(context, R.color.white);
        } else {
            if (VivoThemeUtils.isSupportThemeCustomColor() && VivoThemeUtils.getSystemColorMode() != 0) {
                applyButton.setTextColor(VivoThemeUtils.getSystemPrimaryColor());
                applyButton.setBgLineColor(VivoThemeUtils.getSystemPrimaryColor());
                applyButton.setShowRoundRectBg(false);
                applyButton.setShowLineBg(true);
            } else {
                applyButton.applyColorRes(context, R.color.black);
            }
        }
        // The applied id is read back from the store, not taken from currentItem. currentItem and
        // currentIndex then follow whichever entry matches that stored id.
        applyStyleId = getCurrentApplyId();
        for (int index = 0; index < items.size(); index++) {
            if (applyStyleId == items.get(index).getStyleId()) {
                items.get(index).setCurrentApply(true);
                currentItem = items.get(index);
                currentIndex = index;
                LogUtils.debug(TAG, "[applyStyle] currentApplyHairId=" + applyStyleId
                        + ", currentSelectEditorItemIndex=" + currentIndex);
            }
        }
        adapter.setItems(items);
        // Redraws the old applied cell only when it differs from the new one, so the same position
        // is not notified twice.
        if (lastApplyCloakIndex != currentIndex) {
            adapter.notifyItemChanged(lastApplyCloakIndex);
        }
        adapter.notifyItemChanged(currentIndex);
        LogUtils.debug(TAG, "[applyStyle]=" + BehaviorDataStore.getInstance().getStylesBean().getStyles().toString());
    }

    /**
     * Returns the id of the last stored style of type 1. When there is none it returns -1 and logs
     * an error.
     */
    public int getCurrentApplyId() {
        int applyCloakId = -1;
        for (StylesBean.StyleLocalBean bean : BehaviorDataStore.getInstance().getStylesBean().getStyles()) {
            if (bean.getStyleType() == 1) {
                applyCloakId = bean.getStyleId();
            }
        }
        if (applyCloakId == -1) {
            LogUtils.error(TAG, "[getCurrentApplyId] not found applyHairId");
        }
        LogUtils.debug(TAG, "[getCurrentApplyId] applyHairId=" + applyCloakId);
        return applyCloakId;
    }

    /**
     * Handles an online list from the presenter and ignores lists for other style types. After
     * merging the items into the adapter, it re-marks the applied style, makes it the selection
     * and refreshes the button, preview and scroll position. If no item matches, currentItem and
     * currentIndex keep their earlier values.
     */
    @Override
    public void onItemsLoaded(int styleType, ArrayList<EditorItem> onlineItemList) {
        LogUtils.info(TAG, "onDressOnlineListUpdate, styleType=" + styleType);
        if (styleType != 1) {
            return;
        }
        adapter.updateOnlineItems(onlineItemList);
        applyStyleId = getCurrentApplyId();
        ArrayList<EditorItem> items = adapter.getItems();
        for (int index = 0; index < items.size(); index++) {
            if (applyStyleId == items.get(index).getStyleId()) {
                items.get(index).setCurrentApply(true);
                LogUtils.debug(TAG, "[initView] conDressOnlineListUpdate=" + applyStyleId);
                currentItem = items.get(index);
                currentIndex = index;
            } else {
                items.get(index).setCurrentApply(false);
            }
        }
        checkApplyButtonStatus(currentItem);

        if (currentItem != null) {
            LayerDrawable layerDrawable = composeRoleDressImg(1, currentItem);
            handler.post(() -> {
                if (layerDrawable != null) {
                    previewView.setImageDrawable(layerDrawable);
                }
            });
        }
        recyclerView.scrollToPosition(currentIndex);
    }

    /**
     * 资源下载完成
     */
    @Override
    public void onStyleSelected(StylesBean.StyleLocalBean localBean) {
        LogUtils.debug(TAG, "onResDownloaded   localBean=" + localBean.toString() +
                ", currentSelectEditorItem =" + currentItem.toString());
        // Only type-1 beans are handled here. updateItemFromBean then makes the matching item the
        // selection and redraws the preview and the button.
        if (localBean.getStyleType() == 1) {
            updateItemFromBean(localBean);
        }
    }

    /**
     * Redraws the button only when event2 is 1 and the changed item has the same style id as the
     * selection. The event argument is not read.
     */
    @Override
    public void onItemChanged(EditorItem item, int event, int event2) {
        if (event2 == 1) {
            if (item.getStyleId() == currentItem.getStyleId()) {
                checkApplyButtonStatus(currentItem);
            }
        }
    }

    /**
     * A null callback leaves presenter null, and checkIfApply then skips its delete, download and
     * cancel calls.
     */
    public void setCallback(EditorPresenter callback) {
        presenter = callback;
        if (presenter != null) {
            presenter.setReferent(this);
        }
    }

    /**
     * When the position changes, this moves the clicked highlight from the old cell to the new one
     * and ends delete mode. Items in state 100 or 102 keep the current preview; other items
     * rebuild it from the clicked item.
     */
    @Override
    public void onItemClick(DressAdapter.DressViewHolder viewHolder, View view, EditorItem item, int position) {
        LogUtils.debug(TAG, "onItemViewClick, position=" + position + ", item =" + item.toString());
        currentItem = item;
        if (currentIndex != position) {
            adapter.getItems().get(currentIndex).setCurrentClick(false);
            adapter.notifyItemChanged(currentIndex);
            deleteMode = false;
        }
        adapter.getItems().get(position).setCurrentClick(true);
        adapter.notifyItemChanged(position);
        currentIndex = position;
        checkApplyButtonStatus(item);
        if (item.getDownloadState() == 100
                || item.getDownloadState() == 102) {
            return;
        }
        LayerDrawable layerDrawable = composeRoleDressImg(1, item);
        handler.post(() -> {
            if (layerDrawable != null) {
                previewView.setImageDrawable(layerDrawable);
            }
        });
    }

    /**
     * Finds the bean's id in the adapter list and makes that item the selection. An unknown id
     * selects the first item, because findItemIndex returns 0 when nothing matches.
     */
    public void updateItemFromBean(com.vivo.livewallpaper.behaviorskylight.beans.StylesBean.StyleLocalBean bean) {
        int index = findItemIndex(bean.getStyleId());
        EditorItem item = adapter.getItems().get(index);
        if (item != null) {
            currentItem = item;
            currentIndex = index;
            LayerDrawable layerDrawable = composeRoleDressImg(1, item);
            handler.post(() -> {
                if (layerDrawable != null) {
                    previewView.setImageDrawable(layerDrawable);
                }
            });
            checkApplyButtonStatus(currentItem);
        }
    }

    /**
     * Selects the item like a click, but flips delete mode and leaves the preview unchanged. A
     * second long click on the same item turns delete mode off again. A long click on another
     * position always turns it on, because deleteMode is cleared before the flip.
     * checkApplyButtonStatus may still switch it off for items that cannot be deleted.
     */
    @Override
    public void onItemLongClick(DressAdapter.DressViewHolder viewHolder, View view, EditorItem item, int position) {
        LogUtils.debug(TAG, "onItemViewLongClick, view=" + view.getId() + ", position =" + position
                + ", item =" + item.toString());
        if (currentIndex != position) {
            adapter.getItems().get(currentIndex).setCurrentClick(false);
            adapter.notifyItemChanged(currentIndex);
            adapter.getItems().get(position).setCurrentClick(true);
            adapter.notifyItemChanged(position);
            deleteMode = false;
        }
        currentItem = item;
        currentIndex = position;
        deleteMode = deleteMode ^ true;
        checkApplyButtonStatus(item);
    }

    /**
     * Linear search by style id that returns the first matching position. It returns 0 and logs an
     * error when nothing matches, so callers cannot tell a miss from a match at index 0.
     */
    public int findItemIndex(int styleId) {
        ArrayList<EditorItem> items = adapter.getItems();
        for (int index = 0; index < items.size(); index++) {
            if (styleId == items.get(index).getStyleId()) {
                return index;
            }
        }
        LogUtils.error(TAG, "dressId is not in itemArray!");
        return 0;
    }
}
