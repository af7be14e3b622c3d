package com.vivo.livewallpaper.behaviorskylight.immersion.friends;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 抽象工具类：管理对象的弱引用
 * @param <T> 泛型对象
 */
public abstract class WeakReferenceHolder<T> {
    /**
     * Null until setReferent is first called, and null again after clearReferent.
     */
    protected Reference<T> referent;

    /**
     * 获取该对象弱引用的目标内容
     * @return 目标内容
     */
    protected T getReferent() {
        // Null before setReferent and after clearReferent, like a collected referent, so a late
        // callback finds no view and drops its result.
        return referent == null ? null : referent.get();
    }

    /**
     * 更新对象的弱引用内容
     * @param object 对象
     */
    public void setReferent(T object) {
        if (isReferenceAlive()) {
            clearReferent();
        }
        // Only a weak reference is kept, so callers must re-check the result of each get for null.
        this.referent = new WeakReference<>(object);
    }

    /**
     * 判断该对象的弱引用是否存活(存在且不为空)
     * @return 判断结果，true：存活，false：不存活
     */
    public boolean isReferenceAlive() {
        return referent != null && referent.get() != null;
    }

    /**
     * 清理该对象的弱引用
     */
    public void clearReferent() {
        if (referent != null) {
            referent.clear();
            referent = null;
        }
    }
}
