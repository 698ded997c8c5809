/*
 * Queries the device's external audio media store, sorted by title ascending, and caches every
 * track whose path lacks ".ogg" as a Song in a lazily created instance. The query runs during
 * field initialization, so the first getInstance call pays for it and later calls reuse that
 * snapshot.
 */
package com.lorbedex.plus.inoty.manager;

import android.database.Cursor;
import android.provider.MediaStore;

import com.lorbedex.plus.inoty.App;
import com.lorbedex.plus.inoty.model.Song;

import java.util.ArrayList;

public class SongManager {
    /**
     * getSong runs here and also assigns nameList. nameList has no initializer of its own, so the
     * value set during this call is kept.
     */
    private ArrayList<Song> arrayList = getSong();
    private ArrayList<String> nameList;
    private static SongManager instance;

    public static SongManager getInstance() {
        if (instance == null){
            instance = new SongManager();
        }
        return instance;
    }

    private ArrayList<Song> getSong() {
        // Stays null when the query gives no cursor or no rows, so getArrayList can return null
        // rather than an empty list.
        ArrayList<Song> arrayList = null;
        ArrayList<Song> songList = new ArrayList<>();
        nameList = new ArrayList<>();
        String order = MediaStore.Audio.Media.TITLE + " ASC";
        Cursor cursor =  App.getContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                order);
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            int indexTitle = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int indexPath = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int indexArtist = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int indexDuration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            while (!cursor.isAfterLast()) {
                String path = cursor.getString(indexPath);
                // Skips any path containing ".ogg" anywhere, in any case; for example,
                // "/Music/Song.OGG" is left out.
                if (!path.toLowerCase().contains(".ogg") ){
                    String name = cursor.getString(indexTitle);
                    String artist = cursor.getString(indexArtist);
                    long duration = cursor.getLong(indexDuration);
                    songList.add(new Song(name, path, artist, duration));
                    // nameList stays in the same order as songList, so index i holds the title of
                    // song i.
                    nameList.add(name);
                }
                cursor.moveToNext();


            }
            cursor.close();
            arrayList = songList;
        } else if (cursor != null) {
            cursor.close();
        }

        return arrayList;
    }

    public ArrayList<Song> getArrayList() {
        return arrayList;
    }

}
