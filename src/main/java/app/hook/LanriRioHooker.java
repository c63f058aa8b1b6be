package app.hook;

import app.settings.DiagnosticModule;

import com.lanririo.app.LanriRioModule;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Method;
import java.util.Optional;

/**
 * Mode 0 (UI-02): runs updateAppBadge(String, int) with the count 0. Mode 1 (AD-11): blocks
 * handleEvent(H5Event, ...) when the event's action is "watchShake" (answering true: handled) and runs
 * it otherwise.
 */
public final class LanriRioHooker implements XposedInterface.Hooker {
    public final LanriRioModule module;
    public final String message;
    public final int mode;

    public LanriRioHooker(LanriRioModule module, String message, int mode) {
        this.module = module;
        this.message = message;
        this.mode = mode;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) throws Throwable {
        // The copy lets args[1] be changed without touching the chain's own array.
        Object[] args = chain.getArgs().clone();
        if (mode == 0) {
            HookUtils.logRateLimited(module, DiagnosticModule.BADGE_MSGBOX, message);
            // Index 1 is updateAppBadge's int count; the original still runs, with the count set
            // to 0.
            args[1] = 0;
            return chain.proceed(args);
        }
        Object event = args[0];
        // A null event is never blocked; it goes to the original.
        if (event != null) {
            // The event class's getAction() is looked up once and cached.
            Optional<Method> getAction = ShakeHooks.actionMethods.computeIfAbsent(event.getClass(), ShakeHooks.actionLookup);
            // With no getAction found for the event's class, the event always runs. equals on the
            // literal lets a null action pass through.
            if (getAction.isPresent() && "watchShake".equals(getAction.get().invoke(event))) {
                HookUtils.logRateLimited(module, DiagnosticModule.SHAKE_H5, message);
                // The hooked method does not run, and only this path counts a SHAKE_H5 hit.
                return Boolean.TRUE;
            }
        }
        return chain.proceed(args);
    }
}
