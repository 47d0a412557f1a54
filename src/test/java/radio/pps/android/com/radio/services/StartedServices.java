package radio.pps.android.com.radio.services;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import radio.pps.android.com.radio.R;
import standin.StartApp;

/**
 * Runs the services the app starts, as the system does (Robolectric only records a start).
 */
public final class StartedServices {

    private StartedServices() {
    }

    /**
     * The latest start of that service asked for since the last look, or null.
     */
    public static Intent lastStart(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent last = null;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent().getClassName().equals(type.getName())) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Creates the service the app last started and hands it that start. As on a device, the service gets a context of
     * its own (Robolectric would give it the application's), so android:onClick in layouts it inflates finds its
     * methods.
     */
    public static <T extends Service> ServiceController<T> run(Class<T> type) {
        Intent start = lastStart(type);
        assertNotNull(type.getSimpleName() + " was not started", start);
        ServiceController<T> controller = Robolectric.buildService(type, start);
        Context own = RuntimeEnvironment.getApplication().getBaseContext().createConfigurationContext(
                RuntimeEnvironment.getApplication().getResources().getConfiguration());
        ReflectionHelpers.callInstanceMethod(own, "setOuterContext", ClassParameter.from(Context.class, controller.get()));
        ReflectionHelpers.setField(ContextWrapper.class, controller.get(), "mBase", own);
        return controller.create().startCommand(0, 1);
    }

    /**
     * Taps stations of the home screen's Top 500 row in turn (place 0: Top 40 USA, 1: Bollywood Hits FM, 2: London Pop
     * Radio) and runs the stream service for the last tap.
     */
    public static ServiceController<ExoPlayerStreamService> tapTopStations(Activity home, int... places)
            throws InterruptedException {
        RecyclerView rows = home.findViewById(R.id.recyclerView);
        for (int place : places) {
            ((RecyclerView) rows.getChildAt(0).findViewById(R.id.rv_home_screen_item)).getChildAt(place).performClick();
            StartApp.run(300);
        }
        return run(ExoPlayerStreamService.class);
    }

    /**
     * The floating window BubblePlayerService shows.
     */
    public static View bubbleWindow() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            if (view.findViewById(R.id.btnBubblePlay) != null) {
                return view;
            }
        }
        return null;
    }
}
