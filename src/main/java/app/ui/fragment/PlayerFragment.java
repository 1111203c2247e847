package app.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * The root screen: the seven tabs, and a button that opens the drawer.
 */
public class PlayerFragment extends Fragment {
    // TODO(screens)
    public void refreshSong() {
    }

    public void showPlaying() {
    }

    public void showPaused() {
    }

    public void refreshProgress() {
    }

    public void onSongChanged() {
    }

    public void refreshPlaylists() {
    }

    public void updateVisualizer() {
    }

    public void applyTheme() {
    }
}
