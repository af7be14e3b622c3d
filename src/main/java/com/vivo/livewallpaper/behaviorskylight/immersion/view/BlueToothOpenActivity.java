/*
 * Short-lived screen that sends the user on to the system Bluetooth settings, clearing the lock
 * screen first if the device is locked. onCreate sets the layout, lays the window out behind the
 * system bars, turns it into an overlay window, and then either asks the keyguard to dismiss or
 * launches settings right away. Every path that opens settings finishes this activity afterwards.
 * A touch-down anywhere also closes it.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;

public class BlueToothOpenActivity extends Activity {

    private static final String TAG = "ForBlueToothOpenActivity";

    /**
     * Returns early when there is no window. The navigation bar color is set even if the decor
     * view is null.
     */
    private void showSystemUi() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView != null) {
            LogUtils.debug(TAG, "[showSystemUI]----->");
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        window.setNavigationBarColor(0x1000000);
    }

    private void applyWindowFlags() {
        Window window = getWindow();

        // Clears a fixed set of window flags before the layout flags below are applied.
        window.clearFlags(201328630);

        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // setStatusBarColor only takes effect while this flag is set, so the flag goes on before
        // the color call.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(0);

        // From Android O onward an overlay window must use TYPE_APPLICATION_OVERLAY; older
        // releases fall back to TYPE_SYSTEM_ALERT.
        window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "[onCreate]");
        setContentView(R.layout.activity_bluetooth_open);
        // showSystemUi runs before applyWindowFlags, so the same layout flags are applied twice,
        // and the second call does not check for a null window.
        showSystemUi();
        applyWindowFlags();
        KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
        // When locked, settings open only after the keyguard reports a successful dismissal, so
        // they never start behind the lock screen.
        if (keyguardManager.isKeyguardLocked()) {
            keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissCancelled() {
                    LogUtils.debug(TAG, "onDismissCancelled: ");
                    finish();
                }

                @Override
                public void onDismissError() {
                    // Only logs on error, so the activity stays open until the user touches it.
                    LogUtils.debug(TAG, "onDismissError: ");
                }

                @Override
                public void onDismissSucceeded() {
                    LogUtils.debug(TAG, "onDismissSucceeded: ");
                    final Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            final Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Closes on the first touch-down, for example when the keyguard dismissal failed and
        // nothing else would finish the screen.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return super.onTouchEvent(event);
    }

}
