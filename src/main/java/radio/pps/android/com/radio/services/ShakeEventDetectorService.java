package radio.pps.android.com.radio.services;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import radio.pps.android.com.radio.utils.ShakeDetector;

/**
 * Listens to the accelerometer for as long as it runs and starts BubblePlayerService on a shake.
 * It offers no binding, so it is only ever started.
 */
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


        // ShakeDetector initialization
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shakeDetector = new ShakeDetector();
        shakeDetector.setListener(new ShakeDetector.ShakeListener() {

            @Override
            public void onShake(int shakeCount) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // From Jelly Bean on, a single shake is ignored and shakeCount must reach 2.
                    // Below that, every shake starts the player.
                    if (shakeCount < 2) {
                        return;
                    }
                    Intent i = new Intent(getApplicationContext(), BubblePlayerService.class);
                    startService(i);
                } else {
                    Intent i = new Intent(getApplicationContext(), BubblePlayerService.class);
                    startService(i);
                    return;
                }
            }
        });
        // The listener stays registered until onDestroy, at UI sensor rate.
        sensorManager.registerListener(shakeDetector, accelerometer,
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(shakeDetector);
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        super.onStartCommand(intent, flag, startId);
        // START_STICKY has the system recreate the service after killing it, so onCreate registers
        // the listener again.
        return START_STICKY;
    }
}
