/*
 * Carries one MediaStore row as fixed values, in the column order MusicUtils reads.
 */
package com.bs.mp3player.bean;

import java.io.Serializable;

/**
 * One song of the device's media library.
 */
public class Song implements Serializable {
    private final long id;
    private final String title;
    private final String artist;
    private final String album;
    /**
     * Groups songs into albums and is the id that album-art URIs are built from.
     */
    private final long albumId;
    /**
     * MediaStore duration in milliseconds, the unit TimeFormatter.format expects.
     */
    private final long duration;
    /**
     * The file path MediaPlayer plays from; folders are derived from its parent directory.
     */
    private final String path;
    /**
     * Only compared, to put the newest songs first.
     */
    private final long dateAdded;
    /**
     * May be null or empty, in which case the song belongs to no genre group.
     */
    private final String genre;

    public Song(long id, String title, String artist, String album, long albumId, long duration,
                String path, long dateAdded, String genre) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.albumId = albumId;
        this.duration = duration;
        this.path = path;
        this.dateAdded = dateAdded;
        this.genre = genre;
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

    public String getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public String getGenre() {
        return genre;
    }
}
