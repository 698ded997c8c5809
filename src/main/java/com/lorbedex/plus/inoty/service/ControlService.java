package com.lorbedex.plus.inoty.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbedex.plus.inoty.R;
import com.lorbedex.plus.inoty.adapter.AppControlToolAdapter;
import com.lorbedex.plus.inoty.adapter.MusicAdapter;
import com.lorbedex.plus.inoty.model.Song;
import com.lorbedex.plus.inoty.util.AppPref;
import com.lorbedex.plus.inoty.util.MusicPlayer;
import com.lorbedex.plus.inoty.util.VibratorMethor;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The control center: an overlay window with a handle at the bottom edge that opens a panel of
 * the apps chosen on the Apps screen and the music player. StatusBarService's CONTROL_LISTENER
 * hides the window while the notification panel is open.
 */
public class ControlService extends Service implements View.OnClickListener {
    private WindowManager manager;
    private WindowManager.LayoutParams params;
    private View view, viewHandle, viewOutside, layoutPanel;
    private TextView txtSongTitle, txtSongSinger, btnPlay;
    private ArrayList<String> apps = new ArrayList<>();
    private AppControlToolAdapter appAdapter;
    private MusicPlayer musicPlayer;
    private ControlReceiver controlReceiver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started and never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        view = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_control, null);
        // The same kind of window as StatusBarService's, wrapped round the handle while closed.
        params = new WindowManager.LayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.format = PixelFormat.TRANSPARENT;
        manager.addView(view, params);
        initControls();
        initMusic();

        controlReceiver = new ControlReceiver();
        registerReceiver(controlReceiver, new IntentFilter("com.lorbedex.plus.inoty.CONTROL_LISTENER"));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(controlReceiver);
        manager.removeView(view);
        super.onDestroy();
    }

    private void initControls() {
        viewHandle = view.findViewById(R.id.view_control_handle);
        viewOutside = view.findViewById(R.id.view_control_outside);
        layoutPanel = view.findViewById(R.id.layout_control_panel);
        // A touch on the handle, the start of a swipe up too, opens the panel.
        viewHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    openPanel();
                }
                return true;
            }
        });
        viewOutside.setOnClickListener(this);

        GridView grApp = view.findViewById(R.id.gr_app_tool);
        appAdapter = new AppControlToolAdapter(this, apps);
        appAdapter.setOnClick(new AppControlToolAdapter.OnClick() {
            @Override
            public void onClickItem(int position) {
                VibratorMethor.runVibrate(ControlService.this);
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(apps.get(position));
                if (launchIntent != null) {
                    // NEW_TASK is required when the context used to start the activity is not an
                    // Activity.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                }
                showPanel(false);
            }
        });
        grApp.setAdapter(appAdapter);
    }

    private void initMusic() {
        musicPlayer = MusicPlayer.getInstance();
        ArrayList<Song> songs = musicPlayer.getSongs();
        // Null when the media store has no songs, empty when all of them are .ogg files.
        if (songs == null || songs.isEmpty()) {
            view.findViewById(R.id.txt_no_song).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_music).setVisibility(View.GONE);
            return;
        }
        txtSongTitle = view.findViewById(R.id.txt_song_title);
        txtSongSinger = view.findViewById(R.id.txt_song_singer);
        btnPlay = view.findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(this);
        view.findViewById(R.id.btn_previous).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        MusicAdapter musicAdapter = new MusicAdapter(this, songs);
        musicAdapter.setOnClickItem(new MusicAdapter.OnClickItem() {
            @Override
            public void onClick(int pos) {
                VibratorMethor.runVibrate(ControlService.this);
                musicPlayer.play(pos);
                updateSong();
            }
        });
        ((ListView) view.findViewById(R.id.lv_music)).setAdapter(musicAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_control_outside:
                showPanel(false);
                return;
            case R.id.btn_previous:
                musicPlayer.previous();
                break;
            case R.id.btn_play:
                musicPlayer.playPause();
                break;
            case R.id.btn_next:
                musicPlayer.next();
                break;
        }
        VibratorMethor.runVibrate(this);
        updateSong();
    }

    /** Shows the playing song and whether the play button pauses or plays. */
    private void updateSong() {
        Song song = musicPlayer.getSong();
        if (song == null) return;
        txtSongTitle.setText(song.getTitle());
        txtSongSinger.setText(song.getSinger());
        btnPlay.setSelected(musicPlayer.isPlaying());
        btnPlay.setText(musicPlayer.isPlaying() ? R.string.control_pause : R.string.control_play);
    }

    /** Reads the chosen apps again, so a change on the Apps screen shows at once. */
    private void openPanel() {
        apps.clear();
        apps.addAll(Arrays.asList(TextUtils.split(AppPref.getPref(this).getString("APP_CONTROL", ""), ",")));
        appAdapter.notifyDataSetChanged();
        if (txtSongTitle != null) updateSong();
        showPanel(true);
    }

    /** While the panel is open the window covers the screen, so a tap outside the panel lands. */
    private void showPanel(boolean open) {
        viewHandle.setVisibility(open ? View.GONE : View.VISIBLE);
        viewOutside.setVisibility(open ? View.VISIBLE : View.GONE);
        layoutPanel.setVisibility(open ? View.VISIBLE : View.GONE);
        params.width = open ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = params.width;
        manager.updateViewLayout(view, params);
    }

    /**
     * OPEN while the notification panel is open hides the whole window, handle and all, so it
     * neither covers the panel nor takes its touches; CLOSE shows it again.
     */
    class ControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("HIHI");
            if ("OPEN".equals(msg)) {
                view.setVisibility(View.GONE);
            } else if ("CLOSE".equals(msg)) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
