/*
 * Binds the generic theme provider client to behavior type 5, so the adapter can call
 * WallpaperDataClient methods without passing a type.
 */
package com.vivo.livewallpaper.behavior.data;

import android.content.Context;
import android.database.ContentObserver;

public class FlowerDataClient extends ThemeDataClient implements WallpaperDataClient {

    public FlowerDataClient(Context context) {
        super(context);
    }

    @Override
    public void unregisterObservers() {
        super.unregisterObservers();
    }

    @Override
    public void registerObservers(ContentObserver addObserver, ContentObserver deleteObserver) {
        registerObservers(addObserver, deleteObserver, 5);
    }


    @Override
    public boolean removeWallpaperItem(int innerId) {
        return super.removeWallpaperItem(5, innerId);
    }

    @Override
    public String getWallpaperMetaData() {
        return super.getWallpaperMetaData(5);
    }

    /**
     * Same read as getWallpaperMetaData; this type has no separate snapshot source.
     */
    @Override
    public String getWallpaperMetaDataSnapshot() {
        return super.getWallpaperMetaData(5);
    }

}
