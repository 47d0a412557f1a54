package com.mivora.rangers.offline.data.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.mivora.rangers.offline.data.ArtistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Artists of the device's media store.
 */
public class ArtistQuery {

    /**
     * At most limit artists whose name contains the text, by name.
     */
    public static List<ArtistItem> search(Context context, String text, int limit) {
        List<ArtistItem> artists = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
                        MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, MediaStore.Audio.Artists.NUMBER_OF_TRACKS},
                MediaStore.Audio.Artists.ARTIST + " LIKE ?", new String[]{"%" + text + "%"},
                MediaStore.Audio.Artists.DEFAULT_SORT_ORDER);
        // The resolver answers null when there is no media store.
        if (cursor == null) return artists;
        try {
            while (artists.size() < limit && cursor.moveToNext()) {
                artists.add(new ArtistItem(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
        return artists;
    }
}
