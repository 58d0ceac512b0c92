package start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start launcher (README, "Start"), not a test: runs the program in Robolectric. The local server stand-in
 * (stubs/server) is started first; the manifest's Application is
 * created (with the permissions of -Dstart.grant=P,P granted), the launcher activity started by its launcher intent
 * (or -Dstart.uri=deep link, -Dstart.activity=class),
 * then the steps of -Dstart.steps run in order, separated by spaces: tap:ID, long:ID, type:ID=TEXT, back, wait:MS,
 * drag:ID=DY (a finger drags the view by DY pixels, negative is up) and text:LABEL (a finger taps the text LABEL on
 * screen, `_` for a space, so the clickable view or span that holds it gets the tap).
 * A frame is drawn every 16 ms of idling, so drawers and sheets settle; an activity the program starts comes up over
 * the one below and the steps act on it (back returns below). It prints the texts on screen (inside the top
 * activity's window and the dialogs and popups over it) and writes the screenshot -Dstart.png (default
 * target/start.png). -Dstart.log=true prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String uri = System.getProperty("start.uri", "");
        if (!uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                            .setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0).activityInfo.name;
        }
        if (Boolean.getBoolean("start.log")) {
            ShadowLog.stream = System.out;
        }
        // the device got its ANDROID_ID before the Application started (testing.App.Device)
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(System.getProperty("start.grant", "").split(","));
        server.LocalServer.start();
        System.out.println("start: " + RuntimeEnvironment.getApplication().getClass().getName() + ", " + name);
        stack.add(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup());
        idle(500);
        settle();
        for (String step : System.getProperty("start.steps", "").trim().split("\\s+")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("step: " + step);
            Activity activity = stack.get(stack.size() - 1).get();
            if (step.equals("back")) {
                activity.onBackPressed();
            } else if (step.startsWith("wait:")) {
                idle(Long.parseLong(step.substring(5)));
            } else if (step.startsWith("tap:")) {
                find(activity, step.substring(4)).performClick();
            } else if (step.startsWith("long:")) {
                find(activity, step.substring(5)).performLongClick();
            } else if (step.startsWith("type:")) {
                String[] idText = step.substring(5).split("=", 2);
                ((TextView) find(activity, idText[0])).setText(idText[1]);
            } else if (step.startsWith("drag:")) {
                String[] idDy = step.substring(5).split("=", 2);
                View view = find(activity, idDy[0]);
                int[] at = new int[2];
                view.getLocationInWindow(at);
                finger(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, Float.parseFloat(idDy[1]));
            } else if (step.startsWith("text:")) {
                tapText(step.substring(5).replace('_', ' '));
            }
            idle(300);
            settle();
        }
        System.out.println("screen texts:");
        for (View root : windows()) {
            texts(root);
        }
        Bitmap bitmap = frame();
        String png = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** An activity the program started comes up over the one below; a finished one on top goes, the one below returns. */
    private static void settle() throws Exception {
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            ComponentName component = next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
            System.out.println("started: " + (component == null ? "nothing for " + next : component.getClassName()));
            if (component != null) {
                stack.get(stack.size() - 1).pause();
                stack.add(Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), next).setup());
                stack.get(stack.size() - 2).stop();
                idle(300);
            }
        }
        while (stack.size() > 1 && stack.get(stack.size() - 1).get().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            stack.get(stack.size() - 1).restart().resume();
            idle(300);
        }
    }

    /** Idles the main looper, drawing a frame every 16 ms as the device would. */
    private static void idle(long millis) {
        for (long t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(Math.min(16, millis - t), java.util.concurrent.TimeUnit.MILLISECONDS);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            frame();
        }
    }

    /** The windows on screen: the top activity's (the last one added) and the dialogs and popups over it. */
    private static List<View> windows() {
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        int top = all.indexOf(stack.get(stack.size() - 1).get().getWindow().getDecorView());
        List<View> added = all.subList(Math.max(top, 0), all.size());
        // as the system stacks them: a popup (a panel, a sub-window) right over its own window, a dialog over both
        List<View> windows = new ArrayList<>(added);
        windows.sort(java.util.Comparator.comparingInt(w -> layer(added, w)));
        return windows;
    }

    private static int layer(List<View> windows, View window) {
        android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
        for (int i = 0; params.type >= 1000 && params.type <= 1999 && i < windows.size(); i++) {
            if (windows.get(i).getWindowToken() == params.token) {
                return layer(windows, windows.get(i)) + 1;
            }
        }
        return windows.indexOf(window) * 1000;
    }

    /** Draws the windows on screen, each at its place, with the drawing time set to now as a frame would. */
    private static Bitmap frame() {
        List<View> windows = windows();
        View root = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
            if (attachInfo != null) {
                ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            }
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = null;
        for (View window : windows()) {
            View found = window.findViewById(id);
            view = found == null ? view : found;
        }
        if (view == null) {
            throw new IllegalArgumentException("no view with id " + idName + " on screen");
        }
        return view;
    }

    /** A finger goes down on the window at (x, y), moves by dy in ten frames and lifts. */
    private static void finger(View window, float x, float y, float dy) {
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10 && dy != 0; i++) {
            idle(16);
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Taps the middle of the text label where it shows, in the topmost window that shows it. */
    private static void tapText(String label) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            TextView view = textView(windows.get(i), label);
            if (view != null) {
                int start = view.getText().toString().indexOf(label);
                android.text.Layout layout = view.getLayout();
                int line = layout.getLineForOffset(start);
                int[] at = new int[2];
                view.getLocationInWindow(at);
                float x = (layout.getPrimaryHorizontal(start) + layout.getPrimaryHorizontal(start + label.length())) / 2;
                finger(windows.get(i), at[0] + view.getTotalPaddingLeft() - view.getScrollX() + x,
                        at[1] + view.getTotalPaddingTop() - view.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f, 0);
                return;
            }
        }
        throw new IllegalArgumentException("no text " + label + " on screen");
    }

    private static TextView textView(View view, String label) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return null;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getLayout() != null
                && ((TextView) view).getText().toString().contains(label)) {
            return (TextView) view;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void texts(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i));
            }
        }
    }
}
