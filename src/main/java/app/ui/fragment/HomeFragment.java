/*
 * Inflates fragment_home and writes SongService.currentSong's title and artist into it once the
 * view exists and on each refreshSong call; with no current song the views keep the text they had.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bs.mp3player.bean.Song;
import com.bs.mp3player.service.SongService;

import videoeditor2021.com.bts.editore.R;

/**
 * The player's first page: the current song's title and artist.
 */
public class HomeFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        refreshSong();
    }

    /**
     * Uses requireView, so calling it before onCreateView or after the view is destroyed throws
     * IllegalStateException.
     */
    public void refreshSong() {
        Song song = SongService.currentSong;
        if (song != null) {
            ((TextView) requireView().findViewById(R.id.tvTitleHome)).setText(song.getTitle());
            ((TextView) requireView().findViewById(R.id.tvArtistHome)).setText(song.getArtist());
        }
    }
}
