/*
 * Asks the user to confirm resetting progress for one mode and reports the confirmation through
 * ResetDialogListener. setTargetType must be called before show() to pick the texts: T_TYPE_HEIGHT
 * selects the elevation title and subtitle, while T_TYPE_STEP, the initial -1 and any other value
 * keep the default ones. show() inflates a custom title view, builds a fresh AlertDialog each time
 * and stores it for isShowing().
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behaviorskylight.util.FontSizeUtils;

public class ResetDialog {

    private Context context;
    private ResetDialogListener listener;
    private AlertDialog dialog;
    private int targetType = -1;

    public interface ResetDialogListener {
        void onConfirm(int which);
    }

    public ResetDialog(Context context, ResetDialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The mode whose progress the dialog resets (TargetChoiceDialog.T_TYPE_STEP or T_TYPE_HEIGHT).
     */
    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void show() {
        String dialogTitle = context.getResources().getString(R.string.reset_dialog_title);
        String subTitleTitle =  context.getResources().getString(R.string.reset_dialog_sub_title);
        switch (targetType) {
            case TargetChoiceDialog.T_TYPE_HEIGHT:
                dialogTitle = context.getResources().getString(R.string.reset_dialog_title_elevation);
                subTitleTitle =  context.getResources().getString(R.string.reset_dialog_sub_title_elevation);
                break;
            case TargetChoiceDialog.T_TYPE_STEP:
            default:
                break;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.behavior_dialog_title, null);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        int fontScaleLevel = FontSizeUtils.getFontScaleLevel(WallpaperApplication.getAppContext());
        // A font scale level above 6 gets a 14sp title and any other level 16sp; for example level
        // 7 gives 14 and level 6 gives 16. The level is read from the application context, not
        // from the dialog's context.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, (fontScaleLevel > 6) ? 14 : 16);
        TextView description = (TextView) view.findViewById(R.id.dialog_description);
        title.setText(dialogTitle);
        description.setText(subTitleTitle);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, 51314692);
        // The custom view carries both title and subtitle, so no setMessage call is made.
        builder.setCustomTitle(view);

        builder.setPositiveButton(R.string.reset_dialog_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    // which is the id the framework passes for the pressed button,
                    // DialogInterface.BUTTON_POSITIVE here; the listener may be null.
                    listener.onConfirm(which);
                }
            }
        });
        builder.setNegativeButton(R.string.target_choice_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only dismisses, since the listener has no method for it; outside touches
                // likewise close the dialog without a callback.
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // Buttons are available only after showing, so the delete-style background and text color
        // for confirm and the cancel text color are applied in onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog alertDialog = (AlertDialog)dialogInterface;
                Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positive.setBackground(context.getResources().getDrawable(R.drawable.vigour_alert_dialog_btn_background_del,null));
                positive.setTextColor(context.getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_del,null));
                Button negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negative.setTextColor(context.getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_cancel,null));
            }
        });
        dialog.show();
    }

    public boolean isShowing(){
        if (dialog != null){
            return dialog.isShowing();
        }
        return false;
    }
}
