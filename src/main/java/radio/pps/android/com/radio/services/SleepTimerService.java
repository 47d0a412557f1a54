/*
 * Counts down to a sleep time stored in PrefsManager and, when it is reached, requests a stream
 * stop through BaseStreamService.sendStopBroadcast. onCreate compares the stored epoch time with
 * now. A later time starts a CountDownTimer that refreshes a foreground notification every second;
 * any other time clears the notification and stops at once. The time is read only in onCreate, so
 * a start command sent to a running instance does not change the countdown.
 */
package radio.pps.android.com.radio.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.util.concurrent.TimeUnit;

import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.utils.PrefsManager;

public class SleepTimerService extends Service {

    /**
     * Kept so onDestroy can cancel it; it stays null when onCreate took the stop branch.
     */
    private CountDownTimer sleepTimer;
    private int notificationId = 562;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        long sleepTimeLong = PrefsManager.getInstance(this).getSleepTimerInLong();
        long currentTimeLong = System.currentTimeMillis();

        // Equal times count as expired, so the timer never starts with a zero or negative length.
        if (sleepTimeLong > currentTimeLong) {
            startCountdown(sleepTimeLong, currentTimeLong);
        } else {
            clearNotification();
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sleepTimer != null) {
            // Cancelling keeps onFinish from sending a stop broadcast after the service has been
            // stopped some other way.
            sleepTimer.cancel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    // Does actually the sleep timer job
    private void startCountdown(long sleepTimeInLong, long currentTimeInLong) {
        // The duration is the gap to the stored time, with one tick every 1000 ms; a time 90000 ms
        // ahead gives about 90 ticks.
        sleepTimer = new CountDownTimer(sleepTimeInLong - currentTimeInLong, 1000) {
            public void onTick(long millisUntilFinished) {
                // Formats the remaining time as hours, minutes within the hour and seconds within
                // the minute. 3723000 ms gives 1 h, 62 - 60 = 2 min and 3723 - 3720 = 3 s, shown
                // as 01:02:03. Hours past 99 take more than two digits.
                String sleep = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                showForegroundNotification("Sleep Timer Activated", "One Radio will stop in", sleep);
            }

            public void onFinish() {
                onTimerFinished();
            }
        };
        sleepTimer.start();
    }

    // It will be called when the timer ends up
    private void onTimerFinished() {
        try {
            // Exceptions while broadcasting are printed, so the notification is still cleared and
            // the service still stops.
            BaseStreamService.sendStopBroadcast(SleepTimerService.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Call the clearNotification which cleans the notification from status bar
        clearNotification();
        // Stop the current service
        stopSelf();
    }

    // Shows the notification while the timer is running
    private void showForegroundNotification(String contentTitle, String contentText, String sleepTimerValue) {
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "sleep_timer_service";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(contentTitle)
                .setSmallIcon(R.drawable.ic_timer_black_24dp);
        builder.setContentText(contentText + " " + sleepTimerValue);
        // API 26 and later need the channel before the notification can show, and API 21 to 25
        // mark it public on the lock screen instead. Below 21 the method returns early and the
        // service is never made foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Sleep Timer", NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.canShowBadge();
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        } else {
            return;
        }

        Notification n = builder.build();
        // Using the same id on every tick replaces the notification in place instead of adding one
        // per second.
        startForeground(notificationId, n);
    }

    // Removes the timer notification
    private void clearNotification() {
        try {
            // On API 26 and later, deleting the channel also removes its notification; older
            // versions cancel it by id. stopForeground(true) then drops the foreground state, and
            // any failure is printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager;
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                String channelId = "sleep_timer_service";
                notificationManager.deleteNotificationChannel(channelId);
            } else {
                NotificationManagerCompat notificationManagerCompat;
                notificationManagerCompat = NotificationManagerCompat.from(this);
                notificationManagerCompat.cancel(notificationId);
            }
            stopForeground(true); // For already started foreground service, remove the current foreground notification
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
