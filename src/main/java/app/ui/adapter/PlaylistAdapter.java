/*
 * Shows each playlist's name in a RecyclerView row and hands the tapped Playlist to an
 * OnItemClickListener set after construction. The list is kept by reference, so the rows follow
 * the caller's list once the adapter is notified of changes.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.mp3player.bean.Playlist;

import java.util.List;

import videoeditor2021.com.bts.editore.R;

/**
 * Playlist rows; a tap hands the playlist to the listener.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
    private Context context;
    private List<Playlist> playlists;
    private OnItemClickListener listener;

    public PlaylistAdapter(Context context, List<Playlist> playlists, int type) {
        this.context = context;
        this.playlists = playlists;
    }

    /**
     * Returns the adapter itself so creation and listener setup chain in one expression, as
     * PlaylistFragment does.
     */
    public PlaylistAdapter setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public PlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout parameters.
        return new PlaylistViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlaylistViewHolder holder, int position) {
        holder.name.setText(playlists.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;

        PlaylistViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvNamePlaylistAdapter);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // NO_POSITION means the row is being removed or not yet laid out, so the tap is
            // dropped; a tap with no listener set is ignored too.
            if (pos != RecyclerView.NO_POSITION && listener != null)
                listener.onItemClick(playlists.get(pos));
        }
    }

    public interface OnItemClickListener {
        void onAddClick();

        void onItemClick(Playlist item);
    }
}
