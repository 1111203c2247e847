package com.bs.mp3player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The sleep timer's end.
 */
public class AlarmReceiver extends BroadcastReceiver {
    // TODO(core)
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
