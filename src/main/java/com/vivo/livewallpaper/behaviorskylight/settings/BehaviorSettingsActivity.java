/*
 * Settings screen that reuses the shared behavior settings activity and adds a creation log. It
 * also publishes a static search index provider that returns one entry pointing back to this
 * screen. The entry is built from the app name string, this class name, a settings intent action
 * and this package, so a settings search result can open the screen.
 */
package com.vivo.livewallpaper.behaviorskylight.settings;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.vivo.livewallpaper.behavior.search.search.Indexable;
import com.vivo.livewallpaper.behavior.search.search.SearchIndexEntry;
import com.vivo.livewallpaper.behavior.search.search.SearchIndexProviderBase;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;

import java.util.ArrayList;
import java.util.List;

public class BehaviorSettingsActivity extends com.vivo.livewallpaper.behavior.settings.BehaviorSettingsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logged before the parent's onCreate runs, so the entry appears whatever the parent then
        // does.
        LogUtils.debug("BehaviorSettingsActivity", "[onCreate] start settings:" + this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Static, so it is read without an instance of the activity. The enabled flag is ignored and
     * the list always holds exactly one entry.
     */
    public static final Indexable.SearchIndexProvider SEARCH_INDEX_PROVIDER = new SearchIndexProviderBase() {
        @Override
        public List<SearchIndexEntry> getRawDataToIndex(Context context, boolean enabled) {
            List<SearchIndexEntry> entries = new ArrayList<>();
            Resources res = context.getResources();

            String packageName = "com.vivo.livewallpaper.behaviorskylight";

            SearchIndexEntry entry = new SearchIndexEntry(context);
            entry.key = "com.vivo.livewallpaper.behaviorskylight.key";
            // Both the result title and the screen title are the app name.
            entry.title = res.getString(R.string.app_name);
            entry.screenTitle = res.getString(R.string.app_name);
            // The class name and package name are string literals, so they must be updated by hand
            // if this class or package moves.
            entry.className = "com.vivo.livewallpaper.behaviorskylight.settings.BehaviorSettingsActivity";
            entry.intentAction = "com.vivo.livewallpaper.behaviorskylight.BEHAVIOR_WALLPAPER_SETTINGS";
            entry.intentTargetPackage = packageName;
            entries.add(entry);

            return entries;
        }
    };
}
