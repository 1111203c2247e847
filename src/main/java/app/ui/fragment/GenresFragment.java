/*
 * Shows the genres from MusicUtils in a GenreAdapter and overrides createLayoutManager with a
 * two-column grid, so for example five genres fill three rows with the last one half full.
 */
package app.ui.fragment;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.GenreAdapter;
import app.util.MusicUtils;

import com.bs.mp3player.base.BaseFragment;

/**
 * The genres of the device, in a grid.
 */
public class GenresFragment extends BaseFragment {
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 2);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new GenreAdapter(getContext(), MusicUtils.getGenres(getContext()));
    }
}
