/*
 * Builds an EdgeSongAdapter over MusicUtils.getRecentSongs for this context, queried afresh each
 * time createAdapter runs.
 */
package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EdgeSongAdapter;
import app.util.MusicUtils;

import com.bs.mp3player.base.BaseFragment;

/** The songs added last. */
public class RecentlyFragment extends BaseFragment {
    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new EdgeSongAdapter(getContext(), MusicUtils.getRecentSongs(getContext()));
    }
}
