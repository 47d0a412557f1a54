package radio.pps.android.com.radio.fragments;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.bumptech.glide.Glide;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.services.ServiceBinder;
import radio.pps.android.com.radio.utils.PrefsManager;

/**
 * The player in the sliding panel of both main screens. It shows the station saved in
 * PrefsManager, the now-playing song and artist, the play/pause state, buffering and the music
 * volume. Play/pause goes to the stream service through its play/pause broadcast, or through
 * ServiceBinder when nothing is playing; the volume bar sets the music stream volume.
 */
public class PlayerFragment extends Fragment {

    private AppCompatActivity activity;
    private SlidingUpPanelLayout slidingLayout;
    private View header;
    private ImageView stationLogo;
    private TextView stationNameText;
    private TextView songNameText;
    private TextView songArtistText;
    private ImageButton playPauseButton;
    private ProgressBar bufferingProgress;
    private SeekBar volumeBar;
    private AudioManager audioManager;
    private boolean awaitingFirstStation;

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the header drags the panel, so the volume bar below it can be moved.
     */
    public void setSlidingLayout(SlidingUpPanelLayout slidingLayout) {
        this.slidingLayout = slidingLayout;
        if (header != null) {
            slidingLayout.setDragView(header);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        header = view.findViewById(R.id.player_header);
        stationLogo = (ImageView) view.findViewById(R.id.player_station_logo);
        stationNameText = (TextView) view.findViewById(R.id.player_station_name);
        songNameText = (TextView) view.findViewById(R.id.player_song_name);
        songArtistText = (TextView) view.findViewById(R.id.player_song_artist);
        playPauseButton = (ImageButton) view.findViewById(R.id.player_play_pause);
        bufferingProgress = (ProgressBar) view.findViewById(R.id.player_buffering);
        volumeBar = (SeekBar) view.findViewById(R.id.player_volume);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (slidingLayout != null) {
            slidingLayout.setDragView(header);
        }

        // The header takes the theme's primary colour and its texts the matching contrast colour.
        int textColor = ((RadioApplication) getContext().getApplicationContext()).contrastColor;
        header.setBackgroundColor(Config.primaryColor(getContext(), RadioApplication.getThemeName(getContext())));
        stationNameText.setTextColor(textColor);
        songNameText.setTextColor(textColor);
        songArtistText.setTextColor(textColor);

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        onVolumeChanged(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        setUp();
    }

    /**
     * Playing (1) pauses and paused (2) resumes through the play/pause broadcast; stopped (0)
     * starts the saved station again.
     */
    private void togglePlayback() {
        Intent playPauseIntent = new Intent("com.android.pps.play_pause.broadcast");
        switch (PrefsManager.getInstance(getContext()).getIsPlaying()) {
            case 1:
                playPauseIntent.putExtra("playPause", 2);
                getContext().sendBroadcast(playPauseIntent);
                break;
            case 2:
                playPauseIntent.putExtra("playPause", 1);
                getContext().sendBroadcast(playPauseIntent);
                break;
            case 0:
                new ServiceBinder(getContext()).playStation(PrefsManager.getInstance(getContext()).getStation());
                break;
        }
    }

    private void showPlayState() {
        playPauseButton.setImageResource(PrefsManager.getInstance(getContext()).getIsPlaying() == 1
                ? R.drawable.spot_pause : R.drawable.spot_play);
    }

    /**
     * A title broadcast (updateTitle 1) carries the song and artist; any other is a play-state
     * change.
     */
    public void handleIntent(Intent intent) {
        if (getView() == null) {
            return;
        }
        if (intent.getIntExtra("updateTitle", 0) == 1) {
            songNameText.setText(intent.getStringExtra("songName"));
            songArtistText.setText(intent.getStringExtra("songArtist"));
        } else {
            showPlayState();
        }
    }

    /**
     * Buffer broadcast: bufferStatus 1 shows the progress; 0, or bufferShowHide set, hides it.
     */
    public void handleBroadcastIntent(Intent intent) {
        if (getView() == null) {
            return;
        }
        boolean buffering = intent.getIntExtra("bufferStatus", 0) == 1 && !intent.getBooleanExtra("bufferShowHide", false);
        bufferingProgress.setVisibility(buffering ? View.VISIBLE : View.GONE);
    }

    /**
     * Station metadata changed: shows the station saved in PrefsManager. The panel, hidden until a
     * first station has played, comes up collapsed once the stream service has started one.
     */
    public void setUp() {
        if (getView() == null) {
            return;
        }
        if (PrefsManager.getInstance(getContext()).getIsSliderShowFirstTime()) {
            awaitingFirstStation = true;
        } else if (awaitingFirstStation && slidingLayout != null) {
            awaitingFirstStation = false;
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        String[] station = PrefsManager.getInstance(getContext()).getStation();
        stationNameText.setText(station[1]);
        Glide.with(this).load(station[6]).into(stationLogo);
        showPlayState();
    }

    /**
     * The music volume changed.
     */
    public void onVolumeChanged(int volume) {
        if (getView() == null) {
            return;
        }
        volumeBar.setProgress(volume);
    }
}
