/*
 * Ends the sleep timer. It toggles playback through PlayerController only when music is playing,
 * since a toggle while paused would start it. It then clears the timer flag and asks MainActivity,
 * if its handler exists, to update its alarm display.
 */
package com.bs.mp3player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.player.PlayerController;
import app.util.PrefsUtils;

import com.bs.mp3player.service.SongService;
import com.bs.mp3player.ui.activity.MainActivity;

/**
 * The sleep timer's end: pauses the music and turns the timer off.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SongService.isPaused)
            PlayerController.togglePlayPause(context);
        PrefsUtils.setTimerOn(context, false);
        if (MainActivity.messageHandler != null)
            MainActivity.messageHandler.sendEmptyMessage(MainActivity.MSG_UPDATE_ALARM);
    }
}
