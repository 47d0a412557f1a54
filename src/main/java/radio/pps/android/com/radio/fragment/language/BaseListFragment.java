/*
 * Shared base for list screens: keeps the loaded TuneInBase and the drawer layout for subclasses
 * and runs a repeating timer that moves a ViewPager forward one page every ten seconds. The timer
 * advances only when a pager with an adapter is set and paused is false. onResume starts the timer
 * by running the Runnable once, and it reposts itself after each tick; onPause removes any pending
 * post. The page position is the static pageIndex, so all instances share it.
 */
package radio.pps.android.com.radio.fragment.language;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.fragments.HomeFragment;

/**
 * Base list fragment with auto slide settings.
 */

public class BaseListFragment extends HomeFragment {

    public static int pageIndex;
    protected DrawerLayout drawerLayout;
    protected TuneInBase tuneInBase;

    private ViewPager viewPager;
    private boolean paused = false;
    /**
     * 10 * 1000 ms, so ten seconds pass between ticks.
     */
    private int delayMillis = 10 * 1000;
    private Handler handler = new Handler();

    @Override
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    // [START] Slide show auto call and reset
    Runnable autoSlideRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (viewPager != null && viewPager.getAdapter() != null && !paused) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With 4 pages, pageIndex steps 0, 1, 2, 3, then the tick that sees 4
                            // resets it to 0 without calling setCurrentItem.
                            if (pageIndex >= viewPager.getAdapter().getCount()) {
                                pageIndex = 0;
                            } else {
                                viewPager.setCurrentItem(pageIndex, true);
                                ++pageIndex;
                            }
                        }
                    });
                }
            } finally {
                handler.postDelayed(autoSlideRunnable, delayMillis);
            }
        }
    };


    /**
     * Runs the first tick at once rather than after a delay; later ticks come from the repost.
     */
    void startAutoSlide() {
        autoSlideRunnable.run();
    }

    /**
     * Removes every pending post of this runnable from the handler.
     */
    void stopAutoSlide() {
        try {
            handler.removeCallbacks(autoSlideRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // [END] Slide show auto call and reset

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            stopAutoSlide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            startAutoSlide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
