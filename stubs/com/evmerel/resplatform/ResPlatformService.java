/*
 * Stand-in for the theme app's resource-platform service (action com.evmerel.theme.novoland in
 * com.evmerel.lite.theme or com.evmerel.theme), a host program this machine lacks. It serves the
 * online styles a run registers with addStyle (type, id, edition and the package's files):
 * loadResource lists the downloaded ones, applyThemeConfig all of them with their download state,
 * fetchPreview writes a style's preview (its thumb/thumb_0.png) and answers its path. saveConfig
 * downloads a style: a progress callback to the listeners, then the package's files are written
 * under the folder the run gives and a done callback follows. As EditorResourceHandlerUtils calls
 * them: downloadPackage cancels a running download (else downloads), deletePackage pauses one,
 * cancelTask resumes it and installResource deletes a downloaded style (answer "100"). The run
 * binds it for that action.
 */
package com.evmerel.resplatform;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResPlatformService extends IResPlatform.Stub {
    /** Download states and final states of the platform's ResItem JSON. */
    private static final int STATE_UN = 1;
    private static final int STATE_DO = 2;
    private static final int STATE_DONE = 3;
    private static final int CODE_RUNNING = 192;
    private static final int CODE_PAUSED = 193;
    private static final int FINAL_SUCCESS = 200;
    private static final int FINAL_FAILED = 100001;
    private static final int FINAL_STOP = 100002;
    /** Time a download takes after its progress callback. */
    public static final long DOWNLOAD_MILLIS = 500;

    private final File folder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Style> styles = new LinkedHashMap<>();
    private final List<DownloadCallback> listeners = new ArrayList<>();

    private static final class Style {
        final JSONObject item;
        final Map<String, byte[]> files;
        Runnable finish;

        Style(JSONObject item, Map<String, byte[]> files) {
            this.item = item;
            this.files = files;
        }
    }

    public ResPlatformService(File folder) {
        this.folder = folder;
    }

    /**
     * Registers an online style of behavior type 5; files maps paths inside the package (such as
     * thumb/thumb_0.png or content/model.ab) to their bytes. Returns its resId.
     */
    public synchronized String addStyle(int styleType, int styleId, int edition, Map<String, byte[]> files) {
        String resId = "5_" + styleType + "_" + styleId + "_" + edition;
        try {
            JSONObject extra = new JSONObject().put("behavior_type", 5).put("style_type", styleType).put("style_id", styleId);
            JSONObject item = new JSONObject().put("resId", resId).put("name", resId).put("edition", edition)
                    .put("thumbPath", "").put("filePath", "").put("progress", 0)
                    .put("downloadState", STATE_UN).put("downloadingStatusCode", CODE_PAUSED).put("extra", extra);
            styles.put(resId, new Style(item, files));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return resId;
    }

    @Override
    public synchronized void loadResource(int resType, String extra, ClientCallback callback) throws RemoteException {
        callback.onResponse(list(true));
    }

    @Override
    public synchronized void applyThemeConfig(int resType, int networkType, int pageSize, String pkg, String versionName,
            int versionCode, String sceneInfo, String extra, int sceneCode, String thumbSelector, ClientCallback callback)
            throws RemoteException {
        callback.onResponse(list(false));
    }

    @Override
    public synchronized void saveConfig(String resItem, String pkg, String versionName, int versionCode, String extra) {
        Style style = find(resItem);
        if (style != null && style.item.optInt("downloadState") != STATE_DONE && style.finish == null) {
            download(style);
        }
    }

    @Override
    public synchronized void downloadPackage(String resItem) throws RemoteException {
        Style style = find(resItem);
        if (style == null) {
            return;
        }
        if (style.finish == null) {
            saveConfig(resItem, null, null, 0, null);
            return;
        }
        handler.removeCallbacks(style.finish);
        style.finish = null;
        set(style, STATE_UN, CODE_PAUSED, 0);
        for (DownloadCallback listener : new ArrayList<>(listeners)) {
            listener.onResDownloadFailed(style.item.toString(), FINAL_STOP);
        }
    }

    @Override
    public synchronized void deletePackage(String resItem) throws RemoteException {
        Style style = find(resItem);
        if (style == null || style.finish == null) {
            return;
        }
        handler.removeCallbacks(style.finish);
        style.finish = null;
        set(style, STATE_DO, CODE_PAUSED, style.item.optInt("progress"));
        for (DownloadCallback listener : new ArrayList<>(listeners)) {
            listener.onResDownloadPaused(style.item.toString(), CODE_PAUSED);
        }
    }

    @Override
    public synchronized void cancelTask(String resItem) {
        Style style = find(resItem);
        if (style != null && style.item.optInt("downloadState") == STATE_DO && style.finish == null) {
            download(style);
        }
    }

    @Override
    public synchronized void installResource(int resType, String resItem, ClientCallback callback) throws RemoteException {
        Style style = find(resItem);
        if (style == null || style.item.optInt("downloadState") != STATE_DONE) {
            callback.onResponse("0");
            return;
        }
        delete(new File(folder, style.item.optString("resId")));
        set(style, STATE_UN, CODE_PAUSED, 0);
        put(style, "filePath", "");
        callback.onResponse("100");
    }

    @Override
    public synchronized void fetchPreview(int resType, String resId, String uri, ClientCallback callback) throws RemoteException {
        Style style = styles.get(resId);
        byte[] preview = style == null ? null : style.files.get("thumb/thumb_0.png");
        if (preview == null) {
            callback.onResponse("");
            return;
        }
        File file = new File(folder, "previews/" + resId + ".png");
        callback.onResponse(write(file, preview) ? file.getAbsolutePath() : "");
    }

    @Override
    public synchronized void addListener(int resType, int listenType, DownloadCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void removeListener(int resType, int listenType, DownloadCallback listener) {
        listeners.remove(listener);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** Half the package at once, the files after DOWNLOAD_MILLIS: progress, then done. */
    private void download(Style style) {
        set(style, STATE_DO, CODE_RUNNING, 50);
        String progress = style.item.toString();
        style.finish = () -> finish(style);
        handler.post(() -> {
            for (DownloadCallback listener : listeners()) {
                try {
                    listener.onResDownloadProgressChange(progress, CODE_RUNNING);
                } catch (RemoteException ignored) {
                    // a listener that died misses the event, as over a binder
                }
            }
        });
        handler.postDelayed(style.finish, DOWNLOAD_MILLIS);
    }

    /** Writes the package's files; a file that can't be written fails the download. */
    private void finish(Style style) {
        String result;
        boolean written = true;
        synchronized (this) {
            style.finish = null;
            File dir = new File(folder, style.item.optString("resId"));
            for (Map.Entry<String, byte[]> file : style.files.entrySet()) {
                written &= write(new File(dir, file.getKey()), file.getValue());
            }
            if (written) {
                set(style, STATE_DONE, FINAL_SUCCESS, 100);
                put(style, "filePath", dir.getAbsolutePath() + "/");
            } else {
                set(style, STATE_UN, CODE_PAUSED, 0);
            }
            result = style.item.toString();
        }
        for (DownloadCallback listener : listeners()) {
            try {
                if (written) {
                    listener.onResDownloadSucceed(result, FINAL_SUCCESS);
                } else {
                    listener.onResDownloadFailed(result, FINAL_FAILED);
                }
            } catch (RemoteException ignored) {
                // a listener that died misses the event, as over a binder
            }
        }
    }

    private synchronized List<DownloadCallback> listeners() {
        return new ArrayList<>(listeners);
    }

    /** The list JSON: every style, or only the downloaded ones. */
    private String list(boolean downloadedOnly) {
        JSONArray items = new JSONArray();
        for (Style style : styles.values()) {
            if (!downloadedOnly || style.item.optInt("downloadState") == STATE_DONE) {
                items.put(style.item);
            }
        }
        try {
            return new JSONObject().put("stat", 200).put("hasNext", 0).put("resourceCenterList", items).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Style find(String resItem) {
        try {
            return styles.get(new JSONObject(resItem).optString("resId"));
        } catch (JSONException e) {
            return null;
        }
    }

    private static void set(Style style, int state, int code, int progress) {
        put(style, "downloadState", state);
        put(style, "downloadingStatusCode", code);
        put(style, "progress", progress);
    }

    private static void put(Style style, String name, Object value) {
        try {
            style.item.put(name, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean write(File file, byte[] bytes) {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
