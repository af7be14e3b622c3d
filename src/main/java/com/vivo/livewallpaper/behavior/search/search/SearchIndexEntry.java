package com.vivo.livewallpaper.behavior.search.search;

import android.content.Context;

/**
 * One searchable entry: its key, the titles shown in the results and the screen a result opens
 * (class, intent action and target package).
 */
public class SearchIndexEntry {
    public final Context context;
    public String key;
    public String title;
    public String screenTitle;
    public String className;
    public String intentAction;
    public String intentTargetPackage;

    public SearchIndexEntry(Context context) {
        this.context = context;
    }
}
