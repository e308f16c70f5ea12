package com.pos.mpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The start command (README): boots the app as Android would (the manifest's application, then its launcher
 * activity) on this machine, with the stand-ins, and plays a file of user actions (-Dactions=FILE):
 * type ID TEXT | click ID-or-TEXT | row LIST-ID N | back | wait SECONDS | start ACTIVITY-CLASS.
 * After each step it prints the ids and texts of the visible views and saves a PNG in target/screens/.
 * Not a test: surefire does not pick it up; `mvn exec:exec@start` runs it through JUnit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    private final ArrayDeque<Activity> stack = new ArrayDeque<>();
    private int step;

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + StandIns.start());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launch);
        show("start");
        String file = System.getProperty("actions", "");
        List<String> lines = file.isEmpty() ? Collections.<String>emptyList() : Files.readAllLines(new File(file).toPath());
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] a = line.split("\\s+", 3);
            switch (a[0]) {
                case "type":
                    ((EditText) find(a[1])).setText(a.length > 2 ? a[2] : "");
                    break;
                case "click":
                    find(line.substring(6).trim()).performClick();
                    break;
                case "row":
                    row(find(a[1]), Integer.parseInt(a[2]));
                    break;
                case "back":
                    stack.peek().onBackPressed();
                    break;
                case "wait":
                    waitFor(Double.parseDouble(a[1]));
                    break;
                case "start":
                    open(new Intent(stack.peek(), Class.forName(a[1])));
                    break;
                default:
                    throw new IllegalArgumentException("unknown action: " + line);
            }
            settle();
            show(line);
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(cls, intent).setup().get());
        settle();
    }

    /** Runs the main looper, follows the activities the app starts and drops the finished ones. */
    private void settle() throws ClassNotFoundException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = stack.peek();
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                open(next);
            } else if (top.isFinishing() && stack.size() > 1) {
                stack.pop();
            } else {
                return;
            }
        }
    }

    private void waitFor(double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(stack.peek().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    private View find(String what) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(what, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> roots = roots();
        for (int r = roots.size() - 1; r >= 0; r--) {
            View v = id != 0 ? roots.get(r).findViewById(id) : null;
            if (v == null) {
                v = byText(roots.get(r), what);
            }
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + what + " on screen");
    }

    private static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void row(View list, int position) {
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, 1920);
            rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        } else {
            AdapterView<?> av = (AdapterView<?>) list;
            av.performItemClick(av.getAdapter().getView(position, null, av), position, av.getAdapter().getItemId(position));
        }
    }

    private void show(String what) throws Exception {
        step++;
        System.out.println("=== " + step + ": " + what + " -> " + stack.peek().getClass().getSimpleName());
        File dir = new File("target/screens");
        dir.mkdirs();
        int n = 0;
        for (View root : roots()) {
            print(root, "  ");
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
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = v.getId() > 0 ? name(v) : null;
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        if (id != null || (text != null && !text.isEmpty())) {
            System.out.println(indent + v.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text != null && !text.isEmpty() ? " \"" + text.replace('\n', ' ') + "\"" : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
