package radio.pps.android.com.radio.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import radio.pps.android.com.radio.listeners.ResultListenerAdapter;

/**
 * Resolves a station's tune-in playlist (.pls or .m3u) into its stream addresses (an address that
 * answers with audio is the stream itself). fetch downloads
 * the playlist on a background thread and calls onListResult on the main thread with the addresses
 * (empty on failure) and the station array: id, name, first stream, bitrate, genre, media type,
 * image URL. When saveStation is set the resolved station is kept as the current one in prefs.
 */
public class StreamFetcher {
    private Context context;
    private String tuneUrl;
    private boolean saveStation;
    private String[] stationInfo = new String[7];

    public StreamFetcher(Context context, String stationId, String stationName, String tuneUrl, boolean saveStation) {
        this.context = context;
        this.tuneUrl = tuneUrl;
        this.saveStation = saveStation;
        stationInfo[0] = stationId;
        stationInfo[1] = stationName;
    }

    public StreamFetcher(Context context, String stationId, String stationName, String tuneUrl, String stationBr,
                         String stationGenre, String stationMediaType, String stationImageUrl) {
        this(context, stationId, stationName, tuneUrl, true);
        stationInfo[3] = stationBr;
        stationInfo[4] = stationGenre;
        stationInfo[5] = stationMediaType;
        stationInfo[6] = stationImageUrl;
    }

    public void fetch(final ResultListenerAdapter listener) {
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... voids) {
                List<String> streams = new ArrayList<String>();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(tuneUrl).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(30000);
                    String type = String.valueOf(connection.getContentType()).toLowerCase();
                    if (connection.getHeaderField("icy-name") != null
                            || (type.startsWith("audio/") && !type.contains("scpls") && !type.contains("mpegurl"))) {
                        // Not a playlist: the address is the stream itself (an already resolved station).
                        streams.add(tuneUrl);
                    } else if (connection.getResponseCode() == 200) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                        // .pls lines read FileN=address; .m3u lines are the addresses themselves.
                        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                            line = line.trim();
                            if (line.matches("(?i)File\\d+=.+")) {
                                streams.add(line.substring(line.indexOf('=') + 1).trim());
                            } else if (line.matches("(?i)(http|https)://.+")) {
                                streams.add(line);
                            }
                        }
                        reader.close();
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    streams.clear();
                }
                return streams;
            }

            @Override
            protected void onPostExecute(List<String> streams) {
                if (!streams.isEmpty()) {
                    stationInfo[2] = streams.get(0);
                    if (saveStation) {
                        PrefsManager.getInstance(context).saveStation(stationInfo[0], stationInfo[1], stationInfo[2],
                                stationInfo[3], stationInfo[4], stationInfo[5], stationInfo[6]);
                    }
                }
                listener.onListResult(null, null, streams, stationInfo);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
