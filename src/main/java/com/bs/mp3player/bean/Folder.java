/*
 * A directory that holds songs: its last path segment as the name and its full path, which
 * MusicUtils compares with each song's parent path.
 */
package com.bs.mp3player.bean;

import java.io.Serializable;

public class Folder implements Serializable {
    private final String name;
    private final String path;

    public Folder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
