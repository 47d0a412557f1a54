package radio.pps.android.com.radio.services;

import android.content.Context;
import android.content.Intent;

import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.Pojo.TuneInBase;

/**
 * Starts ExoPlayerStreamService for a station, with the extras that service reads in
 * onStartCommand. A tune URL goes through StreamFetcher first; a station that already holds its
 * stream URL is played at once (stationURLBool).
 */
public class ServiceBinder {

    private Context context;

    public ServiceBinder(Context context) {
        this.context = context;
    }

    /**
     * Plays the station at position, its tune URL built from the list's base-pls path as the list
     * screens build it.
     */
    public void playStation(TuneInBase tuneInBase, int position) {
        Station station = tuneInBase.getStationsList().get(position);
        startStream(station.getStationId(), station.getStationName(),
                "http://yp.shoutcast.com" + tuneInBase.getBasePls() + "?id=" + station.getStationId(),
                station.getBitrate(), station.getGenre(), station.getAudioFormat(), station.getLogoUrl(), false);
    }

    /**
     * Seven slots: id, name, tune URL, bitrate, genre, media type and image URL.
     */
    public void playStation(String[] stationInfo) {
        startStream(stationInfo[0], stationInfo[1], stationInfo[2], stationInfo[3], stationInfo[4],
                stationInfo[5], stationInfo[6], false);
    }

    /**
     * Plays the stream URL the station holds.
     */
    public void play(Station station) {
        startStream(station.getStationId(), station.getStationName(), station.getStationStreamUrl(),
                station.getBitrate(), station.getGenre(), station.getAudioFormat(), station.getLogoUrl(), true);
    }

    private void startStream(String id, String name, String tuneUrl, String br, String genre,
                             String mediaType, String imageUrl, boolean urlResolved) {
        Intent intent = new Intent(context, ExoPlayerStreamService.class);
        intent.putExtra("stationId", id);
        intent.putExtra("stationName", name);
        intent.putExtra("stationTuneUrl", tuneUrl);
        intent.putExtra("stationBr", br);
        intent.putExtra("stationGenre", genre);
        intent.putExtra("stationMediaType", mediaType);
        intent.putExtra("stationImageUrl", imageUrl);
        intent.putExtra("stationURLBool", urlResolved);
        intent.putExtra("bufferShowHide", false);
        intent.putExtra("playStreamServiceRestartCount", 1);
        context.startService(intent);
    }
}
