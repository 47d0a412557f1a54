/*
 * Shared static values used across the app: tags taken from fragment, receiver and task class
 * names, a broadcast action string, a request code, time spans in milliseconds, and two fields
 * that other code writes at run time.
 */
package radio.pps.android.com.radio.constants;

import com.mivora.rangers.offline.fragments.AlarmReceiver;
import com.mivora.rangers.offline.fragments.LibraryFragment;
import com.mivora.rangers.offline.fragments.NetworkReceiver;
import com.mivora.rangers.offline.fragments.SearchFragment;
import com.mivora.rangers.offline.fragments.ShakeDetectorTask;
import com.mivora.rangers.offline.fragments.SleepTimerTask;

public class AppConstants {
    /**
     * Starts empty; RadioApplication.onCreate sets it to the grid-view label string.
     */
    public static String listGridMenuTitle = "";
    public static String sleepTimerAction = "com.android.pps.sleep_timer_event_reciever";
    public static int requestCode = 26121992;
    public static long oneMinuteMillis = 60000;
    /**
     * Audio session of the stream service's player, published when the player is created. The
     * equalizer setting opens with it; 0 until a stream has been started.
     */
    public static int audioSessionId = 0;
    /**
     * Computed in int arithmetic: 86,400,000 fits below the int limit and is then widened to long.
     */
    public static long oneDayMillis = 24 * 60 * 60 * 1000;
    /**
     * These are simple class names, so searchFragmentTag is "SearchFragment".
     */
    public static final String searchFragmentTag = SearchFragment.class.getSimpleName();
    public static final String libraryFragmentTag = LibraryFragment.class.getSimpleName();
    public static final String networkReceiverTag = NetworkReceiver.class.getSimpleName();
    public static final String alarmReceiverTag = AlarmReceiver.class.getSimpleName();
    public static final String sleepTimerTaskTag = SleepTimerTask.class.getSimpleName();
    public static final String shakeDetectorTaskTag = ShakeDetectorTask.class.getSimpleName();
}
