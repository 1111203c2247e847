/*
 * Hosts the tab pager in this fragment's child fragment manager, and a menu button that asks
 * MainActivity to open its drawer. Each public callback is forwarded to every BaseFragment child
 * that exists at that moment, found through getChildFragmentManager rather than the pager adapter,
 * so a tab not yet created receives nothing. updateVisualizer only redraws the songs.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.MainPagerAdapter;
import app.util.TintUtils;

import com.bs.mp3player.base.BaseFragment;
import com.bs.mp3player.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import videoeditor2021.com.bts.editore.R;

/**
 * The root screen: the seven tabs, and a button that opens the drawer. MainActivity's callbacks
 * are passed on to the tabs.
 */
public class PlayerFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        ViewPager viewPager = view.findViewById(R.id.viewPagerPlayer);
        // The child fragment manager makes the tabs children of this fragment, which is where
        // pages() looks for them.
        viewPager.setAdapter(new MainPagerAdapter(getChildFragmentManager(), requireContext()));
        // all seven tabs stay alive, so each gets the callbacks
        viewPager.setOffscreenPageLimit(6);
        // The cast assumes MainActivity hosts this fragment; any other host throws
        // ClassCastException.
        view.findViewById(R.id.imgMenuPlayer).setOnClickListener(v -> ((MainActivity) getActivity()).openDrawer());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        applyTheme();
    }

    /** The tabs created so far. */
    private List<BaseFragment> pages() {
        // A new list per call, so each callback reaches the children present now; children that
        // are not BaseFragment are skipped since they lack these methods.
        List<BaseFragment> pages = new ArrayList<>();
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment)
                pages.add((BaseFragment) fragment);
        }
        return pages;
    }

    public void refreshSong() {
        for (BaseFragment page : pages())
            page.refreshSong();
    }

    public void showPlaying() {
        for (BaseFragment page : pages())
            page.showPlaying();
    }

    public void showPaused() {
        for (BaseFragment page : pages())
            page.showPaused();
    }

    public void refreshProgress() {
        for (BaseFragment page : pages())
            page.refreshProgress();
    }

    public void onSongChanged() {
        for (BaseFragment page : pages())
            page.onSongChanged();
    }

    public void refreshPlaylists() {
        for (BaseFragment page : pages())
            page.refreshPlaylists();
    }

    public void updateVisualizer() {
        refreshSong();
    }

    public void applyTheme() {
        TintUtils.tintBackground(getContext(), getView());
    }
}
