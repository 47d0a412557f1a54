/*
 * Reads music files from the media store into SongItem lists. Both public methods build a
 * selection limited to rows with IS_MUSIC=1 and hand it to query, which walks the cursor and stops
 * at the limit; getAllSongs passes Integer.MAX_VALUE, so in effect it has no limit.
 */
package com.mivora.rangers.offline.data.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.mivora.rangers.offline.data.LibraryStore;
import com.mivora.rangers.offline.data.SongItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs of the device's media store.
 */
public class SongQuery {
    /**
     * This column order fixes the cursor indexes 0 to 4 that query reads.
     */
    private static final String[] PROJECTION = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION};

    /**
     * Every music file, in the sort order LibraryStore keeps.
     */
    public static ArrayList<SongItem> getAllSongs(Context context) {
        return query(context, MediaStore.Audio.Media.IS_MUSIC + "=1", null,
                LibraryStore.getInstance(context).getSongSortOrder(), Integer.MAX_VALUE);
    }

    /**
     * At most limit music files whose title contains the text, by title.
     */
    public static List<SongItem> search(Context context, String text, int limit) {
        // The text is a bound argument wrapped in %, so it is matched anywhere in the title; a %
        // or _ inside the text still acts as a LIKE wildcard.
        return query(context, MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.TITLE + " LIKE ?",
                new String[]{"%" + text + "%"}, MediaStore.Audio.Media.DEFAULT_SORT_ORDER, limit);
    }

    private static ArrayList<SongItem> query(Context context, String selection, String[] selectionArgs, String sortOrder, int limit) {
        ArrayList<SongItem> songs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, selection, selectionArgs, sortOrder);
        // The resolver answers null when there is no media store.
        if (cursor == null) return songs;
        try {
            // The size check comes first, so no row past the limit is read; a limit of 0 or less
            // gives an empty list.
            while (songs.size() < limit && cursor.moveToNext()) {
                songs.add(new SongItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4)));
            }
        } finally {
            cursor.close();
        }
        return songs;
    }
}
