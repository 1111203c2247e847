package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EdgeSongAdapter;

import com.bs.mp3player.base.BaseFragment;

import java.util.ArrayList;

/**
 * The play queue, opened over the player.
 */
public class NowPlayingFragment extends BaseFragment {
    // TODO(screens)
    public void onNewSong() {
    }

    public void updateRepeatMode() {
    }

    public void updateShuffleMode() {
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new EdgeSongAdapter(getContext(), new ArrayList<>());
    }
}
