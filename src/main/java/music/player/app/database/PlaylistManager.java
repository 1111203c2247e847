/*
 * Keeps playlists and their song ids in two SQLite tables behind a SQLiteOpenHelper. open() must
 * run before any other method, because each one uses the db field it sets. The favourites playlist
 * is inserted with a fixed id when the tables are created, and each song appears at most once per
 * playlist. Results come back as status strings, with a new playlist's id given as decimal text.
 */
package music.player.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bs.mp3player.bean.Playlist;
import com.bs.mp3player.bean.Song;

import java.util.ArrayList;
import java.util.List;

import videoeditor2021.com.bts.editore.R;

/**
 * Playlists and their songs in SQLite; one playlist, made with the database, holds the favourites.
 */
public class PlaylistManager extends SQLiteOpenHelper {
    /**
     * onCreate inserts this row explicitly, and AUTOINCREMENT gives later playlists ids after it.
     */
    public static final long FAVORITES_ID = 1;
    private final Context context;
    /**
     * Null until open() is called.
     */
    private SQLiteDatabase db;

    public PlaylistManager(Context context) {
        super(context, "playlists.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on name makes the database itself refuse a second playlist with the same name.
        db.execSQL("CREATE TABLE playlists (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE)");
        db.execSQL("CREATE TABLE playlist_songs (playlist_id INTEGER NOT NULL, song_id INTEGER NOT NULL,"
                + " UNIQUE (playlist_id, song_id))");
        ContentValues values = new ContentValues();
        values.put("id", FAVORITES_ID);
        // The name is read from the string resources once, when the database is first created, and
        // the shown code never renames the row afterwards.
        values.put("name", context.getString(R.string.favorites));
        db.insert("playlists", null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    /** ADD_SONG_AVAILABLE if the playlist has the song, ADD_SONG_ERROR if it cannot be added. */
    public String addSong(Context context, Song song, long playlistId) {
        // This is checked first so that a duplicate gets its own status, instead of hitting the
        // UNIQUE pair constraint and being reported as ADD_SONG_ERROR.
        if (getSongIds(playlistId).contains(song.getId()))
            return "ADD_SONG_AVAILABLE";
        ContentValues values = new ContentValues();
        values.put("playlist_id", playlistId);
        values.put("song_id", song.getId());
        // SQLiteDatabase.insert returns -1 when the row cannot be written.
        return db.insert("playlist_songs", null, values) == -1 ? "ADD_SONG_ERROR" : "ADD_SONG_SUCCESS";
    }

    public boolean removeSong(long playlistId, long songId) {
        // True only if a row was deleted, so removing a song that is not in the playlist gives
        // false.
        return db.delete("playlist_songs", "playlist_id = ? AND song_id = ?",
                new String[]{String.valueOf(playlistId), String.valueOf(songId)}) > 0;
    }

    /** The song ids of a playlist, in the order they were added. */
    public List<Long> getSongIds(long playlistId) {
        List<Long> ids = new ArrayList<>();
        Cursor cursor = db.query("playlist_songs", new String[]{"song_id"}, "playlist_id = ?",
                new String[]{String.valueOf(playlistId)}, null, null, "rowid");
        while (cursor.moveToNext())
            ids.add(cursor.getLong(0));
        cursor.close();
        return ids;
    }

    public List<Playlist> getPlaylists() {
        List<Playlist> playlists = new ArrayList<>();
        // Ordered by id, so the favourites playlist (id 1) comes first.
        Cursor cursor = db.query("playlists", new String[]{"id", "name"}, null, null, null, null, "id");
        while (cursor.moveToNext())
            playlists.add(new Playlist(cursor.getString(1), cursor.getLong(0)));
        cursor.close();
        return playlists;
    }

    /** PLAYLIST_EXISTS for a taken name, PLAYLIST_CREATE_ERROR on failure, else the new id. */
    public String createPlaylist(String name) {
        Cursor cursor = db.query("playlists", new String[]{"id"}, "name = ?", new String[]{name},
                null, null, null);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (exists)
            return "PLAYLIST_EXISTS";
        ContentValues values = new ContentValues();
        values.put("name", name);
        long id = db.insert("playlists", null, values);
        // One String carries both the status words and the new id, so callers must parse a success
        // result back into a long.
        return id == -1 ? "PLAYLIST_CREATE_ERROR" : String.valueOf(id);
    }
}
