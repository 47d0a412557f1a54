/*
 * Base fragment that, while resumed, listens for the local broadcast
 * "com.android.pps.sort.list.broadcast" and passes its int "action" extra to handleAction for
 * subclasses to override. The receiver is registered in onResume and unregistered in onPause, so
 * the two calls always pair up. refreshLayout and onPositionChanged have empty bodies.
 */
package radio.pps.android.com.radio.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import radio.pps.android.com.radio.listeners.PositionListener;

public class SortListFragment extends BaseFragment implements PositionListener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering here matches the registration in onResume, so a paused fragment receives
        // no sort broadcasts.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {

        super.onResume();


        IntentFilter intentFilter = new IntentFilter("com.android.pps.sort.list.broadcast");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    public void refreshLayout() {

    }

    public void handleAction(int action) {
        // No-op by default.
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "action" extra is passed to handleAction as 0.
            int action = intent.getIntExtra("action", 0);
            Log.d("Sort", "onReceive called");
            handleAction(action);

        }

    };

    @Override
    public void onPositionChanged(int position) {
    }
}
