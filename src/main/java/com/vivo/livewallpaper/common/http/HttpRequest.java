/*
 * Sends a synchronous OkHttp POST and reports the outcome both as a return value and through the
 * entity's listener. postRequest picks the body format. It is either a multipart upload of files,
 * with the parameters moved into the URL query, or a plain form body of the parameters. buildCall
 * derives a per-request client from the shared static client with the entity's timeouts. The
 * response text is then read, decrypted through SeckeyManager when the entity asks for it, and
 * passed to notifyCallback with an HTTP status or an internal error code.
 */
package com.vivo.livewallpaper.common.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.security.SeckeyManager;
import com.vivo.livewallpaper.common.util.StringTruncator;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest {
    private static final String TAG = "OkHttpRequest";

    private static final String FORM_TYPE = "multipart/form-data; charset=utf-8";
    /**
     * Base client that buildCall copies with newBuilder, so every per-request client shares its
     * connection pool and dispatcher.
     */
    private static OkHttpClient client = new OkHttpClient();
    private static OkHttpClient backupClient = new OkHttpClient();
    private static Map<String, Call> activeCalls = new ConcurrentHashMap<>();

    private static int getStatusCode(Response response) {
        return response.code();
    }

    /**
     * Blocks on call.execute, so the listener is notified before this returns. The response text
     * is returned even when the status is not 200. Null params or empty params return null without
     * any callback.
     */
    protected static String postRequest(Context context, RequestEntity entity, Map<String, String> params) {
        String responseContent = null;
        // Stays 50500 unless a response is read, and is then replaced by errorCode below.
        int statusCode = 50500;
        // code reported when no status code could be read from the response
        int errorCode = 50500;
        Throwable occurException = null;

        if (params == null || params.size() == 0) {
            return null;
        }

        final Map<String, String> parameters = params;

        Response response = null;
        try {
            // Upload mode needs both the isIgnoreCache flag and at least one tag; tags with the
            // flag false still go out as an ordinary form body.
            boolean isUpload = entity.isIgnoreCache() && entity.getTags() != null && entity.getTags().size() > 0;
            RequestBody body = isUpload ? buildMultipartBody(entity) : createFormBody(parameters);
            String url = buildUrl(entity.getUrl(), parameters, isUpload);
            Call call = buildCall(url, body, entity.getConnectTimeout(), entity.getReadTimeout());
            response = call.execute();
            statusCode = getStatusCode(response);
            responseContent = readResponseBody(response);
            LogUtils.info(TAG, "doPostRequest action:" + entity.getAction() + " ; url = "+ entity.getUrl() + " end, code ="
                    + statusCode +";isUpload() = " + entity.isIgnoreCache());
            // A 200 with an empty body counts as a failure, giving onError with code 200.
            if (statusCode == 200 && !TextUtils.isEmpty(responseContent)) {
                long length = responseContent.length();
                if (entity.isEncrypted()) { // 安全传输
                    LogUtils.debug(TAG, "doPostRequest unSecurity length=" + length + "; result="
                            + StringTruncator.truncate(responseContent,10));
                    // decryptResponse returns null when its cipher is missing or decryption
                    // throws, so this can yield null with no exception recorded, and onSuccess
                    // then receives a null body.
                    responseContent = SeckeyManager.getInstance(context).decryptResponse(responseContent);
                    LogUtils.debug(TAG, "doPostRequest security action:" + entity.getAction() + " ;length=" + length + "; result=" + responseContent);
                } else {
                    LogUtils.debug(TAG, "doPostRequest length=" + length + "; result=" + responseContent);
                }
            } else {
                occurException = new Throwable("doPostRequest failed, code : " + statusCode);
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException and SSLPeerUnverifiedException are IOException subclasses, so
            // they are caught first to keep their own codes: a timeout gives 50506, an unverified
            // peer keeps 50500, and other I/O errors give 50502.
            errorCode = 50506;
            occurException = e;
        } catch (SSLPeerUnverifiedException e) {
            occurException = e;
        } catch (IOException e) {
            errorCode = 50502;
            occurException = e;
        } catch (Exception e) {
            occurException = e;
        } finally {
            if (response != null) {
                response.close();
            }
        }

        // Example: a connect timeout leaves statusCode at 50500 and errorCode at 50506, so the
        // listener sees 50506, while a received 404 stays 404.
        if (statusCode == 50500) {
            statusCode = errorCode;
        }

        if (occurException != null) {
            LogUtils.errorWithThrowable(TAG, "doPostRequest error: ", occurException);
        }

        notifyCallback(entity.getCallback(), responseContent, statusCode, occurException);
        return responseContent;
    }

    /**
     * Only upload mode moves parameters into the query string, since its multipart body carries
     * files alone. {a=1, b=x y} yields url?a=1&b=x%20y in the map's iteration order, with keys
     * appended unencoded.
     */
    private static String buildUrl(String url, Map<String, String> params, boolean isUpload) {
        if (isUpload) {
            StringBuilder urlBuilder = new StringBuilder();
            for (String key : params.keySet()) {
                urlBuilder.append(key + "=" + Uri.encode(params.get(key)));
                urlBuilder.append("&");
            }
            if (urlBuilder.lastIndexOf("&") != -1) {
                urlBuilder.deleteCharAt(urlBuilder.length() - 1);
            }
            url = url + "?" + urlBuilder;
        }
        return url;
    }

    private static Call buildCall(String url, RequestBody body, long connectTimeout, long readTimeout) {
        if (client == null) {
            client = new OkHttpClient();
        }

        Request request = new Request.Builder().url(url).post(body).build();
        // The write timeout reuses the read timeout, and retry on connection failure is off, so
        // each call makes one attempt.
        OkHttpClient mOkHttpClient = client.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)
                .build();
        return mOkHttpClient.newCall(request);
    }

    /**
     * Tags are file paths, and attachments match them by index. With tags [/a/b.png, /c/d.jpg] and
     * one attachment, the first part uses attachment 0 named b.png, and the second reads /c/d.jpg
     * from disk. Every part uses field name files, and a path with no attachment and no regular
     * file is skipped.
     */
    private static RequestBody buildMultipartBody(RequestEntity entity) {
        MediaType FORM = MediaType.parse(FORM_TYPE);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        List<String> tags = entity.getTags();
        int pathSize = tags != null ? entity.getTags().size() : 0;
        int dataSize = entity.getAttachments() != null ? entity.getAttachments().size() : 0;
        LogUtils.debug(TAG, " createUploadRequestBody pathSize = " + pathSize + " dataSize = " + dataSize);
        for (int i = 0; i < pathSize; i++) {
            RequestBody body = null;
            final String path = entity.getTags().get(i);
            final String origName = path.substring(path.lastIndexOf("/") + 1);
            LogUtils.debug(TAG, " createUploadRequestBody patch = " + path + " name = " + origName);

            if (i < dataSize) {
                body = RequestBody.create(FORM, entity.getAttachments().get(i));
            } else {
                final File file = new File(path);
                if (file.exists() && file.isFile()) {
                    body = RequestBody.create(FORM, file);
                }
            }

            if (body != null) {
                builder.addFormDataPart("files", origName, body);
            }
        }

        return builder.build();
    }

    private static RequestBody createFormBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }

        return builder.build();
    }

    /**
     * onFinish follows either onSuccess or onError; onError gets an empty second argument and the
     * exception message, which may be null.
     */
    private static void notifyCallback(NetRequestListener callback, String body, int statusCode, Throwable occurException) {
        if (callback != null) {
            if (occurException == null) {
                callback.onSuccess(body, statusCode);
            } else {
                callback.onError(statusCode, "", occurException.getMessage());
            }
            callback.onFinish();
        }
    }

    /**
     * An IOException while reading, including a timeout, becomes null here. postRequest then
     * reports the HTTP code with a generic failure instead of 50502 or 50506.
     */
    private static String readResponseBody(Response response) {
        try {
            return response.body().string();
        } catch (IOException e) {
            LogUtils.error(TAG, "getResponseBody error " + e.getMessage());
        }
        return null;
    }
}
