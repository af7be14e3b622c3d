/*
 * Holds the ImContext built from a connection manager and state, plus two public Runnable queues
 * and a shared lock object.
 */
package com.vivo.im.core.queue;

import com.vivo.im.core.ConnectionManager;
import com.vivo.im.core.ConnectionState;
import com.vivo.im.core.ImContext;

import java.util.LinkedList;
import java.util.Queue;

public class TaskQueue {

    public ImContext context;

    /**
     * volatile covers only the field reference; the LinkedList itself is not thread-safe.
     */
    public volatile Queue<Runnable> queue = new LinkedList<>();

    public Queue<Runnable> backlog = new LinkedList<>();

    public Object lock = new Object();

    private int maxConcurrent = 5;

    /**
     * Non-static, so each task holds a reference to its enclosing TaskQueue.
     */
    public abstract class QueuedTask implements Runnable {
        @Override
        public void run() {
        }

        public abstract void execute();
    }

    public TaskQueue(ConnectionManager host,ConnectionState listener) {
        context = new ImContext(host,listener);
    }

}
