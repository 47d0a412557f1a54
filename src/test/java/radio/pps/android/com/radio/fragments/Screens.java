package radio.pps.android.com.radio.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.services.ExoPlayerStreamService;
import standin.StartApp;

/**
 * What a user does on these screens: a drawer item, a home-screen tile or its info button, a row's menu, a toolbar
 * item, a dialog's button; and what the lists show.
 */
final class Screens {

    static Fragment shown(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.homeScreenContainer);
    }

    static Fragment drawer(AppCompatActivity home, int item) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        StartApp.run(1500);
        return shown(home);
    }

    /** The tile at that position of the home screen's row (0 is the Top 500, 5 the recent stations). */
    static View homeTile(AppCompatActivity home, int row, int position) throws Exception {
        RecyclerView rows = home.findViewById(R.id.recyclerView);
        rows.scrollToPosition(row);
        StartApp.run(200);
        RecyclerView tiles = rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rv_home_screen_item);
        return tiles.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The info button of a Top 500 tile on the home screen: the station info dialog, its loads done. */
    static StationInfoDialogFragment stationInfo(AppCompatActivity home, int position) throws Exception {
        homeTile(home, 0, position).findViewById(R.id.btnInfo).performClick();
        StartApp.run(1500);
        return (StationInfoDialogFragment) home.getSupportFragmentManager().findFragmentByTag("[StationInfoDialogFragment]");
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The station names the screen's list shows, in order. */
    static List<String> names(Fragment screen) throws Exception {
        RecyclerView list = screen.getView().findViewById(R.id.rcViewStationList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            StartApp.run(50);
            names.add(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.tvStationName));
        }
        return names;
    }

    static View row(Fragment screen, int position) {
        RecyclerView list = screen.getView().findViewById(R.id.rcViewStationList);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the menu of a row (its info button) and taps the item at that index. */
    static void rowMenu(View row, int index) throws Exception {
        row.findViewById(R.id.btnInfo).performClick();
        StartApp.run(300);
        Class<?> windows = Class.forName("android.view.WindowManagerGlobal");
        Field views = windows.getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> shown = (List<?>) views.get(windows.getMethod("getInstance").invoke(null));
        ListView items = findList((View) shown.get(shown.size() - 1));
        items.performItemClick(items.getChildAt(index), index, items.getAdapter().getItemId(index));
        StartApp.run(1000);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    static void toolbarItem(Fragment screen, int item) throws Exception {
        ((Toolbar) screen.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        StartApp.run(300);
    }

    static void dialogButton(DialogAction which) throws Exception {
        dialogButton(ShadowDialog.getLatestDialog(), which);
    }

    static void dialogButton(Dialog dialog, DialogAction which) throws Exception {
        ((MaterialDialog) dialog).getActionButton(which).performClick();
        StartApp.run(1000);
    }

    /** The station name of the last start of the stream service, or null when none was started. */
    static String playedStation() {
        String played = null;
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(ExoPlayerStreamService.class.getName())) {
                played = started.getStringExtra("stationName");
            }
        }
        return played;
    }
}
