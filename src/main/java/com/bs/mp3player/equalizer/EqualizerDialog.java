package com.bs.mp3player.equalizer;

import androidx.fragment.app.Fragment;

/**
 * The equalizer: a bar per band of SongService's equalizer, and one each for bass boost and the
 * virtualizer.
 */
public class EqualizerDialog extends Fragment {
    // TODO(screens)
    public void applyTheme() {
    }
}
