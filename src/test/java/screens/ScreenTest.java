package screens;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.player.PlayerController;

import com.bs.mp3player.bean.Song;
import com.bs.mp3player.service.EdgeScreenService;
import com.bs.mp3player.service.SongService;
import com.bs.mp3player.ui.activity.MainActivity;

import device.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import videoeditor2021.com.bts.editore.R;

/**
 * The main screen on the stand-in device's media library (stubs/songs.csv), and ways to work it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected MainActivity activity;

    @Before
    public void startApp() {
        resetApp();
        Device.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.pump();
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
        PlayerController.setPlaylist(RuntimeEnvironment.getApplication(), new ArrayList<>());
    }

    /** The screen on top in the main container. */
    protected Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
    }

    /** Shows the root screen's tab and returns its view. */
    protected View tab(int position) {
        Fragment root = top();
        ((ViewPager) root.requireView().findViewById(R.id.viewPagerPlayer)).setCurrentItem(position, false);
        Device.pump();
        return root.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPagerPlayer + ":" + position).requireView();
    }

    protected List<String> texts(Fragment fragment) {
        return Device.texts(fragment.requireView());
    }

    /** The view showing this text under root. */
    protected static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The list row showing this text under root. */
    protected static View row(View root, String text) {
        View view = find(root, text);
        while (!(view.getParent() instanceof RecyclerView))
            view = (View) view.getParent();
        return view;
    }

    protected void click(View view) {
        view.performClick();
        Device.pump();
    }

    protected void click(int id) {
        click(activity.findViewById(id));
    }

    protected void back() {
        activity.onBackPressed();
        Device.pump();
    }

    protected static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs)
            titles.add(song.getTitle());
        return titles;
    }

    protected List<String> queue() {
        return titles(PlayerController.getSongs(activity));
    }
}
