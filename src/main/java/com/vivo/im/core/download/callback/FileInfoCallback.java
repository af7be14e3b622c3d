/*
 * Handles the /file/getfileinfo reply for one download. A failed request, or a reply that is
 * unparsable or unavailable, records an error code under extra_two and then removes the download;
 * an available reply instead stores the address chosen by source type together with CODE_FAIL and
 * leaves the download in place. The wrapper's status and address change only when c_2.a().a
 * returns a count above zero.
 */
package com.vivo.im.core.download.callback;

import android.content.ContentValues;

import com.vivo.ic.dm.c_2;
import com.vivo.im.core.download.DownloadManager;
import com.vivo.im.core.download.IMDownloadInfo;
import com.vivo.im.core.download.info.FileInfo;
import com.vivo.im.net.ErrorCodes;
import com.vivo.im.net.NetCallback;
import com.vivo.im.parser.FileInfoParser;

public class FileInfoCallback implements NetCallback {

    final DownloadCallbacks callbacks;


    final IMDownloadInfo imInfo;

    public FileInfoCallback(DownloadCallbacks callbacks, IMDownloadInfo imInfo) {
        this.callbacks = callbacks;
        this.imInfo = imInfo;
    }

    /**
     * Used on every error path, so each error ends in removeDownload even when the status write
     * returns zero.
     */
    private void updateStatus(int status) {
        ContentValues values = new ContentValues();
        values.put("extra_two", status);
        boolean update = c_2.a().a(imInfo.getDownloadId(), values) > 0;
        if (update) {
            imInfo.setStatus(status);
        }
        DownloadManager.getInstance().removeDownload(imInfo.getDownloadId());
    }

    @Override
    public final void onFail(int code, String msg) {
        updateStatus(ErrorCodes.Code.CODE_NETWORK);
    }

    @Override
    public final void onSuccess(String data) {
        FileInfoParser parser = new FileInfoParser();
        FileInfo fileInfo = parser.parse(data);

        int source = imInfo.getSourceType();

        if (fileInfo == null || !fileInfo.isAvailable()) {
            if (fileInfo == null) {
                updateStatus(ErrorCodes.Code.CODE_PARSE);
            } else {
                // E.g. failed false, variant 1 and cached false make isAvailable false and record
                // CODE_PARSE; failed true records CODE_CANCEL.
                updateStatus(fileInfo.failed ? ErrorCodes.Code.CODE_CANCEL : ErrorCodes.Code.CODE_PARSE);
            }

            return;
        }

        //update download url
        {
            // The address and CODE_FAIL go in one ContentValues and one call, and the wrapper
            // takes both only on a count above zero.
            ContentValues values = new ContentValues();
            String url;
            // Pick the address matching the source type
            url = source == 2 ? fileInfo.localUrl :
                    (source == 1 ? fileInfo.backupUrl : fileInfo.url);
            values.put("uri", url);
            values.put("extra_two",
                    ErrorCodes.Code.CODE_FAIL);
            boolean update = c_2.a().a(imInfo.getDownloadId(), values) > 0;
            if (update) {
                imInfo.setUri(values.getAsString("uri"));
                imInfo.setStatus(ErrorCodes.Code.CODE_FAIL);
            }
        }
    }
}
