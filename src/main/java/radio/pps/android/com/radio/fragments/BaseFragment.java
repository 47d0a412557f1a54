/*
 * Base for the app's fragments. onCreate gets an ORMLite database helper and onDestroy releases
 * it. Once the activity exists, the fragment builds a ServiceBinder and, unless ads are removed,
 * loads a banner ad that stays hidden until an ad arrives; later lifecycle calls forward pause,
 * resume and destroy to that banner. Each view is styled with ATE using a dark or light theme name
 * read from the default shared preferences. Subclasses use the protected fields and the
 * search-click helper, which opens a SearchFragment carrying the typed query.
 */
package radio.pps.android.com.radio.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import radio.pps.android.com.radio.Databases.DatabaseHelperORM;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.services.ServiceBinder;
import radio.pps.android.com.radio.utils.PrefsManager;

public class BaseFragment extends Fragment {

    /**
     * Set in the constructor, but a fragment has no host yet there, so getContext() gives null;
     * onActivityCreated fills it again if so.
     */
    protected Context context;
    protected ServiceBinder radioService;
    protected DrawerLayout drawerLayout;
    protected DatabaseHelperORM databaseHelper;
    private AdView adView;

    public BaseFragment() {
        context = getContext();
    }

    /**
     * Creates the helper on the first call only. Each helper obtained here is matched by the
     * single releaseHelper call in onDestroy.
     */
    private DatabaseHelperORM getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(getContext(), DatabaseHelperORM.class);
        }
        return databaseHelper;
    }

    /**
     * A missing "dark_theme" key counts as false, so the default result is "light_theme".
     */
    protected String getThemeName(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean darkTheme = sharedPref.getBoolean("dark_theme", false);

        return darkTheme ? "dark_theme" : "light_theme";
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    /**
     * The click does nothing when a fragment tagged "SearchFragment" is already visible. Otherwise
     * it puts the current query under "keyword_search" and swaps a new SearchFragment into
     * homeScreenContainer under that same tag.
     */
    protected void attachSearchClick(View searchOnlineView, final SearchView searchView) {
        searchOnlineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag looked up here must equal the tag passed to replaceFragment below, or
                // this check never finds the open search screen.
                SearchFragment searchFragment = (SearchFragment) getFragmentManager().findFragmentByTag("SearchFragment");
                if (searchFragment != null && searchFragment.isVisible())
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("keyword_search", searchView.getQuery().toString());
                searchFragment = new SearchFragment();
                searchFragment.setArguments(bundle);
                UiUtils.replaceFragment(BaseFragment.this, searchFragment, R.id.homeScreenContainer, true, "SearchFragment");
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if(context == null) context = getContext();
        radioService = new ServiceBinder(context);
        // getView() is used without a null check, so a subclass must return a view from
        // onCreateView; the default here returns none.
        adView = (AdView) getView().findViewById(R.id.adView);
        if(!PrefsManager.getInstance(context).getIsRemoveAds() && adView != null) {
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                // The banner is hidden straight after loadAd. Only the listener's onAdLoaded shows
                // it, so a failed load leaves no empty space.
                adView.setVisibility(View.GONE);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                        adView.requestLayout();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // With ads removed, or no banner in the layout, nothing is loaded; an existing banner
            // is just hidden.
            if(adView != null)
                getView().findViewById(R.id.adView).setVisibility(View.GONE);
        }
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field keeps the helper until onDestroy releases it and clears it.
        databaseHelper = getDatabaseHelper();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check keeps it to one release per helper obtained. Clearing the field lets a
        // later onCreate get a new helper.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner goes with the view it sits in; a view made again finds its own.
        if(adView != null)
            adView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adView != null)
            adView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView != null)
            adView.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ATE runs after the view exists so it has views to style; the theme name comes from the
        // shared "dark_theme" preference.
        com.afollestad.appthemeengine.ATE.apply(this, getThemeName(getContext()));
    }

    /**
     * Every item gets the same spacing on all four sides, so neighbours are two spacings apart.
     * For example, spacing 8 gives 16 pixels between items and 8 at the list edges.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }

}
