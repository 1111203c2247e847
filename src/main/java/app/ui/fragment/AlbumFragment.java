/*
 * Adds onOpenPlayingList to AlbumsFragment, forwarding to the inherited refreshSong.
 */
package app.ui.fragment;

/**
 * Named by MainActivity only; nothing opens it. The album list, redrawn when the playing list
 * opens.
 */
public class AlbumFragment extends AlbumsFragment {
    public void onOpenPlayingList() {
        refreshSong();
    }
}
