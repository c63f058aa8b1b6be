package app.hook;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import app.dexkit.DexKitAnchor;
import app.settings.DiagnosticModule;
import app.settings.SessionRegistry;
import app.settings.SessionState;

import com.lanririo.app.LanriRioModule;
import com.lanririo.app.StatusProvider;

import io.github.libxposed.api.XposedModule;
import io.github.libxposed.api.XposedModuleInterface;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLog;

import standin.TargetApp;

/** Jobs 1-5, the module side: load, install, the feature sections' skips, the hookers, the report. */
@RunWith(RobolectricTestRunner.class)
public class ModuleSideTest {
    static final String TARGET = "com.autonavi.minimap";
    LanriRioModule module;

    @Before
    public void setUp() {
        // These are static, so without a reset each test would inherit the hooks, sessions and
        // flags of the one before.
        SessionRegistry.sessions.clear();
        XposedModule.hooks.clear();
        XposedModule.processes.clear();
        LanriRioModule.installed.set(false);
        LanriRioModule.processName = "";
        // true keeps the real report task (a thread calling sendReport every 3 s) from starting here
        HitReporter.installed = true;
        HitReporter.lastReport = new TreeMap<>();
        // 0 means no back-off holds up the first sendReport.
        HitReporter.nextReportTime = 0L;
        HitReporter.reportFailCount = 0;
        HitReporter.appContext = null;
        TargetApp.ran.clear();
        // Off until packageReady turns it on for the main process.
        DexKitAnchor.enabled = false;
        DexKitAnchor.moduleNativeDir = null;
        module = new LanriRioModule();
    }

    static List<String> logs() {
        return ShadowLog.getLogsForTag("LanriRio").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    static Method method(String cls, String name) throws Exception {
        // This takes the first method with the name, whatever its parameters.
        for (Method m : Class.forName(cls, false, TargetApp.classLoader()).getDeclaredMethods()) {
            if (m.getName().equals(name)) return m;
        }
        throw new NoSuchMethodException(name);
    }

    static Object call(String cls, String name, Object... args) throws Throwable {
        Method m = method(cls, name);
        // Each call gets a fresh instance from the no-argument constructor.
        return XposedModule.invoke(m, m.getDeclaringClass().getDeclaredConstructor().newInstance(), args);
    }

    /** The target app's loader without the named classes. */
    static ClassLoader lacking(String... names) {
        // Set.of throws if a name is given twice.
        Set<String> missing = Set.of(names);
        return new ClassLoader(TargetApp.classLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // This refuses only lookups made through this loader. Classes resolved by the
                // target's own loader are not affected.
                if (missing.contains(name)) throw new ClassNotFoundException(name);
                return super.loadClass(name, resolve);
            }
        };
    }

    @Test
    public void loadAndInstallRegistersEveryFeatureOnceAndOnlyForTheTarget() {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // A made-up directory, so the test can check that loadModule passes it to DexKitAnchor.
        info.nativeLibraryDir = "/data/app/lanririo/lib/arm64";
        XposedModule.loadModule(module, TARGET);
        assertEquals(TARGET, LanriRioModule.processName);
        assertEquals("/data/app/lanririo/lib/arm64", DexKitAnchor.moduleNativeDir);
        assertTrue(logs().stream().anyMatch(m -> m.startsWith("loaded process=" + TARGET)));

        // A different package gets no hooks and leaves the module uninstalled.
        XposedModule.packageReady(module, "com.other.app", TargetApp.classLoader());
        assertTrue(XposedModule.hooks.isEmpty());
        assertFalse(LanriRioModule.installed.get());

        XposedModule.packageReady(module, TARGET, TargetApp.classLoader());
        // DexKit is on because the process name is exactly the target package, the main process.
        assertTrue(DexKitAnchor.enabled);
        for (DiagnosticModule f : DiagnosticModule.values()) {
            SessionState s = SessionRegistry.getState(f);
            // Every feature has at least one hooked scope and no skip reason.
            assertFalse(f.label, s.scopes.isEmpty());
            assertNull(f.label + " skip " + s.skipReason, s.skipReason);
        }
        int hooked = XposedModule.hooks.size();
        // A second packageReady adds nothing, and each method keeps a single hooker.
        XposedModule.packageReady(module, TARGET, TargetApp.classLoader());
        assertEquals(hooked, XposedModule.hooks.size());
        assertTrue(XposedModule.hooks.values().stream().allMatch(l -> l.size() == 1));
    }

    @Test
    public void missingClassRefusedClassAndMissingMethodRecordSkipsAndTheSectionGoesOn() throws Exception {
        XposedModule.loadModule(module, TARGET);
        // Section 1: ze5 missing -> DexKit (main process) fails to load its native library.
        // Section 3: the optional receiver missing, the other entry points still hooked.
        String receiver = "com.autonavi.minimap.bundle.msgbox.push.BackgroundMsgScreenReceiver";
        XposedModule.packageReady(module, TARGET, lacking("ze5", receiver));
        SessionState req = SessionRegistry.getState(DiagnosticModule.SPLASH_REQUEST);
        // The anchor's skip is recorded, while both sendSplashScreen overloads are still hooked.
        assertEquals("Lze5#attemptRequestData 锚定失败", req.skipReason);
        assertEquals(Set.of("AlimamaRequestHolder#sendSplashScreen(3p)", "AlimamaRequestHolder#sendSplashScreen(2p)"), req.scopes);
        assertTrue(logs().stream().anyMatch(m -> m.startsWith("AD-02 dexkit anchor error")));
        SessionState bg = SessionRegistry.getState(DiagnosticModule.BG_MSG_FETCH);
        assertEquals("类未找到 " + receiver, bg.skipReason);
        assertEquals(Set.of("MessageBoxManager#getMessageInBackground", "MessageBoxManager#handlePush",
                "BackgroundMsgManager#a", "MessageBoxManager#fetchMessageFromMainMap"), bg.scopes);

        // Section 3 without MessageBoxManager: its methods are missing, the rest is hooked.
        SessionRegistry.sessions.clear();
        // A HookInstaller with a section number runs that section alone.
        new HookInstaller(3).installHooks(module, lacking("com.autonavi.minimap.bundle.msgbox.util.MessageBoxManager"));
        bg = SessionRegistry.getState(DiagnosticModule.BG_MSG_FETCH);
        // With the class missing, the skip is recorded per method and names a method rather than
        // the class.
        assertEquals("方法未找到 handlePush", bg.skipReason);
        assertEquals(Set.of("BackgroundMsgScreenReceiver#onReceive", "BackgroundMsgManager#a"), bg.scopes);

        // Framework classes are refused, by name and as a hooked method's class.
        DiagnosticModule f = DiagnosticModule.SPLASH_GATE;
        assertNull(HookUtils.findClass(module, f, TargetApp.classLoader(), "java.lang.String"));
        assertEquals("框架类黑名单 java.lang.String", SessionRegistry.getState(f).skipReason);
        assertNull(HookUtils.findClass(module, f, TargetApp.classLoader(), "android.app.Activity"));
        assertEquals("框架类黑名单 android.app.Activity", SessionRegistry.getState(f).skipReason);
        int before = XposedModule.hooks.size();
        HookUtils.hookMethod(module, f, "Object#toString", Object.class.getMethod("toString"), HookUtils.createHitHooker(module, f, "x"));
        assertEquals("框架类黑名单 java.lang.Object", SessionRegistry.getState(f).skipReason);
        // A refused method adds no hook and records no scope.
        assertEquals(before, XposedModule.hooks.size());
        assertTrue(SessionRegistry.getState(f).scopes.isEmpty());
    }

    @Test
    public void allFeaturesOffInstallsNothingAndSchedulesNoReport() {
        // False here, so the final assertion proves no report task was started.
        HitReporter.installed = false;
        // The switches are written before loading, because the module reads its config at install.
        SharedPreferences.Editor ed = XposedModule.remotePreferences(ModuleConfig.GROUP).edit();
        for (DiagnosticModule f : DiagnosticModule.values()) ed.putBoolean(f.key, false);
        ed.commit();
        XposedModule.loadModule(module, TARGET);
        XposedModule.packageReady(module, TARGET, TargetApp.classLoader());
        assertTrue(XposedModule.hooks.isEmpty());
        // With every feature off, not even a session is recorded.
        assertTrue(SessionRegistry.sessions.isEmpty());
        assertFalse(HitReporter.installed);
    }

    @Test
    public void aFailedInstallIsRetriedOnTheNextPackageReady() {
        // A ":push" process is not the main one, so DexKit stays off (checked below).
        XposedModule.loadModule(module, TARGET + ":push");
        boolean[] fail = {true};
        XposedModuleInterface.PackageReadyParam param = new XposedModuleInterface.PackageReadyParam() {
            public String getPackageName() { return TARGET; }
            public boolean isFirstPackage() { return true; }
            public ClassLoader getClassLoader() {
                // The first packageReady throws while installing; the second succeeds.
                if (fail[0]) throw new IllegalStateException("class loader not ready");
                return TargetApp.classLoader();
            }
        };
        module.onPackageReady(param);
        // A failed install leaves installed false, and that is what lets the next packageReady
        // retry.
        assertFalse(LanriRioModule.installed.get());
        assertTrue(XposedModule.hooks.isEmpty());
        assertTrue(logs().stream().anyMatch(m -> m.startsWith("install aborted, will retry")));

        fail[0] = false;
        module.onPackageReady(param);
        assertTrue(LanriRioModule.installed.get());
        assertFalse(DexKitAnchor.enabled);
        assertFalse(SessionRegistry.getState(DiagnosticModule.SPLASH_GATE).scopes.isEmpty());
    }

    @Test
    public void hookersBlockOrReplaceAndCountHits() throws Throwable {
        XposedModule.loadModule(module, TARGET);
        XposedModule.packageReady(module, TARGET, TargetApp.classLoader());
        String info = "com.autonavi.minimap.entity.SplashButtonInfo";
        // Each hook returns its replacement: "" here, FALSE next, and null for the void-like
        // splash call.
        assertEquals("", call(info, "getShakeGuide"));
        assertEquals(Boolean.FALSE, call(info, "isSpeedStrict"));
        assertNull(call("com.autonavi.minimap.impl.SplashScreenServiceImpl", "tryShowSplashView", 1, "x"));
        assertEquals(List.of(), TargetApp.ran);
        // The badge hook runs the original with the count replaced by 0.
        assertEquals(0, call("com.amap.bundle.badgesystem.ajxmodule.AjxModuleBadge", "updateAppBadge", "x", 5));
        assertEquals(List.of("AjxModuleBadge#updateAppBadge"), TargetApp.ran);

        String plugin = "com.alipay.mobile.nebulacore.plugin.H5ShakePlugin";
        Class<?> event = Class.forName("com.alipay.mobile.h5container.api.H5Event", false, TargetApp.classLoader());
        TargetApp.ran.clear();
        assertEquals(Boolean.TRUE, call(plugin, "handleEvent", event.getConstructor(String.class).newInstance("watchShake"), null));
        assertEquals(List.of(), TargetApp.ran);
        call(plugin, "handleEvent", event.getConstructor(String.class).newInstance("getLocation"), null);
        assertEquals(List.of("H5ShakePlugin#handleEvent"), TargetApp.ran);
        // Only watchShake counts a hit; getLocation passes through uncounted.
        assertEquals(1, SessionRegistry.getState(DiagnosticModule.SHAKE_H5).hitCount.get());

        // The first five hits are logged, then every hundredth (tryShowSplashView was AD-01's first).
        TargetApp.ran.clear();
        // These 99 calls plus tryShowSplashView's one make 100 AD-01 hits. Hits 1–5 and hit 100
        // are logged, 6 lines in all.
        for (int i = 0; i < 99; i++) {
            assertEquals(Boolean.FALSE, call("com.autonavi.bundle.amaphome.impl.BootBizDataPreloaderImpl", "canShowSplash"));
        }
        assertEquals(List.of(), TargetApp.ran);
        assertEquals(100, SessionRegistry.getState(DiagnosticModule.SPLASH_GATE).hitCount.get());
        assertEquals(6, logs().stream().filter(m -> m.startsWith("AD-01 hit ")).count());
    }

    @Test
    public void reportIsSentOncePerChangeAndBacksOffAfterARefusal() {
        Context context = RuntimeEnvironment.getApplication();
        TargetApp.install(context, "17.01.0.2012");

        SessionState gate = SessionRegistry.getState(DiagnosticModule.SPLASH_GATE);
        // Scopes are added out of order and reported sorted, joined with "|" as "a#x|b#y".
        gate.scopes.addAll(Arrays.asList("b#y", "a#x"));
        gate.hitCount.set(3);
        SessionRegistry.recordSkip(DiagnosticModule.SHAKE_H5, "类未找到 X");
        HitReporter.sendReport();
        String key = DiagnosticModule.SPLASH_GATE.key;
        assertEquals("a#x|b#y", StatusProvider.getReportValue(context, "reg.", key));
        assertEquals(3, StatusProvider.getHitCount(context, key));
        assertEquals("类未找到 X", StatusProvider.getReportValue(context, "skip.", DiagnosticModule.SHAKE_H5.key));

        // No change: nothing is sent (the store, cleared behind the reporter's back, stays empty).
        SharedPreferences store = context.getSharedPreferences("qm_report", Context.MODE_PRIVATE);
        // The reporter keeps its last report itself, so after this clear an unchanged state sends
        // nothing.
        store.edit().clear().commit();
        HitReporter.sendReport();
        assertNull(StatusProvider.getReportValue(context, "reg.", key));

        // A caller uid without the target package gets null: 60 s back-off, then a resend.
        ShadowBinder.setCallingUid(10999);
        gate.hitCount.set(4);
        HitReporter.sendReport();
        assertEquals(1, HitReporter.reportFailCount);
        ShadowBinder.setCallingUid(10123);
        // Still inside the back-off, so nothing is sent and the cleared store still reads 0.
        HitReporter.sendReport();
        assertEquals(0, StatusProvider.getHitCount(context, key));
        // System.currentTimeMillis is the real clock here: check the wait, then let it pass.
        long wait = HitReporter.nextReportTime - System.currentTimeMillis();
        // The 55 s lower bound leaves room for the time the test itself takes.
        assertTrue(String.valueOf(wait), wait > 55_000 && wait <= 60_000);
        // Moving the deadline back by 60 s ends the back-off without waiting.
        HitReporter.nextReportTime -= 60_000;
        HitReporter.sendReport();
        // The resend carries the latest count, 4.
        assertEquals(4, StatusProvider.getHitCount(context, key));
    }
}
