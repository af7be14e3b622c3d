/*
 * Runs the hair page of a dress editor. The page has a RecyclerView of type-0 style items, a
 * preview that layers a body, another applied style and the chosen hair, and one action button
 * whose label and colours follow the selected item. initView must run first, because it builds the
 * DressAdapter that clicks, applyStyle, findItemIndex and list updates all read. Clicks and long
 * presses set currentSelectItem and currentApplyIndex. The button goes through checkIfApply to
 * delete, download, cancel or applyStyle. Presenter callbacks refresh the same fields, and
 * onDestroy recycles the preview bitmaps.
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
import com.vivo.livewallpaper.behaviorskylight.util.NetworkUtils;
import com.vivo.livewallpaper.behaviorskylight.util.SkyLightUtils;
import com.vivo.livewallpaper.behaviorskylight.util.VivoThemeUtils;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesBean;
import com.vivo.livewallpaper.behaviorskylight.editor.data.items.EditorItem;
import com.vivo.livewallpaper.behaviorskylight.editor.data.manager.EditorDataAdapter;
import com.vivo.livewallpaper.behaviorskylight.editor.data.manager.EditorLocalStyleAdapter;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.EditorPresenter;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.BlackAnimButton;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base.StyleEditListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the item listener of its own DressAdapter and as the StyleEditListener that
 * setCallback registers with the presenter, so the list and the presenter both write the same
 * selection fields.
 */
public class HairPagerViewHolder extends RecyclerView.ViewHolder implements DressAdapter.DressItemListener, StyleEditListener {
    private static final String TAG = "HairPagerViewHolder";

    private DressAdapter adapter;
    private final ImageView imageView;
    private final RecyclerView recyclerView;
    private BlackAnimButton applyButton;
    /**
     * The item the button acts on. initView, clicks, long presses, applyStyle, refreshStyle and
     * onItemsLoaded set it, and updateApplyButton and checkIfApply read it.
     */
    private EditorItem currentSelectItem;
    /**
     * Style id of the last type-0 entry in the stored styles, or -1 when there is none. It is
     * re-read through getCurrentApplyId and never taken from a click.
     */
    private int currentApplyId;
    /**
     * Adapter position of currentSelectItem. Clicks and long presses move it, and the previous
     * row's click mark is cleared through this value before it changes.
     */
    private int currentApplyIndex;
    private EditorPresenter callback;
    /**
     * Three slots that match the preview layers: 0 is the body, 1 is the other applied style, 2 is
     * the hair. releaseResources recycles whatever they hold and sets the array to null.
     */
    private Bitmap[] bitmaps;
    private final Context context;
    /**
     * Main-looper handler that posts the preview drawables and the delayed button reset;
     * releaseResources clears everything queued on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs one second after the no-network label is shown. It restores the label for the current
     * selection and makes the button clickable again. checkIfApply removes any pending copy before
     * posting, so only one reset is queued.
     */
    private final Runnable resetButtonRunnable = () -> {
        updateApplyButton(currentSelectItem);
        applyButton.setClickable(true);
    };
    private boolean isDarkMode;
    /**
     * Delete-mode flag. A long press toggles it; while it is set, updateApplyButton shows the
     * delete label and checkIfApply deletes instead of applying.
     */
    private boolean longPressMode = false;

    /**
     * setCallback runs first, so the presenter gets this holder as its referent before the views
     * are looked up. No adapter exists until initView runs.
     */
    public HairPagerViewHolder(View itemView, EditorPresenter presenter) {
        super(itemView);
        this.setCallback(presenter);
        this.context = WallpaperApplication.getAppContext();
        // Compares the whole uiMode value with 33, and only once, so the flag does not follow
        // later configuration changes.
        this.isDarkMode = WallpaperApplication.getAppContext().getResources().getConfiguration().uiMode == 33;
        this.imageView = itemView.findViewById(R.id.img_hair_view);
        this.recyclerView = itemView.findViewById(R.id.rv_hair);
        this.applyButton = itemView.findViewById(R.id.hairApplyButton);
    }

    /**
     * Decides what a button press means and returns true only when the caller should go on to
     * applyStyle. It first reports the press with a code taken from the label. It then deletes in
     * delete mode, downloads a remote item in state 100, or cancels in state 101 or 102. System
     * items and state 103 fall through to apply.
     */
    private boolean checkIfApply() {
        LogUtils.debug(TAG, "[checkIfApply]");
        String text = applyButton.getText().toString();
        int button;
        // An empty label and the apply label both report code 1. The download label reports 3 and
        // the delete label 4. Any other label, such as the in-use or cancel text, also reports 1.
        if (!TextUtils.isEmpty(text) && !context.getString(R.string.apply).equals(text)) {
            if (context.getString(R.string.dress_download).equals(text)) {
                button = 3;
            } else if (context.getString(R.string.delete_dialog_positive).equals(text)) {
                button = 4;
            } else {
                button = 1;
            }
        } else {
            button = 1;
        }
        DataAnalyticsManager.reportEditorButton(5, LiveWallpaperService.interactionMode, 2, button, 0, currentApplyId);
        // The report is sent before this check, so a press with no selection is still counted.
        if (currentSelectItem == null) {
            LogUtils.debug(TAG, "[checkIfApply] currentSelectEditorItem is null=");
            return false;
        } else {
            if (longPressMode) {
                if (callback != null) {
                    // Acts on currentSelectItem and currentApplyIndex, which a click, long press,
                    // refresh or list update sets. The delete request is always sent. The row is
                    // removed only when the network code differs from 100 or the style is still
                    // listed.
                    callback.deleteEditorRes(0, currentSelectItem.getStyleId());
                }
                int networkType = NetworkUtils.currentNetworkStateCode(context);
                if (networkType != 100 || EditorDataAdapter.getInstance().isStyleInList(0, currentSelectItem.getStyleId())) {
                    LogUtils.debug(TAG, "[checkIfApply] delete networkType:" + networkType + ", 移除 =" + currentSelectItem.getStyleId());
                    this.adapter.removeItem(this.currentApplyIndex);
                    // removeItem shrinks the list, so the index is clamped to the new last
                    // position. For example, deleting position 4 of 5 leaves 4 rows, and the index
                    // becomes min(4, 3) = 3.
                    this.currentApplyIndex = Math.min(this.currentApplyIndex, this.adapter.getItemCount() - 1);
                }

                // Delete mode ends whether or not the row was removed, and the label is not
                // refreshed in this branch.
                longPressMode = false;
                return false;
            } else if (!currentSelectItem.isSystemRes() && currentSelectItem.getDownloadState() != 103) {
                if (currentSelectItem.getDownloadState() == 100) {
                    int networkType = NetworkUtils.currentNetworkStateCode(context);
                    LogUtils.debug(TAG, "[checkIfApply] download networkType:" + networkType);
                    // Any network code other than 100 shows a disabled no-network label for one
                    // second instead of starting the download.
                    if (networkType != 100) {
                        applyButton.setText(R.string.dress_download_no_network);
                        applyButton.applyColorRes(this.context, R.color.button_no_clickable_color);
                        applyButton.setClickable(false);
                        this.handler.removeCallbacks(this.resetButtonRunnable);
                        this.handler.postDelayed(this.resetButtonRunnable, 1000L);
                        return false;
                    }

                    // The label switches to cancel at 0% at once. Later progress text comes from
                    // updateApplyButton when onItemChanged reports the selected item.
                    if (callback != null) {
                        callback.startDownload(0, this.currentSelectItem.getStyleId());
                        String text2 = context.getString(R.string.cancel) + " 0%";
                        applyButton.setText(text2);
                        // Uses the same colour rule as updateApplyButton and applyStyle: white in
                        // dark mode; the system primary colour as an outline when custom theme
                        // colour is supported and its mode is nonzero; black otherwise.
                        if (this.isDarkMode) {
                            applyButton.applyColorRes(this.context, R.color.white);
                        } else if (VivoThemeUtils.isSupportThemeCustomColor() && VivoThemeUtils.getSystemColorMode() != 0) {
                            applyButton.setTextColor(VivoThemeUtils.getSystemPrimaryColor());
                            applyButton.setBgLineColor(VivoThemeUtils.getSystemPrimaryColor());
                            applyButton.setShowRoundRectBg(false);
                            applyButton.setShowLineBg(true);
                        } else {
                            applyButton.applyColorRes(this.context, R.color.black);
                        }
                    }

                    return false;
                }

                // Only states 101 and 102 go on to cancel. Any other state returns true here, so
                // the caller applies the item.
                if (currentSelectItem.getDownloadState() != 101 && currentSelectItem.getDownloadState() != 102) {
                    return true;
                }

                // A press during state 101 or 102 only asks the presenter to cancel; the label
                // changes later through onItemChanged.
                if (callback != null) {
                    callback.cancelDownload(0, currentSelectItem.getStyleId());
                }

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Clears all queued handler work and tells each attached dress row that it is leaving the
     * window. It then recycles the preview bitmaps and drops the array, so the next compose
     * allocates a new one.
     */
    private void releaseResources() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (this.adapter != null && layoutManager != null) {
            int itemCount = this.adapter.getItemCount();

            for (int index = 0; index < itemCount; index++) {
                // findViewByPosition returns null for positions that have no laid-out view, so
                // those positions are skipped.
                View itemView = layoutManager.findViewByPosition(index);
                if (itemView != null) {
                    RecyclerView.ViewHolder viewHolder = this.recyclerView.getChildViewHolder(itemView);
                    if (viewHolder != null) {
                        ((DressAdapter.DressViewHolder) viewHolder).onWindowExit();
                    }
                }
            }
        }

        if (this.bitmaps != null) {
            int bitmapCount = this.bitmaps.length;
            for (int index = 0; index < bitmapCount; index++) {
                Bitmap bitmap = this.bitmaps[index];
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            this.bitmaps = null;
        }
    }

    /**
     * Reads from the app assets when isDefault is true, otherwise from a file path. An IOException
     * is logged and yields null, and decodeFile returns null for a file it cannot decode.
     */
    private Bitmap decodeBitmap(Context context, boolean isDefault, String fileName) {
        Bitmap bitmap = null;
        try {
            if (isDefault) {
                InputStream inputStream = context.getAssets().open(fileName);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } else {
                bitmap = BitmapFactory.decodeFile(fileName);
            }
        } catch (IOException e) {
            LogUtils.errorWithThrowable(TAG, "[decodeBitmap] error:", e);
        }

        return bitmap;
    }

    /**
     * Stacks three layers from bottom to top: the body from assets, the applied style of another
     * type, and the hair for editorItem. Returns null only when editorItem is null. sceneId does
     * two things: it excludes that type from layer 1, and it names the folder in the fallback
     * path. Every caller passes 0, the hair type.
     */
    private LayerDrawable composeDressImage(int sceneId, EditorItem editorItem) {
        LayerDrawable layerDrawable = null;
        boolean fromSystemRes = true;
        String applyFileName = null;

        LogUtils.debug(TAG, "[composeRoleDressImg] styleType=" + sceneId);
        if (editorItem == null) {
            LogUtils.debug(TAG, "[composeRoleDressImg] EditorItem is  null");
            return layerDrawable;
        }

        StylesBean stylesBean = BehaviorDataStore.getInstance().getStylesBean();
        List<StylesBean.StyleLocalBean> styleLocalBeanList = stylesBean.getStyles();
        // Layer 1 takes the last stored style whose type is neither 100 nor sceneId; a later
        // matching entry overwrites an earlier one. For a system style, the first eight characters
        // of the stored path are dropped and pair.webp is appended to form an asset name. A
        // downloaded style uses the full path plus content/style/pair.png.
        for (StylesBean.StyleLocalBean styleLocalBean : styleLocalBeanList) {
            if (styleLocalBean.getStyleType() != 100 && styleLocalBean.getStyleType() != sceneId) {
                fromSystemRes = styleLocalBean.isSystemRes();
                applyFileName = fromSystemRes ?
                        styleLocalBean.getStylePath().substring(8) + "pair.webp" :
                        styleLocalBean.getStylePath() + "content/style/pair.png";
            }
        }
        LogUtils.debug(TAG, "[composeRoleDressImg] applyFileName=" + applyFileName);

        Drawable[] drawables = new Drawable[3];
        // The array is kept between calls, so each compose writes into the same three slots.
        if (bitmaps == null) {
            bitmaps = new Bitmap[3];
        }
        bitmaps[0] = decodeBitmap(context, true, "aod/images/body.png");
        drawables[0] = new BitmapDrawable(context.getResources(), bitmaps[0]);

        // bitmaps[1] 叠加其他已应用样式的图片
        if (applyFileName != null) {
            LogUtils.debug(TAG, "[composeRoleDressImg] applyFileName=" + applyFileName);
            bitmaps[1] = decodeBitmap(context, fromSystemRes, applyFileName);
            drawables[1] = new BitmapDrawable(context.getResources(), bitmaps[1]);
        } else {
            LogUtils.debug(TAG, "resourceFileName == null");
        }

        // Reset before the hair layer is chosen, so the flag and name from layer 1 do not carry
        // over.
        fromSystemRes = true;
        applyFileName = null;
        if (editorItem.isSystemRes()) {
            applyFileName = editorItem.getStylePath().substring(8) + "pair.webp";
            fromSystemRes = editorItem.isSystemRes();
        } else if (editorItem.getDownloadState() != 103) {
            // A remote item that is not in state 103 uses an asset path fixed by sceneId, not by
            // the item. With sceneId 0 this is editor_styles/5/0/1/style/pair.webp, read from
            // assets because fromSystemRes stays true.
            applyFileName = "editor_styles/5/" + sceneId + "/" + 1 + "/style/" + "pair.webp";
        } else {
            applyFileName = editorItem.getStylePath() + "content/style/pair.png";
            fromSystemRes = editorItem.isSystemRes();
        }

        LogUtils.debug(TAG, "[composeRoleDressImg] fileHairPath=" + applyFileName + ", mBitmapsLen =" + bitmaps.length);
        bitmaps[2] = decodeBitmap(context, fromSystemRes, applyFileName);
        drawables[2] = new BitmapDrawable(context.getResources(), bitmaps[2]);

        layerDrawable = new LayerDrawable(drawables);

        return layerDrawable;
    }

    /**
     * Sets the label and colours in priority order: delete mode first, then the theme colour, then
     * the download state, then whether the item is the applied one. A null item returns at once,
     * so the button keeps its last look.
     */
    private void updateApplyButton(EditorItem editorItem) {
        boolean system = true;
        if (editorItem == null) {
            LogUtils.error(TAG, "[checkApplyButtonStatus] item is null");
            return;
        }

        if (longPressMode) {
            // 删除模式
            if (!editorItem.isSystemRes() && editorItem.getDownloadState() == 103 && editorItem.getStyleId() != currentApplyId) {
                applyButton.setText(context.getString(R.string.delete_dialog_positive));
                applyButton.applyColorRes(this.context, R.color.red);
            } else {
                longPressMode = false;
            }
            return;
        }

        // 按主题设置按钮颜色
        if (isDarkMode) {
            applyButton.applyColorRes(this.context, R.color.white);
        } else if (VivoThemeUtils.isSupportThemeCustomColor() && VivoThemeUtils.getSystemColorMode() != 0) {
            applyButton.setTextColor(VivoThemeUtils.getSystemPrimaryColor());
            applyButton.setBgLineColor(VivoThemeUtils.getSystemPrimaryColor());
            applyButton.setShowRoundRectBg(false);
            applyButton.setShowLineBg(true);
        } else {
            applyButton.applyColorRes(this.context, R.color.black);
        }

        // 内置或已下载的资源
        if (editorItem.isSystemRes() || editorItem.getDownloadState() == 103) {
            system = true;
        } else {
            system = false;
        }

        if (!system) {
            //未下载
            if (editorItem.getDownloadState() == 100) {
                applyButton.setText(context.getString(R.string.dress_download));
                return;
            }

            // 下载中
            if (editorItem.getDownloadState() == 101 || editorItem.getDownloadState() == 102) {
                String text = context.getString(R.string.cancel) + " " + editorItem.getProgress() + "%";
                applyButton.setText(text);
            }
            return;
        }

        //已下载
        if (editorItem.getStyleId() == currentApplyId) {
            applyButton.setText(context.getString(R.string.light_window_is_using));
            return;
        }

        applyButton.setText(context.getString(R.string.apply));
    }

    /**
     * Builds the list from the inner hair styles. The row whose id equals the stored hair id is
     * marked applied and clicked and becomes the selection; the rest are marked not applied. When
     * nothing matches, currentApplyIndex keeps its prior value.
     */
    public void initView() {
        // With no item animator, notifyItemChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        currentApplyId = getCurrentApplyId();

        ArrayList<EditorItem> innerItems = EditorDataAdapter.getInstance().getInnerStyleList(0);
        for (int index = 0; index < innerItems.size(); index++) {
            int currentStyleId = currentApplyId;
            if (currentStyleId == innerItems.get(index).getStyleId()) {
                innerItems.get(index).setCurrentApply(true);
                innerItems.get(index).setCurrentClick(true);
                this.currentSelectItem = innerItems.get(index);
                this.currentApplyIndex = index;
                LogUtils.debug(TAG, "[initView] currentApplyHairId=" + currentStyleId);
            } else {
                innerItems.get(index).setCurrentApply(false);
            }
        }
        int currentApplyIndex = this.currentApplyIndex;
        // An index of 0, whether from a match at row 0 or from no match on first use, selects row
        // 0. For example, stored id 7 with inner ids [3, 5] leaves the index at 0 and selects the
        // style with id 3.
        if (currentApplyIndex == 0) {
            this.currentSelectItem = innerItems.get(currentApplyIndex);
        }

        adapter = new DressAdapter(innerItems, 0);
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);
        applyButton.setClickable(true);
        // Every press goes through checkIfApply, and only a true result reaches applyStyle.
        applyButton.setOnClickListener((view) -> {
            if (checkIfApply()) {
                applyStyle();
            }
        });
    }

    /**
     * Writes a new styles set in which the hair entry is swapped for the local style of the
     * selected item. It then re-reads the stored hair id to move the applied mark, and refreshes
     * the old and new rows.
     */
    public void applyStyle() {
        int currentApplyHairId = getCurrentApplyId();
        // Defaults to 0, so when the old applied id is not in the list, row 0 is refreshed as the
        // previous row.
        int lastApplyIndex = 0;

        ArrayList<EditorItem> items = this.adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (currentApplyHairId == items.get(i).getStyleId()) {
                items.get(i).setCurrentApply(false);
                lastApplyIndex = i;
                LogUtils.debug(TAG, "[applyStyle] lastApplyHairIndex=" + lastApplyIndex + ", lastApplyHairId =" + currentApplyHairId);
            }
        }

        // A new bean with behaviour type 5 and the current time, filled in the same order as the
        // stored list.
        StylesBean stylesBean1 = new StylesBean();
        stylesBean1.setBehaviorType(5);
        stylesBean1.setStyles(new ArrayList<>());
        stylesBean1.setCurrentTime(System.currentTimeMillis());

        StylesBean styleListBean = BehaviorDataStore.getInstance().getStylesBean();
        List<StylesBean.StyleLocalBean> styleLocalBeanList = styleListBean.getStyles();
        for (StylesBean.StyleLocalBean bean : styleLocalBeanList) {
            // Only type-0 entries are swapped, each after its own syncLocalStyles call. Every
            // other entry, type 100 included, is copied as it is, and so is a type-0 entry whose
            // obtainStyle result is null.
            if (bean.getStyleType() != 100) {
                if (bean.getStyleType() == 0) {
                    EditorLocalStyleAdapter.getInstance().syncLocalStyles(0, true);
                    // 获取当前选中项对应的styleBean
                    StylesBean.StyleLocalBean newBean = EditorLocalStyleAdapter.getInstance().obtainStyle(0, currentSelectItem.getStyleId(), true);
                    if (newBean != null) {
                        stylesBean1.getStyles().add(newBean);
                        continue;
                    }
                }
            }
            stylesBean1.getStyles().add(bean);
        }
        String styleJsonInfo = GsonUtil.bean2Json(stylesBean1);
        SkyLightUtils.getInstance().setStyleApply("com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider", styleJsonInfo);

        applyButton.setText(context.getString(R.string.light_window_is_using));
        if (isDarkMode) {
            applyButton.applyColorRes(this.context, R.color.white);
        } else if (VivoThemeUtils.isSupportThemeCustomColor() && VivoThemeUtils.getSystemColorMode() != 0) {
            applyButton.setTextColor(VivoThemeUtils.getSystemPrimaryColor());
            applyButton.setBgLineColor(VivoThemeUtils.getSystemPrimaryColor());
            applyButton.setShowRoundRectBg(false);
            applyButton.setShowLineBg(true);
        } else {
            applyButton.applyColorRes(this.context, R.color.black);
        }

        // The applied id is read again from BehaviorDataStore, not taken from the selection, and
        // the row that matches it becomes the selection.
        currentApplyId = getCurrentApplyId();
        for (int i = 0; i < items.size(); i++) {
            if (currentApplyId == items.get(i).getStyleId()) {
                items.get(i).setCurrentApply(true);
                currentSelectItem = items.get(i);
                currentApplyIndex = i;
                LogUtils.debug(TAG, "[applyStyle] currentApplyHairId=" + currentApplyId + ", currentSelectEditorItemIndex=" + currentApplyIndex);
            }
        }

        this.adapter.setItems(items);
        // When the old and new rows are the same, only one notify is sent. For example, applying
        // row 2 after row 5 refreshes row 5 and then row 2.
        if (lastApplyIndex != currentApplyIndex) {
            this.adapter.notifyItemChanged(lastApplyIndex);
        }
        this.adapter.notifyItemChanged(currentApplyIndex);
        LogUtils.debug(TAG, "[applyStyle]=" + BehaviorDataStore.getInstance().getStylesBean().getStyles().toString());
    }

    /**
     * Scans every stored style and keeps the id of the last type-0 entry; returns -1 when none
     * exists.
     */
    public int getCurrentApplyId() {
        int applyHairId = -1;
        StylesBean styleListBean = BehaviorDataStore.getInstance().getStylesBean();
        List<StylesBean.StyleLocalBean> styleLocalBeanList = styleListBean.getStyles();
        for (StylesBean.StyleLocalBean bean : styleLocalBeanList) {
            if (bean.getStyleType() == 0) {
                applyHairId = bean.getStyleId();
            }
        }
        if (applyHairId == -1) {
            LogUtils.error(TAG, "[getCurrentApplyId] not found applyHairId");
        }
        LogUtils.debug(TAG, "[getCurrentApplyId] applyHairId=" + applyHairId);
        return applyHairId;
    }

    /**
     * Rebuilds the preview for the current selection, clears delete mode, refreshes the button and
     * scrolls to the selected row. The drawable is built on the calling thread and only set on the
     * image through the main handler.
     */
    public void onDressPageSelected() {
        LogUtils.debug(TAG, "onDressPageSelected, hair currentSelectEditorItem =" + currentSelectItem);

        LayerDrawable layerDrawable = composeDressImage(0, currentSelectItem);
        this.handler.post(() -> {
            if (layerDrawable != null) {
                imageView.setImageDrawable(layerDrawable);
            }
        });

        longPressMode = false;
        updateApplyButton(currentSelectItem);

        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.scrollToPosition(this.currentApplyIndex);
        }
    }

    public void onDestroy() {
        releaseResources();
    }

    /**
     * Handles only type-0 lists. The adapter merges the online items, then the applied mark and
     * the selection move to the row that matches the stored hair id. A click selection made
     * earlier is replaced whenever a match exists.
     */
    @Override
    public void onItemsLoaded(int styleType, ArrayList<EditorItem> items) {
        LogUtils.debug(TAG, "onDressOnlineListUpdate, styleType=" + styleType + ", items =" + items.size());

        if (styleType == 0) {
            this.adapter.updateOnlineItems(items);
            currentApplyId = this.getCurrentApplyId();

            ArrayList<EditorItem> newItems = this.adapter.getItems();
            for (int i = 0; i < newItems.size(); i++) {
                int currentId = currentApplyId;
                if (currentId == newItems.get(i).getStyleId()) {
                    newItems.get(i).setCurrentApply(true);
                    LogUtils.debug(TAG, "[initView] conDressOnlineListUpdate=" + currentId);
                    this.currentSelectItem = newItems.get(i);
                    this.currentApplyIndex = i;
                } else {
                    newItems.get(i).setCurrentApply(false);
                }
            }

            updateApplyButton(this.currentSelectItem);
            recyclerView.scrollToPosition(this.currentApplyIndex);

            if (this.currentSelectItem != null) {
                LayerDrawable layerDrawable = composeDressImage(0, this.currentSelectItem);
                this.handler.post(() -> {
                    if (layerDrawable != null) {
                        imageView.setImageDrawable(layerDrawable);
                    }
                });
            }

        }
    }

    @Override
    public void onStyleSelected(StylesBean.StyleLocalBean localBean) {
        LogUtils.debug(TAG, "onResDownloaded   localBean=" + localBean.toString() + ", currentSelectEditorItem =" + currentSelectItem.toString());
        if (localBean.getStyleType() == 0) {
            refreshStyle(localBean);
        }
    }

    @Override
    public void onItemChanged(EditorItem item, int finalState, int styleType) {
        LogUtils.debug(TAG, "onUpdateEditorItemSate   item=" + item.toString() + ", finalState =" + finalState + ", styleType=" + styleType + ", currentApplyHairId =" + currentApplyId);
        if (styleType == 0 && item.getStyleId() == currentSelectItem.getStyleId()) {
            updateApplyButton(currentSelectItem);
        }
    }

    /**
     * Stores the presenter and registers this holder as its referent. With a null presenter,
     * checkIfApply skips its delete, download and cancel calls.
     */
    public void setCallback(EditorPresenter presenter) {
        this.callback = presenter;
        if (presenter != null) {
            presenter.setReferent(this);
        }
    }

    @Override
    public void onItemClick(DressAdapter.DressViewHolder viewHolder, View view, EditorItem item, int index) {
        LogUtils.debug(TAG, "onItemViewClick, position=" + index + ", item =" + item.toString());
        this.currentSelectItem = item;
        if (this.currentApplyIndex != index) {
            this.adapter.getItems().get(this.currentApplyIndex).setCurrentClick(false);
            this.adapter.notifyItemChanged(this.currentApplyIndex);
            longPressMode = false;
        }

        this.adapter.getItems().get(index).setCurrentClick(true);
        this.adapter.notifyItemChanged(index);
        this.currentApplyIndex = index;
        updateApplyButton(item);
        if (item.getDownloadState() == 100 || item.getDownloadState() == 102) {
            return;
        }

        LayerDrawable layerDrawable = composeDressImage(0, item);
        this.handler.post(() -> {
            if (layerDrawable != null) {
                imageView.setImageDrawable(layerDrawable);
            }
        });
    }

    /**
     * Selects the row with the bean's style id and redraws the preview and the button.
     * findItemIndex returns 0 for an unknown id, so a missing style selects row 0.
     */
    public void refreshStyle(StylesBean.StyleLocalBean localBean) {
        int index = findItemIndex(localBean.getStyleId());
        EditorItem item = this.adapter.getItems().get(index);
        if (item != null) {
            this.currentSelectItem = item;
            this.currentApplyIndex = index;
            LayerDrawable layerDrawable = composeDressImage(0, item);
            this.handler.post(() -> {
                if (layerDrawable != null) {
                    imageView.setImageDrawable(layerDrawable);
                }
            });
            updateApplyButton(this.currentSelectItem);
        }
    }

    @Override
    public void onItemLongClick(DressAdapter.DressViewHolder viewHolder, View view, EditorItem item, int index) {
        LogUtils.debug(TAG, "onItemViewLongClick, view=" + view.getId() + ", position =" + index + ", item =" + item.toString());
        // Toggles delete mode for the pressed item, which becomes the selection first.
        if (this.currentApplyIndex != index) {
            this.adapter.getItems().get(this.currentApplyIndex).setCurrentClick(false);
            this.adapter.notifyItemChanged(this.currentApplyIndex);
            this.adapter.getItems().get(index).setCurrentClick(true);
            this.adapter.notifyItemChanged(index);
            longPressMode = false;
        }
        this.currentSelectItem = item;
        this.currentApplyIndex = index;
        // The toggle comes after the reset, so a long press on a new row always turns delete mode
        // on, and a second long press on the same row turns it off.
        longPressMode = !longPressMode;
        updateApplyButton(item);
    }

    /**
     * Returns the first position whose style id matches. When none does, it logs and returns 0, so
     * a caller cannot tell a miss from a match at row 0.
     */
    public int findItemIndex(int styleId) {
        ArrayList<EditorItem> editorItems = this.adapter.getItems();
        for (int index = 0; index < editorItems.size(); index++) {
            if (styleId == editorItems.get(index).getStyleId()) {
                return index;
            }
        }
        LogUtils.error(TAG, "dressId is not in itemArray!");
        return 0;
    }
}
