/*
 * Callback that reports the clicked view, the whole list and the clicked index.
 */
package radio.pps.android.com.radio.listeners;

import android.view.View;

import java.util.List;

public interface OnListItemClickListener<T> {
  void onListItemClick(View view, List<T> items, int position);
}
