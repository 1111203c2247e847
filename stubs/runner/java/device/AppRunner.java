// Stand-in for the Android device: the start command. Runs MainActivity under Robolectric and lets
// a person use it by typed commands, printing the screen after each.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bs.mp3player.service.SongService;
import com.bs.mp3player.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: runs MainActivity on the device and takes commands from standard input,
 * printing the screen after each and drawing the activity to target/screen.png.
 */
public class AppRunner {
    private static final String HELP = "commands: tap <id or text> | row <listId> <n> | long <listId> <n>"
            + " | type <id> <text> | swipe <id> left|right | back | wait <seconds> | show | quit";

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** One run of the app, as a Robolectric test so that it runs in Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public static class Session {
        private Activity activity;
        private Toast lastToast;

        @Test
        public void run() throws IOException {
            Device.install();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            System.out.println(HELP);
            settle();
            print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                if (System.console() == null) {
                    System.out.println("> " + line);
                }
                String[] words = line.trim().split("\\s+", 2);
                try {
                    run(words[0], words.length > 1 ? words[1] : "");
                } catch (RuntimeException e) {
                    System.out.println("! " + e);
                }
                settle();
                print();
                if (activity.isFinishing()) {
                    System.out.println("== the app has closed");
                    return;
                }
            }
        }

        private void run(String command, String rest) {
            String[] words = rest.split("\\s+", 2);
            switch (command) {
                case "tap":
                    tap(find(rest));
                    break;
                case "row":
                    tap(row(words[0], Integer.parseInt(words[1])));
                    break;
                case "long":
                    row(words[0], Integer.parseInt(words[1])).performLongClick();
                    break;
                case "type":
                    ((TextView) find(words[0])).setText(words.length > 1 ? words[1] : "");
                    break;
                case "swipe":
                    swipe(find(words[0]), words[1]);
                    break;
                case "back":
                    back();
                    break;
                case "wait":
                    Device.advance((long) (Double.parseDouble(rest) * 1000));
                    break;
                case "show":
                case "":
                    break;
                default:
                    System.out.println(HELP);
            }
        }

        // A view with no click listener is touched where it is, through its window, as a finger would.
        private static void tap(View view) {
            // Unlike a real touch, a view with a click listener is clicked directly, which skips
            // the pressed state and any touch handling of its parents.
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + view.getWidth() / 2f;
            float y = at[1] + view.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            View root = view.getRootView();
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }

        // A finger dragged across the view through its window: the view's own touch handling moves it.
        private static void swipe(View view, String direction) {
            if (!direction.equals("left") && !direction.equals("right")) {
                throw new IllegalArgumentException("swipe left or right");
            }
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float from = at[0] + view.getWidth() * (direction.equals("left") ? 0.9f : 0.1f);
            float to = at[0] + view.getWidth() * (direction.equals("left") ? 0.1f : 0.9f);
            float y = at[1] + view.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            View root = view.getRootView();
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
            // The event times span 100 ms, but all events are sent at once, so code that reads the
            // clock instead of event times sees no time pass.
            for (int step = 1; step <= 10; step++) {
                float x = from + (to - from) * step / 10;
                root.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, y, 0));
        }

        // Android sends the back key to the focused window: a focusable overlay, a dialog, the activity.
        private void back() {
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            // The order is fixed rather than taken from real window focus, so a focusable overlay
            // wins over a dialog even when the dialog opened later.
            for (View window : overlays()) {
                if ((((WindowManager.LayoutParams) window.getLayoutParams()).flags
                        & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                    window.dispatchKeyEvent(down);
                    window.dispatchKeyEvent(up);
                    return;
                }
            }
            // Only the latest dialog is considered, so an older dialog still showing beneath it
            // never gets the key and is never searched by find.
            Dialog dialog = dialog();
            if (dialog != null) {
                dialog.dispatchKeyEvent(down);
                dialog.dispatchKeyEvent(up);
            } else {
                activity.dispatchKeyEvent(down);
                activity.dispatchKeyEvent(up);
            }
        }

        /** The shown view of that id name, else with that text: in the dialog, the overlays, the activity. */
        private View find(String name) {
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            for (View root : roots()) {
                View view = find(root, id, name);
                if (view != null) {
                    return view;
                }
            }
            throw new IllegalArgumentException(name + " is not on screen");
        }

        private static View find(View view, int id, String text) {
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
            boolean match = id != 0 ? view.getId() == id
                    : view instanceof TextView && ((TextView) view).getText().toString().equals(text);
            if (match && Device.shown(view)) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View found = find(group.getChildAt(i), id, text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private View row(String list, int position) {
            RecyclerView recycler = (RecyclerView) find(list);
            recycler.scrollToPosition(position);
            settle();
            // scrollToPosition jumps without animation, unlike a fling on a device, and only a row
            // laid out after that jump is found.
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                throw new IllegalArgumentException(list + " has no row " + position);
            }
            return holder.itemView;
        }

        private Dialog dialog() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        }

        /** The shown windows that services added over other apps. */
        private static List<View> overlays() {
            List<View> overlays = new ArrayList<>();
            for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                        >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW && view.isShown()) {
                    overlays.add(view);
                }
            }
            return overlays;
        }

        private List<View> roots() {
            List<View> roots = new ArrayList<>();
            if (dialog() != null) {
                roots.add(dialog().getWindow().getDecorView());
            }
            roots.addAll(overlays());
            roots.add(activity.getWindow().getDecorView());
            return roots;
        }

        // Frames pass: Robolectric never draws, so scrolls and panel slides move by computeScroll
        // here. Glide decodes on its own threads; give them time and run what they post.
        private void settle() {
            // Runs a fixed 40 frames of 16 ms, about 640 ms of looper time, with 5 ms real sleeps.
            // On a device frames keep running, but here work that takes longer shows only after a
            // later command.
            for (int i = 0; i < 40; i++) {
                Device.pump();
                Device.setUpEffects(SongService.equalizer, SongService.bassBoost, SongService.virtualizer);
                for (View root : roots()) {
                    computeScroll(root);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            Device.pump();
        }

        private static void computeScroll(View view) {
            view.computeScroll();
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    computeScroll(group.getChildAt(i));
                }
            }
        }

        private void print() throws IOException {
            System.out.println("== screen");
            print(activity.getWindow().getDecorView());
            if (dialog() != null) {
                System.out.println("== dialog");
                print(dialog().getWindow().getDecorView());
            }
            for (View window : overlays()) {
                System.out.println("== overlay");
                print(window);
            }
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null && toast != lastToast) {
                lastToast = toast;
                System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
            }
            View decor = activity.getWindow().getDecorView();
            // The PNG is drawn from the activity's window alone, so dialogs and overlays appear in
            // the printed text but, unlike in a device screenshot, not in the picture.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        /** A text a line; the texts of one list row on one line. */
        private static void print(View view) {
            if (view.getParent() instanceof RecyclerView) {
                List<String> texts = Device.texts(view);
                if (!texts.isEmpty()) {
                    System.out.println("  " + String.join(" | ", texts));
                }
            } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i));
                }
            } else {
                for (String text : Device.texts(view)) {
                    System.out.println("  " + text);
                }
            }
        }
    }
}
