/*
 * Base for the screen tests: before each test it builds and starts MainActivity under Robolectric
 * and pumps the device. It then offers helpers to find views by text, tap them and go back. Every
 * action helper pumps afterwards, so queued main-thread work has run before the next assertion.
 * top() reads the fragment in the main container, tab() switches the root screen's pager and
 * fetches that page's fragment by its tag, and queue() reads the player's song list as titles.
 */
package screens;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.player.PlayerController;

import com.bs.mp3player.bean.Song;
import com.bs.mp3player.ui.activity.MainActivity;

import common.AppTest;
import device.Device;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import videoeditor2021.com.bts.editore.R;

/**
 * The main screen, and ways to work it.
 */
public abstract class ScreenTest extends AppTest {
    protected MainActivity activity;

    @Before
    public void startApp() {
        // setup() takes the activity through create, start, resume and visible; the pump
        // afterwards runs what those steps posted.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.pump();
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
        // A FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>; if no such
        // page exists, requireView on the null result throws.
        return root.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPagerPlayer + ":" + position).requireView();
    }

    protected List<String> texts(Fragment fragment) {
        return Device.texts(fragment.requireView());
    }

    /** The view showing this text under root. */
    protected static View find(View root, String text) {
        // The search is depth-first with children in order, so the first match in layout order
        // wins when a text appears twice.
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
        // Climbs to the view whose parent is the RecyclerView, which is the row itself. A text
        // found outside any list throws a ClassCastException once the climb reaches the window
        // root. A text that is not found throws a NullPointerException.
        while (!(view.getParent() instanceof RecyclerView))
            view = (View) view.getParent();
        return view;
    }

    /**
     * performClick runs the listener directly without touch events, so the view need not be shown
     * or laid out.
     */
    protected void click(View view) {
        view.performClick();
        Device.pump();
    }

    protected void click(int id) {
        click(activity.findViewById(id));
    }

    protected void back() {
        // Calls onBackPressed directly, so the activity's and its fragments' back handling runs
        // without a key event.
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
