/*
 * Copies station fields between the in-memory Station model and the stored near-location, recent
 * and favorite types. Each method writes into the target object passed in and returns that same
 * object, so callers can pass a new instance or reuse one. Only the fields named in each method
 * are written; any other field on the target keeps whatever value it already had, which matters
 * when a reused object is passed in.
 */
package radio.pps.android.com.radio.mapper;

import radio.pps.android.com.radio.Databases.tables.NearLocationBasedStation;
import radio.pps.android.com.radio.Pojo.DB.FavoriteStation;
import radio.pps.android.com.radio.Pojo.DB.RecentStation;
import radio.pps.android.com.radio.Pojo.Station;

public class StationMapper {
  /**
   * Besides the eight core station fields, this records the given location and both keyword
   * fields, which copyToRecentStation does not copy.
   */
  public static final NearLocationBasedStation copyToNearLocationStation(String location, final Station station, NearLocationBasedStation nearLocationBasedStation) {
    nearLocationBasedStation.setLocation(location);
    nearLocationBasedStation.setStationId(station.getStationId());
    nearLocationBasedStation.setStationName(station.getStationName());
    nearLocationBasedStation.setAudioFormat(station.getAudioFormat());
    nearLocationBasedStation.setLogoUrl(station.getLogoUrl());
    nearLocationBasedStation.setCt(station.getCt());
    nearLocationBasedStation.setGenre(station.getGenre());
    nearLocationBasedStation.setLc(station.getLc());
    nearLocationBasedStation.setBitrate(station.getBitrate());
    nearLocationBasedStation.setKeyword(station.getKeyword());
    nearLocationBasedStation.setKeywordDisplayName(station.getKeywordDisplayName());
    return nearLocationBasedStation;
  }

  /**
   * Copies only the eight core fields: id, name, audio format, logo URL, ct, genre, lc and
   * bitrate.
   */
  public static final RecentStation copyToRecentStation(Station station, RecentStation recentStation) {

    recentStation.setStationId(station.getStationId());
    recentStation.setStationName(station.getStationName());
    recentStation.setAudioFormat(station.getAudioFormat());
    recentStation.setLogoUrl(station.getLogoUrl());
    recentStation.setCt(station.getCt());
    recentStation.setGenre(station.getGenre());
    recentStation.setLc(station.getLc());
    recentStation.setBitrate(station.getBitrate());
    return recentStation;
  }

  public static final Station copyFromNearLocationStation(NearLocationBasedStation nearLocationBasedStation, Station station) {
    station.setStationId(nearLocationBasedStation.getStationId());
    station.setStationName(nearLocationBasedStation.getStationName());
    station.setLogoUrl(nearLocationBasedStation.getLogoUrl());
    station.setBitrate(nearLocationBasedStation.getBitrate());
    station.setAudioFormat(nearLocationBasedStation.getAudioFormat());
    station.setCt(nearLocationBasedStation.getCt());
    station.setLc(nearLocationBasedStation.getLc());
    station.setGenre(nearLocationBasedStation.getGenre());
    // Of the three reverse copies, this is the only one that also restores the keyword and keyword
    // display name. The others leave those fields on the Station as they were.
    station.setDateTimeWhenLastAccesed(nearLocationBasedStation.getDateTimeWhenLastAccesed());
    station.setKeyword(nearLocationBasedStation.getKeyword());
    station.setKeywordDisplayName(nearLocationBasedStation.getKeywordDisplayName());
    return station;
  }
  public static final Station copyFromFavoriteStation(FavoriteStation favoriteStation, Station station) {
    station.setStationId(favoriteStation.getStationId());
    station.setStationName(favoriteStation.getStationName());
    station.setLogoUrl(favoriteStation.getLogoUrl());
    station.setBitrate(favoriteStation.getBitrate());
    station.setAudioFormat(favoriteStation.getAudioFormat());
    station.setCt(favoriteStation.getCt());
    station.setLc(favoriteStation.getLc());
    station.setGenre(favoriteStation.getGenre());
    // The favorite date becomes the Station's last-access time, so a station loaded from favorites
    // carries the time it was favorited rather than the time it was last played.
    station.setDateTimeWhenLastAccesed(favoriteStation.getFavorite_date());

    return station;
  }
  public static final Station copyFromRecentStation(RecentStation recentStation, Station station) {
    station.setStationId(recentStation.getStationId());
    station.setStationName(recentStation.getStationName());
    station.setLogoUrl(recentStation.getLogoUrl());
    station.setBitrate(recentStation.getBitrate());
    station.setAudioFormat(recentStation.getAudioFormat());
    station.setCt(recentStation.getCt());
    station.setLc(recentStation.getLc());
    station.setGenre(recentStation.getGenre());
    // In the same way, the recent date fills the last-access time, and the keyword fields on the
    // target Station are not touched.
    station.setDateTimeWhenLastAccesed(recentStation.getRecent_date());

    return station;
  }
}
