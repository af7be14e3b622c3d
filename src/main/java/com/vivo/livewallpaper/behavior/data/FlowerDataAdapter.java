/*
 * Keeps an in-memory catalogue of flower wallpaper items, behavior type 5, built from JSON
 * metadata that a WallpaperDataClient supplies, and gives each item fixed file paths under its
 * resource directory. A full sync clears the ordered list and the id map and refills them from
 * every type-5 entry, while a reload after an add keeps what is there and appends only ids not yet
 * seen. The list and the map are shared state kept in step, every public instance method that
 * touches them is synchronized, and getItems hands out a copy. loadBitmap decodes images from the
 * resource package's assets for paths starting with /assets/, and from the file system otherwise.
 */
package com.vivo.livewallpaper.behavior.data;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.behavior.bean.WallpaperMetaDataBean;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behavior.util.ResUtils;
import com.vivo.livewallpaper.behavior.util.WallpaperMetaDataHandler;
import com.vivo.livewallpaper.behavior.util.WallpaperMetaHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FlowerDataAdapter {
    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static FlowerDataAdapter instance;
    private Context appContext;
    /**
     * Context of the separate resource package; loadBitmap opens asset paths through it, not
     * through the app's own assets.
     */
    private Context resContext;
    /**
     * Items in the order they were added, which after a full sync is their order in the metadata;
     * getFirstItemId reads index 0.
     */
    private ArrayList<FlowerItem> items = new ArrayList<>(16);
    /**
     * Index by innerId used to skip duplicates and for lookups; every add and remove updates both
     * this map and items so they hold the same ids.
     */
    private HashMap<Integer, FlowerItem> itemsById = new HashMap<Integer, FlowerItem>();
    private WallpaperDataClient wallpaperDataClient;
    private static String TAG = "BehaviorFlowerDataAdapter";

    /**
     * Result of the convert methods: the path with any /assets/ prefix stripped, plus a tag saying
     * where it lives.
     */
    public static class PathInfo {
        public String path;
        public String type;
    }

    public static class FlowerItemBase {
        public String basePath,  innerPath, resName;
        public int    innerId, resType;
        public boolean systemRes;

        /**
         * innerPath comes from the metadata handler and depends on type, id, the current user id
         * and systemRes; basePath appends behavior plus a separator to it directly, so all item
         * files sit under that folder.
         */
        public FlowerItemBase(int innerId, int resType, String resName, boolean systemRes) {
            this.innerId = innerId;
            this.resType = resType;
            this.resName = resName;
            this.systemRes = systemRes;
            this.innerPath = computeInnerPath(innerId, resType, systemRes);
            LogUtils.debug(TAG, "[Item]mInnerPath:" + innerPath);
            basePath = innerPath + "behavior" + File.separator;
        }

        public static String computeInnerPath(int innerId, int resType, boolean systemRes) {
            return WallpaperMetaDataHandler
                    .getItemPath(resType, innerId, WallpaperMetaHandler.getInstance().getUserId(),
                            systemRes);
        }
    }

    public static class FlowerItem extends FlowerItemBase {

        /**
         * Fixes resType to 5, the same type the sync methods filter on, and derives every path
         * from basePath; for example blurImagePaths[0] is basePath + "blur_image/0.jpg" and the
         * last is ".../21.jpg".
         */
        public FlowerItem(int innerId, String resName, boolean systemRes) {
            super(innerId, 5, resName, systemRes);

            blurImageCount = 22;
            blurImagePaths = new String[blurImageCount];
            for (int i = 0; i < blurImageCount; i++)
                blurImagePaths[i] = basePath + "blur_image"
                        + File.separator + i + ".jpg";

            animPath = basePath + "desk_anim";
            animFormat = "webp";
            quality = 90;
            iconPath = basePath + "ic_item.png";
            previewStartPath = basePath + "preview_item_start.png";
            previewEndPath = basePath + "preview_item_end.png";
            videoPath = basePath + "video.mp4";
            previewFirstFramePath = basePath + "preview_item_first_frame.webp";
        }

        public int blurImageCount;

        public String blurImagePaths[];
        public String animPath;
        public String animFormat, previewFirstFramePath;
        public int quality;
        public String iconPath;
        public String previewStartPath;
        public String previewEndPath;
        public String videoPath;
    }

    /**
     * The 8 characters removed are the "/assets/" prefix, so "/assets/flower/a.png" becomes path
     * "flower/a.png" with type "assets"; any other path is kept whole and tagged "other" when head
     * is true, else "download".
     */
    public static PathInfo convertPathForWallpaperInfo(boolean head, String path) {
        PathInfo info = new PathInfo();

        if (path.startsWith("/assets/")) {
            info.type = "assets";
            info.path = path.substring(8);
        } else {
            info.path = path;
            info.type = head ? "other" : "download";
        }

        LogUtils.debug(TAG, "[convertPathForWallpaperInfo]" + info.path + ", type=" + info.type);

        return info;
    }

    /**
     * Same rule as convertPathForWallpaperInfo except that asset paths are tagged "res_assets".
     */
    public static PathInfo convertPathForResWallpaper(boolean head, String path) {
        PathInfo info = new PathInfo();

        if (path.startsWith("/assets/")) {
            info.type = "res_assets";
            info.path = path.substring(8);
        } else {
            info.path = path;
            info.type = head ? "other" : "download";
        }

        LogUtils.debug(TAG, "[convertPathForWallpaperInfo]" + info.path + ", type=" + info.type);

        return info;
    }

    public static FlowerDataAdapter getInstance() {
        if (instance == null)
            instance = new FlowerDataAdapter();
        return instance;
    }

    /**
     * Needs the application context to exist already; the data client is the type-5
     * FlowerDataClient, so every provider call made through it targets flower items.
     */
    public FlowerDataAdapter() {
        appContext = WallpaperApplication.getAppContext();
        resContext = ResUtils.createResContext(appContext, "com.vivo.livewallpaper.behavior.resources");
        wallpaperDataClient = new FlowerDataClient(appContext);
    }

    /**
     * Adds each list entry whose innerId is positive and not yet known, in list order; ids of zero
     * or below are skipped, and for a repeated id only the first entry is kept.
     */
    private void addItemsFromBean(WallpaperMetaDataBean.DataBean dataBean) {

        for (WallpaperMetaDataBean.DataBean.ListBean listBean : dataBean.getList()) {
            int innerId = listBean.getInnerId();

            if (innerId <= 0)
                continue;

            if (itemsById.containsKey(innerId))
                continue;

            FlowerItem item = new FlowerItem(innerId, listBean.getResName(), listBean.isSystemRes());
            items.add(item);
            itemsById.put(innerId, item);
        }
    }

    /**
     * Full rebuild: the list and map are cleared before parsing, so null or unparseable metadata
     * leaves the adapter empty with only a warning logged. Only data beans of behavior type 5
     * contribute; for example data holding a type-3 bean and a type-5 bean yields only the type-5
     * bean's items.
     */
    private void syncWallpaperList(Context context, String metadata) {
        items.clear();
        itemsById.clear();
        LogUtils.debug(TAG, "[doSyncWallpaperList]: " + metadata);
        WallpaperMetaDataBean wallpaperMetaInfoBean = null;
        Gson gson = new Gson();
        try {
            wallpaperMetaInfoBean = gson.fromJson(metadata,
                    WallpaperMetaDataBean.class);

            for (WallpaperMetaDataBean.DataBean dataBean : wallpaperMetaInfoBean.getData()) {
                if (dataBean.getBehaviorType() == 5){
                    addItemsFromBean(dataBean);
                }
            }
        } catch (Exception e) {
            LogUtils.warn(TAG, "get matedata bean fail");
        }
    }

    /**
     * Incremental update that keeps existing items; returns the item added from the last type-5
     * data bean processed, which is null when that bean held no new id or when parsing fails.
     */
    private FlowerItem syncWallpaperListWhenAdded(Context context, String metadata) {
        LogUtils.debug(TAG, "[doSyncWallpaperListWhenAdded]: " + metadata);
        FlowerItem result = null;
        WallpaperMetaDataBean wallpaperMetaInfoBean = null;
        Gson gson = new Gson();
        try {
            wallpaperMetaInfoBean = gson.fromJson(metadata,
                    WallpaperMetaDataBean.class);

            for (WallpaperMetaDataBean.DataBean dataBean : wallpaperMetaInfoBean.getData()) {
                if (dataBean.getBehaviorType() == 5){
                    result = addItemFromBean(dataBean);
                }
            }
        } catch (Exception e) {
            LogUtils.warn(TAG, "get matedata bean fail");
        }

        return result;
    }

    /**
     * Adds at most one item per bean: the first entry with a positive, unknown id. For example,
     * with list ids [0, 7, 9] and 7 already present, 0 and 7 are skipped and 9 is added and
     * returned.
     */
    private FlowerItem addItemFromBean(WallpaperMetaDataBean.DataBean dataBean) {
        FlowerItem result = null;
        for (WallpaperMetaDataBean.DataBean.ListBean listBean : dataBean.getList()) {
            int innerId = listBean.getInnerId();

            if (innerId <= 0)
                continue;

            if (itemsById.containsKey(innerId))
                continue;

            FlowerItem item = new FlowerItem(innerId, listBean.getResName(), listBean.isSystemRes());
            items.add(item);
            itemsById.put(innerId, item);
            result = item;
            break;
        }

        return result;
    }

    /**
     * Prefers the downloaded location: if the non-system item's behavior folder resolves to an
     * existing directory it is returned, otherwise, including when resolving the path throws, an
     * item with systemRes true is returned. The item is not added to the list or map.
     */
    public static FlowerItem buildFlowerItem(int innerId) {
        FlowerItem flowerItem = new FlowerItem(innerId, "unkown", false);
        File file;
        try {
            file = new File(flowerItem.basePath).getCanonicalFile();
            if (file.isDirectory() && file.exists()) {
                LogUtils.debug(TAG, "[buildFlowerItem] download dir :" + file.getAbsolutePath());
                return flowerItem;
            }
        } catch (IOException e) {
        }
        LogUtils.debug(TAG, "[buildFlowerItem] system dir");

        return new FlowerItem(innerId, "unkown", true);
    }

    /**
     * Returns null for an empty path, for any open or decode failure, and when BitmapFactory
     * cannot decode the data; asset paths lose their "/assets/" prefix and the stream is closed in
     * finally.
     */
    public Bitmap loadBitmap(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            LogUtils.error(TAG, "[loadBitmap] path error: " + imagePath);
            return null;
        }

        LogUtils.debug(TAG, "imagePath:" + imagePath);
        Bitmap bitmap = null;

        if (imagePath.startsWith("/assets/")) {
            LogUtils.debug(TAG, "[loadBitmap] imagePath: " + imagePath.substring(8));
            InputStream backGround = null;
            try {
                backGround = resContext.getAssets().open(
                        imagePath.substring(8));
                bitmap = BitmapFactory.decodeStream(backGround);
                if (bitmap == null ) {
                    LogUtils.error(TAG, "decode bitmap error");
                }
            } catch (Exception e) {
                LogUtils.debug(TAG, "" + e.getMessage());
            } finally {
                if (backGround != null) {
                    try {
                        backGround.close();
                    } catch (IOException e) {
                        LogUtils.errorWithThrowable(TAG, "loadBitmap backGround.close-> ", e);
                    }
                }
            }
        } else {
        	try {
                bitmap = BitmapFactory.decodeFile(imagePath);
            } catch (Exception e) {
                LogUtils.error(TAG, "decode bitmap error");
            }
        }

        return bitmap;
    }

    /**
     * Returns null when the id is unknown.
     */
    public synchronized FlowerItem getItem(int innerId) {
        return itemsById.get(innerId);
    }

    /**
     * Fetches current metadata and appends only new ids, returning the item added, or null.
     */
    public synchronized FlowerItem reloadWallpaperList(Context context) {
        return syncWallpaperListWhenAdded(context, wallpaperDataClient.getWallpaperMetaData());
    }

    /**
     * Rebuilds the list without every entry carrying innerId and drops the id from the map before
     * asking the provider to delete it; the provider's result is not checked, so the local removal
     * stands even when the provider refuses the delete because the user is locked.
     */
    public synchronized void removeItem(Context context, int innerId) {
        ArrayList<FlowerItem> newAnimalItems = new ArrayList<>(items.size() + 16);

        for (int i = 0; i < items.size(); ++i) {
            if (innerId != items.get(i).innerId)
                newAnimalItems.add(items.get(i));
        }
        items.clear();
        items = newAnimalItems;
        itemsById.remove(innerId);
        wallpaperDataClient.removeWallpaperItem(innerId);
    }

    /**
     * The flower client registers both observers on its type-5 add and delete URIs.
     */
    public synchronized void registerObservers(ContentObserver addObserver, ContentObserver deleteObserver) {
        wallpaperDataClient.registerObservers(addObserver, deleteObserver);
    }

    /**
     * Shallow copy: callers may change the returned list freely, but the FlowerItem objects are
     * the same ones the adapter holds.
     */
    public synchronized ArrayList<FlowerItem> getItems() {
        ArrayList<FlowerItem> finalAnimalItems = new ArrayList<>(items.size() + 16);

        for (int i = 0; i < items.size(); ++i)
            finalAnimalItems.add(items.get(i));

        return finalAnimalItems;
    }

    /**
     * Full rebuild from the client's snapshot; with FlowerDataClient this reads the same data as
     * getWallpaperMetaData.
     */
    public synchronized void syncWallpaperListFromServer(Context context) {
        syncWallpaperList(context, wallpaperDataClient.getWallpaperMetaDataSnapshot());
    }

    public synchronized boolean containsItem(int innerId) {
        return itemsById.containsKey(innerId);
    }

    public synchronized int size() {
        return items.size();
    }

    /**
     * Same full rebuild as syncWallpaperListFromServer but reading getWallpaperMetaData.
     */
    public synchronized void reloadWallpaperListFromLocal(Context context) {
        syncWallpaperList(context, wallpaperDataClient.getWallpaperMetaData());
    }

    /**
     * Returns -1 when there are no items.
     */
    public synchronized int getFirstItemId() {
        if (items.size() <= 0)
            return -1;

        FlowerItem item = items.get(0);

        return item.innerId;
    }

    public synchronized void unregisterObservers() {
        wallpaperDataClient.unregisterObservers();
    }

}
