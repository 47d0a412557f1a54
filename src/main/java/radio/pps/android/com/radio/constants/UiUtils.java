package radio.pps.android.com.radio.constants;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;

import radio.pps.android.com.radio.LaunchScreenPhone;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.services.ShakeEventDetectorService;
import radio.pps.android.com.radio.utils.PrefsManager;

/**
 * {@link UiUtils} is class in which one can implement all the methods that are useful for layout
 * such as replacing fragments etc
 **/

public class UiUtils {

    /**
     * A null name throws. An empty string is returned as is. Only the first character is
     * upper-cased and the rest lowered, so "hELLO wORLD" becomes "Hello world".
     */
    public static String capitalize(String name) {
        if (name.length() == 0)
            return name;
        return name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
    }


    /**
     * Apply RTL/LTR layout direction to the specified activity based on preference
     *
     * @param activity Activity context to which the layout direction is to be applied
     **/
    public static void applyLayoutDirection(Activity activity) throws Exception {
        if (activity != null) {
            // A configuration that is already RTL is left alone. The RTL preference only decides
            // the direction when the configuration is LTR.
            if (activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                return;
            }
            if (PrefsManager.getInstance(activity).getRtlSupport()) {
                activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Replace fragment with anim and maintain its index in the back stack using tag
     *
     * @param fragment       Source {@link Fragment} in which this method is called
     * @param toFragment     {@link Fragment} to be attached at specified container view
     * @param container      Resource id of container view in which new to be attached
     * @param addToBackStack True if need to add in back stack index, False otherwise
     * @param tag            Tag for the fragment to be attached
     */
    public static void replaceFragment(Fragment fragment, Fragment toFragment, int container,
                                       boolean addToBackStack, String tag) {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The order is enter, exit, pop-enter, pop-exit, so going back plays the push_right pair.
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                R.anim.push_right_in, R.anim.push_right_out);
        fragmentTransaction.replace(container, toFragment, tag);
        // The back stack entry is named with the tag, which showFragment() later matches by name.
        if (addToBackStack)
            fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    /**
     * Detach and attach again the fragment with the given tag
     *
     * @param fragment Source {@link Fragment} in which this method is called
     * @param tag      Tag for the fragment to be detached and attached
     */

    public static void reattachFragment(Fragment fragment, String tag) {
        FragmentManager fm = fragment.getFragmentManager();
        Fragment frag = fm.findFragmentByTag(tag);
        FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
        // Detach and attach in one transaction makes the fragment rebuild its view without being
        // replaced.
        ft.detach(frag);
        ft.attach(frag);
        ft.commit();
    }


    /**
     * Replace {@link android.support.v4.app.Fragment} with anim and maintain its index in the back stack using tag
     *
     * @param activity       Activity context
     * @param toFragment     {@link Fragment} to be attached at specified container view
     * @param container      Resource id of container view in which new to be attached
     * @param addToBackStack True if need to add in back stack index, False otherwise
     * @param tag            Tag for the fragment to be attached
     */
    public static void replaceSupportFragment(AppCompatActivity activity, Fragment toFragment,
                                              int container, boolean addToBackStack, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                R.anim.push_right_in, R.anim.push_right_out);
        fragmentTransaction.replace(container, toFragment, tag);
        if (addToBackStack)
            fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no limit on how many running services are listed. Classes are
        // matched by fully qualified name.
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when no fragment has the tag, and true without any transaction when it is
     * already visible.
     */
    public static boolean showFragment(Fragment fragment, int container, boolean addToBackStack, String tag) {
        FragmentManager fm = fragment.getFragmentManager();
        Fragment showFragment = fm.findFragmentByTag(tag);
        if (showFragment == null)
            return false;
        else if (showFragment.isVisible())
            return true;
        else {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // Walks from the top of the back stack down and stops at the first entry whose name
            // equals the tag, ignoring case. Index 0 is never checked or popped.
            for (int i = fm.getBackStackEntryCount() - 1; i > 0; i--) {
                if (fm.getBackStackEntryAt(i).getName().equalsIgnoreCase(tag)) {
                    break;
                }
                Fragment fragmentPop = fm.findFragmentByTag(tag);
                FragmentTransaction removeTransaction = fm.beginTransaction();
                removeTransaction.remove(fragmentPop);
                removeTransaction.commit();
                fm.popBackStack();
            }

            fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                    R.anim.push_right_in, R.anim.push_right_out);
            if (addToBackStack)
                fragmentTransaction.addToBackStack(tag);
            // The fragment is re-added under its existing tag, because no new tag is passed here.
            fragmentTransaction.replace(container, showFragment);
            fragmentTransaction.commit();
            return true;
        }

    }

    /**
     * Same behaviour as showFragment(), using the activity's support fragment manager.
     */
    public static boolean showSupportFragment(AppCompatActivity activity, int container, boolean addToBackStack, String tag) throws Exception {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment showFragment = fm.findFragmentByTag(tag);
        if (showFragment == null) {
            return false;
        } else if (showFragment.isVisible())
            return true;
        else {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            for (int i = fm.getBackStackEntryCount() - 1; i > 0; i--) {
                if (fm.getBackStackEntryAt(i).getName().equalsIgnoreCase(tag)) {
                    break;
                }
                Fragment fragmentPop = fm.findFragmentByTag(tag);
                FragmentTransaction removeTransaction = fm.beginTransaction();
                removeTransaction.remove(fragmentPop);
                removeTransaction.commit();
                fm.popBackStack();
            }
            fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                    R.anim.push_right_in, R.anim.push_right_out);
            if (addToBackStack)
                fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.replace(container, showFragment);
            fragmentTransaction.commit();
            return true;
        }
    }


    /**
     * Get screen size in dp [width, height] of the specified context
     *
     * @param context Source context
     * @return Float array with values at [x=0, y=1]
     */
    public static final float[] getScreenDpSize(Context context) {
        float[] screenDpSize = new float[2];
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density give dp. For example, 1080 px at density 3.0 gives 360 dp.
        screenDpSize[0] = displayMetrics.widthPixels / displayMetrics.density;
        screenDpSize[1] = displayMetrics.heightPixels / displayMetrics.density;
        return screenDpSize;
    }



    /**
     * Get screen pixel size [width, height] of the specified activity context
     *
     * @param launchScreenPhone Source {@link LaunchScreenPhone} context
     * @return Integer array with values at [x=0, y=1]
     */
    public static final int[] getScreenPixelSize(LaunchScreenPhone launchScreenPhone) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Uses the default display's metrics at call time, so the values follow the current
        // rotation.
        launchScreenPhone.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int[] screenSize = {displayMetrics.widthPixels, displayMetrics.heightPixels};
        return screenSize;
    }


    /**
     * Get version code of the application
     *
     * @param context Context of the activity
     * @return version code of this application
     */
    public static int getVersionCode(Context context) {
        try {
            // An app can always look up its own package, so the checked exception is rethrown
            // unchecked instead of being declared.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Replace {@link android.support.v4.app.Fragment} without anim and maintain its index in the back stack using tag
     *
     * @param activity       Activity context
     * @param toFragment     {@link Fragment} to be attached at specified container view
     * @param container      Resource id of container view in which new to be attached
     * @param addToBackStack True if need to add in back stack index, False otherwise
     * @param tag            Tag for the fragment to be attached
     */
    public static void replaceSupportFragmentNoAnimation(AppCompatActivity activity,
                                                         Fragment toFragment, int container,
                                                         boolean addToBackStack, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(container, toFragment, tag);
        if (addToBackStack)
            fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    /**
     * Start or stop {@link ShakeEventDetectorService} according to the preference
     */
    public static void updateShakeService(Context context) {
        final PrefsManager prefsManager = PrefsManager.getInstance(context);
        final boolean shakeServiceEnabled = prefsManager.getStartShakeDetectorService();
        final Intent serviceIntent = new Intent(context, ShakeEventDetectorService.class);
        // Settings.canDrawOverlays() exists only from API 23, hence the version split. From API 23
        // on, the service is stopped whenever overlay permission is missing, even if the
        // preference is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (shakeServiceEnabled && Settings.canDrawOverlays(context)) {
                // Started as a foreground service. From API 26 on, such a service must call
                // startForeground() shortly after it starts.
                android.support.v4.content.ContextCompat.startForegroundService(context, serviceIntent);
            } else {
                context.stopService(serviceIntent);
            }
        } else {
            if (shakeServiceEnabled)
                context.startService(serviceIntent);
            else
                context.stopService(serviceIntent);
        }
    }
}
