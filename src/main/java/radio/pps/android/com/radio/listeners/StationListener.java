package radio.pps.android.com.radio.listeners;

import radio.pps.android.com.radio.Pojo.TuneInBase;

public abstract class StationListener {
  /**
   * Does nothing by default; subclasses override it to react to a chosen station.
   */
  public void onStationSelected(int count, TuneInBase station) {}
}
