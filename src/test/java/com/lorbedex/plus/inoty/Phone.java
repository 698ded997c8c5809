package com.lorbedex.plus.inoty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.lorbedex.plus.inoty.service.NotificationListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Plays the phone's other parts under Robolectric, for the start and the tests: runs the services
 * that the app starts and stops those it stops, reporting the running ones to ActivityManager;
 * grants what the settings screens are asked for and returns to the activity as Android would;
 * binds the notification listener once access is granted.
 */
public final class Phone {
    private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private static Application application;
    private static int startId;

    private Phone() {
    }

    /** Runs the service stops and starts that the app asked for since the last call. */
    public static void serve() {
        sameTest();
        ShadowApplication app = shadowOf(application);
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(serviceClass(name), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(application, name);
            running.add(info);
        }
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** The running instance of a service the app started, or null. */
    public static <T extends Service> T service(Class<T> type) {
        sameTest();
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : type.cast(controller.get());
    }

    /**
     * Answers the settings screen the activity opened last, if any: the overlay screen grants the
     * overlay permission and returns its result; the notification-access screen enables this app's
     * listener and binds it. Either way the activity is covered and comes back to the front.
     * Returns false when the activity opened no settings screen.
     */
    public static boolean answerSettings(ActivityController<? extends Activity> controller) {
        ShadowActivity activity = shadowOf(controller.get());
        Intent intent = activity.peekNextStartedActivity();
        if (intent == null) {
            return false;
        }
        if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
            activity.getNextStartedActivity();
            ShadowActivity.IntentForResult forResult = activity.getNextStartedActivityForResult();
            ShadowSettings.setCanDrawOverlays(true);
            controller.pause().stop().restart();
            activity.receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
            controller.resume();
            return true;
        }
        if ("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS".equals(intent.getAction())) {
            activity.getNextStartedActivity();
            controller.pause().stop();
            bindListener();
            controller.restart().resume();
            return true;
        }
        return false;
    }

    /** Enables this app's notification listener in the secure settings and binds it. */
    public static NotificationListener bindListener() {
        sameTest();
        ComponentName listener = new ComponentName(application, NotificationListener.class);
        Settings.Secure.putString(application.getContentResolver(), "enabled_notification_listeners",
                listener.flattenToString());
        ServiceController<NotificationListener> controller = Robolectric.buildService(NotificationListener.class).create();
        services.put(listener.getClassName(), controller);
        controller.get().onListenerConnected();
        return controller.get();
    }

    /**
     * Installs an app with a launcher activity, packageName + ".Main", and returns that activity.
     * A null label or icon leaves the app without one.
     */
    public static ComponentName installApp(String packageName, CharSequence label, Drawable icon) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        packages.installPackage(info);
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.applicationInfo = app;
        packages.addOrUpdateActivity(activity);
        if (icon != null) {
            packages.setApplicationIcon(packageName, icon);
        }
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName main = new ComponentName(packageName, activity.name);
        packages.addIntentFilterForActivity(main, launcher);
        return main;
    }

    /** The window of the app's that holds the view with this id, or null. */
    public static View window(int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        for (View window : windows.getViews()) {
            if (window.findViewById(id) != null) return window;
        }
        return null;
    }

    /**
     * Robolectric keeps static state between tests: forget the services of an earlier test. A new
     * test's phone has no SIM, whose operator name reads "" on a device (Robolectric's null).
     */
    private static void sameTest() {
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            services.clear();
            TelephonyManager telephony = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony.getSimOperatorName() == null) {
                shadowOf(telephony).setSimOperatorName("");
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
