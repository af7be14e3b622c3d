/*
 * Shows a horizontally scrolling list of styles for one style type and turns taps on it into style
 * downloads and style changes. onAttach creates a main-thread Handler. onCreateView picks a layout
 * from the ACTIVITY argument. onViewCreated reads the style type, takes the applied style id from
 * the provider JSON, registers for data events and builds the scroll view, so the view must exist
 * before setApplyId, onDataConformed or onItemStateChanged run. Selecting a preview starts a
 * download; its callback posts to the main thread, which either writes the style to the provider
 * (inside EditorActivity) or hands it to the StyleSelectListener. Thumbnails arrive through
 * ImagePathListener callbacks and are loaded with Glide.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesBean;
import com.vivo.livewallpaper.behaviorskylight.editor.EditorActivity;
import com.vivo.livewallpaper.behaviorskylight.editor.Messenger.DownloadCallback;
import com.vivo.livewallpaper.behaviorskylight.editor.data.items.EditorItem;
import com.vivo.livewallpaper.behaviorskylight.editor.data.manager.EditorDataAdapter;
import com.vivo.livewallpaper.behaviorskylight.editor.data.manager.EditorDataListener;
import com.vivo.livewallpaper.behaviorskylight.editor.data.manager.EditorLocalStyleAdapter;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.EditorItemUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.EditorResourceHandlerUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.util.SkyLightUtils;

import java.util.ArrayList;
import java.util.List;

public class EditorFragment extends Fragment implements EditorDataListener {
    private static final String TAG = "EditorFragment";
    /**
     * Bundle key for the style type this page shows; when there are no arguments the type stays 0.
     */
    private static final String STYLE_TYPE = "StyleType";
    /**
     * Bundle key that chooses between the activity layout and the settings layout in onCreateView.
     */
    private static final String ACTIVITY = "Activity";
    private View mRootView;
    private EditorResourceHandlerUtils mManager;
    private EditorDataAdapter mDataManager;
    private EditorHorizontalScrollView mScrollView;
    private boolean mIsEditor;
    private int mStyleType;
    /**
     * Style currently selected in the list; the default of 1 is replaced by the applied id in
     * onViewCreated and later by each finished download.
     */
    private int mStyleId = 1;
    /**
     * Style currently applied according to the provider; set in onViewCreated and again on every
     * onResume.
     */
    private int mApplyId = 1;
    /**
     * Bound to the main looper in onAttach, so download callbacks arriving on other threads can
     * touch views; cleared in onDestroy.
     */
    private Handler mHandler;
    private StyleSelectListener mStyleSelectListener;
    /**
     * Keeps the thumbnail listeners made in onThumbnailRequested; emptied on pause and destroy.
     */
    private ArrayList<ImagePathListener> mImagePaddingListenerList;
    /**
     * Callback for the latest started download; each new selection replaces it.
     */
    private DownloadCallback mDownloadCallback;

    /**
     * Builds the online-style JSON for the current type and the given id. When no download is
     * needed, the same JSON is passed to the manager to cancel that style's download.
     */
    private void downloadStyle(int styleId, boolean isNeedDownload) {
        String json = GsonUtil
                .bean2Json(EditorItemUtils.createStyleOnlineBean(mStyleType, styleId));
        if (!isNeedDownload) {
            mManager.handleCancelDownloadStyle(json);
            return;
        }
        mDownloadCallback = new DownloadCallback() {
            @Override
            public void onDownloaded(String localPath) {
                // The selected id changes only once the download completes, so getStyleId reports
                // the last downloaded style, not merely the last tapped one.
                mStyleId = styleId;
                // View work and the listener call are posted to the main thread because the
                // download callback can arrive on another thread.
                mHandler.post(() -> {
                    mScrollView.selectPreview(styleId, true);
                    // In the editor activity the chosen style is written as JSON to the provider
                    // through setStyleShowChange; elsewhere it goes to the select listener, and
                    // nothing happens if none is set.
                    if (mIsEditor) {
                        StylesBean.StyleLocalBean localStyleBean = EditorLocalStyleAdapter
                                .getInstance().obtainStyle(mStyleType, mStyleId, false);
                        SkyLightUtils.getInstance().setStyleShowChange(
                                "com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider",
                                GsonUtil.bean2Json(localStyleBean));
                    } else {
                        if (mStyleSelectListener != null) {
                            StylesBean.StyleLocalBean localStyleBean = EditorLocalStyleAdapter
                                    .getInstance().obtainStyle(mStyleType, mStyleId, false);
                            mStyleSelectListener.onStyleSelected(localStyleBean);
                        }
                    }
                });
            }
        };
        mManager.handleDownloadStyle(json, mDownloadCallback);
    }

    /**
     * Appends the thumbnail path to a fixed content URI prefix and loads the result into the view
     * without animation. requireContext throws IllegalStateException if the fragment is detached;
     * that exception and any Glide error are logged and not rethrown.
     */
    private void doPaddingImage(String thumbPath, ImageView thumbView) {
        LogUtils.debug(TAG, "[doPaddingImage] localPath=" + thumbPath);
        String data = "content://com.android.theme.novoland.db.info" + thumbPath;
        try {
            Glide.with(requireContext()).load(Uri.parse(data)).dontAnimate().into(thumbView);
        } catch (Exception e) {
            LogUtils.error(TAG, "[doPaddingImage] error: " + e.toString());
        }
    }

    /**
     * Parses the applied-styles JSON from the provider and returns the id of the first entry whose
     * type equals mStyleType. For example, styles [{type 1, id 3}, {type 2, id 5}] with mStyleType
     * 2 give 5. It returns 0 when the JSON does not parse, the list is null or no entry matches.
     */
    private int obtainApplyId() {
        String json = SkyLightUtils.getInstance()
                .getStyleApply("com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider");
        StylesBean stylesBean = GsonUtil.json2Bean(json, StylesBean.class);
        if (stylesBean != null) {
            List<StylesBean.StyleLocalBean> styleList = stylesBean.getStyles();
            if (styleList != null) {
                for (StylesBean.StyleLocalBean styleBean : styleList) {
                    if (styleBean.getStyleType() == mStyleType) {
                        final int styleId = styleBean.getStyleId();
                        LogUtils.debug(TAG, "[obtainApplyId] styleId=" + styleId);
                        return styleId;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public Animation onCreateAnimation(final int transit, final boolean enter, final int nextAnim) {
        LogUtils.debug(TAG, "[onCreateAnimation] transit=" + transit + ", enter=" + enter);
        Animation animResource;
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            if (enter) {
                animResource = AnimationUtils.loadAnimation(requireContext(),
                        R.anim.fragment_selector_enter);
            } else {
                animResource = AnimationUtils.loadAnimation(requireContext(),
                        R.anim.fragment_selector_exit);
            }
            return animResource;
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            if (enter) {
                animResource = AnimationUtils.loadAnimation(requireContext(),
                        R.anim.fragment_selector_enter);
            } else {
                animResource = AnimationUtils.loadAnimation(requireContext(),
                        R.anim.fragment_selector_exit);
            }
            return animResource;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the applied id on every resume so the list marks whatever the provider holds
        // now; needs mScrollView, which onViewCreated sets before the first resume.
        setApplyId(obtainApplyId());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the thumbnail listeners; the list fills again as the scroll view requests
        // thumbnails.
        if (mImagePaddingListenerList != null && !mImagePaddingListenerList.isEmpty()) {
            LogUtils.debug(TAG, "Recycle ImagePaddingListenerList.");
            mImagePaddingListenerList.clear();
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "[onDestroy]");
        // Unregisters under the same style type used when registering in onViewCreated.
        if (mDataManager != null) {
            mDataManager.setDataListener(mStyleType, null);
        }
        if (mHandler != null) {
            // Removes pending posts before the scroll view is released, so a queued download
            // result never runs against a released or null view.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mImagePaddingListenerList != null && !mImagePaddingListenerList.isEmpty()) {
            LogUtils.debug(TAG, "Recycle ImagePaddingListenerList.");
            mImagePaddingListenerList.clear();
        }
        if (mDownloadCallback != null) {
            mDownloadCallback = null;
        }
        if (mScrollView != null) {
            mScrollView.release();
            mScrollView = null;
        }
        mManager.clearListenerWhenActivityDestroy();
        mManager = null;
        super.onDestroy();
    }

    @Override
    public void onDataConformed() {
        // Called when data is ready: redraws online items with the current selected and applied
        // ids.
        mScrollView.refreshOnlineStyleItemView(mStyleType, mStyleId, mApplyId);
    }

    /**
     * Stores the id and forwards it to the scroll view; calling this before onViewCreated would
     * hit a null mScrollView.
     */
    public void setApplyId(int styleId) {
        mApplyId = styleId;
        mScrollView.setApplyId(styleId);
    }

    /**
     * Needs mRootView and mManager, so it runs from onViewCreated after both are set. The setup
     * uses the parameters, while the refresh at the end reads the fields; in onViewCreated they
     * hold the same values.
     */
    public void initScrollView(int styleType, int styleId, int applyId) {
        LogUtils.debug(TAG, "[initScrollView]");
        mScrollView = mRootView.findViewById(R.id.style_list);
        // set style selector listener
        mScrollView.setupStyleSelector(mIsEditor, styleType, styleId, applyId,
                new EditorHorizontalScrollView.OnStyleSelectListener() {
            @Override
            public void onPreviewChanged(int styleIndex) {
                // Passes the style index and the current type to the manager's deleteResItem.
                mManager.deleteResItem(mStyleType, styleIndex);
            }

            @Override
            public void onPreviewSelected(int styleId, boolean isNeedDownload) {
                downloadStyle(styleId, isNeedDownload);
            }

            @Override
            public void onThumbnailRequested(ImageView imageView, int styleIndex) {
                LogUtils.debug(TAG, "for \u6cc4\u9732[B211114-1039]");
                if (mImagePaddingListenerList == null) {
                    mImagePaddingListenerList = new ArrayList<>();
                }
                ImagePathListener imagePathListener = imagePath -> {
                    doPaddingImage(imagePath, imageView);
                };
                mImagePaddingListenerList.add(imagePathListener);
                mManager.paddingImagePath(mStyleType, styleIndex, "thumbPath", imagePathListener);
            }
        });

        mScrollView.refreshStyleItemView(mStyleType, mStyleId, mApplyId);
    }

    @Override
    public void onAttach(Context context) {
        LogUtils.debug(TAG, "[onAttach]");
        super.onAttach(context);
        mHandler = new Handler(context.getMainLooper());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "[onViewCreated]");
        mRootView = view;
        Bundle arguments = getArguments();
        if (arguments != null) {
            mStyleType = arguments.getInt(STYLE_TYPE);
        }
        // Selected and applied start equal, both at the provider's applied id, or 0 when there is
        // none.
        mStyleId = mApplyId = obtainApplyId();
        mManager = EditorResourceHandlerUtils.getInstance();
        mDataManager = EditorDataAdapter.getInstance();
        mDataManager.setDataListener(mStyleType, this);
        // Decides in downloadStyle whether a finished download goes to the provider or to the
        // select listener.
        mIsEditor = getActivity() instanceof EditorActivity;
        initScrollView(mStyleType, mStyleId, mApplyId);
    }

    @Override
    public void onItemStateChanged(EditorItem editorItem, int styleResId, int state) {
        // Forwards the item and resource id to the scroll view; the state value is not passed on.
        mScrollView.updateStyleState(editorItem, styleResId);
    }

    public void setStyleSelectListener(StyleSelectListener styleSelectListener) {
        this.mStyleSelectListener = styleSelectListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no arguments, or ACTIVITY false, the settings layout is used. Both layouts need a
        // view with id style_list, because initScrollView looks it up.
        Bundle arguments = getArguments();
        boolean isFromActivity = false;
        if (arguments != null) {
            isFromActivity = arguments.getBoolean(ACTIVITY);
        }
        LogUtils.debug(TAG, "[onCreateView] isEditor=" + isFromActivity);
        return (ViewGroup) inflater.inflate(isFromActivity ?
                        R.layout.fragment_scroll_view_page :
                        R.layout.fragment_scroll_view_page_settings
                , container, false);
    }

    public int getStyleId() {
        return mStyleId;
    }

    public int getApplyId() {
        return mApplyId;
    }

    public void resetScrollView() {
        // Does nothing before the view is built or after onDestroy clears mScrollView.
        if (mScrollView == null) {
            return;
        }
        mScrollView.scrollToCurrentPreviewDelayed();
    }

    public void hideScrollView() {
        // Both visibility toggles are null-safe, so they can be called before the view exists.
        if (mScrollView != null) {
            mScrollView.setVisibility(View.GONE);
            LogUtils.debug(TAG, "goneScrollView.alpha=" + mScrollView.getAlpha());
        }
    }

    public void showScrollView() {
        if (mScrollView != null) {
            mScrollView.setVisibility(View.VISIBLE);
            LogUtils.debug(TAG, "visibleScrollView.alpha=" + mScrollView.getAlpha());
        }
    }
}
