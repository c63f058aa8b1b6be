package androidx.activity.result;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.emoji2.text.n_2;

import app.settings.XposedBridge;

import service.HookService;

/** The settings app's preference store: the framework's remote preferences, and the local ones. */
public final class c_2 {
    /** The remote preferences the module reads, or null while there is no framework service. */
    public final SharedPreferences b_2;
    public final SharedPreferences c;

    public c_2(Context context) {
        HookService service = XposedBridge.getService();
        SharedPreferences remote = null;
        try {
            if (service != null) remote = service.getRemotePreferences(n_2.GROUP);
        } catch (Throwable ignored) {
        }
        this.b_2 = remote;
        this.c = context.getSharedPreferences(n_2.GROUP, Context.MODE_PRIVATE);
    }
}
