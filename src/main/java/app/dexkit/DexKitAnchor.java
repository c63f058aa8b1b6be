package app.dexkit;

import java.lang.reflect.Method;

import org.luckypray.dexkit.DexKitBridge;
import org.luckypray.dexkit.query.FindMethod;
import org.luckypray.dexkit.query.matchers.MethodMatcher;
import org.luckypray.dexkit.result.MethodDataList;

/**
 * Finds a method of the target app by its name, parameter types and the strings it uses, with
 * DexKit. Off unless enabled (main process only); the native library comes from the module's
 * native library directory.
 */
public abstract class DexKitAnchor {
    /**
     * Both are volatile because the module's load code sets them and other threads may read them
     * here.
     */
    public static volatile String moduleNativeDir;
    public static volatile boolean enabled;
    public static boolean libraryLoaded;

    /** The first method that matches, or null when none does or DexKit is off. */
    public static synchronized Method locateMethod(ClassLoader loader, String name, Class[] paramTypes, String... anchors) throws Exception {
        if (!enabled) return null;
        // libraryLoaded is set only after a load returns, so a load that throws is tried again on
        // the next call.
        if (!libraryLoaded) {
            // With a native directory the library is loaded by full path, otherwise from the
            // default library path.
            if (moduleNativeDir != null) System.load(moduleNativeDir + "/libdexkit.so");
            else System.loadLibrary("dexkit");
            libraryLoaded = true;
        }
        // A new bridge is opened for each lookup and closed before returning.
        try (DexKitBridge bridge = DexKitBridge.create(loader, true)) {
            MethodDataList found = bridge.findMethod(FindMethod.create().matcher(
                    MethodMatcher.create().name(name).paramTypes(paramTypes).usingStrings(anchors)));
            // When several methods match, the first result is taken.
            return found.isEmpty() ? null : found.get(0).getMethodInstance(loader);
        }
    }
}
