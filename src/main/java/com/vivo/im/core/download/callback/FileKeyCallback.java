/*
 * Handles the /file/getkey reply for one download: it takes the folder and file name from the
 * reply, gets a file from CryptoUtil.decryptFile for the downloaded path, deletes the downloaded
 * file and renames the returned one into its place. The result is stored under extra_two as
 * CODE_AUTH when all three steps succeed and as CODE_SERVER when any of them or the request fails,
 * and it reaches the wrapper only on a count above zero. DownloadListenerAdapter reads this status
 * after the request.
 */
package com.vivo.im.core.download.callback;

import android.content.ContentValues;

import com.vivo.ic.dm.c_2;
import com.vivo.im.core.download.IMDownloadInfo;
import com.vivo.im.core.download.info.FileKey;
import com.vivo.im.net.ErrorCodes;
import com.vivo.im.net.NetCallback;
import com.vivo.im.parser.FileKeyParser;
import com.vivo.im.util2.FileUtils;
import com.vivo.im.util3.CryptoUtil;

import java.io.File;

public class FileKeyCallback implements NetCallback {

    final DownloadCallbacks callbacks;


    final IMDownloadInfo imInfo;

    public FileKeyCallback(DownloadCallbacks callbacks, IMDownloadInfo imInfo) {
        this.callbacks = callbacks;
        this.imInfo = imInfo;
    }

    @Override
    public final void onFail(int code, String msg) {
        ContentValues values = new ContentValues();
        values.put("extra_two", ErrorCodes.Code.CODE_SERVER);
        boolean update = c_2.a().a(imInfo.getDownloadId(),values) > 0;
        if(update) {
            imInfo.setStatus(ErrorCodes.Code.CODE_SERVER);
        }
    }

    @Override
    public final void onSuccess(String data) {
        FileKeyParser parser = new FileKeyParser();
        FileKey fileKey = parser.parse(data);

        // An unparsable reply changes nothing, so the status stays as set before the request, e.g.
        // CODE_TOKEN.
        if (fileKey == null) {
            return;
        }

        File file = CryptoUtil.decryptFile(imInfo.getFilePath(), fileKey.folder, fileKey.fileName);
        // The && chain stops at the first failure: if the delete fails, the rename is never tried
        // and the result is CODE_SERVER.
        if (file != null &&
                FileUtils.deleteFile(imInfo.getFilePath()) &&
                FileUtils.renameFile(file, imInfo.getFilePath())) {
            ContentValues values = new ContentValues();
            values.put("extra_two",
                    ErrorCodes.Code.CODE_AUTH);
            boolean update = c_2.a().a(imInfo.getDownloadId(),values) > 0;
            if(update) {
                imInfo.setStatus(ErrorCodes.Code.CODE_AUTH);
            }
            return;
        }else {
            ContentValues values = new ContentValues();
            values.put("extra_two", ErrorCodes.Code.CODE_SERVER);
            boolean update = c_2.a().a(imInfo.getDownloadId(), values) > 0;
            if (update) {
                imInfo.setStatus(ErrorCodes.Code.CODE_SERVER);
            }
        }
    }
}
