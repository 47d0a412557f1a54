/*
 * Turns a directory response stream into a TuneInBase marked with load category 1 for stations or
 * 2 for genres. Each parse method builds its own pull parser through newParser, walks the events
 * once to the end of the document and acts only on start tags. Depth is ignored, so a station
 * element is picked up whether it sits at the top or inside a wrapper. Text, end tags and elements
 * with other names are skipped, and an absent attribute becomes null on the built object.
 */
package radio.pps.android.com.radio.utils;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

import radio.pps.android.com.radio.Pojo.Genre;
import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.Pojo.TuneInBase;

/**
 * Reads the station directory's XML: a stationlist (also inside the response/data wrapper of
 * station/nowplaying) with its tunein base paths and station entries, or a genrelist. A result with
 * no entries is an empty TuneInBase.
 */
public class StationParser {
    private int parserType;
    private Context context;

    public StationParser(int parserType, Context context) {
        this.parserType = parserType;
        this.context = context;
    }

    public TuneInBase parseStations(InputStream in) throws XmlPullParserException, IOException {
        TuneInBase result = new TuneInBase();
        // Set before parsing, so an empty or wrapper-only document still comes back as a
        // station-list result.
        result.setLoadCategory(1);
        XmlPullParser parser = newParser(in);
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("tunein".equals(parser.getName())) {
                // A later tunein element overwrites an earlier one's base paths; ServiceBinder
                // joins the base path with the station id to form the tune URL.
                result.setBasePls(parser.getAttributeValue(null, "base"));
                result.setBaseM3u(parser.getAttributeValue(null, "base-m3u"));
                result.setBaseXspf(parser.getAttributeValue(null, "base-xspf"));
            } else if ("station".equals(parser.getName())) {
                Station station = new Station();
                station.setStationName(parser.getAttributeValue(null, "name"));
                station.setAudioFormat(parser.getAttributeValue(null, "mt"));
                station.setStationId(parser.getAttributeValue(null, "id"));
                station.setBitrate(parser.getAttributeValue(null, "br"));
                station.setGenre(parser.getAttributeValue(null, "genre"));
                station.setCt(parser.getAttributeValue(null, "ct"));
                station.setLc(parser.getAttributeValue(null, "lc"));
                station.setLogoUrl(parser.getAttributeValue(null, "logo"));
                // Stations are appended in document order, so a position into this list follows
                // the XML.
                result.getStationsList().add(station);
            }
        }
        return result;
    }

    public TuneInBase parseGenres(InputStream in) throws XmlPullParserException, IOException {
        TuneInBase result = new TuneInBase();
        result.setLoadCategory(2);
        XmlPullParser parser = newParser(in);
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "genre".equals(parser.getName())) {
                Genre genre = new Genre();
                genre.setGenreName(parser.getAttributeValue(null, "name"));
                genre.setCount(parser.getAttributeValue(null, "count"));
                result.getGenreList().add(genre);
            }
        }
        return result;
    }

    private XmlPullParser newParser(InputStream in) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing off, getName returns the tag as written and the null-namespace
        // lookups match plain attribute names; a null encoding lets the parser detect it from the
        // stream.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);
        return parser;
    }
}
