/*
 * Holds the title, file path, singer and duration of one media-store song. All are fixed at
 * construction.
 */
package com.lorbedex.plus.inoty.model;

/**
 * A song from the device's media store.
 */
public class Song {
    private String title;
    /**
     * The path of the audio file, as read from the media store.
     */
    private String path;
    private String singer;
    private long duration;

    public Song(String title, String path, String singer, long duration) {
        this.title = title;
        this.path = path;
        this.singer = singer;
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getSinger() {
        return singer;
    }
}
