/*
 * Drives the main tab pager with seven pages: songs, albums, artists, genres, playlists, folders
 * and recently played, each with a localized title. The titles array sets the page count, and
 * getItem builds a new fragment for each index in the same order, so the two must stay in step.
 */
package app.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.fragment.AlbumsFragment;
import app.ui.fragment.ArtistsFragment;
import app.ui.fragment.FoldersFragment;
import app.ui.fragment.GenresFragment;
import app.ui.fragment.PlaylistFragment;
import app.ui.fragment.RecentlyFragment;
import app.ui.fragment.SongsFragment;

import com.bs.mp3player.base.BaseFragment;

import videoeditor2021.com.bts.editore.R;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        // This order fixes the tab order and must match the switch cases in getItem.
        titles = new String[]{
                context.getString(R.string.songs),
                context.getString(R.string.albums),
                context.getString(R.string.artists),
                context.getString(R.string.genres),
                context.getString(R.string.playlist),
                context.getString(R.string.folders),
                context.getString(R.string.recently),
        };
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // An index outside 0 to 6 matches no case and returns null.
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new SongsFragment();
                break;
            case 1:
                fragment = new AlbumsFragment();
                break;
            case 2:
                fragment = new ArtistsFragment();
                break;
            case 3:
                fragment = new GenresFragment();
                break;
            case 4:
                fragment = new PlaylistFragment();
                break;
            case 5:
                fragment = new FoldersFragment();
                break;
            case 6:
                fragment = new RecentlyFragment();
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the same array that sets getCount, so a position outside it throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
