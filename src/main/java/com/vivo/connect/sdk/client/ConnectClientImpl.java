/*
 * Exposes the ConnectionClient operations on top of a bound Android service and turns each request
 * into a Task that the service's Messenger reply completes. Each operation first calls
 * tryBindService, directly or through ensureBound. That call starts one asynchronous bindService
 * and creates bindLatch. The request is then posted as a Runnable to a work HandlerThread, or to a
 * payload thread for payloads not of type 1; there it either calls connectApi or waits on
 * bindLatch until onServiceConnected sets connectApi and counts the latch down. Replies reach the
 * main looper through per-call Messengers, while ongoing events arrive on AIDL stubs that forward
 * them to the caller's listeners; connectApi, bound, binding, the latch and the thread fields are
 * shared across binder, caller and worker threads.
 */
package com.vivo.connect.sdk.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.aidl.AuthorizationCallbackStub;
import com.vivo.aidl.ConnectService;
import com.vivo.aidl.ConnectionCallbackStub;
import com.vivo.aidl.PayloadCallbackStub;
import com.vivo.aidl.ScanCallbackStub;
import com.vivo.connect.ConnectActionCallback;
import com.vivo.connect.ConnectEventListener;
import com.vivo.connect.ConnectOptions;
import com.vivo.connect.ConnectPlaceholder;
import com.vivo.connect.ConnectStateListener;
import com.vivo.connect.ConnectionClient;
import com.vivo.connect.check.Preconditions;
import com.vivo.connect.common.CommonOptions;
import com.vivo.connect.logging.Logger;
import com.vivo.connect.options.AdvertiseOptions;
import com.vivo.connect.options.DiscoveryCallback;
import com.vivo.connect.options.DiscoveryOptions;
import com.vivo.connect.payload.Payload;
import com.vivo.connect.payload.PayloadCallback;
import com.vivo.connect.sdk.json.GsonUtils;
import com.vivo.connect.sdk.tasks.TaskImpl;
import com.vivo.connect.task.Task;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 客户端连接实现类.
 * <p>
 * 内部封装了客户端的全部操作.跨进程的调用会在工作线程中执行.
 */
public class ConnectClientImpl extends ConnectionClient {
    private static final String TAG = "ConnectClientImpl";

    /**
     * Created with a count of one for each new bind attempt in tryBindService. Runnables that find
     * connectApi null wait on it, and releaseBinding counts it down once the service connects or
     * the bind fails. It is volatile because the worker threads read it while a calling thread may
     * replace it.
     */
    public volatile CountDownLatch bindLatch;
    /**
     * The stream payload whose flush is running on the payload thread, or null. sendPayload sets
     * it only around the flush, so stopPayloadFlush, called from a disconnect callback on a binder
     * thread, can find and stop the matching flush.
     */
    public volatile Payload payload;

    /**
     * Result of the last bindService call, cleared by release, by onServiceDisconnected and after
     * each disconnect runnable. tryBindService decides whether to bind from connectApi and
     * binding, not from this flag.
     */
    public boolean bound;
    /**
     * True from the start of a bind in tryBindService until releaseBinding clears it. While it is
     * true, further calls do not start a second bind; their runnables wait on the same latch.
     */
    public boolean binding;
    /**
     * Proxy to the remote service, set in onServiceConnected and cleared on service disconnect or
     * release. A null value means either that no bind has happened or that a bind is still
     * pending, and the runnables tell these apart by the latch count.
     */
    public ConnectService connectApi;
    /**
     * Held weakly so this client does not keep the caller's Context alive; binding, unbinding and
     * getContext all read it through get(), which returns null once the Context is collected.
     */
    public WeakReference<Context> contextRef;
    public ExecutorService executor;
    /**
     * Runs the service calls one at a time in post order, so a runnable blocked on bindLatch holds
     * back every later call on this thread; startWorkThreads replaces it when it is null or no
     * longer alive.
     */
    public HandlerThread workThread;
    public Handler workHandler;
    /**
     * Runs sendPayload for payloads whose type is not 1, so a long stream flush does not delay the
     * calls queued on the work thread.
     */
    public HandlerThread payloadThread;
    public Handler payloadHandler;
    /**
     * When not null, called with onAction from onServiceDisconnected.
     */
    public ConnectActionCallback deviceCallback;
    /**
     * Appended to both thread names and incremented after each pair is created, so replacement
     * threads get fresh names: the first pair is ConnSDKWorkThread0 and payloadThread0, the next
     * pair uses 1.
     */
    public int threadIndex = 0;

    /**
     * service bind的回调.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {

        /**
         * 服务连上之后实例化mConnectApi.
         *
         * @param name    The concrete component name of the service that has been connected.
         * @param service The IBinder of the Service's communication channel, which you can now make
         *                calls on.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info(TAG, "onServiceConnected, service=" + service);
            // asInterface wraps the binder in a proxy. This assignment must come before
            // releaseBinding, because waiting runnables call connectApi as soon as the latch
            // opens.
            connectApi = ConnectService.Stub.asInterface(service);
            // 唤醒等待绑定完成的线程
            releaseBinding();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info(TAG, "onServiceDisconnected");
            // The service connection is gone. Quitting the loopers drops runnables that are still
            // queued. Clearing connectApi makes the next call start a new bind, which also
            // recreates the threads.
            if (workThread != null) {
                workThread.quit();
                workThread = null;
            }
            // binding is already false here, because releaseBinding cleared it when the service
            // connected, so with connectApi null the next tryBindService starts a fresh bind.
            bound = false;
            connectApi = null;
            if (deviceCallback != null) {
                deviceCallback.onAction();
            }
            // The payload thread is quit, but its field is kept; startWorkThreads replaces it only
            // together with the work thread, which was cleared just above.
            if (payloadThread != null) {
                payloadThread.quit();
            }
        }
    };

    /**
     * 构造方法 ConnectClientImpl.
     *
     * @param context 客户端上下文
     */
    public ConnectClientImpl(Context context) {
        super();
        // The Context is captured weakly before any thread starts; bindService later reads it from
        // this reference.
        contextRef = new WeakReference<Context>(context);
        // Threads start at construction, so workHandler and payloadHandler are non-null before the
        // first call posts to them.
        startWorkThreads();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * 创建一个返回void结果的Messenger.
     */
    private Messenger createVoidMessenger(final TaskImpl<Void> task) {
        // The handler runs on the main looper, so the task is completed on the main thread
        // whatever binder thread the reply comes from. Bundle.getInt returns 0 for a missing key,
        // so a reply without res counts as success. Any other res fails the task with the
        // serializable exception under exc, or a generic RuntimeException when none is present,
        // and passes res on as the error code.
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int res = msg.getData().getInt("res");
                if (res == 0) {
                    task.setCompleted(true);
                } else {
                    Exception e = (Exception) msg.getData().getSerializable("exc");
                    if (e == null) {
                        e = new RuntimeException("Unknown error.");
                    }
                    task.setException(e, res);
                }
            }
        });
    }

    /**
     * 创建一个返回string结果的Messenger.
     */
    private Messenger createStringMessenger(final TaskImpl<String> task) {
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int res = msg.getData().getInt("res");
                Logger.debug(TAG, "status:" + res);
                Bundle data = msg.getData();
                if (res == 0) {
                    // The result string is read from extra_1 inside the nested extra bundle. When
                    // extra is missing, the task is still completed, but no result is set.
                    Bundle extra = data.getBundle("extra");
                    if (extra != null) {
                        task.setResult(extra.getString("extra_1"));
                    }
                    task.setCompleted(true);
                } else {
                    Exception e = (Exception) data.getSerializable("exc");
                    if (e == null) {
                        e = new RuntimeException("Unknown error.");
                    }
                    task.setException(e, res);
                }
            }
        });
    }

    /**
     * 返回结果void,但是不会把结果回调到下层.
     *
     * @return Messenger
     */
    private Messenger createNoopMessenger() {
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Used by the disconnect and stop methods, which return no Task. The reply is read
                // and discarded, so service errors for those calls never reach the caller.
                msg.getData().getInt("res");
            }
        });
    }

    /**
     * 这个用于校验app是否授权以及打开授权.
     */
    private Messenger createAuthorizationMessenger(final TaskImpl<Boolean> task) {
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int res = msg.getData().getInt("res");
                Bundle data = msg.getData();
                if (res == 0) {
                    Bundle extra = data.getBundle("extra");
                    // A missing extra bundle or key gives false, so a success reply yields a
                    // Boolean result of false rather than null. Failure replies are handled as in
                    // the other messengers.
                    boolean firstStartApp = extra != null && extra.getBoolean("firstStartApp");
                    Logger.info(TAG, "generateAuthorizationMessenger firstStartApp = " + firstStartApp);
                    task.setResult(firstStartApp);
                } else {
                    Exception e = (Exception) data.getSerializable("exc");
                    if (e == null) {
                        e = new RuntimeException("Unknown error.");
                    }
                    task.setException(e, res);
                }
            }
        });
    }

    /**
     * 启动工作线程.
     *
     * <p>把它分成常规消息工作线程与文件工作线程.
     */
    private void startWorkThreads() {
        // This is called from the constructor and on every bind check, so it must be cheap when
        // the threads already exist. Only the work thread's liveness is checked, and the payload
        // thread is replaced together with it. Where the work thread is quit, it is also cleared,
        // so a quitting thread is never reused.
        if (workThread == null || !workThread.isAlive()) {
            // Each pair of threads is created only when the work thread is absent or dead, as the
            // comment above describes.
            String workThreadName = "ConnSDKWorkThread" + threadIndex;
            Logger.info(TAG, "make work thread:" + workThreadName);
            workThread = new HandlerThread(workThreadName);
            workThread.start();
            // HandlerThread.getLooper blocks until the started thread has prepared its looper, so
            // the handler built here is usable as soon as this line returns.
            workHandler = new Handler(workThread.getLooper());
            String payloadThreadName = "payloadThread" + threadIndex;
            payloadThread = new HandlerThread(payloadThreadName);
            payloadThread.start();
            payloadHandler = new Handler(payloadThread.getLooper());
            // Incremented once per created pair, not per call, so the names count the thread
            // generations.
            threadIndex++;
        }
    }

    /**
     * 异步绑定服务.
     *
     * @return 返回当前是否绑定上服务
     */
    private boolean bindConnectService() {
        // bindService only starts the connection, and the proxy arrives later in
        // onServiceConnected. A true return therefore means the platform accepted the bind
        // request, not that connectApi is set.
        Logger.info(TAG, "bindConnectService3333");
        try {
            String action = "com.vivo.connbase.action.VIVO_CONNECT_SERVICE";
            String packageName = "com.vivo.connbase";
            String className = "com.vivo.connbase.VivoConnectService";
            int versionCode = 1;
            Logger.info(TAG, "bindService called:" + action + "---" + packageName + "--" + className + "---" + versionCode);
            // The explicit component pins the intent to one package and class, so the action is
            // not resolved against other installed apps.
            Intent intent = new Intent(action);
            ComponentName componentName = new ComponentName(packageName, className);
            intent.setComponent(componentName);
            // BIND_AUTO_CREATE starts the service if it is not running. An exception here,
            // including one from a null Context, goes to the catch below, which returns false.
            bound = contextRef.get().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Logger.info(TAG, "bindService called:" + bound);
            return bound;
        } catch (Exception e) {
            Logger.errorWithoutThrowable(TAG, "bindConnectService err:" + e);
            e.printStackTrace();
            // Opens the latch so no runnable waits on a bind that never started. tryBindService
            // calls releaseBinding again on the false return, and the count check there makes that
            // second call leave the latch alone.
            releaseBinding();
            return false;
        }
    }

    /**
     * 释放导致的阻塞.
     */
    private void releaseBinding() {
        // The null and count checks make this idempotent: it does nothing to the latch before the
        // first bind or after the latch is already open. binding is cleared in every case, so the
        // next tryBindService may start a new bind.
        if (bindLatch != null && bindLatch.getCount() != 0) {
            Logger.info(TAG, "countDown:" + bindLatch.getCount());
            countDownBindLatch();
        }
        binding = false;
    }

    /**
     * 尝试绑定服务.
     *
     * @return 返回当前是否绑定上服务
     */
    private synchronized boolean tryBindService() {
        // Synchronized so that two threads cannot both see connectApi null and binding false and
        // start two binds with two latches.
        Logger.info(TAG, "tryBindService");
        // 当前没绑定服务且当前没有绑定事件时,创建绑定事件,并尝试绑定
        Logger.info(TAG, "mConnectApi is null:" + (connectApi == null) + ", isBinding:" + binding);
        // Three cases. With no proxy and no bind in flight, it starts a bind and returns that
        // bind's result. With a bind in flight, or with a proxy already set, it returns true
        // without binding, and the caller's runnable then either uses connectApi or waits on the
        // current latch.
        if (connectApi == null && !binding) {
            // 初始化
            bindLatch = new CountDownLatch(1);
            binding = true;
            // 执行绑定
            boolean ok = bindConnectService();
            // On success, the threads are also checked here, because a service disconnect or
            // release may have quit them before this bind.
            if (ok) {
                // 绑定成功,启动工作线程
                startWorkThreads();
            } else {
                // 绑定失败,直接释放阻塞
                releaseBinding();
            }
            // A false return makes ensureBound fail the task, or makes the fire-and-forget callers
            // log and drop the request.
            return ok;
        } else {
            // Recreates the threads when they were quit while a proxy or pending bind still
            // exists, so the post that follows has a live looper.
            startWorkThreads();
        }
        // 默认使用true代表绑定成功
        return true;
    }

    /**
     * 获取设备ID.
     *
     * @return 返回一个task对象，通过监听该对象的变化可以得到设备ID
     */
    @Override
    public Task<String> getLocalDeviceName() {
        // This shows the pattern the Task-returning calls share. It builds the task and its reply
        // Messenger, lets ensureBound fail the task if a bind cannot start, posts a runnable, and
        // returns the still-pending task at once.
        Logger.info(TAG, "getDeviceId");
        final TaskImpl<String> task = new TaskImpl<String>();
        final Messenger messenger = createStringMessenger(task);
        // On bind failure, the task already carries the exception from ensureBound and is returned
        // without posting anything.
        if (!ensureBound(task)) {
            return task;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info(TAG, "mConnectApi is null:" + (connectApi == null));
                    if (connectApi != null) {
                        // The service answers through the messenger, and createStringMessenger
                        // reads the name from extra_1.
                        connectApi.getDeviceId(messenger);
                    } else {
                        Logger.info(TAG, "getDeviceId await():" + bindLatch.getCount());
                        // When the proxy is not set yet, this thread blocks until the pending bind
                        // ends. The work thread runs one runnable at a time, so every call posted
                        // in the meantime waits behind this one and calls reach the service in the
                        // order they were made. Any exception here fails the task. Otherwise the
                        // task is completed through the messenger reply.
                        if (bindLatch.getCount() != 0L) {
                            bindLatch.await();
                            Logger.info(TAG, "countdownLatch await end and call getDeviceId");
                        }
                        // connectApi is read again after the wait. If the bind failed, the latch
                        // was opened with connectApi still null, this call throws, and the catch
                        // turns that into a task failure.
                        connectApi.getDeviceId(messenger);
                        Logger.info(TAG, "getDeviceId called");
                    }
                } catch (Exception e) {
                    Logger.errorWithoutThrowable(TAG, "disconnect error:" + e);
                    // 403 is the code used for any exception raised while making the call on this
                    // thread.
                    task.setException(e, 403);
                }
            }
        };
        // The post returns at once; the task completes later on the main thread through the
        // messenger, or on this thread through the catch.
        workHandler.post(runnable);
        return task;
    }

    /**
     * The messenger reports the outcome once through the task, while the AIDL stub stays
     * registered with the service, which may call onResult later, separately from the task.
     */
    @Override
    public Task<Boolean> registerStateListener(final ConnectStateListener connectStateListener) {
        Logger.info(TAG, "openAuthorization");
        final TaskImpl<Boolean> task = new TaskImpl<>();
        if (!ensureBound(task)) {
            return task;
        }
        final Messenger messenger = createAuthorizationMessenger(task);
        final AuthorizationCallbackStub authorizationCallback = new AuthorizationCallbackStub.Stub() {
            @Override
            public void onResult(boolean result) throws RemoteException {
                // Listener exceptions are caught and logged, so they do not propagate back into
                // the binder call made by the service.
                if (connectStateListener != null) {
                    try {
                        Logger.info(TAG, "call onResult start, result:" + result);
                        connectStateListener.onStateChanged(result);
                        Logger.info(TAG, "call onResult end");
                    } catch (Exception e) {
                        Logger.info(TAG, "call onResult error:" + e.toString());
                    }
                }
            }
        };
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info(TAG, "run openAuthorization ");
                    // The task result is the firstStartApp flag that createAuthorizationMessenger
                    // reads from the reply.
                    if (connectApi != null) {
                        connectApi.openAuthorization(messenger, authorizationCallback);
                    } else {
                        Logger.info(TAG, "run else openAuthorization");
                        if (bindLatch.getCount() != 0) {
                            bindLatch.await();
                        }
                        connectApi.openAuthorization(messenger, authorizationCallback);
                    }
                } catch (Exception e) {
                    Logger.errorWithoutThrowable(TAG, "openAuthorization  error:" + e);
                    task.setException(e, 403);
                }
            }
        };
        workHandler.post(runnable);
        Logger.info(TAG, "openAuthorization  is result");
        return task;
    }

    /**
     * Calls the service's startScan. The DiscoveryOptions cross the process boundary as a JSON
     * string, and found or lost devices arrive on the ScanCallbackStub.
     */
    @Override
    public Task<Void> connectDevice(final String serviceId, DiscoveryOptions options,
        DiscoveryCallback scanCallback) {
        Logger.info(TAG, "startScan:" + serviceId);
        final TaskImpl<Void> task = new TaskImpl<Void>();
        if (!ensureBound(task)) {
            return task;
        }
        final Messenger messenger = createVoidMessenger(task);
        final ScanCallbackStub callback = new ScanCallbackStub.Stub() {
            @Override
            public void onFound(String deviceId, String connectedServiceId) throws RemoteException {
                Logger.info(TAG, "onFound dd = " + deviceId + ","
                    + "info = " + connectedServiceId
                    + ", scanCallback:" + scanCallback);
                // This runs on a binder thread, not the main thread. The second string is parsed
                // with GsonUtils before it reaches onEndpointFound, and any parse or listener
                // error is logged and dropped.
                if (scanCallback != null) {
                    try {
                        scanCallback.onEndpointFound(deviceId, GsonUtils.fromJsonAcceptance(connectedServiceId));
                        Logger.info(TAG, "invoke onFound end, dd:" + deviceId + ", info:" + connectedServiceId);
                    } catch (Exception e) {
                        Logger.errorWithoutThrowable(TAG, "onFound call error:" + e.toString());
                    }
                }
            }

            @Override
            public void onLost(String deviceId) throws RemoteException {
                Logger.info(TAG, "onLost dd:" + deviceId + ", scanCallback:" + scanCallback);
                // Same guard as onFound: a null listener ignores the event, and listener errors
                // are logged.
                if (scanCallback != null) {
                    try {
                        scanCallback.onEndpointLost(deviceId);
                        Logger.info(TAG, "invoke onLost end, dd:" + deviceId);
                    } catch (Exception e) {
                        Logger.errorWithoutThrowable(TAG, "invoke onLost error:" + e.toString());
                    }
                }
            }
        };
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (connectApi != null) {
                        // Uses the same wait-then-call path as getLocalDeviceName; the options are
                        // serialized at call time on the work thread, so later changes to them
                        // before the runnable runs are included.
                        connectApi.startScan(messenger, serviceId, GsonUtils.toJson(options), callback);
                    } else {
                        Logger.info(TAG, "startScan await():" + bindLatch.getCount());
                        if (bindLatch.getCount() != 0L) {
                            bindLatch.await();
                        }
                        connectApi.startScan(messenger, serviceId, GsonUtils.toJson(options), callback);
                    }
                } catch (Exception e) {
                    Logger.errorWithoutThrowable(TAG, "start scan err:" + e);
                    task.setException(e, 403);
                }
            }
        };
        workHandler.post(runnable);
        return task;
    }

    /**
     * Calls the service's startAdvertising with deviceName and serviceId. The stub maps the
     * service's events onto the listener: a connection request goes to onConnectionInfo, a
     * connection result to onDeviceFound, a disconnect to onEventCode, and a transfer-layer switch
     * to onPlaceholderEvent.
     */
    @Override
    public Task<Void> requestConnection(final String deviceName, final String serviceId,
        AdvertiseOptions options, final ConnectEventListener connectionCallback) {
        Logger.info(TAG, "startAdvertising, deviceName:" + deviceName + ", connectionCallback:" + connectionCallback + ", sd:" + serviceId);
        final TaskImpl<Void> task = new TaskImpl<Void>();
        if (!ensureBound(task)) {
            return task;
        }
        final Messenger messenger = createVoidMessenger(task);
        final ConnectionCallbackStub callback = new ConnectionCallbackStub.Stub() {
            @Override
            public void onConnectionRequest(String deviceId, String requestId) throws RemoteException {
                Logger.info(TAG, "onConnectionRequest:" + deviceId + ", info=" + requestId);
                // The requestId string is parsed as connection info JSON before the listener sees
                // it; errors are logged, not rethrown.
                if (connectionCallback != null) {
                    try {
                        Logger.info(TAG, "connectionCallback is not null and call onConnectionInitiated");
                        connectionCallback.onConnectionInfo(deviceId, GsonUtils.fromJsonConnectionInfo(requestId));
                        Logger.info(TAG, "call onConnectionInitiated end");
                    } catch (Exception e) {
                        Logger.errorWithoutThrowable(TAG, "call onConnectionInitiated error:" + e.toString());
                    }
                }
            }

            @Override
            public void onConnectionResult(String deviceId, String respond) throws RemoteException {
                Logger.info(TAG, "onConnectionResult:" + respond);
                if (connectionCallback != null) {
                    try {
                        Logger.info(TAG, "call onConnectionResult:" + connectionCallback);
                        connectionCallback.onDeviceFound(deviceId, GsonUtils.fromJsonDiscoveredDevice(respond));
                        Logger.info(TAG, "call onConnectionResult end");
                    } catch (Exception e) {
                        Logger.errorWithoutThrowable(TAG, "call onConnectionResult error:" + e.toString());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDisconnect(String deviceId, String serviceId, int statusCode) throws RemoteException {
                Logger.info(TAG, "onDisconnect: device" + deviceId
                    + ", serviceId:" + serviceId
                    + ", dataAmount=" + statusCode);
                // stopPayloadFlush runs before the listener, so a matching stream flush is stopped
                // before the user hears of the disconnect. When the listener is null, this step is
                // skipped too.
                if (connectionCallback != null) {
                    // 在回调用户之前需要释放Payload的流
                    stopPayloadFlush(serviceId, deviceId);
                    try {
                        Logger.info(TAG, "call onDisconnected:" + connectionCallback);
                        connectionCallback.onEventCode(deviceId, statusCode);
                        Logger.info(TAG, "call onDisconnected end");
                    } catch (Exception e) {
                        Logger.errorWithoutThrowable(TAG, "call onDisconnected error:" + e.toString());
                    }
                }
            }

            @Override
            public void onTransferLayerSwitched(String deviceId, String placeholderJson) throws RemoteException {
                Logger.info(TAG, "onTransferLayerSwitched deviceId=" + deviceId + ", result=" + placeholderJson);
                if (connectionCallback != null) {
                    ConnectPlaceholder result = GsonUtils.fromJsonConnectPlaceholder(placeholderJson);
                    try {
                        Logger.info(TAG, "call onTransferLayerSwitched start");
                        connectionCallback.onPlaceholderEvent(deviceId, result);
                        Logger.info(TAG, "call onTransferLayerSwitched end");
                    } catch (Exception e) {
                        Logger.errorWithoutThrowable(TAG, "call onTransferLayerSwitched error:" + e.toString());
                    }
                }
            }
        };
        Runnable startAdvertisingRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Same wait-then-call path as the other runnables, written with the null case
                    // first.
                    if (connectApi == null) {
                        Logger.info(TAG, "startAdvertising await():" + bindLatch.getCount());
                        if (bindLatch.getCount() != 0L) {
                            bindLatch.await();
                        }
                        connectApi.startAdvertising(messenger, deviceName, serviceId, GsonUtils.toJson(options), callback);
                    } else {
                        connectApi.startAdvertising(messenger, deviceName, serviceId, GsonUtils.toJson(options), callback);
                    }
                } catch (Exception e) {
                    Logger.errorWithoutThrowable(TAG, "start advertise err:" + e.getMessage());
                    task.setException(e, 403);
                }
            }
        };
        workHandler.post(startAdvertisingRunnable);
        return task;
    }

    /**
     * Calls the service's connect for one device and service, with ConnectOptions serialized to
     * JSON. The stub is built the same way as in requestConnection, so the same listener methods
     * receive the events.
     */
    @Override
    public Task<Void> startTransfer(final String deviceId, final String serviceId,
        ConnectOptions connectOptions, final ConnectEventListener connectionCallback) {
        Logger.info(TAG, "connect :" + serviceId + ", connectionCallback:" + connectionCallback);
        final TaskImpl<Void> task = new TaskImpl<>();
        if (!ensureBound(task)) {
            return task;
        }
        final Messenger messenger = createVoidMessenger(task);
        final ConnectionCallbackStub callback = new ConnectionCallbackStub.Stub() {
            @Override
            public void onConnectionRequest(String deviceId, String connectionInfo) throws RemoteException {
                Logger.info(TAG, "onConnectionRequest:" + deviceId + ", info=" + connectionInfo);
                if (connectionCallback != null) {
                    try {
                        Logger.info(TAG, "connectionCallback is not null and call onConnectionInitiated");
                        connectionCallback.onConnectionInfo(deviceId, GsonUtils.fromJsonConnectionInfo(connectionInfo));
                        Logger.info(TAG, "call onConnectionInitiated end");
                    } catch (Exception e) {
                        Logger.errorWithoutThrowable(TAG, "call onConnectionInitiated error:" + e.toString());
                    }
                }
            }

            @Override
            public void onConnectionResult(String deviceId, String connectionResultJson) throws RemoteException {
                Logger.info(TAG, "onConnectionResult:" + connectionResultJson);
                if (connectionCallback != null) {
                    try {
                        Logger.info(TAG, "connectionCallback is not null and call onConnectionResult:" + connectionCallback);
                        connectionCallback.onDeviceFound(deviceId, GsonUtils.fromJsonDiscoveredDevice(connectionResultJson));
                        Logger.info(TAG, "call onConnectionResult end");
                    } catch (Exception e) {
                        Logger.errorWithoutThrowable(TAG, "call onConnectionResult error:" + e.toString());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDisconnect(String deviceId, String serviceId, int dataAmount) throws RemoteException {
                // The third argument is handed to onEventCode unchanged as the event code.
                Logger.info(TAG, "onDisconnect: dd" + deviceId + ", sd:" + serviceId + ", dataAmount=" + dataAmount);
                if (connectionCallback != null) {
                    // 在回调用户之前需要释放Payload的流
                    stopPayloadFlush(serviceId, deviceId);
                    try {
                        Logger.info(TAG, "call onDisconnected:" + connectionCallback);
                        // The stream flush for this service and device was already stopped on the
                        // line before the try, so a listener exception cannot skip it.
                        connectionCallback.onEventCode(deviceId, dataAmount);
                        Logger.info(TAG, "call onDisconnected end");
                    } catch (Exception e) {
                        Logger.errorWithoutThrowable(TAG, "call onDisconnected error:" + e.toString());
                    }
                }
            }

            @Override
            public void onTransferLayerSwitched(String deviceId, String placeholderJson) throws RemoteException {
                Logger.info(TAG, "onTransferLayerSwitched dd=" + deviceId + ", result=" + placeholderJson);
                if (connectionCallback != null) {
                    ConnectPlaceholder result = GsonUtils.fromJsonConnectPlaceholder(placeholderJson);
                    try {
                        Logger.info(TAG, "call onTransferLayerSwitched start");
                        connectionCallback.onPlaceholderEvent(deviceId, result);
                        Logger.info(TAG, "call onTransferLayerSwitched end");
                    } catch (Exception e) {
                        Logger.errorWithoutThrowable(TAG, "call onTransferLayerSwitched error:" + e.toString());
                    }
                }
            }
        };
        Runnable connectRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (connectApi != null) {
                        connectApi.connect(messenger, deviceId, serviceId, GsonUtils.toJson(connectOptions), callback);
                    } else {
                        Logger.info(TAG, "connect await():" + bindLatch.getCount());
                        if (bindLatch.getCount() != 0L) {
                            bindLatch.await();
                        }
                        connectApi.connect(messenger, deviceId, serviceId, GsonUtils.toJson(connectOptions), callback);
                    }
                    Logger.info(TAG, "connect, is connCallback null:" + (callback == null));
                } catch (Exception e) {
                    Logger.errorWithoutThrowable(TAG, "connect error:" + e);
                    task.setException(e, 403);
                }
            }
        };
        workHandler.post(connectRunnable);
        return task;
    }

    @Override
    public Task<Void> sendPayload(final String targetId, final String serviceId,
        final Payload payload, final int prioirity) {
        // payload is dereferenced before the bind check. Its IDs are filled in before that check
        // too, so the caller's payload is changed even when the task then fails.
        Logger.info(TAG, "sendPayload: " + targetId + ", sd:" + serviceId);
        // 补全payload的服务ID和目标ID
        if (TextUtils.isEmpty(payload.getServiceId())) {
            payload.setServiceId(serviceId);
        }
        if (TextUtils.isEmpty(payload.getTargetId())) {
            payload.setTargetId(targetId);
        }
        final TaskImpl<Void> task = new TaskImpl<Void>();
        if (!ensureBound(task)) {
            return task;
        }
        final Messenger messenger = createVoidMessenger(task);
        // A type 1 payload's byte length is checked with checkInRange against 0 and 5 * 1024 =
        // 5120. A failure completes the task with code 307, and nothing is posted or sent.
        if (payload.getType() == 1) {
            try {
                // 校验byte.length
                Preconditions.checkInRange(payload.getBytes().length, 0, 5 * 1024, "Bytes length");
            } catch (Exception e) {
                task.setException(e, 307);
                return task;
            }
        }
        Runnable transferRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Serialized inside the runnable, so a serialization error fails the task
                    // through the catch below instead of throwing to the caller.
                    String payloadStr = GsonUtils.toJson(payload);
                    Logger.info(TAG, "payload json:" + payloadStr);
                    if (connectApi != null) {
                        // For type 3, createDescriptors supplies the descriptors passed with the
                        // call; for every other type, null is passed.
                        ParcelFileDescriptor[] streams = null;
                        if (payload.getType() == 3) {
                            // 流类型的payload需要传入文件描述符
                            streams = payload.getStream().createDescriptors();
                        }
                        connectApi.sendPayload(messenger, targetId, serviceId, payloadStr, prioirity, streams);
                    } else {
                        Logger.info(TAG, "send payload await():" + bindLatch.getCount());
                        if (bindLatch.getCount() != 0L) {
                            bindLatch.await();
                        }
                        ParcelFileDescriptor[] streams = null;
                        if (payload.getType() == 3) {
                            // 流类型的payload需要传入文件描述符
                            streams = payload.getStream().createDescriptors();
                        }
                        connectApi.sendPayload(messenger, targetId, serviceId, payloadStr, prioirity, streams);
                    }
                    // The flush runs on this thread after the service call returns. The field is
                    // set only for that span, so stopPayloadFlush can stop a flush only while one
                    // is running.
                    if (payload.getType() == 3) {
                        // 记录正在传输的payload,断开连接时用于停止传输
                        ConnectClientImpl.this.payload = payload;
                        payload.getStream().flush();
                        ConnectClientImpl.this.payload = null;
                    }
                } catch (Exception e) {
                    Logger.errorWithoutThrowable(TAG, "send payload error:" + e);
                    // A stream still tracked here failed in flush, after the call itself went out.
                    if (ConnectClientImpl.this.payload != payload) {
                        task.setException(e, 403);
                    }
                }
            }
        };
        // 根据类型选择不同的线程进行发送
        if (payload.getType() == 1) {
            // Type 1 payloads run on the work thread, in order with the other calls. All other
            // types run on the payload thread, so their order relative to calls on the work thread
            // is not kept, though both threads wait on the same latch.
            workHandler.post(transferRunnable);
        } else {
            payloadHandler.post(transferRunnable);
        }
        return task;
    }

    /**
     * Calls the service's acceptConnection for serviceId and endpointId and registers a
     * PayloadCallbackStub that delivers incoming payloads, files and status updates to
     * payloadCallback.
     */
    @Override
    public Task<Void> sendPayloadLegacy(final String serviceId, final String endpointId,
        final PayloadCallback payloadCallback) {
        Logger.info(TAG, "acceptConnection:" + endpointId + ", payloadCallback:" + payloadCallback);
        final TaskImpl<Void> task = new TaskImpl<Void>();
        if (!ensureBound(task)) {
            return task;
        }
        final Messenger messenger = createVoidMessenger(task);
        // 包装IPayloadCallback
        final PayloadCallbackStub callbackStub = new PayloadCallbackStub.Stub() {
            @Override
            public void onPayloadReceived(String deviceId, String payload) throws RemoteException {
                // The payload string is parsed with GsonUtils.parseConnectInfo before it reaches
                // the listener.
                if (payloadCallback != null) {
                    //  解析ConnectInfo
                    Logger.info(TAG, "onPayloadReceived  payloadCallback:" + payloadCallback
                        + ", IPayloadCallback:" + this);
                    payloadCallback.onPayloadReceived(deviceId, GsonUtils.parseConnectInfo(payload));
                }
            }

            @Override
            public void onFileReceived(String deviceId, String payload, ParcelFileDescriptor fileDescriptor)
                throws RemoteException {
                if (payloadCallback != null) {
                    //  解析ConnectInfo并回调,交给上层实现
                    Logger.info(TAG, "onFileReceived  payloadCallback:" + payloadCallback
                        + ", IPayloadCallback:" + this);
                    // AutoCloseInputStream closes the received descriptor when the stream is
                    // closed. The listener receives that stream and is left to read and close it.
                    ParcelFileDescriptor.AutoCloseInputStream receiverReader =
                        new ParcelFileDescriptor.AutoCloseInputStream(fileDescriptor);
                    payloadCallback.onStreamPayloadReceived(deviceId, GsonUtils.parseConnectInfo(payload), receiverReader);
                }
            }

            @Override
            public void onPayloadTransferUpdate(String endpointId, String update) throws RemoteException {
                if (payloadCallback != null) {
                    Logger.info(TAG, "onPayloadTransferUpdate  payloadCallback:" + payloadCallback
                        + ", IPayloadCallback:" + this);
                    payloadCallback.onPayloadStatusChanged(endpointId, GsonUtils.fromJsonPayloadStatus(update));
                }
            }
        };
        Logger.info(TAG, "acceptConnection  payloadCallback:" + payloadCallback + ", IPayloadCallback:" + callbackStub);
        Runnable newRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (connectApi != null) {
                        // The stub is passed to the service here, and the task reflects only the
                        // accept call itself, not the payloads that arrive later.
                        connectApi.acceptConnection(messenger, serviceId, endpointId, callbackStub);
                    } else {
                        Logger.info(TAG, "accept connection await():" + bindLatch.getCount());
                        if (bindLatch.getCount() != 0L) {
                            bindLatch.await();
                        }
                        connectApi.acceptConnection(messenger, serviceId, endpointId, callbackStub);
                    }
                } catch (Exception e) {
                    Logger.errorWithoutThrowable(TAG, "accept connection error:" + e);
                    task.setException(e, 403);
                }
            }
        };
        workHandler.post(newRunnable);
        return task;
    }

    /**
     * 停止指定服务和设备上正在传输的payload流.
     */
    private synchronized void stopPayloadFlush(String serviceId, String deviceId) {
        // Synchronized on this client, like tryBindService. The field is copied into a local once,
        // because the payload thread may clear it at any moment.
        Logger.info(TAG, "stopPayloadFlush, serviceId=" + serviceId + ", devicId=" + deviceId);
        Payload t = payload;
        Logger.info(TAG, "payload:" + t);
        if (t != null) {
            Logger.info(TAG, "payload sd=" + t.getServiceId() + ", dd=" + t.getTargetId());
            // The flush is stopped only when both IDs match the disconnect. TextUtils.equals
            // treats two nulls as equal, so a payload with a null service ID matches a disconnect
            // that reports a null service ID.
            boolean stopAll = TextUtils.equals(serviceId, t.getServiceId()) && TextUtils.equals(deviceId, t.getTargetId());
            if (stopAll) {
                t.getStream().stopFlush();
            }
        }
    }

    /**
     * Reads bindLatch under the client lock, so the count-down cannot interleave with
     * tryBindService replacing the latch.
     */
    private synchronized void countDownBindLatch() {
        bindLatch.countDown();
    }

    /**
     * 关闭所有连接.
     *
     * @param connectOptions
     */
    @Override
    public void disconnect(final CommonOptions connectOptions) {
        // These calls return no task: a bind failure is only logged before the request is dropped,
        // and the service's reply goes to the noop messenger.
        Logger.info(TAG, "disconnect, commonOptions:" + connectOptions.toString());
        if (!tryBindService()) {
            Logger.errorWithoutThrowable(TAG, "bindService error 403");
            return;
        }
        // Created on the calling thread but handled on the main looper, like the task messengers.
        final Messenger messenger = createNoopMessenger();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (connectApi != null) {
                        Logger.info(TAG, "mConnectApi is not null, call mConnectApi.disconnect()");
                        connectApi.disconnectWithOptions(messenger, GsonUtils.toJson(connectOptions));
                    } else {
                        Logger.info(TAG, "disconnect await():" + bindLatch.getCount());
                        if (bindLatch.getCount() != 0L) {
                            bindLatch.await();
                            Logger.info(TAG, "await end, call mConnectApi.disconnect()");
                        }
                        connectApi.disconnectWithOptions(messenger, GsonUtils.toJson(connectOptions));
                    }
                    Logger.info(TAG, "disconnect");
                } catch (Exception e) {
                    Logger.errorWithoutThrowable(TAG, "disconnect error:" + e);
                } finally {
                    // bound is cleared after the call, whether it succeeded or not; the service
                    // binding itself stays in place until release or a service disconnect.
                    if (bound) {
                        bound = false;
                    }
                }
            }
        };
        workHandler.post(runnable);
    }

    /**
     * Calls the service's stopAdvertising for the given service ID, with the same fire-and-forget
     * handling as the options-based disconnect.
     */
    @Override
    public void disconnect(final String serviceId) {
        Logger.info(TAG, "stopAdvertising:" + serviceId);
        if (!tryBindService()) {
            Logger.errorWithoutThrowable(TAG, "bindService error 403");
            return;
        }
        final Messenger messenger = createNoopMessenger();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (connectApi == null) {
                        Logger.info(TAG, "stopAdvertising await():" + bindLatch.getCount());
                        if (bindLatch.getCount() != 0L) {
                            bindLatch.await();
                        }
                        connectApi.stopAdvertising(messenger, serviceId);
                    } else {
                        connectApi.stopAdvertising(messenger, serviceId);
                    }
                } catch (Exception e) {
                    Logger.errorWithoutThrowable(TAG, "stop advertise error:" + e);
                }
            }
        };
        workHandler.post(runnable);
    }

    /**
     * Asks the service to disconnect one device from one service, using the noop messenger, and
     * clears bound afterwards like the options-based disconnect.
     */
    @Override
    public void disconnectService(final String serviceId, final String deviceId) {
        Logger.info(TAG, "disconnect, dd:" + deviceId + ", sd:" + serviceId);
        if (!tryBindService()) {
            Logger.errorWithoutThrowable(TAG, "bindService error 403");
            return;
        }
        final Messenger messenger = createNoopMessenger();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (connectApi != null) {
                        Logger.info(TAG, "mConnectApi is not null, call mConnectApi.disconnect()");
                        connectApi.disconnect(messenger, serviceId, deviceId);
                    } else {
                        Logger.info(TAG, "disconnect await():" + bindLatch.getCount());
                        if (bindLatch.getCount() != 0L) {
                            bindLatch.await();
                            Logger.info(TAG, "await end, call mConnectApi.disconnect()");
                        }
                        connectApi.disconnect(messenger, serviceId, deviceId);
                    }
                    Logger.info(TAG, "disconnect");
                } catch (Exception e) {
                    Logger.errorWithoutThrowable(TAG, "disconnect error:" + e);
                } finally {
                    if (bound) {
                        bound = false;
                    }
                }
            }
        };
        workHandler.post(runnable);
    }

    /**
     * Calls checkAppAuthorization. The reply goes through the same authorization messenger as
     * registerStateListener, so the task result is the firstStartApp flag, or false when that flag
     * is absent.
     */
    @Override
    public Task<Boolean> isAvailable() {
        Logger.info(TAG, "checkAppAuthorization");
        final TaskImpl<Boolean> task = new TaskImpl<>();
        if (!ensureBound(task)) {
            return task;
        }
        // No callback stub is registered here, so this call reports only through the task.
        final Messenger messenger = createAuthorizationMessenger(task);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info(TAG, "run checkAppAuthorization ");
                    if (connectApi != null) {
                        connectApi.checkAppAuthorization(messenger);
                    } else {
                        Logger.info(TAG, "run else checkAppAuthorization");
                        if (bindLatch.getCount() != 0) {
                            bindLatch.await();
                        }
                        connectApi.checkAppAuthorization(messenger);
                    }
                } catch (Exception e) {
                    Logger.errorWithoutThrowable(TAG, "checkAppAuthorization  error:" + e);
                    task.setException(e, 403);
                }
            }
        };
        workHandler.post(runnable);
        Logger.info(TAG, "checkAppAuthorization  is result");
        return task;
    }

    /**
     * Calls the service's rejectConnection with the two device IDs in the order given; the reply
     * completes the task through the void messenger.
     */
    @Override
    public Task<Void> respondToRequest(final String deviceId, final String toDeviceId) {
        Logger.info(TAG, "rejectConnection:" + toDeviceId);
        final TaskImpl<Void> task = new TaskImpl<Void>();
        if (!ensureBound(task)) {
            return task;
        }
        final Messenger messenger = createVoidMessenger(task);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (connectApi != null) {
                        connectApi.rejectConnection(messenger, deviceId, toDeviceId);
                    } else {
                        Logger.info(TAG, "reject connection await():" + bindLatch.getCount());
                        if (bindLatch.getCount() != 0L) {
                            bindLatch.await();
                        }
                        connectApi.rejectConnection(messenger, deviceId, toDeviceId);
                    }
                } catch (Exception e) {
                    Logger.errorWithoutThrowable(TAG, "reject connection error:" + e);
                    task.setException(e, 403);
                }
            }
        };
        workHandler.post(runnable);
        return task;
    }

    /**
     * Calls the service's stopScan with deviceId. Like the disconnect methods, it returns nothing
     * and only logs failures.
     */
    @Override
    public void stopTransfer(final String deviceId) {
        Logger.info(TAG, "stopScan" + deviceId);
        if (!tryBindService()) {
            Logger.errorWithoutThrowable(TAG, "bindService error 403");
            return;
        }
        final Messenger messenger = createNoopMessenger();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (connectApi == null) {
                        Logger.info(TAG, "stopScan await():" + bindLatch.getCount());
                        if (bindLatch.getCount() != 0L) {
                            bindLatch.await();
                        }
                        connectApi.stopScan(messenger, deviceId);
                    } else {
                        connectApi.stopScan(messenger, deviceId);
                    }
                } catch (Exception e) {
                    Logger.errorWithoutThrowable(TAG, "stop advertise error:" + e);
                }
            }
        };
        workHandler.post(runnable);
    }

    /**
     * Returns null once the weakly held Context has been collected.
     */
    public Context getContext() {
        return contextRef.get();
    }

    /**
     * Shared gate for the Task-returning calls: when tryBindService reports failure, the task
     * fails at once with code 403 and the caller returns it without posting. Calling the
     * synchronized tryBindService from here works because Java monitors are reentrant.
     */
    private synchronized boolean ensureBound(TaskImpl<?> task) {
        if (!tryBindService()) {
            Logger.errorWithoutThrowable(TAG, "bindService error 403");
            task.setException(new RuntimeException("bindService error"), 403);
            return false;
        }
        return true;
    }

    /**
     * Unbinds and quits both threads. Quitting drops runnables still queued, so their tasks get no
     * result. If unbindService throws, as it does for a connection that was never registered, the
     * threads are left running.
     */
    public void release() {
        Logger.info(TAG, "release:" + bound);
        try {
            contextRef.get().unbindService(serviceConnection);
            bound = false;
            if (workThread != null) {
                workThread.quit();
                workThread = null;
            }
            if (payloadThread != null) {
                payloadThread.quit();
            }
        } catch (Exception e) {
            Logger.errorWithoutThrowable(TAG, "release error:" + e.getMessage());
        }
        // Cleared outside the try, so it is null even when unbinding failed. A later call then
        // starts a new bind and new threads through tryBindService, provided no bind is still
        // marked pending.
        connectApi = null;
    }
}
