/*
 * Looks up a public no-argument getAction method on the given class, inherited ones included, and
 * returns an empty Optional on any failure.
 */
package app.hook;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.function.Function;

public final class ActionMethodLookup implements Function<Class<?>, Optional<Method>> {
    @Override
    public final Optional<Method> apply(Class<?> clz) {
        try {
            return Optional.of(clz.getMethod("getAction", (Class[])null));
        } catch (Throwable t) {
            return Optional.empty();
        }
    }
}
