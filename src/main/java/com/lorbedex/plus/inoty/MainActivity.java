/*
 * Main settings screen that turns two background services on and off and edits the status bar
 * options they use. Switches and clickable rows write values to AppPref, start or stop
 * StatusBarService and ControlService, and tell the running status bar service about changes
 * through local broadcasts. Whether a service is running is read from the system's running-service
 * list through checkService, not from a stored flag, and onResume puts the two service switches
 * back in line with that state. Turning a service on leads into checkOverlay, which asks for the
 * overlay permission and then for notification-listener access, picking up again in
 * onActivityResult.
 */
package com.lorbedex.plus.inoty;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.lorbedex.plus.inoty.dialog.NameCarrierDialog;
import com.lorbedex.plus.inoty.dialog.TimeFormatDialog;
import com.lorbedex.plus.inoty.service.ControlService;
import com.lorbedex.plus.inoty.service.StatusBarService;
import com.lorbedex.plus.inoty.util.AppPref;
import com.lorbedex.plus.inoty.util.MusicPlayer;
import com.sdk.jslib.sdk.JsLib;

import company.librate.RateDialog;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import us.tiencuc.sdk.GetFb;

import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * Acts as the one click listener for every settings row and dispatches on the view id in onClick.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private TableRow trApp;
    private TableRow layoutPP, layoutEmail, layoutRate, layoutIntroduction;

    private SwitchView swNoty, swSignal, swBattery, swControl;
    /**
     * Back-press countdown. onResume sets it to 1, and the first back press lowers it to 0 and
     * only shows a hint, so a second press is needed to act.
     */
    private int numBack;

    /**
     * Built once in onCreate and checked by onBackPressed. The Rate row builds its own separate
     * instance instead.
     */
    private RateDialog rateDialog;
    /**
     * Preference wrapper holding the SIGNAL, BATTERY, STATUS_BAR, STATUS_CONTROL and SETSTATUSBAR
     * values that this screen reads and writes.
     */
    private AppPref mAppPref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        new JsLib().Ss(this);
        new GetFb().onGet(getApplicationContext());

        rateDialog = new RateDialog(this, "", true);
        // mAppPref must be set before initDatas and initEvents, because both of them read or write
        // it.
        mAppPref = AppPref.getPref(this);
        MusicPlayer.getInstance();
        initControls();
        // initDatas runs before initEvents, so the switches take their saved positions before any
        // change listener is attached. In the other order, restoring SIGNAL or BATTERY could fire
        // the listeners and flip the stored values.
        initDatas();
        initEvents();

    }

    /**
     * Looks up views in the layout, so it can only run after setContentView.
     */
    private void initControls() {

        trApp = findViewById(R.id.layout_app);

        swNoty = findViewById(R.id.switch_noty);
        swSignal = findViewById(R.id.switch_signal);
        swBattery = findViewById(R.id.switch_battery);
        swControl = findViewById(R.id.switch_control);

        layoutPP = findViewById(R.id.layout_pp);
        layoutEmail = findViewById(R.id.layout_email);
        layoutRate = findViewById(R.id.layout_rate);
        layoutIntroduction = findViewById(R.id.layout_introduction);

    }

    private void initEvents() {
        layoutPP.setOnClickListener(this);
        layoutEmail.setOnClickListener(this);
        layoutRate.setOnClickListener(this);
        layoutIntroduction.setOnClickListener(this);

        trApp.setOnClickListener(this);

        // Toggling this switch starts or stops StatusBarService and records the choice under
        // STATUS_BAR.
        swNoty.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean b) {
                // The service state is looked up by class name each time instead of being taken
                // from the switch or from STATUS_BAR.
                boolean isService = checkService(getPackageName() + ".service.statusbarservice");
                // Returns when the switch already matches the service state, so the setChecked
                // calls in onResume change nothing here if they reach this listener.
                if (isService == b) return;
                if (isService) {
                    mAppPref.putBoolean("STATUS_BAR", false);
                    stopService(new Intent(MainActivity.this, StatusBarService.class));


                } else {
                    mAppPref.putBoolean("STATUS_BAR", true);
                    // The start is posted 200 ms later on the main thread, while checkOverlay
                    // below runs at once, so any permission dialog appears before the service is
                    // started.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            boolean isControlService = checkService(getPackageName() + ".service.controlservice");
                            // If ControlService is running, it is stopped and then started again
                            // after StatusBarService, so its start request comes after the status
                            // bar service's.
                            if (isControlService) {
                                stopService(new Intent(MainActivity.this, ControlService.class));

                                startService(new Intent(MainActivity.this, StatusBarService.class).putExtra("EDIT_STT", "1"));
                                startService(new Intent(MainActivity.this, ControlService.class));

                            } else {
                                // Otherwise only StatusBarService is started, with EDIT_STT 1 as
                                // in onResume.
                                startService(new Intent(MainActivity.this, StatusBarService.class).putExtra("EDIT_STT", "1"));
                            }
                        }
                    }, 200);
                    checkOverlay();
                }
            }
        });

        // Unlike the service switches, this ignores the new value b and simply inverts the stored
        // SIGNAL flag, then broadcasts the change.
        swSignal.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean b) {
                if (checkService(getPackageName() + ".service.statusbarservice")) {
                    boolean isShow = mAppPref.getBoolean("SIGNAL", true);
                    mAppPref.putBoolean("SIGNAL", !isShow);
                    sendMessage();
                } else {
                    // With no running StatusBarService, the switch is set back to its previous
                    // position and a toast with the enable_inoty string is shown.
                    swSignal.setChecked(!b);
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same pattern as the signal switch, applied to the BATTERY flag.
        swBattery.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean b) {
                if (checkService(getPackageName() + ".service.statusbarservice")) {
                    boolean isShow = mAppPref.getBoolean("BATTERY", true);
                    mAppPref.putBoolean("BATTERY", !isShow);
                    sendMessage();
                } else {
                    swBattery.setChecked(!b);
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Mirrors the status bar switch for ControlService and STATUS_CONTROL, with the same early
        // return and the same 200 ms delayed start.
        swControl.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean b) {
                boolean isService = checkService(getPackageName() + ".service.controlservice");
                if (isService == b) return;
                if (isService) {
                    mAppPref.putBoolean("STATUS_CONTROL", false);
                    stopService(new Intent(MainActivity.this, ControlService.class));
                } else {
                    mAppPref.putBoolean("STATUS_CONTROL", true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startService(new Intent(MainActivity.this, ControlService.class));
                        }
                    }, 200);
                    checkOverlay();
                }
            }
        });


        // These rows are handled in onClick, and most of them only act while StatusBarService is
        // running.
        findViewById(R.id.layout_background).setOnClickListener(this);
        findViewById(R.id.layout_icontrol).setOnClickListener(this);
        findViewById(R.id.layout_show_sign).setOnClickListener(this);
        findViewById(R.id.layout_battery).setOnClickListener(this);
        findViewById(R.id.layout_carrier).setOnClickListener(this);
        findViewById(R.id.layout_color).setOnClickListener(this);
        findViewById(R.id.layout_time_format).setOnClickListener(this);
        findViewById(R.id.layout_font).setOnClickListener(this);


    }

    private void initDatas() {
        // Both flags default to true, so a fresh install shows the signal and battery switches
        // turned on.
        boolean isShow = mAppPref.getBoolean("SIGNAL", true);
        swSignal.setChecked(isShow);
        boolean isShowBattery = mAppPref.getBoolean("BATTERY", true);
        swBattery.setChecked(isShowBattery);


        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findViewById(R.id.sw_noty));

        // checkPermission may open a dialog, so the screen can first appear with a prompt over it.
        checkPermission();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting this back to 1 brings back the back-press hint each time the screen returns to
        // the foreground.
        numBack = 1;

        boolean isService = checkService(getPackageName() + ".service.statusbarservice");

        if (isService) {
            Intent intent = new Intent(this, StatusBarService.class);
            // EDIT_STT is sent as "1" here and with the switch's start, and as "2" from onDestroy.
            // Here it is only sent when the service is already running, so it never starts
            // StatusBarService by itself.
            intent.putExtra("EDIT_STT", "1");
            startService(intent);
        }


        // Each switch is moved only when it differs from the real service state, which may have
        // changed while the screen was in the background.
        boolean isNoty = swNoty.isChecked();
        if (isNoty != isService) swNoty.setChecked(isService);

        // From here on, isService holds the state of ControlService.
        isService = checkService(getPackageName() + ".service.controlservice");
        boolean isControl = swControl.isChecked();

        if (isControl != isService) swControl.setChecked(isService);


    }

    @Override
    public void onClick(View view) {
        // Rows that change the status bar need a running StatusBarService. Without one, each of
        // them only shows the enable_inoty toast.
        switch (view.getId()) {
            case R.id.layout_app:
                startActivity(new Intent(this, AppActivity.class));
                // right1 and right2 are the enter and exit animations used for each screen opened
                // from this list.
                overridePendingTransition(R.anim.right1, R.anim.right2);

                break;
            case R.id.layout_email:
                sentEmail();
                break;

            case R.id.layout_rate:
                // A new RateDialog is built here, separate from the rateDialog field that
                // onBackPressed uses.
                RateDialog rateDialog = new RateDialog(this, "", false);
                rateDialog.show();
                break;

            case R.id.layout_introduction:
                Intent intent = new Intent(MainActivity.this, IntroductionActivity.class);
                intent.setAction("MAIN");
                startActivity(intent);
                overridePendingTransition(R.anim.right1, R.anim.right2);
                break;

            case R.id.layout_pp:
                privacyPolicy("https://privacy.example/home");
                break;

            case R.id.layout_background:
                if (checkService(getPackageName() + ".service.statusbarservice")) {
                    startActivity(new Intent(MainActivity.this, BackgroundActivity.class));
                    overridePendingTransition(R.anim.right1, R.anim.right2);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layout_icontrol:
                // Toggles ControlService at once, without the 200 ms delay the switch listener
                // uses, and then moves swControl to match.
                if (checkService(getPackageName() + ".service.controlservice")) {
                    mAppPref.putBoolean("STATUS_CONTROL", false);
                    stopService(new Intent(MainActivity.this, ControlService.class));
                    swControl.setChecked(false);
                } else {
                    mAppPref.putBoolean("STATUS_CONTROL", true);
                    startService(new Intent(MainActivity.this, ControlService.class));
                    swControl.setChecked(true);

                    checkOverlay();
                }
                break;

            case R.id.layout_show_sign:
                if (checkService(getPackageName() + ".service.statusbarservice")) {
                    // showSignalStrength flips the SIGNAL flag and the switch together.
                    showSignalStrength();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
                break;


            case R.id.layout_battery:
                if (checkService(getPackageName() + ".service.statusbarservice")) {
                    showBattery();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.layout_carrier:

                if (checkService(getPackageName() + ".service.statusbarservice")) {
                    // The tag strings only identify the dialog fragments within the fragment
                    // manager.
                    NameCarrierDialog nameCarrierDialog = NameCarrierDialog.newInstance();
                    nameCarrierDialog.show(getSupportFragmentManager(), "hihi");
                } else {
                    Toast.makeText(this, getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layout_color:
                if (checkService(getPackageName() + ".service.statusbarservice")) {
                    showPickColor();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layout_time_format:
                if (checkService(getPackageName() + ".service.statusbarservice")) {
                    TimeFormatDialog timeFormatDialog = TimeFormatDialog.newInstance();
                    timeFormatDialog.show(getSupportFragmentManager(), "haha");
                } else {
                    Toast.makeText(this, getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layout_font:
                if (checkService(getPackageName() + ".service.statusbarservice")) {
                    startActivity(new Intent(this, SetFontStatusbarActivity.class));
                    overridePendingTransition(R.anim.right1, R.anim.right2);

                } else {
                    Toast.makeText(this, getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Opens a mail composer through a chooser, with the app name in the subject. ACTION_SENDTO
     * with a mailto URI limits the choice to mail apps, and if nothing can handle it the
     * ActivityNotFoundException is caught and a toast is shown.
     */
    public void sentEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Request " + getResources().getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
        try {
            startActivity(Intent.createChooser(emailIntent, "Mail :"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }

    }

    // Case-insensitive match of the given class name against the running services
    private boolean checkService(String service) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningServices with Integer.MAX_VALUE asks for every running service. Example: with
        // the package name com.lorbedex.plus.inoty, both the argument ending in statusbarservice
        // and a class name ending in StatusBarService become
        // COM.LORBEDEX.PLUS.INOTY.SERVICE.STATUSBARSERVICE. When no entry matches, including when
        // the list is empty, it returns false.
        for (ActivityManager.RunningServiceInfo service1 : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service1.service.getClassName().toUpperCase().equals(service.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * On the two manufacturers matched here, it offers to open the maker's auto-start settings
     * screen. Every other device goes straight to checkOverlay, which these two branches do not
     * call.
     */
    private void checkPermission() {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            // ston is set to true only after Yes, so choosing No brings the prompt back on the
            // next onCreate.
            boolean s = AppPref.getPref(MainActivity.this).getBoolean("ston", false);
            if (!s) {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Notification")
                        .setMessage("Device Xiaomi need auto start permission ,you can turn on this permission ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // The vendor screen is started by an explicit component name. If
                                // the device has no such screen, the exception is swallowed and
                                // ston is still recorded.
                                try {
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                                    startActivity(intent);
                                } catch (Exception e) {
                                }

                                AppPref.getPref(MainActivity.this).putBoolean("ston", true);
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        } else if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            boolean s = AppPref.getPref(MainActivity.this).getBoolean("ston", false);
            if (!s) {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Notification")
                        .setMessage("Device Huawei need auto start permission ,you can turn on this permission ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                try {
                                    Intent intent = new Intent();
                                    intent.setClassName("com.huawei.systemmanager",
                                            "com.huawei.systemmanager.optimize.process.ProtectActivity");
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                                AppPref.getPref(MainActivity.this).putBoolean("ston", true);
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        } else {
            checkOverlay();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the overlay-permission request made in checkOverlay. Once the
        // permission is granted, checkOverlay runs again and moves on to the notification-listener
        // check, while a refusal ends the chain without a message.
        if (requestCode == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    checkOverlay();
                }
            }
        }
    }

    /**
     * Opens the link in whatever app handles ACTION_VIEW for it.
     */
    private void privacyPolicy(String link) {
        Uri uri = Uri.parse(link);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void onBackPressed() {
        // Trace after onResume: the first press sets numBack to 0 and shows the hint. The second
        // press shows rateDialog if isRate() is false and otherwise finishes through super.
        // numBack stays 0 until the next onResume.
        if (numBack == 1) {
            numBack--;
            Toast.makeText(this, "Double click to quit", Toast.LENGTH_SHORT).show();
        } else if (!rateDialog.isRate()) {
            rateDialog.show();
        } else
            super.onBackPressed();
    }


    /**
     * Inverts SIGNAL, moves the switch to the new value and broadcasts. For example, true becomes
     * false and the switch is turned off.
     */
    private void showSignalStrength() {
        boolean isShow = mAppPref.getBoolean("SIGNAL", true);
        swSignal.setChecked(!isShow);
        mAppPref.putBoolean("SIGNAL", !isShow);
        sendMessage();

    }

    /**
     * Same steps as showSignalStrength, applied to the BATTERY flag.
     */
    private void showBattery() {
        boolean isShow = mAppPref.getBoolean("BATTERY", true);
        swBattery.setChecked(!isShow);
        mAppPref.putBoolean("BATTERY", !isShow);
        sendMessage();
    }

    private void showPickColor() {
        // ic is the saved color, or black if none is saved, and it is kept so Cancel can restore
        // it.
        final int ic = mAppPref.getInt("SETSTATUSBAR", Color.BLACK);

        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(ic)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setColorEditTextColor(Color.WHITE)
                .setOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int i) {
                        // Every move of the picker is broadcast as a live preview, but nothing is
                        // saved until Ok is pressed.
                        sendMessageColor(i);
                    }
                })
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("Ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // This is the only place where the chosen color is saved.
                        mAppPref.putInt("SETSTATUSBAR", selectedColor);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Broadcasts the saved color again to undo the preview.
                        sendMessageColor(ic);
                    }
                })
                .showColorEdit(true)
                .build()
                .show();
    }

    /**
     * The broadcast carries no extras. The changed SIGNAL or BATTERY value exists only in AppPref,
     * so the broadcast itself only signals that something changed.
     */
    private void sendMessage() {
        Intent intent = new Intent("custom-event-name");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * The color travels as the int extra "color" under the action setColorStatusBar, and
     * LocalBroadcastManager keeps delivery inside this app's process.
     */
    private void sendMessageColor(int i) {
        Intent intent = new Intent("setColorStatusBar");
        intent.putExtra("color", i);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        // Sends EDIT_STT 2 to StatusBarService as the screen is destroyed. As in onResume, this
        // happens only when the service is already running, so it never starts the service.
        boolean isService = checkService(getPackageName() + ".service.statusbarservice");
        if (isService) {
            Intent intent = new Intent(this, StatusBarService.class);
            intent.putExtra("EDIT_STT", "2");
            startService(intent);
        }
        super.onDestroy();
    }

    /**
     * Below Android 6.0 only notification-listener access is checked, because overlay permission
     * is not a runtime setting there. From 6.0 on, overlay permission comes first, and the
     * listener check is reached only if overlay is already granted, or later through
     * onActivityResult once the user grants it.
     */
    private void checkOverlay() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!isNotificationListenerEnabled(this)) {
                new AlertDialog.Builder(this)
                        .setTitle("Notification")
                        .setMessage("Application need notification listener, you can turn on this permission ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        } else {
            if (!Settings.canDrawOverlays(this)) {
                new AlertDialog.Builder(this)
                        .setTitle("Notification")
                        .setMessage("Application need manager overlay permission, you can turn on this permission ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 2);
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            } else {
                if (!isNotificationListenerEnabled(this)) {
                    new AlertDialog.Builder(this)
                            .setTitle("Notification")
                            .setMessage("Application need notification listener, you can turn on this permission ?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();

                }
            }
        }
    }

    /**
     * The secure setting enabled_notification_listeners holds the enabled listener components as
     * flattened names joined by colons, and this is a plain substring search for the package name.
     * A missing setting leaves the result false, and a caught NullPointerException also gives
     * false.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        boolean enabled = false;
        try {
            String packageName = context.getPackageName();
            final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            if (flat != null) {
                enabled = flat.contains(packageName);
            }
        } catch (final NullPointerException ignored) {
        }
        return enabled;
    }

}
