// Stand-in for the image picker's AlbumCollection: loads the device's image albums (MediaStore
// buckets) off the main thread and hands them to the callback; keeps the chosen album's index.
package com.ralrafen.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.ralrafen.callback.AlbumLoadCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlbumCollection {
    public static final String COLUMN_ID = "bucket_id";
    public static final String COLUMN_NAME = "bucket_display_name";
    public static final String COLUMN_COUNT = "count";
    public static final String COLUMN_COVER = "cover_path";
    private static final String STATE_CURRENT_SELECTION = "state_current_selection";
    private Context context;
    private AlbumLoadCallback callback;
    private int currentSelection;

    public void onCreate(Context context, AlbumLoadCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        currentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, currentSelection);
    }

    public void setStateCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }

    public void onDestroy() {
        callback = null;
    }

    public void loadAlbums() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Cursor albums = queryAlbums();
            main.post(() -> {
                if (callback != null) callback.onAlbumLoad(albums);
            });
        }).start();
    }

    private Cursor queryAlbums() {
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        int total = 0;
        String allCover = null;
        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String id = c.getString(0);
                Object[] row = buckets.get(id);
                if (row == null) {
                    row = new Object[]{id, c.getString(1), 0, c.getString(2)};
                    buckets.put(id, row);
                }
                row[2] = (Integer) row[2] + 1;
                if (allCover == null) allCover = c.getString(2);
                total++;
            }
        }
        MatrixCursor result = new MatrixCursor(new String[]{COLUMN_ID, COLUMN_NAME, COLUMN_COUNT, COLUMN_COVER});
        result.addRow(new Object[]{"-1", "All", total, allCover});
        for (Object[] row : buckets.values()) result.addRow(row);
        return result;
    }
}
