package app.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * The themes; picking one applies it.
 */
public class ThemeFragment extends Fragment {
    // TODO(screens)
}
