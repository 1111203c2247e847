/*
 * Lists the device's artists with their song counts and opens ArtistSongsFragment for a tapped
 * row. createAdapter counts songs per artist in one pass over all songs, then hands the artist
 * list and the counts to a private adapter that reuses the song-row layout. Each holder keeps the
 * artist it was last bound to, which is what onClick opens.
 */
package app.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.MusicUtils;

import com.bs.mp3player.base.BaseFragment;
import com.bs.mp3player.bean.Song;
import com.bs.mp3player.ui.activity.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import videoeditor2021.com.bts.editore.R;

/**
 * The artists of the device; a row opens the artist's songs.
 */
public class ArtistsFragment extends BaseFragment {
    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // Keys are artist names as each Song reports them; for example three songs by A and one by
        // B give A=3 and B=1.
        Map<String, Integer> songCounts = new HashMap<>();
        for (Song song : MusicUtils.getAllSongs(getContext())) {
            Integer count = songCounts.get(song.getArtist());
            songCounts.put(song.getArtist(), count == null ? 1 : count + 1);
        }
        return new ArtistAdapter(MusicUtils.getArtists(getContext()), songCounts);
    }

    private class ArtistAdapter extends RecyclerView.Adapter<ArtistViewHolder> {
        private final List<String> artists;
        private final Map<String, Integer> songCounts;

        ArtistAdapter(List<String> artists, Map<String, Integer> songCounts) {
            this.artists = artists;
            this.songCounts = songCounts;
        }

        @NonNull
        @Override
        public ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The song-row layout is reused: its title view shows the artist and its artist view
            // shows the count.
            return new ArtistViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_list_song, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ArtistViewHolder holder, int position) {
            String artist = artists.get(position);
            // Saved on the holder because rows are recycled; onClick runs later and must open the
            // artist shown now, not the first one bound.
            holder.artist = artist;
            holder.title.setText(artist);
            // Example: "3 songs".
            holder.count.setText(songCounts.get(artist) + " " + getString(R.string.num_song));
        }

        @Override
        public int getItemCount() {
            return artists.size();
        }
    }

    private class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, count;
        String artist;

        ArtistViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitleSongAdapter);
            count = itemView.findViewById(R.id.tvArtistAdapter);
            ((ImageView) itemView.findViewById(R.id.imgSongAdapter)).setImageResource(R.drawable.ic_artists_default);
            // The wave bar and more button are hidden, as an artist row uses neither.
            itemView.findViewById(R.id.waveBar).setVisibility(View.GONE);
            itemView.findViewById(R.id.imgMoreAdapter).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ((MainActivity) getActivity()).showFragment(R.id.myLayout, ArtistSongsFragment.newInstance(artist));
        }
    }
}
