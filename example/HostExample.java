// The start example: the host's part under Robolectric. Installs the stand-in target app, loads the
// module into it as a framework would, calls hooked methods, waits for the report, then shows the app.
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.hook.ModuleConfig;
import app.settings.DiagnosticModule;
import app.settings.MainSettingsFragment;

import com.lanririo.app.MainActivity;
import com.lanririo.app.MaterialSwitchPreference;
import com.lanririo.app.StatusProvider;

import io.github.libxposed.api.XposedModule;
import io.github.yigenhuobah.lanririo.R;

import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import standin.TargetApp;

/**
 * NATIVE graphics mode makes draw() render real pixels, so the PNGs it writes show the screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {
    /**
     * Both loadModule and packageReady get this package, so the module treats the process as the
     * target's.
     */
    static final String TARGET = "com.autonavi.minimap";

    @Test
    public void run() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();

        // 1. The target app as a device would have it, and the uid its report calls come from.
        TargetApp.install(context, "17.01.0.2012");

        // 2. The framework loads the module named in java_init.list into the target's process.
        List<String> init = XposedModule.readList("META-INF/xposed/java_init.list");
        // Only the first entry of java_init.list is loaded, and that class needs a no-argument
        // constructor.
        XposedModule module = (XposedModule) Class.forName(init.get(0)).getDeclaredConstructor().newInstance();
        // The order follows the framework: first the process is loaded, then packageReady installs
        // the hooks with the target's class loader.
        XposedModule.loadModule(module, TARGET);
        XposedModule.packageReady(module, TARGET, TargetApp.classLoader());
        System.out.println("== module " + init.get(0) + ": " + XposedModule.hooks.size() + " methods hooked");

        // 3. The target app calls some of its hooked methods.
        call("com.autonavi.bundle.amaphome.impl.BootBizDataPreloaderImpl", "canShowSplash");
        call("com.autonavi.minimap.entity.SplashButtonInfo", "getShakeGuide");
        call("com.autonavi.minimap.entity.SplashButtonInfo", "isSpeedStrict");
        // call() matches by name and argument count, so these four arguments pick the
        // four-parameter overload of a.
        call("com.autonavi.minimap.basemap.floatinglayer.FloatingLayerManager", "a", "p", "q", new JSONObject(), null);
        call("com.autonavi.minimap.bundle.msgbox.util.MessageBoxManager", "handlePush", "push");
        call("com.amap.bundle.badgesystem.ajxmodule.AjxModuleBadge", "updateAppBadge", "x", 5);
        // H5Event comes from the target's loader, so the hooker sees the target's own event class.
        Constructor<?> event = load("com.alipay.mobile.h5container.api.H5Event").getConstructor(String.class);
        call("com.alipay.mobile.nebulacore.plugin.H5ShakePlugin", "handleEvent", event.newInstance("watchShake"), null);
        call("com.alipay.mobile.nebulacore.plugin.H5ShakePlugin", "handleEvent", event.newInstance("getLocation"), null);

        // The module's own report task sends the counts to StatusProvider (first after 2 s, then every 3 s).
        long end = System.currentTimeMillis() + 15000;
        // Of the calls above, only handleEvent with watchShake counts a shake_h5 hit, so a
        // non-zero count means a report arrived. After 15 s the loop gives up and prints whatever
        // was stored.
        while (StatusProvider.getHitCount(context, DiagnosticModule.SHAKE_H5.key) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        System.out.println("== report read back by StatusProvider");
        // These are DiagnosticModule keys, the same suffixes the report is stored under.
        for (String key : List.of("splash_gate", "splash_shake", "msg_badge", "shake_h5", "splash_request")) {
            System.out.println(key + ": reg=" + StatusProvider.getReportValue(context, "reg.", key)
                    + " hit=" + StatusProvider.getHitCount(context, key)
                    + " skip=" + StatusProvider.getReportValue(context, "skip.", key));
        }

        // 4. The settings app: main screen, a flip, diagnostics, about.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The status check starts with the activity, so it has to finish before the main screen is
        // read.
        settle();
        PreferenceFragmentCompat main = screen(activity, "main");
        MaterialSwitchPreference sw = main.findPreference(DiagnosticModule.SPLASH_SHAKE.key);
        sw.performClick();
        settle();
        System.out.println("== after a flip of " + sw.getKey());
        print(sw, "");
        // Reading through the module's remote preferences shows whether the flip reached the store
        // the module reads.
        System.out.println("module reads " + sw.getKey() + " = " + ModuleConfig.load(module).enabled.get(DiagnosticModule.SPLASH_SHAKE));
        draw(activity, "main-flipped");
        main.findPreference("diagnostics").performClick();
        settle();
        screen(activity, "diagnostics");
        // Diagnostics was added to the back stack, so back returns to the main screen.
        activity.onBackPressed();
        settle();
        ((PreferenceFragmentCompat) current(activity)).findPreference("about").performClick();
        settle();
        screen(activity, "about");
        TextView links = activity.findViewById(R.id.about_links);
        System.out.println("(links row) " + links.getText().toString().replace("\n", " / "));
    }

    static Class<?> load(String name) throws ClassNotFoundException {
        return Class.forName(name, false, TargetApp.classLoader());
    }

    /** One call of the target app's method, made through the framework (so through its hookers). */
    static void call(String className, String name, Object... args) throws Throwable {
        Class<?> c = load(className);
        Method method = null;
        for (Method m : c.getDeclaredMethods()) {
            // Overloads are told apart only by argument count. When several match, whichever
            // getDeclaredMethods lists last wins.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) method = m;
        }
        // Cleared first, so "original ran" reflects this call alone.
        TargetApp.ran.clear();
        // Each call gets a fresh instance, so every called class needs a no-argument constructor.
        Object result = XposedModule.invoke(method, c.getDeclaredConstructor().newInstance(), args);
        System.out.println(c.getSimpleName() + "#" + name + " -> " + (method.getReturnType() == void.class ? "(void)" : "\"" + result + "\"")
                + "  original ran: " + !TargetApp.ran.isEmpty());
    }

    /** Lets the status check (its own executor) and the main looper finish. */
    static void settle() throws Exception {
        // The executor's work comes first, then the main looper is idled, so anything the status
        // check posted there also runs.
        MainSettingsFragment.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
    }

    static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static PreferenceFragmentCompat screen(MainActivity activity, String name) throws Exception {
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) current(activity);
        System.out.println("== " + name + " screen (" + f.getClass().getSimpleName() + ")");
        draw(activity, name); // binds the rows too
        print(f.getPreferenceScreen(), "");
        return f;
    }

    static void print(Preference p, String indent) {
        if (!(p instanceof PreferenceScreen) && p.isVisible()) {
            String summary = p.getSummary() == null ? "" : " | " + p.getSummary().toString().replace("\n", " / ");
            String state = p instanceof MaterialSwitchPreference
                    ? " [" + (((MaterialSwitchPreference) p).checked ? "on" : "off") + (p.isEnabled() ? "" : ", disabled") + "]" : "";
            if (p.getTitle() != null) System.out.println(indent + p.getTitle() + state + summary);
        }
        if (p instanceof PreferenceGroup) {
            PreferenceGroup g = (PreferenceGroup) p;
            // Children of the root screen are not indented; each nested group adds two spaces.
            for (int i = 0; i < g.getPreferenceCount(); i++) print(g.getPreference(i), indent + (p instanceof PreferenceScreen ? "" : "  "));
        }
    }

    /**
     * The decor is laid out at exactly 1080×2400 px, so every screenshot has the same size
     * whatever display Robolectric reports.
     */
    static void draw(MainActivity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 2400);
        Bitmap bitmap = Bitmap.createBitmap(1080, 2400, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target/
        // does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
