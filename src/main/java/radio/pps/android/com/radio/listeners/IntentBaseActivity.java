/*
 * Abstract activity base with four empty hooks, so subclasses override only the ones they need.
 */
package radio.pps.android.com.radio.listeners;

import android.content.Intent;

import radio.pps.android.com.radio.ThemedActivity;

public abstract class IntentBaseActivity extends ThemedActivity {

  protected void handleIntent(Intent intent) {};
  protected void onVolumeChanged(int volume) {};
  protected void setUp() {};
  protected void handleBroadcastIntent(Intent intent){}
}
