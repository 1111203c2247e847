/*
 * Shows a list of albums in a RecyclerView, with native ads placed at positions that are multiples
 * of seven. Each row shows album art, a title, and a subtitle of artist and song count.
 * getItemViewType picks the row kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. Ad rows get both the ad and the album at that index, because the item
 * count is the album count alone. Tapping a row opens the album's songs in MainActivity, and the
 * more button opens a dialog that shuffles, plays next or queues the album's songs.
 */
package app.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayerController;
import app.ui.fragment.SongDetailFragment;
import app.util.AdLoader;
import app.util.MusicUtils;

import com.bs.mp3player.bean.Album;
import com.bs.mp3player.bean.Song;
import com.bs.mp3player.bean.ThemeColors;
import com.bs.mp3player.ui.activity.MainActivity;
import com.bs.mp3player.ui.view.WaveBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bsoft.core.AdManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import videoeditor2021.com.bts.editore.R;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    /**
     * Backing list whose size is the whole item count, so every adapter position, ad rows
     * included, maps straight to the album at that index.
     */
    private List<Album> albums;
    /**
     * Native ads read once in the constructor; ad rows cycle through them by position and show no
     * ad content while the list is empty.
     */
    private List<UnifiedNativeAd> adItems;
    private Context context;
    /**
     * View-type codes returned by getItemViewType and read back in onCreateViewHolder to choose
     * the layout.
     */
    private static final int TYPE_SONG = 0;
    private static final int TYPE_AD = 1;

    public AlbumAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
        // Read only here; onBindViewHolder needs a non-null list because it calls isEmpty on it.
        adItems = AdManager.getInstance().getNativeAds();
    }

    @Override
    public int getItemViewType(int position) {
        // every seventh row is an ad slot
        if (position % 7 == 0) {
            // Position 0 counts too, so the ad slots are 0, 7, 14 and so on.
            return TYPE_AD;
        }
        return TYPE_SONG;
    }

    @Override
    public int getItemCount() {
        // Ad slots take positions inside this count rather than being added to it, so 10 albums
        // give 10 rows, of which rows 0 and 7 use the ad layout.
        return albums.size();
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // An ad row binds its ad first and then falls through to the album binding below, which
        // works because the ad holder is also an AlbumViewHolder.
        if (getItemViewType(position) == TYPE_AD) {
            if (!adItems.isEmpty()) {
                // Cycles ads by position: with 3 ads, row 0 takes ad 0, row 7 takes ad 1 and row
                // 14 takes ad 2.
                int keyPos = position % adItems.size();
                UnifiedNativeAd ad = adItems.get(keyPos);
                // The cast holds because onCreateViewHolder builds an AlbumAdViewHolder for every
                // TYPE_AD position.
                AlbumAdViewHolder adHolder = (AlbumAdViewHolder) holder;
                AdLoader.loadAd(ad, adHolder.adView, false);
                // Restyles the call-to-action and label with the selected theme; with no theme
                // they keep their layout colours.
                ThemeColors colors = PlayerController.getSelectedTheme(context);
                if (colors != null) {
                    int textColor = ContextCompat.getColor(context, colors.getTextColor());
                    adHolder.callToAction.setTextColor(textColor);
                    adHolder.adText.setTextColor(textColor);
                    adHolder.callToAction.setBackgroundResource(colors.getBackgroundRes());
                    adHolder.adText.setBackgroundResource(colors.getBackgroundRes());
                }
            }
        }

        Album album = albums.get(position);
        // Both memory and disk caching are off, so album art is fetched again on every bind, with
        // the default artist image shown until it arrives.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_artists_default)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .priority(Priority.HIGH);
        Glide.with(context)
                .load(MusicUtils.getArtworkUri(album.getId()))
                .apply(options)
                .into(holder.thumbnail);
        // The shared song-row layout has a wave bar that album rows never show.
        holder.waveBar.setVisibility(View.GONE);

        holder.title.setText(album.getTitle());
        String numAlbum = context.getString(R.string.num_album);
        String numSong = context.getString(R.string.num_song);
        String num = album.getSongCount() + "";
        // Uses the album's stored song count: an album with 12 songs reads artist, then num_album,
        // then ", 12 ", then num_song.
        String artist = album.getArtist() + " " + numAlbum + ", " + num + " " + numSong;
        holder.artist.setText(artist);

        // The lambda keeps the position from this bind, while the row tap in onClick reads the
        // live adapter position instead.
        holder.moreButton.setOnClickListener(v -> showAlbumMenu(position));
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_AD) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_song_ads, parent, false);
            return new AlbumAdViewHolder(view);
        }
        return new AlbumViewHolder(inflater.inflate(R.layout.adapter_list_song, parent, false));
    }

    /**
     * Holds one row's views for either layout, and opens the tapped album's song list.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail, moreButton;
        WaveBar waveBar;
        TextView title, artist;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgSongAdapter);
            waveBar = itemView.findViewById(R.id.waveBar);
            moreButton = itemView.findViewById(R.id.imgMoreAdapter);
            title = itemView.findViewById(R.id.tvTitleSongAdapter);
            artist = itemView.findViewById(R.id.tvArtistAdapter);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row is no longer tied to data, for example while it is being
            // removed, so the tap is ignored.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            String title = albums.get(pos).getTitle();
            String numAlbum = context.getString(R.string.num_album);
            String numSong = context.getString(R.string.num_song);
            // Counts songs by querying the album now, not from the stored count shown on the row.
            List<Song> songs = MusicUtils.getAlbumSongs(context, albums.get(pos).getId());
            String numberOfSong = songs.size() + "";
            String subtitle = albums.get(pos).getArtist() + " " + numAlbum + ", " + numberOfSong + " " + numSong;
            long albumId = albums.get(pos).getId();

            // Throws ClassCastException if the adapter was built with any context other than a
            // MainActivity.
            MainActivity activity = (MainActivity) context;
            activity.showFragment(R.id.myLayout, SongDetailFragment.newInstance(title, subtitle, albumId));
        }
    }

    /**
     * Reuses the folder-actions dialog layout for an album. It hides the rename, delete and
     * album-art rows and wires shuffle, play next and queue to the album's songs.
     */
    private void showAlbumMenu(int pos) {
        Album album = albums.get(pos);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_function_folder);

        ImageView img = dialog.findViewById(R.id.imgSongFolderMore);
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_artists_default)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .priority(Priority.HIGH);
        Glide.with(context)
                .load(MusicUtils.getArtworkUri(album.getId()))
                .apply(options)
                .into(img);
        TextView tvTitle = dialog.findViewById(R.id.tvTitleFolderMore);
        TextView tvArtist = dialog.findViewById(R.id.tvArtistFolderMore);
        RelativeLayout layoutShuffle = dialog.findViewById(R.id.layoutShuffleFolderMore);
        RelativeLayout layoutPlayNext = dialog.findViewById(R.id.layoutPlayNextFolderMore);
        RelativeLayout layoutQueue = dialog.findViewById(R.id.layoutQueueFolderMore);
        RelativeLayout layoutRename = dialog.findViewById(R.id.layoutRenameFolderMore);
        RelativeLayout layoutDelete = dialog.findViewById(R.id.layoutDeleteFolderMore);
        RelativeLayout layoutArtAlbum = dialog.findViewById(R.id.layoutChangeAlbumArt);
        tvTitle.setText(album.getTitle());
        String numAlbum = context.getString(R.string.num_album);
        String numSong = context.getString(R.string.num_song);
        // The dialog queries the song count, unlike the row subtitle, which uses the album's
        // stored count.
        String num = MusicUtils.getAlbumSongs(context, album.getId()).size() + "";
        String artist = album.getArtist() + " " + numAlbum + ", " + num + " " + numSong;
        tvArtist.setText(artist);
        layoutArtAlbum.setVisibility(View.GONE);
        layoutRename.setVisibility(View.GONE);
        layoutDelete.setVisibility(View.GONE);

        // Songs are loaded once when the dialog opens, and all three actions work on this same
        // list.
        List<Song> songs = new ArrayList<>();
        songs.addAll(MusicUtils.getAlbumSongs(context, albums.get(pos).getId()));

        layoutShuffle.setOnClickListener(v -> {
            // Each action closes the dialog before handing the list to MusicUtils.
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

        // getWindow may return null, so the animation style is set only when a window exists; it
        // is set before show so the opening uses it.
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }

        dialog.show();
    }

    /**
     * Subclass of the album holder so album fields still bind on ad rows; adds the ad view, its
     * call-to-action button and the label that theme styling changes.
     */
    class AlbumAdViewHolder extends AlbumViewHolder {
        TextView adText;
        UnifiedNativeAdView adView;
        Button callToAction;

        AlbumAdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);
            callToAction = view.findViewById(R.id.ad_call_to_action);
            adText = view.findViewById(R.id.tvAdsSong);
        }
    }
}
