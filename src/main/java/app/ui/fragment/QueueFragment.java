package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EdgeSongAdapter;

import com.bs.mp3player.base.BaseFragment;

import java.util.ArrayList;

/**
 * The play queue, on the player's third page.
 */
public class QueueFragment extends BaseFragment {
    // TODO(screens)
    public void applyTheme() {
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new EdgeSongAdapter(getContext(), new ArrayList<>());
    }
}
