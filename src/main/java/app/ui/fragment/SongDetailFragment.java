package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EdgeSongAdapter;
import app.util.MusicUtils;

import com.bs.mp3player.base.BaseFragment;

/**
 * The songs of one album, under the album's title and subtitle.
 */
public class SongDetailFragment extends BaseFragment {
    // TODO(screens): arguments, header views
    public static SongDetailFragment newInstance(String title, String subtitle, long albumId) {
        return new SongDetailFragment();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new EdgeSongAdapter(getContext(), MusicUtils.getAlbumSongs(getContext(), 0));
    }
}
