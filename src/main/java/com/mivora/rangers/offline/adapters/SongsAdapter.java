/*
 * Binds a list of SongItem to two-line rows and hands a tapped song to the host activity. The list
 * passed to the constructor or to setSongs is held as given, and setSongs changes nothing on
 * screen until refresh is called. The activity must implement HostActivityCallbacks, since a tap
 * casts it.
 */
package com.mivora.rangers.offline.adapters;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivora.rangers.offline.acitivities.HostActivityCallbacks;
import com.mivora.rangers.offline.data.SongItem;

import java.util.ArrayList;

import radio.pps.android.com.radio.R;

/**
 * The song list: title and artist on each row; a tap plays the song through the host activity.
 */
public class SongsAdapter extends RecyclerView.Adapter<SongsAdapter.SongViewHolder> {
    private final AppCompatActivity activity;
    /**
     * Must not be null: getItemCount reads its size directly.
     */
    private ArrayList<SongItem> songs;

    /**
     * The two flags are taken as the library screen passes them; this list has no use for them.
     */
    public SongsAdapter(AppCompatActivity activity, ArrayList<SongItem> songs, boolean isPlaylist, boolean animate) {
        this.activity = activity;
        this.songs = songs;
    }

    public void setSongs(ArrayList<SongItem> songs) {
        this.songs = songs;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        SongItem song = songs.get(position);
        holder.title.setText(song.title);
        holder.subtitle.setText(song.artist);
    }

    class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final TextView subtitle;

        SongViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.offline_item_title);
            subtitle = itemView.findViewById(R.id.offline_item_subtitle);
            itemView.setOnClickListener(this);
        }

        /**
         * The song is looked up by the holder's current adapter position at tap time, so after
         * setSongs and refresh a tap plays the song from the new list.
         */
        @Override
        public void onClick(View v) {
            ((HostActivityCallbacks) activity).playSong(songs.get(getAdapterPosition()));
        }
    }
}
