package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.FolderAdapter;
import app.util.MusicUtils;

import com.bs.mp3player.base.BaseFragment;

/**
 * The folders that hold songs.
 */
public class FoldersFragment extends BaseFragment {
    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new FolderAdapter(getContext(), MusicUtils.getFolders(getContext()));
    }
}
