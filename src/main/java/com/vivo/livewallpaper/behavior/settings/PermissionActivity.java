/*
 * Runs the phone-state permission flow in an overlay-type window with transparent system bars.
 * Each resume checks the permission. If it is granted, "true" is passed with the provider
 * authority to setPhoneComplyApprove and the activity finishes after 300 ms. Otherwise "false" is
 * passed, a consent dialog is built and the permission is requested. The dialog's listener records
 * consent, then either shows the compliance view, once an earlier denial has set the flag, or asks
 * the system again. A denial or a decline marks a finish as pending, so later resumes stop
 * requesting.
 */
package com.vivo.livewallpaper.behavior.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.livewallpaper.behavior.settings.ui.dialog.ComplyDialog;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.util.PermissionUtils;
import com.vivo.livewallpaper.behaviorskylight.util.SkyLightUtils;

public class PermissionActivity extends Activity {
    private static final String TAG = "RequestPermissionActivity";
    private ComplyDialog complyDialog;
    /**
     * Set by finishWithDelay and never cleared. It keeps initComplyDialog from requesting the
     * permission again while the activity waits to finish.
     */
    private boolean finishPending;
    private final ComplyDialog.ComplyListener complyListener = new ComplyDialog.ComplyListener() {
        @Override
        public void onDecline() {
            finishWithDelay();
        }

        @Override
        public void onAccept() {
            // Both flags are stored first, so isBehaviorStep reads true afterwards and any later
            // dialog is built with isFirstStep false.
            PermissionUtils.setComplyApprove(getApplicationContext(), true);
            PermissionUtils.setBehaviorStep(getApplicationContext(), true);
            // The flag is set after a denial in onRequestPermissionsResult. After one denial,
            // accepting shows the compliance view instead of calling the system request again.
            if (PermissionUtils.isFlagSet()) {
                if (complyDialog != null) {
                    complyDialog.showComply();
                }
            } else {
                PermissionUtils.requestPhonePermission(PermissionActivity.this);
            }
        }

        @Override
        public void onComply() {
            LogUtils.debug(TAG, "[onClickToComply]");
            // Opens the system permission screen for this package. Returning from it triggers
            // onResume, which checks the permission again.
            Intent intent = new Intent("android.intent.action.MANAGE_APP_PERMISSIONS");
            intent.putExtra("android.intent.extra.PACKAGE_NAME", getPackageName());
            startActivityForResult(intent, 0);
        }
    };

    private boolean initComplyDialog() {
        LogUtils.debug(TAG, "[initComplyDialog]");
        // Runs on every resume, so the provider value is published again and, while still denied,
        // a new dialog is built and, unless a finish is pending, the permission requested again.
        if (PermissionUtils.hasPhonePermission(this)) {
            LogUtils.debug(TAG, "[initComplyDialog] permission granted");
            SkyLightUtils.getInstance().setPhoneComplyApprove("com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider", "true");
            return true;
        }
        // True until onAccept has stored the step flag.
        boolean isFirstStep = !PermissionUtils.isBehaviorStep(this);
        SkyLightUtils.getInstance().setPhoneComplyApprove("com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider", "false");
        complyDialog = new ComplyDialog(this, complyListener, true, isFirstStep);
        if (!finishPending) {
            PermissionUtils.requestPhonePermission(this);
        }
        return false;
    }

    private void finishWithDelay() {
        finishPending = true;
        // Posted to the main looper, so the finish runs 300 ms later whichever callback scheduled
        // it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                PermissionActivity.this.finish();
            }
        }, 300L);
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "[onCreate]");
        Window window = getWindow();
        window.clearFlags(201328630);
        window.getDecorView().setSystemUiVisibility(1792);
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);
        window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Stops at the shorter of the two arrays, so mismatched lengths cannot index past either
        // one.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            if (permission.equals("android.permission.READ_PHONE_STATE")) {
                LogUtils.debug(TAG, "[onRequestPermissionsResult] phone: " + grantResult);
                // A denied result (-1) records the flag used by onAccept. Any non-zero result
                // schedules a finish, so a denial closes the activity.
                if (grantResult == -1) {
                    PermissionUtils.setFlag(true);
                }
                if (grantResult != 0) {
                    finishWithDelay();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "[onResume]");
        // initComplyDialog returns true only when the permission is already granted.
        if (initComplyDialog()) {
            finishWithDelay();
        }
    }
}
