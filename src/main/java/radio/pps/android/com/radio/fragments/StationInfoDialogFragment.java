/*
 * Shows one radio station's details in a themed dialog and lets the user refresh its streams,
 * toggle it as a favorite, play it, or put a home-screen shortcut to it. onCreate reads the
 * station fields from saved state or arguments and builds the Station object. onCreateDialog
 * builds the dialog that onActivityCreated then fills, wiring the refresh, favorite and shortcut
 * listeners. fetchStreams lists stream rows and starts fetchNowPlaying, whose worker thread reads
 * one ICY metadata block from the stream and posts the track title to MetadataHandler, which
 * writes it into currentTrackText.
 */
package radio.pps.android.com.radio.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.ExecutionException;

import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.ShortcutLaunchActivity;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.listeners.ResultListenerAdapter;
import radio.pps.android.com.radio.services.ServiceBinder;
import radio.pps.android.com.radio.utils.StreamFetcher;

public class StationInfoDialogFragment extends BaseDialogFragment {
    /**
     * Used as the log tag and as the screen name passed to trackScreen; getLogTag exposes it to
     * the anonymous and inner classes below.
     */
    private static final String TAG = "q";
    /**
     * Filled in onCreate from saved state or arguments, so any of them is null when its key is
     * absent; valueOrNa turns null into "N/A" for display.
     */
    private String stationName, stationId, tuneUrl, bitrate, genre, audioFormat, currentTrack, listenerCount, lastPlayedTime, imageUrl;
    private boolean darkTheme;

    static String getLogTag() {
        return TAG;
    }

    /**
     * Returns "N/A" for null or empty input and the input unchanged otherwise, so a string of
     * spaces such as " " is shown as it is.
     */
    private String valueOrNa(String s) {
        if (s == null || s.isEmpty() || s.equalsIgnoreCase("") || s.length() == 0)
            s = "N/A";
        return s;
    }

    /**
     * Set in onCreateDialog and read in onActivityCreated, which dismisses the fragment when it is
     * still null.
     */
    private MaterialDialog materialDialog;
    /**
     * Built in onCreate. Every stream row plays this one object, and the refresh listener uses it
     * for the last-played lookup.
     */
    private Station station;
    private LinearLayout streamList;
    private ImageView refreshButton;
    private TextView
            headerText,
            shortcutButton,
            genreText, bitrateText,
            listenersText, currentTrackText,
            audioFormatText, lastPlayedText,
            channelInfoHeader, playbackSectionHeader,
            streamSectionHeader, shortcutSectionHeader;
    private MaterialFavoriteButton favoriteButton;
    /**
     * Receives the message that fetchNowPlaying's worker thread posts in its finally block.
     */
    MetadataHandler metadataHandler = new MetadataHandler(getContext());

    /**
     * Spins refreshButton, asks StreamFetcher for the station's streams, rebuilds the stream rows
     * from the result, and stops the spin when the callback runs.
     */
    private void fetchStreams() {

        // Load the animation
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotationprogressanimation);
        animation.setRepeatMode(Animation.INFINITE);

        // spin the refresh icon while the streams are loading
        refreshButton.startAnimation(animation);

        // The callback gets the stream list and a nowPlayingData array. Slot 2 of that array is
        // used below as the stream URL.
        new StreamFetcher(getContext(), stationId, stationName, tuneUrl, false)
                .fetch(new ResultListenerAdapter() {
                    @Override
                    public void onListResult(Void response, String methodName, List<String> streamList, String[] nowPlayingData) {
                        super.onListResult(response, methodName, streamList, nowPlayingData);
                        // On a null or empty list the rows already shown are left in place and
                        // only the animation is cleared.
                        if (streamList != null && !streamList.isEmpty()) {
                            StationInfoDialogFragment.this.streamList.removeAllViews();
                            // For three streams the rows read "# 0 Name", "# 1 Name" and "# 2
                            // Name". The index is only a label, because no row carries its own
                            // URL.
                            for (int i = 0; i < streamList.size(); i++) {
                                // The list's own context: the dialog may have been closed since.
                                TextView textView = new TextView(StationInfoDialogFragment.this.streamList.getContext());
                                textView.setTextColor(darkTheme ? Color.YELLOW : Color.BLUE);
                                textView.setPadding(0, 5, 0, 5);
                                textView.setBackgroundResource(R.drawable.itemseletor);
                                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                // Every row gets a fresh listener that plays the same station
                                // field, so all rows start the same playback.
                                textView.setOnClickListener(new PlayStationClickListener());
                                textView.setText("# " + i + " " + stationName);
                                StationInfoDialogFragment.this.streamList.addView(textView);
                            }
                            // Starts the background metadata read for this URL. The same URL is
                            // then stored on station, so a later row click plays it.
                            fetchNowPlaying(nowPlayingData[2]);
                            station.setStationStreamUrl(nowPlayingData[2]);
                        }

                        //reset the button to what it was
                        refreshButton.clearAnimation();
                    }
                });
    }

    /**
     * Builds the intent a home-screen shortcut will launch and sends it to the launcher with the
     * legacy INSTALL_SHORTCUT broadcast. When imageUrl is set, the station logo is used as the
     * icon. Exceptions propagate to the shortcut button's listener, which shows an error toast.
     */
    private void createShortcut(String title) throws Exception{
        // The icon may arrive after the dialog is closed, so the load and the broadcast use the
        // application's context.
        final Context context = getContext().getApplicationContext();
        Intent shortcutIntent = new Intent(getContext(), ShortcutLaunchActivity.class);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These extras carry the station fields to ShortcutLaunchActivity. Audio format goes under
        // "stationMediaType" here, while this fragment's own bundles use "stationAudioFormat".
        shortcutIntent.putExtra("stationId", stationId);
        shortcutIntent.putExtra("stationName", stationName);
        shortcutIntent.putExtra("stationTuneUrl", tuneUrl);
        shortcutIntent.putExtra("stationBr", bitrate);
        shortcutIntent.putExtra("stationGenre", genre);
        shortcutIntent.putExtra("stationMediaType", audioFormat);
        shortcutIntent.putExtra("stationImageUrl", imageUrl);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        final Intent shortcut = new Intent();
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // Asks the launcher not to add a second shortcut that has the same name and intent.
        shortcut.putExtra("duplicate", false);
        // The app icon is set before any image is loaded, so every broadcast carries at least this
        // resource icon.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getContext(), R.mipmap.ic_launcher));
        shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        // With an image URL the broadcast is sent later, from onPostExecute, so createShortcut
        // returns before the shortcut is requested.
        if (imageUrl != null && !imageUrl.isEmpty())
            try {
                new AsyncTask<Void, Void, Void>() {
                    public Bitmap icon;

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // Glide's submit().get() blocks, so it runs on the AsyncTask's worker
                            // thread. The bitmap is sized to 128 by 128 pixels. On failure the
                            // error is logged and icon stays null.
                            this.icon = Glide.with(context)
                                    .asBitmap()
                                    .load(imageUrl)
                                    .submit(128, 128)
                                    .get();
                        } catch (ExecutionException e) {
                            Log.e(StationInfoDialogFragment.getLogTag(), e.getMessage());
                        } catch (InterruptedException e) {
                            Log.e(StationInfoDialogFragment.getLogTag(), e.getMessage());
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // onPostExecute runs on the main thread. A loaded bitmap is added as
                        // EXTRA_SHORTCUT_ICON; otherwise the resource icon is set again, and the
                        // shortcut is sent either way.
                        if (icon != null) {
                            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, this.icon);
                            context.sendBroadcast(shortcut);
                            Log.d(StationInfoDialogFragment.getLogTag(), "Image loaded");
                        } else {
                            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher));
                            context.sendBroadcast(shortcut);
                        }
                    }
                }.execute();
            } catch (NullPointerException e) {
                Log.e(TAG, e.getMessage());
            }
        else{
            // With no image URL the broadcast goes out at once, with only the app icon.
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getContext(), R.mipmap.ic_launcher));
            getContext().sendBroadcast(shortcut);
        }
    }

    //updates the currentTrackText with what is playing
    private class MetadataHandler extends Handler {
        private Context context = null;

        MetadataHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1, the code fetchNowPlaying sends, is handled. The null check covers a
            // message that arrives before onActivityCreated has found the view.
            switch (msg.what) {
                case 1:
                    if (currentTrackText != null) {
                        currentTrackText.setText(msg.getData().getString("songName"));
                    }
            }
        }
    }

    //DO the song fetching in the bg
    public void fetchNowPlaying(final String streamUrl) {
        Log.w("getNowPlaying", "fired");
        // Each call starts its own thread that opens the stream, reads up to the first metadata
        // block, and always posts one message whose songName is either the parsed title or "N/A".
        Thread thread = new Thread(new Runnable() {
            // These fields belong to the Runnable, so each call has its own bundle and concurrent
            // refreshes do not share state.
            String metadata = "", title = "", artist = "";
            Bundle bundle = new Bundle();

            @Override
            public void run() {
                if (metadataHandler == null) return;
                // "N/A" is set first, so any failure below still posts a value that replaces the
                // placeholder text.
                bundle.putString("songName", "N/A");
                bundle.putString("streamUrl", streamUrl);
                InputStream inputStream = null;

                try {
                    //open a http connection
                    URL url = new URL(streamUrl);
                    URLConnection urlConnection = url.openConnection();
                    // Under the ICY streaming convention this header asks the server to insert a
                    // metadata block after every icy-metaint bytes of audio.
                    urlConnection.setRequestProperty("Icy-MetaData", "1");
                    // A missing icy-metaint header makes Integer.valueOf throw
                    // NumberFormatException. That exception is caught, and the finally block still
                    // sends "N/A".
                    int metaDataOffset = 0;

                    //get the meta interval
                    metaDataOffset = Integer.valueOf(urlConnection.getHeaderField("icy-metaint"));

                    inputStream = urlConnection.getInputStream();

                    // Skips exactly metaDataOffset audio bytes; with an offset of 16000, skips of
                    // 8192 and 7808 bytes bring count to 16000. An end of stream stops the loop
                    // early.
                    int count = 0;
                    while (count < metaDataOffset) {
                        //skip the audio data up to the metadata block
                        int read = (int) inputStream.skip(metaDataOffset - count);
                        // skip() may move no byte; a read() of -1 then tells that the stream ended.
                        if (read == 0) {
                            if (inputStream.read() == -1)
                                break;
                            read = 1;
                        }
                        count += read;
                    }
                    // Under the ICY convention, the first byte after the audio holds the metadata
                    // length in 16-byte units. A byte of 2 gives a 32-byte block, and a byte of 0
                    // gives an empty block.
                    final int metaDataLength = inputStream.read() * 16;
                    final byte[] metaData = new byte[metaDataLength];
                    int offSet = 0;
                    // read may return fewer bytes than asked, so the loop keeps filling until the
                    // block is full or the stream ends.
                    while (offSet < metaDataLength) {
                        int read = inputStream.read(metaData, offSet, metaDataLength - offSet);
                        if (read == -1)
                            break;
                        offSet += read;
                    }
                    // Example: "StreamTitle='Artist - Song';" splits on the quote to give "Artist
                    // - Song", then on the hyphen to give "Artist " and " Song", which are posted
                    // as "Song - Artist".
                    metadata = new String(metaData).trim();
                    String[] quotedParts = metadata.split("'");
                    String[] artistTitleParts = quotedParts[1].split("-");
                    // A title that splits into more or fewer than two pieces, for example one with
                    // two hyphens, is posted whole. An empty block or one with no quote has no
                    // slot 1 and leaves "N/A".
                    if (artistTitleParts.length == 2) {
                        title = artistTitleParts[1].trim();
                        artist = artistTitleParts[0].trim();
                        bundle.putString("songName", title + " - " + artist);
                    } else {
                        title = quotedParts[1].trim();
                        artist = "";
                        bundle.putString("songName", title);
                    }
                    Log.w("metadata", metadata);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    // artist/title could not be parsed (empty metadata ?)
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed on every path, a failed parse's too.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    // Sent on every path, so the UI always gets either a title or "N/A". setData
                    // hands over the bundle that the try block filled.
                    try {
                        Message message = Message.obtain();
                        message.setTarget(metadataHandler);
                        message.what = 1;
                        message.setData(bundle);
                        message.sendToTarget();
                    } catch (Exception e) {
                    }
                }
            }
        });
        thread.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        darkTheme = sharedPref.getBoolean("dark_theme", false);
        if (materialDialog == null) {
            dismiss();
        } else {
            // The accent color of the current app theme tints the shortcut icon and the section
            // headers.
            int accentColor = com.afollestad.appthemeengine.Config.accentColor(getContext(), getThemeName(getContext()));

            shortcutButton = (TextView) materialDialog.getCustomView().findViewById(R.id.tvStationShortcut);
            headerText = (TextView) materialDialog.getCustomView().findViewById(R.id.tvHeader);
            genreText = (TextView) materialDialog.getCustomView().findViewById(R.id.tvGenre);
            bitrateText = (TextView) materialDialog.getCustomView().findViewById(R.id.tvBitrate);
            listenersText = (TextView) materialDialog.getCustomView().findViewById(R.id.tvListeners);
            currentTrackText = (TextView) materialDialog.getCustomView().findViewById(R.id.tvCurrentTrack);
            audioFormatText = (TextView) materialDialog.getCustomView().findViewById(R.id.tvAudioFormat);
            lastPlayedText = (TextView) materialDialog.getCustomView().findViewById(R.id.tvStationLastPlayed);
            streamList = (LinearLayout) materialDialog.getCustomView().findViewById(R.id.llStreamList);
            refreshButton = (ImageView) materialDialog.getCustomView().findViewById(R.id.ivRefresh);
            favoriteButton = (MaterialFavoriteButton) materialDialog.getCustomView().findViewById(R.id.btnFavorite);

            //Add icon to the shortcut button
            Drawable tempDrawable = getResources().getDrawable(R.drawable.ic_add_white_24dp);
            Drawable icon = RadioApplication.tintDrawable(tempDrawable, accentColor);
            int sdk = Build.VERSION.SDK_INT;
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                shortcutButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            } else {
                shortcutButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }


            //Change the refresh icon on the fly
            if (darkTheme) {
                refreshButton.setImageResource(R.drawable.ic_refresh_white_24dp);
                favoriteButton.setColor(1);
            } else {
                refreshButton.setImageResource(R.drawable.ic_refresh_black_24dp);
                favoriteButton.setColor(0);
            }

            // The favorite button is configured, then set from the database below. The two
            // setFavorite calls with animation off leave it unmarked until that lookup runs.
            favoriteButton.setType(1);
            favoriteButton.setRotationDuration(400);
            favoriteButton.setFavorite(true, false);
            favoriteButton.setFavorite(false, false);


            headerText.setSelected(true);
            // Load the animation
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_view);
            shortcutButton.startAnimation(animation);

            try {
                // The favorite state is looked up by name, bitrate and genre. A database error is
                // only logged and leaves the button unmarked.
                favoriteButton.setFavorite(databaseHelper.getFavorite(stationName, bitrate, genre), false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Update the favorite button listener
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks do nothing when station is null, which onCreate never leaves it.
                    if (station !=null) {
                        try {
                            // Toggles the state. It removes the favorite when one exists for name,
                            // bitrate and genre, otherwise it stores one with id, format and image
                            // URL too, and updates the button to match.
                            if (databaseHelper.getFavorite(stationName, bitrate, genre)) {
                                databaseHelper.removeFavorites(stationName, bitrate, genre);
                                favoriteButton.setFavorite(false);
                                Toast.makeText(getContext().getApplicationContext(), stationName + " Successfully removed from favorites", Toast.LENGTH_SHORT).show();
                                RadioApplication.getInstance().trackEvent("StationInfoDialogFragment", "Favorite", "event_favorite");
                            } else {
                                databaseHelper.setFavorite(stationId, stationName, bitrate, genre, audioFormat, imageUrl);
                                favoriteButton.setFavorite(true);
                                Toast.makeText(getContext().getApplicationContext(), stationName + " Successfully added to favorites", Toast.LENGTH_SHORT).show();
                                RadioApplication.getInstance().trackEvent("StationInfoDialogFragment", "Favorite", "event_favorite");
                            }
                        } catch (Exception e) {
                            Log.i(getLogTag(), "Inside Infor Dialog favorite fetcher");
                        }
                    }
                }
            });
            channelInfoHeader = (TextView) materialDialog.getCustomView().findViewById(R.id.tvChannelInfoHeader);
            playbackSectionHeader = (TextView) materialDialog.getCustomView().findViewById(R.id.tvSubHeaderPlayBackSection);
            streamSectionHeader = (TextView) materialDialog.getCustomView().findViewById(R.id.tvSubHeaderStreamSection);
            shortcutSectionHeader = (TextView) materialDialog.getCustomView().findViewById(R.id.tvSubHeaderShorcut);

            // Each field passes through valueOrNa, so missing values show as "N/A" rather than
            // blank.
            headerText.setText(valueOrNa(stationName));
            shortcutSectionHeader.setTextColor(accentColor);
            headerText.setTextColor(accentColor);
            channelInfoHeader.setTextColor(accentColor);
            playbackSectionHeader.setTextColor(accentColor);
            streamSectionHeader.setTextColor(accentColor);
            genreText.setText(valueOrNa(genre));
            bitrateText.setText(valueOrNa(bitrate));
            listenersText.setText(valueOrNa(listenerCount));
            // This shows currentTrack until fetchNowPlaying replaces it with the track read from the stream.
            currentTrackText.setText(valueOrNa(currentTrack));
            audioFormatText.setText(valueOrNa(audioFormat));
            lastPlayedText.setText(valueOrNa(lastPlayedTime));

            // The first fetch runs as soon as the dialog is filled. It refills the stream list and
            // starts the now-playing read.
            fetchStreams();

            // Create onClick listener to update station info
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Refetch last play time
                    lastPlayedTime = databaseHelper.getStationLastPlayedTime(station, getString(R.string.last_station_played_never));
                    fetchStreams();
                    lastPlayedText.setText(valueOrNa(lastPlayedTime));
                    RadioApplication.getInstance().trackEvent("Station_info_dialog", "Refresh", "refresh_station_info");
                }
            });

            // Create onClick listener to handle the shortcut
            shortcutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast toast;
                    try {
                        // The shortcut title is the header text, so a station with no name gets a
                        // shortcut named "N/A".
                        createShortcut(headerText.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast = Toast.makeText(getContext(), R.string.shortcut_error, Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }

                    // With a logo to load, this toast shows before the broadcast is sent from
                    // onPostExecute.
                    toast = Toast.makeText(getContext(), headerText.getText().toString() + "Shortcut has been added to your homescreen", Toast.LENGTH_LONG);
                    toast.show();
                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // darkTheme is read here because onCreateDialog, which runs after onCreate, needs it for
        // the background color.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        darkTheme = sharedPref.getBoolean("dark_theme", false);
        // A restored fragment reads the keys written by onSaveInstanceState. A new one reads the
        // arguments from showDialog, which hold no last-played value.
        if (savedInstanceState != null) {
            this.stationName = savedInstanceState.getString("stationName");
            this.stationId = savedInstanceState.getString("stationId");
            this.tuneUrl = savedInstanceState.getString("stationTuneUrl");
            this.bitrate = savedInstanceState.getString("stationBr");
            this.genre = savedInstanceState.getString("stationGenre");
            this.listenerCount = savedInstanceState.getString("stationLc");
            this.audioFormat = savedInstanceState.getString("stationAudioFormat");
            this.currentTrack = savedInstanceState.getString("stationCt");
            this.lastPlayedTime = savedInstanceState.getString("stationLastPlayed");
            this.imageUrl = savedInstanceState.getString("stationImageUrl");
        } else {
            Bundle extras = getArguments();
            this.stationName = extras.getString("stationName");
            this.stationId = extras.getString("stationId");
            this.tuneUrl = extras.getString("stationTuneUrl");
            this.bitrate = extras.getString("stationBr");
            this.genre = extras.getString("stationGenre");
            this.listenerCount = extras.getString("stationLc");
            this.audioFormat = extras.getString("stationAudioFormat");
            this.currentTrack = extras.getString("stationCt");
            this.imageUrl = extras.getString("stationImageUrl");
        }

        // station is built on both paths, a restored dialog's too. It is the object played, saved
        // to recents and used for the last-played lookup.
        station = new Station();
        station.setStationId(stationId);
        station.setStationName(stationName);
        station.setBitrate(bitrate);
        station.setGenre(genre);
        station.setLc(listenerCount);
        station.setCt(currentTrack);
        station.setAudioFormat(audioFormat);
        station.setDateTimeWhenLastAccesed(lastPlayedTime);
        station.setLogoUrl(imageUrl);

        //Get when the station was last played
        this.lastPlayedTime = databaseHelper.getStationLastPlayedTime(station, getString(R.string.last_station_played_never));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A custom view holds the info layout, on a background chosen by darkTheme. The Done
        // button only dismisses the dialog.
        this.materialDialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.info_dialog, false)
                .backgroundColorRes(darkTheme ? R.color.window_background_dark : R.color.window_background)
                .positiveText("Done")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        dismiss();
                    }
                })
                .build();
        // Layout direction comes from the base class. If it fails, the error is logged and the
        // dialog is still returned.
        try {
            applyLayoutDirection(materialDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return materialDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume records one screen view under TAG.
        RadioApplication.getInstance().trackScreen(TAG);
    }

    /**
     * Handles a click on a stream row. It saves the station to recents, broadcasts a blank song
     * title so the player clears its display, and plays the station through ServiceBinder. A play
     * failure is shown in a toast with the exception's class and message.
     */
    private class PlayStationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            databaseHelper.saveRecentStation(station);
            // The empty title and artist, with updateTitle set to 1, clear the song shown for the
            // previous station.
            Intent intent = new Intent("radio.pps.broadcast.update.song.title.playPause");
            intent.putExtra("updateTitle", 1);
            intent.putExtra("songName", "");
            intent.putExtra("songArtist", "");
            getContext().sendBroadcast(intent);
            try {
                ServiceBinder serviceBinder = new ServiceBinder(getContext());
                serviceBinder.play(station);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext().getApplicationContext(), e.getClass().getName() + " " + e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
            RadioApplication.getInstance().trackEvent("Station_info_dialog", "Play", "play_music_url");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones onCreate reads on restore, or the restored dialog shows
        // "N/A" for the missing fields.
        outState.putString("stationName", this.stationName);
        outState.putString("stationId", this.stationId);
        outState.putString("stationTuneUrl", this.tuneUrl);
        outState.putString("stationBr", this.bitrate);
        outState.putString("stationGenre", this.genre);
        outState.putString("stationLc", this.listenerCount);
        outState.putString("stationAudioFormat", this.audioFormat);
        outState.putString("stationCt", this.currentTrack);
        outState.putString("stationLastPlayed", this.lastPlayedTime);
        outState.putString("stationImageUrl", this.imageUrl);
        super.onSaveInstanceState(outState);
    }

    /**
     * The bundle must hold the same keys onCreate reads from the arguments, at least stationName
     * and stationId. The fragment manager tag is "[StationInfoDialogFragment]".
     */
    public static void showDialog(AppCompatActivity activity, Bundle bundle) {
        StationInfoDialogFragment dialogFragment = new StationInfoDialogFragment();
        dialogFragment.setArguments(bundle);
        dialogFragment.show(activity.getSupportFragmentManager(), "[" + StationInfoDialogFragment.class.getSimpleName() + "]");

    }
}
