/*
 * Checks the library grouping, the favourite toggle and the playlist dialogs against the fixed
 * song set the Device provides. Most tests save a last-played song, launch MainActivity so the
 * player loads it, click the player's buttons, and read results back through MusicUtils and the
 * latest toast. Device.pump follows each action so that queued work has run before anything is
 * asserted.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.MusicUtils;
import app.util.PrefsUtils;

import com.bs.mp3player.bean.Album;
import com.bs.mp3player.bean.Folder;
import com.bs.mp3player.bean.Genres;
import com.bs.mp3player.bean.Playlist;
import com.bs.mp3player.bean.Song;
import com.bs.mp3player.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.AppTest;
import device.Device;
import videoeditor2021.com.bts.editore.R;

/** The media library's groups, the favourites and the playlists. */
public class LibraryTest extends AppTest {
    private MainActivity activity;
    private Song song;

    @Before
    public void setUp() {
        // The first library song is the one every test plays, favourites and adds to playlists.
        song = MusicUtils.getAllSongs(context).get(0);
    }

    /** MainActivity, with the last song played loaded as the current one. */
    private void launch() {
        // This is saved before the activity is built, so the activity finds it while it starts up.
        PrefsUtils.setLastSongId(context, song.getId());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.pump();
    }

    /**
     * Reduces songs to ids so lists can be compared with assertEquals without relying on Song
     * equality.
     */
    private List<Long> ids(List<Song> songs) {
        List<Long> ids = new ArrayList<>();
        for (Song song : songs)
            ids.add(song.getId());
        return ids;
    }

    @Test
    public void theSongsAreGrouped() {
        List<Album> albums = MusicUtils.getAlbums(context);
        // The counts and names below are fixed by the Device's song data; changing that data means
        // changing these numbers.
        assertEquals(5, albums.size());
        assertEquals("Night Roads", albums.get(2).getTitle());
        assertEquals(3, albums.get(2).getSongCount());
        assertEquals(3, MusicUtils.getAlbumSongs(context, albums.get(2).getId()).size());
        assertEquals(Arrays.asList("Amber Lane", "Kestrel Nine", "Mira Solen", "Oda Farrow"), MusicUtils.getArtists(context));
        assertEquals(2, MusicUtils.getArtistSongs(context, "Oda Farrow").size());
        List<Genres> genres = MusicUtils.getGenres(context);
        assertEquals("Chill", genres.get(0).getName());
        assertEquals(3, genres.get(0).getSongs().size());
        List<Folder> folders = MusicUtils.getFolders(context);
        assertEquals("Chill", folders.get(1).getName());
        assertEquals("/storage/emulated/0/Music/Chill", folders.get(1).getPath());
        assertEquals(3, MusicUtils.getFolderSongs(context, folders.get(1)).size());
        assertEquals("Loose Ends", MusicUtils.getRecentSongs(context).get(0).getTitle());
    }

    @Test
    public void theFavouriteButtonAddsAndRemoves() {
        launch();
        // The first click adds the song; adding it again reports ADD_SONG_AVAILABLE, the status
        // PlaylistManager.addSong gives for a duplicate.
        activity.findViewById(R.id.imgFavoriteSlidePager).performClick();
        assertEquals(Arrays.asList(song.getId()), ids(MusicUtils.getFavorites(context)));
        assertEquals("ADD_SONG_AVAILABLE", MusicUtils.addFavorite(context, song));

        // A second click on the same button removes the song again.
        activity.findViewById(R.id.imgFavoriteSlidePager).performClick();
        assertTrue(MusicUtils.getFavorites(context).isEmpty());
    }

    /** The create-playlist dialog, opened from the player's add-to-playlist button. */
    private Dialog openCreateDialog() {
        activity.findViewById(R.id.imgAddPlaylistSlidePager).performClick();
        // Picks the create row of the add-to-playlist dialog; the create dialog then becomes the
        // latest dialog, and that is what gets returned.
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutCreatePlaylistDialog).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private String create(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.edtPlaylist)).setText(name);
        dialog.findViewById(R.id.tvPlaylistOk).performClick();
        Device.pump();
        // Each outcome is checked through this toast text.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aNewPlaylistGetsTheSong() {
        launch();
        Dialog dialog = openCreateDialog();
        // The same dialog takes three names: only spaces, 101 characters (over the length limit),
        // and a name with a slash, which is saved with the slash removed.
        assertEquals(activity.getString(R.string.name_cannot_blank), create(dialog, "  "));
        assertEquals(activity.getString(R.string.file_name_too_long), create(dialog, "x".repeat(101)));
        assertEquals(activity.getString(R.string.added_playlist), create(dialog, "Road/Trip"));
        List<Playlist> playlists = MusicUtils.getPlaylists(context);
        Playlist made = playlists.get(playlists.size() - 1);
        assertEquals("RoadTrip", made.getName());
        assertEquals(Arrays.asList(song.getId()), ids(MusicUtils.getPlaylistSongs(context, made.getId())));

        // A fresh dialog is opened for the duplicate, and the cleaned name "RoadTrip" counts as
        // taken.
        assertEquals(activity.getString(R.string.playlist_exits), create(openCreateDialog(), "RoadTrip"));
    }

    @Test
    public void aPlaylistRowAddsTheSongOnce() {
        // Created before launch so the dialog lists it; the result is the new id as text.
        long id = Long.parseLong(MusicUtils.createPlaylist(context, "Road"));
        launch();
        // Two passes over the same row: the first adds the song, and the second is told the song
        // is already there.
        for (int string : new int[]{R.string.added_playlist, R.string.song_available_playlist}) {
            activity.findViewById(R.id.imgAddPlaylistSlidePager).performClick();
            Device.pump();
            RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rvListPlaylistDialog);
            // Row 1 is expected to be "Road"; the final check on that playlist's songs confirms
            // the choice.
            rows.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertEquals(activity.getString(string), ShadowToast.getTextOfLatestToast());
        }
        // The song appears exactly once, so the second click added nothing.
        assertEquals(Arrays.asList(song.getId()), ids(MusicUtils.getPlaylistSongs(context, id)));
    }
}
