package app.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * The player's first page: the current song's title and artist.
 */
public class HomeFragment extends Fragment {
    // TODO(screens)
}
