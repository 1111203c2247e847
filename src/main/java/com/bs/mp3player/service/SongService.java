package com.bs.mp3player.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.IBinder;

import com.bs.mp3player.bean.Song;

/**
 * The player: plays the play queue with a MediaPlayer and tells the screens what it does.
 */
public class SongService extends Service {
    public static final String ACTION_PLAY = "ACTION_PLAY";
    public static final String ACTION_TOGGLE = "ACTION_TOGGLE";
    public static final String ACTION_NEXT = "ACTION_NEXT";
    public static final String ACTION_PREVIOUS = "ACTION_PREVIOUS";
    public static final String ACTION_UPDATE_TIME_TASK = "ACTION_UPDATE_TIME_TASK";
    public static final String ACTION_REFRESH_EQUALIZER = "ACTION_REFRESH_EQUALIZER";

    public static Song currentSong;
    public static boolean isPaused = true;
    public static MediaPlayer mediaPlayer;
    public static int seekPosition;
    public static Equalizer equalizer;
    public static BassBoost bassBoost;
    public static Virtualizer virtualizer;

    // TODO(core)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
