/*
 * newInstance stores the Folder through withArgument; createAdapter reads it back with argument()
 * and lists the folder's songs, as MusicUtils.getFolderSongs finds them, in an EdgeSongAdapter.
 */
package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EdgeSongAdapter;
import app.util.MusicUtils;

import com.bs.mp3player.base.BaseFragment;
import com.bs.mp3player.bean.Folder;

/**
 * The songs of one folder.
 */
public class FolderSongsFragment extends BaseFragment {
    public static FolderSongsFragment newInstance(Folder folder) {
        return withArgument(new FolderSongsFragment(), folder);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new EdgeSongAdapter(getContext(), MusicUtils.getFolderSongs(getContext(), argument()));
    }
}
