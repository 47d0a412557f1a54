// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.SimpleExoPlayer: it renders nothing, but opens and reads
// the prepared source's address on a background thread and reports the states a player goes through to its listeners
// on the thread that created it: prepare -> BUFFERING, first data -> READY, end of data -> ENDED, stop/release -> IDLE,
// a source that cannot be opened or read -> IDLE and onPlayerError.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public class SimpleExoPlayer implements ExoPlayer {

    private static final AtomicInteger nextFallbackSessionId = new AtomicInteger(1);

    private final Handler eventHandler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final int audioSessionId;
    private int audioStreamType = C.STREAM_TYPE_DEFAULT;
    private volatile boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean loading;
    private boolean released;
    /** The load in progress; replaced by each prepare, cleared by stop and release. */
    private volatile Load currentLoad;

    SimpleExoPlayer(Context context, TrackSelector trackSelector, LoadControl loadControl) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        eventHandler = new Handler(looper);
        audioSessionId = newAudioSessionId(context);
    }

    private static int newAudioSessionId(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int id = audioManager.generateAudioSessionId();
            if (id > 0) {
                return id;
            }
        } catch (Throwable ignored) {
            // No audio system (or an old platform): fall back to a process-local id.
        }
        return nextFallbackSessionId.getAndIncrement();
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    /** The stream type the (absent) audio output would use; android.media.AudioManager.STREAM_*. */
    public void setAudioStreamType(int audioStreamType) {
        this.audioStreamType = audioStreamType;
    }

    /** Fixed for the life of this player. */
    public int getAudioSessionId() {
        return audioSessionId;
    }

    @Override
    public void prepare(final MediaSource mediaSource) {
        if (released) {
            return;
        }
        cancelLoad();
        final Load load = new Load(mediaSource);
        currentLoad = load;
        // As in a real player, the state changes of prepare arrive through the event handler.
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentLoad == load) {
                    setLoading(true);
                    setState(STATE_BUFFERING);
                }
            }
        });
        load.start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady && !released) {
            this.playWhenReady = playWhenReady;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void stop() {
        if (released) {
            return;
        }
        cancelLoad();
        setLoading(false);
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        stop();
        released = true;
        listeners.clear();
    }

    private void cancelLoad() {
        Load load = currentLoad;
        currentLoad = null;
        if (load != null) {
            load.cancel();
        }
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    private void setLoading(boolean isLoading) {
        if (loading != isLoading) {
            loading = isLoading;
            for (EventListener listener : listeners) {
                listener.onLoadingChanged(isLoading);
            }
        }
    }

    /** Runs r on the event thread if load is still the current one. */
    private void postIfCurrent(final Load load, final Runnable r) {
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentLoad == load && !released) {
                    r.run();
                }
            }
        });
    }

    /**
     * Opens the source, reads its first bytes (then READY), and goes on reading it while playing (a live stream
     * stays open until stop, release or the next prepare), at about the pace of a 640 kbit/s stream at most.
     */
    private final class Load extends Thread {

        private final MediaSource mediaSource;
        private volatile boolean canceled;
        private volatile DataSource dataSource;

        Load(MediaSource mediaSource) {
            super("SimpleExoPlayer:Load");
            setDaemon(true);
            this.mediaSource = mediaSource;
        }

        void cancel() {
            canceled = true;
            interrupt();
            DataSource source = dataSource;
            if (source != null) {
                try {
                    source.close();
                } catch (IOException ignored) {
                    // Closing only unblocks the reading thread.
                }
            }
        }

        @Override
        public void run() {
            byte[] buffer = new byte[4096];
            try {
                dataSource = mediaSource.open();
                if (canceled) {
                    return;
                }
                boolean ready = false;
                while (!canceled) {
                    if (ready && !playWhenReady) {
                        Thread.sleep(100);
                        continue;
                    }
                    int read = dataSource.read(buffer, 0, buffer.length);
                    if (read == C.RESULT_END_OF_INPUT) {
                        postIfCurrent(this, new Runnable() {
                            @Override
                            public void run() {
                                setLoading(false);
                                setState(STATE_ENDED);
                            }
                        });
                        return;
                    }
                    if (!ready) {
                        ready = true;
                        postIfCurrent(this, new Runnable() {
                            @Override
                            public void run() {
                                setState(STATE_READY);
                            }
                        });
                    }
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                // Canceled.
            } catch (final IOException e) {
                if (canceled) {
                    return;
                }
                mediaSource.onLoadError(e);
                postIfCurrent(this, new Runnable() {
                    @Override
                    public void run() {
                        currentLoad = null;
                        setLoading(false);
                        setState(STATE_IDLE);
                        ExoPlaybackException error = ExoPlaybackException.createForSource(e);
                        for (EventListener listener : listeners) {
                            listener.onPlayerError(error);
                        }
                    }
                });
            } finally {
                DataSource source = dataSource;
                dataSource = null;
                if (source != null) {
                    try {
                        source.close();
                    } catch (IOException ignored) {
                        // Already done with it.
                    }
                }
            }
        }
    }
}
