/*
 * Draws a replacement status bar as a system overlay window with a pull-down notification panel,
 * and keeps its network, wifi, airplane, Bluetooth, rotation-lock, location, signal, battery and
 * clock indicators in step with the device through broadcast receivers, a settings observer and a
 * phone-state listener. onCreate inflates and adds the overlay, registers every listener, then
 * calls each setter once to paint the starting state; onDestroy undoes each registration and
 * removes the view. A touch on the bar grows the window to full height and opens the panel.
 * onPanelSlide and a delayed runnable shrink it back, and the shared status field tells a bare tap
 * from a real slide. onStartCommand wires up the notification-list channel when the app is an
 * enabled notification listener, and turns on or off local receivers that restyle the bar live
 * from AppPref values.
 */
package com.lorbedex.plus.inoty.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorbedex.plus.inoty.R;
import com.lorbedex.plus.inoty.adapter.NotiApdater;
import com.lorbedex.plus.inoty.adapter.NotiMainAdapter;
import com.lorbedex.plus.inoty.lib.ToolbarCustom;
import com.lorbedex.plus.inoty.lib.ToolbarPanelListener;
import com.lorbedex.plus.inoty.manager.NotiManager;
import com.lorbedex.plus.inoty.model.NotiModel;
import com.lorbedex.plus.inoty.util.AppPref;
import com.lorbedex.plus.inoty.view.ViewPagerCustom;
import com.muddzdev.styleabletoastlibrary.StyleableToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

/**
 * Serves as its own gesture listener (only flings act), as the touch listener of the bar strip,
 * and as the panel listener whose slide callbacks collapse or expand the overlay window.
 */
public class StatusBarService extends Service implements GestureDetector.OnGestureListener, View.OnTouchListener, ToolbarPanelListener {
    /**
     * Root of the overlay inflated in createNoti; it is the view added to and finally removed from
     * the WindowManager, and every other view field is found inside it.
     */
    private View view;
    private Toolbar toolbar;
    private RelativeLayout layoutStatus;
    /**
     * Window params shared and changed in place by onTouch, the collapse runnable and
     * onPanelSlide; a change only reaches the screen through manager.updateViewLayout.
     */
    private WindowManager.LayoutParams params;
    private ToolbarCustom sliding_down_toolbar_layout;
    private WindowManager manager;
    private GestureDetectorCompat mDetector;
    private RelativeLayout rltStatusBar;
    private TextView txtTimeNow, txtNameMobi, txt3G, txtBattery;
    /**
     * Created on the service's main thread, so the collapse runnable posted from onTouch runs on
     * the UI thread and can be cancelled with removeCallbacks.
     */
    private Handler handler = new Handler();
    /**
     * Touch and panel phase: 0 collapsed, 1 finger down with the window expanded but no slide yet,
     * 2 panel sliding or open. Only phase 1 lets the runnable collapse the window.
     */
    private int status = 0;
    private AirPlaneReceiver airPlaneReceiver;
    private WifiReciver wifiReciver;
    private AppPref mAppPref;
    private SimpleDateFormat sdf;
    private BluetoothReceiver bluetoothReceiver;
    private BatteryReceiver batteryReceiver;
    private ContentObserver contentObserver;
    private LocationReceiver locationReceiver;
    /**
     * Last known battery level, written by BatteryReceiver and setupBatteryState; the icons use a
     * tenth of it as their image level, so 87 gives level 8.
     */
    private int batteryLevel;
    private ImageView imageAirPlane, imageSignal, imageWifi, imageBluetooth, imageRotate, imageLocation, imageBattery, imageBg;
    private ViewPagerCustom vpNoti;
    private ArrayList<NotiModel> notiModels;
    private int heightDevice;
    private NotiApdater adapter;
    private NotificationReceiver notiReceiver;
    private int statusBarHeight;
    private TimeReciver timeReciver;
    private PowerConnectionReceiver powerConnectionReceiver;
    private BackgroundReceiver backgroundReceiver;
    /**
     * A compile-time constant string, which lets it serve as a case label in
     * PowerConnectionReceiver's switch on the action.
     */
    private static final String ACTION_SAVING_BATTERY = "android.os.action.POWER_SAVE_MODE_CHANGED";
    private NotiMainAdapter notiMainAdapter;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        // Order matters: manager and mAppPref are set before createNoti, and createNoti must find
        // the views before any receiver or setter below touches them.
        super.onCreate();
        checkEditStt = false;
        manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mDetector = new GestureDetectorCompat(this, this);
        mAppPref = AppPref.getPref(getBaseContext());
        createNoti();

        airPlaneReceiver = new AirPlaneReceiver();
        // Receivers registered without a handler get onReceive on the main thread, so they update
        // views directly; each is unregistered in onDestroy.
        registerReceiver(airPlaneReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        //Wifi
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        wifiReciver = new WifiReciver();
        // The same three actions reach WifiReciver, which re-reads wifi state on each one instead
        // of looking at which action arrived.
        registerReceiver(wifiReciver, new IntentFilter(intentFilter));
        //Bluetooth
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        bluetoothReceiver = new BluetoothReceiver();
        registerReceiver(bluetoothReceiver, filter);

        //Battery
        IntentFilter filterBattery = new IntentFilter();
        filterBattery.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is sticky, so this receiver gets the current battery intent soon
        // after registering, not only on the next change.
        registerReceiver(batteryReceiver, filterBattery);

        //Rotate Screen
        contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                setRotateState();
            }
        };
        // The observer's Handler was made on the main thread, so onChange runs there and can
        // update the rotate icon; passing true also reports changes on descendant URIs.
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                true, contentObserver);
        //Location
        locationReceiver = new LocationReceiver();
        // Provider changes rerun setLocationState, which checks the GPS and network providers
        // together.
        registerReceiver(locationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

        IntentFilter filterTime = new IntentFilter();
        filterTime.addAction(Intent.ACTION_TIME_TICK);
        filterTime.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filterTime.addAction(Intent.ACTION_TIME_CHANGED);
        timeReciver = new TimeReciver();
        // ACTION_TIME_TICK arrives once a minute and only reaches receivers registered in code
        // like this one; clock and time-zone changes refresh the text at once.
        registerReceiver(timeReciver, filterTime);

        IntentFilter filterBackground = new IntentFilter();
        // Action matched by BackgroundReceiver, which reloads the panel background from AppPref
        // and shows a confirmation toast.
        filterBackground.addAction("com.lorbedex.plus.inoty.BACKGROUND_LISTENER");
        backgroundReceiver = new BackgroundReceiver();
        registerReceiver(backgroundReceiver, filterBackground);

        IntentFilter powerIntent = new IntentFilter();
        powerIntent.addAction(Intent.ACTION_POWER_CONNECTED);
        powerIntent.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // The power-save action is added only on API 21 and up, so below that
        // PowerConnectionReceiver sees just plug and unplug events.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            powerIntent.addAction(ACTION_SAVING_BATTERY);

        }
        powerConnectionReceiver = new PowerConnectionReceiver();
        registerReceiver(powerConnectionReceiver, powerIntent);

        //-- Call Back to Set UI
        setBackground();
        // These setters paint the first state from current system values and AppPref; later
        // changes arrive through the receivers above. setVisility runs after setAirPlaneState and
        // setSignalState, so the SIGNAL preference decides the signal icon at start.
        setNameMobiState();
        setNetWorkState();
        setAirPlaneState();
        setBluetoothState();
        setRotateState();
        setLocationState();
        setSignalState();
        setBatterySaving();
        setTime();
        setVisility();
        setColorFilter();
        setColorBgStt();
        setTypeface();
        setTextSize();
    }

    @Override
    public void onDestroy() {
        // Mirrors onCreate; every receiver here was registered there, except notiReceiver, which
        // exists only if onStartCommand found the app among enabled notification listeners.
        unregisterReceiver(airPlaneReceiver);
        unregisterReceiver(wifiReciver);
        unregisterReceiver(bluetoothReceiver);
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(locationReceiver);
        unregisterReceiver(timeReciver);
        if (notiReceiver != null) {
            unregisterReceiver(notiReceiver);
        }
        unregisterReceiver(powerConnectionReceiver);
        unregisterReceiver(backgroundReceiver);
        getContentResolver().unregisterContentObserver(contentObserver);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(mListener, PhoneStateListener.LISTEN_NONE);
        // Signal updates stop by passing the same mListener with LISTEN_NONE, and a pending
        // collapse is dropped so it cannot run after the view is removed.
        handler.removeCallbacks(runnable);
        manager.removeView(view);

        // The seven local receivers are still registered if the last EDIT_STT command was 1, so
        // they are unregistered here.
        if (checkEditStt) {
            checkEditStt = false;
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiverCustomName);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(setStatusColor);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(setTypeTime);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(setColorTextStatusBar);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(setFontTextStatusBar);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(setFontSize);

        }
        super.onDestroy();

    }

    /**
     * True while the seven LocalBroadcastManager receivers are registered; it keeps them from
     * being registered or unregistered twice.
     */
    private boolean checkEditStt = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The setting is a colon-separated list of enabled notification listener components; a
        // substring match on the package name decides whether the notification channel is set up.
        String enabledNotificationListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (enabledNotificationListeners != null && enabledNotificationListeners.contains(getPackageName())) {
            // Registered once per service life; repeated start commands skip this block.
            if (notiReceiver == null) {
                notiReceiver = new NotificationReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.lorbedex.plus.inoty.NOTIFICATION_LISTENER_SERVICE");
                registerReceiver(notiReceiver, filter);

                // Explicitly aimed at this package, it asks through the comman_notify0s9 extra,
                // set to list_notify0s9, for the current notification list.
                Intent intentq = new Intent("com.lorbedex.plus.inoty.NOTIFICATION_LISTENER_SERVICE");
                intentq.setPackage(getPackageName());
                intentq.putExtra("comman_notify0s9", "list_notify0s9");
                sendBroadcast(intentq);
            }
        }
        if (intent != null) {
            // EDIT_STT 1 starts live restyling by registering seven local receivers and 2 stops
            // it; other values or a missing extra change nothing. checkEditStt keeps both
            // idempotent, so two 1 commands in a row register only once.
            if (intent.getStringExtra("EDIT_STT") != null) {
                if (intent.getStringExtra("EDIT_STT").equals("1")) {
                    if (!checkEditStt) {
                        checkEditStt = true;
                        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                                new IntentFilter("custom-event-name"));
                        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiverCustomName,
                                new IntentFilter("custom_name"));
                        LocalBroadcastManager.getInstance(this).registerReceiver(setStatusColor,
                                new IntentFilter("setColorStatusBar"));
                        LocalBroadcastManager.getInstance(this).registerReceiver(setTypeTime,
                                new IntentFilter("custom_type_time"));
                        LocalBroadcastManager.getInstance(this).registerReceiver(setColorTextStatusBar,
                                new IntentFilter("setColorTextStatusBar"));
                        LocalBroadcastManager.getInstance(this).registerReceiver(setFontTextStatusBar,
                                new IntentFilter("setFontTextStatusBar"));
                        LocalBroadcastManager.getInstance(this).registerReceiver(setFontSize,
                                new IntentFilter("setFontSize"));

                    }
                }
                if (intent.getStringExtra("EDIT_STT").equals("2")) {
                    if (checkEditStt) {
                        checkEditStt = false;
                        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
                        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiverCustomName);
                        LocalBroadcastManager.getInstance(this).unregisterReceiver(setStatusColor);
                        LocalBroadcastManager.getInstance(this).unregisterReceiver(setTypeTime);
                        LocalBroadcastManager.getInstance(this).unregisterReceiver(setColorTextStatusBar);
                        LocalBroadcastManager.getInstance(this).unregisterReceiver(setFontTextStatusBar);
                        LocalBroadcastManager.getInstance(this).unregisterReceiver(setFontSize);

                    }
                }
            }
        }

        // Not sticky: if the process is killed the system does not restart the service by itself.
        return START_NOT_STICKY;
    }

    /**
     * Reads the platform dimen status_bar_height in pixels and returns 0 when that resource is not
     * found, which then makes the collapsed overlay 0 pixels tall.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void createNoti() {
        // The collapsed window is a full-width strip as tall as the system status bar, pinned to
        // the top by the gravity below.
        statusBarHeight = getStatusBarHeight();
        heightDevice = getResources().getDisplayMetrics().heightPixels;
        view = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_noti_main, null);
        manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = statusBarHeight;
        // A system-level window type, drawn above ordinary app windows so the strip can cover the
        // real status bar.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // NOT_FOCUSABLE leaves key input with the app below, NOT_TOUCH_MODAL passes touches
        // outside the window through, and LAYOUT_IN_SCREEN lets the window sit in the status bar
        // area.
        params.flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
        params.gravity = Gravity.TOP;
        params.format = PixelFormat.TRANSPARENT;
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // The view is added before the later updateViewLayout calls, which need it attached;
        // initEvents needs the views found by initControls, and initDatas sizes those same views.
        manager.addView(view, params);
        initControls();
        initEvents();
        initDatas();

        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);


    }

    private void initControls() {
        // Every view field used by the setters and receivers is set here; any of them running
        // before this would meet null fields.
        toolbar = this.view.findViewById(R.id.toolbar);
        layoutStatus = view.findViewById(R.id.layout_status);
        sliding_down_toolbar_layout = this.view.findViewById(R.id.sliding_down_toolbar_layout);
        rltStatusBar = view.findViewById(R.id.layout_tool);
        txtTimeNow = view.findViewById(R.id.txt_time_now);
        txtNameMobi = view.findViewById(R.id.txt_mobi);
        txt3G = view.findViewById(R.id.txt_3G);
        vpNoti = view.findViewById(R.id.viewPager);
        txtBattery = view.findViewById(R.id.txt_barrery);
        imageAirPlane = view.findViewById(R.id.image_air_plane);
        imageSignal = view.findViewById(R.id.image_signal);
        imageWifi = view.findViewById(R.id.image_wifi);
        imageBluetooth = view.findViewById(R.id.image_bluetooth);
        imageRotate = view.findViewById(R.id.image_rotate);
        imageLocation = view.findViewById(R.id.image_location);
        imageBattery = view.findViewById(R.id.image_battery);
        imageBg = view.findViewById(R.id.image_bg);
    }

    private void initEvents() {
        // Slide callbacks come back to onPanelSlide, and touches on the bar go to onTouch, which
        // also feeds the gesture detector.
        this.sliding_down_toolbar_layout.setToolbarPanelListener(this);
        rltStatusBar.setOnTouchListener(this);
    }

    @SuppressLint("HandlerLeak")
    private void initDatas() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        // One pattern holds five time layouts joined by underscores, and setTime splits on them.
        // At 14:05 pieces 1 to 4 are 14:05, 02:05, PM 02:05 and 02:05 PM, while piece 0 holds
        // weekday, month and day.
        sdf = new SimpleDateFormat("EEEE, MMMM d_HH:mm_hh:mm_a hh:mm_hh:mm a", Locale.US);
        // Bar strip and toolbar are forced to the status bar height; rltStatusBar is the same
        // layout_tool view, so its params are set twice.
        view.findViewById(R.id.layout_tool).getLayoutParams().height = statusBarHeight;
        toolbar.getLayoutParams().height = statusBarHeight;
        rltStatusBar.getLayoutParams().height = statusBarHeight;
        // The same list object goes to the adapter and is indexed by the handler below, so
        // msg.arg1 must be a position in that list.
        notiModels = NotiManager.getInstance().getNotiModels();
        notiMainAdapter = new NotiMainAdapter(notiModels, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A message with what 1 closes the panel; what 2 asks the notification listener to
                // clear the entry at position arg1, naming its package, tag and id or key.
                if (msg.what == 1) {
                    sliding_down_toolbar_layout.closePanel();
                }
                if (msg.what == 2) {
                    int position = msg.arg1;
                    Intent intent = new Intent("com.lorbedex.plus.inoty.NOTIFICATION_LISTENER_SERVICE");
                    intent.setPackage(getPackageName());
                    intent.putExtra("comman_notify0s9", "clear_notify0s9");
                    intent.putExtra("packager_notify0s9", "" + notiModels.get(position).getPakage());
                    intent.putExtra("tagnotify0s9", "" + notiModels.get(position).getTagNoty());
                    intent.putExtra("idNotyRemove", "" + notiModels.get(position).getIdNoty());
                    // The same extra name is written again: below API 21 the notification id is
                    // sent, and from API 21 the notification key replaces it.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        intent.putExtra("idNotyRemove", "" + notiModels.get(position).getIdNoty());
                    } else {
                        intent.putExtra("idNotyRemove", "" + notiModels.get(position).getKeyNoty());
                    }
                    sendBroadcast(intent);
                }
            }
        }, height);
        vpNoti.setAdapter(notiMainAdapter);
        // The pager opens on its second page, and the indicator dots follow the pager bound here.
        vpNoti.setCurrentItem(1);
        CircleIndicator indicator = view.findViewById(R.id.indicator);
        indicator.setViewPager(vpNoti);
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The detector sees every event so a fling can open the panel, while only ACTION_DOWN
        // expands the window; returning true keeps the rest of the gesture coming to this bar.
        this.mDetector.onTouchEvent(motionEvent);
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Phase 1: window grown to full screen and panel opening. If no slide past 0.1
                // follows within a second, the runnable shrinks everything back.
                status = 1;
                rltStatusBar.setBackgroundColor(Color.parseColor("#00000000"));
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                manager.updateViewLayout(this.view, params);
                vpNoti.setVisibility(View.VISIBLE);
                sliding_down_toolbar_layout.openPanel();
                handler.postDelayed(runnable, 1000);
                break;
        }
        return true;
    }

    // Shrinks the overlay back to the status bar if the touch did not turn into a panel slide
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A slide moves status to 2 in onPanelSlide, so a run that was not cancelled in time
            // still does nothing.
            if (status == 1) {
                status = 0;
                rltStatusBar.setBackgroundColor(Color.parseColor("#000000"));
                params.height = statusBarHeight;
                params.flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                vpNoti.setVisibility(View.GONE);
                manager.updateViewLayout(view, params);
                sliding_down_toolbar_layout.closePanel();
            }
        }
    };

    /**
     * The local receivers below live only while checkEditStt is true; each reapplies one style
     * from AppPref, except setStatusColor, which takes its colour from the intent.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setVisility();
        }
    };

    private BroadcastReceiver mMessageReceiverCustomName = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setNameMobiState();
        }
    };
    private BroadcastReceiver setStatusColor = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the color extra, black when missing, without saving it; setColorBgStt and the
            // panel-close path read SETSTATUSBAR from AppPref instead.
            int color = intent.getIntExtra("color", Color.BLACK);
            rltStatusBar.setBackgroundColor(color);
        }
    };
    private BroadcastReceiver setTypeTime = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setTime();
        }
    };

    private BroadcastReceiver setColorTextStatusBar = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setColorFilter();
        }
    };

    private BroadcastReceiver setFontTextStatusBar = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setTypeface();
        }
    };
    private BroadcastReceiver setFontSize = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setTextSize();

        }
    };

    private void setTime() {

        // TYPE_TIME picks one piece and defaults to 4, the 24-hour one. At 14:05 type 1 shows
        // 02:05 pm, 2 shows pm 02:05, 3 shows 02:05 and 4 shows 14:05; any other type leaves the
        // text unchanged.
        String[] date = sdf.format(System.currentTimeMillis()).split("_");

        switch (mAppPref.getInt("TYPE_TIME", 4)) {
            case 1:
                txtTimeNow.setText(date[4].toLowerCase());
                break;
            case 2:
                txtTimeNow.setText(date[3].toLowerCase());
                break;

            case 3:
                txtTimeNow.setText(date[2]);
                break;
            case 4:
                txtTimeNow.setText(date[1]);
                break;
        }
        // The adapter gets all five pieces; the guard covers any call before initDatas has created
        // it.
        if (notiMainAdapter != null) {
            notiMainAdapter.updateTime(date);
        }
    }

    private void setColorBgStt() {
        // Black is used until a SETSTATUSBAR value has been saved.
        int stt = mAppPref.getInt("SETSTATUSBAR", Color.BLACK);
        rltStatusBar.setBackgroundColor(stt);
    }

    private void setColorFilter() {
        // One text colour, white by default, goes to the four texts and six icons; the battery
        // icon and background image keep their own colours.
        int color = mAppPref.getInt("SET_COLOR_TEXT_STATUSBAR", Color.WHITE);
        txtTimeNow.setTextColor(color);
        txtNameMobi.setTextColor(color);
        txt3G.setTextColor(color);
        txtBattery.setTextColor(color);
        imageSignal.setColorFilter(color);
        imageAirPlane.setColorFilter(color);
        imageWifi.setColorFilter(color);
        imageBluetooth.setColorFilter(color);
        imageLocation.setColorFilter(color);
        imageRotate.setColorFilter(color);
    }

    private void setTypeface() {
        // The saved font file name is looked up under the font_stt asset folder, 1.ttf by default,
        // and only the four status texts get it.
        String font = mAppPref.getString("SET_FONT_TEXT_STATUSBAR", "1.ttf");
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "font_stt/" + font);
        txtTimeNow.setTypeface(mTypeface);
        txtBattery.setTypeface(mTypeface);
        txt3G.setTypeface(mTypeface);
        txtNameMobi.setTypeface(mTypeface);
    }

    private void setTextSize() {
        // Size is in scaled pixels, so it follows the system font scale; 16 when nothing is saved.
        int size = mAppPref.getInt("FONT_SIZE", 16);
        txtTimeNow.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        txtNameMobi.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        txt3G.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        txtBattery.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    private void setBackground() {
        // Type 1 loads a bundled asset under background/, type 2 a URI saved from the gallery; 0
        // or any other type leaves imageBg as it is.
        int type = mAppPref.getInt("type_bg_noti", 0);
        if (type == 1) {
            String url = mAppPref.getString("bg_default", "");
            Glide.with(getBaseContext()).load("file:///android_asset/background/" + url).into(imageBg);

        }
        if (type == 2) {
            String url = mAppPref.getString("bg_gallery", "");
            Glide.with(getBaseContext()).load(Uri.parse(url)).into(imageBg);
        }
    }

    private void setNameMobiState() {
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // An empty operator name counts as no SIM and shows the no_sim string; otherwise a
        // non-empty MOBINAME preference replaces the operator name.
        String name = telephonyManager.getSimOperatorName();
        if (name.length() > 0) {
            String namo = mAppPref.getString("MOBINAME", "");
            if (namo.length() > 0) {
                txtNameMobi.setText(namo);
            } else {
                txtNameMobi.setText(name);
            }
        } else {
            txtNameMobi.setText(getResources().getString(R.string.no_sim));
        }
    }

    private void setNetWorkState() {

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Availability, not connection, decides here: wifi available shows the wifi icon and hides
        // the mobile text, and only with wifi unavailable and mobile available does the text show
        // the generation from getNetworkType.
        NetworkInfo networkInfoWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo networkInfo3g = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfoWifi.isAvailable()) {
            imageWifi.setVisibility(View.VISIBLE);
            txt3G.setVisibility(View.GONE);
        } else {
            imageWifi.setVisibility(View.GONE);
        }
        if (networkInfo3g != null && networkInfo3g.isAvailable() && !networkInfoWifi.isAvailable()) {
            imageWifi.setVisibility(View.GONE);
            txt3G.setVisibility(View.VISIBLE);
            txt3G.setText(getNetworkType(this));
        } else
            txt3G.setVisibility(View.GONE);
    }

    private void setAirPlaneState() {
        // Any non-zero value means airplane mode is on; then the operator name and signal icon
        // give way to the plane icon.
        int state = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        if (state != 0) {
            imageAirPlane.setVisibility(View.VISIBLE);
            txtNameMobi.setVisibility(View.GONE);
            imageSignal.setVisibility(View.GONE);
        } else {
            imageAirPlane.setVisibility(View.GONE);
            txtNameMobi.setVisibility(View.VISIBLE);
            imageSignal.setVisibility(View.VISIBLE);

        }
    }

    private void setBluetoothState() {
        // A null default adapter means the device has no Bluetooth, so the icon stays hidden.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            imageBluetooth.setVisibility(View.GONE);
        } else if (mBluetoothAdapter.isEnabled()) {
            imageBluetooth.setVisibility(View.VISIBLE);
        } else {
            imageBluetooth.setVisibility(View.GONE);
        }

    }

    private void setRotateState() {
        try {
            // The icon marks rotation lock: shown when auto-rotate is 0, hidden when 1. If the
            // setting is missing the exception is printed and the icon keeps its state.
            final int autoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (autoRotate == 0) {
                imageRotate.setVisibility(View.VISIBLE);
            }
            if (autoRotate == 1) {
                imageRotate.setVisibility(View.GONE);
            }
        } catch (Settings.SettingNotFoundException e) {

            e.printStackTrace();
        }
    }

    private void setLocationState() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on is enough to show the icon.
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gpsEnabled || networkEnabled) {
            imageLocation.setVisibility(View.VISIBLE);
        } else {
            imageLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Held in a field so onDestroy can pass the same listener with LISTEN_NONE.
     */
    private MyPhoneStateListener mListener;

    private void setSignalState() {
        // Called once from onCreate; each signal report then arrives at MyPhoneStateListener.
        mListener = new MyPhoneStateListener();
        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The listener is created and registered once from onCreate, and onDestroy stops it.
        mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

    }

    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // On every report the icon hides when no SIM is present; otherwise visibility and
            // image are set, and the operator name is refreshed since SIM presence may have
            // changed.
            super.onSignalStrengthsChanged(signalStrength);
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            int state = tm.getSimState();
            if (state == TelephonyManager.SIM_STATE_ABSENT) {
                imageSignal.setVisibility(View.GONE);
            } else {
                // GSM strength is bucketed as 0 hidden, 1–5 wave_1, 6–10 wave_2, 11–15 wave_3. Any
                // other value gets wave_4, shown again unless switched off or in airplane mode.
                boolean airPlane = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
                // Visibility comes first from the SIGNAL preference and airplane mode, then a
                // strength of 0 may hide it again; the image is replaced for every non-zero
                // strength even while hidden.
                imageSignal.setVisibility(mAppPref.getBoolean("SIGNAL", true) && !airPlane ? View.VISIBLE : View.GONE);
                if (signalStrength.getGsmSignalStrength() == 0) {
                    imageSignal.setVisibility(View.GONE);
                } else if (signalStrength.getGsmSignalStrength() > 0
                        && signalStrength.getGsmSignalStrength() <= 5) {
                    imageSignal.setImageResource(R.drawable.wave_1);
                } else if (signalStrength.getGsmSignalStrength() > 5
                        && signalStrength.getGsmSignalStrength() <= 10) {
                    imageSignal.setImageResource(R.drawable.wave_2);
                } else if (signalStrength.getGsmSignalStrength() <= 15 && signalStrength.getGsmSignalStrength() > 10) {
                    imageSignal.setImageResource(R.drawable.wave_3);
                } else
                    imageSignal.setImageResource(R.drawable.wave_4);
            }
            setNameMobiState();
        }

    }

    public String getNetworkType(Context context) {
        String res = "";
        // Maps the current mobile network type to a label. LTE gives 4G, the UMTS, EVDO, HSPA and
        // eHRPD types give 3G, CDMA, EDGE, iDEN, 1xRTT and GPRS give 2G, and any other type gives
        // Unknown; HSPAP, for example, gives 3G.
        switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                res = "4G";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD: {
                res = "3G";
                break;
            }
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_GPRS: {
                res = "2G";
                break;
            }
            default: {
                res = "Unknown";
                break;
            }
        }
        return res;
    }

    private void setBatterySaving() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Power-save mode exists only from API 21; while it is on the yellow icon shows at the
        // stored batteryLevel, otherwise setupBatteryState re-reads the battery and picks the
        // charging or normal icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (powerManager.isPowerSaveMode()) {
                imageBattery.setImageResource(R.drawable.ic_battery_yellow);
                imageBattery.setImageLevel(batteryLevel / 10);
            } else {
                setupBatteryState();
            }
        } else {
            setupBatteryState();
        }
    }

    class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives null, which equalsIgnoreCase rejects; load_noty in any letter
            // case makes the adapter reload its notifications.
            String msg = intent.getStringExtra("comman_notify0s9");
            if ("load_noty".equalsIgnoreCase(msg)) {
                notiMainAdapter.updateNoti();
            }
        }
    }

    class AirPlaneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            setAirPlaneState();
        }
    }

    class WifiReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for connectivity, wifi state and RSSI changes alike, reading current wifi state
            // each time instead of the intent's contents.
            WifiManager mWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (mWifi.isWifiEnabled()) {
                imageWifi.setVisibility(View.VISIBLE);
                txt3G.setVisibility(View.GONE);
                // RSSI is mapped onto 0 to 4 bars: 1 and 2 pick wifi_1 and wifi_2, 3 and 4 both
                // pick wifi_3, and 0 hides the icon. With wifi enabled the mobile text is hidden
                // before any level is known.
                int level = WifiManager.calculateSignalLevel(mWifi.getConnectionInfo().getRssi(), 5);
                if (level == 1) {
                    imageWifi.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_1));
                } else if (level == 2) {
                    imageWifi.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_2));
                } else if (level >= 3) {
                    imageWifi.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_3));
                } else if (level == 0) {
                    imageWifi.setVisibility(View.GONE);
                }
            } else {
                imageWifi.setVisibility(View.GONE);

                // With wifi off, the mobile text shows only for a connected mobile network while
                // wifi is fully disabled; a non-mobile active network or none hides it, and a
                // mobile network not yet connected leaves it as it was.
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null) {
                    if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (netInfo.isConnected() && mWifi.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
                            txt3G.setVisibility(View.VISIBLE);
                            txt3G.setText(getNetworkType(getApplicationContext()));
                        }
                    } else {
                        txt3G.setVisibility(View.GONE);
                    }
                } else {
                    txt3G.setVisibility(View.GONE);
                }


            }
        }
    }

    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Level defaults to 0 when the extra is missing; the icon level is a tenth, so 87
            // gives 8 and the text reads 87%. Which drawable shows is left to the power and saving
            // code.
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            imageBattery.setImageLevel(batteryLevel / 10);
            String battery = batteryLevel + "%";

            txtBattery.setText(battery);
        }
    }

    class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            setLocationState();
        }
    }

    class BackgroundReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the background from AppPref, then confirms with a toast.
            setBackground();

            StyleableToast.Builder builder = new StyleableToast.Builder(StatusBarService.this);
            builder.cornerRadius(24);
            builder.text("set up successfully!");
            builder.textColor(Color.WHITE);
            builder.backgroundColor(Color.RED);
            StyleableToast toast = builder.build();
            toast.show();

        }
    }

    class TimeReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each minute tick and each clock or time-zone change rewrites the time text and
            // passes the new pieces to the adapter.
            setTime();
        }
    }

    class BluetoothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // ACL events follow single device links; adapter states show the icon when on or
            // turning on and hide it when off or turning off. A missing state extra reads -1 and
            // matches neither, and actions with no case are ignored.
            switch (intent.getAction()) {
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    imageBluetooth.setVisibility(View.VISIBLE);
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    imageBluetooth.setVisibility(View.GONE);
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON) {
                        imageBluetooth.setVisibility(View.VISIBLE);
                    }
                    if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
                        imageBluetooth.setVisibility(View.GONE);
                    }
                    break;
            }

        }
    }

    class PowerConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Plugging in shows the green icon and unplugging the plain one, both at the stored
            // level. A power-save change shows the yellow icon while saving is on, otherwise
            // setupBatteryState chooses from the plug state.
            switch (intent.getAction()) {
                case Intent.ACTION_POWER_CONNECTED:
                    setupBatteryStateCharging();
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    setupBatteryStateNormal();
                    break;
                case ACTION_SAVING_BATTERY:
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (powerManager.isPowerSaveMode()) {
                            imageBattery.setImageResource(R.drawable.ic_battery_yellow);
                            imageBattery.setImageLevel(batteryLevel / 10);
                        } else {
                            setupBatteryState();
                        }
                    }
                    break;
                default:
                    // Any other action falls back to the plain icon at the stored level.
                    setupBatteryStateNormal();
                    break;
            }
        }
    }


    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        // A fling on the bar opens the panel, and returning true marks the fling as consumed.
        sliding_down_toolbar_layout.openPanel();
        return true;
    }

    @Override
    public void onPanelSlide(Toolbar toolbar, View panel, float slideOffset) {

        // Offset 0 means fully closed: back to the status-bar-sized, non-focusable window, pager
        // hidden, CLOSE broadcast under the HIHI extra, saved bar colour reapplied and the
        // adapter's updateSearch called.
        if (slideOffset == 0) {
            txtTimeNow.setVisibility(View.VISIBLE);
            status = 0;
            rltStatusBar.setBackgroundColor(Color.parseColor("#000000"));
            // Unlike the collapse in the runnable, this set of flags also carries
            // SHOW_WHEN_LOCKED.
            params.flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.height = statusBarHeight;
            vpNoti.setVisibility(View.GONE);
            manager.updateViewLayout(view, params);
            Intent intent = new Intent("com.lorbedex.plus.inoty.CONTROL_LISTENER");
            intent.setPackage(getPackageName());
            intent.putExtra("HIHI", "CLOSE");
            sendBroadcast(intent);
            rltStatusBar.setBackgroundColor(mAppPref.getInt("SETSTATUSBAR", Color.BLACK));
            notiMainAdapter.updateSearch();
        } else if (slideOffset == 1) {
            if (status == 1) {
                handler.removeCallbacks(runnable);
            }
            status = 2;
            params.flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            manager.updateViewLayout(view, params);
            Intent intent = new Intent("com.lorbedex.plus.inoty.CONTROL_LISTENER");
            intent.setPackage(getPackageName());
            intent.putExtra("HIHI", "OPEN");
            sendBroadcast(intent);
        } else if (slideOffset > 0.1f) {
            // A slide past 0.1 counts as real: the collapse is cancelled and the bar's clock text
            // hidden. Offsets above 0 up to 0.1 change nothing.
            if (status == 1) {
                handler.removeCallbacks(runnable);
            }
            txtTimeNow.setVisibility(View.INVISIBLE);
            status = 2;
        }

    }

    @Override
    public void onPanelOpened(Toolbar toolbar, View panel) {

    }

    @Override
    public void onPanelClosed(Toolbar toolbar, View panel) {

    }

    /**
     * Exceptions from setting the drawable or level are swallowed, leaving the icon as it was.
     */
    private void setupBatteryStateCharging() {
        try {
            imageBattery.setImageResource(R.drawable.ic_battery_green);
            imageBattery.setImageLevel(batteryLevel / 10);
        } catch (Exception ex) {

        }
    }

    private void setupBatteryStateNormal() {
        try {
            imageBattery.setImageResource(R.drawable.ic_battery);
            imageBattery.setImageLevel(batteryLevel / 10);
        } catch (Exception ex) {

        }
    }

    private void setupBatteryState() {

        // Passing a null receiver only fetches the sticky battery intent; nothing is registered,
        // so nothing needs unregistering.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = getApplicationContext().registerReceiver(null, ifilter);

        if (batteryStatus != null) {
            batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

            // Only AC and USB count as charging; any other plugged value, including -1 when the
            // extra is missing, selects the normal icon.
            boolean isCharging = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;

            if (isCharging) {
                setupBatteryStateCharging();
            } else {
                setupBatteryStateNormal();
            }
            String battery = batteryLevel + "%";
            txtBattery.setText(battery);
        }

    }

    private void setVisility() {
        // SIGNAL and BATTERY default to true; mMessageReceiver reapplies them live while editing
        // is on.
        boolean visilitySignale = mAppPref.getBoolean("SIGNAL", true);
        boolean visilityBattery = mAppPref.getBoolean("BATTERY", true);

        if (visilitySignale) {
            imageSignal.setVisibility(View.VISIBLE);
        } else {
            imageSignal.setVisibility(View.GONE);
        }
        if (visilityBattery) {
            imageBattery.setVisibility(View.VISIBLE);
        } else {
            imageBattery.setVisibility(View.GONE);
        }
    }


}
