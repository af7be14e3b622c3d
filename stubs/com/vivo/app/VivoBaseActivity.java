/*
 * Stand-in for the vendor framework's base Activity (com.vivo.app.VivoBaseActivity), which no
 * registry serves: a plain Activity.
 */
package com.vivo.app;

import android.app.Activity;

public class VivoBaseActivity extends Activity {
}
