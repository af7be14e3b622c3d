/*
 * Base activity whose onCreate sets the content view to the layout ID that each subclass returns
 * from getLayoutId.
 */
package com.vivo.tipssdk.view.author;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {
    private static final String TAG = "BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    public abstract int getLayoutId();
}
