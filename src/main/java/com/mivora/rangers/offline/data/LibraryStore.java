package com.mivora.rangers.offline.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.MediaStore;

/**
 * The offline library's settings, kept in SharedPreferences: the order of the song list, as a
 * media store ORDER BY (a column, with DESC for the reverse order).
 */
public class LibraryStore {
    private static final String SONG_SORT_ORDER = "song_sort_order";
    private static LibraryStore instance;
    private final SharedPreferences preferences;

    private LibraryStore(Context context) {
        preferences = context.getSharedPreferences("library_store", Context.MODE_PRIVATE);
    }

    public static synchronized LibraryStore getInstance(Context context) {
        if (instance == null) {
            instance = new LibraryStore(context.getApplicationContext());
        }
        return instance;
    }

    public void setSongSortOrder(String sortOrder) {
        preferences.edit().putString(SONG_SORT_ORDER, sortOrder).apply();
    }

    /**
     * Title order (A-Z) until a sort is chosen.
     */
    public String getSongSortOrder() {
        return preferences.getString(SONG_SORT_ORDER, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
    }
}
