package app.hook;

import android.content.SharedPreferences;

import app.settings.DiagnosticModule;

import io.github.libxposed.api.XposedModule;

import java.util.EnumMap;

/** The module's config: which features are on, read from the module's remote preferences. */
public final class ModuleConfig {
    /** The preference group the settings app writes and the module reads. */
    public static final String GROUP = "lanririo";

    /**
     * load() fills in every feature, so get() on any constant returns a value.
     */
    public final EnumMap<DiagnosticModule, Boolean> enabled;

    public ModuleConfig(EnumMap<DiagnosticModule, Boolean> enabled) {
        this.enabled = enabled;
    }

    public static ModuleConfig load(XposedModule module) {
        // GROUP is the same name PreferenceStore opens, so both sides read and write one store.
        SharedPreferences prefs = module.getRemotePreferences(GROUP);
        EnumMap<DiagnosticModule, Boolean> map = new EnumMap<>(DiagnosticModule.class);
        for (DiagnosticModule feature : DiagnosticModule.values()) {
            // A key the settings app never wrote takes the feature's default, which is currently
            // true for every feature.
            map.put(feature, prefs.getBoolean(feature.key, feature.enabledByDefault));
        }
        return new ModuleConfig(map);
    }
}
