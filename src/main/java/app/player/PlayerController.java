/*
 * Sends play, toggle, next and previous commands to SongService as Intent actions, and keeps the
 * player's settings in PrefsUtils: shuffle flag, repeat mode, last song id and theme index. The
 * play queue lives in one static list that setPlaylist replaces wholesale and getSongs hands out
 * only as a copy. Whenever shuffle, repeat or the queue changes, notifyScreens posts an empty
 * message to MainActivity's and EdgeScreenService's static handlers so open screens can redraw.
 * Themes are rebuilt as a fresh list of four on each call, and the saved theme index chooses among
 * them.
 */
package app.player;

import android.content.Context;
import android.content.Intent;

import app.util.MusicUtils;
import app.util.PrefsUtils;

import com.bs.mp3player.bean.Song;
import com.bs.mp3player.bean.ThemeColors;
import com.bs.mp3player.service.EdgeScreenService;
import com.bs.mp3player.service.SongService;
import com.bs.mp3player.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import videoeditor2021.com.bts.editore.R;

/**
 * Drives SongService by Intent actions, and keeps the play queue, the play modes, the last song
 * and the themes.
 */
public class PlayerController {
    /** The play queue; SongService plays it at QueueHelper's position. */
    private static final List<Song> queue = new ArrayList<>();
    /**
     * One shared generator for getRandomThemeColor, so repeated calls draw from a single sequence.
     */
    private static final Random random = new Random();

    public static void togglePlayPause(Context context) {
        send(context, SongService.ACTION_TOGGLE);
    }

    public static void playNext(Context context) {
        send(context, SongService.ACTION_NEXT);
    }

    public static void playPrevious(Context context) {
        send(context, SongService.ACTION_PREVIOUS);
    }

    public static void startPlayback(Context context) {
        send(context, SongService.ACTION_PLAY);
    }

    /**
     * Every command goes through startService with only an action set, so SongService is started
     * if it is not running and then receives the action.
     */
    private static void send(Context context, String action) {
        context.startService(new Intent(context, SongService.class).setAction(action));
    }

    public static void toggleShuffle(Context context) {
        // Reads the stored flag and writes its negation, so each call flips it.
        PrefsUtils.setShuffle(context, !isShuffleEnabled(context));
        notifyScreens(MainActivity.MSG_UPDATE_SHUFFLE, EdgeScreenService.MSG_UPDATE_SHUFFLE);
    }

    /** 0 none, 1 one, 2 all, in turn. */
    public static void changeRepeatMode(Context context) {
        // Cycles through three values: for example 2 becomes (2 + 1) % 3 = 0, and 0 becomes 1.
        PrefsUtils.setRepeatMode(context, (getRepeatMode(context) + 1) % 3);
        notifyScreens(MainActivity.MSG_UPDATE_REPEAT, EdgeScreenService.MSG_UPDATE_REPEAT);
    }

    /** Sends the messages to MainActivity and the edge service, when they are there. */
    public static void notifyScreens(int mainMessage, int edgeMessage) {
        if (MainActivity.messageHandler != null)
            MainActivity.messageHandler.sendEmptyMessage(mainMessage);
        if (EdgeScreenService.pagerHandler != null)
            EdgeScreenService.pagerHandler.sendEmptyMessage(edgeMessage);
    }

    public static boolean isShuffleEnabled(Context context) {
        return PrefsUtils.isShuffle(context);
    }

    public static int getRepeatMode(Context context) {
        return PrefsUtils.getRepeatMode(context);
    }

    public static void setCurrentSong(Context context, Song song) {
        // Only the id is stored; getLastSong turns it back into a Song by scanning the library.
        PrefsUtils.setLastSongId(context, song.getId());
    }

    /** The song played last, looked up in the media library; null if it is gone. */
    public static Song getLastSong(Context context) {
        long id = PrefsUtils.getLastSongId(context);
        // Linear scan over every song on the device; the first id match wins.
        for (Song song : MusicUtils.getAllSongs(context)) {
            if (song.getId() == id)
                return song;
        }
        return null;
    }

    public static void setPlaylist(Context context, List<Song> songs) {
        // Copying before clearing keeps a list that is the queue itself, or a view of it, from
        // being emptied before it is added back.
        List<Song> copy = new ArrayList<>(songs);
        queue.clear();
        queue.addAll(copy);
        notifyScreens(MainActivity.MSG_REFRESH_ALL, EdgeScreenService.MSG_RELOAD_SONGS);
    }

    /** A copy of the play queue. */
    public static List<Song> getSongs(Context context) {
        return new ArrayList<>(queue);
    }

    public static boolean isFavorite(Context context, Song song) {
        return MusicUtils.isFavorite(context, song);
    }

    public static ArrayList<ThemeColors> getThemes() {
        // Built anew on each call, so callers may change the returned list freely; this order
        // fixes which theme each stored theme index means.
        ArrayList<ThemeColors> themes = new ArrayList<>();
        themes.add(new ThemeColors(R.color.colorAccent, R.color.colorWhite, R.drawable.bg_theme_pink,
                R.drawable.bg_theme_pink, R.drawable.bg_theme_pink, R.drawable.bg_theme_pink));
        themes.add(new ThemeColors(R.color.colorBlue, R.color.colorWhite, R.drawable.bg_theme_blue,
                R.drawable.bg_theme_blue, R.drawable.bg_theme_blue, R.drawable.bg_theme_blue));
        themes.add(new ThemeColors(R.color.colorGreen, R.color.colorWhite, R.drawable.bg_theme_green,
                R.drawable.bg_theme_green, R.drawable.bg_theme_green, R.drawable.bg_theme_green));
        themes.add(new ThemeColors(R.color.colorOrange, R.color.colorBlack, R.drawable.bg_theme_orange,
                R.drawable.bg_theme_orange, R.drawable.bg_theme_orange, R.drawable.bg_theme_orange));
        return themes;
    }

    public static ThemeColors getSelectedTheme(Context context) {
        // The stored index must be 0 to 3; List.get throws IndexOutOfBoundsException otherwise.
        return getThemes().get(PrefsUtils.getThemeIndex(context));
    }

    /** The colour of one of the themes, at random. */
    public static int getRandomThemeColor() {
        List<ThemeColors> themes = getThemes();
        // nextInt(4) gives 0 to 3, one per theme.
        return themes.get(random.nextInt(themes.size())).getColorRes();
    }
}
