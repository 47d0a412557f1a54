package radio.pps.android.com.radio;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PipelineTest {
    @Test
    public void resourcesLoad() {
        AppCompatActivity a = Robolectric.setupActivity(AppCompatActivity.class);
        assertEquals("One Radio", a.getString(R.string.app_name));
    }
}
