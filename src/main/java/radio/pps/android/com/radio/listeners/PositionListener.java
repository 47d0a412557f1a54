/*
 * Single-method callback that is given a new position as an int.
 */
package radio.pps.android.com.radio.listeners;

public interface PositionListener {
  void onPositionChanged(int position);
}
