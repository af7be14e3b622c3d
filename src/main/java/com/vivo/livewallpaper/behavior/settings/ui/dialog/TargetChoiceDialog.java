/*
 * Shows a single-choice list of three goal values, either steps (20000, 30000, 40000) or, in
 * height mode, elevation (100, 200, 300), and reports the picked value through
 * TargetSelectListener. setSettingType should come before show(), because the labels and the
 * index/value mapping both depend on settingType. selectedIndex links the two ways a row gets
 * chosen: a user tap stores it and notifies the listener, while setTarget changes it from outside.
 * When the dialog is visible, setTarget replays a row click under suppressClick so the listener is
 * not notified again. Each show() builds a new AlertDialog that preselects selectedIndex.
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;

import java.util.Locale;

public class TargetChoiceDialog {
    private TargetSelectListener listener;
    /**
     * Row currently checked, 0 to 2, or -1 after setTarget receives an unmapped value; show()
     * passes it as the preselected row, and -1 checks none.
     */
    private int selectedIndex = 0;
    private Context context;
    private AlertDialog dialog;
    /**
     * Bound to the main looper so the delayed dismiss in the item handler runs on the UI thread.
     */
    private Handler mHandler;
    private String tailText = null;
    private int settingType = T_TYPE_NONE;
    /**
     * T_TYPE_STEP and T_TYPE_HEIGHT are package-visible so ResetDialog can share them; T_TYPE_NONE
     * gets step behaviour in both mappings and in show().
     */
    private final static int T_TYPE_NONE = -1;
    final static int T_TYPE_STEP = 2;
    final static int T_TYPE_HEIGHT = 6;
    /**
     * Set only by setTarget just before its replayed click; cleared by the next click, by
     * setTarget and by show().
     */
    public boolean suppressClick = false;
    public TargetChoiceDialog(Context context, TargetSelectListener listener) {
        this.context = context;
        mHandler = new Handler(this.context.getMainLooper());
        this.selectedIndex = 0;
        this.listener = listener;
    }

    /**
     * The step switch always runs first, and in height mode a second switch then overrides its
     * result; for example 200 in height mode logs a warning in the step switch, leaves -1, then
     * becomes 1. Values matched by neither switch return -1.
     */
    private int targetValueToIndex(int targetValue){
        int index = -1;
        switch (targetValue){
            case 20000:
                index = 0;
                break;
            case 30000:
                index = 1;
                break;
            case 40000:
                index = 2;
                break;
            default:
                LogUtils.warn("BehaviorListDialog", "[targetValueToIndex] targetValue = " + targetValue + ", index = " + index);
        }
        if (settingType == T_TYPE_HEIGHT){
            switch (targetValue){
                case 100:
                    index = 0;
                    break;
                case 200:
                    index = 1;
                    break;
                case 300:
                    index = 2;
                    break;
                default:
                    LogUtils.warn("BehaviorListDialog", "[targetValueToIndex] targetValue =" + targetValue + ", index = " + index);
            }
        }
        return index;
    }
    /**
     * Inverse of targetValueToIndex, starting from 30000, so an index outside 0 to 2 in step mode
     * yields 30000; in height mode index 2 yields 300.
     */
    private int indexToTargetValue(int index){
        int targetValue = 30000;
        switch (index){
            case 0:
                targetValue = 20000;
                break;
            case 1:
                targetValue = 30000;
                break;
            case 2:
                targetValue = 40000;
                break;
            default:
                LogUtils.warn("BehaviorListDialog", "[targetIndexToValue] index = " + index);
        }
        if (settingType == T_TYPE_HEIGHT) {
            switch (index) {
                case 0:
                    targetValue = 100;
                    break;
                case 1:
                    targetValue = 200;
                    break;
                case 2:
                    targetValue = 300;
                    break;
                default:
                    LogUtils.warn("BehaviorListDialog", "[targetIndexToValue] index = " + index);
            }
        }
        return targetValue;
    }

    public void show(){
        LogUtils.info("BehaviorListDialog","[showDialog] HIT");
        String applyText = context.getResources().getString(R.string.apply);
        tailText = String.format(context.getResources().getString(R.string.target_settings_tail),"");

        String[] markedText = {
                "zh-TW",
                "zh-HK",
                "zh-CN",
                "ug-CN",
                "ko-KR",
                "ko-KP",
                "ja-JP",
                "bo-CN",
        };
        // Builds a language-country tag such as en-US to compare against markedText; locales in
        // that list get the tail with no leading space.
        String behaviorLanguage = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        LogUtils.debug("BehaviorListDialog", "behavior language: " + behaviorLanguage);
        switch (settingType){
            case T_TYPE_STEP:
                tailText = String.format(context.getResources().getString(R.string.target_settings_tail),"");
                break;
            case T_TYPE_HEIGHT:
                tailText = String.format(context.getResources().getString(R.string.target_settings_tail_elevation),"");
                break;
            default:
        }
        // For example, under en-US the step labels become "20000 " followed by the tail, while
        // under zh-CN the tail follows the number directly.
        String strTail = " " + tailText;
        for (String s : markedText) {
            if (behaviorLanguage.equals(s)) {
                strTail = tailText;
                break;
            }
        }
        tailText = strTail;

        // Step labels are the default, so T_TYPE_NONE shows step values; the numbers on each row
        // must match what indexToTargetValue returns for that row.
        String[] targetOptions = {
                "20000" + tailText,
                "30000" + tailText,
                "40000" + tailText,
        };
        String dialogTitle = context.getResources().getString(R.string.target_choice_dialog_title);
        switch (settingType){
            case T_TYPE_STEP:
                targetOptions = new String[]{
                        "20000" + tailText,
                        "30000" + tailText,
                        "40000" + tailText,
                };
                dialogTitle = context.getResources().getString(R.string.target_choice_dialog_title);
                break;
            case T_TYPE_HEIGHT:
                targetOptions = new String[]{
                    "100" + tailText,
                    "200" + tailText,
                    "300" + tailText,
                };
                dialogTitle = context.getResources().getString(R.string.target_choice_dialog_title_elevation);
                break;
            default:
        }
        String tips = String.format(context.getResources().getString(
                R.string.target_choice_dialog_tips_text), applyText);
        View view = LayoutInflater.from(context).inflate(R.layout.behavior_dialog_title, null);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        TextView description = (TextView) view.findViewById(R.id.dialog_description);
        title.setText(dialogTitle);
        description.setText(tips);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, 51314692);
        builder.setCustomTitle(view);

        builder.setSingleChoiceItems(targetOptions, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface di, int which) {
                LogUtils.debug("BehaviorListDialog","[onClick]HIT");
                // A click replayed by setTarget arrives here with suppressClick set; it is
                // consumed without changing selectedIndex or notifying the listener.
                if (suppressClick){
                    LogUtils.info("BehaviorListDialog","[onClick] mSelectedIndex=" + selectedIndex + ", which=" + which);
                    suppressClick = false;
                    return ;
                }
                suppressClick = false;
                selectedIndex = which;
                // Dismissal happens 250 ms later on the main looper, while the listener below is
                // notified at once with the value for the tapped row.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        di.dismiss();
                    }
                }, 250);
                if (listener != null) {
                    LogUtils.debug("BehaviorListDialog","[onClick]HIT2");
                    int targetValue = indexToTargetValue(selectedIndex);
                    listener.onTargetSelected(targetValue);
                }
            }
        });

        builder.setNegativeButton(R.string.target_choice_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Each new dialog starts with no replay pending.
        suppressClick = false;
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Returns early when the mapped row is already selected; otherwise it stores the row even when
     * no dialog is visible, so the next show() preselects it.
     */
    public void setTarget(int targetValue){
        LogUtils.info("BehaviorListDialog","[setTarget] HIT");
        suppressClick = false;
        int mappedIndex = targetValueToIndex(targetValue);
        if (selectedIndex == mappedIndex){
            LogUtils.info("BehaviorListDialog","[setTarget] same index");
            return ;
        }
        LogUtils.info("BehaviorListDialog","[setTarget] HIT2: mSelectedIndex=" + selectedIndex + ", newSelectedIndex=" + mappedIndex);
        selectedIndex = mappedIndex;
        // While the dialog is visible, an unmapped value, a missing list or adapter, or a row
        // beyond the adapter count dismisses the dialog instead of updating it; for example -1
        // from an unknown value dismisses it.
        if (dialog != null && dialog.isShowing()) {
            if (mappedIndex < 0){
                dialog.dismiss();
                LogUtils.warn("BehaviorListDialog","[setTarget] unknown case 1");
                return ;
            }
            ListView listView = dialog.getListView();
            if (listView == null){
                dialog.dismiss();
                LogUtils.warn("BehaviorListDialog","[setTarget] unknown case 2");
                return ;
            }
            if (listView.getAdapter() == null){
                dialog.dismiss();
                LogUtils.warn("BehaviorListDialog","[setTarget] unknown case 3");
                return ;
            }
            if (mappedIndex >= listView.getAdapter().getCount()){
                LogUtils.warn("BehaviorListDialog","[setTarget] unknown case 4");
                dialog.dismiss();
                return ;
            }
            // performItemClick checks the row and sends the click to the single-choice handler,
            // which sees this flag and returns; the adapter view is built only to pass as the
            // clicked view.
            suppressClick = true;
            View targetView = listView.getAdapter().getView(mappedIndex,null,null);
            long targetId = listView.getAdapter().getItemId(mappedIndex);
            listView.performItemClick(targetView, mappedIndex, targetId);
        }
    }

    /**
     * Must be set before show() and setTarget, because the labels, the titles and both mappings
     * read it.
     */
    public void setSettingType(int type) {
        settingType = type;
    }
    public boolean isShowing(){
        if (dialog != null){
            return dialog.isShowing();
        }
        return false;
    }

    public interface TargetSelectListener {
        void onTargetSelected(int target);
    }
}
