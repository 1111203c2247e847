/*
 * Owns one static MediaPlayer and the three audio effects tied to its session, driven by the
 * intent actions sent to the service. Other classes read the play state straight from the static
 * fields: current song, paused flag, seek target and the effects. Every new song goes through
 * play, which reloads the player, records the song and queue position, rebuilds the effects and
 * notifies MainActivity and EdgeScreenService through PlayerController. Completion and the next
 * and previous actions go through skip, which applies PlayerController's repeat and shuffle
 * settings to the queue PlayerController holds, at the index QueueHelper stores.
 */
package com.bs.mp3player.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.IBinder;

import app.player.PlayerController;
import app.util.QueueHelper;

import com.bs.mp3player.bean.Song;
import com.bs.mp3player.ui.activity.MainActivity;

import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * The player: plays the play queue with a MediaPlayer and tells the screens what it does.
 */
public class SongService extends Service implements MediaPlayer.OnCompletionListener {
    /**
     * The actions onStartCommand handles; an intent with any other action does nothing.
     */
    public static final String ACTION_PLAY = "ACTION_PLAY";
    public static final String ACTION_TOGGLE = "ACTION_TOGGLE";
    public static final String ACTION_NEXT = "ACTION_NEXT";
    public static final String ACTION_PREVIOUS = "ACTION_PREVIOUS";
    public static final String ACTION_UPDATE_TIME_TASK = "ACTION_UPDATE_TIME_TASK";
    public static final String ACTION_REFRESH_EQUALIZER = "ACTION_REFRESH_EQUALIZER";

    public static Song currentSong;
    /**
     * True until playback starts; the screens and AlarmReceiver read it to learn the play state.
     */
    public static boolean isPaused = true;
    public static MediaPlayer mediaPlayer;
    /**
     * Set before sending ACTION_UPDATE_TIME_TASK, which seeks to it in milliseconds.
     */
    public static int seekPosition;
    /**
     * Rebuilt for each new song; null while nothing is loaded or when the device cannot create the
     * effect.
     */
    public static Equalizer equalizer;
    public static BassBoost bassBoost;
    public static Virtualizer virtualizer;

    /**
     * Chooses the target index when shuffle is on.
     */
    private final Random random = new Random();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (ACTION_PLAY.equals(action)) {
            int position = QueueHelper.getPosition(this);
            // Plays the queue entry at the stored position, which must lie inside the queue or get
            // throws.
            play(PlayerController.getSongs(this).get(position), position);
        } else if (ACTION_TOGGLE.equals(action)) {
            toggle();
        } else if (ACTION_NEXT.equals(action)) {
            skip(true);
        } else if (ACTION_PREVIOUS.equals(action)) {
            skip(false);
        } else if (ACTION_UPDATE_TIME_TASK.equals(action)) {
            // Before any song is loaded, a seek request is dropped.
            if (mediaPlayer != null)
                mediaPlayer.seekTo(seekPosition);
        } else if (ACTION_REFRESH_EQUALIZER.equals(action)) {
            // Rebuilds the effects on the current player's session; skipped while no player
            // exists, because buildEffects reads its session id.
            if (mediaPlayer != null)
                buildEffects();
        }
        // START_NOT_STICKY: if the process is killed, the service stays stopped until another
        // intent arrives.
        return START_NOT_STICKY;
    }

    /** Plays the current song when nothing is loaded yet, else pauses or resumes. */
    private void toggle() {
        // With no player yet, as at first start or after a failed load, a toggle plays the
        // remembered song instead of pausing.
        if (mediaPlayer == null) {
            if (currentSong != null)
                play(currentSong, QueueHelper.getPosition(this));
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPaused = true;
            // Paused, so the screens switch to showing the play button.
            PlayerController.notifyScreens(MainActivity.MSG_SHOW_PLAY, EdgeScreenService.MSG_SHOW_PLAY);
        } else {
            mediaPlayer.start();
            isPaused = false;
            PlayerController.notifyScreens(MainActivity.MSG_SHOW_PAUSE, EdgeScreenService.MSG_SHOW_PAUSE);
        }
    }

    /**
     * Moves in the play queue: repeat one plays the same song again, shuffle another song at
     * random; at an end, repeat all wraps around, repeat none stops after the last song and plays
     * the first again before it.
     */
    private void skip(boolean forward) {
        List<Song> songs = PlayerController.getSongs(this);
        if (songs.isEmpty())
            return;
        int position = QueueHelper.getPosition(this);
        int repeat = PlayerController.getRepeatMode(this);
        // Repeat one replays currentSong at the same position, whichever direction was asked for.
        if (repeat == 1) {
            play(currentSong, position);
            return;
        }
        if (PlayerController.isShuffleEnabled(this) && songs.size() > 1) {
            // Draws from size - 1 indices and shifts any at or after the current one up by one, so
            // the current song is never picked; for example, with 4 songs at position 1, draws 0,
            // 1 and 2 map to 0, 2 and 3.
            int other = random.nextInt(songs.size() - 1);
            position = other < position ? other : other + 1;
        } else if (forward) {
            if (position + 1 < songs.size())
                position++;
            else if (repeat == 2)
                position = 0;
            else {
                // Does not move the position, so the last song stays current while paused.
                stopAtEnd();
                return;
            }
        } else if (position > 0) {
            position--;
        } else if (repeat == 2) {
            position = songs.size() - 1;
        }
        play(songs.get(position), position);
    }

    /**
     * Leaves the song loaded but paused, and tells MainActivity to stop its progress updates.
     */
    private void stopAtEnd() {
        if (mediaPlayer != null)
            mediaPlayer.pause();
        isPaused = true;
        PlayerController.notifyScreens(MainActivity.MSG_SHOW_PLAY, EdgeScreenService.MSG_SHOW_PLAY);
        if (MainActivity.messageHandler != null)
            MainActivity.messageHandler.sendEmptyMessage(MainActivity.MSG_STOP_PROGRESS);
    }

    private void play(Song song, int position) {
        // One MediaPlayer is reused: reset returns it to the idle state so that a new data source
        // can be set.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(song.getPath());
            // prepare loads the file synchronously before start is called.
            mediaPlayer.prepare();
        } catch (IOException e) {
            // the file cannot be played: nothing is loaded
            mediaPlayer.release();
            mediaPlayer = null;
            isPaused = true;
            PlayerController.notifyScreens(MainActivity.MSG_SHOW_PLAY, EdgeScreenService.MSG_SHOW_PLAY);
            return;
        }
        mediaPlayer.start();
        // The song and position are recorded only after start, so a failed load keeps the previous
        // ones.
        currentSong = song;
        PlayerController.setCurrentSong(this, song);
        QueueHelper.setPosition(this, position);
        isPaused = false;
        // The effects attach to the newly prepared player's audio session, so they are rebuilt for
        // each song.
        buildEffects();
        PlayerController.notifyScreens(MainActivity.MSG_UPDATE_SONG_INFO, EdgeScreenService.MSG_UPDATE_DURATION);
        PlayerController.notifyScreens(MainActivity.MSG_REFRESH_ALL, EdgeScreenService.MSG_UPDATE_ALL);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // A finished song advances as the next action does, so repeat and shuffle apply and, with
        // repeat off, the last song stops.
        skip(true);
    }

    private void buildEffects() {
        // The old effects are released first, so at most one of each effect exists.
        releaseEffects();
        int session = mediaPlayer.getAudioSessionId();
        try {
            // Priority 0 on the player's session; if a later constructor throws, the effects
            // already built stay and the rest remain null.
            equalizer = new Equalizer(0, session);
            equalizer.setEnabled(true);
            bassBoost = new BassBoost(0, session);
            bassBoost.setEnabled(true);
            virtualizer = new Virtualizer(0, session);
            virtualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // a device without an effect leaves it null
        }
    }

    private void releaseEffects() {
        // The array takes the three current references so that one loop can skip the nulls;
        // clearing the fields afterwards keeps released effects from being used.
        for (AudioEffect effect : new AudioEffect[]{equalizer, bassBoost, virtualizer}) {
            if (effect != null)
                effect.release();
        }
        equalizer = null;
        bassBoost = null;
        virtualizer = null;
    }

    @Override
    public void onDestroy() {
        // Releasing and clearing the static player means the next play builds a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        releaseEffects();
        isPaused = true;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns null.
        return null;
    }
}
