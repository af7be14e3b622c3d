/*
 * Immutable result of one HTTP exchange, built only through two package-private factories: create
 * for a completed exchange carrying status, body text, headers and byte counts, and createError
 * for one that failed with an HttpException. The error field is what separates the two cases, so
 * isErrorFree and isAcknowledged test it before looking at the body.
 */
package com.vivo.analytics.core.http;

import android.text.TextUtils;

import com.vivo.analytics.core.exception.HttpException;

import java.util.Map;

public final class HttpResponse{
    private HttpResponse(int httpCode, String response, Map<String, String> headers, int errorCode, int txBytes, int rxBytes) {
        this.httpCode = httpCode;
        this.response = response;
        this.error = null;
        this.headers = headers;
        this.errorCode = errorCode;
        this.txBytes = txBytes;
        this.rxBytes = rxBytes;
    }
    /**
     * Error form: httpCode -1, no body or headers, errorCode fixed at 5 and both byte counts zero,
     * so getTotalBytes reports 0 for failed calls.
     */
    private HttpResponse(HttpException error) {
        this.httpCode = -1;
        this.response = null;
        this.error = error;
        this.headers = null;
        this.errorCode = 5;
        this.txBytes = 0;
        this.rxBytes = 0;
    }
    /**
     * Service 返回的响应码
     */
    public final int httpCode;
    /**
     * body的String
     */
    public final String response;
    /**
     * 网络通信错误
     */
    public final HttpException error;
    /**
     * 错误码
     */
    public final int errorCode;
    /**
     * 响应头
     */
    public final Map<String, String> headers;
    /**
     * 上传的body字节数
     */
    public final int txBytes;
    /**
     * 下载的body字节数
     */
    public final int rxBytes;

    static HttpResponse create(int httpCode, String response, Map<String, String> headers, int errorCode, int txBytes, int rxBytes) {
        return new HttpResponse(httpCode, response, headers, errorCode, txBytes, rxBytes);
    }

    static HttpResponse createError(HttpException error) {
        return new HttpResponse(error);
    }

    /**
     * True only for an error-free response whose body is exactly the string "1"; a body such as
     * "1\n" or " 1" does not count, and the equals check alone already rules out null or empty
     * bodies.
     */
    public boolean isAcknowledged() {
        return isErrorFree() && !TextUtils.isEmpty(response) && "1".equals(response);
    }

    /**
     * 判断是否成功，不存在异常错误
     *
     * @return true 成功；false 失败
     */
    public boolean isErrorFree() {
        return error == null;
    }

    /**
     * 错误异常信息
     * @return 异常；null 无异常
     */
    public HttpException getError() {
        return error;
    }

    /**
     * Sum of uploaded and downloaded body bytes, e.g. 300 sent plus 40 received gives 340.
     */
    public int getTotalBytes() {
        return txBytes + rxBytes;
    }

    /**
     * Leaves out headers and errorCode.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Http Response:");
        sb.append("[httpCode:").append(httpCode).append("]");
        sb.append("[response:").append(response).append("]");
        sb.append("[error:").append(error).append("]");
        sb.append("[txBytes:").append(txBytes).append("]");
        sb.append("[rxBytes:").append(rxBytes).append("]");
        return sb.toString();
    }
}
