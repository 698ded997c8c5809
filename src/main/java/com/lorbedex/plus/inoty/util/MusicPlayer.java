package com.lorbedex.plus.inoty.util;

import android.media.MediaPlayer;

import com.lorbedex.plus.inoty.manager.SongManager;
import com.lorbedex.plus.inoty.model.Song;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The app's one player, over SongManager's list of the device's songs. getInstance is cheap: the
 * media store is only queried when the songs are first needed.
 */
public class MusicPlayer {
    private static MusicPlayer instance;
    private MediaPlayer mediaPlayer;
    /** Index of the current song; next and previous move from it, wrapping at the ends. */
    private int position;

    public static MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    /** The device's songs, or null when there are none. */
    public ArrayList<Song> getSongs() {
        return SongManager.getInstance().getArrayList();
    }

    /** Plays the song at position from its start. */
    public void play(int position) {
        ArrayList<Song> songs = getSongs();
        if (songs == null) return;
        this.position = (position % songs.size() + songs.size()) % songs.size();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(songs.get(this.position).getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Pauses or resumes; with nothing played yet it plays the current song. */
    public void playPause() {
        if (mediaPlayer == null) {
            play(position);
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    public void next() {
        play(position + 1);
    }

    public void previous() {
        play(position - 1);
    }

    /** The song played last, or null before anything was played. */
    public Song getSong() {
        return mediaPlayer == null ? null : getSongs().get(position);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
}
