package app.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * Settings: a switch that starts and stops the edge screen.
 */
public class SettingsFragment extends Fragment {
    // TODO(screens)
    public void applyTheme() {
    }
}
