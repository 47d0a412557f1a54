// Host for starting the app here: Robolectric stands in for the device. It launches the manifest's launcher
// activity with the stand-in servers on 127.0.0.1 and the media-store stand-in, follows it to the home screen,
// prints the texts that screen shows and writes a PNG of its window. Not a test: the README's start command runs it
// (mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false); the test command does not.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        pointAppAtStandIns();
        Activity activity = launch();
        System.out.println("The screen of " + activity.getClass().getSimpleName() + " shows:");
        printTexts(activity.getWindow().getDecorView(), "  ");
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start/" + activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: " + png);
    }

    /**
     * Launches the manifest's launcher activity and follows each activity to the one it starts; returns the last one,
     * the screen that stays, after its loads have run.
     */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        while (intent != null) {
            System.out.println("Starting " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = null;
            for (int i = 0; i < 100 && intent == null; i++) {
                run(100);
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    intent = null;
                }
            }
        }
        run(3000);
        return activity;
    }

    /**
     * The stand-in servers on 127.0.0.1, the http(s) hosts the app names reached through them as a proxy, the backend's
     * address setting, and the device's media store.
     */
    public static void pointAppAtStandIns() throws Exception {
        String port = String.valueOf(RadioStandInServer.start(0));
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        System.setProperty("radio.backend.url", "http://127.0.0.1:" + port + "/_ah/api/");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Lets the app's background work and its main thread run for about that many milliseconds.
     */
    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void printTexts(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
