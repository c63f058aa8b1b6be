package app.hook;

import app.settings.DiagnosticModule;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

/** Counts the hit and returns the replacement without running the hooked method. */
public final class ResultHooker implements XposedInterface.Hooker {
    public final XposedModule module;
    public final DiagnosticModule feature;
    public final String message;
    /**
     * The same object goes back to every caller, so it must fit the hooked method's return type.
     */
    public final Object replacement;
    public final String act;

    public ResultHooker(XposedModule module, DiagnosticModule feature, String message, Object replacement, String act) {
        this.module = module;
        this.feature = feature;
        this.message = message;
        this.replacement = replacement;
        this.act = act;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        HookUtils.logRateLimited(module, feature, message);
        // The hit is counted first, and the hooked method never runs.
        return replacement;
    }
}
