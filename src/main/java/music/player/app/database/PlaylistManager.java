package music.player.app.database;

import android.content.Context;

import com.bs.mp3player.bean.Playlist;
import com.bs.mp3player.bean.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlists and their songs in SQLite; one playlist, made with the database, holds the favourites.
 */
public class PlaylistManager {
    public static final long FAVORITES_ID = 1;

    public PlaylistManager(Context context) { }
    // TODO(core)
    public void open() { }
    public void close() { }
    public String addSong(Context context, Song song, long playlistId) { return ""; }
    public boolean removeSong(long playlistId, long songId) { return false; }
    public List<Long> getSongIds(long playlistId) { return new ArrayList<>(); }
    public List<Playlist> getPlaylists() { return new ArrayList<>(); }
    public String createPlaylist(String name) { return ""; }
}
