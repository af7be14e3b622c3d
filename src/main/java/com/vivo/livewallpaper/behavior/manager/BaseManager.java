/*
 * Base for managers that read an overseas flag from a system property and hand their results to
 * the main thread. postExecute queues a task on the main looper that cancels any timer a subclass
 * has set and then calls the subclass's onPostExecute.
 */
package com.vivo.livewallpaper.behavior.manager;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.vivo.livewallpaper.behavior.settings.ReflectionUtils;

public abstract class BaseManager {
    protected CountDownTimer timer;
    protected Context context;
    protected boolean overseas = false;

    public BaseManager(Context context) {
        overseas = isOverseas();
        this.context = context;
    }

    public abstract void onPostExecute();

    public boolean isOverseas() {
       // Only the exact value "yes" counts as overseas.
       overseas = "yes".equals(ReflectionUtils.getSystemProperty("ro.vivo.product.overseas", "no"));
        return overseas;
    }

    public void postExecute() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (timer != null) {
                    timer.cancel();
                }
                onPostExecute();
            }
        });
    }
}
