/*
 * newInstance stores the Playlist through withArgument; createAdapter reads it back and queries
 * its songs by id through MusicUtils.getPlaylistSongs, so each new adapter shows the playlist's
 * stored contents at that moment.
 */
package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EdgeSongAdapter;
import app.util.MusicUtils;

import com.bs.mp3player.base.BaseFragment;
import com.bs.mp3player.bean.Playlist;

/**
 * The songs of one playlist.
 */
public class PlaylistDetailFragment extends BaseFragment {
    public static PlaylistDetailFragment newInstance(Playlist playlist) {
        return withArgument(new PlaylistDetailFragment(), playlist);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        Playlist playlist = argument();
        return new EdgeSongAdapter(getContext(), MusicUtils.getPlaylistSongs(getContext(), playlist.getId()));
    }
}
