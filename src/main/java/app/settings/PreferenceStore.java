package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.hook.ModuleConfig;

import service.HookService;

/** The settings app's preference store: the framework's remote preferences, and the local ones. */
public final class PreferenceStore {
    /** The remote preferences the module reads, or null while there is no framework service. */
    public final SharedPreferences remote;
    public final SharedPreferences local;

    public PreferenceStore(Context context) {
        HookService service = XposedBridge.getService();
        SharedPreferences remote = null;
        // Any failure getting the remote preferences leaves remote null, the same as having no
        // service.
        try {
            if (service != null) remote = service.getRemotePreferences(ModuleConfig.GROUP);
        } catch (Throwable ignored) {
        }
        this.remote = remote;
        // The local file shares the remote group's name but is private to this app.
        this.local = context.getSharedPreferences(ModuleConfig.GROUP, Context.MODE_PRIVATE);
    }
}
