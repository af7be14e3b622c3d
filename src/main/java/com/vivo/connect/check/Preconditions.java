package com.vivo.connect.check;

import java.util.Locale;

/**
 * Preconditions 校验工具
 */
public class Preconditions {
    /**
     * Both bounds are inclusive, and the value is returned so the check can sit inside an
     * expression. With value 5 and range [0, 4] this throws "too high". If min > max, every value
     * throws.
     */
    public static int checkInRange(int value, int min, int max, String name) {
        if (value < min) {
            throw new IllegalArgumentException(
                    String.format(Locale.US, "%s is out of range of [%d, %d] (too low)", name, min, max));
        } else if (value > max) {
            throw new IllegalArgumentException(
                    String.format(Locale.US, "%s is out of range of [%d, %d] (too high)", name, min, max));
        }
        return value;
    }

    /**
     * Ensures that an object reference is not null.
     *
     * @param reference 引用对象, 如果为null抛出 {@code NullPointerException}.
     * @param errorMessage 异常时使用的错误信息.
     * @return 引用对象,
     * @throws NullPointerException 如果 {@code reference} 为 null.
     */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            // String.valueOf turns a null message into the text "null", so a null message never
            // causes a second exception here.
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /**
     * Ensures that an {@code boolean} condition is true.
     *
     * @param condition 条件, 如果为 false 抛出 {@code IllegalArgumentException}.
     * @param errorMessage 异常时使用的错误信息.
     * @throws IllegalArgumentException 如果 {@code condition} 为 false.
     */
    public static void checkArgument(boolean condition, Object errorMessage) {
        if (!condition) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Ensures that an {@code boolean} condition is true.
     *
     * @param condition 条件, 如果为 false 抛出 {@code IllegalStateException}.
     * @param errorMessage 异常时使用的错误信息.
     * @throws IllegalStateException 如果 {@code condition} 为 false.
     */
    public static void checkState(boolean condition, String errorMessage) {
        if (!condition) {
            // Unlike the other checks, the message is passed through as-is, so a null message
            // gives an exception with a null message.
            throw new IllegalStateException(errorMessage);
        }
    }
}
