/*
 * Receives download events through the b interface and relays them to every DownloadListener in a
 * copy-on-write list, wrapping each DownloadInfo in an IMDownloadInfo. Two of the events also
 * drive a server exchange: a(DownloadInfo) sends the file's MD5 to the /file/getfileinfo path and
 * lets FileInfoCallback set the download address and status, while a(DownloadInfo, int) with code
 * 200 sends the MD5 and a Base64 head of the local file to /file/getkey so FileKeyCallback can put
 * the file it gets back in place. Both callbacks share one DownloadCallbacks instance and record
 * status under the extra_two key.
 */
package com.vivo.im.core.download;

import android.content.ContentValues;
import android.text.TextUtils;

import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.c.b;
import com.vivo.ic.dm.c_2;
import com.vivo.im.core.download.callback.DownloadCallbacks;
import com.vivo.im.core.download.callback.FileInfoCallback;
import com.vivo.im.core.download.callback.FileKeyCallback;
import com.vivo.im.net.ErrorCodes;
import com.vivo.im.net.NetCallback;
import com.vivo.im.net.NetCenter;
import com.vivo.im.net.NetRequest;
import com.vivo.im.util2.FileUtils;
import com.vivo.im.util3.LogUtil;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadListenerAdapter implements b {

    /**
     * Copy-on-write, so each loop below iterates a snapshot and listeners may be added or removed
     * during dispatch without a ConcurrentModificationException; the list can hold null, and the
     * two id-array methods skip such entries.
     */
    CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The one instance handed to every FileInfoCallback and FileKeyCallback this adapter creates.
     */
    private DownloadCallbacks callbacks = new DownloadCallbacks();

    /**
     * Package-private, so only classes in this package can create one; DownloadManager does so in
     * init.
     */
    DownloadListenerAdapter() {
    }

    @Override
    public void b(DownloadInfo downloadInfo) {
        LogUtil.logDebug("DownloadLifeListenerAdapter","onBeforeRequest");
        // A null info is ignored; otherwise each listener gets its own new wrapper around the same
        // DownloadInfo.
        if(downloadInfo != null) {
            for (DownloadListener listener : listeners) {
                listener.onBeforeRequest(new IMDownloadInfo(downloadInfo));
            }
        }
    }

    @Override
    public void c(DownloadInfo downloadInfo) {
        // Only logs; no listener is notified.
        LogUtil.logDebug("DownloadLifeListenerAdapter","onAfterRequest");
    }

    @Override
    public void b(DownloadInfo info,int code) {
        // Listeners get onDownloadUpdated whatever the code is.
        if(info != null) {
            IMDownloadInfo downloadInfo = new IMDownloadInfo(info);
            for (DownloadListener listener : listeners) {
                listener.onDownloadUpdated(downloadInfo);
            }
        }
    }

    @Override
    public void c(DownloadInfo downloadInfo,int code) {
    }

    @Override
    public void a(DownloadInfo info) {
        // Nothing is sent for a null info.
        if(info == null) return;

        IMDownloadInfo downloadInfo = new IMDownloadInfo(info);
        DownloadCallbacks callbacks = this.callbacks;

        // extra_two is set to CODE_TIMEOUT before the request; here the returned count is ignored
        // and the wrapper's own status is left unchanged.
        ContentValues values = new ContentValues();
        values.put("extra_two", ErrorCodes.Code.CODE_TIMEOUT);
        c_2.a().a(downloadInfo.getDownloadId(),values);

        // The host comes from DownloadManager.getBaseUrl, so a device property or
        // setServerEnvironment decides where the request goes.
        String url = DownloadManager.getInstance().getBaseUrl() + "/file/getfileinfo";
        NetCallback callback = new FileInfoCallback(callbacks, downloadInfo);
        NetRequest request = new NetRequest(url, callback);
        request.method = 2;
        // Without an MD5 the request goes out with no body; with one the body is a JSON object
        // holding a one-element array, e.g. MD5 abc gives {"file_md5":["abc"]}.
        if(!TextUtils.isEmpty(downloadInfo.getMd5())) {
            JSONObject object = new JSONObject();
            try {
                JSONArray array = new JSONArray();
                array.put(downloadInfo.getMd5());
                object.put("file_md5",array);
                request.body = String.valueOf(object);
            } catch (Exception e) {
                // A JSON error is only printed, and the request is still sent, without a body.
                e.printStackTrace();
            }
        }
        // The reply is handled only in FileInfoCallback, which either sets the address and status
        // or records an error and removes the download.
        NetCenter.getInstance().requestSync(request);
    }

    @Override
    public void a(DownloadInfo info, long timeLeft, long timeElapsed, long totalBytes) {
        if(info != null) {
            for (DownloadListener listener : listeners) {
                IMDownloadInfo downloadInfo = new IMDownloadInfo(info);
                // With timeElapsed at 0 or below no listener is notified; timeLeft and totalBytes
                // are not read.
                if(timeElapsed > 0)
                    listener.onDownloadUpdated(downloadInfo);
            }
        }
    }


    @Override
    public void a(DownloadInfo info, com.vivo.ic.dm.d.a error) {
        //下载错误
        LogUtil.logDebug("DownloadLifeListenerAdapter","onRequestFailed");
        // Each listener gets a new wrapper; the error object is not passed on.
        if(info != null) {
            for (DownloadListener listener : listeners) {
                listener.onRequestFailed(new IMDownloadInfo(info));
            }
        }
    }

    @Override
    public void a(DownloadInfo info, int code) {
       // Any code other than 200, or a null info, only logs a warning and returns before any
       // status change or request.
       if(info == null || code != 200) {
           LogUtil.logWarn("DownloadLifeListenerAdapter","onDownloadSucceed status no match");
           return;
       }

       IMDownloadInfo downloadInfo = new IMDownloadInfo(info);
       DownloadCallbacks callbacks = this.callbacks;

        ContentValues values = new ContentValues();
        values.put("extra_two", ErrorCodes.Code.CODE_TOKEN);
        // The wrapper's status follows CODE_TOKEN only when c_2.a().a returns a count above zero.
        boolean update = c_2.a().a(downloadInfo.getDownloadId(),values) > 0;
        if(update) {
            downloadInfo.setStatus(ErrorCodes.Code.CODE_TOKEN);
        }

        String url = DownloadManager.getInstance().getBaseUrl() + "/file/getkey";
        NetCallback callback = new FileKeyCallback(callbacks, downloadInfo);
        NetRequest request = new NetRequest(url, callback);
        // The key request carries parameters only when the MD5 is known and the local file yields
        // a non-empty Base64 head; otherwise it is sent with none.
        if(!TextUtils.isEmpty(downloadInfo.getMd5())) {
            String base64Head = FileUtils.readFileAsBase64(downloadInfo.getFilePath());
            if(!TextUtils.isEmpty(base64Head)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("file_md5", downloadInfo.getMd5());
                params.put("base64_head", base64Head);
                request.params = params;
            }
        }
        NetCenter.getInstance().requestSync(request);

       // The status is read from the same wrapper FileKeyCallback received, so it shows any
       // CODE_AUTH or CODE_SERVER that callback has set by now; listeners are told in either case.
       int auth = downloadInfo.getDownloadStatus() == ErrorCodes.Code.CODE_AUTH ? 1 : 0;
       if(auth != 0) {
           for (DownloadListener listener : listeners) {
               listener.onDownloadUpdated(downloadInfo);
           }
       } else {
           for (DownloadListener listener : listeners) {
               listener.onDownloadUpdated(downloadInfo);
           }
       }
    }

    @Override
    public void d(DownloadInfo appInfo,int code) {
        // Forwarded as onDownloadUpdated; the code is not read.
        if(appInfo != null) {
            IMDownloadInfo downloadInfo = new IMDownloadInfo(appInfo);
            for (DownloadListener listener : listeners) {
                listener.onDownloadUpdated(downloadInfo);
            }
        }
    }


    @Override
    public void a(long[] longs) {
        LogUtil.logDebug("DownloadLifeListenerAdapter","onDownloadPausedByNetChange");
        for (DownloadListener listener : listeners) {
            // Null entries are skipped here and in b(long[]); the id array is passed through as
            // is.
            if(listener != null) {
                listener.onPausedByNetChange(longs);
            }
        }
    }

    @Override
    public void b(long[] longs) {
        LogUtil.logDebug("DownloadLifeListenerAdapter","onDownloadStartByNetChange");
        for (DownloadListener listener : listeners) {
            if(listener != null) {
                listener.onResumedByNetChange(longs);
            }
        }
    }
}
