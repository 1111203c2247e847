/*
 * Drives the player through PlayerController and the app's screens. It then checks SongService's
 * static fields, the queue position from QueueHelper, and the message codes sent to the two
 * screens. Each test queues the first three library songs. playAt mirrors a tapped row, and skip
 * wraps next or previous in the checks that every skip starting a song must pass. Device.pump and
 * Device.advance run queued work and move the clock, so song completion, progress and the sleep
 * timer fire without real waiting.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.player.PlayerController;
import app.ui.fragment.SongsFragment;
import app.util.MusicUtils;
import app.util.PrefsUtils;
import app.util.QueueHelper;

import com.bs.mp3player.bean.Song;
import com.bs.mp3player.service.EdgeScreenService;
import com.bs.mp3player.service.SongService;
import com.bs.mp3player.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.AppTest;
import device.Device;
import videoeditor2021.com.bts.editore.R;

/** The player: playing from a list, the play modes at the ends of the queue, seek, the sleep timer. */
public class PlaybackTest extends AppTest {
    /**
     * The what codes received by the main screen's and the edge screen's handlers, in arrival
     * order.
     */
    private final List<Integer> mainMessages = new ArrayList<>();
    private final List<Integer> edgeMessages = new ArrayList<>();
    private List<Song> songs;

    @Before
    public void setUp() {
        songs = MusicUtils.getAllSongs(context).subList(0, 3);
    }

    private Handler recorder(List<Integer> messages) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
    }

    /** Plays the queue from a position, as a song row does. */
    private void playAt(int position) {
        PlayerController.setPlaylist(context, songs);
        QueueHelper.setPosition(context, position);
        PlayerController.startPlayback(context);
        Device.pump();
    }

    /** Next or previous, recording what the screens are told. */
    private void send(boolean next) {
        // The handlers are installed and the lists cleared just before the call, so only this
        // skip's messages are recorded.
        MainActivity.messageHandler = recorder(mainMessages);
        EdgeScreenService.pagerHandler = recorder(edgeMessages);
        mainMessages.clear();
        edgeMessages.clear();
        if (next)
            PlayerController.playNext(context);
        else
            PlayerController.playPrevious(context);
        Device.pump();
    }

    /** Next or previous; the queue position then, where a new song plays. */
    private int skip(boolean next) {
        send(next);
        int position = QueueHelper.getPosition(context);
        // The playing song must be the one at the new queue position, which ties the reported
        // position to the player.
        assertEquals(songs.get(position), SongService.currentSong);
        assertTrue(SongService.mediaPlayer.isPlaying());
        // Every skip that starts a song must send both screens the same two codes, 6 then 1, in
        // that order.
        assertEquals(Arrays.asList(6, 1), mainMessages);
        assertEquals(Arrays.asList(6, 1), edgeMessages);
        return position;
    }

    @Test
    public void aTappedSongPlaysAndTheMiniBarShowsIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.pump();
        Fragment player = activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
        // The songs tab is found among the child fragments of the fragment shown in myLayout.
        Fragment tab = null;
        for (Fragment fragment : player.getChildFragmentManager().getFragments()) {
            if (fragment instanceof SongsFragment)
                tab = fragment;
        }
        RecyclerView list = tab.requireView().findViewById(R.id.recyclerView);
        // Row 1 is expected to start songs.get(1), so the list must be in the same order as
        // MusicUtils.getAllSongs.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Device.pump();

        assertTrue(SongService.mediaPlayer.isPlaying());
        assertEquals(songs.get(1).getTitle(), ((TextView) activity.findViewById(R.id.tvTitleSongMinibar)).getText().toString());
        assertTrue(SongService.equalizer.getEnabled());
    }

    @Test
    public void theMiniBarPlaysTheLastSongThenPausesAndResumes() {
        PrefsUtils.setLastSongId(context, songs.get(2).getId());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EdgeScreenService.pagerHandler = recorder(edgeMessages);
        // Three clicks: the first starts the saved last song, the second pauses it, and the third
        // resumes it, so the song ends up playing.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.imgPlayMinibar).performClick();
            Device.pump();
        }
        assertEquals(songs.get(2).getId(), SongService.currentSong.getId());
        assertTrue(SongService.mediaPlayer.isPlaying());
        assertFalse(SongService.isPaused);
        // The edge handler is installed after setup, so it sees only the clicks' messages: 6 and 1
        // from starting, then 2 and 3.
        assertEquals(Arrays.asList(6, 1, 2, 3), edgeMessages);
    }

    @Test
    public void repeatNoneStopsAfterTheLastSongAndReplaysTheFirst() {
        // With no repeat mode set, next from position 1 moves to 2; next again at the end of the
        // queue pauses and stays on song 2.
        playAt(1);
        assertEquals(2, skip(true));
        send(true);
        assertTrue(SongService.isPaused);
        assertFalse(SongService.mediaPlayer.isPlaying());
        assertEquals(songs.get(2), SongService.currentSong);
        // At the end of the queue, only the main screen also receives 17.
        assertEquals(Arrays.asList(2, 17), mainMessages);
        assertEquals(Arrays.asList(2), edgeMessages);

        playAt(0);
        // Previous at position 0 stays on the first song and plays it again.
        assertEquals(0, skip(false));
    }

    @Test
    public void repeatOnePlaysTheSameSongAgain() {
        // Mode 1 keeps both next and previous on the current song, even at the ends of the queue.
        PrefsUtils.setRepeatMode(context, 1);
        playAt(2);
        assertEquals(2, skip(true));
        playAt(0);
        assertEquals(0, skip(false));
    }

    @Test
    public void repeatAllWrapsAround() {
        // Mode 2 wraps: next after the last song goes to 0, and previous from 0 goes back to 2.
        PrefsUtils.setRepeatMode(context, 2);
        playAt(2);
        assertEquals(0, skip(true));
        assertEquals(2, skip(false));
    }

    @Test
    public void shufflePicksAnotherSong() {
        PrefsUtils.setShuffle(context, true);
        playAt(2);
        // Only the change of position is checked, since the test does not fix which of the other
        // two songs is picked.
        assertNotEquals(2, skip(true));
        playAt(0);
        assertNotEquals(0, skip(false));
    }

    @Test
    public void theNextSongFollowsAtTheEndOfOne() {
        playAt(0);
        // Moving the clock 500 ms past the song's duration lets it end, and its completion starts
        // the next song.
        Device.advance(songs.get(0).getDuration() + 500);
        assertEquals(1, QueueHelper.getPosition(context));
        assertEquals(songs.get(1), SongService.currentSong);
        assertTrue(SongService.mediaPlayer.isPlaying());
    }

    @Test
    public void seekMovesThePlayer() {
        playAt(0);
        // The service reads the target from this static field when it handles
        // ACTION_UPDATE_TIME_TASK, so the field is set before the intent is sent.
        SongService.seekPosition = 30000;
        context.startService(new Intent(context, SongService.class).setAction(SongService.ACTION_UPDATE_TIME_TASK));
        Device.pump();
        assertEquals(30000, SongService.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void theProgressStopsWithTheMainScreen() {
        // The screen exists before playback starts, so its progress display is running.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        playAt(0);
        TextView position = screen.get().findViewById(R.id.tvTimeStart);
        screen.pause().stop().destroy();
        // Read after destroy, so any later change could only come from updates that outlived the
        // screen.
        String shown = position.getText().toString();
        Device.advance(3000);
        assertEquals(shown, position.getText().toString());
    }

    @Test
    public void theSleepTimerPausesAndTurnsItselfOff() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        playAt(0);
        activity.findViewById(R.id.imgAlarmSlidePager).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.swAlarm).performClick();
        assertTrue(PrefsUtils.isTimerOn(context));
        // the thumb touched and let go where it is keeps the timer's minute
        SeekBar timer = dialog.findViewById(R.id.seekBarTimer);
        shadowOf(timer).getOnSeekBarChangeListener().onStartTrackingTouch(timer);
        shadowOf(timer).getOnSeekBarChangeListener().onStopTrackingTouch(timer);
        // Half of the one-minute timer: at 30000 ms, playback continues.
        Device.advance(30000);
        assertTrue(SongService.mediaPlayer.isPlaying());
        assertEquals(1, PrefsUtils.getTimerMinutes(context));

        // Another 31000 ms makes 61000 ms, past 60000, so the timer pauses playback, turns itself
        // off and closes its dialog.
        Device.advance(31000);
        assertTrue(SongService.isPaused);
        assertFalse(SongService.mediaPlayer.isPlaying());
        assertFalse(PrefsUtils.isTimerOn(context));
        assertFalse(dialog.isShowing());
    }
}
