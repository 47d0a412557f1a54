/*
 * Lets the user pick a sleep delay in minutes on a SeekArc and start it, and when a timer is
 * already running shows a live countdown and a cancel link. The active timer is kept as an
 * epoch-millisecond deadline in PrefsManager: a value later than now means active, and it is reset
 * to 0 on cancel. On Android N and later the timer is handed to SleepTimerService; earlier
 * versions use an AlarmManager broadcast with a fixed request code, and the set and cancel paths
 * take the same branches. onCreateDialog builds the dialog before onActivityCreated looks up its
 * custom views, and onDestroyView stops the countdown.
 */
package radio.pps.android.com.radio.fragments;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

import com.afollestad.appthemeengine.Config;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import radio.pps.android.com.radio.CustomWidgets.seekarc.SeekArc;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.AppConstants;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.services.SleepTimerService;
import radio.pps.android.com.radio.utils.PrefsManager;

public class SleepTimerDialogFragment extends BaseDialogFragment {

    private Context context;
    private MaterialDialog dialog;
    private SeekArc seekArc;
    private TextView minuteText, cancelText;
    /**
     * Holds the last SeekArc value, clamped to at least 1 by the listener; it stays 0 until the
     * arc reports a change, and Set treats 0 as 1.
     */
    private int minutes;
    private boolean darkTheme;
    private static final String logTag = "o";
    /**
     * Created only when a timer is active at the time the dialog opens, otherwise null.
     */
    private CountDownTimer countDownTimer;

    public static void showDialog(AppCompatActivity appCompatActivity) {
        SleepTimerDialogFragment dialogFragment = new SleepTimerDialogFragment();
        dialogFragment.show(appCompatActivity.getSupportFragmentManager(), "[SleepTimerDialogFragment]");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // dialog is set in onCreateDialog; if it is still null, the fragment closes itself instead
        // of failing on getCustomView below.
        if (dialog == null) {
            dismiss();
            return;
        }

        if (context != null) {
            context = getContext();
        }

        cancelText = dialog.getCustomView().findViewById(R.id.tvCancelTimer);
        cancelText.setVisibility(View.GONE);
        // The stored deadline is in epoch milliseconds, for example now + 90000 for a timer with
        // 90 seconds left.
        long sleepTimer = PrefsManager.getInstance(getContext()).getSleepTimerInLong();
        long currentTime = System.currentTimeMillis();

        if (sleepTimer > currentTime) {
            boolean isDarkTheme = PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getBoolean("dark_theme", false);
            String theme = isDarkTheme ? "dark_theme" : "light_theme";
            cancelText.setTextColor(Config.accentColor(getContext(), theme));
            cancelText.setVisibility(View.VISIBLE);

            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String message = "Timer has been cancelled";
                    // The deadline is read again at click time because the timer may have expired
                    // since the dialog opened; in that case the toast says no timer is active.
                    long sleepTimerInLong = PrefsManager.getInstance(getContext()).getSleepTimerInLong();
                    if (sleepTimerInLong > System.currentTimeMillis()) {

                        // On N and later the timer runs in SleepTimerService. Earlier versions use
                        // an alarm broadcast. Cancelling must take the same branch that set the
                        // timer in the Set button's callback.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Intent sleepTimerIntent = new Intent(getContext(), SleepTimerService.class);
                            getContext().stopService(sleepTimerIntent);
                        } else {
                            Intent sleepTimerIntent = new Intent();
                            sleepTimerIntent.setAction(AppConstants.sleepTimerAction);
                            // The action and request code 151517 must match those used where the timer is set, or
                            // cancel() finds no pending alarm.
                            PendingIntent sleepTimerPendingIntent = PendingIntent.getBroadcast(getContext(),
                                    151517, sleepTimerIntent, 0);
                            AlarmManager alarmManager = (AlarmManager) getContext()
                                    .getSystemService(Context.ALARM_SERVICE);
                            alarmManager.cancel(sleepTimerPendingIntent);
                        }

                        // Storing 0 makes the next opening of the dialog treat the timer as
                        // inactive.
                        PrefsManager.getInstance(getContext()).setSleepTimerInLong(0);

                    } else {
                        message = "No Sleep Timer Activated";
                    }
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    minuteText.setText("1 min");
                    // countDownTimer is non-null here because this listener is only attached in
                    // the same branch that creates it.
                    countDownTimer.cancel();
                    cancelText.setVisibility(View.GONE);
                }
            });
            // The countdown covers the time left until the stored deadline and ticks every 1000
            // ms.
            countDownTimer = new CountDownTimer(sleepTimer - currentTime, 1000) {
                public void onTick(long millisUntilFinished) {
                    // While the arc is pressed, the label shows the minutes being chosen instead
                    // of the remaining time.
                    if (seekArc.isPressed()) {
                        minuteText.setText(minutes + " min");
                    } else {

                        // Formats the remaining time as hh:mm:ss, e.g. 3725000 ms gives 1 hour, 62
                        // - 60 = 2 minutes and 3725 - 3720 = 5 seconds, which is "01:02:05".
                        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                        minuteText.setText(hms);
                    }
                }

                public void onFinish() {
                    minuteText.setText(minutes + " min");
                }
            };
            countDownTimer.start();
        }


        // The countdown callbacks and the cancel listener read seekArc and minuteText only from
        // later main-thread events, by which time these fields are assigned.
        seekArc = (SeekArc) dialog.getCustomView().findViewById(R.id.seekArc);

        minuteText = (TextView) dialog.getCustomView().findViewById(R.id.tvSleepMinute);

        // The progress is set before the listener is attached, so minutes stays 0 until the user
        // moves the arc.
        seekArc.setProgress(1);

        seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // Repeated reports of the same value change nothing.
                if (minutes == progress) {
                    return;
                }

                minutes = progress;

                // A progress of 0 is clamped to 1, so neither minutes nor the label ever shows 0
                // after a change.
                if (progress == 0) {
                    minutes = 1;
                    minuteText.setText(minutes + " min");
                }
                minuteText.setText(minutes + " min");
                System.out.println("sleep timer " + minutes);
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {

            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        darkTheme = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getBoolean("dark_theme", false);
        dialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.sleep_timer_dialog, false)

                .backgroundColorRes(darkTheme ? R.color.window_background_dark : R.color.window_background)
                .positiveText("Set")

                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        if (minutes == 0) {
                            minutes = 1;
                        }

                        // The product is computed in int and then widened to long, e.g. 30 minutes
                        // gives 1800000 ms.
                        long durationMillis = minutes * 60 * 1000;
                        long sleepTime = durationMillis + System.currentTimeMillis();
                        String timerSetFor;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Intent sleepTimerIntent = new Intent(getContext(), SleepTimerService.class);

                            // Any running instance of the service is stopped before it is started
                            // again for the new timer.
                            dialog.getContext().stopService(sleepTimerIntent);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // On O and later the service is started with
                                // startForegroundService, which requires it to call
                                // startForeground soon after starting.
                                ContextCompat.startForegroundService(dialog.getContext(), sleepTimerIntent);
                            } else {
                                dialog.getContext().startService(sleepTimerIntent);
                            }
                        } else {
                            Intent sleepTimerIntent = new Intent();
                            sleepTimerIntent.setAction(AppConstants.sleepTimerAction);
                            // The action and request code 151517 must match the cancel path; the
                            // RTC_WAKEUP alarm fires at the absolute wall-clock deadline and can
                            // wake the device.
                            PendingIntent sleepTimerPendingIntent = PendingIntent.getBroadcast(getContext(),
                                    151517, sleepTimerIntent, 0);
                            AlarmManager sleepTimerAlarmManager = (AlarmManager) getContext()
                                    .getSystemService(Context.ALARM_SERVICE);
                            sleepTimerAlarmManager.set(AlarmManager.RTC_WAKEUP, sleepTime, sleepTimerPendingIntent);
                        }

                        // This stored deadline is what onActivityCreated reads the next time the
                        // dialog opens, to show the countdown.
                        PrefsManager.getInstance(getContext()).setSleepTimerInLong(sleepTime);

                        // For example, 30 minutes formats as "00:30:00", giving the toast "Sleep
                        // Timer is set for 00:30:00 min".
                        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(durationMillis),
                                TimeUnit.MILLISECONDS.toMinutes(durationMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationMillis)),
                                TimeUnit.MILLISECONDS.toSeconds(durationMillis) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMillis)));
                        timerSetFor = "Sleep Timer is set for " + hms + " min";
                        Toast.makeText(getContext(), timerSetFor, Toast.LENGTH_SHORT).show();
                        dismiss();
                        try {
                            RadioApplication.getInstance().trackEvent("Sleep_Timer_dialog", "Set_Timer", "event_set_sleep_timer");
                        } catch (Exception ignore) {

                        }

                    }
                })
                .negativeText("Close")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        getDialog().dismiss();
                    }
                })
                .build();
        // A failure in applyLayoutDirection is logged, and the dialog is still returned.
        try {
            applyLayoutDirection(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown started in onActivityCreated ends with the dialog, however it is closed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // A failure in screen tracking is ignored so it cannot affect the dialog.
        try {
            RadioApplication.getInstance().trackScreen(logTag);
        } catch (Exception ignore) {

        }
    }

}
