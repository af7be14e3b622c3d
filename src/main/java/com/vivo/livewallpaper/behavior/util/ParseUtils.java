/*
 * Forwards to BehaviorUtils.parseBooleanOrDefault unchanged, so both names parse a value the same
 * way.
 */
package com.vivo.livewallpaper.behavior.util;

/**
 * Text parsing under the name the wallpaper service uses; the same rules as BehaviorUtils.
 */
public class ParseUtils {

    public static boolean parseBooleanOrDefault(String val, boolean def) {
        return BehaviorUtils.parseBooleanOrDefault(val, def);
    }
}
