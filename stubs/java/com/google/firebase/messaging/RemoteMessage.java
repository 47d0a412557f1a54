// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: built from the extras of the intent that
// delivers a message: "from", the notification part from "gcm.notification.title"/"gcm.notification.body", and as
// data every other String extra whose key starts with neither "google." nor "gcm.".
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_NOTIFICATION_TITLE = "gcm.notification.title";
    public static final String EXTRA_NOTIFICATION_BODY = "gcm.notification.body";

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras != null ? new Bundle(extras) : new Bundle();
    }

    public String getFrom() {
        return extras.getString(EXTRA_FROM);
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.equals(EXTRA_FROM)
                    && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                data.put(key, (String) value);
            }
        }
        return Collections.unmodifiableMap(data);
    }

    /** The notification part, or null when the message has none. */
    public Notification getNotification() {
        if (!extras.containsKey(EXTRA_NOTIFICATION_TITLE) && !extras.containsKey(EXTRA_NOTIFICATION_BODY)) {
            return null;
        }
        return new Notification(extras.getString(EXTRA_NOTIFICATION_TITLE),
                extras.getString(EXTRA_NOTIFICATION_BODY));
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
