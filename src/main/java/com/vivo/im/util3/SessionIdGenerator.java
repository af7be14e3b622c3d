/*
 * Keeps one shared instance, created through the nested holder on the first getInstance call; log
 * accepts a message and a level, and its body performs no action.
 */
package com.vivo.im.util3;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SessionIdGenerator {
    private static class InstanceHolder {
        private static SessionIdGenerator INSTANCE = new SessionIdGenerator();
    }

    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    private ArrayList<Object> pending = new ArrayList<>();

    public static SessionIdGenerator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SessionIdGenerator() {

    }

    public void log(String msg, int level) {
    }
}
