/*
 * newInstance stores the artist name through withArgument, and createAdapter reads it back with
 * argument() to list that artist's songs from MusicUtils in an EdgeSongAdapter.
 */
package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EdgeSongAdapter;
import app.util.MusicUtils;

import com.bs.mp3player.base.BaseFragment;

/**
 * The songs of one artist.
 */
public class ArtistSongsFragment extends BaseFragment {
    public static ArtistSongsFragment newInstance(String artist) {
        return withArgument(new ArtistSongsFragment(), artist);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new EdgeSongAdapter(getContext(), MusicUtils.getArtistSongs(getContext(), argument()));
    }
}
