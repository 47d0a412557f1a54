// Stand-in for the device's media store (authority "media"): answers the MediaStore.Audio queries of the offline
// player (Media, one song of Media, Albums, Artists) with their projection, selection, selection arguments and sort
// order, over the songs listed in songs.txt beside this class. Register it under Robolectric with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import standin.RadioStandInServer;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    static final String DATA_FILE = "stubs/host/mediastore/songs.txt";
    private static final int MEDIA = 1;
    private static final int MEDIA_ID = 2;
    private static final int ALBUMS = 3;
    private static final int ARTISTS = 4;
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // content://media/<volume>/audio/...
        matcher.addURI("media", "*/audio/media", MEDIA);
        matcher.addURI("media", "*/audio/media/#", MEDIA_ID);
        matcher.addURI("media", "*/audio/albums", ALBUMS);
        matcher.addURI("media", "*/audio/artists", ARTISTS);
        // The table lives in an in-memory database with only the rows from songs.txt, unlike a
        // device's media store, which indexes the files actually on storage.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT, artist TEXT,"
                + " artist_id INTEGER, artist_key TEXT, album TEXT, album_id INTEGER, album_key TEXT, duration INTEGER,"
                + " year INTEGER, track INTEGER, is_music INTEGER, _data TEXT, mime_type TEXT)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, album_key, artist, artist_id,"
                + " COUNT(*) AS numsongs, MIN(year) AS minyear, MAX(year) AS maxyear"
                + " FROM audio WHERE is_music=1 GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                + " FROM audio WHERE is_music=1 GROUP BY artist_id");
        try {
            load();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /**
     * Reads songs.txt (from the class path beside this class, else from stubs/host/mediastore/ under the working
     * directory or one of its parents) into the audio table; album and artist ids follow first appearance, and the
     * *_key columns are the lower-cased names.
     */
    private void load() throws IOException {
        List<String> lines = RadioStandInServer.dataLines(MediaStoreProvider.class, DATA_FILE);
        Map<String, Long> albumIds = new HashMap<>();
        Map<String, Long> artistIds = new HashMap<>();
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            ContentValues values = new ContentValues();
            values.put("_id", Long.parseLong(f[0]));
            values.put("title", f[1]);
            values.put("title_key", f[1].toLowerCase(Locale.ROOT));
            values.put("artist", f[2]);
            values.put("artist_id", idFor(artistIds, f[2]));
            values.put("artist_key", f[2].toLowerCase(Locale.ROOT));
            values.put("album", f[3]);
            values.put("album_id", idFor(albumIds, f[3]));
            values.put("album_key", f[3].toLowerCase(Locale.ROOT));
            values.put("duration", Long.parseLong(f[4]));
            values.put("year", Integer.parseInt(f[5]));
            values.put("track", Integer.parseInt(f[6]));
            values.put("is_music", Integer.parseInt(f[7]));
            // Every row gets a _data path under a fixed Music folder and the mime type audio/mpeg,
            // whatever the song. On a device both come from the real file.
            values.put("_data", "/storage/emulated/0/Music/" + f[1] + ".mp3");
            values.put("mime_type", "audio/mpeg");
            db.insertOrThrow("audio", null, values);
        }
    }

    private static long idFor(Map<String, Long> ids, String name) {
        Long id = ids.get(name);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(name, id);
        }
        return id;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        switch (matcher.match(uri)) {
            case MEDIA:
                table = "audio";
                break;
            case MEDIA_ID:
                table = "audio";
                selection = selection == null ? "_id=?" : "(" + selection + ") AND _id=?";
                selectionArgs = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
                selectionArgs[selectionArgs.length - 1] = uri.getLastPathSegment();
                break;
            case ALBUMS:
                table = "albums";
                break;
            case ARTISTS:
                table = "artists";
                break;
            default:
                throw new IllegalArgumentException("Unknown media store URI " + uri);
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return matcher.match(uri) == MEDIA_ID ? "audio/mpeg" : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // All writes throw here, unlike Android's media store, which accepts inserts, updates and
        // deletes from apps.
        throw new UnsupportedOperationException("The media store stand-in is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in is read-only");
    }
}
