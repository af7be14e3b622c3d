/*
 * Bridges android.util.Property to a typed integer setter: the inherited set casts the target to T
 * and the value to Integer, then passes both to the abstract setValue.
 */
package com.vivo.vanimation.property;

import android.util.Property;

/**
 * 功能描述：用于属性动画，实现该类的 [.setValue] 方法，去做一些自己想要做的动画
 */
public abstract class IntProperty<T> extends Property {
    public IntProperty(String propertyName) {
        super(Integer.class, propertyName);
    }

    @Override
    public void set(Object object, Object value) {
        setValue((T) object, (Integer) value);
    }

    /**
     * 这个方法会随着动画值的变化而被调用
     *
     * @param object 目标对象
     * @param value  整形数
     */
    public abstract void setValue(T object, Integer value);
}
