// Stand-in for the image picker's album callback: receives the loaded album list.
package com.ralrafen.callback;

import android.database.Cursor;

public interface AlbumLoadCallback {
    /** One row per album: AlbumCollection.COLUMN_* ; the first row holds all images. */
    void onAlbumLoad(Cursor cursor);
}
