/*
 * Starts a background HTTP GET as soon as it is constructed, parses the reply into stations or
 * genres with StationParser, and hands status, message and result to a listener on the main
 * thread. The loading flag is true from construction until that listener has been called. Each
 * fetch also clears the stored first-run flag in PrefsManager. The no-argument constructor starts
 * nothing and leaves url, context and task null.
 */
package radio.pps.android.com.radio.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import radio.pps.android.com.radio.Pojo.Genre;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.listeners.ResultListenerAdapter;

public class StationListLoader<T> {
    private FetchTask task;
    /**
     * Public and also read through isLoading; only onPostExecute sets it back to false.
     */
    public boolean loading = false;
    private Context context;
    private String url;
    private int parserType;

    public StationListLoader() {
    }

    public StationListLoader(Context context, String url, int parserType, ResultListenerAdapter listener) {
        // Spaces and non-ASCII text are percent-escaped (UTF-8); separators and existing escapes are kept.
        this.url = Uri.encode(url, ":/?&=#%+,;@");
        this.parserType = parserType;
        this.context = context;
        task = new FetchTask(listener);
        loading = true;

        // Uses the shared thread pool, so several loaders can fetch at once instead of queuing on
        // AsyncTask's serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public boolean isLoading() {
        return loading;
    }

    public void cancel() {
        if (task != null) {
            // Interrupts a running fetch; a cancelled AsyncTask skips onPostExecute, so the
            // listener is not called and loading stays true.
            task.cancel(true);
        }
    }

    private class FetchTask extends AsyncTask<Void, Void, Void> {
        private ResultListenerAdapter listener;
        /**
         * 1 means a 200 reply was read; it stays 0 for any other code and for any exception.
         */
        private int status = 0;
        private TuneInBase result;
        private String message = "";

        FetchTask(ResultListenerAdapter listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // clear the first-run flag
            boolean isAppFirstTimesRuns = PrefsManager.getInstance(context).getIsAppFirstTimesRuns();
            if (isAppFirstTimesRuns) {
                PrefsManager.getInstance(context).setIsAppFirstTimesRuns(false);
            }

            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(url).openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestMethod("GET");
                // Fails after 5 s without a connection or 30 s without data; the resulting
                // exception's text ends up in message.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(30000);
                // Only 200 counts as success; any other code, other 2xx codes included, takes the
                // failure branch.
                if (urlConnection.getResponseCode() == 200) {
                    BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    StationParser parser = new StationParser(parserType,context);
                    // 1 parses stations and 2 genres; any other value parses nothing, leaving
                    // result null while status is still set to 1.
                    switch (parserType) {
                        //streams
                        case 1:
                            result = parser.parseStations(in);
                            break;
                        //genres
                        case 2:
                            result = parser.parseGenres(in);
                            //если список genres пуст, тогда загружаем из ресурсов
                            if(result.getGenreList().isEmpty()) {
                                // Each bundled name becomes a Genre with only its name set.
                                String[] genreArray = context.getResources().getStringArray(R.array.genre_list);
                                ArrayList<Genre> genreArrayList = new ArrayList<Genre>();

                                for (String str : genreArray) {
                                    Genre genre = new Genre();
                                    genre.setGenreName(str);
                                    genreArrayList.add(genre);
                                }

                                result.setGenreList(genreArrayList);
                            }

                            break;
                    }

                    message = "Successful";
                    status = 1;
                } else {
                    message = "Failed to fetch data";
                    status = 0;
                }
            } catch (Exception e) {
                // status keeps its starting 0 here; message is null if the exception carries no
                // text.
                message = e.getMessage();
            } finally {
                // Closes the connection and its stream, whether the fetch succeeded or not.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Runs on the main thread; result is null unless a reply was parsed, so status should
            // be checked first.
            listener.onStationResult(status, message, result);
            loading = false;
        }
    }
}
