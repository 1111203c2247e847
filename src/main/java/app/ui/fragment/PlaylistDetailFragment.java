package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EdgeSongAdapter;

import com.bs.mp3player.base.BaseFragment;
import com.bs.mp3player.bean.*;

import java.util.ArrayList;

/**
 * The songs of one playlist.
 */
public class PlaylistDetailFragment extends BaseFragment {
    // TODO(screens)
    public static PlaylistDetailFragment newInstance(Playlist playlist) {
        return new PlaylistDetailFragment();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new EdgeSongAdapter(getContext(), new ArrayList<>());
    }
}
