// Stand-in for the Xposed framework's (libxposed) XposedInterface: only what the project calls.
package io.github.libxposed.api;

import java.lang.reflect.Method;

public interface XposedInterface {
    /** What happens when a hooker throws: PROTECTIVE lets the original method run instead. */
    enum ExceptionMode { DEFAULT, PROTECTIVE }

    /** Intercepts a call of a hooked method. */
    interface Hooker {
        Object intercept(Chain chain) throws Throwable;
    }

    /** One call of a hooked method, handed to a hooker. */
    interface Chain {
        Object getThisObject();

        Object[] getArgs();

        Method getExecutable();

        /** Runs the rest of the chain, and then the method, with the call's own arguments. */
        Object proceed() throws Throwable;

        Object proceed(Object[] args) throws Throwable;
    }

    interface HookBuilder {
        HookBuilder setId(String id);

        HookBuilder setExceptionMode(ExceptionMode mode);

        void intercept(Hooker hooker);
    }
}
