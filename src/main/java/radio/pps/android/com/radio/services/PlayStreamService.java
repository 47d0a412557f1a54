package radio.pps.android.com.radio.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The older stream service. The other playback entry points only stop it, so it does nothing.
 */
public class PlayStreamService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
