/*
 * Shows an alert about the current network state, with a button leading to network settings and a
 * cancel button, each reported through NetworkDialogListener. show() reads a state code from
 * NetworkUtils and maps it through mapCodeToIndex to one index into the parallel title and message
 * arrays. It builds the AlertDialog on the first call only and keeps it in the dialog field for
 * later calls. Each show() that finds the dialog hidden attaches a show listener that styles both
 * buttons, then displays the dialog.
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.util.NetworkUtils;

/**
 * 网络异常弹窗
 */
public class NetworkDialog {

    /**
     * 网络异常代码对应的标题的资源ID
     */
    private static final int[] titleResIds = {
        R.string.network_dialog_title_disconnect,
        R.string.network_dialog_title_abnormal,
        R.string.network_dialog_title_unauthorized,
        R.string.network_dialog_title_useless,
    };

    /**
     * 网络异常代码对应的信息的资源ID
     */
    private static final int[] messageResIds = new int[]{
        R.string.network_dialog_content_disconnect,
        R.string.network_dialog_content_abnormal,
        R.string.network_dialog_content_unauthorized,
        R.string.network_dialog_content_useless,
    };

    /**
     * 网络异常弹窗的监听：
     * 让用户选择去设置网络 / 选择取消
     */
    public interface NetworkDialogListener{
        /**
         * Called after the positive button has dismissed the dialog.
         */
        void onSetNetwork();
        /**
         * Called only from the negative button, after dismissal; touching outside also closes the
         * dialog but reaches neither handler, so neither method runs then.
         */
        void onCancelled();
    }

    private final NetworkDialogListener listener;

    private final Context context;

    /**
     * Created by the first show() and reused afterwards, so its title and message stay those
     * chosen from the code read on that first call.
     */
    private AlertDialog dialog;

    public NetworkDialog(Context context, NetworkDialogListener listener) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * 网络异常状态代码映射到弹窗的信息的索引代码
     *
     * @param networkCode 网络异常代码
     * @return 映射的索引
     */
    private int mapCodeToIndex(int networkCode){
        // The index selects from both titleResIds and messageResIds, so those arrays must keep the
        // same order; for example 102 gives index 2, the third title and message, while 104 and
        // any unlisted code give index 1.
        if (networkCode == 101) return 0;
        else if (networkCode == 104) return 1;
        else if (networkCode == 102) return 2;
        else if (networkCode == 103) return 3;
        else return 1;
    }

    /**
     * 展示网络异常弹框
     */
    public void show(){
        int networkCode = NetworkUtils.currentNetworkStateCode(context);
        // A state code of 100 becomes 104, so it shares index 1 with unrecognised codes.
        if (networkCode == 100){
            networkCode = 104;
        }

        if (dialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(context, 51314692);
            int currentCodeIndex = mapCodeToIndex(networkCode);
            builder.setTitle(titleResIds[currentCodeIndex]);
            builder.setMessage(messageResIds[currentCodeIndex]);
            // Both button handlers dismiss first and then call the listener, skipping the call
            // when the listener is null.
            builder.setPositiveButton(R.string.network_dialog_set_network, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LogUtils.debug("BehaviorNetworkDialog","[networkDialog] set network");
                    dialog.dismiss();
                    if (listener != null){
                        listener.onSetNetwork();
                    }
                }
            });
            builder.setNegativeButton(R.string.comply_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LogUtils.debug("BehaviorNetworkDialog","[networkDialog] cancel");
                    dialog.dismiss();
                    if (listener != null){
                        listener.onCancelled();
                    }
                }
            });
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
        }
        if (!isShowing()){
            // Buttons exist only once the dialog is shown, so their background and text colors are
            // applied in onShow; the listener is set again on each show that finds the dialog
            // hidden.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    AlertDialog alertDialog = (AlertDialog) dialogInterface;
                    Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positive.setBackground(context.getResources().getDrawable(R.drawable.vigour_alert_dialog_btn_background_ok,null));
                    positive.setTextColor(context.getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_ok,null));
                    Button negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    negative.setTextColor(context.getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_cancel,null));
                }
            });
            dialog.show();
        }
    }
    /**
     * Returns false until show() has built the dialog.
     */
    public boolean isShowing(){
        if (dialog != null){
            return dialog.isShowing();
        }
        return false;
    }
}
