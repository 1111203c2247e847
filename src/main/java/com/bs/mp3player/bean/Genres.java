/*
 * A genre name with its songs; the list passed in is kept as is, not copied.
 */
package com.bs.mp3player.bean;

import java.io.Serializable;
import java.util.List;

public class Genres implements Serializable {
    private final String name;
    private final List<Song> songs;

    public Genres(String name, List<Song> songs) {
        this.name = name;
        this.songs = songs;
    }

    public String getName() {
        return name;
    }

    public List<Song> getSongs() {
        return songs;
    }
}
