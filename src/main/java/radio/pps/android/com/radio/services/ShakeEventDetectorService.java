/*
 * Keeps an accelerometer listener running in a service and starts BubblePlayerService when the
 * ShakeDetector reports enough shakes. On API 26 and later it first goes foreground with a
 * low-importance notification so the system keeps it alive. The listener is registered in onCreate
 * and removed in onDestroy, and START_STICKY asks the system to recreate the service after it is
 * killed.
 */
package radio.pps.android.com.radio.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.utils.ShakeDetector;

public class ShakeEventDetectorService extends Service {

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ShakeDetector shakeDetector;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // UiUtils starts this service with startForegroundService from API 26 on, so it must go
        // foreground at once or the system stops the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("shake_detector_service", "Shake Detector", NotificationManager.IMPORTANCE_LOW));
            // Id 563 differs from the 562 used by SleepTimerService, so the two foreground
            // notifications do not replace each other.
            startForeground(563, new NotificationCompat.Builder(this, "shake_detector_service")
                    .setSmallIcon(R.drawable.ic_radio_white_24dp)
                    .setContentTitle(getString(R.string.app_name_launcher))
                    .setContentText("Shake Detector Running").build());
        }

        // ShakeDetector initialization
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shakeDetector = new ShakeDetector();
        shakeDetector.setListener(new ShakeDetector.ShakeListener() {

            @Override
            public void onShake(int shakeCount) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // On API 16 and later a single shake is ignored: a count of 1 returns, and 2
                    // or more starts the bubble player. Older versions start it on every shake.
                    if (shakeCount < 2) {
                        return;
                    }
                    Intent i = new Intent(getApplicationContext(), BubblePlayerService.class);
                    // Calling startService on an already running BubblePlayerService delivers
                    // another start command instead of creating a second instance.
                    startService(i);
                } else {
                    Intent i = new Intent(getApplicationContext(), BubblePlayerService.class);
                    startService(i);
                    return;
                }
            }
        });
        // SENSOR_DELAY_UI sets how often ShakeDetector receives accelerometer readings.
        sensorManager.registerListener(shakeDetector, accelerometer,
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops sensor callbacks that would otherwise keep arriving after the
        // service is gone.
        sensorManager.unregisterListener(shakeDetector);
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        super.onStartCommand(intent, flag, startId);
        return START_STICKY;
    }
}
