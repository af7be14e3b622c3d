/*
 * Unbound service that watches a sport content provider and logs the code and sport_state of the
 * first row. onCreate registers SportObserver for the sport URI and the URIs below it, reads the
 * row once, then calls the provider's method_useStep with param_useStep set to true. Each change
 * notification reaches querySportState through the observer's weak reference and repeats the same
 * read.
 */
package com.vivo.livewallpaper.discover;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.vivo.livewallpaper.behavior.util.LogUtils;

import java.lang.ref.WeakReference;

public class TestService extends Service {

    /**
     * Kept in a field for the service's lifetime once it is registered in onCreate.
     */
    private SportObserver observer;

    /**
     * Static so the static nested SportObserver can log with it.
     */
    private static String TAG = "TestService";
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A Handler built with no arguments uses the current thread's Looper, which is the main
        // thread in Service.onCreate, so onChange is delivered there.
        observer = new SportObserver(new Handler(), this);
        // notifyForDescendants is true, so changes to child URIs of the sport path also fire the
        // observer.
        getContentResolver().registerContentObserver(Uri.parse("content://com.vivo.assistant.behavior.provider/sport"), true, observer);
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(Uri.parse("content://com.vivo.assistant.behavior.provider/sport"), null, null, null, null);
        // On a fresh cursor, moveToNext moves to the first row. Only that row is read, and an
        // empty result logs nothing.
        if (cursor != null && cursor.moveToNext()) {
            int code = cursor.getInt(cursor.getColumnIndex("code"));
            int sportState = cursor.getInt(cursor.getColumnIndex("sport_state"));
            LogUtils.info(TAG,"code=" + code +"sportState=" + sportState);
        }
        // The cursor is closed whether or not a row was read.
        if (cursor != null) {
            cursor.close();
        }
        Bundle params = new Bundle();
        params.putBoolean("param_useStep", true);
        // A provider that is missing or fails throws from call; the exception is caught and logged
        // so onCreate still finishes.
        try {
            resolver.call(Uri.parse("content://com.vivo.assistant.behavior.provider"), "method_useStep", null, params);
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage());
        }
    }

    private static class SportObserver extends ContentObserver {

        /**
         * A weak reference, so the registered observer does not keep the service reachable.
         */
        private WeakReference<TestService> serviceRef;

        SportObserver(Handler handler, TestService service) {
            super(handler);
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            LogUtils.info(TAG, "onChange:" + selfChange);
            TestService service = serviceRef.get();
            // A null here means the service has been collected, and the change is dropped.
            if (service != null) {
                service.querySportState();
            }
        }
    }

    /**
     * Same query-and-log step as in onCreate, run again for each change notification.
     */
    private void querySportState() {
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(Uri.parse("content://com.vivo.assistant.behavior.provider/sport"), null, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            int code = cursor.getInt(cursor.getColumnIndex("code"));
            int sportState = cursor.getInt(cursor.getColumnIndex("sport_state"));
            LogUtils.info(TAG,"code=" + code +"sportState=" + sportState);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

}
