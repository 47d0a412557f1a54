/*
 * Shows a mixed result list in a RecyclerView: the caller hands over a list with setResults and
 * then calls refresh, since setResults alone tells the view nothing. Each position's view type
 * comes from whether its entry is a String, and that type picks the layout; binding and taps then
 * branch on the entry's runtime class. The context given at construction must be the host
 * activity, because a tap casts it to HostActivityCallbacks.
 */
package com.mivora.rangers.offline.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivora.rangers.offline.acitivities.HostActivityCallbacks;
import com.mivora.rangers.offline.data.AlbumItem;
import com.mivora.rangers.offline.data.ArtistItem;
import com.mivora.rangers.offline.data.SongItem;

import java.util.Collections;
import java.util.List;

import radio.pps.android.com.radio.R;

/**
 * Search results: a String is a header row, and songs, albums and artists each get a two-line
 * row. A tap on a song plays it through the host activity.
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.ResultViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private final Context context;
    /**
     * Starts empty, so getItemCount answers 0 before any results are set; setResults keeps the
     * list it is given without copying it, so a later change to that list also needs a refresh.
     */
    private List<Object> results = Collections.emptyList();

    public SearchResultsAdapter(Context context) {
        this.context = context;
    }

    public void setResults(List<Object> results) {
        this.results = results;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only Strings become headers; every other class gets the two-line item layout, including
        // a class the binder below does not handle, which is left with whatever text the recycled
        // row had.
        return results.get(position) instanceof String ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.offline_search_header : R.layout.offline_list_item;
        return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        Object item = results.get(position);
        if (item instanceof String) {
            holder.title.setText((String) item);
        } else if (item instanceof SongItem) {
            holder.title.setText(((SongItem) item).title);
            holder.subtitle.setText(((SongItem) item).artist);
        } else if (item instanceof AlbumItem) {
            holder.title.setText(((AlbumItem) item).title);
            holder.subtitle.setText(((AlbumItem) item).artist);
        } else if (item instanceof ArtistItem) {
            holder.title.setText(((ArtistItem) item).name);
            // For an artist with 3 albums and 12 songs the second line reads "3 albums, 12 songs";
            // the wording stays plural for a count of 1 too.
            holder.subtitle.setText(((ArtistItem) item).albumCount + " albums, " + ((ArtistItem) item).songCount + " songs");
        }
    }

    class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final TextView subtitle;

        ResultViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.offline_item_title);
            subtitle = itemView.findViewById(R.id.offline_item_subtitle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The entry is looked up by the holder's current adapter position at tap time, so it
            // is the entry shown now, after any refresh; a tap on a header, album or artist does
            // nothing.
            Object item = results.get(getAdapterPosition());
            if (item instanceof SongItem) {
                ((HostActivityCallbacks) context).playSong((SongItem) item);
            }
        }
    }
}
