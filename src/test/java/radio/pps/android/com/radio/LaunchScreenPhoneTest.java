package radio.pps.android.com.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import standin.StartApp;

public class LaunchScreenPhoneTest extends AppTestBase {

    @Test
    public void startReachesHomeScreenWithItsFiveRows() throws Exception {
        Activity home = StartApp.launch();
        assertTrue(home instanceof NewHomeScreenActivity);
        RecyclerView rows = home.findViewById(R.id.recyclerView);
        assertEquals(5, rows.getAdapter().getItemCount());
    }

    @Test
    public void startWithDirectoryUnreachableStillReachesHomeScreen() throws Exception {
        directoryUnreachable();
        Activity home = StartApp.launch();
        assertTrue(home instanceof NewHomeScreenActivity);
    }
}
