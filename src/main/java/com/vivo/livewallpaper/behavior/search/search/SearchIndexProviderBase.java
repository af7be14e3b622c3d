package com.vivo.livewallpaper.behavior.search.search;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A provider with no entries; screens override getRawDataToIndex to publish theirs.
 */
public class SearchIndexProviderBase implements Indexable.SearchIndexProvider {

    @Override
    public List<SearchIndexEntry> getRawDataToIndex(Context context, boolean enabled) {
        return new ArrayList<>();
    }
}
