/*
 * Abstract callback base whose three methods do nothing, so subclasses override only the results
 * they handle.
 */
package radio.pps.android.com.radio.listeners;

import java.util.List;

import radio.pps.android.com.radio.Pojo.TuneInBase;

public abstract class ResultListenerAdapter {
  public void onError(int status, String err){}
  public void onStationResult(int status, String message, TuneInBase result) {}
  /**
   * The first parameter is typed Void, so callers can only pass null.
   */
  public void onListResult(Void nothing, String err, List<String> streams, String[] stationInfo) {}
}
