/*
 * Builds an EdgeSongAdapter over every song MusicUtils.getAllSongs returns, queried again each
 * time createAdapter runs.
 */
package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EdgeSongAdapter;
import app.util.MusicUtils;

import com.bs.mp3player.base.BaseFragment;

/** All songs of the device. */
public class SongsFragment extends BaseFragment {
    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new EdgeSongAdapter(getContext(), MusicUtils.getAllSongs(getContext()));
    }
}
