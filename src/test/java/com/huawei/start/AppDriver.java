package com.huawei.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric the way Android and a user would: starts the manifest's launcher
 * activity, lets the app's delays pass while its network threads work, draws frames at 60 Hz, opens
 * every activity the app starts, runs the services it starts, and clicks views by their text. The
 * start command (AppLauncher) and the start test use it. It gives the app what a device gives and
 * Robolectric does not: the status-bar inset of each window, a mounted external storage with free
 * space, a media store of its files (DeviceMediaStore), a parcelled copy of each activity's intent,
 * the services of the app's other process to bind, a drawn screen under each tap, and a package
 * installer that installs what a session commits (DeviceInstallerSession, registered in
 * robolectric.properties).
 */
public final class AppDriver {
    /** The application receivers that earlier starts in this sandbox kept. */
    private static final Set<Object> KEPT_RECEIVERS = new HashSet<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Activity> activities = new ArrayList<>();
    private final List<Object> answered = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    public AppDriver() {
        // Robolectric's native graphics set up their JNI constants at the first call that needs them,
        // with the caller's JNIEnv in a shared field: when two of the app's threads make that call at
        // once, one may go on with the other's JNIEnv, and the JVM aborts. The host makes it first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // A start is a new process: its local broadcasts reach none of an earlier run's screens or
        // application, only the receivers this application registered as it was created.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        try {
            Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
            receivers.setAccessible(true);
            for (Object receiver : ((Map<?, ?>) receivers.get(broadcasts)).keySet().toArray()) {
                if (receiver.getClass().getEnclosingClass() != app.getClass() || !KEPT_RECEIVERS.add(receiver)) {
                    broadcasts.unregisterReceiver((BroadcastReceiver) receiver);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // A service of the app in a process of its own (the file downloader's) runs beside the app on
        // a device; the host has one process, so it creates the service now and hands its binder to binds.
        try {
            for (ServiceInfo service : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_SERVICES).services) {
                if (!app.getPackageName().equals(service.processName)) {
                    Intent bind = new Intent().setClassName(app, service.name);
                    shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                        createService(service.name, bind).get().onBind(bind));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // A display draws at 60 Hz: a frame runs when the clock reaches the next vsync, 16 ms on.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 16 GB in blocks of 4 KB, half of it free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 << 20, 2 << 20, 2 << 20);
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Starts the launcher activity of the manifest and lets it settle. */
    public Activity launch() {
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle(2000);
        return current();
    }

    private void open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
            // Android hands each activity its own copy of the intent, parcelled; Robolectric hands the object.
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            Activity activity = Robolectric.buildActivity(type, copy).setup().get();
            giveStatusBarInset(activity.getWindow());
            activities.add(activity);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives the window the status-bar inset a device gives it (top = the framework's
     * status_bar_height; none in full screen, where the bar is hidden), at every dispatch of insets,
     * so that fitsSystemWindows views are padded.
     */
    private void giveStatusBarInset(Window window) {
        Resources res = app.getResources();
        int top = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        Insets bar = Insets.of(0, top, 0, 0);
        window.getDecorView().setOnApplyWindowInsetsListener((view, insets) -> view.onApplyWindowInsets(
            (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0 ? insets
                : new WindowInsets.Builder(insets).setInsets(WindowInsets.Type.statusBars(), bar).build()));
        window.getDecorView().requestApplyInsets();
        // One step of the clock, as settle takes, in which the window's first frames are drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The activity on top: the last one opened that has not finished. */
    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /**
     * Lets ms of app time pass, in steps, opening the app's own activities as they are started, and
     * running its services as they are started and stopped.
     */
    public void settle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            allowRequestedPermissions();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(next);
                }
            }
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    startService(next);
                }
            }
            while ((next = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> running = next.getComponent() == null ? null
                    : services.remove(next.getComponent().getClassName());
                if (running != null) {
                    running.destroy();
                }
            }
        }
    }

    /** Creates a started service of the app once, as Android does; each start reaches its onStartCommand. */
    private void startService(Intent intent) {
        ServiceController<? extends Service> service = services.get(intent.getComponent().getClassName());
        if (service == null) {
            service = createService(intent.getComponent().getClassName(), intent);
        }
        service.withIntent(intent).startCommand(0, ++startId);
    }

    /** Creates the app's service of that class, as Android does at its first start or bind, and keeps it. */
    private ServiceController<? extends Service> createService(String name, Intent intent) {
        try {
            ServiceController<? extends Service> service = Robolectric.buildService(
                Class.forName(name).asSubclass(Service.class), intent).create();
            services.put(name, service);
            return service;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps "Allow" on the system's permission request of the top activity, as a user would. */
    private void allowRequestedPermissions() {
        Activity activity = current();
        ShadowActivity.PermissionsRequest request = activity == null ? null
            : shadowOf(activity).getLastRequestedPermission();
        if (request == null || answered.contains(request)) {
            return;
        }
        answered.add(request);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Settles until the condition holds, for at most seconds of real time (network replies take real time). */
    public boolean waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            settle(200);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    private static void collect(View view, List<TextView> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts shown on the screen, a popup's and a dialog's first. */
    public List<String> visibleTexts() {
        List<TextView> views = new ArrayList<>();
        for (View root : roots()) {
            collect(root, views);
        }
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /**
     * Clicks the first shown view whose text is the given one, as a tap would, then lets the app settle.
     * A device has drawn the screen the user taps; Robolectric draws nothing, so its window is drawn first.
     */
    public void click(String text) {
        for (View root : roots()) {
            List<TextView> views = new ArrayList<>();
            collect(root, views);
            for (TextView view : views) {
                if (view.getText().toString().equals(text)) {
                    draw(root);
                    tap(view);
                    settle(1000);
                    return;
                }
            }
        }
        throw new AssertionError("no \"" + text + "\" on screen: " + visibleTexts());
    }

    /** Taps a view as a finger does: the view under it that takes clicks, or the list row that holds it. */
    public static void tap(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (!view.hasOnClickListeners() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    private static Bitmap draw(View root) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
            Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the top activity's window into a PNG. */
    public void screenshot(File file) throws IOException {
        Bitmap bitmap = draw(current().getWindow().getDecorView());
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
