/*
 * Lazily creates one shared launcher under a lock and uses its account facade to start the styles
 * editor. The facade is initialised with the application context at construction. Opening the
 * editor passes fixed arguments to accountLogin along with the calling activity.
 */
package com.vivo.livewallpaper.behaviorskylight;

import android.app.Activity;

import com.vivo.livewallpaper.vivoaccount.facade.VivoAccountFacade;

/**
 * 开启StylesEditor界面入口
 *
 */
public class StylesEditorLauncher {

    private static final Object LOCK = new Object();
    private static StylesEditorLauncher instance;
    private final VivoAccountFacade helper = new VivoAccountFacade();

    /**
     * The constructor is public, so instances made directly also initialise their own facade.
     */
    public StylesEditorLauncher() {
        helper.init(WallpaperApplication.getAppContext());
    }

    public static StylesEditorLauncher getInstance() {
        synchronized (LOCK) {
            if (instance != null) {
                return instance;
            }
            instance = new StylesEditorLauncher();
            return instance;
        }
    }

    /**
     * 调起StylesEditor界面
     */
    public void openStylesEditor(Activity activity) {
        helper.accountLogin("com.vivo.livewallpaper.behaviorskylight",
                "stylesEditor",
                "1",
                activity);
    }
}
