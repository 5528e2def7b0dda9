package il.co.calrivia.ten;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import il.co.calrivia.stubserver.BackendServer;
import il.co.calrivia.ten.activities.StartUpActivity;
import il.co.calrivia.ten.utils.TenBaseFirebaseService;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the app as a user would, under Robolectric, against the backend replacement
 * (stubs/server): start from the launcher, follow started activities, tap, type, go back, open
 * links, deliver pushes, answer permission requests, set the position, and let the app run until
 * its requests are answered. Used by ./run (RunApp) and by the job tests.
 */
public class AppDriver implements AutoCloseable {

    public final BackendServer server;
    /** When set, each new screen (activity, fragment or window) is printed and saved as it comes. */
    public boolean printScreens;
    private String lastScreen = "";
    private int screenCount;
    /** The last "server COMMAND" reply of a script. */
    public String lastServerReply = "";
    private final Deque<Entry> stack = new ArrayDeque<>();
    private final ConcurrentLinkedQueue<Map<String, String>> pushes = new ConcurrentLinkedQueue<>();
    private int pushCount;
    /** What the app asked of outside apps (settings, dialer, ...), oldest first. */
    public final List<Intent> asked = new ArrayList<>();
    /** The device's position, as the last "location" set it. */
    private Location position;
    /** When the app last settled (real time), for the user's pace. */
    private long lastSettledMillis;
    /** The app's clock and real time when the driver started: the app's clock keeps pace with real time. */
    private final long clockStart = SystemClock.uptimeMillis();
    private final long realStart = System.currentTimeMillis();

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry parent;
        final int requestCode;
        /** False for an activity that finished in onCreate: the system neither starts nor pauses it. */
        boolean started;

        Entry(ActivityController<? extends Activity> controller, Entry parent, int requestCode) {
            this.controller = controller;
            this.parent = parent;
            this.requestCode = requestCode;
        }
    }

    /** The app ended its process (System.exit); the host restarts it from the intent it left. */
    static final class AppExit extends SecurityException {
        AppExit(int status) {
            super("The app ended its process with status " + status);
        }

        void report() {
            System.out.println("(" + getMessage() + "; it restarts)");
        }
    }

    /** Set when the app ends its process; the device's position then comes to the new process. */
    private static volatile boolean exited;

    @SuppressWarnings("removal")
    private static final SecurityManager CATCH_EXIT = new SecurityManager() {
        @Override
        public void checkPermission(java.security.Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            exited = true;
            throw new AppExit(status);
        }
    };

    @SuppressWarnings("removal")
    public AppDriver() {
        System.setSecurityManager(CATCH_EXIT);
        if (Boolean.getBoolean("ten.log")) ShadowLog.stream = System.out;
        // The system creates the manifest's providers before the app runs; Robolectric leaves it to us.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "il.co.calrivia.ten.firebaseinitprovider");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "il.co.calrivia.ten.FacebookInitProvider");
        server = BackendServer.start(0);
        System.setProperty("ten.host", server.baseUrl());
        server.pushSink = pushes::add;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity and lets start-up run. */
    public AppDriver launch() {
        // the launcher activity as the manifest names it
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        guard(() -> startActivity(intent, null, -1));
        return this;
    }

    /** From the launch to the SMS code typed in for this phone (the code dialog closed on the way). */
    public void enterSmsCodeAfterLaunch(String phone) {
        launch();
        answerPermissions(true);
        location(32.0853, 34.7818);
        tap("tvRegisterbtn");
        type("vSignUpWithPhoneCellphone", phone);
        tap("vSignUpWithPhoneSubmitBtn");
        tap("OK");
        type("etFirstNumber", server.command("sms " + phone));
    }

    /** From the launch to the guest's home: registration put off and its popup skipped. */
    public void enterAsGuestAfterLaunch() {
        launch();
        answerPermissions(true);
        location(32.0853, 34.7818);
        tap("tvRegisterbtn");
        tap("tvEnterPinCodeLater");
        tap("tvSkip");
    }

    /** The app's own restart (as logout and the environment switch do it). */
    public void restartApp() {
        guard(((TenApplication) app())::restartApp);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent, Entry parent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        if ((intent.getFlags() & clearTask) == clearTask) {
            endActivities();
            parent = null;
        } else if (parent != null && !parent.controller.get().isFinishing()) {
            parent.controller.pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        Entry entry = new Entry(controller, parent, requestCode);
        stack.push(entry);
        updateTask(intent.getComponent());
        try {
            controller.create();
        } catch (AppExit e) {
            stack.remove(entry); // the process ended while it was being created
            throw e;
        }
        if (controller.get().isFinishing()) return;
        entry.started = true;
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
    }

    private void endActivities() {
        while (!stack.isEmpty()) {
            Entry old = stack.pop();
            old.controller.get().finish();
            if (old.started) old.controller.pause().stop();
            old.controller.destroy();
        }
    }

    /**
     * Ends the app's process as the system does (its activities go, the disk stays) and starts it
     * again from the launcher, or by the link when one is given.
     */
    public void restart(String uri) {
        endActivities();
        if (uri == null || uri.isEmpty()) launch();
        else link(uri);
        // the device is still where it was, and its position comes to the new process
        if (position != null) location(position.getLatitude(), position.getLongitude());
    }

    /** The system's running task, whose top activity the app reads to know it is in front. */
    private void updateTask(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        task.baseActivity = top;
        shadowOf(app().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /** Builds the activities the app started, and returns to the one below a finished one. */
    private boolean followActivities() {
        boolean changed = false;
        Entry top = stack.peek();
        ShadowActivity.IntentForResult forResult = top == null ? null : shadowOf(top.controller.get()).getNextStartedActivityForResult();
        Intent next = shadowOf(app()).getNextStartedActivity();
        while (next != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
                int code = forResult != null && forResult.intent.filterEquals(next) ? forResult.requestCode : -1;
                try {
                    startActivity(next, stack.peek(), code);
                } catch (AppExit e) {
                    e.report();
                }
            } else {
                System.out.println("(an outside app is asked: " + next + ")");
                asked.add(next);
            }
            changed = true;
            next = shadowOf(app()).getNextStartedActivity();
        }
        while (!stack.isEmpty() && stack.peek().controller.get().isFinishing()) {
            // As the system does: the finished one pauses, the one below gets its result and
            // comes back, then the finished one stops and is destroyed.
            Entry done = stack.pop();
            Activity activity = done.controller.get();
            if (done.started) done.controller.pause();
            Entry below = stack.peek();
            if (below != null && !below.controller.get().isFinishing()) {
                if (done.parent == below && done.requestCode >= 0) {
                    ShadowActivity shadow = shadowOf(activity);
                    shadowOf(below.controller.get()).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                }
                updateTask(below.controller.get().getComponentName());
                below.controller.restart().resume();
            }
            if (done.started) done.controller.stop();
            done.controller.destroy();
            changed = true;
        }
        return changed;
    }

    private void deliverPushes() {
        Map<String, String> data;
        while ((data = pushes.poll()) != null) {
            push(data);
        }
    }

    /** A push message handed to the app's push entry as Firebase delivers it. */
    public void push(Map<String, String> data) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("app@fcm");
        builder.setData(data);
        builder.setMessageId("msg-" + (++pushCount)); // Firebase gives each message its id
        TenBaseFirebaseService service = Robolectric.setupService(TenBaseFirebaseService.class);
        service.onMessageReceived(builder.build());
    }

    /** A finger's tap at a point of the top window, in pixels (as in the saved screens). */
    public void touch(float x, float y) {
        pace();
        View root = roots().get(0);
        long time = SystemClock.uptimeMillis();
        guard(() -> {
            root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        });
    }

    /** Opens the newest notification shown, as a tap on it does. */
    public void openNotification() {
        List<Notification> shown = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
        if (shown.isEmpty()) throw new AssertionError("No notification is shown\n" + describe());
        Notification notification = shown.get(shown.size() - 1);
        pace(); // a user's tap
        System.out.println("(notification: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + ")");
        guard(() -> {
            try {
                notification.contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * A new push token, as Firebase hands it to the app: kept in Firebase's token store (where
     * getToken finds it), then given to the app's push service's onNewToken.
     */
    public void newPushToken(String token) throws ClassNotFoundException {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        Object metadata = ReflectionHelpers.getField(messaging, "metadata");
        String senderId = ReflectionHelpers.callStaticMethod(Class.forName("com.google.firebase.messaging.Metadata"), "getDefaultSenderId",
                ReflectionHelpers.ClassParameter.from(FirebaseApp.class, FirebaseApp.getInstance()));
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getStaticField(FirebaseMessaging.class, "store"), "saveToken",
                ReflectionHelpers.ClassParameter.from(String.class, ReflectionHelpers.callInstanceMethod(messaging, "getSubtype")),
                ReflectionHelpers.ClassParameter.from(String.class, senderId), ReflectionHelpers.ClassParameter.from(String.class, token),
                ReflectionHelpers.ClassParameter.from(String.class, ReflectionHelpers.callInstanceMethod(metadata, "getAppVersionCode")));
        Robolectric.setupService(TenBaseFirebaseService.class).onNewToken(token);
        settle();
    }

    /** Lets the app run (clock included) until the server is quiet and nothing more is due. */
    public void settle() {
        long end = System.currentTimeMillis() + 60_000;
        long quietSince = -1;
        long quietSinceClock = -1;
        long lastNext = -1;
        long lastAnswered = -1;
        long advanced = 0;
        long animated = 0;
        while (System.currentTimeMillis() < end) {
            long moved = tick();
            advanced += moved;
            // a device draws each frame; what moves as it is drawn (a drawer sliding) moves on
            for (View root : roots()) computeScroll(root);
            deliverPushes();
            boolean changed = followActivities();
            if (printScreens) printIfNew();
            long answered = server.answered.get();
            // a request the app has queued counts until its reply is handled (under load it may
            // not have reached the server yet)
            boolean busy = changed || server.inFlight.get() > 0 || answered != lastAnswered
                    || !((TenApplication) app()).getRequestManager().getBaseServerRequestMap().isEmpty();
            lastAnswered = answered;
            // an animation (a drawer, a fragment's transition) has its next frame due: it runs to
            // its end, within 600 ms (a transition's or a drawer's length) for the endless ones
            long now = SystemClock.uptimeMillis();
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            if (!busy && next > 0 && next - now <= 20 && next != lastNext && animated < 600) {
                animated += moved;
                busy = true;
            }
            lastNext = next;
            // quiet for 300 ms of real time, and the app's own short delays (its tasks due within
            // 800 ms of the app's clock) have come due
            if (busy) {
                quietSince = -1;
            } else if (quietSince < 0) {
                quietSince = System.currentTimeMillis();
                quietSinceClock = now;
            } else if (System.currentTimeMillis() - quietSince > 300 && !appTaskDueBy(quietSinceClock + 800) || advanced > 20_000) {
                break;
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        lastSettledMillis = System.currentTimeMillis();
    }

    /**
     * Whether the app's own next task on the main looper is due by that time of its clock; the
     * system's (a cursor's blink, the frames) are not the app's.
     */
    private static boolean appTaskDueBy(long time) {
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next")) {
            Object owner = m.getCallback() != null ? m.getCallback() : m.getTarget();
            if (owner != null && owner.getClass().getName().startsWith("il.co.calrivia")) return m.getWhen() <= time;
        }
        return false;
    }

    /**
     * Runs the app's main looper up to now: its clock goes on as real time does (as on a device,
     * where the app's delays and its real-time checks agree), never ahead of it. Returns the
     * milliseconds the clock moved.
     */
    private long tick() {
        long before = SystemClock.uptimeMillis();
        long behind = clockStart + (System.currentTimeMillis() - realStart) - before;
        try {
            if (behind > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(behind));
            else shadowOf(Looper.getMainLooper()).idle();
        } catch (AppExit e) {
            e.report();
        }
        return SystemClock.uptimeMillis() - before;
    }

    private static void computeScroll(View v) {
        v.computeScroll();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            computeScroll(((ViewGroup) v).getChildAt(i));
        }
    }

    private void printIfNew() {
        Activity activity = current();
        if (activity == null) return;
        Fragment fragment = topFragment();
        String now = activity.getClass().getSimpleName() + (fragment == null ? "" : "-" + fragment.getClass().getSimpleName())
                + (roots().size() > 1 ? "-window" : "");
        if (now.equals(lastScreen)) return;
        lastScreen = now;
        try {
            screen(String.format("%02d-%s", ++screenCount, now));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app run SECONDS of real time: its Handler delays, animations and java.util.Timer
     * tasks alike, as the app's clock keeps real time.
     */
    public void waitFor(double seconds) {
        runUntil(System.currentTimeMillis() + (long) (seconds * 1000));
        settle();
    }

    /**
     * Lets the app run, as a user waits, until SHOWN holds (a screen that moves on by itself, a
     * poll's answer), at most SECONDS of real time, which a loaded machine's slow frames need.
     */
    public void waitUntil(BooleanSupplier shown, double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!shown.getAsBoolean() && System.currentTimeMillis() < end) runUntil(System.currentTimeMillis() + 100);
        settle();
    }

    /** The app runs on until that real time, as on a device while the user does nothing. */
    private void runUntil(long realMillis) {
        while (System.currentTimeMillis() < realMillis) {
            tick();
            deliverPushes();
            followActivities();
            if (printScreens) printIfNew();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    // ---- what a user does

    /** The window roots, topmost first: dialogs and bottom sheets above the activity. */
    @SuppressWarnings("unchecked")
    public List<View> roots() {
        List<View> views = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        List<View> others = new ArrayList<>();
        for (Entry e : stack) {
            if (e.controller.get() != current()) others.add(e.controller.get().getWindow().getDecorView());
        }
        List<View> shown = new ArrayList<>();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i);
            if (v.isShown() && v.getWidth() > 0 && !others.contains(v)) shown.add(v);
        }
        return shown;
    }

    /** The shown view with this id name, or else the shown text view whose text is this. */
    public View find(String idOrText) {
        return find(idOrText, roots());
    }

    private View find(String idOrText, List<View> roots) {
        int id = idOf(idOrText);
        for (View root : roots) {
            View v = id != 0 ? findShown(root, id) : null;
            if (v == null) v = findText(root, idOrText);
            if (v != null) return v;
        }
        return null;
    }

    private static View findShown(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = findShown(g.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    public int idOf(String name) {
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    /** The N-th (from 1) shown view with this id in the top window, in the order of the screen's texts. */
    public View find(String id, int n) {
        List<View> all = new ArrayList<>();
        collectShown(roots().get(0), idOf(id), all);
        if (n < 1 || n > all.size()) throw new AssertionError(all.size() + " shown views have the id " + id + "\n" + describe());
        return all.get(n - 1);
    }

    private static void collectShown(View v, int id, List<View> out) {
        if (!v.isShown()) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectShown(g.getChildAt(i), id, out);
        }
    }

    /** The text as the user reads it: without the right-to-left and left-to-right marks the app puts in. */
    private static String shownText(TextView v) {
        return v.getText().toString().replaceAll("[\u200E\u200F\u202A-\u202E\u2066-\u2069]", "").trim();
    }

    private static View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(shownText((TextView) v))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View require(String idOrText) {
        View v = find(idOrText);
        if (v == null) throw new AssertionError("Nothing shown matches '" + idOrText + "'\n" + describe());
        return v;
    }

    /** Taps the view with this id name or text in the top window (a dialog covers what is under it). */
    public void tap(String idOrText) {
        View v = find(idOrText, roots().subList(0, 1));
        if (v == null) throw new AssertionError("Nothing in the top window matches '" + idOrText + "'\n" + describe());
        tap(v);
    }

    /** Taps the N-th (from 1) shown view with this id, where rows repeat it. */
    public void tap(String id, int n) {
        tap(find(id, n));
    }

    /**
     * The touch goes to the first clickable view from the one tapped up, or to the text-less
     * radio button or check box beside it on the way (the text is its label); a row of a list is
     * clicked as the list does it.
     */
    private void tap(View tapped) {
        pace();
        View v = tapped;
        while (!v.isClickable()) {
            CompoundButton box = textlessButton(v);
            if (box != null) {
                v = box;
                break;
            }
            if (v.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) v.getParent();
                View row = v;
                int position = list.getPositionForView(row);
                guard(() -> list.performItemClick(row, position, list.getItemIdAtPosition(position)));
                return;
            }
            if (!(v.getParent() instanceof View)) break;
            v = (View) v.getParent();
        }
        View target = v;
        guard(target::performClick);
    }

    private static CompoundButton textlessButton(View v) {
        if (!v.isShown()) return null;
        if (v instanceof CompoundButton && v.isClickable() && shownText((TextView) v).isEmpty()) return (CompoundButton) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                CompoundButton found = textlessButton(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public void type(String id, String text) {
        View v = require(id);
        if (!(v instanceof EditText)) {
            EditText inner = firstEditText(v);
            if (inner == null) throw new AssertionError(id + " holds no text field");
            v = inner;
        }
        v.requestFocus();
        ((EditText) v).selectAll();
        // a key at a time into the field that has the focus, as a keyboard commits it: fields
        // that move the focus on (SMS code, PIN boxes) get the following keys
        for (char c : text.toCharArray()) {
            View focused = v.getRootView().findFocus();
            EditText field = focused instanceof EditText ? (EditText) focused : (EditText) v;
            int start = Math.max(0, Math.min(field.getSelectionStart(), field.getSelectionEnd()));
            int end = Math.max(0, Math.max(field.getSelectionStart(), field.getSelectionEnd()));
            guard(() -> {
                field.getText().replace(start, end, String.valueOf(c));
                field.setSelection(Math.min(start + 1, field.length())); // the cursor after the key
            });
        }
    }

    private static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = firstEditText(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** Scrolls the view with this id (or the nearest one around it that scrolls) by PX pixels, down or towards the end of a row. */
    public void scroll(String id, int px) {
        View v = require(id);
        // where pages repeat the id (a pager keeps its neighbours), the one on the screen
        List<View> same = new ArrayList<>();
        collectShown(roots().get(0), idOf(id), same);
        for (View x : same) if (x.getGlobalVisibleRect(new Rect())) { v = x; break; }
        while (!(v.canScrollVertically(1) || v.canScrollVertically(-1) || v.canScrollHorizontally(1) || v.canScrollHorizontally(-1))
                && v.getParent() instanceof View) v = (View) v.getParent();
        if (!(v.getParent() instanceof View)) throw new AssertionError("Nothing scrolls at " + id + "\n" + describe());
        View target = v;
        guard(() -> {
            if (target instanceof AbsListView) ((AbsListView) target).scrollListBy(px);
            else target.scrollBy(target.canScrollHorizontally(1) || target.canScrollHorizontally(-1) ? px : 0,
                    target.canScrollVertically(1) || target.canScrollVertically(-1) ? px : 0);
        });
    }

    /** A finger rubs across the whole view, row by row, as on a scratch card. */
    public void drag(String id) {
        View v = require(id);
        guard(() -> {
            long down = SystemClock.uptimeMillis();
            int w = v.getWidth(), h = v.getHeight(), step = Math.max(4, h / 40);
            v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
            for (int y = 0, row = 0; y <= h; y += step, row++) {
                v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, row % 2 == 0 ? 0 : w, y, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, row % 2 == 0 ? w : 0, y, 0));
            }
            v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, w, h, 0));
        });
    }

    /**
     * Fills and sends the form of the page that the shown WebView holds (Robolectric's WebView
     * loads none): the page's hidden fields and these go as a form post to the form's address, and
     * the address where the page ends (after a redirect) goes to the app's WebViewClient.
     */
    public void web(Map<String, String> fields) throws Exception {
        pace(); // the user fills the form
        WebView web = findWebView(roots().get(0));
        if (web == null) throw new AssertionError("No web page is shown\n" + describe());
        URL page = new URL(web.getUrl());
        String html;
        try (java.io.InputStream in = page.openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(html);
        if (!form.find()) throw new AssertionError("The page at " + page + " has no form");
        Map<String, String> post = new LinkedHashMap<>();
        Matcher input = Pattern.compile("<input[^>]*name=\"([^\"]*)\"[^>]*value=\"([^\"]*)\"").matcher(html);
        while (input.find()) post.put(input.group(1), input.group(2));
        post.putAll(fields);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : post.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        URL action = new URL(page, form.group(1));
        HttpURLConnection connection = (HttpURLConnection) action.openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        String location = connection.getHeaderField("Location");
        connection.getInputStream().close();
        String end = location == null ? action.toString() : new URL(action, location).toString();
        System.out.println("  the page ends at " + end.split("\\?")[0]);
        WebViewClient client = shadowOf(web).getWebViewClient();
        guard(() -> {
            shadowOf(web).pushEntryToHistory(end);
            client.onPageStarted(web, end, null);
            client.onPageFinished(web, end);
        });
    }

    private static WebView findWebView(View v) {
        if (!v.isShown()) return null;
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView found = findWebView(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The back key: an open dialog or bottom sheet (a window above the activity's) takes it as its
     * key down and up; otherwise the activity's back.
     */
    public void back() {
        pace();
        Activity activity = current();
        View top = roots().get(0);
        if (top == activity.getWindow().getDecorView()) {
            guard(activity::onBackPressed);
            return;
        }
        long time = SystemClock.uptimeMillis();
        guard(() -> {
            top.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            top.dispatchKeyEvent(new KeyEvent(time, time + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        });
    }

    /** A deep-link intent, as another app or the system would send it. */
    public void link(String uri) {
        pace(); // a user opens it
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClassName(app(), StartUpActivity.class.getName());
        guard(() -> startActivity(intent, stack.peek(), -1));
    }

    /**
     * The barcode scanner app that the app started for a result returns CODE as SCAN_RESULT
     * (RESULT_OK), or is cancelled when CODE is null (RESULT_CANCELED).
     */
    public void scan(String code) {
        Intent request = null;
        for (Intent intent : asked) if ("com.google.zxing.client.android.SCAN".equals(intent.getAction())) request = intent;
        if (request == null) throw new AssertionError("No scanner is asked\n" + describe());
        pace(); // the user aims the camera
        Intent asking = request;
        Intent result = code == null ? null : new Intent().putExtra("SCAN_RESULT", code);
        guard(() -> shadowOf(current()).receiveResult(asking, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result));
    }

    /** Answers the permission request the app waits on. */
    public void answerPermissions(boolean allow) {
        // a request the app's start-up is still on its way to (a reply not yet sent) is waited for
        ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
        for (int i = 0; i < 20 && request == null; i++) {
            settle();
            request = shadowOf(current()).getLastRequestedPermission();
        }
        Activity activity = current();
        if (request == null) throw new AssertionError("No permission request is waiting");
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) shadowOf(app()).grantPermissions(request.requestedPermissions);
        else shadowOf(app()).denyPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    /** Location services on or off, as the device's quick-settings switch turns them. */
    public void gps(boolean on) {
        LocationManager manager = app().getSystemService(LocationManager.class);
        shadowOf(manager).setLocationEnabled(on);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        settle();
    }

    /** Sets the device's position. */
    public void location(double lat, double lng) {
        LocationManager manager = app().getSystemService(LocationManager.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        position = location;
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        settle();
    }

    // ---- what is on screen

    public Fragment topFragment() {
        Activity activity = current();
        if (!(activity instanceof FragmentActivity)) return null;
        Fragment top = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) top = f;
        }
        return top;
    }

    /** The visible texts, topmost window first, each with its view id. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : roots()) collectTexts(root, out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            String text = shownText((TextView) v);
            if (!text.isEmpty()) {
                String id = v.getId() > 0 ? safeName(v) : "-";
                out.add(id + ": " + text.replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }

    private static String safeName(View v) {
        if ((v.getId() >>> 24) == 0) return String.valueOf(v.getId()); // an id the code set, not a resource
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    public String describe() {
        StringBuilder b = new StringBuilder();
        Activity activity = current();
        Fragment fragment = topFragment();
        b.append("activity: ").append(activity == null ? "-" : activity.getClass().getSimpleName()).append('\n');
        b.append("fragment: ").append(fragment == null ? "-" : fragment.getClass().getSimpleName()).append('\n');
        for (String t : texts()) b.append("  ").append(t).append('\n');
        return b.toString();
    }

    /** Prints the screen and saves target/screens/NAME.png (the activity with its windows on top). */
    public String screen(String name) throws Exception {
        String text = describe();
        System.out.println("== screen " + name + "\n" + text);
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            int x = 0;
            int y = 0;
            if (root != decor) {
                // the host places no window: a dialog sits where its gravity puts it, over a dim
                canvas.drawColor(0x66000000);
                int gravity = root.getLayoutParams() instanceof WindowManager.LayoutParams
                        ? ((WindowManager.LayoutParams) root.getLayoutParams()).gravity : Gravity.CENTER;
                int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                x = (bitmap.getWidth() - root.getWidth()) / 2;
                y = vertical == Gravity.BOTTOM ? bitmap.getHeight() - root.getHeight()
                        : vertical == Gravity.TOP ? 0 : (bitmap.getHeight() - root.getHeight()) / 2;
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return text;
    }

    @SuppressWarnings("removal")
    @Override
    public void close() {
        System.setSecurityManager(null);
        server.stop();
    }

    /**
     * A user's pace: a tap comes 600 ms at the soonest after the app last settled (the app
     * drops a screen change that comes within 500 ms of the last one).
     */
    private void pace() {
        runUntil(lastSettledMillis + 600);
    }

    /** Runs a user's action; an exit of the app's process is reported and the restart followed. */
    private void guard(Runnable action) {
        try {
            action.run();
        } catch (AppExit e) {
            e.report();
        }
        settle();
        if (exited) {
            exited = false;
            if (position != null) location(position.getLatitude(), position.getLongitude());
        }
    }
}
