/*
 * newInstance stores the Genres through withArgument; createAdapter reads it back and shows the
 * songs that Genres object already carries, with no new media query, in an EdgeSongAdapter.
 */
package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EdgeSongAdapter;

import com.bs.mp3player.base.BaseFragment;
import com.bs.mp3player.bean.Genres;

/**
 * The songs of one genre.
 */
public class GenreSongsFragment extends BaseFragment {
    public static GenreSongsFragment newInstance(Genres genre) {
        return withArgument(new GenreSongsFragment(), genre);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        Genres genre = argument();
        return new EdgeSongAdapter(getContext(), genre.getSongs());
    }
}
