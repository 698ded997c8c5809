package com.lorbedex.plus.inoty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbedex.plus.inoty.manager.DataManager;
import com.lorbedex.plus.inoty.model.AppModel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: "mvn -Pstart test" runs only this. It starts the app in Robolectric, renders every
 * window (activity, dialogs, overlays) with native graphics into a Swing window, and forwards mouse
 * clicks/drags and keys (typed characters, Backspace, Enter, Escape = Back) to the app. Without a display it just writes target/start/screen.png.
 * -Dstart.seconds=N closes it after N seconds (0 = until the window is closed).
 * It also plays the phone (see {@link Phone}): the services the app starts run, the settings screens
 * it opens are granted, and the app's own activities it starts are opened on top and closed on Back.
 * Unlike the tests' phone, this one has a SIM and the apps of the bundled table installed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    /** Input actions besides MotionEvent's: a key press (x holds its key code) and typed text. */
    private static final int KEY = -1;
    private static final int TEXT = -2;

    /** An input event captured on the AWT thread, replayed on the Android main thread. */
    static final class Input {
        final int action; // MotionEvent action, KEY or TEXT
        final int x;
        final int y;
        final String text;

        Input(int action, int x, int y) {
            this(action, x, y, null);
        }

        Input(int action, int x, int y, String text) {
            this.action = action;
            this.x = x;
            this.y = y;
            this.text = text;
        }
    }

    /** The phone's own status bar: activities are laid out below it, the app's overlay covers it. */
    private static int systemBarHeight;
    private static Toast shownToast;
    private static View toastView;
    private static long toastUntil;

    private final LinkedBlockingQueue<Input> inputs = new LinkedBlockingQueue<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private volatile BufferedImage frameImage;

    @Test
    public void start() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperatorName("Carrier");
        installTableApps();
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        View main = stack.get(0).get().getWindow().getDecorView();
        int w = main.getWidth();
        int h = main.getHeight();
        Resources system = Resources.getSystem();
        systemBarHeight = system.getDimensionPixelSize(system.getIdentifier("status_bar_height", "dimen", "android"));
        File outDir = new File("target/start");
        outDir.mkdirs();

        // RobolectricTestRunner sets java.awt.headless=true; undo it before AWT first reads it
        if (System.getenv("DISPLAY") != null) {
            System.setProperty("java.awt.headless", "false");
        }
        boolean gui = System.getenv("DISPLAY") != null && !GraphicsEnvironment.isHeadless();
        long seconds = Long.getLong("start.seconds", gui ? 0 : 3);
        long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
        AtomicBoolean closed = new AtomicBoolean(false);
        JPanel[] panel = new JPanel[1];
        if (gui) {
            SwingUtilities.invokeAndWait(() -> panel[0] = openWindow(w, h, closed));
        } else {
            System.out.println("[start] no display: rendering to target/start/screen.png only");
        }

        long downTime = 0;
        View target = main;
        while (!closed.get() && System.currentTimeMillis() < end && !stack.isEmpty()) {
            Input in = inputs.poll(80, TimeUnit.MILLISECONDS);
            while (in != null) {
                if (in.action == KEY) {
                    View root = focusedRoot(main);
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, in.x));
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, in.x));
                } else if (in.action == TEXT) {
                    // As a keyboard without a key for the character sends it: the text in one event.
                    focusedRoot(main).dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), in.text,
                            KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
                } else {
                    long now = SystemClock.uptimeMillis();
                    if (in.action == MotionEvent.ACTION_DOWN) {
                        downTime = now;
                        target = touchedRoot(main, in.x, in.y, w, h, downTime);
                    }
                    int[] off = offset(target, w, h);
                    MotionEvent ev = MotionEvent.obtain(downTime, now, in.action, in.x - off[0], in.y - off[1], 0);
                    target.dispatchTouchEvent(ev);
                    ev.recycle();
                }
                shadowOf(Looper.getMainLooper()).idle();
                in = inputs.poll();
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(80));
            playPhone();
            frameImage = render(main, w, h);
            if (panel[0] != null) {
                panel[0].repaint();
            }
        }
        frameImage = render(main, w, h);
        ImageIO.write(frameImage, "png", new File(outDir, "screen.png"));
        System.out.println("[start] last frame: " + new File(outDir, "screen.png").getAbsolutePath());
        if (panel[0] != null) {
            SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(panel[0]).dispose());
        }
    }

    private JPanel openWindow(int w, int h, AtomicBoolean closed) {
        JFrame frame = new JFrame("Inoty (Robolectric)");
        JPanel p = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                BufferedImage img = frameImage;
                if (img != null) {
                    g.drawImage(img, 0, 0, null);
                }
            }
        };
        p.setPreferredSize(new Dimension(w, h));
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                inputs.add(new Input(MotionEvent.ACTION_DOWN, e.getX(), e.getY()));
            }

            @Override
            public void mouseDragged(java.awt.event.MouseEvent e) {
                inputs.add(new Input(MotionEvent.ACTION_MOVE, e.getX(), e.getY()));
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent e) {
                inputs.add(new Input(MotionEvent.ACTION_UP, e.getX(), e.getY()));
            }
        };
        p.addMouseListener(mouse);
        p.addMouseMotionListener(mouse);
        // Keys reach the frame whichever of its components has the keyboard focus: Escape is Back,
        // Backspace and Enter are pressed as such, other typed characters are typed.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
            @Override
            public boolean dispatchKeyEvent(java.awt.event.KeyEvent e) {
                if (e.getID() == java.awt.event.KeyEvent.KEY_PRESSED) {
                    int code = e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE ? KeyEvent.KEYCODE_BACK
                            : e.getKeyCode() == java.awt.event.KeyEvent.VK_BACK_SPACE ? KeyEvent.KEYCODE_DEL
                            : e.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER ? KeyEvent.KEYCODE_ENTER : 0;
                    if (code != 0) {
                        inputs.add(new Input(KEY, code, 0));
                    }
                } else if (e.getID() == java.awt.event.KeyEvent.KEY_TYPED && !Character.isISOControl(e.getKeyChar())) {
                    inputs.add(new Input(TEXT, 0, 0, String.valueOf(e.getKeyChar())));
                }
                return false;
            }
        });
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                closed.set(true);
            }
        });
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(p);
        frame.pack();
        frame.setLocation(0, 0);
        frame.setVisible(true);
        return p;
    }

    /**
     * Installs each package of the bundled table (data/data.sqlite, read by the app's DataManager)
     * as an app with a launcher activity and the default icon, labelled after the last part of its
     * name without digits (com.android.calculator2: "Calculator").
     */
    private static void installTableApps() {
        // The icon Android shows for an app that has none of its own.
        Drawable icon = RuntimeEnvironment.getApplication().getPackageManager().getDefaultActivityIcon();
        for (AppModel row : DataManager.getInstance().getappAllList()) {
            String packageName = row.getPackname();
            String last = packageName.substring(packageName.lastIndexOf('.') + 1).split("[0-9]")[0];
            Phone.installApp(packageName, last.substring(0, 1).toUpperCase(Locale.ROOT) + last.substring(1), icon);
        }
    }

    /**
     * The services the app started or stopped, the settings screens it opened and the activities of
     * its own that it started or finished, answered as the phone would.
     */
    private void playPhone() throws Exception {
        Phone.serve();
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        if (top.get().isFinishing()) {
            top.pause().stop().destroy();
            View decor = top.get().getWindow().getDecorView();
            if (decor.isAttachedToWindow()) {
                WindowManagerGlobal.getInstance().removeView(decor, true);
            }
            stack.remove(top);
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume();
            }
            return;
        }
        if (Phone.answerSettings(top)) {
            return;
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return;
        }
        ComponentName component = intent.getComponent();
        if (component != null && component.getPackageName().equals(top.get().getPackageName())) {
            top.pause().stop();
            stack.add(Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup());
        } else {
            System.out.println("[start] the app opened (no such app here): " + intent);
        }
    }

    /**
     * All visible window roots, bottom to top: each activity's window followed by its dialogs (the
     * windows with its token), in the order the activities were added, then the system windows
     * (overlays, toasts) above them.
     */
    private static List<View> roots() {
        WindowManagerGlobal wmg = WindowManagerGlobal.getInstance();
        List<View> activities = new ArrayList<>();
        List<View> dialogs = new ArrayList<>();
        List<View> system = new ArrayList<>();
        for (String name : wmg.getViewRootNames()) {
            View v = wmg.getRootView(name);
            if (v != null && v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE && v.getWidth() > 0) {
                int type = params(v).type;
                (type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? system
                        : type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? activities : dialogs).add(v);
            }
        }
        List<View> out = new ArrayList<>();
        for (View activity : activities) {
            out.add(activity);
            for (View dialog : dialogs) {
                if (params(dialog).token == params(activity).token) {
                    out.add(dialog);
                }
            }
        }
        for (View dialog : dialogs) {
            if (!out.contains(dialog)) {
                out.add(dialog);
            }
        }
        out.addAll(system);
        return out;
    }

    private static WindowManager.LayoutParams params(View root) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        return lp instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) lp : new WindowManager.LayoutParams();
    }

    /** The top window that takes key events (Back). */
    private static View focusedRoot(View main) {
        List<View> r = roots();
        for (int i = r.size() - 1; i >= 0; i--) {
            if ((params(r.get(i)).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return r.get(i);
            }
        }
        return main;
    }

    /**
     * The window a touch at x, y goes to: the top touchable window under it, or a modal window above
     * it. Windows above that watch outside touches get ACTION_OUTSIDE.
     */
    private static View touchedRoot(View main, int x, int y, int w, int h, long downTime) {
        List<View> r = roots();
        for (int i = r.size() - 1; i >= 0; i--) {
            View root = r.get(i);
            int flags = params(root).flags;
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
                continue;
            }
            int[] off = offset(root, w, h);
            boolean inside = x >= off[0] && y >= off[1] && x < off[0] + root.getWidth() && y < off[1] + root.getHeight();
            if (inside || (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0) {
                return root;
            }
            if ((flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) {
                MotionEvent outside = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_OUTSIDE, 0, 0, 0);
                root.dispatchTouchEvent(outside);
                outside.recycle();
            }
        }
        return main;
    }

    /** Where a window sits on the screen: the activity at 0,0, others by gravity (centred by default). */
    private static int[] offset(View root, int w, int h) {
        ViewGroup.LayoutParams lp0 = root.getLayoutParams();
        if (!(lp0 instanceof WindowManager.LayoutParams)) {
            return new int[] {0, 0};
        }
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) lp0;
        if (lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
            return new int[] {0, systemBarHeight};
        }
        int x = (w - root.getWidth()) / 2;
        int y = (h - root.getHeight()) / 2;
        int vg = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vg == Gravity.TOP) {
            y = 0;
        } else if (vg == Gravity.BOTTOM) {
            y = h - root.getHeight();
        }
        return new int[] {x + lp.x, y + lp.y};
    }

    /**
     * Robolectric records toasts without showing them: the latest one is drawn near the bottom for
     * as long as a phone would show it. A text toast has no view of the app's; the phone's own
     * plain one is drawn for it.
     */
    private static void drawToast(Canvas c, int w, int h) {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            toastUntil = System.currentTimeMillis() + (toast.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000);
            toastView = toast.getView();
            if (toastView == null) {
                TextView text = new TextView(RuntimeEnvironment.getApplication());
                text.setText(ShadowToast.getTextOfLatestToast());
                text.setTextColor(Color.WHITE);
                text.setPadding(systemBarHeight / 2, systemBarHeight / 3, systemBarHeight / 2, systemBarHeight / 3);
                GradientDrawable background = new GradientDrawable();
                background.setColor(Color.argb(230, 50, 50, 50));
                background.setCornerRadius(systemBarHeight / 2f);
                text.setBackground(background);
                toastView = text;
            }
        }
        if (toastView == null || System.currentTimeMillis() > toastUntil) {
            return;
        }
        toastView.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
        toastView.layout(0, 0, toastView.getMeasuredWidth(), toastView.getMeasuredHeight());
        c.save();
        c.translate((w - toastView.getWidth()) / 2f, h - toastView.getHeight() - 4 * systemBarHeight);
        toastView.draw(c);
        c.restore();
    }

    private static BufferedImage render(View main, int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.BLACK);
        for (View root : roots()) {
            int[] off = offset(root, w, h);
            ViewGroup.LayoutParams lp0 = root.getLayoutParams();
            if (lp0 instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) lp0;
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    c.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
            }
            c.save();
            c.translate(off[0], off[1]);
            root.draw(c);
            c.restore();
        }
        drawToast(c, w, h);
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, w, h, px, 0, w);
        return img;
    }
}
