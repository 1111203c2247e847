package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EdgeSongAdapter;

import com.bs.mp3player.base.BaseFragment;

import java.util.ArrayList;

/**
 * The folders that hold songs.
 */
public class FoldersFragment extends BaseFragment {
    // TODO(screens)
    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new EdgeSongAdapter(getContext(), new ArrayList<>());
    }
}
