/*
 * Feeds StationParser two XML documents as UTF-8 byte streams. The first is a full response
 * wrapping a tunein element and two stations; the second is a bare stationlist holding only a
 * tunein element. The test checks that the tunein attributes become the pls, m3u and xspf bases
 * and that the station attributes land on Station fields. It also checks that the load category
 * given to the constructor comes back on the result, and that a list with no stations still keeps
 * its base.
 */
package radio.pps.android.com.radio.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.Pojo.TuneInBase;

public class StationParserTest extends AppTestBase {

    @Test
    public void parsesStationsAndAnEmptyResult() throws Exception {
        // The first argument, 1, is the value getLoadCategory must return on the parsed result.
        StationParser parser = new StationParser(1, RuntimeEnvironment.getApplication());
        // station/nowplaying's wrapper around the station list
        TuneInBase result = parser.parseStations(xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><statusCode>200"
                + "</statusCode><data><stationlist><tunein base=\"/sbin/tunein-station.pls\" base-m3u=\"/sbin/tunein-station.m3u\""
                + " base-xspf=\"/sbin/tunein-station.xspf\"/>"
                + "<station name=\"Bollywood Hits FM\" mt=\"audio/mpeg\" id=\"1001\" br=\"128\" genre=\"Bollywood\""
                + " ct=\"Arijit Singh - Tum Hi Ho\" lc=\"5400\" logo=\"http://127.0.0.1/logo/1001.png\"/>"
                + "<station name=\"Bob&apos;s Country Jukebox\" mt=\"audio/aacp\" id=\"1013\" br=\"64\" genre=\"Country\""
                + " ct=\"Dolly Parton - Jolene\" lc=\"650\" logo=\"\"/></stationlist></data></response>"));
        assertEquals(1, result.getLoadCategory());
        assertEquals("/sbin/tunein-station.pls", result.getBasePls());
        assertEquals("/sbin/tunein-station.m3u", result.getBaseM3u());
        assertEquals("/sbin/tunein-station.xspf", result.getBaseXspf());
        assertEquals(2, result.getStationsList().size());
        Station first = result.getStationsList().get(0);
        // The attributes map as mt to audio format, br to bitrate, lc to getLc and logo to the
        // logo URL. Joining the fields with pipes lets one assertion compare all eight.
        assertEquals("Bollywood Hits FM|audio/mpeg|1001|128|Bollywood|Arijit Singh - Tum Hi Ho|5400|http://127.0.0.1/logo/1001.png",
                first.getStationName() + "|" + first.getAudioFormat() + "|" + first.getStationId() + "|" + first.getBitrate()
                        + "|" + first.getGenre() + "|" + first.getCt() + "|" + first.getLc() + "|" + first.getLogoUrl());
        // The XML parser turns the &apos; entity into an apostrophe, so the name arrives already
        // decoded.
        assertEquals("Bob's Country Jukebox", result.getStationsList().get(1).getStationName());

        // This document has no response or data wrapper, and parsing must still find the
        // stationlist and its base.
        TuneInBase empty = parser.parseStations(xml("<stationlist><tunein base=\"/sbin/tunein-station.pls\"/></stationlist>"));
        assertEquals(0, empty.getStationsList().size());
        assertEquals("/sbin/tunein-station.pls", empty.getBasePls());
    }

    private static ByteArrayInputStream xml(String text) {
        // The bytes are UTF-8, matching the encoding the first document declares.
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
