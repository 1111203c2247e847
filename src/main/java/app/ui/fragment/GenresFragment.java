package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EdgeSongAdapter;

import com.bs.mp3player.base.BaseFragment;

import java.util.ArrayList;

/**
 * The genres of the device, in a grid.
 */
public class GenresFragment extends BaseFragment {
    // TODO(screens)
    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new EdgeSongAdapter(getContext(), new ArrayList<>());
    }
}
