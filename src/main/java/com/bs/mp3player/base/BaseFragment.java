/*
 * Gives list screens a layout with a RecyclerView, a layout manager and the adapter a subclass
 * builds. Subclasses may replace the layout and the layout manager. withArgument and argument()
 * pass a single Serializable value under a fixed key. Play-state and song refreshes rebind the
 * current adapter, while song changes, progress, playlist and favourite refreshes build a new
 * adapter so that the list data is read again.
 */
package com.bs.mp3player.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.TintUtils;

import java.io.Serializable;

import videoeditor2021.com.bts.editore.R;

/**
 * The list screens: one RecyclerView, and the callbacks MainActivity calls on them. The redraw
 * callbacks rebind the rows; the reload callbacks read the list again.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Null until onCreateView has run, which is why reload and redraw check it first.
     */
    protected RecyclerView recyclerView;

    /** A new adapter over the list as it is now. */
    protected abstract RecyclerView.Adapter<?> createAdapter();

    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /** The fragment, given one argument that {@link #argument()} reads back. */
    protected static <T extends BaseFragment> T withArgument(T fragment, Serializable value) {
        // The "argument" key must match the one argument() reads.
        Bundle args = new Bundle();
        args.putSerializable("argument", value);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    protected <T> T argument() {
        // Unchecked cast: the type the caller expects must match what withArgument stored, or a
        // ClassCastException is thrown at the assignment; requireArguments throws if no arguments
        // were set.
        return (T) requireArguments().getSerializable("argument");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // A screen added over another one hides it and takes its taps; the tabs show the player's
        // background.
        if (getParentFragment() == null) {
            TintUtils.tintBackground(getContext(), view);
            view.setClickable(true);
        }
        // The layout must contain a view with the id recyclerView, or the next line fails with a
        // null pointer.
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(createLayoutManager());
        // The first adapter is built here, so a subclass's data must be ready by the time
        // onCreateView runs.
        reload();
        return view;
    }

    protected void reload() {
        // Skipped before the view exists or once the fragment has no context, so MainActivity can
        // call the callbacks at any time.
        if (recyclerView != null && getContext() != null)
            recyclerView.setAdapter(createAdapter());
    }

    private void redraw() {
        // Rebinds every row against the adapter's current data without building a new adapter.
        if (recyclerView != null && recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void refreshSong() {
        redraw();
    }

    public void showPlaying() {
        redraw();
    }

    public void showPaused() {
        redraw();
    }

    public void onSongChanged() {
        reload();
    }

    public void refreshProgress() {
        // Progress updates also rebuild the adapter, so each one reads the list again.
        reload();
    }

    public void refreshPlaylists() {
        reload();
    }

    public void refreshFavorites() {
        reload();
    }
}
