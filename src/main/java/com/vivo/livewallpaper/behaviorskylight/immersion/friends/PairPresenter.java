/*
 * Loads a partner's dress styles and name for the pair walk view and builds the layered figure
 * drawn from those styles. loadDressStyles asks ClientMessenger to download the styles, gathers
 * the replies and, once all have arrived, sends them to the view as type 100. It then either sends
 * an empty name or starts queryUserInfo, which sends the nickname as type 200. buildLayerDrawable
 * stacks a body image under one picture per style and keeps the bitmaps until recycleBitmaps
 * releases them. The info last passed to loadDressStyles is attached to every forwarded show and
 * hide request.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.friends;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.vivo.livewallpaper.lightmeet.request.UserInfoRequest;
import com.vivo.livewallpaper.behavior.bridge.BehaviorDataStore;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.beans.AccompanyBean;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesBean;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesOnlineBean;
import com.vivo.livewallpaper.behaviorskylight.editor.Messenger.ClientMessenger;
import com.vivo.livewallpaper.behaviorskylight.editor.Messenger.DownloadCallback;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.EditorItemUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.immersion.beans.PairWalkInfoBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 同屏伙伴业务 presenter
 */
public class PairPresenter extends CommonPresenter {
    private static final String TAG = "PairPresenter";

    /**
     * Set by loadDressStyles even when null, and added to every map that forwardShow and
     * forwardHide pass on.
     */
    private PairWalkInfoBean pairWalkInfo;
    private DownloadCallback styleDownloadCallback;
    private Bitmap[] pairBitmaps;

    /**
     * Style types already received for the current load; it is cleared at the start of each
     * loadDressStyles, so a type counts once per load.
     */
    private CopyOnWriteArrayList<Integer> loadedStyleTypes;

    public Bitmap decodeBitmap(Context mContext, boolean isInternalRes, String address) {
        Bitmap bitmap = null;
        try {
            if (isInternalRes) {
                // Internal resources are read as asset paths through the AssetManager; anything
                // else is treated as a file system path.
                InputStream input = mContext.getAssets().open(address);
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
            } else {
                bitmap = BitmapFactory.decodeFile(address);
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "[decodeBitmap] error:" + e.toString());
        }
        // Null when the asset cannot be opened or the decode fails, and the caller still wraps it
        // in a BitmapDrawable.
        return bitmap;
    }

    public LayerDrawable buildLayerDrawable(Context mContext, StylesBean bean) {
        if (bean == null || bean.getStyles() == null) {
            return null;
        }
        // One extra slot holds the body layer. With 3 styles, both arrays hold 4 entries: index 0
        // is the body and 1 to 3 are the styles in list order. LayerDrawable draws index 0 at the
        // bottom.
        Drawable[] drawables = new Drawable[bean.getStyles().size() + 1];
        // The bitmaps are kept so recycleBitmaps can release them. The array is allocated while
        // the field is null or too short for this bean.
        if (pairBitmaps == null || pairBitmaps.length < bean.getStyles().size() + 1)
            pairBitmaps = new Bitmap[bean.getStyles().size() + 1];
        pairBitmaps[0] = decodeBitmap(mContext, true, "aod/images/body.png");
        drawables[0] = new BitmapDrawable(mContext.getResources(), pairBitmaps[0]);
        int index = 1;
        for (StylesBean.StyleLocalBean styles : bean.getStyles()) {
            String fullPath;
            // System styles read a webp from assets and downloaded ones a png from the file system
            // under the style path; a system path shorter than 8 characters makes substring throw.
            if (styles.isSystemRes()) {
                // 系统资源去掉路径前 8 个字符，按 assets 路径读取
                fullPath = styles.getStylePath().substring(8) + "pair.webp";
            } else {
                fullPath = styles.getStylePath() + "content/style/pair.png";
            }
            pairBitmaps[index] = decodeBitmap(mContext, styles.isSystemRes(), fullPath);
            drawables[index] = new BitmapDrawable(mContext.getResources(), pairBitmaps[index]);
            index++;
        }
        return new LayerDrawable(drawables);
    }

    public void loadDressStyles(Context context, PairWalkInfoBean pairWalkInfo) {
        this.pairWalkInfo = pairWalkInfo;
        if (pairWalkInfo == null) {
            LogUtils.error(TAG, "[parsePairWalkInfo] PairWalkInfoBean is null");
            return;
        }
        StylesOnlineBean onlineBean = EditorItemUtils.createOnlineBeanFromDressUpload(pairWalkInfo.getDressInfo());
        if (onlineBean == null || onlineBean.getStyles() == null) {
            return;
        }
        LogUtils.debug(TAG, "[getDressStylesBean] start");
        StylesBean stylesBean = EditorItemUtils.createStylesBean();
        stylesBean.setStyles(new ArrayList<>());
        // Counts down from the number of requested styles, and only the reply that brings it to
        // zero reports to the view, so if any style never answers, the view gets no style data.
        AtomicInteger downloadStyleCount = new AtomicInteger(onlineBean.getStyles().size());

        if (loadedStyleTypes == null) {
            loadedStyleTypes = new CopyOnWriteArrayList<>();
        } else {
            loadedStyleTypes.clear();
        }
        styleDownloadCallback = (json) -> {
            StylesBean.StyleLocalBean bean = GsonUtil.json2Bean(json, StylesBean.StyleLocalBean.class);
            if (bean == null) {
                return;
            }
            int style = bean.getStyleType();
            // Null beans and repeated style types return before the counter is touched, so
            // duplicates neither add a second entry nor finish the load early.
            if (loadedStyleTypes.contains(style)) {
                return;
            }
            // 寄存返回风格数据
            stylesBean.getStyles().add(bean);
            loadedStyleTypes.add(style);
            // Example: two styles requested, with replies of types A, A, B; the second A is
            // skipped, and B takes the count from 1 to 0.
            if (downloadStyleCount.decrementAndGet() == 0) {
                if (isReferenceAlive()) {
                    LogUtils.debug(TAG, "[showPairWalkInfo] onDressStylesDownloaded");
                    HashMap<String,Object>  map= new HashMap<>();
                    map.put("pair_walk_styles_bean",stylesBean);
                    sendToView(100,map);
                }
                styleDownloadCallback = null;
            }
        };
        ClientMessenger.getInstance().requestStyleDownload(GsonUtil.bean2Json(onlineBean),
                styleDownloadCallback);

        LogUtils.debug(TAG, "[parsePairWalkInfo] PairWalkInfoBean =" + pairWalkInfo.toString());
        if (pairWalkInfo == null) {
            LogUtils.error(TAG, "[parsePairWalkInfo] PairWalkInfoBean is null");
            return;
        }
        // Only a partner who is both logged out and without an open id gets an empty name as type
        // 200; otherwise the open id is queried, even when it is null for a logged-in partner.
        if (!pairWalkInfo.isLogin() && (pairWalkInfo.getOpenId() == null || pairWalkInfo.getOpenId().isEmpty())) {
            if (isReferenceAlive()) {
                HashMap<String,Object>  map= new HashMap<>();
                LogUtils.debug(TAG, "[parsePairWalkInfo] pal is not Login"
                        + " getDeviceName =" + pairWalkInfo.getDeviceName());
                map.put("pair_walk_role_name","");
                sendToView(200,map);
            }
        } else {
            queryUserInfo(context, pairWalkInfo.getOpenId());
        }
    }

    public void queryUserInfo(Context context, String queryId) {
        LogUtils.debug(TAG, "[queryUserInfo] start");
        new UserInfoRequest(context, queryId)
                .setCallback((type, bean) -> {
                    // Replies with no bean, or with an open id whose length is not 16, are
                    // ignored, as are replies without a nickname.
                    if (bean == null || bean.getOpenId().length() != 16) {
                        return;
                    }
                    String nickName = bean.getNickName();
                    if (nickName != null) {
                        if (isReferenceAlive()) {
                            LogUtils.debug(TAG, "[queryUserInfo] query success");
                            HashMap<String,Object>  map= new HashMap<>();
                            map.put("pair_walk_role_name",nickName);
                            // The nickname is written to the shared AccompanyBean in
                            // BehaviorDataStore only when the view is alive, together with the
                            // type 200 message.
                            AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
                            accompanyBean.setPalNickName(nickName);
                            BehaviorDataStore.getInstance().setAccompanyBean(accompanyBean);
                            sendToView(200,map);
                        }
                    }
                })
                .start();
    }

    @Override
    public void forwardShow(HashMap<String,Object> value) {
        // A null map drops the show request entirely, unlike forwardHide.
        if (value == null) {
            return;
        }
        value.put("pair_walk_info_bean",pairWalkInfo);
        super.forwardShow(value);
    }

    @Override
    public void forwardHide(HashMap<String,Object>  value) {
        // A null map is replaced, so a hide request always reaches the callback with the pair walk
        // info.
        if (value == null) {
            value= new HashMap<>();
        }
        value.put("pair_walk_info_bean",pairWalkInfo);
        super.forwardHide(value);
    }

    /**
     * 回收bitmap资源
     */
    public void recycleBitmaps() {
        LogUtils.debug(TAG, "[recycleBitmap] recycle");
        if (pairBitmaps != null) {
            for (Bitmap pairBitmap : pairBitmaps) {
                if (pairBitmap != null) {
                    pairBitmap.recycle();
                }
            }
            // Nulling the array makes the next buildLayerDrawable allocate a fresh one instead of
            // writing into recycled slots.
            pairBitmaps = null;
        }
        styleDownloadCallback = null;
    }
}
