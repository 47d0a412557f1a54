package com.mivora.rangers.offline.acitivities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import com.mivora.rangers.offline.data.SongItem;
import com.mivora.rangers.offline.fragments.LibraryFragment;
import com.mivora.rangers.offline.listeners.PlaybackListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import radio.pps.android.com.radio.R;

/**
 * The offline music player: shows the device's songs (LibraryFragment, with the offline search on
 * top of it) once the storage permission is granted, and plays the song the user picks.
 */
public class MainActivity extends AppCompatActivity implements HostActivityCallbacks {
    private static final String TAG = "MainActivity";
    private static final int STORAGE_PERMISSION_REQUEST = 1;
    private final List<PlaybackListener> playbackListeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_main);
        if (savedInstanceState != null) return;
        // Reading the media store needs the storage permission granted at run time from M on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showLibrary();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != STORAGE_PERMISSION_REQUEST) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showLibrary();
        } else {
            // Without the permission there is no music to show.
            finish();
        }
    }

    private void showLibrary() {
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new LibraryFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The library and search toolbars show Up: it goes back (from the search to the library,
        // from the library to the radio).
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void addPlaybackListener(PlaybackListener listener) {
        playbackListeners.add(listener);
    }

    @Override
    public void removePlaybackListener(PlaybackListener listener) {
        playbackListeners.remove(listener);
    }

    /**
     * Stops the song playing, if any, and plays this one; the listeners hear of the new song at
     * once and of the player's state when it starts and when it ends.
     */
    @Override
    public void playSong(SongItem song) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                for (PlaybackListener listener : playbackListeners) listener.onPlayerStateChanged();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                for (PlaybackListener listener : playbackListeners) listener.onPlayerStateChanged();
            }
        });
        try {
            mediaPlayer.setDataSource(this, song.getUri());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "cannot play " + song.getUri(), e);
            return;
        }
        for (PlaybackListener listener : playbackListeners) listener.onMetaChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
