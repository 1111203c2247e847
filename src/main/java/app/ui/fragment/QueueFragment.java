/*
 * Lists a copy of PlayerController's queue in an EdgeSongAdapter and tints its background in
 * applyTheme.
 */
package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayerController;
import app.ui.adapter.EdgeSongAdapter;
import app.util.TintUtils;

import com.bs.mp3player.base.BaseFragment;

/**
 * The play queue, on the player's third page.
 */
public class QueueFragment extends BaseFragment {
    public void applyTheme() {
        TintUtils.tintBackground(getContext(), getView());
    }

    /** The queue may have changed with the song: read it again. */
    @Override
    public void refreshSong() {
        reload();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // getSongs returns a copy, so the rows keep the queue as it was when the adapter was
        // built.
        return new EdgeSongAdapter(getContext(), PlayerController.getSongs(getContext()));
    }
}
