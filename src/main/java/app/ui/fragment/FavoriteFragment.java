/*
 * Builds an EdgeSongAdapter over MusicUtils.getFavorites for this context, so the rows show the
 * favourites as stored when createAdapter runs.
 */
package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EdgeSongAdapter;
import app.util.MusicUtils;

import com.bs.mp3player.base.BaseFragment;

/** The songs of the favourites playlist. */
public class FavoriteFragment extends BaseFragment {
    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new EdgeSongAdapter(getContext(), MusicUtils.getFavorites(getContext()));
    }
}
