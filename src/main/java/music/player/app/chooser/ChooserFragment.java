package music.player.app.chooser;

import androidx.fragment.app.Fragment;

/**
 * Named by MainActivity's back handling only; nothing opens it.
 */
public class ChooserFragment extends Fragment {
}
