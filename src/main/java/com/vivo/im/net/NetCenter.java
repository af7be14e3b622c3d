/*
 * Sends HTTP requests synchronously through one shared OkHttp client and reports each result to
 * the request's NetCallback. requestSync builds an OkHttp Request from a NetRequest, runs it on
 * the calling thread and passes the response to handleResponse. Failures at each stage map to a
 * different code. Every request is tagged with account headers taken from IMManager's current
 * account. buildRequest returns null when there is no current account or the method is unknown,
 * and the call then ends without any callback.
 */
package com.vivo.im.net;

import com.vivo.im.IMManager;
import com.vivo.im.account.Account2;
import com.vivo.im.dispatch.RetryInterceptor;
import com.vivo.im.http.JsonMediaType;
import com.vivo.im.util3.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 默认的网络框架实现
 */

public class NetCenter {

  /**
   * Created once in the private constructor and shared by every request, so connection pooling and
   * the retry interceptor apply to all calls.
   */
  private final OkHttpClient httpClient;

  private NetCenter() {
    httpClient = new OkHttpClient().newBuilder().addInterceptor(new RetryInterceptor(2))
        .connectTimeout(10, TimeUnit.SECONDS)
        .build();
  }

  /**
   * The JVM initialises the holder class on the first getInstance call, so the client is built
   * lazily and only once.
   */
  static class InstanceHolder {
    private static final NetCenter INSTANCE = new NetCenter();

  }

  public synchronized static NetCenter getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Adds the app id, account channel, account type, a timestamp in seconds and a token signed over
   * that timestamp. The same value goes into both the timestamp and token headers, so they always
   * match.
   */
  public static Request.Builder addCommonHeaders(Request.Builder request) {
    if (request != null) {
      Account2 account = IMManager.getInstance().getAccountManager().getCurrentAccount();

      long current = System.currentTimeMillis() / 1000;
      request.addHeader("appid", String.valueOf(IMManager.getInstance().getSession().getAppId()));
      request.addHeader("username", account.getInfo().channel);
      request.addHeader("account_type", String.valueOf(account.getInfo().getSequence()));
      request.addHeader("timestamp", String.valueOf(current));
      request.addHeader("token", account.sign(current));
      request.addHeader("sign_key_ver", String.valueOf(account.getInfo().version));
    }
    return request;
  }

  /**
   * 网络访问失败
   *
   * @param request 请求数据
   * @param error 错误信息
   */
  private static void onError(final NetRequest request, int errorCode, Throwable error) {
    // Callers pass a bare new Throwable() for some codes, so the message handed to the callback
    // can be null.
    onFail(request, errorCode, error.getMessage());
  }

  /**
   * 网络访问成功
   *
   * @param request 请求数据
   * @param code 返回码
   * @param body 返回内容
   */
  private static void onSuccess(final NetRequest request, int code, String body) {
    LogUtil.logDebug("NetCenter", "onSuccess " + request.hashCode() + " code " + code);
    if (request.callback != null) {
      request.callback.onSuccess(body);
    }
  }

  /**
   * 网络访问失败
   *
   * @param request 请求数据
   * @param code 错误码
   * @param message 错误信息
   */
  private static void onFail(final NetRequest request, int code, String message) {
    LogUtil.logInfo("NetCenter", "onFail " + request.hashCode() + " code " + code + " msg " + message);
    if (request.callback != null) {
      request.callback.onFail(code, message);
    }
  }

  /**
   * Appends params as a query string, adds the common headers and sets GET or POST from
   * request.method. It returns null when there is no current account or the method is neither 1
   * nor 2.
   */
  private static Request buildRequest(final NetRequest request) {
    Account2 account = IMManager.getInstance().getAccountManager().getCurrentAccount();
    if (account == null) return null;

    Request netRequest = null;

    String url = request.url;
    HashMap<String, String> params = request.params;
    if (params != null) {
      StringBuilder sb = new StringBuilder();
      Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, String> map = iterator.next();
        String key = map.getKey();
        String val = map.getValue();
        sb.append("&").append(key).append("=").append(val);
      }
      // For params {a=1, b=2} the builder holds "&a=1&b=2", and replacing the first "&" gives
      // "?a=1&b=2". Keys and values are not URL-encoded, and an empty map leaves the url
      // unchanged.
      url += new StringBuilder(sb.toString().replaceFirst("&", "?")).toString();
    }

    Request.Builder builder = new Request.Builder().url(url);
    addCommonHeaders(builder);
    // 1: GET, 2: POST
    if (request.method == 1) {
      builder.get();
      netRequest = builder.build();
    } else if (request.method == 2) {
      // The POST body is sent as JSON from request.body.
      RequestBody params1 = RequestBody.create(JsonMediaType.JSON, request.body);
      builder.post(params1);
      netRequest = builder.build();
    }

    return netRequest;
  }

  /**
   * A missing response reports 10003, a missing body 10004 and an unreadable body 10005. Otherwise
   * a 2xx status goes to onSuccess and any other status goes to onFail, with the HTTP code and the
   * body text as the message.
   */
  private static void handleResponse(final Response response, final NetRequest request) {
    if (response == null) {
      LogUtil.logWarn("NetCenter", "onResponse with nothing!!! " + request);
      onError(request, 10003, new Throwable());
      return;
    }

    ResponseBody body = response.body();
    if (body == null) {
      LogUtil.logWarn("NetCenter", "onResponse body with noting!!! " + request + " " + response);
      onError(request, 10004, new Throwable());
      return;
    }

    String text = null;
    try {
      try {
        text = body.string();
      } catch (Exception e) {
        LogUtil.logWarn("NetCenter", "onResponse response read error !!! ");
        onError(request, 10005, e);
        return;
      }

      if (response.isSuccessful()) {
        onSuccess(request, response.code(), text);
      } else {
        onFail(request, response.code(), text);
      }
    } finally {
      // The body is closed in the finally block after the read, including on the 10005 path, so
      // the connection is released.
      body.close();
    }
  }

  /**
   * Blocks the calling thread until the call finishes, and the callbacks also run on that thread.
   * Exceptions while building the request report 10008, an IOException during execution 10007, and
   * any other exception 10006.
   */
  public final void requestSync(final NetRequest request) {
    Request request1;

    try {
      request1 = buildRequest(request);
    } catch (Exception e) {
      onError(request, 10008, e);
      return;
    }

    // Ends silently with no callback, so a caller waiting on its callback gets nothing here.
    if (request1 == null) {
      LogUtil.logInfo("NetCenter", "abort this requestSync because unhandled request " + request);
      return;
    }

    try {
      Call call = httpClient.newCall(request1);
      Response response = call.execute();
      handleResponse(response, request);
    } catch (IOException e) {
      LogUtil.logWarn("NetCenter", e.getMessage());
      onError(request, 10007, e);
    } catch (Exception e) {
      LogUtil.logWarn("NetCenter", e.getMessage());
      onError(request, 10006, e);
    }
  }
}
