/*
 * Builds and tears down the shared heartbeat and task-queue resources. initialize() assembles a
 * HeartbeatController from its parts, then a HeartbeatComponents group whose TaskQueue uses two
 * empty listeners, then starts reporting. release() undoes this: it releases the controller, runs
 * and clears pending queued tasks, drops the group, and shuts down timers and network context.
 * These methods and getSession() all lock on this instance.
 */
package com.vivo.im;

import android.content.Context;

import com.vivo.im.config.HeartbeatDefaults;
import com.vivo.im.callback2.EmptyErrorListener;
import com.vivo.im.callback2.EmptyResultListener;
import com.vivo.im.core.queue.TaskQueue;
import com.vivo.im.heartbeat.HeartbeatComponents;
import com.vivo.im.heartbeat.HeartbeatController;
import com.vivo.im.heartbeat.HeartbeatIntervalProvider;
import com.vivo.im.heartbeat.HeartbeatRequestSender;
import com.vivo.im.heartbeat2.HeartBeatManager;
import com.vivo.im.network.monitor.ImNetworkMonitor;
import com.vivo.im.report.event.ReportManager;
import com.vivo.im.timer.TimerManager;
import com.vivo.im.timer.adapter.TimerAdapter;
import com.vivo.im.util3.LogUtil;
import com.vivo.im.util3.NetInfoUtil;

/**
 * 心跳资源管理器
 */
public class ImContext {

    public Context context;

    public int versionCode;

    public String packageName;

    /**
     * -1 未初始化
     */
    int appId = -1;

    public int getAppId() {
        return appId;
    }

    public int mode = 1;

    //协议版本号
    public String protocolVersion = "111111";

    private HeartbeatController components = null;
    public HeartbeatComponents taskGroup = null;

    public boolean released = false;


    //初始化组件
    public synchronized void initialize() {
        // The interval provider and request sender receive the controller itself, and
        // HeartBeatManager is built from fields already assigned. Keep this order, or nulls would
        // be passed in.
        LogUtil.logDebug("IMContext", "初始化心跳资源");
        // 心跳发送组件
        components = new HeartbeatController();

        // 初始化心跳发送定时器
        components.scheduler = new TimerAdapter();
        // 初始化心跳上下文
        components.context = new HeartbeatDefaults();
        // 初始化时钟，返回连接最后活跃的时间
        components.clock = new HeartbeatIntervalProvider(components);
        // 初始化发送策略回执容器
        components.requestSender = new HeartbeatRequestSender(components);
        // 初始化心跳记录存储，每个网络一条记录
        components.store = new ImNetworkMonitor();
        // 由以上组件组装心跳管理器
        components.heartbeatManager = new HeartBeatManager(components.scheduler, components.context,
                components.requestSender, components.store, components.clock);

        // 初始化消息总线组件
        HeartbeatComponents taskGroup = new HeartbeatComponents();
        // The local variable shadows the field, so this assignment is what publishes the group.
        // The listeners are set before TaskQueue because its constructor takes them.
        this.taskGroup = taskGroup;
        // 初始化消息队列调度器
        taskGroup.connectionManager = new EmptyResultListener();
        // 初始化接收状态通知代理
        taskGroup.connectionState = new EmptyErrorListener();
        // 初始化任务队列
        taskGroup.taskQueue = new TaskQueue(taskGroup.connectionManager, taskGroup.connectionState);

        ReportManager.getInstance();
        ReportManager.init();
    }

    /**
     * Returns the controller from initialize(), or null before it or after release(); being
     * synchronized, it waits out either call in progress.
     */
    public synchronized HeartbeatController getSession() {
        return components;
    }

    public synchronized void release() {
        LogUtil.logDebug("IMContext", "释放心跳资源");
        // The null checks let release() run before initialize() or a second time without failing.
        if (components != null) {
            components.release();
            components = null;
        }

        if (taskGroup != null) {
            if (taskGroup.taskQueue != null) {
                TaskQueue taskQueue = taskGroup.taskQueue;
                synchronized (taskQueue.lock) {
                    if(taskQueue.queue.size() > 0){
                        LogUtil.logDebug("MediaManager", "停止正在运行的任务");
                        // Each pending QueuedTask gets execute() once before the list is emptied.
                        // Other Runnable types are dropped without running.
                        for (Runnable task : taskQueue.queue) {
                            if (task != null && task instanceof TaskQueue.QueuedTask) {
                                ((TaskQueue.QueuedTask) task).execute();
                            }
                        }
                        taskQueue.queue.clear();
                        taskQueue.queue = null;
                        if(taskQueue.backlog.size() > 0){
                            for (Runnable task : taskQueue.backlog) {
                                if (task != null && task instanceof TaskQueue.QueuedTask) {
                                    ((TaskQueue.QueuedTask) task).execute();
                                }
                            }
                            taskQueue.backlog.clear();
                            taskQueue.backlog = null;
                        }
                    }
                }
            }
            // The group's fields and the group itself are dropped, so a later initialize() builds
            // everything anew.
            taskGroup.taskQueue = null;
            // 关闭消息总线队列调度器
            taskGroup.connectionManager = null;
            // 关闭接收状态代理
            taskGroup.connectionState = null;
            taskGroup = null;
        }
        // 清除Timer
        TimerManager.shutdown();
        // Timer and network-info state are cleared last, and unconditionally, even if nothing was
        // initialized.
        NetInfoUtil.clearContext();
    }
}
