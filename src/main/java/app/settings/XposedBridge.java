package app.settings;

import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

import service.HookService;

/** Holds the current hook service and hands fresh binders to the module's XposedService provider. */
public abstract class XposedBridge {

    public static boolean bound;

    public static final AtomicReference<HookService> serviceRef = new AtomicReference<>();

    public static volatile Runnable pokeTask = new ServiceTask(0);

    /** The current hook service, or null. */
    public static synchronized HookService getService() {
        return serviceRef.get();
    }

    /** Sends a fresh Binder to the XposedService provider; failures are only logged. */
    public static void poke(Context context) {
        try {
            Bundle bundle = new Bundle();
            bundle.putBinder("binder", new Binder());
            String auth = context.getPackageName() + ".XposedService";
            context.getContentResolver().call(Uri.parse("content://" + auth),
                    "SendBinder", null, bundle);
        } catch (Throwable t) {
            Log.w("LanriRio", "poke failed", t);
        }
    }
}
