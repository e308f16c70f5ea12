/*
 * Boots the app's launcher activity under Robolectric and replays a file of user actions, one per
 * line, through start. Each action goes through find, click, row or a device helper, and then
 * settle drives the looper and moves activities, results and services until nothing changes. After
 * that, show prints the windows, saves PNGs and runs check for controls a user could not see. The
 * stack of controllers, with stopped, resultTo and resultFor, is state that open and settle keep
 * in step. The seen counters let show print only what arrived since the previous step, and faults
 * collects what check and touchable find, for subclasses to assert on.
 */
package com.pos.mpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.boca.BocaPrinterStandIn;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.starmicronics.standin.StarPrinterStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import mailserver.SmtpStandIn;

/**
 * The start command (README): boots the app as Android would (the manifest's application, then its launcher
 * activity) on this machine, with the stand-ins, and plays a file of user actions (-Dactions=FILE):
 * type ID TEXT | click ID-TEXT-or-DESCRIPTION | row LIST-ID N [VIEW-ID] | back | wait SECONDS | start ACTIVITY-CLASS |
 * scan CODE | camera CODE | network off|on | link URL. The device grants the manifest's permissions, is on the venue's
 * Wi-Fi, has the Star printer paired and a Boca printer on 127.0.0.1:9100, and answers the system screens a user answers.
 * The display is a phone of 360 x 740 dp. After each step it prints the ids, texts, places and sizes of the visible
 * views, the controls a user could not see or reach (FAULT), the toast shown, what the printers and the mail server
 * received in that step, and saves a PNG in target/screens/.
 * Not a test: surefire does not pick it up; `mvn exec:exec@start` runs it through JUnit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp", shadows = {StandIns.StarBluetoothDevice.class, StartRun.OpenCamera.class})
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartRun {

    // The activities as Android would stack them, top first; peek is the screen every action works
    // on, and settle never removes the last one.
    private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    // Controllers already paused and stopped, so open never stops one twice and settle knows which
    // one to restart when it is on top again.
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /** The screens started for a result: the screen that started each, and the intent it started. */
    private final Map<Activity, Activity> resultTo = new HashMap<>();
    // Keyed by the opened activity like resultTo; the very intent that started it is handed back
    // in receiveResult, so the requester can match its request.
    private final Map<Activity, Intent> resultFor = new HashMap<>();
    // One controller per service class, so a second start of the same service reaches the running
    // instance instead of creating another.
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    // Numbers the printed steps and the screenshot file names.
    private int step;
    private BocaPrinterStandIn boca;
    // The lengths or counts already printed for each printer, the mail server and the toasts; show
    // prints only what lies past them and then moves them up.
    private int starSeen;
    private int bocaSeen;
    private int mailsSeen;
    private int toastsSeen;
    /** What a user of the phone could not see or touch: a control that is 0 px, off the screen, covered, without its word. */
    protected final List<String> faults = new ArrayList<>();

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + StandIns.start());
        // a user who allows what the app asks for; the printers of the venue
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, read from the package info, so the app's
        // permission checks pass without a prompt.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        StandIns.starPaired();
        boca = BocaPrinterStandIn.start(9100);
        // on the venue's Wi-Fi, the Boca's network
        StandIns.wifi(true);
        // the device's back camera
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        // The launcher intent is explicit, naming the activity the manifest marks as launcher,
        // which open loads by class name.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launch);
        show("start");
        // Without the actions property, the run only opens and shows the first screen.
        String file = System.getProperty("actions", "");
        List<String> lines = file.isEmpty() ? Collections.<String>emptyList() : Files.readAllLines(new File(file).toPath());
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // At most three parts, so the text of a type action keeps its spaces: "type name Ann
            // Lee" gives [type, name, Ann Lee].
            String[] a = line.split("\\s+", 3);
            switch (a[0]) {
                case "type":
                    // When the id names a container, the first visible EditText inside it gets the
                    // text; a type line with no text clears the field.
                    View field = find(a[1]);
                    ((EditText) (field instanceof EditText ? field : first(field, v -> v instanceof EditText)))
                            .setText(a.length > 2 ? a[2] : "");
                    break;
                case "click":
                    // Takes everything after "click " (six characters), so a label with spaces
                    // stays whole; touchable records a fault but never stops the tap.
                    View tapped = find(line.substring(6).trim());
                    touchable(tapped, line);
                    click(tapped);
                    break;
                case "row":
                    // Split again without a limit because row takes up to four words: "row list 2
                    // edit" picks row 2 of list and taps its view edit.
                    String[] r = line.split("\\s+");
                    row(find(r[1]), Integer.parseInt(r[2]), r.length > 3 ? r[3] : null);
                    break;
                case "scan":
                    // what the device's handheld scanner sends
                    app.sendBroadcast(new Intent("com.barcode.sendBroadcast").putExtra("BARCODE", a[1]));
                    break;
                case "camera":
                    // one preview frame of the open camera that shows CODE as a QR code: NV21 at the preview size the app set
                    Camera.Size size = OpenCamera.last.getParameters().getPreviewSize();
                    // Rendered at exactly the preview width and height, so each matrix cell maps
                    // to one luma byte below.
                    BitMatrix code = new QRCodeWriter().encode(a[1], BarcodeFormat.QR_CODE, size.width, size.height);
                    // NV21 holds a full-size luma plane followed by a half-size chroma plane: for
                    // 640x480 that is 307200 + 153600 = 460800 bytes.
                    byte[] frame = new byte[size.width * size.height * 3 / 2];
                    // Every byte starts at 128; the loop below overwrites only the first
                    // width*height bytes, so the chroma bytes keep that value.
                    java.util.Arrays.fill(frame, (byte) 128);
                    for (int y = 0; y < size.height; y++) {
                        for (int x = 0; x < size.width; x++) {
                            // Black (0) for a set cell, white (255) otherwise, at row y, column x
                            // of the luma plane.
                            frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
                        }
                    }
                    // When no preview is running yet, the SurfaceViews' callbacks get a surface
                    // first, so a preview waiting on one can start before the frame arrives.
                    if (!shadowOf(OpenCamera.last).isPreviewing()) {
                        showSurfaces();
                    }
                    shadowOf(OpenCamera.last).invokePreviewCallback(frame);
                    break;
                case "network":
                    // airplane mode off/on: the connectivity the app reads, and the system's broadcast
                    StandIns.wifi("on".equals(a[1]));
                    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                    break;
                case "link":
                    // a shared ticket link as Play services hands over a resolved dynamic link: to the screen whose
                    // intent-filter takes the link, with the link's data
                    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(a[1])).addCategory(Intent.CATEGORY_BROWSABLE);
                    // MATCH_DEFAULT_ONLY keeps only activities whose intent-filter carries the
                    // DEFAULT category, as the system requires for an implicit start.
                    ResolveInfo target = app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
                    if (target == null) {
                        throw new IllegalArgumentException("no screen takes the link " + a[1]);
                    }
                    // Made explicit so open can load the activity by class name.
                    view.setClassName(app, target.activityInfo.name);
                    // The link data is written as a serialized safe parcelable under the extra key
                    // the dynamic links library reads.
                    SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(a[1], a[1], 0, 0, null, null),
                            view, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
                    open(view);
                    break;
                case "back":
                    // Only the top activity is told; any finish it causes is handled by settle
                    // after the switch.
                    stack.peek().get().onBackPressed();
                    break;
                case "wait":
                    waitFor(Double.parseDouble(a[1]));
                    break;
                case "start":
                    // Started from the top activity, so the new screen stacks over it as if the
                    // app had started it.
                    open(new Intent(stack.peek().get(), Class.forName(a[1])));
                    break;
                default:
                    throw new IllegalArgumentException("unknown action: " + line);
            }
            // Every action ends by settling the looper and the activities, then printing and
            // checking the screen; an exception from any action stops the whole run.
            settle();
            show(line);
        }
        // Robolectric's reset waits on the looper of each worker thread still alive (a printer's), which never loops
        StandIns.awaitWorkers();
    }

    /** The device's camera: the last one the app opened, to which `camera` hands a frame. */
    @Implements(Camera.class)
    public static class OpenCamera extends ShadowCamera {
        /**
         * Static, because Robolectric creates the shadow instances itself; the camera action reads
         * the last opened camera from here.
         */
        private static Camera last;

        @Implementation
        protected static Camera open(int cameraId) {
            return last = ShadowCamera.open(cameraId);
        }
    }

    // Stops the current top unless it is already stopped, pushes a controller for the intent
    // brought through setup (create, start, resume, visible), and returns it.
    private ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException, IOException {
        // The intent must name a component; an implicit intent has none, and this line throws.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty() && !stopped.contains(stack.peek())) {
            stack.peek().pause().stop();
            stopped.add(stack.peek());
        }
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        // Read before settle, which may push further activities that the new one starts at once.
        ActivityController<? extends Activity> opened = stack.peek();
        // Recursion: settle calls open for every activity it finds started, and each nested call
        // settles before returning.
        settle();
        return opened;
    }

    /**
     * Runs the main looper and moves the activities as Android would: opens each activity the app starts (the one
     * below is paused and stopped), answers the system screens a user answers, runs the services it starts, destroys
     * the finished ones (handing a result to the screen that asked for it) and resumes the one that comes on top again.
     */
    private void settle() throws ClassNotFoundException, IOException {
        // At most 50 rounds, so an app that keeps starting screens or services cannot keep this
        // loop running forever; each round handles one kind of change and then looks again.
        for (int i = 0; i < 50; i++) {
            // All queued main-thread work runs first, so starts and finishes posted by the last
            // action are visible below.
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = stack.peek().get();
            // Pops the next started intent from the application, whichever activity started it;
            // once popped it is gone, even when nothing below uses it.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // each start is kept twice by Robolectric; this copy tells a start for a result
            ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
            // Only starts that name a component are opened; an implicit one, such as a system
            // screen, falls through to answer.
            if (next != null && next.getComponent() != null) {
                Activity opened = open(next).get();
                // The same intent object in both records, with a request code of 0 or more, marks
                // a start for a result; a negative code counts as a plain start.
                if (forResult != null && forResult.intent == next && forResult.requestCode >= 0) {
                    resultTo.put(opened, top);
                    resultFor.put(opened, next);
                }
                continue;
            }
            // An implicit start is answered only when the top asked for a result; for other
            // screens answer returns false and the popped intent is left unanswered.
            if (next != null && forResult != null && forResult.intent == next && answer(top, next)) {
                continue;
            }
            // Any service start counts as a change, so the loop goes round again before looking
            // for finished activities.
            if (runServices()) {
                continue;
            }
            boolean dropped = false;
            // Iterates a copy because stack.remove changes the deque; the size test is read anew
            // for each controller, so the bottom activity stays even when it is finishing.
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing() && stack.size() > 1) {
                    // A finishing activity not in stopped is still resumed, so it is paused and
                    // stopped before destroy; one in stopped only needs destroying.
                    if (!stopped.remove(c)) {
                        c.pause().stop();
                    }
                    c.destroy();
                    stack.remove(c);
                    // c.get() still returns the destroyed activity, so the entries keyed by it can
                    // be taken out of both result maps.
                    Activity to = resultTo.remove(c.get());
                    // A requester that is itself finishing gets no result; it is dropped later in
                    // this loop or in a later round.
                    if (to != null && !to.isFinishing()) {
                        shadowOf(to).receiveResult(resultFor.remove(c.get()), shadowOf(c.get()).getResultCode(),
                                shadowOf(c.get()).getResultIntent());
                    }
                    dropped = true;
                }
            }
            if (!dropped) {
                // With nothing dropped, a top found in stopped has come back on top because the
                // screens over it finished, so it is restarted and resumed, and the loop checks
                // once more.
                if (stopped.remove(stack.peek())) {
                    stack.peek().restart().resume();
                    continue;
                }
                // Returns only when a round found no start, service, finish or restart.
                return;
            }
        }
    }

    /**
     * The system's screens that a user answers, for a screen that asked for a result: the user activates the device
     * administrator; the camera app takes a photo into the file the app named. Other system screens are not answered.
     */
    private static boolean answer(Activity to, Intent asked) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        if (DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN.equals(asked.getAction())) {
            // Marks the component from the intent's extra as an active admin, as if the user
            // accepted the system screen.
            shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                    .setActiveAdmin(asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            // A small grey JPEG, written through the content resolver to the uri the app put in
            // EXTRA_OUTPUT.
            Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.GRAY);
            Uri file = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = app.getContentResolver().openOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } else {
            return false;
        }
        // Both answers report RESULT_OK with no data intent, and with the intent that asked, so
        // the requester can match its request.
        shadowOf(to).receiveResult(asked, Activity.RESULT_OK, null);
        return true;
    }

    /** Creates each service the app started (once) and hands it the start; a service that stopped itself is destroyed. */
    private boolean runServices() throws ClassNotFoundException {
        boolean ran = false;
        // Drains every service start queued since the last call; each intent pulled here is
        // consumed.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> service = services.get(cls);
            if (service == null) {
                // create runs once per class; later starts reuse the instance kept in services.
                services.put(cls, service = Robolectric.buildService(cls, started).create());
            }
            // Each start is delivered with flags 0 and start id 1.
            service.withIntent(started).startCommand(0, 1);
            ran = true;
        }
        // Iterates a copy of the entries because services is changed inside the loop.
        for (Map.Entry<Class<?>, ServiceController<? extends Service>> e : new ArrayList<>(services.entrySet())) {
            if (shadowOf(e.getValue().get()).isStoppedBySelf()) {
                e.getValue().destroy();
                services.remove(e.getKey());
            }
        }
        // Only a new start counts as a change for settle; destroying a stopped service does not by
        // itself make settle loop again.
        return ran;
    }

    /**
     * The device makes the surfaces of the SurfaceViews on the screen (a camera preview's) and tells their holders'
     * callbacks, as a display does when they show (Robolectric's holder has no surface and tells nobody).
     */
    private void showSurfaces() {
        List<SurfaceView> views = new ArrayList<>();
        for (View root : roots()) {
            // first only walks the tree here: the predicate adds each visible SurfaceView and
            // returns false, since add returns true, so the walk never stops early and collects
            // them all.
            first(root, v -> v instanceof SurfaceView && !views.add((SurfaceView) v));
        }
        for (SurfaceView view : views) {
            // A fresh surface for each view, backed by its own new SurfaceTexture.
            Surface surface = new Surface(new SurfaceTexture(false));
            // A holder whose getSurface returns that surface, handed to the callbacks in place of
            // the shadow's own holder.
            SurfaceHolder shown = new ShadowSurfaceView.FakeSurfaceHolder() {
                @Override
                public Surface getSurface() {
                    return surface;
                }
            };
            // Copied because a callback may add or remove callbacks while it runs; each is told
            // created, then changed at the view's laid-out size.
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(shown);
                callback.surfaceChanged(shown, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
        }
    }

    /** The time passes on the device's clock too, and the display draws its frames (scrolls, slides and animations end). */
    private void waitFor(double seconds) throws InterruptedException {
        // Runs on the wall clock in 50 ms slices: "wait 1.5" gives about 30 slices, each advancing
        // the looper's clock 50 ms, drawing every window and sleeping 50 ms so other threads get
        // real time as well.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            for (View root : roots()) {
                if (root.getWidth() > 0 && root.getHeight() > 0) {
                    // Drawn into a throwaway bitmap; a window not laid out yet has no size and is
                    // skipped.
                    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
            Thread.sleep(50);
        }
    }

    // The top activity's window first, then each showing dialog whose context unwraps to that
    // activity; find and touchable treat the last entry as the top-most window.
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(stack.peek().get().getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs owned by activities lower in the stack are left out, even while still
            // showing.
            if (dialog.isShowing() && owner(dialog.getContext()) == stack.peek().get()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    private static Context owner(Context context) {
        // Unwraps ContextWrappers down to an activity; it stops at the first context that is not a
        // wrapper, which need not be an activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The visible view named by its id (the app's, then android's), its text or its content description, else a text that holds the words. */
    private View find(String what) {
        Context app = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 for a name with no such id; the id != 0 tests below keep an
        // unknown name from matching any view.
        int id = app.getResources().getIdentifier(what, "id", app.getPackageName());
        int androidId = app.getResources().getIdentifier(what, "id", "android");
        List<View> roots = roots();
        // Windows are searched top-most first, so a dialog's control wins over one with the same
        // name on the screen behind it.
        for (int r = roots.size() - 1; r >= 0; r--) {
            // Within one window the order is the app's id, android's id, an exact label that
            // something takes a tap on, any exact label, then a content description; texts compare
            // ignoring case.
            View v = first(roots.get(r), c -> id != 0 && c.getId() == id);
            v = v != null ? v : first(roots.get(r), c -> androidId != 0 && c.getId() == androidId);
            // a label that a tap acts on (a tab's) before one that only reads the same (a list's section header)
            v = v != null ? v : first(roots.get(r), c -> c instanceof TextView && what.equalsIgnoreCase(((TextView) c).getText().toString()) && holder(c) != null);
            v = v != null ? v : first(roots.get(r), c -> c instanceof TextView && what.equalsIgnoreCase(((TextView) c).getText().toString()));
            v = v != null ? v : first(roots.get(r), c -> c.getContentDescription() != null && what.equalsIgnoreCase(c.getContentDescription().toString()));
            if (v != null) {
                return v;
            }
        }
        // a label that reads the words among others (a ticket's "#502  City museum")
        for (int r = roots.size() - 1; r >= 0; r--) {
            View v = first(roots.get(r), c -> c instanceof TextView
                    && ((TextView) c).getText().toString().toLowerCase().contains(what.toLowerCase()));
            if (v != null) {
                return v;
            }
        }
        // An action that names nothing on screen stops the run with this message.
        throw new IllegalArgumentException("no view " + what + " on screen");
    }

    /** The first visible view of the tree that matches. */
    private static View first(View v, Predicate<View> matches) {
        // A view that is not VISIBLE hides its whole subtree; the walk is depth-first in child
        // order and tests a parent before its children, so a matching container wins over what it
        // holds.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (matches.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = first(((ViewGroup) v).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on the view: it lands on the nearest clickable view that holds it, or on the list row that holds it. */
    private static void click(View v) {
        View at = holder(v);
        // A non-clickable row of an AdapterView is reached through performItemClick, which calls
        // the list's item listener as a tap on the row would; anything else handles its own click.
        if (at != null && at.getParent() instanceof AdapterView && !at.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) at.getParent();
            // The position comes from the list, so a recycled row maps to the item it shows now.
            int position = list.getPositionForView(at);
            list.performItemClick(at, position, list.getItemIdAtPosition(position));
        } else {
            (at != null ? at : v).performClick();
        }
    }

    /** The nearest view that holds v (or v) and takes a tap: a clickable one, or a row of a list. */
    private static View holder(View v) {
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            // && binds tighter than ||: a clickable view, or a direct child of an AdapterView
            // other than a Spinner.
            if (at.isClickable() || at.getParent() instanceof AdapterView && !(at.getParent() instanceof Spinner)) {
                return at;
            }
        }
        return null;
    }

    /** Picks row N of a list (the view ID in it when named), or item N of a spinner. */
    private static void row(View list, int position, String viewId) {
        View row;
        if (list instanceof Spinner) {
            ((Spinner) list).setSelection(position);
            return;
        } else if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            // The list is measured and laid out at once, at a fixed 1080 px wide and at most 1920
            // px high, so the scroll takes effect before the row is looked up; a row still not
            // bound gives null and the line after throws.
            rv.scrollToPosition(position);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, 1920);
            row = rv.findViewHolderForAdapterPosition(position).itemView;
        } else {
            AdapterView<?> av = (AdapterView<?>) list;
            // getChildAt takes an index among the shown children, so the position is shifted by
            // the first visible one: position 12 with 10 at the top is child 2.
            row = av.getChildAt(position - av.getFirstVisiblePosition());
            if (row == null) {
                // A row outside the shown range is built from the adapter with no view to reuse,
                // and is not attached to the list.
                row = av.getAdapter().getView(position, null, av);
            }
            if (viewId == null) {
                // Without a view id, the list's item listener gets the tap along with the
                // adapter's item id.
                av.performItemClick(row, position, av.getAdapter().getItemId(position));
                return;
            }
        }
        if (viewId == null) {
            row.performClick();
        } else {
            Context app = RuntimeEnvironment.getApplication();
            // The view id is looked up in the app's ids and searched only inside the row, then
            // tapped through click, which climbs to its clickable holder.
            click(row.findViewById(app.getResources().getIdentifier(viewId, "id", app.getPackageName())));
        }
    }

    private void show(String what) throws Exception {
        // Counts every shown screen, the first one too: the start screen saves
        // target/screens/01-0.png, and a dialog over it 01-1.png.
        step++;
        System.out.println("=== " + step + ": " + what + " -> " + stack.peek().get().getClass().getSimpleName());
        File dir = new File("target/screens");
        dir.mkdirs();
        int n = 0;
        for (View root : roots()) {
            print(root, "  ");
            // Every shown window is checked, and its faults are recorded under this step's action
            // line.
            check(root, root, what);
            // A window with no size yet gets no screenshot, though its views are still printed and
            // checked.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File(dir, String.format("%02d-%d.png", step, n++));
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  screenshot: " + png.getPath());
            }
        }
        // Toasts are compared by count, and only the latest text is printed, so two toasts in one
        // step give one line.
        if (ShadowToast.shownToastCount() > toastsSeen && ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        toastsSeen = ShadowToast.shownToastCount();
        // Each printer keeps everything it received; the substring past the previous length is
        // this step's output: 120 seen, 200 now prints the last 80.
        String star = StarPrinterStandIn.getReceived();
        printed("Star SM-S230i", star.substring(starSeen));
        starSeen = star.length();
        String slips = boca.getReceived();
        printed("Boca 127.0.0.1:9100", slips.substring(bocaSeen));
        bocaSeen = slips.length();
        List<SmtpStandIn.Mail> mails = StandIns.mail().getMails();
        // Only mails past mailsSeen are printed, one line per line of the message data.
        for (SmtpStandIn.Mail mail : mails.subList(mailsSeen, mails.size())) {
            System.out.println("  mail to " + mail.recipients + ":");
            for (String l : mail.data.toString().split("\r?\n")) {
                System.out.println("    | " + l);
            }
        }
        mailsSeen = mails.size();
    }

    /** What a printer received in this step, its control codes left out. */
    private static void printed(String printer, String bytes) {
        String header = "  printed on the " + printer + ":\n";
        // Splits on runs of CR and LF, turns every remaining control character into a space and
        // skips blank lines; the header prints once, before the first line left, so a step with
        // nothing readable prints nothing.
        for (String l : bytes.split("[\\r\\n]+")) {
            l = l.replaceAll("\\p{Cntrl}", " ").trim();
            if (!l.isEmpty()) {
                System.out.print(header);
                System.out.println("    | " + l);
                header = "";
            }
        }
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // The name is looked up only for positive ids; a view with no id prints without "#".
        String id = v.getId() > 0 ? name(v) : null;
        String text = v instanceof TextView ? ((TextView) v).getText().toString()
                : v.getContentDescription() != null ? v.getContentDescription().toString() : null;
        // A view with neither an id nor a text is not printed itself, but its children still are,
        // one indent deeper.
        if (id != null || (text != null && !text.isEmpty())) {
            int[] at = new int[2];
            // Position and size are printed in window pixels.
            v.getLocationInWindow(at);
            System.out.println(indent + v.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + " [" + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight() + "]"
                    + (text != null && !text.isEmpty() ? " \"" + text.replace('\n', ' ') + "\"" : "")
                    + (v instanceof Checkable && ((Checkable) v).isChecked() ? " (on)" : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    /** A control that the code fills or taps: one with the app's id that takes a tap, is typed in, or shows a word or image. */
    private static boolean control(View v) {
        // The id must resolve to a name in the app's own package, so android's and libraries' ids
        // never make a control; it must also take taps or input, or show something.
        return v.getId() > 0 && name(v) != null
                && v.getResources().getResourcePackageName(v.getId()).equals(v.getContext().getPackageName())
                && (v.isClickable() || v instanceof EditText || v instanceof Checkable
                || v instanceof TextView && ((TextView) v).getText().length() > 0
                || v instanceof ImageView && ((ImageView) v).getDrawable() != null
                || v instanceof AdapterView && ((AdapterView<?>) v).getCount() > 0
                || v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() > 0);
    }

    /** Notes each visible control of the window that is 0 px, off the screen (a scrolling list may hold it lower), without its word, or in the colour behind it. */
    private void check(View root, View v, String step) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // gone, folded to 0 px by the code's own layout params (a hidden list row), or a weighted view that leaves
        // the room to a fragment put over it
        if (v.getVisibility() != View.VISIBLE || lp != null && (lp.width == 0 || lp.height == 0)) {
            return;
        }
        // first tests v and its visible subtree; a zero-sized view that holds any control is
        // reported once and its subtree skipped, so one collapsed parent gives one fault rather
        // than one per child.
        View inside = first(v, StartRun::control);
        if (inside != null && (v.getWidth() == 0 || v.getHeight() == 0)) {
            // Names the first control inside when it is not v itself: a footer holding pay prints
            // "holds pay, footer is 0x48 px".
            String fault = (inside == v ? "" : "holds " + name(inside) + ", ")
                    + (name(v) != null ? name(v) : v.getClass().getSimpleName()) + " is " + v.getWidth() + "x" + v.getHeight() + " px";
            faults.add(step + ": " + fault);
            System.out.println("  FAULT " + fault);
            return;
        }
        if (control(v)) {
            int[] xy = new int[2];
            v.getLocationInWindow(xy);
            String fault = null;
            // The width test allows one pixel of rounding: a right edge at 361 on a 360 px window
            // passes, 362 does not; the bottom test is skipped inside a scrolling view.
            if (xy[0] < 0 || xy[0] + v.getWidth() > root.getWidth() + 1 || !scrolled(v) && xy[1] + v.getHeight() > root.getHeight() + 1) {
                fault = "is off the screen at " + xy[0] + "," + xy[1] + " " + v.getWidth() + "x" + v.getHeight();
            } else if (v instanceof Button && !(v instanceof Checkable) && ((Button) v).getText().length() == 0
                    && ((Button) v).getCompoundDrawables()[0] == null && ((Button) v).getCompoundDrawables()[1] == null) {
                fault = "has no word";
            } else if (v instanceof TextView && ((TextView) v).getText().length() > 0
                    && ((TextView) v).getCurrentTextColor() == behind(v)) {
                fault = "is in the colour behind it";
            }
            if (fault != null) {
                faults.add(step + ": " + name(v) + " " + fault);
                System.out.println("  FAULT " + name(v) + " " + fault);
            }
        }
        // The walk goes on below every control, so nested controls are checked on their own.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                check(root, ((ViewGroup) v).getChildAt(i), step);
            }
        }
    }

    /** Whether a scrolling view holds v (the user scrolls to it). */
    private static boolean scrolled(View v) {
        // Walks every ancestor, not just the parent, so a control deep inside a scrolling page
        // counts as scrolled.
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof NestedScrollView || p instanceof RecyclerView || p instanceof AbsListView) {
                return true;
            }
        }
        return false;
    }

    /** The colour that v's own or nearest filled background shows, or 0 when none is a plain colour. */
    private static int behind(View v) {
        // The nearest view with any background decides: a colour drawable gives its colour, a
        // gradient with a colour gives its default colour, and any other drawable gives 0, with
        // the walk ending there.
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            Drawable d = at.getBackground();
            if (d instanceof ColorDrawable) {
                return ((ColorDrawable) d).getColor();
            } else if (d instanceof GradientDrawable && ((GradientDrawable) d).getColor() != null) {
                return ((GradientDrawable) d).getColor().getDefaultColor();
            } else if (d != null) {
                return 0;
            }
        }
        return 0;
    }

    /** Notes a tap that a finger on the view's middle would not bring to it: off the window, or taken by a view over it. */
    private void touchable(View v, String step) {
        // Uses the same holder that click taps, so the view that takes the tap is the one checked.
        View target = holder(v) != null ? holder(v) : v;
        // a user scrolls a list or a page to the view first
        target.requestRectangleOnScreen(new Rect(0, 0, target.getWidth(), target.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        View root = target.getRootView();
        int[] xy = new int[2];
        target.getLocationInWindow(xy);
        // The middle of the view: one at 20,600 of 320 by 48 px is tapped at 180,624.
        int x = xy[0] + target.getWidth() / 2;
        int y = xy[1] + target.getHeight() / 2;
        List<View> roots = roots();
        // a dialog over the screen takes every touch
        View hit = x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight() || roots.get(roots.size() - 1) != root ? null : hit(root, x, y);
        // The tap passes when it lands on the target, on a view inside it, or on the AdapterView
        // that holds it; any other view, or none, is recorded.
        if (hit == null || hit != target && !within(hit, target) && !(within(target, hit) && hit instanceof AdapterView)) {
            String fault = "tap on " + name(target) + " at " + x + "," + y + " reaches "
                    + (roots.get(roots.size() - 1) != root ? "the dialog over it" : hit == null ? "nothing" : hit.getClass().getSimpleName() + " #" + name(hit));
            faults.add(step + ": " + fault);
            System.out.println("  FAULT " + fault);
        }
    }

    /** The view that takes a touch at x,y of the window: the top-most child first (by Z, then drawing order), as ViewGroup dispatches. */
    private static View hit(View v, int x, int y) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        // Location and size are in window pixels; a view that is not VISIBLE, or not under the
        // point, takes nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE || x < xy[0] || y < xy[1] || x >= xy[0] + v.getWidth() || y >= xy[1] + v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                children.add(((ViewGroup) v).getChildAt(i));
            }
            // List.sort is stable, so children of equal Z keep their child order, and the later
            // child, drawn on top, is tried first.
            children.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
            for (int i = children.size() - 1; i >= 0; i--) {
                View taken = hit(children.get(i), x, y);
                if (taken != null) {
                    return taken;
                }
            }
        }
        // When no child takes the touch, the view takes it only if it handles touches; null lets
        // the caller try the siblings below it.
        return v.isClickable() || v.isLongClickable() || v instanceof AdapterView || v instanceof EditText ? v : null;
    }

    private static boolean within(View v, View group) {
        // True only for a proper ancestor, so within(v, v) is false; touchable tests hit == target
        // on its own.
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p == group) {
                return true;
            }
        }
        return false;
    }

    private static String name(View v) {
        try {
            // An id that names no resource makes getResourceEntryName throw
            // Resources.NotFoundException, a RuntimeException, so the name is null then.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
