/*
 * Lists the playlists from MusicUtils in a PlaylistAdapter and, on a tap, has MainActivity show
 * that playlist's songs in R.id.myLayout.
 */
package app.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.PlaylistAdapter;
import app.util.MusicUtils;
import music.player.app.database.PlaylistManager;

import com.bs.mp3player.base.BaseFragment;
import com.bs.mp3player.bean.Playlist;
import com.bs.mp3player.ui.activity.MainActivity;

import videoeditor2021.com.bts.editore.R;

/**
 * The playlists; a row opens its songs, the favourites in their own screen.
 */
public class PlaylistFragment extends BaseFragment {
    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new PlaylistAdapter(getContext(), MusicUtils.getPlaylists(getContext()), 0).setOnItemClickListener(
                new PlaylistAdapter.OnItemClickListener() {
                    @Override
                    public void onAddClick() {
                    }

                    @Override
                    public void onItemClick(Playlist item) {
                        // Chosen by id: the playlist whose id equals PlaylistManager.FAVORITES_ID
                        // gets FavoriteFragment, which reads MusicUtils.getFavorites; any other
                        // playlist gets a PlaylistDetailFragment carrying it.
                        Fragment fragment = item.getId() == PlaylistManager.FAVORITES_ID
                                ? new FavoriteFragment() : PlaylistDetailFragment.newInstance(item);
                        ((MainActivity) getActivity()).showFragment(R.id.myLayout, fragment);
                    }
                });
    }
}
