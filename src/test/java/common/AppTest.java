/*
 * Base class for the Robolectric tests: it clears the app's static player state around each test
 * and installs the Device before each one.
 */
package common;

import android.content.Context;

import app.player.PlayerController;

import com.bs.mp3player.service.EdgeScreenService;
import com.bs.mp3player.service.SongService;
import com.bs.mp3player.ui.activity.MainActivity;

import device.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The app on the stand-in device's media library (stubs/songs.csv), its static state cleared
 * around each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installDevice() {
        // resetApp is both the @After step and the first @Before step, so statics left by an
        // earlier test class or a failed test are cleared before Device.install runs.
        resetApp();
        Device.install();
    }

    @After
    public void resetApp() {
        MainActivity.messageHandler = null;
        EdgeScreenService.pagerHandler = null;
        SongService.currentSong = null;
        SongService.isPaused = true;
        SongService.mediaPlayer = null;
        SongService.equalizer = null;
        SongService.bassBoost = null;
        SongService.virtualizer = null;
        // Empties the player queue through PlayerController so the next test starts with no songs
        // queued.
        PlayerController.setPlaylist(context, new ArrayList<>());
    }
}
