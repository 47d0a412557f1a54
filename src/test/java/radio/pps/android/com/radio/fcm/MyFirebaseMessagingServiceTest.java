/*
 * Tests the app's Firebase messaging and instance-ID services by delivering raw intents. deliver
 * finds the app's own service that answers an intent's action, builds it with Robolectric and runs
 * create followed by one startCommand. The first test sends three messaging events and checks the
 * posted notification's text, title and channel, and the topic subscription each body leaves
 * behind. The second sends an instance-ID event and checks the logged token.
 */
package radio.pps.android.com.radio.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.R;

public class MyFirebaseMessagingServiceTest extends AppTestBase {

    /** Delivers the intent the way the system does: to the app's service that answers the intent's action. */
    private static void deliver(Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's services. get(0) takes the first match and
        // throws if no service answers the action.
        ResolveInfo service = app.getPackageManager().queryIntentServices(intent.setPackage(app.getPackageName()), 0).get(0);
        // The resolved class name is loaded by reflection, and asSubclass fails if it is not a
        // Service; startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), intent)
                .create().startCommand(0, 1);
    }

    @Test
    public void pushedMessageIsNotifiedOnItsChannelAndItsBodyDecidesTheTopic() throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // gcm.notification.body is the extra key the Firebase library reads the notification body
        // from.
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("gcm.notification.body", "test-topic"));
        // Reads the notification posted under id 0; later messages are read under the same id, so
        // each one replaces the last.
        Notification posted = notifications.getNotification(0);
        assertEquals("test-topic", posted.extras.getString(Notification.EXTRA_TEXT));
        // The title is fixed at "FCM Message" rather than taken from the message.
        assertEquals("FCM Message", posted.extras.getString(Notification.EXTRA_TITLE));
        String channel = RuntimeEnvironment.getApplication().getString(R.string.default_notification_channel_id);
        // The notification uses the channel id from the default_notification_channel_id string,
        // and a channel with that id is created.
        assertEquals(channel, posted.getChannelId());
        assertEquals(channel, ((NotificationChannel) notifications.getNotificationChannels().get(0)).getId());
        // Body "test-topic" leads to a subscription to a topic with that name.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("test-topic"));

        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("gcm.notification.body", "Hello"));
        assertEquals("Hello", notifications.getNotification(0).extras.getString(Notification.EXTRA_TEXT));
        // After body "Hello" the subscribed set is empty, so this message removed the earlier
        // topic instead of adding "Hello".
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().isEmpty());

        // A message with a title but no body is notified too, with no text.
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("gcm.notification.title", "News"));
        // A title-only message still posts a notification, and its text extra stays null.
        assertNull(notifications.getNotification(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void refreshedTokenIsLogged() throws Exception {
        // This action resolves to the instance-ID service, which logs under the tag
        // MyFirebaseIIDService.
        deliver(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }
}
