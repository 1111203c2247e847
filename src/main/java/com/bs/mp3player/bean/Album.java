/*
 * Holds one album's id, title, artist and song count as fixed values, Serializable so it can be
 * put in a Bundle; MusicUtils takes the artist from the album's first song by title.
 */
package com.bs.mp3player.bean;

import java.io.Serializable;

public class Album implements Serializable {
    private final long id;
    private final String title;
    private final String artist;
    private final int songCount;

    public Album(long id, String title, String artist, int songCount) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.songCount = songCount;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public int getSongCount() {
        return songCount;
    }
}
