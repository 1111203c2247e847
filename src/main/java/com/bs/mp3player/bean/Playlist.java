/*
 * A playlist's name and the id that its song ids are stored under.
 */
package com.bs.mp3player.bean;

import java.io.Serializable;

public class Playlist implements Serializable {
    private final String name;
    private final long id;

    public Playlist(String name, long id) {
        this.name = name;
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
