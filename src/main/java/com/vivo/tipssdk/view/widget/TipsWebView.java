/*
 * Adds nothing to WebView beyond a one-argument constructor that passes the context straight
 * through.
 */
package com.vivo.tipssdk.view.widget;

import android.content.Context;
import android.webkit.WebView;

/**
 * The detail page's web view; built on an application-level context.
 */
public class TipsWebView extends WebView {
    public TipsWebView(Context context) {
        super(context);
    }
}
