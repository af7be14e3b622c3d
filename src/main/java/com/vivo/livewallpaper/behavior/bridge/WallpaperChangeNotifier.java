/*
 * Keeps a static list of listeners, deduplicated by identity, and fans each key/value change out
 * to them. notifyWallpaperChange posts a Runnable to each listener's own Handler, so
 * onValueChanged runs later on that handler's thread rather than on the caller's. All list access
 * goes through one lock, and unregistering also drops messages still queued on the removed
 * listener's handler.
 */
package com.vivo.livewallpaper.behavior.bridge;

import android.os.Handler;

import com.vivo.livewallpaper.behavior.util.LogUtils;

import java.util.ArrayList;

public class WallpaperChangeNotifier {
    private static final String TAG = "BehaviorProtocol";
    /**
     * Replaced by a new list on each unregister; read and written only under lock.
     */
    private static ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>(16);
    private static final Object lock = new Object();

    public static void registerListener(ChangeListener changeListener) {
        synchronized (lock) {
            if (changeListener == null) {
                return;
            }
            
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i) == changeListener) {
                    return ;
                }
            }

            listeners.add(changeListener);
            LogUtils.debug(TAG, "[registerListener] size:" + listeners.size());

            return;
        }
    }
    
    /**
     * Posting happens under the lock, but onValueChanged runs later from the handler queue, so
     * listener code does not hold the lock.
     */
    public static void notifyWallpaperChange(String key, String value) {
        LogUtils.debug(TAG, "[notifyWallpaperChange] value:" + value);

        synchronized (lock) {
            for (int i = 0; i < listeners.size(); i++) {
                ChangeListener changeListener = listeners.get(i);

                changeListener.notifyChange(key, value);
            }
        }
    }

    public static void unregisterListener(ChangeListener changeListener) {
        synchronized (lock) {
            if (changeListener == null) {
                return;
            }
            
            // removeCallbacksAndMessages(null) on the removed listener's handler drops every
            // pending post, including notifications not yet delivered.
            ArrayList<ChangeListener> temp = new ArrayList<ChangeListener>(16);

            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i) == changeListener) {
                    ChangeListener listener = listeners.get(i);

                    if (listener != null && listener.handler != null) {
                        listener.handler.removeCallbacksAndMessages(null);
                    }
                } else {
                    temp.add(listeners.get(i));
                }
            }

            listeners.clear();

            listeners = temp;

            LogUtils.debug(TAG, "[unregisterListener] size:" + listeners.size());

            return;
        }
    }

    public abstract static class ChangeListener{
        private Handler handler = null;

        public ChangeListener(Handler handler) {
            this.handler = handler;
        }

        /**
         * The handler must be non-null; key and value are final so that the Runnable can capture
         * them.
         */
        private void notifyChange(final String key, final String value) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug(TAG, "[BehaviorProtocolNotification.change] value:" + value);
                    onValueChanged(key, value);
                }
            });
        }

        public abstract void onValueChanged(String key, String value);
    }
}
