package radio.pps.android.com.radio.listeners;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import radio.pps.android.com.radio.Pojo.TuneInBase;

public interface OnItemClickListener {
    /**
     * Reports the adapter with the clicked position, view and station.
     */
    void onItemClick(RecyclerView.Adapter adapter, int position, View view, TuneInBase station);
}
