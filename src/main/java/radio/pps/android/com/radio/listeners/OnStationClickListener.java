/*
 * Callback that reports the clicked view, its station and that station's position.
 */
package radio.pps.android.com.radio.listeners;

import android.view.View;

import radio.pps.android.com.radio.Pojo.TuneInBase;

public interface OnStationClickListener {
  void onStationClick(View view, TuneInBase station, int position);
}
