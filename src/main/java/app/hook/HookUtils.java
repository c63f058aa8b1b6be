/*
 * Shared helpers that find target classes and methods by reflection and attach hooks through the
 * libxposed API, plus several feature-specific groups of hooks. A failed lookup logs a warning,
 * records a skip reason for the feature in SessionRegistry and returns null. hookMethod ignores a
 * null method, so a missing class or method drops only that one hook. A hook that registers adds
 * its scope name to the feature's session state, which HitReporter reports later. Two locate
 * methods first try a fixed class name and then fall back to a DexKitAnchor search.
 */
package app.hook;

import android.util.Log;

import app.dexkit.DexKitAnchor;
import app.settings.DiagnosticModule;
import app.settings.SessionRegistry;

import com.lanririo.app.LanriRioModule;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class HookUtils {
    /**
     * The locate methods below try only the first entry of each list.
     */
    public static final String[] downloaderClassNames = {"a8"};
    public static final String[] attemptClassNames = {"ze5"};

    /**
     * Builds a hooker labelled "<feature label> hit <act>"; it differs from createHitHooker only
     * in its last constructor argument, 1 instead of 0.
     */
    public static ActionHooker createHitHook(XposedModule module, DiagnosticModule feature, String act) {
        String prefix = feature.label + " hit ";
        return new ActionHooker(module, feature, prefix + act, act, 1);
    }

    public static ResultHooker createObjectHitHook(LanriRioModule module, DiagnosticModule feature, String act, Object rep) {
        String prefix = feature.label + " hit ";
        return new ResultHooker(module, feature, prefix + act, rep, act);
    }

    public static void logError(XposedModule module, String msg, Throwable t) {
        module.log(Log.ERROR, "LanriRio", msg, t);
    }

    /**
     * Refuses framework-prefixed names before loading anything; otherwise loads with initialize
     * false, so static initializers do not run. Any load failure, not just ClassNotFoundException,
     * is logged, recorded as a skip and returns null.
     */
    public static Class findClass(XposedModule module, DiagnosticModule feature, ClassLoader loader, String name) {
        if (isFrameworkClass(name)) {
            logWarning(module, feature.label + " skip: framework class refused " + name);
            SessionRegistry.recordSkip(feature, "框架类黑名单 ".concat(name));
            return null;
        } else {
            try {
                return Class.forName(name, false, loader);
            } catch (Throwable e) {
                logWarning(module, feature.label + " skip: class not found " + name);
                SessionRegistry.recordSkip(feature, "类未找到 ".concat(name));
                return null;
            }
        }
    }

    /**
     * getDeclaredMethod matches only methods declared on clazz itself, not inherited ones, and the
     * parameter types must match exactly. A null clazz also records a skip, logged with ? as the
     * location, e.g. "label skip: method not found ?#e".
     */
    public static Method findMethod(XposedModule module, DiagnosticModule feature, Class clazz, String method, Class... types) {
        Method result = null;
        if (clazz != null) {
            try {
                result = clazz.getDeclaredMethod(method, types);
            } catch (Throwable e) {}
        }
        if (result == null) {
            String location = (clazz == null) ? "?" : clazz.getName();
            logWarning(module, feature.label + " skip: method not found " + location + "#" + method);
            SessionRegistry.recordSkip(feature, "方法未找到 ".concat(method));
            return null;
        } else {
            return result;
        }
    }

    // Logs the first five hits, then every hundredth one
    public static void logRateLimited(XposedModule module, DiagnosticModule feature, String message) {
        // Uses the same hit counter that HitReporter reports and increments it on every call,
        // logged or not. So hits 1 to 5, 100 and 200 are logged, while hits 6 to 99 and 101 are
        // not.
        long val = SessionRegistry.getState(feature).hitCount.incrementAndGet();
        if (val <= 5 || val % 100 == 0) {
            module.log(Log.INFO, "LanriRio", message);
        }
    }

    public static void hookMethod(XposedModule module, DiagnosticModule diagnosticModule, String scope, Method method, XposedInterface.Hooker hooker) {
        // A null method returns silently, because findMethod has already recorded why it is
        // missing.
        if (method != null) {
            // Checks the declaring class again, because a Method passed in need not have come
            // through findClass, for example from the DexKit lookups.
            if (isFrameworkClass(method.getDeclaringClass().getName())) {
                logWarning(module, diagnosticModule.label + " hook failed " + scope + ": framework class refused");
                SessionRegistry.recordSkip(diagnosticModule, "框架类黑名单 ".concat(method.getDeclaringClass().getName()));
                return;
            }
            try {
                // The hook id is "label#scope", so the same scope name under two features gives two
                // distinct ids. Protective mode is set on the hook so that a failure inside the
                // hooker does not propagate into the hooked method.
                module.hook(method).setId(diagnosticModule.label + "#" + scope).setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                        .intercept(hooker);
                // The scope is recorded only after intercept returns without throwing, so the
                // reported reg.* list holds only hooks that were actually registered.
                SessionRegistry.getState(diagnosticModule).scopes.add(scope);
                module.log(Log.INFO, "LanriRio", diagnosticModule.label + " registered " + scope);
            } catch (Throwable e) {
                logError(module, diagnosticModule.label + " hook failed " + scope, e);
                SessionRegistry.recordSkip(diagnosticModule, "hook 失败 ".concat(scope));
            }
        }
    }

    public static void hookBadgeSystem(LanriRioModule module, ClassLoader loader) {
        DiagnosticModule feature = DiagnosticModule.BADGE_MSGBOX;
        // The two classes are handled independently, so if the bridge class is missing the manager
        // hook is still attempted.
        Class ajx = findClass(module, feature, loader, "com.amap.bundle.badgesystem.ajxmodule.AjxModuleBadge");
        if (ajx != null) {
            // Integer.TYPE and Boolean.TYPE stand for the primitive int and boolean, so the target
            // signatures must use primitives, not boxed types.
            hookMethod(module, feature, "AjxModuleBadge#updateAppBadge", findMethod(module, feature, ajx, "updateAppBadge", String.class, Integer.TYPE), new LanriRioHooker(module, "AjxModuleBadge#updateAppBadge", 0));
            hookMethod(module, feature, "AjxModuleBadge#setBadgeDisplay", findMethod(module, feature, ajx, "setBadgeDisplay", String.class, Boolean.TYPE), createHitHooker(module, feature, "AjxModuleBadge#setBadgeDisplay"));
        }
        Class managerClass = findClass(module, feature, loader, "com.autonavi.jni.badgesystem.BadgeSystemManager");
        if (managerClass != null) {
            hookMethod(module, feature, "BadgeSystemManager#updateAppBadge", findMethod(module, feature, managerClass, "updateAppBadge", String.class, Integer.TYPE), new LanriRioHooker(module, "BadgeSystemManager#updateAppBadge", 0));
        }
    }

    public static void hookMessageBox(LanriRioModule module, ClassLoader loader) {
        DiagnosticModule feature = DiagnosticModule.BADGE_MSGBOX;
        Class manager = findClass(module, feature, loader, "com.autonavi.minimap.bundle.msgbox.util.MessageBoxManager");
        Class listener = findClass(module, feature, loader, "com.autonavi.minimap.bundle.msgbox.util.MessageBoxManager$GetMessageListener");
        Class messageParamClass = findClass(module, feature, loader, "xf2");
        // All three classes are required, because the listener and the parameter class appear in
        // every overload's signature.
        if (manager != null && listener != null && messageParamClass != null) {
            // The three getMessages overloads differ only in parameter count, so each one is
            // looked up and hooked on its own; a missing overload records its own skip without
            // affecting the others.
            hookMethod(module, feature, "MessageBoxManager#getMessages(2p)",
                    findMethod(module, feature, manager, "getMessages", listener, Boolean.TYPE, messageParamClass),
                    createHitHooker(module, feature, "MessageBoxManager#getMessages(2p)"));
            hookMethod(module, feature, "MessageBoxManager#getMessages(3p)",
                    findMethod(module, feature, manager, "getMessages", listener, Boolean.TYPE, Boolean.TYPE, messageParamClass),
                    createHitHooker(module, feature, "MessageBoxManager#getMessages(3p)"));
            hookMethod(module, feature, "MessageBoxManager#getMessages(4p)",
                    findMethod(module, feature, manager, "getMessages", listener, Boolean.TYPE, Boolean.TYPE, messageParamClass, String.class),
                    createHitHooker(module, feature, "MessageBoxManager#getMessages(4p)"));
        }
    }

    public static void hookTrackSuppress(LanriRioModule module, ClassLoader loader) {
        DiagnosticModule feature = DiagnosticModule.TRACK_SUPPRESS;
        Class enhanced = findClass(module, feature, loader, "com.autonavi.minimap.track.b");
        Class splash = findClass(module, feature, loader, "com.autonavi.minimap.entity.SplashButtonInfo");
        Class trackParamClass = findClass(module, feature, loader, "e72");
        // Both target methods take the splash and parameter classes, so neither is attempted
        // unless all three classes loaded.
        if (enhanced != null && splash != null && trackParamClass != null) {
            // These long parameter lists must match the declared signatures exactly, order
            // included, or findMethod records a skip.
            hookMethod(module, feature, "track.b#e",
                    findMethod(module, feature, enhanced, "e", String.class, String.class, String.class, String.class, String.class, String.class, splash, String.class, String.class, String.class, String.class, String.class, String.class, Integer.TYPE, String.class, String.class, trackParamClass, Boolean.TYPE, String.class),
                    createHitHooker(module, feature, "track.b#e"));
            hookMethod(module, feature, "track.b#f",
                    findMethod(module, feature, enhanced, "f", String.class, String.class, ArrayList.class, String.class, String.class, String.class, Boolean.TYPE, String.class, splash, String.class, String.class, String.class, Boolean.TYPE, String.class, String.class, Integer.TYPE, String.class, trackParamClass, Boolean.TYPE, String.class),
                    createHitHooker(module, feature, "track.b#f"));
        }
    }

    public static void hookUTTracker(LanriRioModule module, ClassLoader loader) {
        DiagnosticModule feature = DiagnosticModule.TRACK_SUPPRESS;
        Class tracker = findClass(module, feature, loader, "com.ut.mini.UTTracker");
        if (tracker != null) {
            // send and sendLog are separate hooks, so one can register while the other is skipped.
            hookMethod(module, feature, "UTTracker#send", findMethod(module, feature, tracker, "send", Map.class), createHitHooker(module, feature, "UTTracker#send"));
            hookMethod(module, feature, "UTTracker#sendLog", findMethod(module, feature, tracker, "sendLog", Map.class, Integer.TYPE, List.class), createHitHooker(module, feature, "UTTracker#sendLog"));
        }
    }

    /**
     * Tests prefixes of the binary class name. androidx. is listed on its own because android.
     * does not match it: androidx.core.X differs from android. at the eighth character.
     */
    public static boolean isFrameworkClass(String name) {
        return name.startsWith("android.") || 
               name.startsWith("java.") || 
               name.startsWith("dalvik.") || 
               name.startsWith("androidx.") || 
               name.startsWith("kotlin.");
    }

    /**
     * First tries the first fixed class name, loaded without initialization, and looks for
     * attemptRequestData(int, boolean) declared on it. A load failure drops into the outer catch
     * and on to the second stage.
     */
    public static Method findAttemptRequestData(LanriRioModule module, ClassLoader loader) {
        String clsName = attemptClassNames[0];
        Method met = null;

        try {
            Class clz = Class.forName(clsName, false, loader);
            if (clz != null) {
                try { met = clz.getDeclaredMethod("attemptRequestData", Integer.TYPE, Boolean.TYPE); }
                catch (Throwable t) {}
            }
            if (met != null) {
                module.log(Log.INFO, "LanriRio", "AD-02 attemptRequestData located via class-name list: " + clsName);
                return met;
            }
        } catch (Throwable t) {}

        // The second stage passes the method name, parameter types and a string anchor to
        // DexKitAnchor.locateMethod; an exception there is logged and treated as a miss.
        module.log(Log.WARN, "LanriRio", "AD-02 class-name list miss, fallback to dexkit anchor");
        try {
            Method dxMet = DexKitAnchor.locateMethod(loader, "attemptRequestData", new Class[]{Integer.TYPE, Boolean.TYPE}, "不发送请求");
            if (dxMet != null) {
                module.log(Log.INFO, "LanriRio", "AD-02 attemptRequestData located via dexkit anchor: " + dxMet.getDeclaringClass().getName());
                return dxMet;
            }
            module.log(Log.WARN, "LanriRio", "AD-02 dexkit anchor miss");
        } catch (Throwable t) {
            module.log(Log.WARN, "LanriRio", "AD-02 dexkit anchor error: " + t.getMessage());
        }

        // Reached only when both stages miss; the skip is recorded under SPLASH_REQUEST, and
        // callers must handle the null result.
        module.log(Log.WARN, "LanriRio", "AD-02 skip: attemptRequestData not found (class-name list " + Arrays.toString(attemptClassNames) + " + dexkit anchor)");
        SessionRegistry.recordSkip(DiagnosticModule.SPLASH_REQUEST, "Lze5#attemptRequestData 锚定失败");
        return null;
    }

    /**
     * Uses the same two-stage search as findAttemptRequestData, but for a no-argument run method
     * and with two anchor strings in the DexKit stage; a full miss records the skip under
     * IMAGE_TEXT_DOWNLOAD.
     */
    public static Method findImageDownloaderRun(LanriRioModule module, ClassLoader loader) {
        String clsName = downloaderClassNames[0];
        Method met = null;

        try {
            Class clz = Class.forName(clsName, false, loader);
            if (clz != null) {
                try { met = clz.getDeclaredMethod("run", (Class[]) null); }
                catch (Throwable t) {}
            }
            if (met != null) {
                module.log(Log.INFO, "LanriRio", "AD-10 image-text downloader located via class-name list: " + clsName);
                return met;
            }
        } catch (Throwable t) {}

        module.log(Log.WARN, "LanriRio", "AD-10 class-name list miss, fallback to dexkit anchor");
        try {
            Method dxMet = DexKitAnchor.locateMethod(loader, "run", new Class[0], "invalid download item: ", "ImageTextMessageDownloader");
            if (dxMet != null) {
                module.log(Log.INFO, "LanriRio", "AD-10 image-text downloader located via dexkit anchor: " + dxMet.getDeclaringClass().getName());
                return dxMet;
            }
            module.log(Log.WARN, "LanriRio", "AD-10 dexkit anchor miss");
        } catch (Throwable t) {
            module.log(Log.WARN, "LanriRio", "AD-10 dexkit anchor error: " + t.getMessage());
        }

        module.log(Log.WARN, "LanriRio", "AD-10 skip: image-text downloader not found (class-name list " + Arrays.toString(downloaderClassNames) + " + dexkit anchor)");
        SessionRegistry.recordSkip(DiagnosticModule.IMAGE_TEXT_DOWNLOAD, "La8#run 锚定失败");
        return null;
    }

    /**
     * Uses the same label format as createHitHook with 0 as the last constructor argument; most
     * hooks in this class and in ShakeHooks use it.
     */
    public static ActionHooker createHitHooker(XposedModule module, DiagnosticModule feature, String act) {
        String prefix = feature.label + " hit ";
        return new ActionHooker(module, feature, prefix + act, act, 0);
    }

    public static void logWarning(XposedModule module, String msg) {
        module.log(Log.WARN, "LanriRio", msg);
    }
}
