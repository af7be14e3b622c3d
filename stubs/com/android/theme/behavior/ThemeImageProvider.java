/*
 * Stand-in for the theme app's image provider (authority com.android.theme.novoland.db.info), a
 * host program this machine lacks. The editor and the light window load an online style's preview
 * from it: content://com.android.theme.novoland.db.info followed by the file path that the resource
 * platform's fetchPreview answers. It opens the file that the URI's path names, read-only. The run
 * registers it.
 */
package com.android.theme.behavior;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class ThemeImageProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.theme.novoland.db.info";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
