package radio.pps.android.com.radio.listeners;

import radio.pps.android.com.radio.Pojo.TuneInBase;

public abstract class StationListener {
  /**
   * Does nothing by default; subclasses override it to react after a filter changes the shown list.
   */
  public void onStationSelected(int listType, TuneInBase displayedData) {}
}
