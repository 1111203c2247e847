/*
 * Exercises EdgeScreenService through the windows it adds, found by scanning the views held by
 * Robolectric's window manager shadow. One window holds the icon and another the pager, and view()
 * looks only inside the pager's window. Tests start the service directly or through the settings
 * switch, touch the icon to show the pager, then click, tap or send keys. They check SongService's
 * static state and the drawables and tints on both pages, with Device.pump after each action so
 * posted work has run.
 */
package edge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.player.PlayerController;
import app.ui.fragment.SettingsFragment;
import app.util.MusicUtils;
import app.util.QueueHelper;

import com.bs.mp3player.bean.Song;
import com.bs.mp3player.service.EdgeScreenService;
import com.bs.mp3player.service.SongService;
import com.bs.mp3player.ui.activity.MainActivity;
import com.bs.mp3player.ui.view.BackButtonAwareLayout;

import common.AppTest;
import device.Device;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import videoeditor2021.com.bts.editore.R;

/** The edge screen on the stand-in device: its windows, its notification, its two pages. */
public class EdgeScreenTest extends AppTest {
    private List<Song> songs;

    @Before
    public void setUp() {
        songs = MusicUtils.getAllSongs(context).subList(0, 3);
    }

    /** The window on screen that holds this view, or null. */
    private View window(int id) {
        // Returns the root view added to the window manager, not the view with the id, so callers
        // can check its visibility or search inside it.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(WindowManager.class))).getViews())
            if (root.findViewById(id) != null)
                return root;
        return null;
    }

    private View pager() {
        // This root is the BackButtonAwareLayout that receives back key events.
        return window(R.id.viewpagerEdge);
    }

    private <T extends View> T view(int id) {
        // Throws NullPointerException once the pager window is gone, so call it only while the
        // service runs.
        return pager().findViewById(id);
    }

    /** Starts the edge screen, as the settings switch does. */
    private void start() {
        context.startService(new Intent(context, EdgeScreenService.class));
        Device.pump();
    }

    /** Plays the queue of three songs from a position, as a song row does. */
    private void play(int position) {
        PlayerController.setPlaylist(context, songs);
        QueueHelper.setPosition(context, position);
        PlayerController.startPlayback(context);
        Device.pump();
    }

    /** Opens the edge screen on its second page, the first song playing. */
    private void playOnPageTwo() {
        start();
        // Touching the icon shows the pager, so page two can then be selected, without animation,
        // right after playback starts.
        touchIcon();
        play(0);
        ((ViewPager) view(R.id.viewpagerEdge)).setCurrentItem(1, false);
        Device.pump();
    }

    private View icon() {
        // Looked up inside its own window, since view() searches only the pager window.
        return window(R.id.ivEdgeIconImage).findViewById(R.id.ivEdgeIconImage);
    }

    private void touchIcon() {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN at (1, 1) is sent; the tests rely on that event alone to open the
        // pager.
        icon().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Device.pump();
    }

    private void click(int id) {
        view(id).performClick();
        Device.pump();
    }

    /** Taps a seek bar at a fraction of its track. */
    private void tap(int id, float fraction) {
        View bar = view(id);
        // Stays inside the padding: with width 200, paddings of 10 and fraction 0.5, x = 10 + 0.5
        // × 180 = 100.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, at mid-height, make a single tap with no drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        Device.pump();
    }

    private int drawable(int id) {
        // Compares the resource an image was created from, not its pixels, through Robolectric's
        // drawable shadow.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private void assertTint(int colorRes, int... ids) {
        // Each view must carry an SRC_IN filter in the given colour; the expected filter is
        // rebuilt for each view and compared with equals.
        for (int id : ids)
            assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN),
                    ((ImageView) view(id)).getColorFilter());
    }

    private int theme() {
        // The colour of the selected theme, used for icons that are switched on.
        return PlayerController.getSelectedTheme(context).getColorRes();
    }

    /** The song playing, and the title both pages show. */
    private void assertPlaying(int position) {
        assertEquals(songs.get(position).getId(), SongService.currentSong.getId());
        assertTrue(SongService.mediaPlayer.isPlaying());
        // Both pages must show the same title, so an update missed on either page fails here.
        assertEquals(songs.get(position).getTitle(), ((TextView) view(R.id.tvTitleEdge1)).getText().toString());
        assertEquals(songs.get(position).getTitle(), ((TextView) view(R.id.tvTitleEdge2)).getText().toString());
    }

    @Test
    public void theSettingsSwitchStartsTheIconWindowAndNotificationAndStopsThem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.layoutNavSeting).performClick();
        Device.pump();
        SwitchCompat edgeSwitch = activity.findViewById(R.id.swEdgeSettings);
        // The switch starts off, so the first click starts the service and the second stops it.
        assertFalse(edgeSwitch.isChecked());
        edgeSwitch.performClick();
        Device.pump();

        EdgeScreenService service = Device.service(EdgeScreenService.class);
        assertTrue(icon().isShown());
        // The pager window is already added but stays GONE until the icon is touched.
        assertEquals(View.GONE, pager().getVisibility());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The foreground notification must carry FLAG_ONGOING_EVENT, so it cannot be swiped away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        edgeSwitch.performClick();
        Device.pump();
        // Stopping removes the service, both windows and the static pagerHandler.
        assertNull(Device.service(EdgeScreenService.class));
        assertNull(window(R.id.ivEdgeIconImage));
        assertNull(pager());
        assertNull(EdgeScreenService.pagerHandler);
    }

    @Test
    public void theNotificationOpensSettings() {
        start();
        Notification notification = shadowOf(Device.service(EdgeScreenService.class)).getLastForegroundNotification();
        // The intent saved in the notification's PendingIntent, read through Robolectric's shadow.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("ACTION_EDGE_MUSIC", intent.getAction());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        // Launching MainActivity with that intent must open settings with the switch on, since the
        // service is still running.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Device.pump();
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
        assertTrue(top instanceof SettingsFragment);
        assertTrue(((SwitchCompat) top.requireView().findViewById(R.id.swEdgeSettings)).isChecked());
    }

    @Test
    public void touchingTheIconShowsThePagerAndBackHidesIt() {
        start();
        touchIcon();
        assertEquals(View.VISIBLE, pager().getVisibility());
        ViewPager viewPager = view(R.id.viewpagerEdge);
        // Two children, one for each page.
        assertEquals(2, viewPager.getChildCount());
        assertTrue(view(R.id.ivPlayEdge1).isShown());

        viewPager.setCurrentItem(1, false);
        Device.pump();
        BackButtonAwareLayout container = (BackButtonAwareLayout) pager();
        // Down and then up are both sent, because the layout calls its listener on the up event
        // only.
        container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Device.pump();
        assertEquals(View.GONE, container.getVisibility());
        // Back both hides the pager and returns it to the first page.
        assertEquals(0, viewPager.getCurrentItem());
    }

    @Test
    public void pageOneWorksThePlayerAndItsIconsFollow() {
        start();
        touchIcon();
        play(0);
        assertPlaying(0);
        assertEquals(R.drawable.ic_pause, drawable(R.id.ivPlayEdge1));

        // Every click on page one must also update the matching icon on page two.
        click(R.id.ivPlayEdge1);
        assertTrue(SongService.isPaused);
        assertFalse(SongService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, drawable(R.id.ivPlayEdge1));
        assertEquals(R.drawable.ic_play, drawable(R.id.ivPlayEdge2));
        click(R.id.ivPlayEdge1);
        assertTrue(SongService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause, drawable(R.id.ivPlayEdge1));
        assertEquals(R.drawable.ic_pause, drawable(R.id.ivPlayEdge2));

        click(R.id.ivNextEdge1);
        assertPlaying(1);
        click(R.id.ivPreEdge1);
        assertPlaying(0);

        // One click on repeat sets mode 1, shown by the repeat-one icon and the theme tint on both
        // pages.
        click(R.id.ivRepeatEdge1);
        assertEquals(1, PlayerController.getRepeatMode(context));
        assertEquals(R.drawable.ic_repeat_one, drawable(R.id.ivRepeatEdge1));
        assertEquals(R.drawable.ic_repeat_one, drawable(R.id.ivRepeatEdge2));
        assertTint(theme(), R.id.ivRepeatEdge1, R.id.ivRepeatEdge2);

        // Shuffle starts in colorGrayDark and turns to the theme colour once enabled.
        assertTint(R.color.colorGrayDark, R.id.ivShuffleEdge1, R.id.ivShuffleEdge2);
        click(R.id.ivShuffleEdge1);
        assertTrue(PlayerController.isShuffleEnabled(context));
        assertTint(theme(), R.id.ivShuffleEdge1, R.id.ivShuffleEdge2);

        // The favourite button toggles both the stored favourite and the tint.
        click(R.id.ivFavoriteEdge1);
        assertTrue(MusicUtils.isFavorite(context, songs.get(0)));
        assertTint(theme(), R.id.ivFavoriteEdge1, R.id.ivFavoriteEdge2);
        click(R.id.ivFavoriteEdge1);
        assertFalse(MusicUtils.isFavorite(context, songs.get(0)));
        assertTint(R.color.colorGrayDark, R.id.ivFavoriteEdge1, R.id.ivFavoriteEdge2);
    }

    @Test
    public void pageTwoSeeksSetsTheVolumeAndPlaysAQueueRow() {
        playOnPageTwo();

        tap(R.id.seekBarEdge, 0.5f);
        // A tap at the middle of the seek bar seeks to half the duration, in integer milliseconds.
        assertEquals(songs.get(0).getDuration() / 2, SongService.mediaPlayer.getCurrentPosition());

        click(R.id.ivVolumeEdge);
        AudioManager audio = context.getSystemService(AudioManager.class);
        tap(R.id.seekBarChangeVolume, 1f);
        // A tap at the far end sets the music stream to its maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The queue list's children are in queue order, so child 2 must show the third song.
        View row = ((RecyclerView) view(R.id.rvEdge)).getChildAt(2);
        assertEquals(songs.get(2).getTitle(), ((TextView) row.findViewById(R.id.tvTitleAdapterEdge)).getText().toString());
        row.performClick();
        Device.pump();
        assertPlaying(2);
    }

    @Test
    public void pageTwoStopsCountingWhenTheEdgeScreenStops() {
        playOnPageTwo();
        TextView elapsed = view(R.id.tvSeekbarEdgeStart);
        // Stopping the service must also stop page two's elapsed-time updates; the text is read
        // after the stop.
        context.stopService(new Intent(context, EdgeScreenService.class));
        Device.pump();
        String shown = elapsed.getText().toString();
        Device.advance(3000);
        assertEquals(shown, elapsed.getText().toString());
    }
}
