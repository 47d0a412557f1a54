/*
 * Checks that the shake detector opens the bubble player on the second shake but not the first.
 * Setup adds an accelerometer, allows overlays and enables the shake preference.
 * UiUtils.updateShakeService then has to request the detector's start, which StartedServices.run
 * turns into a created and started service; the run fails if no start was recorded.
 */
package radio.pps.android.com.radio.services;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.utils.PrefsManager;
import standin.StartApp;

public class ShakeEventDetectorServiceTest extends AppTestBase {

    @Test
    public void aSecondShakeOpensTheBubblePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShadowSettings.setCanDrawOverlays(true);
        PrefsManager.getInstance(app).setStartShakeDetectorService(true);
        UiUtils.updateShakeService(app);
        StartedServices.run(ShakeEventDetectorService.class);

        shake(sensors);
        // lastStart drains every recorded start, so the second check sees only starts made after
        // this one.
        assertNull(StartedServices.lastStart(BubblePlayerService.class));
        shake(sensors);
        assertNotNull(StartedServices.lastStart(BubblePlayerService.class));
    }

    /**
     * About 3 g on the accelerometer, then a pause longer than the detector's half second between shakes.
     */
    private static void shake(SensorManager sensors) throws InterruptedException {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{30f, 0f, 9.8f}).build());
        StartApp.run(600);
    }
}
