/*
 * Shows music genres as tiles, each with art from the genre's first song, a randomly coloured band
 * and the genre name. onBindViewHolder picks the art source for each tile. A tap opens the genre's
 * songs in MainActivity. A long press opens a dialog that shuffles, plays next or queues all of
 * the genre's songs. There is a single row type and no ads.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayerController;
import app.ui.fragment.GenreSongsFragment;
import app.util.MusicUtils;

import com.bs.mp3player.bean.Genres;
import com.bs.mp3player.bean.Song;
import com.bs.mp3player.ui.activity.MainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import videoeditor2021.com.bts.editore.R;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.GenreViewHolder> {
    private List<Genres> genres;
    private Context context;

    public GenreAdapter(Context context, List<Genres> genres) {
        this.context = context;
        this.genres = genres;
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull GenreViewHolder holder, int position) {
        Genres genre = genres.get(position);
        // Caching is off in both memory and disk, so tile art is fetched again on every bind.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_songs_default)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .priority(Priority.HIGH);
        // A null or empty song list shows the default art, as a null first song does.
        List<Song> songs = genre.getSongs();
        if (songs != null && songs.size() > 0) {
            Song song = songs.get(0);
            if (song == null) {
                Glide.with(context)
                        .load(R.drawable.ic_songs_default)
                        .into(holder.thumbnail);
            } else if (song.getAlbumId() == 0) {
                // A first song with album id 0 takes its art from its file path; any other id uses
                // the album artwork URI below.
                Glide.with(context)
                        .load(MusicUtils.getArtworkFromPath(song.getPath()))
                        .apply(options)
                        .into(holder.thumbnail);
            } else {
                Glide.with(context)
                        .load(MusicUtils.getArtworkUri(song.getAlbumId()))
                        .apply(options)
                        .into(holder.thumbnail);
            }
        } else {
            Glide.with(context)
                    .load(R.drawable.ic_songs_default)
                    .into(holder.thumbnail);
        }

        // A new random colour is drawn on every bind, so a tile's band can change colour when it
        // is rebound after scrolling.
        int colorID = PlayerController.getRandomThemeColor();
        holder.colorView.setBackgroundColor(ContextCompat.getColor(context, colorID));
        holder.title.setText(genre.getName());
    }

    @NonNull
    @Override
    public GenreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new GenreViewHolder(inflater.inflate(R.layout.adapter_genres, parent, false));
    }

    /**
     * Holds one tile's views; a tap opens the genre's songs and a long press opens the actions
     * menu.
     */
    class GenreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView thumbnail;
        TextView title;
        View colorView;

        GenreViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgGenresAdapter);
            title = itemView.findViewById(R.id.tvTitleGenresAdapter);
            colorView = itemView.findViewById(R.id.viewGenresAdapter);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps on a tile with no adapter position are ignored.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // Throws ClassCastException unless the adapter was built with a MainActivity context.
            MainActivity activity = (MainActivity) context;
            activity.showFragment(R.id.myLayout, GenreSongsFragment.newInstance(genres.get(pos)));
        }

        @Override
        public boolean onLongClick(View v) {
            int pos = getAdapterPosition();
            // Returning true in all cases consumes the long press, so it never also fires the
            // click. A row with no position or a null genre opens no menu.
            if (pos == RecyclerView.NO_POSITION) {
                return true;
            }
            Genres genre = genres.get(pos);
            if (genre == null) {
                return true;
            }

            showGenreMenu(genre);
            return true;
        }
    }

    /**
     * Reuses the folder-actions dialog layout for a genre. It hides rename, delete and album art,
     * and leaves shuffle, play next and queue. getSongs must be non-null here, because its size is
     * read without the null check that onBindViewHolder makes.
     */
    private void showGenreMenu(Genres genre) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_function_folder);

        ImageView img = dialog.findViewById(R.id.imgSongFolderMore);
        // With no songs the image keeps its layout default. Otherwise the first song, which must
        // be non-null here, picks the art by the same album-id rule as the tiles.
        if (genre.getSongs().size() > 0) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_artists_default)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .priority(Priority.HIGH);
            Song song = genre.getSongs().get(0);
            if (song.getAlbumId() == 0) {
                Glide.with(context)
                        .load(MusicUtils.getArtworkFromPath(song.getPath()))
                        .apply(options)
                        .into(img);
            } else {
                Glide.with(context)
                        .load(MusicUtils.getArtworkUri(song.getAlbumId()))
                        .apply(options)
                        .into(img);
            }
        }

        TextView tvTitle = dialog.findViewById(R.id.tvTitleFolderMore);
        TextView tvArtist = dialog.findViewById(R.id.tvArtistFolderMore);
        RelativeLayout layoutShuffle = dialog.findViewById(R.id.layoutShuffleFolderMore);
        RelativeLayout layoutPlayNext = dialog.findViewById(R.id.layoutPlayNextFolderMore);
        RelativeLayout layoutQueue = dialog.findViewById(R.id.layoutQueueFolderMore);
        RelativeLayout layoutRename = dialog.findViewById(R.id.layoutRenameFolderMore);
        RelativeLayout layoutDelete = dialog.findViewById(R.id.layoutDeleteFolderMore);
        RelativeLayout layoutArtAlbum = dialog.findViewById(R.id.layoutChangeAlbumArt);
        tvTitle.setText(genre.getName());
        String numSong = context.getString(R.string.num_song);
        // The subtitle is only the count: 5 songs gives "5 " followed by num_song.
        String artist = genre.getSongs().size() + " " + numSong;
        tvArtist.setText(artist);
        layoutArtAlbum.setVisibility(View.GONE);
        layoutRename.setVisibility(View.GONE);
        layoutDelete.setVisibility(View.GONE);

        // A copy taken when the dialog opens, so each action gets the genre's songs as they were
        // then, even if the genre's own list changes later.
        List<Song> songs = new ArrayList<>();
        songs.addAll(genre.getSongs());

        layoutShuffle.setOnClickListener(v -> {
            // Each action closes the dialog before handing the copied list to MusicUtils.
            dialog.dismiss();
            MusicUtils.shuffleSongs(context, songs);
        });
        layoutPlayNext.setOnClickListener(v -> {
            dialog.dismiss();
            MusicUtils.playNext(context, songs);
        });
        layoutQueue.setOnClickListener(v -> {
            dialog.dismiss();
            MusicUtils.addToQueue(context, songs);
        });

        // getWindow may return null, so the animation is set only when a window exists, and it is
        // set before show so the opening uses it.
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }

        dialog.show();
    }
}
