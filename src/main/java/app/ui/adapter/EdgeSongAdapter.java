/*
 * Lists songs with title, artist and formatted duration, and plays the tapped song with the whole
 * list as its playlist. onBindViewHolder fills each row from the list at that position, and the
 * holder's click handler passes the song, the list and the index to the player.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayerController;
import app.util.QueueHelper;
import app.util.TimeFormatter;

import com.bs.mp3player.bean.Song;
import com.bs.mp3player.service.SongService;

import java.util.List;

import videoeditor2021.com.bts.editore.R;

public class EdgeSongAdapter extends RecyclerView.Adapter<EdgeSongAdapter.EdgeSongViewHolder> {
    private static final String TAG = "EdgeSongAdapter";
    private Context context;
    private List<Song> songs;

    public EdgeSongAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    @Override
    public void onBindViewHolder(EdgeSongViewHolder holder, int position) {
        Song song = songs.get(position);

        holder.title.setText(song.getTitle());
        holder.artist.setText(song.getArtist());
        String duration = TimeFormatter.format(song.getDuration());
        holder.time.setText(duration);
    }

    @Override
    public EdgeSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_edge_songs, parent, false);
        return new EdgeSongViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class EdgeSongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title, artist, time;

        public EdgeSongViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tvTitleAdapterEdge);
            artist = itemView.findViewById(R.id.tvArtistAdapterEdge);
            time = itemView.findViewById(R.id.tvTimeAdapterEdge);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps on rows with no adapter position, such as rows being removed, are dropped.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }

            Song song = songs.get(pos);
            // The song, playlist and queue index are all set, along with the static field on
            // SongService, before startPlayback is called, so playback begins with that state in
            // place.
            SongService.currentSong = song;
            PlayerController.setCurrentSong(context, song);
            PlayerController.setPlaylist(context, songs);
            QueueHelper.setPosition(context, pos);
            PlayerController.startPlayback(context);
        }
    }
}
