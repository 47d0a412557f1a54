/*
 * Receives Firebase instance ID token refreshes, logs the new token and passes it to
 * sendRegistrationToServer.
 */
package radio.pps.android.com.radio.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";


    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }
    /**
     * The body is empty, so a refreshed token is logged but not sent anywhere.
     */
    private void sendRegistrationToServer(String token) {
        // Add custom implementation, as needed.
    }
}
