/*
 * Inflates fragment_mini_player, tints its background, and loads SongService.currentSong's art
 * into its image with Glide, showing the default song icon until the art arrives; refreshSong
 * loads it again on each call and does nothing without a current song.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.util.MusicUtils;
import app.util.TintUtils;

import com.bs.mp3player.bean.Song;
import com.bs.mp3player.service.SongService;
import com.bumptech.glide.Glide;

import videoeditor2021.com.bts.editore.R;

/**
 * The player's middle page: the current song's art.
 */
public class MiniPlayerFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mini_player, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        applyTheme();
        refreshSong();
    }

    public void refreshSong() {
        Song song = SongService.currentSong;
        if (song == null)
            return;
        // An album id of 0 means the art is read from the file.
        Object art = song.getAlbumId() == 0L ? MusicUtils.getArtworkFromPath(song.getPath())
                : MusicUtils.getArtworkUri(song.getAlbumId());
        // Glide.with(this) binds the request to this fragment's lifecycle, and load takes either
        // art source as a plain Object; requireView throws if the view is gone.
        Glide.with(this).load(art).placeholder(R.drawable.ic_songs_default)
                .into((ImageView) requireView().findViewById(R.id.imgArtMiniPlayer));
    }

    public void applyTheme() {
        TintUtils.tintBackground(getContext(), getView());
    }
}
