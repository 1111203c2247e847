/*
 * Plays a song from the first tab, then opens the now-playing list and the equalizer over the
 * player. It checks the songs the list shows and the effect levels each equalizer control sets.
 * Both screens open into the fragmentEqualizer container, so an empty container means the overlay
 * was closed. Before opening the equalizer, the test runs Device.setUpEffects on the service's
 * equalizer, bass boost and virtualizer. The band count and the levels the test reads then come
 * from those objects.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.fragment.NowPlayingFragment;

import com.bs.mp3player.equalizer.EqualizerDialog;
import com.bs.mp3player.service.SongService;

import device.Device;

import org.junit.Test;

import videoeditor2021.com.bts.editore.R;

/**
 * The screens the player opens over everything: the now-playing list and the equalizer.
 */
public class PlayerTest extends ScreenTest {
    @Test
    public void nowPlayingListAndEqualizerOpenOverThePlayerAndBackClosesThem() {
        click(row(tab(0), "Copper Sky"));
        assertEquals("Copper Sky", SongService.currentSong.getTitle());

        click(R.id.imgListPlayingSlidePager);
        Fragment nowPlaying = overlay();
        assertTrue(nowPlaying instanceof NowPlayingFragment);
        // Nine rows is the size of the queue that tapping a row of the first tab makes, with the
        // tapped song among them.
        assertEquals(9, ((RecyclerView) nowPlaying.requireView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(texts(nowPlaying).contains("Copper Sky"));
        back();
        assertNull(overlay());

        Device.setUpEffects(SongService.equalizer, SongService.bassBoost, SongService.virtualizer);
        click(R.id.imgEqualizerSlidePager);
        Fragment equalizer = overlay();
        assertTrue(equalizer instanceof EqualizerDialog);
        LinearLayout bands = equalizer.requireView().findViewById(R.id.layoutBandsEqualizer);
        // a label and a bar per band
        assertEquals(2 * SongService.equalizer.getNumberOfBands(), bands.getChildCount());
        // Child 0 of the bands layout is the first band's label and child 1 is its bar; moving the
        // bar to its maximum must set band 0's level to 1500.
        SeekBar firstBand = (SeekBar) bands.getChildAt(1);
        firstBand.setProgress(firstBand.getMax());
        assertEquals(1500, SongService.equalizer.getBandLevel((short) 0));
        setProgress(equalizer.requireView(), R.id.seekBarBassEqualizer, 600);
        assertEquals(600, SongService.bassBoost.getRoundedStrength());
        setProgress(equalizer.requireView(), R.id.seekBarVirtualizerEqualizer, 300);
        assertEquals(300, SongService.virtualizer.getRoundedStrength());
        back();
        assertNull(overlay());
    }

    @Test
    public void theHomePageShowsThePlayingSong() {
        click(row(tab(0), "Copper Sky"));
        // Page 0 of the player's pager is the home page, and its title must follow the current
        // song when next is pressed.
        TextView title = activity.getSwitcherFragment(0).requireView().findViewById(R.id.tvTitleHome);
        assertEquals("Copper Sky", title.getText().toString());
        // Next must move from Copper Sky to Ghost Station, the following song in the queue the tap
        // made.
        click(R.id.imgNextSlidePager);
        assertEquals("Ghost Station", title.getText().toString());
    }

    /**
     * Both overlays are placed in this container, so null means the overlay has been popped.
     */
    private Fragment overlay() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentEqualizer);
    }

    /**
     * Setting progress in code still calls the bar's change listener, with fromUser false, so the
     * app's listener must not ignore such calls; the pump lets the effect change run before the
     * caller reads it.
     */
    private static void setProgress(View root, int id, int progress) {
        ((SeekBar) root.findViewById(id)).setProgress(progress);
        Device.pump();
    }
}
