package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EdgeSongAdapter;

import com.bs.mp3player.base.BaseFragment;
import com.bs.mp3player.bean.*;

import java.util.ArrayList;

/**
 * The songs of one artist.
 */
public class ArtistSongsFragment extends BaseFragment {
    // TODO(screens)
    public static ArtistSongsFragment newInstance(String artist) {
        return new ArtistSongsFragment();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new EdgeSongAdapter(getContext(), new ArrayList<>());
    }
}
