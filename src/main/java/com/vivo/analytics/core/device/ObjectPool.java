/*
 * Keeps a stack of idle instances up to a capacity. acquire reuses the most recently released one
 * or asks the factory for a new one, and release resets an instance before keeping it. Instances
 * handed out are not tracked, so the pool never bounds how many exist.
 */
package com.vivo.analytics.core.device;

import java.util.ArrayDeque;

/**
 * A small pool of reusable instances: acquire() takes one (or creates it), release(T) resets it
 * and keeps it while fewer than the pool size are kept.
 */
public final class ObjectPool<T extends ObjectPool.Poolable<T>> {
    private final ArrayDeque<T> free = new ArrayDeque<>();
    private final String name;
    private final PoolFactory<T> factory;
    private final int minSize;
    private int size;

    public ObjectPool(int size, String name, PoolFactory<T> factory) {
        this(size, size, name, factory);
    }

    public ObjectPool(int minSize, int size, String name, PoolFactory<T> factory) {
        this.minSize = minSize;
        // Capacity never starts below minSize.
        this.size = Math.max(minSize, size);
        this.name = name;
        this.factory = factory;
    }

    public synchronized T acquire() {
        T t = free.poll();
        return t != null ? t : factory.create();
    }

    public synchronized void release(T t) {
        if (t == null) {
            return;
        }
        t.reset();
        // The contains check stops an instance released twice from being handed out twice; beyond
        // capacity the reset instance is simply dropped.
        if (free.size() < size && !free.contains(t)) {
            free.push(t);
        }
    }

    /** Trim levels (20 and above) shrink the pool to its minimum; smaller values are sizes. */
    public synchronized void setPoolSize(int newSize) {
        // With minSize 2, 40 gives 2, 1 gives 2 and 5 gives 5; any surplus idle instances are
        // discarded.
        size = newSize >= 20 ? minSize : Math.max(minSize, newSize);
        while (free.size() > size) {
            free.pop();
        }
    }

    public synchronized void clear() {
        free.clear();
    }

    @Override
    public String toString() {
        return name + "[" + free.size() + "/" + size + "]";
    }

    public interface PoolFactory<T> {
        T create();
    }

    public abstract static class Poolable<T> {
        protected abstract void reset();
    }
}
