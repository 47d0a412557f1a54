/*
 * Checks that StreamFetcher resolves pls and m3u directory addresses to stream addresses on the
 * local server. It also checks that a saved stream address is accepted as it is, and that an
 * unreachable directory gives an empty list. The fetch helper records each callback and requires
 * the station's third field to equal the first stream address, or null when there is none. It runs
 * StartApp in 100 ms steps until an answer arrives and requires exactly one callback.
 */
package radio.pps.android.com.radio.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.listeners.ResultListenerAdapter;
import standin.RadioStandInServer;
import standin.StartApp;

public class StreamFetcherTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void resolvesPlaylistsAndKeepsAStreamAddress() throws Exception {
        // The expected stream addresses are built from the port the local server returns, ending
        // in the station ID.
        String stream = "http://127.0.0.1:" + RadioStandInServer.start(0) + "/stream/";
        assertEquals(Arrays.asList(stream + "1001"), fetch(new StreamFetcher(context, "1001", "Bollywood Hits FM",
                "http://yp.shoutcast.com/sbin/tunein-station.pls?id=1001", "128", "Bollywood", "audio/mpeg", "logo")));
        // the resolved station is kept as the one to play again
        assertEquals(stream + "1001", PrefsManager.getInstance(context).getStation()[2]);
        // This uses the shorter constructor with false; the m3u playlist must resolve to a single
        // stream address, just as the pls one did.
        assertEquals(Arrays.asList(stream + "1007"), fetch(new StreamFetcher(context, "1007", "London Pop Radio",
                "http://yp.shoutcast.com/sbin/tunein-station.m3u?id=1007", false)));
        // the saved station replayed: its address answers with the endless stream itself
        assertEquals(Arrays.asList(stream + "1001"), fetch(new StreamFetcher(context, "1001", "Bollywood Hits FM",
                PrefsManager.getInstance(context).getStation()[2], false)));
    }

    @Test
    public void anAddressThatDoesNotAnswerGivesNoStreams() throws Exception {
        directoryUnreachable();
        assertEquals(new ArrayList<String>(), fetch(new StreamFetcher(context, "1001", "Bollywood Hits FM",
                "http://yp.shoutcast.com/sbin/tunein-station.pls?id=1001", false)));
    }

    /**
     * The stream addresses fetch calls back with; fails when no answer comes within 10 s.
     */
    private static List<String> fetch(StreamFetcher fetcher) throws Exception {
        final List<List<String>> answers = new ArrayList<>();
        fetcher.fetch(new ResultListenerAdapter() {
            @Override
            public void onListResult(Void nothing, String err, List<String> streams, String[] station) {
                // When the list is empty, station[2] must be null.
                assertEquals(streams.isEmpty() ? null : streams.get(0), station[2]);
                answers.add(streams);
            }
        });
        // The loop stops at the first answer. A duplicate callback fails the size check only if it
        // arrives before the loop exits.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            StartApp.run(100);
        }
        assertEquals(1, answers.size());
        return answers.get(0);
    }
}
