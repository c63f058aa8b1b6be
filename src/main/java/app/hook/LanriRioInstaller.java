/*
 * Decides which features to hook in a process and installs them. installHooks sets the DexKit
 * switch from the main-process flag, then loads the configuration. It returns early if the
 * configuration fails to load or no feature is on. Otherwise it starts the periodic report task
 * once per process and runs the registered HookInstaller for each enabled feature. The static map
 * ties each feature to its installer and is fixed once the class initializes.
 */
package app.hook;

import android.util.Log;

import app.dexkit.DexKitAnchor;
import app.settings.DaemonThreadFactory;
import app.settings.DiagnosticModule;
import app.settings.ServiceTask;
import app.settings.SessionRegistry;

import com.lanririo.app.LanriRioModule;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class LanriRioInstaller {
    /**
     * An unmodifiable EnumMap filled in the static block; a feature with no entry gets null from
     * get.
     */
    public static final Map<DiagnosticModule, HookInstaller> installers;

    public static void installHooks(LanriRioModule module, ClassLoader classLoader, boolean isMain) {
        // Set before the config loads and before any installer runs, so every DexKit lookup made
        // during this call sees this process's flag.
        DexKitAnchor.enabled = isMain;
        if (!isMain) {
            module.log(Log.INFO, "LanriRio", "non-main process, dexkit disabled");
        }

        ModuleConfig config;
        try {
            config = ModuleConfig.load(module);
        } catch (Throwable e) {
            module.log(Log.ERROR, "LanriRio", "config load failed", e);
            // A config failure ends the whole call before the report task starts, so nothing is
            // hooked or reported.
            return;
        }

        boolean anyEnabled = false;
        for (Boolean value : config.enabled.values()) {
            // Boolean.TRUE.equals treats null values as off.
            if (Boolean.TRUE.equals(value)) {
                anyEnabled = true;
                break;
            }
        }

        if (!anyEnabled) {
            module.log(Log.INFO, "LanriRio", "all features disabled, nothing to hook");
            return;
        }

        // The scheduled task is started only once per process
        synchronized (HitReporter.class) {
            // The check and set happen under the HitReporter.class lock, so two concurrent calls
            // cannot both start an executor.
            if (!HitReporter.installed) {
                HitReporter.installed = true;
                // Because it uses fixed delay, the first run comes after 2 seconds, then 3 seconds
                // pass between the end of one run and the start of the next.
                Executors.newSingleThreadScheduledExecutor(
                        new DaemonThreadFactory("LanriRio-report")
                ).scheduleWithFixedDelay(new ServiceTask(1), 2L, 3L, TimeUnit.SECONDS);
            }
        }

        // Walks the enum in declaration order, and a feature missing from config.enabled counts as
        // disabled.
        for (DiagnosticModule feature : DiagnosticModule.values()) {
            boolean enabled = Boolean.TRUE.equals(config.enabled.get(feature));
            if (!enabled) {
                module.log(Log.INFO, "LanriRio", feature.label.concat(" disabled"));
                continue;
            }
            try {
                HookInstaller installer = installers.get(feature);
                if (installer == null) {
                    module.log(Log.ERROR, "LanriRio", feature.label + " installer missing");
                    SessionRegistry.recordSkip(feature, "未注册安装器");
                    continue;
                }
                installer.installHooks(module, classLoader);
            } catch (Throwable e) {
                module.log(Log.ERROR, "LanriRio", feature.label.concat(" install threw"), e);
                SessionRegistry.recordSkip(feature, "安装异常");
            }
        }
    }

    static {
        // One entry per listed feature, each with its own index argument; a feature left out here
        // goes to the installer-missing branch above.
        EnumMap<DiagnosticModule, HookInstaller> map = new EnumMap<>(DiagnosticModule.class);
        map.put(DiagnosticModule.SPLASH_GATE, new HookInstaller(0));
        map.put(DiagnosticModule.SPLASH_REQUEST, new HookInstaller(1));
        map.put(DiagnosticModule.SPLASH_SHAKE, new HookInstaller(2));
        map.put(DiagnosticModule.BG_MSG_FETCH, new HookInstaller(3));
        map.put(DiagnosticModule.BG_AWAKEN_REPORT, new HookInstaller(4));
        map.put(DiagnosticModule.BG_AFC_TAOKE, new HookInstaller(5));
        map.put(DiagnosticModule.BG_MISC, new HookInstaller(6));
        map.put(DiagnosticModule.BG_EXTRA, new HookInstaller(7));
        map.put(DiagnosticModule.POPUP_UPGRADE, new HookInstaller(8));
        map.put(DiagnosticModule.POPUP_MISC, new HookInstaller(9));
        map.put(DiagnosticModule.POPUP_EXTRA, new HookInstaller(10));
        map.put(DiagnosticModule.BADGE_MSGBOX, new HookInstaller(11));
        map.put(DiagnosticModule.POPUP_OTHER, new HookInstaller(12));
        map.put(DiagnosticModule.POPUP_ADDITIONAL, new HookInstaller(13));
        map.put(DiagnosticModule.POPUP_AUXILIARY, new HookInstaller(14));
        map.put(DiagnosticModule.IMAGE_TEXT_DOWNLOAD, new HookInstaller(15));
        map.put(DiagnosticModule.POPUP_CLEAN, new HookInstaller(16));
        map.put(DiagnosticModule.TRACK_SUPPRESS, new HookInstaller(17));
        map.put(DiagnosticModule.SHAKE_H5, new HookInstaller(18));
        installers = Collections.unmodifiableMap(map);
    }
}
