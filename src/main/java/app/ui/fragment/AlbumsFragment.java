/*
 * Supplies an AlbumAdapter over the albums MusicUtils returns for this context; the albums are
 * queried again whenever createAdapter runs.
 */
package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.AlbumAdapter;
import app.util.MusicUtils;

import com.bs.mp3player.base.BaseFragment;

/**
 * The albums of the device.
 */
public class AlbumsFragment extends BaseFragment {
    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new AlbumAdapter(getContext(), MusicUtils.getAlbums(getContext()));
    }
}
