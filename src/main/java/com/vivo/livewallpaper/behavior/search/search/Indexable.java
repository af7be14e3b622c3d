package com.vivo.livewallpaper.behavior.search.search;

import android.content.Context;

import java.util.List;

/**
 * A screen that the system settings search can index; it publishes its entries through a
 * SearchIndexProvider.
 */
public interface Indexable {

    interface SearchIndexProvider {
        List<SearchIndexEntry> getRawDataToIndex(Context context, boolean enabled);
    }
}
