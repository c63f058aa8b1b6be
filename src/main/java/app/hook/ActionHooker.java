package app.hook;

import app.settings.DiagnosticModule;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import java.lang.reflect.Array;

/**
 * Counts the hit and skips the hooked method. Mode 0 returns null, mode 1 the zero value of the
 * method's return type, so that methods returning a primitive get a value they can take.
 */
public final class ActionHooker implements XposedInterface.Hooker {
    public final XposedModule module;
    public final DiagnosticModule feature;
    public final String message;
    public final String act;
    public final int mode;

    public ActionHooker(XposedModule module, DiagnosticModule feature, String message, String act, int mode) {
        this.module = module;
        this.feature = feature;
        this.message = message;
        this.act = act;
        this.mode = mode;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        HookUtils.logRateLimited(module, feature, message);
        // Mode 0 gives null even for a primitive return type, so it only fits void or
        // reference-returning methods.
        if (mode == 0) return null;
        Class<?> type = chain.getExecutable().getReturnType();
        // A one-element array of a primitive type holds that type's zero value, which Array.get
        // boxes: int gives Integer 0, boolean gives false. void has no array type, so it returns
        // null.
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }
}
