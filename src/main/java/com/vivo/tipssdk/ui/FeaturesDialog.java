/*
 * Dialog that builds its content in code: a vertical list with one two-line TextView per Function,
 * under a title from TipsSdkResources. The functions and type id must be set before the first
 * show, because onCreate reads them once when the views are built. show() then reports the type id
 * to the listener on every call.
 */
package com.vivo.tipssdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.tipssdk.TipsSdkResources;
import com.vivo.tipssdk.callback.DialogReportListener;
import com.vivo.tipssdk.data.bean.Function;

import java.util.List;

/**
 * Lists the host app's new functions, one title and description each.
 */
public class FeaturesDialog extends Dialog {
    private DialogReportListener mDialogReportListener;
    private List<Function> mFunctions;
    private int mTypeId;

    public FeaturesDialog(Activity activity) {
        super(activity);
    }

    public void setDialogReportListener(DialogReportListener dialogReportListener) {
        mDialogReportListener = dialogReportListener;
    }

    public void setFunctions(List<Function> functions, int typeId) {
        mFunctions = functions;
        mTypeId = typeId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(TipsSdkResources.StringRes.tips_sdk_features);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // A null list gives a dialog with only the title.
        if (mFunctions != null) {
            for (Function function : mFunctions) {
                TextView item = new TextView(getContext());
                // For example title "Dark mode" and description "Saves power" show as two lines of
                // one view.
                item.setText(function.getTitle() + "\n" + function.getDesc());
                list.addView(item);
            }
        }
        setContentView(list);
    }

    @Override
    public void show() {
        // The listener runs after super.show(), so the content built in onCreate is already in
        // place when it is told.
        super.show();
        if (mDialogReportListener != null) {
            mDialogReportListener.onDialogShow(mTypeId);
        }
    }
}
