/*
 * Lists a copy of PlayerController's queue; onNewSong calls reload to read the queue again, while
 * repeat and shuffle changes, which leave the queue as it is, only call refreshSong.
 */
package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayerController;
import app.ui.adapter.EdgeSongAdapter;

import com.bs.mp3player.base.BaseFragment;

/**
 * The play queue, opened over the player.
 */
public class NowPlayingFragment extends BaseFragment {
    public void onNewSong() {
        reload();
    }

    public void updateRepeatMode() {
        refreshSong();
    }

    public void updateShuffleMode() {
        refreshSong();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new EdgeSongAdapter(getContext(), PlayerController.getSongs(getContext()));
    }
}
