/*
 * Shows a draggable floating player window drawn over other apps, with song info and play, next
 * and previous controls, and keeps a foreground notification on API 25 and up. onCreate registers
 * two broadcast receivers, inflates the views, adds them as an overlay window, then after one 16
 * ms post sizes the child layouts and starts a snap animation. Touches on the content container go
 * through BubbleTouchListener to handleDrag, which moves the window and, on release, may flip
 * collapsed and starts a SnapTask that eases the window towards a target on a Timer. updateFade
 * fades the controls as the window slides off the left edge. Title and buffer broadcasts update
 * the text, play icon and ripple, while button handlers send play/pause broadcasts or play a
 * station through ServiceBinder.
 */
package radio.pps.android.com.radio.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.afollestad.materialdialogs.color.CircleView;
import com.skyfishjy.library.RippleBackground;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import radio.pps.android.com.radio.CustomWidgets.WidgetUtils;
import radio.pps.android.com.radio.Databases.UserDBProvider;
import radio.pps.android.com.radio.LaunchScreenPhone;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.utils.PrefsManager;

public class BubblePlayerService extends Service {

  private String logTag = BubblePlayerService.class.getSimpleName();
  private WindowManager windowManager;
  private RelativeLayout rootLayout;
  /**
   * logoLayout's width sets how far left the window can slide; coverLayout is only faded, never
   * scaled, by updateFade.
   */
  private RelativeLayout logoLayout, coverLayout, coverHelperLayout;
  private LinearLayout buttonsLayout;
  private LinearLayout songInfoLayout;
  private Intent lastIntent;

  private RelativeLayout contentContainer;

  /**
   * Window position and size of the overlay; with gravity TOP|LEFT set in onCreate, x and y are
   * offsets from the screen's top-left corner, and a negative x pushes part of the window off the
   * left edge.
   */
  private WindowManager.LayoutParams layoutParams;
  /**
   * downRawX is where the current touch began and decides on release whether collapsed flips;
   * lastRawX and lastRawY are the previous touch point, used to turn each move into a delta.
   */
  private int downRawX, lastRawX, lastRawY;
  /**
   * The running easing animation and its timer, always created together; a new pair is made on
   * each release, and a touch down cancels the old pair.
   */
  private SnapTask snapTask;
  private Timer timer;
  /**
   * Built when the service is constructed, which happens on the main thread, so SnapTask can post
   * window updates there from the Timer thread.
   */
  private Handler mainHandler = new Handler();

  /**
   * When true, SnapTask targets x = -rootWidth/30, where updateFade leaves the controls fully
   * visible; when false it targets x = -logo width, where they fade to alpha 0.
   */
  private boolean collapsed = true;

  private RadioApplication app;

  // TextViews:
  private TextView appNameText, songNameText, singerNameText;

  // ImageButtons:
  private ImageButton playButton, pauseButton;
  private CircleView logoCircle;

  /**
   * One intent reused for every play/pause send; its "playPause" extra is overwritten before each
   * broadcast.
   */
  private Intent playPauseIntent = new Intent("com.android.pps.play_pause.broadcast");
  private ProgressBar progressBar;
  private RippleBackground rippleBackground;

  private boolean buffering;

  /**
   * Shared by showNotification and cancelNotification, so each call replaces or removes the same
   * notification.
   */
  private int notificationId = 891237;

  /**
   * Passes down, move, up and cancel to handleDrag as raw screen coordinates; view-relative
   * coordinates would shift under the finger because the window itself moves during a drag.
   */
  private class BubbleTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
      int action = event.getActionMasked();
      switch (action) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_CANCEL:
          handleDrag(action, (int) event.getRawX(), (int) event.getRawY());
          // Returning true consumes the event, so the container keeps getting the rest of the
          // gesture.
          return true;
        default:
          break;
      }
      return false;
    }

  }

  /**
   * Moves the window by the finger's delta on each move; on release or cancel, decides the
   * collapsed state and starts a fresh SnapTask towards that state's resting place.
   */
  private void handleDrag(int actionMasked, int rawX, int rawY) {
    switch (actionMasked) {
      case MotionEvent.ACTION_DOWN:
        // Stops an animation still running so it does not pull the window away from the finger;
        // timer is non-null whenever snapTask is, since both are set together.
        if (snapTask != null) {
          snapTask.cancel();
          timer.cancel();
        }

        downRawX = rawX;
        lastRawX = rawX;
        lastRawY = rawY;
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // While collapsed, a release at or left of the start point flips to not collapsed;
        // otherwise a release at or right of it flips back. A tap with no movement always flips.
        // Example: collapsed, down at 300, up at 250 gives -50 <= 0, so collapsed becomes false
        // and the snap goes to -logo width.
        if ((collapsed && rawX - downRawX <= 0) || (!collapsed && rawX - downRawX >= 0)) {
          collapsed = !collapsed;
        }

        // SnapTask reads collapsed in its constructor, so it must be created after the flip above.
        snapTask = new SnapTask();
        timer = new Timer();
        // No delay, then one tick every 16 ms, roughly one per frame.
        timer.schedule(snapTask, 0, 16);
        break;
      case MotionEvent.ACTION_MOVE:
        float dx = rawX - lastRawX, dy = rawY - lastRawY;
        // The compound assignment narrows the float delta back into the int field.
        layoutParams.x += dx;
        layoutParams.y += dy;
        lastRawX = rawX;
        lastRawY = rawY;
        updateFade();

        windowManager.updateViewLayout(rootLayout, layoutParams);
        break;
    }
  }

  /**
   * Builds a notification that opens LaunchScreenPhone, colored with the theme accent or a gray.
   * On API 16 to 19 it is only posted; on 21 to 25 and 26 and up the service goes into the
   * foreground with it; other levels post nothing. removeForeground first ends any earlier
   * foreground state and removes its notification. onCreate calls this only above API 24.
   */
  @SuppressLint("NewApi")
  private void showNotification(String mainText, String subText, boolean removeForeground) {
    Intent notificationIntent = new Intent(getApplicationContext(), LaunchScreenPhone.class);
    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1000, notificationIntent, 0);
    int color;
    // Colored notifications use the current theme's accent; otherwise dark gray for the dark theme
    // and light gray for the light one.
    if (PrefsManager.getInstance(this).getColoredNotifications()) {
      String themeName = RadioApplication.getThemeName(this);
      color = Config.accentColor(this, themeName);
    } else {
      if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dark_theme", false)) {
        color = Color.DKGRAY;
      } else {
        color = Color.LTGRAY;
      }
    }
    // The channel id given here must match the channel created in the API 26 branch, or the
    // notification has no channel to post to.
    NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(this, "Radio Bubble Player")
        .setSmallIcon(R.drawable.ic_radio_white_24dp)
        .setContentIntent(pendingIntent)
        .setContentTitle(mainText)
        .setContentText(subText)
        .setColor(color)
        .setOngoing(true).setAutoCancel(false)
        .setOnlyAlertOnce(true);
    notiBuilder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1));
    // Lollipop-era API levels: 20 falls between the branches and gets no notification.
    if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT <= 19) {
      notiBuilder.setShowWhen(false);
      Notification notification = notiBuilder.build();
      NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
      notificationManagerCompat.notify(notificationId, notification);
    } else if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 25) {
      notiBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
      Notification notification = notiBuilder.build();
      if (removeForeground) {
        stopForeground(true);
      }
      startForeground(notificationId, notification);
    } else if (Build.VERSION.SDK_INT >= 26) {
      NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      Notification notification = notiBuilder.build();
      String channelId = "Radio Bubble Player";
      int importance = NotificationManager.IMPORTANCE_LOW;
      String channelDescription = "Bubble Player Controller";
      // Low importance keeps the notification silent; creating a channel whose id already exists
      // updates it rather than adding a second one.
      NotificationChannel notificationChannel = new NotificationChannel(channelId, channelDescription, importance);
      notificationChannel.enableVibration(false);
      notificationChannel.enableLights(false);
      notificationChannel.setShowBadge(false);
      notificationChannel.canShowBadge();
      notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      manager.createNotificationChannel(notificationChannel);
      notification = notiBuilder.build();
      if (removeForeground) {
        stopForeground(true);
      }
      startForeground(notificationId, notification);
    }
  }


  /**
   * Eases the window towards a fixed target each tick, moving a third of the remaining distance,
   * and stops itself once within 2 px on both axes.
   */
  private class SnapTask extends TimerTask {

    int targetX, targetY;

    public SnapTask() {
      // The target x is chosen from collapsed as it stands at construction time.
      targetX = collapsed ? -rootLayout.getWidth() / 30 : -logoLayout.getWidth();
      int screenHeight = getResources().getDisplayMetrics().heightPixels;
      // Clamps y between one sixth of the screen height and five sixths minus the root width.
      // Example: screen 1800, root width 400 gives a range of 300 to 1100, so y 50 becomes 300 and
      // y 1500 becomes 1100.
      targetY = Math.max(screenHeight / 6, layoutParams.y);
      targetY = Math.min(screenHeight * 5 / 6 - rootLayout.getWidth(), targetY);
    }

    @Override
    public void run() {
      // TimerTask runs on the Timer's own thread, and window and view changes must happen on the
      // main thread, so each tick is posted there.
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          try {
            // Keeps two thirds of the remaining gap, with integer truncation towards zero.
            // Example: x 0, target -300: gap 300 becomes 200, so x is -100; then 133, so x is
            // -167; the gap keeps shrinking until it is under 2.
            layoutParams.x = (layoutParams.x - targetX) * 2 / 3 + targetX;
            layoutParams.y = (layoutParams.y - targetY) * 2 / 3 + targetY;
            windowManager.updateViewLayout(rootLayout, layoutParams);
            updateFade();

            // Stops this task and its timer thread once both axes are within 2 px.
            if (Math.abs(layoutParams.x - targetX) < 2 && Math.abs(layoutParams.y - targetY) < 2) {
              cancel();
              timer.cancel();
            }
          } catch (Exception e) {
          }
        }
      });
    }

  }

  /**
   * Maps x linearly to an alpha between x = -logo width (0) and x = -rootWidth/30 (1), clamped to
   * 0..1, and applies it to the controls. Example: root width 600 and logo width 200 give a range
   * of -200 to -20; x = -110 gives 90/180 = 0.5.
   */
  private void updateFade() {
    if (layoutParams.x < -rootLayout.getWidth() / 30) {
      float alpha = Math.min(Math.max((float) (layoutParams.x + logoLayout.getWidth()) / (-rootLayout.getWidth() / 30 + logoLayout.getWidth()), 0), 1);

      // With no duration set, the animation jumps to its values at once, and fillAfter holds them;
      // buttons and song info are scaled about their top-left corner as well as faded.
      AnimationSet animationSet = new AnimationSet(true);
      animationSet.setFillAfter(true);
      AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
      animationSet.addAnimation(alphaAnimation);
      animationSet.addAnimation(new ScaleAnimation(alpha, alpha, alpha, alpha));
      buttonsLayout.startAnimation(animationSet);
      songInfoLayout.startAnimation(animationSet);
      coverLayout.startAnimation(alphaAnimation);
    } else {
      // At or right of the threshold, clearing the animations restores full opacity and size.
      buttonsLayout.clearAnimation();
      songInfoLayout.clearAnimation();
      coverLayout.clearAnimation();
    }
  }

  /**
   * Registered in onCreate for the "com.android.pps.broadcastbuffer" action and unregistered in
   * onDestroy.
   */
  private BroadcastReceiver bufferReceiver = new BroadcastReceiver() {

    public void onReceive(Context ctx, Intent intent) {
      handleBufferStatus(intent);
    }

  };

  /**
   * Status 0, or a missing extra, stops the ripple and hides the progress bar; status 1 starts the
   * ripple on API 16 and up and shows the progress bar below that. Any other code changes nothing.
   */
  private void handleBufferStatus(Intent intent) {
    int code = intent.getIntExtra("bufferStatus", 0);
    String title = intent.getStringExtra("bufferTitle");
    String message = intent.getStringExtra("bufferMessage");

    int apiLvl = Build.VERSION.SDK_INT;
    switch (code) {
      case 0:
        buffering = false;
        if (progressBar != null) {
          progressBar.setVisibility(View.GONE);
        }
        rippleBackground.stopRippleAnimation();
        break;
      case 1:
        buffering = true;
        if (apiLvl >= 16) {
          rippleBackground.startRippleAnimation();
        } else {
          if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
          }
        }
        break;
    }
  }


  /**
   * The combined condition amounts to API 21 and up, where the notification was tied to the
   * foreground state; the cancel by id also clears the plain notification posted on API 16 to 19.
   */
  protected void cancelNotification() {
    if ((Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 25) || Build.VERSION.SDK_INT >= 26) {
      stopForeground(true);
    }
    NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
    notificationManagerCompat.cancel(notificationId);
  }


  /**
   * Re-reads the theme colors on every title broadcast, so the bubble follows the current
   * preferences. A failure there is ignored, so the title update below still runs.
   */
  private BroadcastReceiver songTitleReceiver = new BroadcastReceiver() {
    public void onReceive(final Context ctx, final Intent intent) {
      final String action = intent.getAction();
      if ("radio.pps.broadcast.update.song.title.playPause".equalsIgnoreCase(action)) {
        lastIntent = intent;
        try {
          int textColor = ((RadioApplication) getApplicationContext()).contrastColorFor(1);
          appNameText.setTextColor(textColor);
          int primaryColor = Config.primaryColor(getApplicationContext(), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("dark_theme", false) ? "dark_theme" : "light_theme");
          ((GradientDrawable) logoLayout.getBackground()).setColor(primaryColor);
          int accentColor = Config.accentColor(getApplicationContext(), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("dark_theme", false) ? "dark_theme" : "light_theme");
          logoCircle.setBackgroundColor(accentColor);
          songNameText.setTextColor(((RadioApplication) getApplicationContext()).contrastColor);
          singerNameText.setTextColor(((RadioApplication) getApplicationContext()).contrastColor);
        } catch (Exception e) {
        }
        handleTitleUpdate(intent);
      }
    }
  };

  /**
   * updateTitle 0 refreshes the play icon from the stored play state, with 1 showing the pause
   * icon and 0 or 2 the play icon. updateTitle 1 shows song and artist, hiding either view when
   * its value is null or empty. Other values change nothing, and exceptions are logged.
   */
  public void handleTitleUpdate(Intent intent) {
    try {
      switch (intent.getIntExtra("updateTitle", 0)) {
        case 0:
          int playStatus = PrefsManager.getInstance(getApplicationContext()).getIsPlaying();
          switch (playStatus) {
            case 1:
              playButton.setImageResource(R.drawable.spot_pause);
              break;
            case 2:
              playButton.setImageResource(R.drawable.spot_play);
              break;
            case 0:
              playButton.setImageResource(R.drawable.spot_play);
              break;
          }
          break;
        case 1:
          String songName = intent.getStringExtra("songName");
          String songArtist = intent.getStringExtra("songArtist");

          if (songArtist != null && !songArtist.equalsIgnoreCase("")) {
            singerNameText.setVisibility(View.VISIBLE);
            singerNameText.setText(songArtist);
          } else {
            singerNameText.setVisibility(View.GONE);
          }

          if (songName != null && !songName.equalsIgnoreCase("")) {
            songNameText.setText(songName);
            songNameText.setVisibility(View.VISIBLE);
          } else {
            songNameText.setVisibility(View.GONE);
          }
          break;
      }

    } catch (Exception e) {
      Log.i(logTag, "Exception in " + logTag + " " + e.getMessage().toString());
    }
  }

  /**
   * onDestroy then removes the overlay, receivers and notification.
   */
  public void closeButtonClicked(View view) {
    stopSelf();
  }

  /**
   * Asks the application for the next station and needs a non-null array with non-null first and
   * second entries. It broadcasts an empty title first, so this service's own receiver hides both
   * text lines, and then starts playback through ServiceBinder. Any failure in either step is
   * printed and ends the call.
   */
  public void nextButtonClicked(View view) {
    String[] playerdata;
    try {
      playerdata = app.nextStation();
      if (playerdata == null || playerdata[0] == null) return;
      if (playerdata[1] == null) return;
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    Intent titleUpdateIntent = new Intent("radio.pps.broadcast.update.song.title.playPause");
    titleUpdateIntent.putExtra("updateTitle", 1);
    titleUpdateIntent.putExtra("songName", "");
    titleUpdateIntent.putExtra("songArtist", "");
    sendBroadcast(titleUpdateIntent);
    try {
      ServiceBinder sb = new ServiceBinder(getApplicationContext());
      sb.playStation(playerdata);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void pauseButtonClicked(View view) {
  }

  /**
   * Same flow as nextButtonClicked, but for the previous station.
   */
  public void prevButtonClicked(View view) {
    String[] playerdata;
    try {
      playerdata = app.previousStation();
      if (playerdata == null || playerdata[0] == null) return;
      if (playerdata[1] == null) return;
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    Intent titleUpdateIntent = new Intent("radio.pps.broadcast.update.song.title.playPause");
    titleUpdateIntent.putExtra("updateTitle", 1);
    titleUpdateIntent.putExtra("songName", "");
    titleUpdateIntent.putExtra("songArtist", "");
    sendBroadcast(titleUpdateIntent);
    try {
      ServiceBinder sb = new ServiceBinder(getApplicationContext());
      sb.playStation(playerdata);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    layoutParams.x = collapsed ? -rootLayout.getWidth() / 30 : -logoLayout.getWidth();
    layoutParams.y = (getResources().getDisplayMetrics().heightPixels - rootLayout.getHeight()) / 2;
    windowManager.updateViewLayout(rootLayout, layoutParams);
    updateFade();
  }

  @Override
  public void onCreate() {
    try {
      registerReceiver(songTitleReceiver, new IntentFilter("radio.pps.broadcast.update.song.title.playPause"));
    } catch (Exception e) {
    }
    try {
      registerReceiver(bufferReceiver, new IntentFilter("com.android.pps.broadcastbuffer"));
    } catch (Exception e) {
    }

    int apiLvl = Build.VERSION.SDK_INT;
    // API 25 takes showNotification's 21 to 25 branch, and 26 and up takes the channel branch.
    if (apiLvl > 24) {
      String mainText = getString(R.string.app_name_launcher);
      String subText = "Bubble Control Running";
      showNotification(mainText, subText, true);
    }
    app = (RadioApplication) getApplicationContext();
    windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

    // Inflated without a parent; the window manager becomes its host when addView runs below.
    rootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.service_player, null);
    contentContainer = (RelativeLayout) rootLayout.findViewById(R.id.content_container);
    // Only the content container takes drag gestures.
    contentContainer.setOnTouchListener(new BubbleTouchListener());

    logoLayout = (RelativeLayout) rootLayout.findViewById(R.id.logo_layout);
    appNameText = (TextView) logoLayout.findViewById(R.id.bubbleAppName);
    coverLayout = (RelativeLayout) rootLayout.findViewById(R.id.cover_layout);
    coverHelperLayout = (RelativeLayout) rootLayout.findViewById(R.id.cover_helper_layout);
    logoCircle = (CircleView) rootLayout.findViewById(R.id.logoCircle);
    int textColor = ((RadioApplication) getApplicationContext()).contrastColorFor(1);
    appNameText.setTextColor(textColor);
    // The logo background must be a GradientDrawable; unlike in the receiver, this cast has no
    // catch, so another drawable type would throw out of onCreate.
    int primaryColor = Config.primaryColor(getApplicationContext(), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("dark_theme", false) ? "dark_theme" : "light_theme");
    ((GradientDrawable) logoLayout.getBackground()).setColor(primaryColor);
    int accentColor = Config.accentColor(getApplicationContext(), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("dark_theme", false) ? "dark_theme" : "light_theme");
    logoCircle.setBackgroundColor(accentColor);

    // Buttons and song info are added with default layout params; their real rules and margins are
    // set in the delayed runnable.
    buttonsLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.viewgroup_player_buttons, null);
    rootLayout.addView(buttonsLayout);

    songInfoLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.viewgroup_song_info, null);
    rootLayout.addView(songInfoLayout);

    // App overlays must use TYPE_APPLICATION_OVERLAY on API 26 and up, and TYPE_PHONE below. Not
    // focusable keeps key input with the app underneath, and FLAG_LAYOUT_NO_LIMITS lets the window
    // sit partly off screen.
    if (Build.VERSION.SDK_INT >= 26) {
      layoutParams = new WindowManager.LayoutParams(
          WidgetUtils.dpToPixels(170, getResources()),
          WidgetUtils.dpToPixels(160, getResources()),
          WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
              WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
          PixelFormat.TRANSLUCENT);
    } else {
      layoutParams = new WindowManager.LayoutParams(
          WidgetUtils.dpToPixels(170, getResources()),
          WidgetUtils.dpToPixels(160, getResources()),
          WindowManager.LayoutParams.TYPE_PHONE,
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
              WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
          PixelFormat.TRANSLUCENT);
    }
    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    windowManager.addView(rootLayout, layoutParams);

    progressBar = (ProgressBar) rootLayout.findViewById(R.id.progressBarBubblePlayer);
    playButton = (ImageButton) buttonsLayout.findViewById(R.id.btnBubblePlay);
    pauseButton = (ImageButton) buttonsLayout.findViewById(R.id.btnBubblePause);
    songNameText = (TextView) songInfoLayout.findViewById(R.id.song_name);
    singerNameText = (TextView) songInfoLayout.findViewById(R.id.singer_name);
    rippleBackground = (RippleBackground) rootLayout.findViewById(R.id.content);

    // Same state-to-icon mapping as handleTitleUpdate: 1 shows pause, 0 and 2 show play.
    int playPause = PrefsManager.getInstance(getApplicationContext()).getIsPlaying();
    switch (playPause) {
      case 1:
        playButton.setImageResource(R.drawable.spot_pause);
        break;
      case 2:
        playButton.setImageResource(R.drawable.spot_play);
        break;
      case 0:
        playButton.setImageResource(R.drawable.spot_play);
        break;
    }

    // Widths and heights read as 0 before the first layout pass, so this waits 16 ms for the views
    // to be measured.
    rootLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        InputStream inputStream = getResources().openRawResource(R.raw.ic_bubble_player);
        int targetDim = (logoLayout.getHeight() * 9 / 10);
        Bitmap coverBitmap = WidgetUtils.decodeCircularBitmap(inputStream, logoLayout.getHeight(), targetDim);
        RelativeLayout.LayoutParams logoLayoutParams = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
        // Sets the logo width from the bitmap's aspect ratio at the logo's height. Example: a
        // 90x90 bitmap with a logo height of 100 gives a width of 100.
        logoLayoutParams.width = coverBitmap.getWidth() * logoLayout.getHeight() / coverBitmap.getHeight();
        // A value of 0 removes the right-alignment rule.
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        logoLayout.setLayoutParams(logoLayoutParams);
        logoLayout.requestLayout();

        RelativeLayout.LayoutParams songInfoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        songInfoLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tray_opener);
        songInfoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        songInfoLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.btnBubbleClose);
        try {
          songInfoLayoutParams.addRule(RelativeLayout.START_OF, R.id.btnBubbleClose);
        } catch (Exception e) {
        } // API 17+
        int margin = WidgetUtils.dpToPixels(5, getResources());
        // 5 dp on three sides and 30 dp on the right.
        songInfoLayoutParams.setMargins(margin, margin, margin * 6, margin);
        rootLayout.updateViewLayout(songInfoLayout, songInfoLayoutParams);
        songNameText.setText("");
        singerNameText.setText("");

        RelativeLayout.LayoutParams buttonsLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WidgetUtils.dpToPixels(26, getResources()));
        buttonsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.tray_opener);
        buttonsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        try {
          buttonsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
          buttonsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, R.id.tray_opener);
        } catch (Exception e) {
        } // API 17+
        // Divides before multiplying. Example: root width 600 gives 20 * 5 = 100 px.
        buttonsLayoutParams.rightMargin = rootLayout.getWidth() / 30 * 5;
        rootLayout.updateViewLayout(buttonsLayout, buttonsLayoutParams);

        // Starts fully slid out, using the width just set rather than the measured one, since
        // relayout has not happened yet; with collapsed still true, the snap below slides it in to
        // -rootWidth/30.
        layoutParams.x = -logoLayout.getLayoutParams().width;
        layoutParams.y = (getApplicationContext().getResources().getDisplayMetrics().heightPixels - rootLayout.getHeight()) / 2;
        try {
          // updateViewLayout throws IllegalArgumentException if the view is no longer attached to
          // the window manager; that case is ignored.
          windowManager.updateViewLayout(rootLayout, layoutParams);
        } catch (IllegalArgumentException e) {
        }
        snapTask = new SnapTask();
        timer = new Timer();
        timer.schedule(snapTask, 0, 16);
      }
    }, 16);
  }

  @Override
  public void onDestroy() {
    // A snap still running would go on updating the removed overlay.
    if (timer != null) {
      timer.cancel();
    }
    // Removes the overlay window added in onCreate.
    if (rootLayout != null) {
      windowManager.removeView(rootLayout);
    }
    try {
      unregisterReceiver(songTitleReceiver);
    } catch (Exception e) {
    }
    try {
      unregisterReceiver(bufferReceiver);
    } catch (Exception e) {
    } finally {
      try {
        // Closes the shared user database when the service stops, even if unregistering failed.
        UserDBProvider.getInstance(this).closeSQLiteDatabase();
      } catch (Exception e) {
      }
    }

    int apiLvl = Build.VERSION.SDK_INT;
    // Same condition as in onCreate, so the notification is cancelled only when it was shown.
    if (apiLvl > 24) {
      cancelNotification();
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      boolean stop = intent.getBooleanExtra("stop_service", false);
      if (stop) stopSelf();
    }
    if (intent.getBooleanExtra("startMusicImmediately", false)) {
      // Starts playback 200 ms after the start command; the view argument is not read by
      // playButtonClicked.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          playButtonClicked(null);
        }
      }, 200);
    }
    // Collapsing is the default unless the extra is false. After one second it moves the window to
    // x = -logo width, where updateFade hides the controls, and centres it vertically. collapsed
    // itself is left unchanged.
    if (intent.getBooleanExtra("bubblePlayerCollapse", true)) {
      rootLayout.postDelayed(new Runnable() {
        @Override
        public void run() {
          try {
            layoutParams.x = -logoLayout.getWidth();
            layoutParams.y = (getResources().getDisplayMetrics().heightPixels - rootLayout.getHeight()) / 2;
            windowManager.updateViewLayout(rootLayout, layoutParams);
            updateFade();
            rootLayout.setVisibility(View.VISIBLE);
          } catch (IllegalArgumentException e) {
            Log.i(logTag, "IllegalArgumentException "+e);
          } catch (Exception e) {
            Log.i(logTag, "Exception "+e);
          }
        }
      }, 1000);
    }
    rootLayout.setVisibility(View.VISIBLE);
    // If the system kills the service, it is not recreated.
    return START_NOT_STICKY;
  }

  /**
   * From the stored play state, 1 shows the pause icon and broadcasts playPause 2, 2 shows the
   * play icon and broadcasts playPause 1, and 0 plays the stored station through ServiceBinder.
   * Other values do nothing.
   */
  public void playButtonClicked(View view) {
    switch (PrefsManager.getInstance(getApplicationContext()).getIsPlaying()) {
      case 1:
        playButton.setImageResource(R.drawable.spot_pause);
        playPauseIntent.putExtra("playPause", 2);
        sendBroadcast(playPauseIntent);
        break;
      case 2:
        playButton.setImageResource(R.drawable.spot_play);
        playPauseIntent.putExtra("playPause", 1);
        sendBroadcast(playPauseIntent);
        break;
      case 0:
        String[] playerdata = PrefsManager.getInstance(getApplicationContext()).getStation();
        try {
          ServiceBinder sb = new ServiceBinder(getApplicationContext());
          sb.playStation(playerdata);
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
    }
  }
}
