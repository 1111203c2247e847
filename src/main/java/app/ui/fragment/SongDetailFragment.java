/*
 * Shows one album's songs beneath a title and subtitle. newInstance packs the three values into
 * the arguments Bundle; onCreateView fills the header from it in the view the inherited
 * onCreateView returns, and createAdapter queries the album's songs by id.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EdgeSongAdapter;
import app.util.MusicUtils;

import com.bs.mp3player.base.BaseFragment;

import videoeditor2021.com.bts.editore.R;

/**
 * The songs of one album, under the album's title and subtitle.
 */
public class SongDetailFragment extends BaseFragment {
    public static SongDetailFragment newInstance(String title, String subtitle, long albumId) {
        Bundle args = new Bundle();
        // The keys "title", "subtitle" and "albumId" must match the reads in onCreateView and
        // createAdapter.
        args.putString("title", title);
        args.putString("subtitle", subtitle);
        args.putLong("albumId", albumId);
        SongDetailFragment fragment = new SongDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_song_detail;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super runs first because it returns the view that holds the header text views.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(R.id.tvTitleSongDetail)).setText(requireArguments().getString("title"));
        ((TextView) view.findViewById(R.id.tvSubtitleSongDetail)).setText(requireArguments().getString("subtitle"));
        return view;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // requireArguments throws if no arguments were set; a missing albumId reads as 0.
        return new EdgeSongAdapter(getContext(), MusicUtils.getAlbumSongs(getContext(), requireArguments().getLong("albumId")));
    }
}
