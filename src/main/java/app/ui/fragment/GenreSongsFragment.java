package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EdgeSongAdapter;

import com.bs.mp3player.base.BaseFragment;
import com.bs.mp3player.bean.*;

import java.util.ArrayList;

/**
 * The songs of one genre.
 */
public class GenreSongsFragment extends BaseFragment {
    // TODO(screens)
    public static GenreSongsFragment newInstance(Genres genre) {
        return new GenreSongsFragment();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new EdgeSongAdapter(getContext(), new ArrayList<>());
    }
}
