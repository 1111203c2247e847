package app.util;

import android.content.Context;
import android.net.Uri;

import com.bs.mp3player.bean.Album;
import com.bs.mp3player.bean.Folder;
import com.bs.mp3player.bean.Genres;
import com.bs.mp3player.bean.Playlist;
import com.bs.mp3player.bean.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media library (one MediaStore.Audio.Media query, grouped here), artwork, the play
 * queue's helpers, favourites and playlists.
 */
public class MusicUtils {
    // TODO(core): every body below
    public static List<Song> getAllSongs(Context context) { return new ArrayList<>(); }
    public static List<Album> getAlbums(Context context) { return new ArrayList<>(); }
    public static List<String> getArtists(Context context) { return new ArrayList<>(); }
    public static List<Genres> getGenres(Context context) { return new ArrayList<>(); }
    public static List<Folder> getFolders(Context context) { return new ArrayList<>(); }
    public static List<Song> getRecentSongs(Context context) { return new ArrayList<>(); }
    public static List<Song> getAlbumSongs(Context context, long albumId) { return new ArrayList<>(); }
    public static List<Song> getArtistSongs(Context context, String artist) { return new ArrayList<>(); }
    public static List<Song> getFolderSongs(Context context, Folder folder) { return new ArrayList<>(); }
    public static Uri getArtworkUri(long albumId) { return null; }
    public static byte[] getArtworkFromPath(String path) { return null; }
    public static void shuffleSongs(Context context, List<Song> songs) { }
    public static void playNext(Context context, List<Song> songs) { }
    public static void addToQueue(Context context, List<Song> songs) { }
    public static boolean isFavorite(Context context, Song song) { return false; }
    public static String addFavorite(Context context, Song song) { return ""; }
    public static boolean removeFavorite(Context context, Song song) { return false; }
    public static List<Song> getFavorites(Context context) { return new ArrayList<>(); }
    public static List<Playlist> getPlaylists(Context context) { return new ArrayList<>(); }
    public static List<Song> getPlaylistSongs(Context context, long playlistId) { return new ArrayList<>(); }
    public static String createPlaylist(Context context, String name) { return ""; }
}
