import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import devices.Spp;

import io.dcloud.PandoraEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

/**
 * The start: launches the app as Android does (SDK_WebApp, then the runtime entry that loads the
 * plugin), then runs the steps of the calls file named by -Dcalls=FILE:
 * {"method":"X","args":[..]} is an H5 call (feature from "feature", default KoPluginImpl);
 * {"activity":"a.b.C","extras":{..}} starts a declared screen by explicit intent;
 * {"set":{"key":"value"}} sets a system property that the stand-ins read (device and server
 * input files, addresses); {"server":"servers.X"} starts a stand-in server on 127.0.0.1 by its
 * static start(), which points the app's setting at it; {"static":"a.b.C.m","args":[..]} calls a
 * public static method (a device stand-in's, or the app's own) and prints its return. A step may give "clicks" (view id names, clicked in order on the screen
 * on top: the one the step opened, one that a click opened, or, when one finishes, the one under
 * it, which gets its result) and "wait" (milliseconds to let device and server threads run after
 * the step and after each click). Services that are started run. Every callback and sync return
 * is printed; every screen opened or clicked is saved as a PNG whose path is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Spp.Adapter.class, Spp.Device.class, Spp.Socket.class})
public class StartApp {
    private Application app;
    private int shots;
    /** The screens open, the top one last; each one's opener. */
    private final List<Activity> screens = new ArrayList<>();
    private final Map<Activity, Activity> openers = new HashMap<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launch: " + launch.getComponent().getClassName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("started: " + next.getComponent().getClassName());
        PandoraEntry entry = Robolectric.buildActivity(PandoraEntry.class, next).setup().get();
        idle(50);
        String calls = System.getProperty("calls");
        if (calls == null || calls.isEmpty()) {
            return;
        }
        JSONArray steps = new JSONArray(new String(Files.readAllBytes(Paths.get(calls)), StandardCharsets.UTF_8));
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            try {
                run(entry, step);
            } catch (Throwable e) {
                System.out.println("step " + i + " failed: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }

    private void run(PandoraEntry entry, JSONObject step) throws Exception {
        JSONObject set = step.optJSONObject("set");
        if (set != null) {
            for (Iterator<String> k = set.keys(); k.hasNext(); ) {
                String key = k.next();
                System.setProperty(key, set.getString(key));
            }
        }
        if (step.has("server")) {
            System.out.println("server: " + step.getString("server") + " " + Class.forName(step.getString("server")).getMethod("start").invoke(null));
        }
        if (step.has("static")) {
            String name = step.getString("static");
            JSONArray a = step.optJSONArray("args");
            Object[] args = new Object[a == null ? 0 : a.length()];
            for (int j = 0; j < args.length; j++) args[j] = a.isNull(j) ? null : a.get(j);
            for (Method m : Class.forName(name.substring(0, name.lastIndexOf('.'))).getMethods()) {
                if (m.getName().equals(name.substring(name.lastIndexOf('.') + 1)) && m.getParameterCount() == args.length) {
                    System.out.println("static: " + name + " " + a + " -> " + m.invoke(null, args));
                    break;
                }
            }
        }
        if (step.has("method")) {
            System.out.println("call: " + step.getString("method") + " " + step.optJSONArray("args"));
            entry.exec(step.optString("feature", "KoPluginImpl"), step.getString("method"), step.optJSONArray("args"));
        } else if (step.has("activity")) {
            Intent intent = new Intent().setClassName(app, step.getString("activity"));
            JSONObject extras = step.optJSONObject("extras");
            if (extras != null) {
                for (Iterator<String> k = extras.keys(); k.hasNext(); ) {
                    String key = k.next();
                    Object v = extras.get(key);
                    if (v instanceof Integer) intent.putExtra(key, (Integer) v);
                    else if (v instanceof Boolean) intent.putExtra(key, (Boolean) v);
                    else intent.putExtra(key, String.valueOf(v));
                }
            }
            app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        long wait = step.optLong("wait", 0);
        idle(wait);
        Set<Activity> shown = new LinkedHashSet<>();
        follow(shown);
        JSONArray clicks = step.optJSONArray("clicks");
        for (int c = 0; clicks != null && c < clicks.length(); c++) {
            Activity top = screens.isEmpty() ? null : screens.get(screens.size() - 1);
            int id = app.getResources().getIdentifier(clicks.getString(c), "id", app.getPackageName());
            View v = top == null ? null : top.findViewById(id);
            if (v != null && !v.isShown()) v = null;
            System.out.println("click: " + clicks.getString(c) + (v == null ? " (not on screen)" : ""));
            if (v != null) {
                shown.add(top);
                v.performClick();
            }
            idle(wait);
            follow(shown);
        }
        for (Activity screen : shown) save(screen);
    }

    /**
     * Creates and starts the services that were started, opens the screens that were started (on
     * top of the one that started them), and hands a finished screen's result to the screen under
     * it, as Android does for a screen started for a result.
     */
    private void follow(Set<Activity> shown) throws Exception {
        for (boolean more = true; more; ) {
            more = false;
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                System.out.println("service: " + s.getComponent().getClassName());
                Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s)
                        .create().startCommand(0, 1);
                idle(0);
            }
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                Activity opener = screens.isEmpty() ? null : screens.get(screens.size() - 1);
                Activity screen = open(started);
                if (screen == null) continue;
                screens.add(screen);
                shown.add(screen);
                if (opener != null && !opener.isFinishing()) {
                    openers.put(screen, opener);
                    controllers.get(opener).pause();
                }
            }
            for (Activity screen : new ArrayList<>(screens)) {
                if (!screen.isFinishing()) continue;
                screens.remove(screen);
                Activity opener = openers.remove(screen);
                if (opener == null) continue;
                try {
                    shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
                controllers.get(opener).resume();
                idle(0);
                more = true;
            }
        }
    }

    private Activity open(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            System.out.println("started: " + intent);
            return null;
        }
        System.out.println("started: " + name);
        try {
            Class<?> cls = Class.forName(name);
            if (!Activity.class.isAssignableFrom(cls)) return null;
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
            controllers.put(controller.get(), controller);
            idle(0);
            return controller.get();
        } catch (Throwable e) {
            System.out.println("screen " + name + " failed: " + e);
            return null;
        }
    }

    private void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (millis > 0) Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private void save(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, (++shots) + "-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
