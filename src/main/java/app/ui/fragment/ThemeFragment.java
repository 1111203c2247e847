/*
 * Lists the themes from PlayerController as rows painted in each theme's colour. Tapping a row
 * saves its index through PrefsUtils, tints this view at once, and posts MSG_APPLY_THEME to
 * MainActivity and MSG_RELOAD_TINT to the edge screen where their handlers are set. The saved
 * index is what getSelectedTheme later looks up in the same list.
 */
package app.ui.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayerController;
import app.util.PrefsUtils;
import app.util.TintUtils;

import com.bs.mp3player.base.BaseFragment;
import com.bs.mp3player.bean.ThemeColors;
import com.bs.mp3player.service.EdgeScreenService;
import com.bs.mp3player.ui.activity.MainActivity;

import java.util.List;

import videoeditor2021.com.bts.editore.R;

/**
 * The themes, a swatch each; picking one saves it and has the screens apply it.
 */
public class ThemeFragment extends BaseFragment {
    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        List<ThemeColors> themes = PlayerController.getThemes();
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract and the
                // row needs no fields.
                return new RecyclerView.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_theme, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(requireContext(), themes.get(position).getColorRes()));
                // The position is read when tapped, not captured at bind, so a row that has moved
                // selects its current index.
                holder.itemView.setOnClickListener(v -> selectTheme(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return themes.size();
            }
        };
    }

    private void selectTheme(int index) {
        PrefsUtils.setThemeIndex(getContext(), index);
        // requireView throws if this fragment's view is gone.
        TintUtils.tintBackground(getContext(), requireView());
        if (MainActivity.messageHandler != null)
            MainActivity.messageHandler.sendEmptyMessage(MainActivity.MSG_APPLY_THEME);
        if (EdgeScreenService.pagerHandler != null)
            EdgeScreenService.pagerHandler.sendEmptyMessage(EdgeScreenService.MSG_RELOAD_TINT);
    }
}
