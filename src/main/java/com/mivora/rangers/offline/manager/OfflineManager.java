package com.mivora.rangers.offline.manager;

import android.content.Context;

import com.mivora.rangers.offline.data.LibraryStore;

/**
 * Readies the offline part when the app starts.
 */
public class OfflineManager {

    /**
     * Loads the library's settings store, so the offline screens find it ready.
     */
    public static void initialize(Context context) {
        LibraryStore.getInstance(context);
    }
}
