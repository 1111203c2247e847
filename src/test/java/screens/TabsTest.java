/*
 * Checks the root screen's seven pager tabs against the songs on the test device. It covers the
 * texts each tab shows and the screen a row opens. It also covers the shuffle, play-next and
 * add-to-queue actions of the album, genre and folder menus. Menus open from a row's more button,
 * or from a long press for genres, and each action must close the latest dialog. Queue checks sort
 * slices of queue() because a shuffle has no fixed order, and they rely on positions earlier steps
 * left: play next inserts at 1, add to queue appends.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.fragment.ArtistSongsFragment;
import app.ui.fragment.FavoriteFragment;
import app.ui.fragment.FolderSongsFragment;
import app.ui.fragment.GenreSongsFragment;
import app.ui.fragment.PlayerFragment;
import app.ui.fragment.PlaylistDetailFragment;
import app.ui.fragment.SongDetailFragment;
import app.util.MusicUtils;
import music.player.app.database.PlaylistManager;

import com.bs.mp3player.bean.Song;
import com.bs.mp3player.service.SongService;

import device.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import videoeditor2021.com.bts.editore.R;

/**
 * The seven tabs, the screens their rows open, and the album and genre menus.
 */
public class TabsTest extends ScreenTest {
    @Test
    public void tabsShowTheLibrary() {
        // Tab 0 lists songs, tab 1 albums, tab 2 artists with song counts, tab 3 genres, tab 4
        // playlists starting with favourites, tab 5 folders and tab 6 the songs by date added.
        assertShows(tab(0), "Blue Hour", "Oda Farrow", "Copper Sky");
        assertShows(tab(1), "Night Roads", "Harbour Lights", "Signal Fires");
        assertShows(tab(2), "Amber Lane", "3 songs", "Kestrel Nine");
        assertShows(tab(3), "Chill", "Jazz");
        assertShows(tab(4), activity.getString(R.string.favorites));
        assertShows(tab(5), "Chill", "Download", "Rock");
        // newest first
        assertEquals("Loose Ends", Device.texts(tab(6)).get(0));
    }

    @Test
    public void rowsOpenTheirSongsAndBackCloses() {
        // The favourite and the playlist are made through MusicUtils and PlaylistManager rather
        // than the screens, so tab 4 has one song in each to open.
        List<Song> songs = MusicUtils.getAllSongs(activity);
        MusicUtils.addFavorite(activity, songs.get(0));
        // createPlaylist returns the new playlist's id as text, which is parsed here for addSong.
        long playlist = Long.parseLong(MusicUtils.createPlaylist(activity, "Road trip"));
        PlaylistManager manager = new PlaylistManager(activity);
        // The manager is opened before addSong and closed straight after.
        manager.open();
        manager.addSong(activity, songs.get(1), playlist);
        manager.close();
        Device.pump();

        // Each call gives the row, the exact screen class it must open, the number of rows that
        // screen's list holds and texts it must show; Harbour Lights is an album and opens
        // SongDetailFragment with its two songs.
        assertOpens(tab(1), "Harbour Lights", SongDetailFragment.class, 2, "Harbour Lights", "Slow Tide", "Salt and Glass");
        assertOpens(tab(2), "Kestrel Nine", ArtistSongsFragment.class, 2, "Low Orbit", "Tin Roof Rain");
        assertOpens(tab(3), "Jazz", GenreSongsFragment.class, 2, "Blue Hour", "Loose Ends");
        assertOpens(tab(4), activity.getString(R.string.favorites), FavoriteFragment.class, 1, songs.get(0).getTitle());
        assertOpens(tab(4), "Road trip", PlaylistDetailFragment.class, 1, songs.get(1).getTitle());
        assertOpens(tab(5), "Download", FolderSongsFragment.class, 2, "Blue Hour", "Loose Ends");
    }

    @Test
    public void albumAndGenreMenusFillTheQueue() {
        // Shuffle replaces the queue with the album's three songs in some order and plays one of
        // them, so only the set of songs and the current song's album are checked.
        albumMenu("Night Roads", R.id.layoutShuffleFolderMore);
        assertEquals(Arrays.asList("Copper Sky", "Ghost Station", "Paper Lanterns"), sorted(queue()));
        assertEquals("Night Roads", SongService.currentSong.getAlbum());
        // Play next puts the album's two songs at positions 1 and 2, right after the song at the
        // head, so that slice is sorted and compared.
        albumMenu("Harbour Lights", R.id.layoutPlayNextFolderMore);
        assertEquals(Arrays.asList("Salt and Glass", "Slow Tide"), sorted(queue().subList(1, 3)));
        // Add to queue appends, so 3 + 2 + 1 gives six songs with Blue Hour last at index 5.
        albumMenu("Blue Hour", R.id.layoutQueueFolderMore);
        assertEquals(6, queue().size());
        assertEquals("Blue Hour", queue().get(5));

        // A genre shuffle replaces the whole queue again, so the count restarts from Chill's three
        // songs.
        genreMenu("Chill", R.id.layoutShuffleFolderMore);
        assertEquals(Arrays.asList("Salt and Glass", "Slow Tide", "Tin Roof Rain"), sorted(queue()));
        genreMenu("Jazz", R.id.layoutPlayNextFolderMore);
        assertEquals(Arrays.asList("Blue Hour", "Loose Ends"), sorted(queue().subList(1, 3)));
        // Chill's 3 plus Jazz's 2 at positions 1 and 2 make 5; Rock's four are appended at 5 to 8,
        // giving nine.
        genreMenu("Rock", R.id.layoutQueueFolderMore);
        assertEquals(9, queue().size());
        assertEquals(Arrays.asList("Copper Sky", "Ghost Station", "Low Orbit", "Paper Lanterns"), sorted(queue().subList(5, 9)));
    }

    @Test
    public void aPlaylistMadeFromThePlayerIsListedInItsTab() {
        click(row(tab(0), "Copper Sky"));
        click(R.id.imgAddPlaylistSlidePager);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.layoutCreatePlaylistDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edtPlaylist)).setText("Road trip");
        click(dialog.findViewById(R.id.tvPlaylistOk));
        assertOpens(tab(4), "Road trip", PlaylistDetailFragment.class, 1, "Copper Sky");
    }

    @Test
    public void theQueuePageListsTheQueueAsItIsNow() {
        // The tap queues nine songs and Blue Hour is appended, so page 2 of the player's pager,
        // the queue page, must show ten rows without being reopened.
        click(row(tab(0), "Copper Sky"));
        albumMenu("Blue Hour", R.id.layoutQueueFolderMore);
        View page = activity.getSwitcherFragment(2).requireView();
        assertEquals(10, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Tapping a row of the queue page must make that song the current one.
        click(row(page, "Ghost Station"));
        assertEquals("Ghost Station", SongService.currentSong.getTitle());
    }

    @Test
    public void folderMenuShufflesAndQueuesTheFolder() {
        // The folder menu's title must be the folder's name; shuffle then makes the queue Rock's
        // four songs, and add to queue appends Download's two at positions 4 and 5.
        click(row(tab(5), "Rock").findViewById(R.id.imgMoreAdapter));
        assertEquals("Rock", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitleFolderMore)).getText().toString());
        menuAction(R.id.layoutShuffleFolderMore);
        assertEquals(Arrays.asList("Copper Sky", "Ghost Station", "Low Orbit", "Paper Lanterns"), sorted(queue()));
        click(row(tab(5), "Download").findViewById(R.id.imgMoreAdapter));
        menuAction(R.id.layoutQueueFolderMore);
        assertEquals(Arrays.asList("Blue Hour", "Loose Ends"), sorted(queue().subList(4, 6)));
    }

    @Test
    public void aRowTappedWhileItsListRedrawsIsLeftAlone() {
        // albums, genres, folders: a play or pause redraws the tabs, and a row has no position
        // until the list is laid out again
        for (int position : new int[] {1, 3, 5}) {
            RecyclerView rows = tab(position).findViewById(R.id.recyclerView);
            // notifyDataSetChanged marks the laid-out rows invalid, so they have no adapter
            // position until the next layout. The click and long click come before any pump, and
            // afterwards the player must still be on top.
            rows.getAdapter().notifyDataSetChanged();
            rows.getChildAt(0).performClick();
            rows.getChildAt(0).performLongClick();
            Device.pump();
            assertTrue(top() instanceof PlayerFragment);
        }
    }

    private void assertShows(View view, String... texts) {
        // The tab's texts are the failure message, so a failed check prints everything the view
        // showed.
        assertTrue(Device.texts(view).toString(), Device.texts(view).containsAll(Arrays.asList(texts)));
    }

    /** Taps the row, checks the screen it opens and its songs, and goes back. */
    private void assertOpens(View tab, String rowText, Class<? extends Fragment> screen, int songs, String... texts) {
        click(row(tab, rowText));
        // The check is exact class equality rather than instanceof, so a subclass of the expected
        // screen fails.
        assertEquals(screen, top().getClass());
        assertShows(top().requireView(), texts);
        assertEquals(songs, ((RecyclerView) top().requireView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        back();
        // Back must pop the screen and leave the player on top for the next row.
        assertTrue(top() instanceof PlayerFragment);
    }

    private void albumMenu(String album, int action) {
        // Album menus open from the row's more button on tab 1, while genre menus below open with
        // a long press on tab 3.
        click(row(tab(1), album).findViewById(R.id.imgMoreAdapter));
        menuAction(action);
    }

    private void genreMenu(String genre, int action) {
        row(tab(3), genre).performLongClick();
        menuAction(action);
    }

    private void menuAction(int action) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking isShowing first catches a menu that did not open, since getLatestDialog would
        // then return an older dialog.
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(action));
        assertFalse(dialog.isShowing());
    }

    private static List<String> sorted(List<String> list) {
        // Sorts in place by natural order and returns the same list; queue() builds a new list on
        // each call, so a sorted subList only reorders that copy.
        list.sort(null);
        return list;
    }
}
