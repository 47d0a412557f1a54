package radio.pps.android.com.radio.fragment.language;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import radio.pps.android.com.radio.R;
import standin.StartApp;

/**
 * What a user does on the list screens: "See all" on a row of the home screen, a tap on a list row, a toolbar menu
 * item; and the station names the list shows.
 */
public final class ListScreens {

    public static Fragment shown(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.homeScreenContainer);
    }

    /** Taps "See all" of the home screen's row (0 Top 500, 1 genres, 2 artists, 3 countries, 4 languages). */
    public static Fragment seeAll(Activity home, int row) throws Exception {
        RecyclerView rows = shown(home).getView().findViewById(R.id.recyclerView);
        rows.scrollToPosition(row);
        StartApp.run(200);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvSeeAll).performClick();
        StartApp.run(1000);
        return shown(home);
    }

    /** Taps the row at that position of the screen's list, waits for what it opens, and returns the screen shown. */
    static Fragment tapRow(Fragment screen, int listId, int position) throws Exception {
        RecyclerView list = screen.getView().findViewById(listId);
        list.scrollToPosition(position);
        StartApp.run(200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        StartApp.run(2000);
        return shown(screen.getActivity());
    }

    static void menu(Fragment screen, int itemId) throws Exception {
        Toolbar toolbar = screen.getView().findViewById(R.id.toolbar);
        if (!toolbar.getMenu().findItem(itemId).isVisible()) {
            throw new AssertionError("menu item not shown: " + screen.getResources().getResourceEntryName(itemId));
        }
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        StartApp.run(300);
    }

    /** The names of the rows the list has laid out, in list order. */
    static List<String> names(Fragment screen, int listId) {
        RecyclerView list = screen.getView().findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                names.add(((TextView) holder.itemView.findViewById(R.id.tvStationName)).getText().toString());
            }
        }
        return names;
    }
}
