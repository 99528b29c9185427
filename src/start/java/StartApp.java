/*
 * start launches the two entry screens and then passes each step of the calls file to run. run
 * expands ${...} placeholders, applies properties, permissions and servers, makes the call or
 * starts the screen, then follows what opened and performs the clicks. screens, openers, forResult
 * and controllers form a back stack shared by follow, click and run: follow pushes the screens
 * Robolectric recorded as started, pops finished ones, hands back their results and resumes their
 * openers. idle advances the main looper and reports new toasts, and runs after nearly every
 * action so posted work gets done. save and saveDialog draw views into numbered PNG files under
 * target/screens.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import devices.Spp;

import io.dcloud.PandoraEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the app as Android does (SDK_WebApp, then the runtime entry that loads the
 * plugin), then runs the steps of the calls file named by -Dcalls=FILE:
 * {"method":"X","args":[..]} is an H5 call (feature from "feature", default KoPluginImpl);
 * {"activity":"a.b.C","extras":{..},"data":"uri"} starts a declared screen by explicit intent
 * (a screen that a step starts by an implicit intent opens as Android would resolve it);
 * {"grant":["android.permission.X",..]} is the user allowing permissions;
 * {"set":{"key":"value"}} sets a system property that the stand-ins read (device and server
 * input files, addresses); {"server":"servers.X"} starts a stand-in server on 127.0.0.1 by its
 * static start(), which points the app's setting at it (its address then stands for
 * "${servers.X}" in later steps); {"call":"a.b.C.method","args":[..]} calls a
 * library's public method (PublicCall says how). A step may give "clicks" (view id names, clicked
 * in order on the screen on top: the one the step opened, one that a click opened, or, when one
 * finishes, the one under it, which gets its result if it started that one for a result; a view
 * in a list clicks its row, and one not on the screen is looked up in the open dialog) and "wait"
 * (milliseconds to let device and server threads run, after the step, after a screen opens and
 * after each click). Services that are started run. Every callback, sync return, public call's
 * return, toast and screen result is printed; every screen opened or clicked, and a dialog open
 * on top, is saved as a PNG whose path is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Spp.Adapter.class, Spp.Device.class, Spp.Socket.class})
public class StartApp {
    private Application app;
    // Numbers the PNG files. It is incremented before each save, so the first file is 1.
    private int shots;
    // How many toasts have been printed already. When several toasts appear within one looper
    // pass, only the latest is printed.
    private int toasts;
    /** The screens open, the top one last; each one's opener. */
    private final List<Activity> screens = new ArrayList<>();
    private final Map<Activity, Activity> openers = new HashMap<>();
    /** The screens started for a result (request code >= 0). */
    private final Set<Activity> forResult = new HashSet<>();
    // Keeps each pushed screen's controller so follow can pause and resume the screen underneath a
    // new one.
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /** The last dialog saved, so that one left open is saved once. */
    private Dialog savedDialog;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Storage is reported as mounted before any screen is built, so app code that checks it
        // finds storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launch: " + launch.getComponent().getClassName());
        // setup takes the launcher through create, start and resume. The screen it starts is only
        // recorded, and is read back on the next line.
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Intent next = shadowOf(app).getNextStartedActivityForResult().intent;
        System.out.println("started: " + next.getComponent().getClassName());
        // The entry screen is built here directly, so it never goes into screens. Clicks find no
        // top screen until another screen opens, and this entry is what "@screen" converts to.
        PandoraEntry entry = Robolectric.buildActivity(PandoraEntry.class, next).setup().get();
        idle(50);
        String calls = System.getProperty("calls");
        if (calls == null || calls.isEmpty()) {
            return;
        }
        JSONArray steps = new JSONArray(new String(Files.readAllBytes(Paths.get(calls)), StandardCharsets.UTF_8));
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            // A step fails on its own: the exception, or its cause if it has one (such as the
            // cause of an InvocationTargetException), is printed and the next step runs.
            try {
                run(entry, step);
            } catch (Throwable e) {
                System.out.println("step " + i + " failed: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }

    private void run(PandoraEntry entry, JSONObject step) throws Exception {
        // Each ${key} in the step's JSON text is replaced by that system property, with $ and \
        // kept literal. An unset key stays as written, so "${servers.X}" resolves only in steps
        // after its server step.
        Matcher m = Pattern.compile("\\$\\{([^}]+)}").matcher(step.toString());
        StringBuffer expanded = new StringBuffer();
        while (m.find()) m.appendReplacement(expanded, Matcher.quoteReplacement(System.getProperty(m.group(1), m.group())));
        step = new JSONObject(m.appendTail(expanded).toString());
        // Properties are set after the expansion, so a placeholder for a key set in the same step
        // still gets the earlier value.
        JSONObject set = step.optJSONObject("set");
        if (set != null) {
            for (Iterator<String> k = set.keys(); k.hasNext(); ) {
                String key = k.next();
                System.setProperty(key, set.getString(key));
            }
        }
        JSONArray grant = step.optJSONArray("grant");
        for (int i = 0; grant != null && i < grant.length(); i++) {
            shadowOf(app).grantPermissions(grant.getString(i));
        }
        // The class's static start() is called, and its return value, as a string, becomes the
        // system property named after the class.
        if (step.has("server")) {
            Object address = Class.forName(step.getString("server")).getMethod("start").invoke(null);
            System.setProperty(step.getString("server"), String.valueOf(address));
            System.out.println("server: " + step.getString("server") + " " + address);
        }
        // A public call runs before a method or activity in the same step.
        if (step.has("call")) {
            System.out.println("public call: " + step.getString("call") + " " + step.optJSONArray("args"));
            System.out.println("return: " + PublicCall.invoke(app, entry, step.getString("call"), step.optJSONArray("args")));
        }
        // method and activity exclude each other: a step with both only makes the H5 call.
        if (step.has("method")) {
            System.out.println("call: " + step.getString("method") + " " + step.optJSONArray("args"));
            entry.exec(step.optString("feature", "KoPluginImpl"), step.getString("method"), step.optJSONArray("args"));
        } else if (step.has("activity")) {
            Intent intent = new Intent().setClassName(app, step.getString("activity"));
            if (step.has("data")) intent.setData(android.net.Uri.parse(step.getString("data")));
            JSONObject extras = step.optJSONObject("extras");
            if (extras != null) {
                for (Iterator<String> k = extras.keys(); k.hasNext(); ) {
                    String key = k.next();
                    Object v = extras.get(key);
                    // Integer and Boolean extras keep their types. Longs, doubles and nested
                    // objects are passed as their text.
                    if (v instanceof Integer) intent.putExtra(key, (Integer) v);
                    else if (v instanceof Boolean) intent.putExtra(key, (Boolean) v);
                    else intent.putExtra(key, String.valueOf(v));
                }
            }
            // NEW_TASK is needed because the start comes from the application context. The screen
            // is only recorded here, and follow opens it.
            app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        long wait = step.optLong("wait", 0);
        idle(wait);
        // Screens to save at the end of the step, in the order first seen, each saved once.
        Set<Activity> shown = new LinkedHashSet<>();
        follow(shown, wait);
        saveDialog();
        JSONArray clicks = step.optJSONArray("clicks");
        for (int c = 0; clicks != null && c < clicks.length(); c++) {
            // The top is read again before each click, because the previous click may have opened
            // or finished a screen.
            Activity top = screens.isEmpty() ? null : screens.get(screens.size() - 1);
            if (top != null) shown.add(top);
            click(top, clicks.getString(c));
            idle(wait);
            if (top != null) draw(top.getWindow().getDecorView());
            follow(shown, wait);
            saveDialog();
        }
        // Saving waits until all clicks are done, so each PNG shows the final state, including
        // screens that finished and were popped during the step.
        for (Activity screen : shown) save(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
    }

    /** Saves the dialog open on top, once. */
    private void saveDialog() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked, so one that opens and closes within a single
        // idle is never saved.
        if (dialog != null && dialog.isShowing() && dialog != savedDialog) {
            savedDialog = dialog;
            save(dialog.getWindow().getDecorView(), "Dialog");
        }
    }

    /**
     * Creates and starts the services that were started, opens the screens that were started (on
     * top of the one that started them), and hands a finished screen's result to the screen under
     * it when that one started it for a result, as Android does.
     */
    private void follow(Set<Activity> shown, long wait) throws Exception {
        // The loop repeats whenever a finished screen was popped, because resuming its opener may
        // start more services or screens, or finish the opener too.
        for (boolean more = true; more; ) {
            more = false;
            // Each start intent builds a new service. startCommand always gets flags 0 and start
            // id 1.
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                System.out.println("service: " + s.getComponent().getClassName());
                Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s)
                        .create().startCommand(0, 1);
                idle(0);
            }
            for (ShadowActivity.IntentForResult started; (started = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                // The opener is whatever is on top of screens at that moment. Screens started from
                // the entry screen get no opener, because it is not in screens.
                Activity opener = screens.isEmpty() ? null : screens.get(screens.size() - 1);
                Activity screen = open(started.intent);
                if (screen == null) continue;
                screens.add(screen);
                shown.add(screen);
                // A new screen whose opener is finishing gets no opener entry, so it returns no
                // result and nothing is paused.
                if (opener != null && !opener.isFinishing()) {
                    openers.put(screen, opener);
                    if (started.requestCode >= 0) forResult.add(screen);
                    controllers.get(opener).pause();
                }
                idle(wait);
            }
            // Iterates over a copy because finished screens are removed from screens inside the
            // loop.
            for (Activity screen : new ArrayList<>(screens)) {
                if (!screen.isFinishing()) continue;
                screens.remove(screen);
                Intent result = shadowOf(screen).getResultIntent();
                System.out.println("result: " + screen.getClass().getSimpleName() + " " + shadowOf(screen).getResultCode()
                        + " " + (result != null && result.getExtras() != null ? result.getExtras() : ""));
                Activity opener = openers.remove(screen);
                if (opener == null) continue;
                // Only screens started with a request code of zero or more pass a result back. The
                // others just resume their opener.
                if (forResult.remove(screen)) {
                    shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), result);
                }
                controllers.get(opener).resume();
                idle(0);
                more = true;
            }
        }
    }

    private void click(Activity screen, String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View v = screen == null ? null : screen.findViewById(id);
        // The dialog is searched only when the screen has no visible view with that id, so a
        // screen view wins over a dialog view with the same id.
        if ((v == null || !v.isShown()) && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            v = ShadowDialog.getLatestDialog().findViewById(id);
        }
        if (v != null && !v.isShown()) v = null;
        System.out.println("click: " + name + (v == null ? " (not on screen)" : ""));
        View row = v;
        // Walks up until the parent is an AdapterView. A button inside a list item therefore
        // triggers the item click, not its own listener. A view outside any list walks to the root
        // and gets a plain performClick.
        while (row != null && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row != null && row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else if (v != null) {
            v.performClick();
        }
    }

    private Activity open(Intent intent) {
        // An implicit intent is resolved to one component. One that resolves to nothing is printed
        // and skipped.
        if (intent.getComponent() == null && intent.resolveActivity(app.getPackageManager()) != null) {
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            System.out.println("started: " + intent);
            return null;
        }
        System.out.println("started: " + name);
        try {
            Class<?> cls = Class.forName(name);
            // A class that is not an Activity returns null after its started line is printed, and
            // nothing is pushed.
            if (!Activity.class.isAssignableFrom(cls)) return null;
            // setup takes the screen to resumed. Any failure in its lifecycle is printed, and the
            // screen is not pushed.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
            controllers.put(controller.get(), controller);
            idle(0);
            return controller.get();
        } catch (Throwable e) {
            System.out.println("screen " + name + " failed: " + e);
            return null;
        }
    }

    // Always runs at least one pass, even for 0 ms. Each pass moves the looper clock on by 100 ms.
    // With a positive wait, each pass also sleeps 20 ms of real time so device and server threads
    // can run. A 200 ms wait therefore gives at most about ten passes and moves the looper clock
    // about a second.
    private void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (millis > 0) Thread.sleep(20);
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Draws the screen as a frame does, so scrolls and animations that a click started move on. */
    private Bitmap draw(View root) {
        // A view that has not been laid out has zero size, so 480 by 800 is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void save(View root, String name) throws Exception {
        Bitmap bitmap = draw(root);
        File dir = new File("target/screens");
        dir.mkdirs();
        // Numbering by shots keeps names unique and in save order, for example "3-Dialog.png".
        File png = new File(dir, (++shots) + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
