/*
 * Provider client used by FlowerDataAdapter; each implementation fixes the behavior type itself,
 * so callers pass none.
 */
package com.vivo.livewallpaper.behavior.data;

import android.database.ContentObserver;

public interface WallpaperDataClient {
    void unregisterObservers();

    void registerObservers(ContentObserver addObserver, ContentObserver deleteObserver);

    boolean removeWallpaperItem(int innerId);

    String getWallpaperMetaData();

    String getWallpaperMetaDataSnapshot();
}
