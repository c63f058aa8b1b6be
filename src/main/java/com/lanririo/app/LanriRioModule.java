/*
 * Xposed entry point that records the process name and the module's native library path when
 * loaded. When the target map package becomes ready, it installs hooks through LanriRioInstaller
 * at most once per process and tells the installer whether this is the main process. The static
 * installed flag blocks repeated package-ready callbacks and is cleared on failure so a later
 * callback can retry. processName is written in onModuleLoaded and read in onPackageReady, so the
 * code relies on that call order.
 */
package com.lanririo.app;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import io.github.libxposed.api.XposedModule;
import io.github.libxposed.api.XposedModuleInterface;

import java.util.concurrent.atomic.AtomicBoolean;

import app.dexkit.DexKitAnchor;

import app.hook.LanriRioInstaller;

/**
 * Entry point for the Xposed module.
 *
 * Hooks are installed once the com.autonavi.minimap package is ready.
 */
public class LanriRioModule extends XposedModule {
    /**
     * Shared by all callbacks in this process; compareAndSet lets only the first caller proceed
     * even if two callbacks race.
     */
    public static final AtomicBoolean installed = new AtomicBoolean(false);
    /**
     * volatile so the value set during module load is visible to the thread handling package
     * ready; if still empty there, main comes out false.
     */
    public static volatile String processName = "";

    @Override
    public void onModuleLoaded(XposedModuleInterface.ModuleLoadedParam param) {
        processName = param.getProcessName();
        // Hand the module's native library directory to DexKitAnchor
        try {
            // A failure here only loses the native directory hint; loading continues after a
            // warning.
            ApplicationInfo info = getModuleApplicationInfo();
            if (info != null && info.nativeLibraryDir != null)
                DexKitAnchor.moduleNativeDir = info.nativeLibraryDir;
        } catch (Throwable t) {
            log(Log.WARN, "LanriRio", "setModuleNativeDir failed", t);
        }
        log(Log.INFO, "LanriRio", "loaded process=" + param.getProcessName()
                + " api=" + getApiVersion()
                + " frameworkProps=0x" + Long.toHexString(getFrameworkProperties()));
    }

    @Override
    public void onPackageReady(XposedModuleInterface.PackageReadyParam param) {
        if (!"com.autonavi.minimap".equals(param.getPackageName())) return;

        if (!installed.compareAndSet(false, true)) {
            log(Log.INFO, "LanriRio", "already installed, skip");
            return;
        }

        // Only the process whose name equals the package name counts as main; a sub-process such
        // as "pkg:service" gets false.
        boolean main = "com.autonavi.minimap".equals(processName);
        log(Log.INFO, "LanriRio", "package ready: " + param.getPackageName()
                + " first=" + param.isFirstPackage()
                + " process=" + processName + " mainProcess=" + main);

        try {
            LanriRioInstaller.installHooks(this, param.getClassLoader(), main);
        } catch (Throwable t) {
            // On failure reset installed so the next package-ready callback can retry
            installed.set(false);
            log(Log.ERROR, "LanriRio", "install aborted, will retry on next package ready", t);
        }
    }
}
