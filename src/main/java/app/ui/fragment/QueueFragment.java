package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayerController;
import app.ui.adapter.EdgeSongAdapter;

import com.bs.mp3player.base.BaseFragment;

/**
 * The play queue, on the player's third page.
 */
public class QueueFragment extends BaseFragment {
    public void applyTheme() {
        // a screen restored with the activity has no view yet when the activity applies the theme
        if (getView() != null)
            getView().setBackgroundResource(PlayerController.getSelectedTheme(getContext()).getBackgroundRes());
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new EdgeSongAdapter(getContext(), PlayerController.getSongs(getContext()));
    }
}
