/*
 * Reads the device's music with one MediaStore query and derives albums, artists, genres, folders
 * and filtered song lists from that list in memory, so every grouping or filter call queries the
 * library again. The queue helpers change PlayerController's play queue and use the position
 * QueueHelper stores. Favourites and playlists go through a PlaylistManager that each call opens
 * and closes before returning. Playlist rows hold only song ids, which are matched back to the
 * current library, so songs no longer on the device drop out of the results.
 */
package app.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import app.player.PlayerController;

import com.bs.mp3player.bean.Album;
import com.bs.mp3player.bean.Folder;
import com.bs.mp3player.bean.Genres;
import com.bs.mp3player.bean.Playlist;
import com.bs.mp3player.bean.Song;
import com.bs.mp3player.service.SongService;
import com.bs.mp3player.ui.activity.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import music.player.app.database.PlaylistManager;

/**
 * The device's media library (one MediaStore.Audio.Media query, grouped here), artwork, the play
 * queue's helpers, favourites and playlists.
 */
public class MusicUtils {
    /**
     * The column order here is the index order getAllSongs reads (0 id, 1 title, and so on to 8
     * genre), so adding or moving a column means changing those indices too.
     */
    private static final String[] PROJECTION = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.GENRE};

    /** Every song of the device, by title. */
    public static List<Song> getAllSongs(Context context) {
        List<Song> songs = new ArrayList<>();
        // Only rows whose IS_MUSIC value is non-zero are kept, so other audio stays out; the
        // provider sorts the rows by title.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        // A null cursor gives an empty list, not an error.
        if (cursor == null)
            return songs;
        // Each row becomes a Song read by PROJECTION's positions; for example, index 6 is the file
        // path and index 7 the date added.
        while (cursor.moveToNext())
            songs.add(new Song(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getLong(4), cursor.getLong(5), cursor.getString(6),
                    cursor.getLong(7), cursor.getString(8)));
        cursor.close();
        return songs;
    }

    /** The albums, by title. */
    public static List<Album> getAlbums(Context context) {
        // A LinkedHashMap keeps albums in the order their first song appears, which is title
        // order, until the sort below.
        Map<Long, List<Song>> byAlbum = new LinkedHashMap<>();
        for (Song song : getAllSongs(context))
            byAlbum.computeIfAbsent(song.getAlbumId(), id -> new ArrayList<>()).add(song);
        List<Album> albums = new ArrayList<>();
        for (List<Song> songs : byAlbum.values()) {
            // An album's name and artist come from its first song by title, and no list is empty
            // because each was created to hold a song; for example, songs "Ab" and "Zed" with
            // album id 7 give Album(7, their album, Ab's artist, 2).
            Song first = songs.get(0);
            albums.add(new Album(first.getAlbumId(), first.getAlbum(), first.getArtist(), songs.size()));
        }
        // Orders by String's natural, case-sensitive order, so "Zebra" comes before "apple".
        albums.sort(Comparator.comparing(Album::getTitle));
        return albums;
    }

    /** The artists' names, sorted. */
    public static List<String> getArtists(Context context) {
        // The TreeSet drops duplicate names and keeps them sorted, so the result has one entry per
        // distinct artist string.
        TreeSet<String> artists = new TreeSet<>();
        for (Song song : getAllSongs(context))
            artists.add(song.getArtist());
        return new ArrayList<>(artists);
    }

    /** The genres by name, each with its songs. */
    public static List<Genres> getGenres(Context context) {
        // The TreeMap orders genres by name; songs with a null or empty genre belong to no group.
        Map<String, List<Song>> byGenre = new TreeMap<>();
        for (Song song : getAllSongs(context)) {
            if (song.getGenre() != null && !song.getGenre().isEmpty())
                byGenre.computeIfAbsent(song.getGenre(), name -> new ArrayList<>()).add(song);
        }
        List<Genres> genres = new ArrayList<>();
        for (Map.Entry<String, List<Song>> genre : byGenre.entrySet())
            genres.add(new Genres(genre.getKey(), genre.getValue()));
        return genres;
    }

    /** The folders that hold songs, by path. */
    public static List<Folder> getFolders(Context context) {
        // Keyed by the parent directory's path, so all songs in one directory give a single
        // Folder; for example, /music/a.mp3 and /music/b.mp3 give one Folder("music", "/music").
        Map<String, Folder> folders = new TreeMap<>();
        for (Song song : getAllSongs(context)) {
            File dir = new File(song.getPath()).getParentFile();
            folders.put(dir.getPath(), new Folder(dir.getName(), dir.getPath()));
        }
        return new ArrayList<>(folders.values());
    }

    /** Every song, the newest first. */
    public static List<Song> getRecentSongs(Context context) {
        List<Song> songs = getAllSongs(context);
        // Sorts the freshly queried list in place, largest DATE_ADDED first; Long.compare avoids
        // the overflow that subtracting the values could cause.
        songs.sort((a, b) -> Long.compare(b.getDateAdded(), a.getDateAdded()));
        return songs;
    }

    /**
     * Filters the whole library by album id and keeps the title order of the query.
     */
    public static List<Song> getAlbumSongs(Context context, long albumId) {
        List<Song> songs = new ArrayList<>();
        for (Song song : getAllSongs(context)) {
            if (song.getAlbumId() == albumId)
                songs.add(song);
        }
        return songs;
    }

    /**
     * The given name is the receiver of equals, so songs whose artist is null are skipped; the
     * artist argument must not be null.
     */
    public static List<Song> getArtistSongs(Context context, String artist) {
        List<Song> songs = new ArrayList<>();
        for (Song song : getAllSongs(context)) {
            if (artist.equals(song.getArtist()))
                songs.add(song);
        }
        return songs;
    }

    /**
     * Compares with the exact parent directory, so songs in subfolders of the folder are not
     * included.
     */
    public static List<Song> getFolderSongs(Context context, Folder folder) {
        List<Song> songs = new ArrayList<>();
        for (Song song : getAllSongs(context)) {
            if (folder.getPath().equals(new File(song.getPath()).getParent()))
                songs.add(song);
        }
        return songs;
    }

    /**
     * Appends the album id to the album-art content URI; nothing checks that art exists for that
     * id.
     */
    public static Uri getArtworkUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /** The picture embedded in the file, or null. */
    public static byte[] getArtworkFromPath(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // A RuntimeException from setDataSource or reading the picture gives null, and the
        // retriever is released in every case; release's declared IOException is ignored.
        try {
            retriever.setDataSource(path);
            return retriever.getEmbeddedPicture();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    /** Plays a shuffled copy of the songs from its start. */
    public static void shuffleSongs(Context context, List<Song> songs) {
        // Shuffles a copy, so the caller's list keeps its order; songs must not be empty, because
        // index 0 is read below.
        List<Song> shuffled = new ArrayList<>(songs);
        Collections.shuffle(shuffled);
        PlayerController.setPlaylist(context, shuffled);
        // The position is reset to 0 so that it points at the first shuffled song, which is the
        // one set as current.
        QueueHelper.setPosition(context, 0);
        // The static field is set directly as well, so code that reads SongService.currentSong
        // sees the new song before the service plays it.
        SongService.currentSong = shuffled.get(0);
        PlayerController.setCurrentSong(context, shuffled.get(0));
        PlayerController.startPlayback(context);
    }

    /** Puts the songs right after the current one in the play queue. */
    public static void playNext(Context context, List<Song> songs) {
        List<Song> queue = PlayerController.getSongs(context);
        // Inserts at position + 1, capped at the queue size so that a position past the end
        // appends; for example, position 2 in a 3-song queue inserts at index 3, the end.
        queue.addAll(Math.min(QueueHelper.getPosition(context) + 1, queue.size()), songs);
        PlayerController.setPlaylist(context, queue);
    }

    public static void addToQueue(Context context, List<Song> songs) {
        List<Song> queue = PlayerController.getSongs(context);
        // Appends at the end and leaves the queue position unchanged.
        queue.addAll(songs);
        PlayerController.setPlaylist(context, queue);
    }

    /**
     * Each caller closes the returned manager itself once its one operation is done.
     */
    private static PlaylistManager openPlaylists(Context context) {
        PlaylistManager manager = new PlaylistManager(context);
        manager.open();
        return manager;
    }

    public static boolean isFavorite(Context context, Song song) {
        PlaylistManager manager = openPlaylists(context);
        // Favourites are the playlist with the fixed id FAVORITES_ID, so membership is a lookup of
        // the song id in its id list.
        boolean favorite = manager.getSongIds(PlaylistManager.FAVORITES_ID).contains(song.getId());
        manager.close();
        return favorite;
    }

    public static String addFavorite(Context context, Song song) {
        PlaylistManager manager = openPlaylists(context);
        String result = manager.addSong(context, song, PlaylistManager.FAVORITES_ID);
        manager.close();
        return result;
    }

    public static boolean removeFavorite(Context context, Song song) {
        PlaylistManager manager = openPlaylists(context);
        boolean removed = manager.removeSong(PlaylistManager.FAVORITES_ID, song.getId());
        manager.close();
        return removed;
    }

    /**
     * Favourites are read like any other playlist, with the same matching against the library.
     */
    public static List<Song> getFavorites(Context context) {
        return getPlaylistSongs(context, PlaylistManager.FAVORITES_ID);
    }

    public static List<Playlist> getPlaylists(Context context) {
        PlaylistManager manager = openPlaylists(context);
        List<Playlist> playlists = manager.getPlaylists();
        manager.close();
        return playlists;
    }

    /** The playlist's songs still in the media library, in the order they were added. */
    public static List<Song> getPlaylistSongs(Context context, long playlistId) {
        PlaylistManager manager = openPlaylists(context);
        // The manager is closed before the library query, so the playlist database is not held
        // open during it.
        List<Long> ids = manager.getSongIds(playlistId);
        manager.close();
        // The library is indexed by id so that each playlist entry is one lookup; ids with no song
        // are skipped, and a repeated id appears as often as it is stored.
        Map<Long, Song> byId = new HashMap<>();
        for (Song song : getAllSongs(context))
            byId.put(song.getId(), song);
        List<Song> songs = new ArrayList<>();
        for (long id : ids) {
            if (byId.containsKey(id))
                songs.add(byId.get(id));
        }
        return songs;
    }

    /** PLAYLIST_EXISTS, PLAYLIST_CREATE_ERROR, or the new playlist's id as text. */
    public static String createPlaylist(Context context, String name) {
        PlaylistManager manager = openPlaylists(context);
        String result = manager.createPlaylist(name);
        manager.close();
        // Only a real id, not either error text, makes MainActivity rebuild its playlist screens,
        // and only while its handler exists.
        if (!result.equals("PLAYLIST_EXISTS") && !result.equals("PLAYLIST_CREATE_ERROR")
                && MainActivity.messageHandler != null)
            MainActivity.messageHandler.sendEmptyMessage(MainActivity.MSG_UPDATE_PLAYLIST_FRAGMENTS);
        return result;
    }
}
