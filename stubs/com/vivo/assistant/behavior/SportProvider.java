/*
 * Stand-in for the health assistant's behavior provider (authority
 * com.vivo.assistant.behavior.provider), a host app this machine lacks. It answers what
 * LiveWallpaperService and discover/TestService ask: a query of .../sport gives one row with the
 * columns code and sport_state; the call method_useStep (extra boolean param_useStep) keeps whether
 * the wallpaper asks it to use steps. A run sets the code and sport state with setSportState, which
 * notifies the observers of .../sport.
 */
package com.vivo.assistant.behavior;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

public class SportProvider extends ContentProvider {
    public static final String AUTHORITY = "com.vivo.assistant.behavior.provider";
    public static final Uri SPORT = Uri.parse("content://" + AUTHORITY + "/sport");

    private int code;
    private int sportState;
    private boolean useStep;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Sets the code and sport state the provider answers, and tells the observers of .../sport. */
    public void setSportState(int code, int sportState) {
        synchronized (this) {
            this.code = code;
            this.sportState = sportState;
        }
        getContext().getContentResolver().notifyChange(SPORT, null);
    }

    /** Whether the last method_useStep call asked the assistant to use steps. */
    public synchronized boolean isUseStep() {
        return useStep;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (!"/sport".equals(uri.getPath())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"code", "sport_state"});
        cursor.addRow(new Object[]{code, sportState});
        return cursor;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if ("method_useStep".equals(method) && extras != null) {
            useStep = extras.getBoolean("param_useStep");
        }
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
