package app.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * The player's middle page: the current song's art.
 */
public class MiniPlayerFragment extends Fragment {
    // TODO(screens)
    public void refreshSong() {
    }

    public void applyTheme() {
    }
}
