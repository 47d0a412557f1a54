/*
 * Starts the bubble player for one station whose details arrive as extras of the launching intent.
 * onCreate checks for extras. On API 23 and up it goes through requestOverlayPermission, which
 * either starts the player at once or opens the system overlay settings; onActivityResult then
 * continues with startBubblePlayer only if the permission was granted. startBubblePlayer stops the
 * two other stream services, saves the station through PrefsManager, starts BubblePlayerService
 * and finishes the activity.
 */
package radio.pps.android.com.radio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import radio.pps.android.com.radio.services.BubblePlayerService;
import radio.pps.android.com.radio.services.ExoPlayerStreamService;
import radio.pps.android.com.radio.services.PlayStreamService;
import radio.pps.android.com.radio.utils.PrefsManager;

/**
 * Used to support Shortcuts for a bubble player.
 */
public class ShortcutLaunchActivity extends Activity {
    private static final String TAG = "ShortcutLaunchActivity";
    /**
     * Request code handed to the overlay settings screen and matched in onActivityResult to
     * recognize its return.
     */
    private final int REQUEST_OVERLAY_CODE = 515178;
    private String[] stationInfo;

    private void startBubblePlayer() {
        stopService(new Intent(ShortcutLaunchActivity.this, ExoPlayerStreamService.class));
        stopService(new Intent(ShortcutLaunchActivity.this, PlayStreamService.class));
        // Seven slots, filled in the order saveStation takes its arguments: id, name, tune URL,
        // bit rate, genre, media type and image URL. An extra that is absent leaves its slot null.
        stationInfo = new String[7];
        stationInfo[0] = getIntent().getExtras().getString("stationId");
        stationInfo[1] = getIntent().getExtras().getString("stationName");
        stationInfo[2] = getIntent().getExtras().getString("stationTuneUrl");
        stationInfo[3] = getIntent().getExtras().getString("stationBr");
        stationInfo[4] = getIntent().getExtras().getString("stationGenre");
        stationInfo[5] = getIntent().getExtras().getString("stationMediaType");
        stationInfo[6] = getIntent().getExtras().getString("stationImageUrl");
        PrefsManager.getInstance(ShortcutLaunchActivity.this).saveStation(stationInfo[0], stationInfo[1], stationInfo[2],
                stationInfo[3], stationInfo[4], stationInfo[5], stationInfo[6]);
        Intent intent = new Intent(ShortcutLaunchActivity.this, BubblePlayerService.class);
        // These extras ask BubblePlayerService to start music right away, with
        // bubblePlayerCollapse set to false.
        intent.putExtra("startMusicImmediately", true);
        intent.putExtra("bubblePlayerCollapse", false);
        startService(intent);
        // Closes this blank activity once the service has been started.
        finish();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestOverlayPermission(int requestCode) {
        // Opens the settings screen only when the permission is missing; the result comes back
        // through onActivityResult with requestCode.
        if (!Settings.canDrawOverlays(ShortcutLaunchActivity.this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, requestCode);
        } else {
            startBubblePlayer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (requestCode == REQUEST_OVERLAY_CODE) {
            // Settings.canDrawOverlays exists only from API 23. If permission is still denied,
            // only a toast is shown and the activity stays open.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    startBubblePlayer();
                } else {
                    Toast.makeText(getApplication(), "System Overlay permission needed to run Radio", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_layout);
        // With no extras there is no station to play, so only an error toast is shown, and this
        // branch does not finish the activity.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestOverlayPermission(REQUEST_OVERLAY_CODE);
            } else {
                startBubblePlayer();
            }
        } else {
            Toast.makeText(getApplicationContext(), "We are facing some errors please try again later", Toast.LENGTH_LONG).show();
        }
    }
}
