package com.mivora.rangers.offline.data.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.mivora.rangers.offline.data.AlbumItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Albums of the device's media store.
 */
public class AlbumQuery {

    /**
     * At most limit albums whose name contains the text, by name.
     */
    public static List<AlbumItem> search(Context context, String text, int limit) {
        List<AlbumItem> albums = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
                        MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.NUMBER_OF_SONGS},
                MediaStore.Audio.Albums.ALBUM + " LIKE ?", new String[]{"%" + text + "%"},
                MediaStore.Audio.Albums.DEFAULT_SORT_ORDER);
        // The resolver answers null when there is no media store.
        if (cursor == null) return albums;
        try {
            while (albums.size() < limit && cursor.moveToNext()) {
                albums.add(new AlbumItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
        return albums;
    }
}
